package edu.mit.multimodal;

import java.util.Vector;

/**
A collection of Binding objects.
@see edu.mit.multimodal.Binding
 */
public class BindingList implements Cloneable {

  /** the heart of the list is a vector of Binding objects */
  protected Vector bindings = new Vector();
  /** a tally of the number of bindings that have been added */
  protected int most_recent_id=0;

  /** Helper method - binds every anaphoric reference to every gesture and each of its phases */
  public static BindingList allBindings(SpeechList references, GestureList referents) {
    // Every anaphoric phrase is paired with the whole gesture and with each phase that exists, so
    // the output has up to 5 x anaphora x gestures bindings.
    BindingList output=new BindingList();
    SpeechList anaphora=references.getAnaphora();
    Gesture gesture;
    for (int i=0; i<anaphora.size(); i++) {
      for (int j=0; j<referents.size(); j++) {
        gesture=referents.getGesture(j);
        // The result of this call is discarded; the binding on the next line builds its own
        // referent.
        Referent.fromPhrase(gesture);
        output.addBinding(new Binding
                          (Referent.fromPhrase(gesture), anaphora.getSpeech(i)));
        // A missing phase produces no binding.
        if (gesture.prepare!=null)
          output.addBinding(new Binding
                            (Referent.fromPrepare(gesture), anaphora.getSpeech(i)));
        if (gesture.stroke!=null)
          output.addBinding(new Binding
                            (Referent.fromStroke(gesture), anaphora.getSpeech(i)));
        if (gesture.hold!=null)
          output.addBinding(new Binding
                            (Referent.fromHold(gesture), anaphora.getSpeech(i)));
        if (gesture.retract!=null)
          output.addBinding(new Binding
                            (Referent.fromRetract(gesture), anaphora.getSpeech(i)));
      }
    }
    return output;
  }

  public Object clone() {
    BindingList output=new BindingList();
    // This clones the vector but not its elements, so both lists share the same Binding objects
    // and id changes made through one show in the other.
    output.bindings=(Vector)bindings.clone();
    // The id counter is copied so later additions to the copy keep numbering from the same point.
    output.most_recent_id=most_recent_id;
    return output;
  }

  /** Function: addBinding.
Adds the binding to the list, setting its id first.
 */
  public void addBinding(Binding b) { b.setId(most_recent_id++); bindings.add(b); }
  /** Function: removeBinding.
The function, given a certain binding, will remove it from list.
 */
  public void removeBinding(Binding b) { bindings.remove(b); }
  /** Function: removeBinding.
The function, given a certain index, will remove it from list */
  public void removeBinding(int index) { bindings.remove(index); }
  /** Function: getBinding.
Retrieves Binding object from list.
  */
  public Binding getBinding(int index) { return (Binding)bindings.get(index); }
  /** Returns the number of list elements. */
  public int size() { return bindings.size(); }

  /**
   * Returns the first index whose binding matches by speech and referent, or -1.
   */
  public int find(Binding b) {
    for (int i=0; i<bindings.size(); i++)
      if (getBinding(i).equals(b)) return i;
    return -1;
  }

  public boolean equals(BindingList b) {
    // The size check together with the membership test does not count duplicates, so {a,a,b}
    // equals {a,b,b}.
    if (b.size()!=bindings.size()) return false;
    for (int i=0; i<bindings.size(); i++)
      if (!b.contains(getBinding(i))) return false;
    return true;
  }

  /** Returns a binary indicator of list membership. */
  public boolean contains(Binding b) {
    for (int i=0; i<bindings.size(); i++)
      if (getBinding(i).equals(b)) return true;
    return false;
  }

  /** Returns the subset of the list's bindings associated with this output element. */
  public BindingList findBindings(Event g) {
    BindingList output=new BindingList();
    Binding current;
    for (int i=0; i<bindings.size(); i++) {
      current=(Binding)bindings.elementAt(i);
      // Passing the binding back to addBinding gives the shared binding a new id in the result
      // list.
      if (current.referent.compareTo(g)==0) output.addBinding(current);
    }
    return output;
  }
  /** Returns the subset of the list's bindings associated with this output element. */
  public BindingList findBindings(Speech s) {
    BindingList output=new BindingList();
    Binding current;
    for (int i=0; i<bindings.size(); i++) {
      current=(Binding)bindings.elementAt(i);
      if (current.speech.compareTo(s)==0) output.addBinding(current);
    }
    return output;
  }

  /** Finds those of the supplied referents which are not mentioned in the list of bindings. */
  public ReferentList findUnassignedReferents(ReferentList g) {
    ReferentList output=new ReferentList();
    for (int i=0; i<g.size(); i++) {
      Referent current=g.getReferent(i);
      // A referent counts as assigned when any binding's referent compares equal to it, meaning
      // the same start and stop.
      if (findBindings(current).size()==0) output.addEvent(current);
    }
    return output;
  }
  /** Finds those of the supplied speech components which are not mentioned in the list of bindings. */
  public SpeechList findUnassignedReferences(SpeechList s) {
    SpeechList output=new SpeechList();
    for (int i=0; i<s.size(); i++) {
      Speech current=s.getSpeech(i);
      if (findBindings(current).size()==0) output.addEvent(current);
    }
    return output;
  }

}
