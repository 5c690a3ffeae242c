/*
 * Holds a constraint of a given type that relates two arithmetic expressions over sketch item
 * properties. The constructor gathers the slot references of every model property on both sides
 * into m_args. The query methods walk the same combined property list to check whether slots are
 * unbound, empty, or tied to a given slot. equals ignores which expression comes first, and
 * hashCode sums its parts so that it agrees.
 */
package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItemType;
import edu.mit.sketch.system.Slot;
import edu.mit.sketch.system.SlotReference;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A constraint between combinations of properties.
 * E.g. As a constraint: distance(item1, item2) > 10
 */
public class PropertyConstraint extends Constraint
{
    private ArithmaticExpression m_expression1;
    private ArithmaticExpression m_expression2;
    
    public PropertyConstraint(BBItemType type, ArithmaticExpression a1, ArithmaticExpression a2, boolean isSalient, String name)
    {
        super(type, isSalient, name);
        m_expression1 = a1;
        m_expression2 = a2;
        
        // This must follow the two assignments above, because getModelProperties reads both
        // expressions. The HashSet keeps a slot reference shared by several properties only once,
        // so m_args lists each reference once, in hash order.
        List props = getModelProperties();
        HashSet args = new HashSet();
        Iterator it = props.iterator();
        while(it.hasNext())
        {
            ModelProperty prop = (ModelProperty)it.next();
            args.addAll(prop.getSlotReferences());
        }
        m_args = new LinkedList(args);
    }
    
    /**
     * Both expressions are copied under the same bindings. The new constraint keeps the type,
     * salience and name, and its constructor rebuilds m_args from the copied expressions.
     */
    public PropertyConstraint copy(Map objectBindings)
    {
        ArithmaticExpression a1_copy = m_expression1.copy(objectBindings);
        ArithmaticExpression a2_copy = m_expression2.copy(objectBindings);
        return new PropertyConstraint(getType(),a1_copy,a2_copy,isSalient(),getName());
    }
    
    /**
     * for each modelProperty in the constraint, this method replaces its 
     * slot references using the given map
     * @param refmap
     */
    public void replaceReferences(HashMap refmap)
    {
        List properties = getModelProperties();
        Iterator it = properties.iterator();
        while(it.hasNext())
        {
            ModelProperty mp = (ModelProperty)it.next();
            mp.replaceReferences(refmap);
        }
    }
    
    /**
     * The second expression's properties are appended to the first's, so a property used on both
     * sides appears twice.
     */
    public List getModelProperties()
    {
        List properties = m_expression1.getProperties();
        properties.addAll(m_expression2.getProperties());
        return properties;
    }
    
    /**
     * This returns true only when no property on either side has an unbound slot; with no
     * properties at all it also returns true.
     */
    public boolean isFilled()
    {
        List properties = m_expression1.getProperties();
        properties.addAll(m_expression2.getProperties());

        Iterator it = properties.iterator();
        while(it.hasNext())
        {
            ModelProperty m = (ModelProperty)it.next();
            List unbound = m.getUnboundSlots();
            if(!unbound.isEmpty())
                return false;
        }
        return true;
    }
	
	// Gets all of the empty slots in the current constraint, without duplicates
	public List getEmptySlots()
	{
	    // The set gives the duplicate check, and the list keeps slots in the order they are first
	    // met. Properties come from a HashSet, so that order follows hashing.
	    HashSet retHash = new HashSet();
	    List ret = new LinkedList();
	    
	    HashSet properties = new HashSet(m_expression1.getProperties());
	    properties.addAll(m_expression2.getProperties());
	    Iterator it = properties.iterator();
	    
	    while(it.hasNext())
	    {
	        ModelProperty mp = (ModelProperty)it.next();
	        Collection empty = mp.getEmptySlots();
	        Iterator it2 = empty.iterator();
	        while(it2.hasNext())
	        {
	            Slot s = (Slot)it2.next();
	            if(!retHash.contains(s))
	            {
	                ret.add(s);
	                retHash.add(s);
	            }
	        }
	    }
	    return ret;
	}
	
