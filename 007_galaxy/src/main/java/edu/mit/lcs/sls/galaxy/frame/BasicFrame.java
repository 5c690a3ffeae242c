/*
 * Stores a frame's properties in an insertion-ordered map keyed by name, and its predicates in a
 * list. The iterators hand out fresh reference objects that read and write the live collections. A
 * property reference works by name; a predicate reference finds its predicate by identity and
 * throws Reference.Invalid once it is gone. appendValue writes a frame, and any nested frames,
 * collections, strings and double arrays, as bracketed text.
 */
package edu.mit.lcs.sls.galaxy.frame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A frame held in memory: properties keep the order in which they were put,
 * predicates the order in which they were added.
 */
public class BasicFrame implements Frame {

  /**
   * Kind is 1, 2 or 3 for clause, topic or predicate, and appendValue indexes "cqp" with it.
   */
  private final int kind;
  private final String name;
  private final Map properties = new LinkedHashMap();
  private final List predicates = new ArrayList();

  public BasicFrame(int kind, String name) {
    this.kind = kind;
    this.name = name;
  }

  public int getKind() {
    return kind;
  }

  public String getName() {
    return name;
  }

  public int getNumberOfProperties() {
    return properties.size();
  }

  public int getNumberOfPredicates() {
    return predicates.size();
  }

  public Iterator getProperties() {
    // The references are collected into a new list, so removing properties through them while
    // iterating does not disturb the map's iterator.
    List refs = new ArrayList();
    for (Iterator iter = properties.keySet().iterator(); iter.hasNext(); )
      refs.add(new PropertyRef((String) iter.next()));
    return refs.iterator();
  }

  public Iterator getPredicates() {
    List refs = new ArrayList();
    for (Iterator iter = predicates.iterator(); iter.hasNext(); )
      refs.add(new PredicateRef((Predicate) iter.next()));
    return refs.iterator();
  }

  public Object putProperty(String name, Object value) {
    // Putting an existing name replaces its value in place, keeps its position, and returns the
    // old value.
    return properties.put(name, value);
  }

  public Object getProperty(String name) {
    return properties.get(name);
  }

  public Object removeProperty(String name) {
    return properties.remove(name);
  }

  /**
   * Predicates are not checked for duplicates; the same one can be added twice.
   */
  public void putPredicate(Predicate predicate) {
    predicates.add(predicate);
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    appendValue(buffer, this);
    return buffer.toString();
  }

  /**
   * Appends a value in the text form that ParseFrame reads.
   */
  static void appendValue(StringBuffer buffer, Object value) {
    if (value instanceof Frame) {
      Frame frame = (Frame) value;
      // Kind 1 gives 'c', 2 gives 'q' and 3 gives 'p'. Any other kind throws
      // StringIndexOutOfBoundsException.
      buffer.append('{').append("cqp".charAt(frame.getKind() - 1))
        .append(' ').append(frame.getName());
      for (Iterator iter = frame.getProperties(); iter.hasNext(); ) {
        PropertyReference ref = (PropertyReference) iter.next();
        // Each property is written as " :name value". A clause with n=3 and one predicate comes
        // out as {c parse :n 3 :pred {p near } }.
        buffer.append(" :").append(ref.getPropertyName()).append(' ');
        appendValue(buffer, ref.get());
      }
      for (Iterator iter = frame.getPredicates(); iter.hasNext(); ) {
        buffer.append(" :pred ");
        appendValue(buffer, ((PredicateReference) iter.next()).get());
      }
      buffer.append(" }");
    } else if (value instanceof String) {
      String string = (String) value;
      buffer.append('"');
      for (int i = 0; i < string.length(); i++) {
        char c = string.charAt(i);
        // Quotes and backslashes are escaped, matching LexFrame, which takes the character after a
        // backslash literally.
        if (c == '"' || c == '\\')
          buffer.append('\\');
        buffer.append(c);
      }
      buffer.append('"');
    } else if (value instanceof Collection) {
      buffer.append('(');
      for (Iterator iter = ((Collection) value).iterator(); iter.hasNext(); ) {
        buffer.append(' ');
        appendValue(buffer, iter.next());
      }
      buffer.append(" )");
    } else if (value instanceof double[]) {
      buffer.append('(');
      double[] atoms = (double[]) value;
      for (int i = 0; i < atoms.length; i++)
        buffer.append(' ').append(atoms[i]);
      buffer.append(" )");
    } else {
      // Integers, floats and any other value are written with their toString; null is written as
      // "null".
      buffer.append(value);
    }
  }

  /** A reference to one property of this frame, by name. */
  class PropertyRef implements PropertyReference {
    private final String propname;

    PropertyRef(String propname) {
      this.propname = propname;
    }

    /**
     * Each call reads the map afresh, so after the property is removed this returns null.
     */
    public Object get() {
      return properties.get(propname);
    }

    public void put(Object obj) {
      // Putting after a removal adds the name back at the end of the order.
      properties.put(propname, obj);
    }

    public Object remove() {
      return properties.remove(propname);
    }

    public Frame getFrame() {
      return BasicFrame.this;
    }

    public String getPropertyName() {
      return propname;
    }
  }

  /** A reference to one predicate of this frame; invalid once that predicate is removed. */
  class PredicateRef implements PredicateReference {
    private Predicate predicate;

    PredicateRef(Predicate predicate) {
      this.predicate = predicate;
    }

    /**
     * Predicates are matched by identity, so an equal but distinct predicate does not count. With
     * duplicates, the first occurrence is used.
     */
    private int index() {
      for (int i = 0; i < predicates.size(); i++)
        if (predicates.get(i) == predicate)
          return i;
      throw new Reference.Invalid("predicate " + predicate.getName() + " is no longer in "
                                  + name);
    }

    public Predicate get() {
      // Called only to check that the predicate is still in the frame; it throws Reference.Invalid
      // otherwise.
      index();
      return predicate;
    }

    public void put(Predicate key) {
      predicates.set(index(), key);
      // After a replace, this reference follows the new predicate.
      predicate = key;
    }

    public Predicate remove() {
      // Only the first identical occurrence is removed. Unless a duplicate remains, later calls on
      // this reference throw.
      predicates.remove(index());
      return predicate;
    }

    public Frame getFrame() {
      return BasicFrame.this;
    }
  }

  /** A topic frame. */
  static class BasicTopic extends BasicFrame implements Topic {
    BasicTopic(String name) {
      super(2, name);
    }
  }

  /** A predicate frame. */
  static class BasicPredicate extends BasicFrame implements Predicate {
    BasicPredicate(String name) {
      super(3, name);
    }
  }
}
