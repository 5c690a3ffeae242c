package edu.mit.sketch.system;

import edu.mit.util.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * A Reference to a Slot within a Template instance hierarchy.
 *
 **/
public class SlotReference 
{
  private static final Logger LOG = Logging.TEMPLATE;

  /** template parent of this reference */
  protected Template       m_template;
  /** names from this template to slot being referenced */
  protected ArrayList      m_path;		
  /** reference to slot being pointed to */
  protected Slot m_slot;		


  public SlotReference(String name, Template template)
  {

    m_path = new ArrayList();
    m_template = template;
    
    // A dotted name such as "a.b.c" becomes the path [a, b, c]. The first part must name a slot of
    // the template.
    StringTokenizer tokenizer = new StringTokenizer(name, ".");
    while (tokenizer.hasMoreTokens()) {
      m_path.add(tokenizer.nextToken());
    }

    verifyDefinition();
    
  }

  protected void verifyDefinition()
  {
    Assert.isTrue( m_template.getSlot((String)m_path.get(0)) != null ,
                   "No slot " + m_path.get(0) + " defined in: " + m_template.getType() );
  } 

  private SlotReference(ArrayList path, 
                        Template template)
  {
    m_path = path;
    m_template = template;
  }

  public Slot getSlot()
  {
    Slot slot = null;
    Template template = m_template;
    for (int i = 0; i < m_path.size(); ++i) {
      String part = (String)m_path.get(i);

      slot = template.getSlot(part);
      if (slot == null) {

        // If the slot is null at this level then
        // find it in the template hierarchy.
        BBSketchItem item = template.getParent();
        BBItem child = null;
        try {
          child = item.getSubcomponent(part);
        } catch (InvalidComponentException e) {
          LOG.error("Exception when binding " + item + " to "+ part + " " + e);
        }
        // A name that is not a template slot is looked up as a subcomponent of the template's
        // parent. It is then wrapped in a new bound slot that lives only in this reference.
        slot = new Slot(part, child.getType(), false);
        slot.bind(child);

      } else if (i < m_path.size() - 1) {

        //we still have parts left
        if (!slot.isBound()) return null;
        BBItem item = slot.getBBItem();
        Assert.isTrue( item instanceof BBSketchItem, 
                       "The field, " + part + " defined in " + template.getType() +
                       " has no sub parts.");
        template = ((BBSketchItem)item).getTemplate();

      }
    }
    // Cached so that toString can show the bound value.
    m_slot = slot;
    return slot;
  }

  /**
   * Joins path parts from index depth onward. For path [a, b, c], depth 1 gives "b.c".
   */
  public String getReferenceNameFrom(int depth) {
    String ret = new String();
    for (int i = 0; i < m_path.size(); ++i) {
      if (i==depth) {
	ret = ret + (String)m_path.get(i);
      }
      if (i>depth) {
	ret = ret + "." + (String)m_path.get(i);
      }
      
    }
    
    return ret;

    
  }
  
  /**
   * Starts from the item bound at path index 0 (passed in) and follows the remaining parts. It
   * returns null if it reaches an unbound slot.
   */
  public BBItem tracePath(BBSketchItem itemParam) {
	BBItem done = itemParam;  
	Template template = itemParam.getTemplate();
	for (int i = 1; i < m_path.size(); ++i) {
		  String part = (String)m_path.get(i);
		  Slot slot = template.getSlot(part);
		  if (slot == null) {
			  // Using this case means that the path is longer than
			  // we want to follow - We need to search in the template
			  // hierarchy for a sub-item with this name.
			     BBSketchItem item = template.getParent();
			  try {
				  done = item.getSubcomponent(part);
			  } catch (InvalidComponentException e) {
				  LOG.error("Exception in tracePath: " +  e);
				  return null;
			  }
			  if (i < m_path.size() - 1) {
				  // This case should not be seen
				  LOG.error("Something went wrong in tracePath");
			  }
			  return done;
		  }
		  if (i < m_path.size()){
			if (!slot.isBound()) return null;
		    done = slot.getBBItem();
		    if (i == m_path.size() - 1) break;
		    Assert.isTrue( done instanceof BBSketchItem, 
		                   "The field, " + part + " defined in " + template.getType() +
		                   " has no sub parts.");
		    template = ((BBSketchItem)done).getTemplate();
		  }    
	  }   
	  return done;
  }
  
  public boolean isReferenceTo(Slot s) {
    return s.equals(getSlot());
  }
  public boolean equals(Object o)
  {
    if (!(o instanceof SlotReference)) return false;
    SlotReference sr = (SlotReference)o;
    if (sr.m_path.equals(m_path) &&
        sr.m_template.equals(m_template)) 
      return true;
    return false;
  }      

  public boolean isBound()
  {
    Slot slot = getSlot();
    if (slot != null && slot.isBound()) return true;
    return false;
  }

  public BBItem getBBItem()
  {
	  Slot slot = getSlot();
	  if (slot == null) return null;
	  return slot.getBBItem();
  }

  public Slot getFirstLevelSlot()
  {
    String part = (String)m_path.get(0);
    return m_template.getSlot(part);
  }

  /** does this slot reference something in the instantiation
   *  chain of the slot pointed to? */
  public boolean pertainsTo(Slot s)
  {
    Slot slot = null;
    Template template = m_template;
    for (int i = 0; i < m_path.size(); ++i) {
      String part = (String)m_path.get(i);

      slot = template.getSlot(part);
      if (slot == null) {
        // Because this 'slot' was not created by the template author it
        // is only held within this reference.  It can be created from the
        // getSlot() function or here.
        BBSketchItem item = template.getParent();
        BBItem child = null;
        try {
          child = item.getSubcomponent(part);
        } catch (InvalidComponentException e) {
          LOG.error("Exception in pertainsTo: " +  e);
        }

        if (child != null) {
          slot = new Slot(part, child.getType(), false);
          slot.bind(child);
        } else {
          LOG.warn("Child " + part + " of " + item + " is null");
        }
      }
      Assert.notNull(slot, "No such field defined: ");
      if (slot.equals(s)) return true;
      else {
        if (!slot.isBound()) return false;
        BBItem item = slot.getBBItem();
        Assert.isTrue( item instanceof BBSketchItem, 
                       "The field has no sub parts.");
        template = ((BBSketchItem)item).getTemplate();
      }
    }
    return false;
  }

  /**
   * Shares the same path list with the copy and swaps the template for its mapped counterpart.
   */
  public SlotReference copy(Map objectBindings)
  { return new SlotReference( m_path, (Template)objectBindings.get(m_template));
  }

  public String toString()
  { 
    // m_slot is set when getSlot() is called
    if (m_slot != null) {
      return m_slot.toString();
    } else {
      Iterator it = m_path.iterator();
      StringBuffer result = new StringBuffer( (String)it.next() );
      while (it.hasNext()) {
        String part = (String)it.next();
        result.append( "." + part );
      }
      return "?" + result;
    }
  }

} // end class SlotReference