	/**
	 * Determines whether a constraint pertains to a specific slot or not.
	 * @param s - the slot in question
	 * @return true if pertains
	 */
    public boolean pertainsTo(Slot s)
    {
        List properties = m_expression1.getProperties();
        properties.addAll(m_expression2.getProperties());
        Iterator it = properties.iterator();
        
        ModelProperty mp;
        while(it.hasNext())
        {
            mp = (ModelProperty)it.next();
            if(mp.pertainsTo(s))
                return true;
        }
        return false;
    }
    
    /**
     * Returns true if every unbound slot in the constraint pertains to the specified slot.
     * @param s
     */
    public boolean isFilledWith(Slot s)
    {
        List properties = m_expression1.getProperties();
        properties.addAll(m_expression2.getProperties());
        
        Iterator it = properties.iterator();
        while(it.hasNext())
        {
            ModelProperty m = (ModelProperty)it.next();
            List unbound = m.getUnboundSlots();
            
            Iterator slotit = unbound.iterator();
            while(slotit.hasNext())
            {
                SlotReference sr = (SlotReference)slotit.next();
                if(!sr.pertainsTo(s))
                    return false;
            }
        }
        
        // This is also true when no slot is unbound, since no reference then fails the check.
        return true;
    }
    
    /**
     * Returns true if the first-level slot of every unbound slot in the
     * constraint is contained in the specified collection.
     * @param slots
     */
    public boolean isFilledWith(Collection slots)
    {
        List properties = m_expression1.getProperties();
        properties.addAll(m_expression2.getProperties());
        
        Iterator it = properties.iterator();
        
        Collection temSlots = new HashSet();
        while(it.hasNext())
        {
            ModelProperty m = (ModelProperty)it.next();
            List unbound = m.getUnboundSlots();
            
            Iterator unboundit = unbound.iterator(); 
            while(unboundit.hasNext())
            {
                SlotReference sr = (SlotReference)unboundit.next();
                temSlots.add(sr.getFirstLevelSlot());
            }
        }
        
        temSlots.removeAll(slots);
        if(temSlots.size() == 0)
            return true;
        else
            return false;
    }
    
    public ArithmaticExpression getExpression1() { return m_expression1; }
    public ArithmaticExpression getExpression2() { return m_expression2; }
    
    public double evaluate1()
    {
        return m_expression1.evaluate();
    }
    
    public double evaluate2()
    {
        return m_expression2.evaluate();
    }
    
    public String toString()
    {
        return "(" + this.getType() + " " + m_expression1 + " " + m_expression2 + ")";
    }

    /**
     * Because this returns false, equals takes its unordered branch.
     */
    protected boolean orderSensitive()
    {
        return false;
    }
    
    public boolean equals(Object o)
    {
        if (! (o instanceof PropertyConstraint))
            return false;
        
        PropertyConstraint pc = (PropertyConstraint)o; 
        if(!this.getType().equals(pc.getType()))
            return false;
        
        if (orderSensitive())
        {
            if (pc.m_expression1.equals(m_expression1) && pc.m_expression2.equals(m_expression2))
                return true;
            return false;
        }
        
        // Each expression of the other constraint must match one of ours, so (T a b) equals (T b
        // a).
        if ((pc.m_expression1.equals(m_expression1) || pc.m_expression1.equals(m_expression2))
                && (pc.m_expression2.equals(m_expression1) || pc.m_expression2.equals(m_expression2)))
            return true;
        return false;
    }
    
    public void reset()
    {
        m_expression1.reset();
        m_expression2.reset();
    }
    
    /**
     * Addition does not depend on order, so swapping the two expressions keeps the hash, matching
     * equals.
     */
    public int hashCode()
    {
        int ret = this.getType().hashCode();
        ret += m_expression1.hashCode();
        ret += m_expression2.hashCode();
        return ret;
    }
}
