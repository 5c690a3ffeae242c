package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.Logging;
import edu.mit.util.Assert;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 Base class for all mathematical expressions.  These apply mathematical operations to 
 <code>{@link ModelProperty}</code>s, which can be bound with values from 
 the application of predicate constraints.
 */
public abstract class ArithmaticExpression
{
    /** Logging for Arithmetic Expressions*/
    protected static final Logger LOG = Logging.EXPRESSIONS;
    
    /**
     * Leaf properties of this expression and all nested subexpressions, without duplicates, in
     * HashSet order rather than input order.
     */
    protected LinkedList m_properties;
    
    /** 
     Creates a new expression from the given list of items.
     @param props a list of <code>{@link ModelProperty}</code> or other 
     <code>ArithmaticExpression</code>s.
     */
    public ArithmaticExpression(List props)
    {
        // Nested expressions add their leaves, not themselves, so reset and readiness checks reach
        // every property; equal properties merge into one.
        HashSet properties = new HashSet();
        Iterator it = props.iterator();
        Object prop;
        
        while (it.hasNext())
        {
            prop = it.next();
            if (prop instanceof ArithmaticExpression)
                properties.addAll(((ArithmaticExpression)prop).getProperties());
            else
                properties.add(prop);
        }
        
        m_properties = new LinkedList(properties);
    }
    
    /**
     Sets all constituent properties to invalid.
     */
    public void reset()
    {
        Iterator it = m_properties.iterator();
        ModelProperty mp;
        
        while (it.hasNext())
        {
            // Every stored element must be a ModelProperty; any other object accepted by the
            // constructor makes this cast throw.
            mp = (ModelProperty) it.next();
            mp.setInvalid();
        }
    }
    
    /**
     Gets all constituent properties with invalid values.
     
     @return    a new <code>List</code> of all the constituent properties whose 
     <code>{@link ModelProperty#hasValidValue}</code> return false.
     */
    public List getUncalculatedProperties()
    {
        LinkedList ret = new LinkedList();
        Iterator it = m_properties.iterator();
        ModelProperty next;
        
        while (it.hasNext())
        {
            next = (ModelProperty)it.next();
            if (!next.hasValidValue())
                ret.addLast(next);
        }
        
        return ret;
    }
    
    /** 
     Checks all constituent properties for a valid value.
     @return    true, if the expression is ready to evaluate; false otherwise.
     */    
    public boolean readyToEvaluate()
    {
        if (getUncalculatedProperties().isEmpty())
            return true;
        return false;
    }

    /** 
     @return a list of constituent properties.
     */

    public List getProperties()
    {
        // Returns a copy, so callers cannot change this expression's property list.
        return new LinkedList(m_properties);
    }

    /** 
     @param objectBindings a map describing bindings between abstract object 
     and concrete <code>BBItem</code>s.
     @return a copy of this expression with bound object references
     */
    public abstract ArithmaticExpression copy(Map objectBindings);

    
    
    /**
     Evaluates arithmatic expression as a double value.
     @return        the value of the expression
     */
    public final double evaluate()
    {
        Assert.isTrue(this.readyToEvaluate(), 
            "Attempt to evaluate an expression that has unbound variables: " + this);
        
        double value = calculateValue();
        LOG.debug(this + " value = " + value);
        return value;
    }

    /**
     Actually calculates the value for <code>{@link #evaluate()}</code>.  
     Subclasses should simply override this method.
     @return the value of this expression
     @see #evaluate
     */
    protected abstract double calculateValue();
    
    /** Returns a string representation of this expression. */
    public abstract String toString();
    
    /** Returns a true if constituent properties and the calculated value are equal. */
    public boolean equals(Object o)
    {
        if (!(o instanceof ArithmaticExpression))
            return false;

        ArithmaticExpression ae = (ArithmaticExpression)o;
        
        // When either side has unbound properties, equality falls back to identity.
        if (!ae.readyToEvaluate() || !this.readyToEvaluate())
            return super.equals(o);

        List l1 = this.getProperties();
        List l2 = ae.getProperties();
        
        if (l1.size() != l2.size())
            return false;
        // Neither list has duplicates, so equal size and containsAll mean the same property set.
        // The values are then compared with ==, so a NaN value never matches.
        if (!l1.containsAll(l2))
            return false;
        
        if (this.calculateValue() == ae.calculateValue())
            return true;
    
        return false;
    }
    
    /** If <code>readyToEvaluate</code> returns true, returns the value of the 
     expression plus the hash codes of the constituent properties; otherwise, 
     returns <code>super.hashCode()</code>.
     */
    
    public int hashCode()
    {
        // The hash follows readiness and the current value, so it changes whenever properties gain
        // or lose values.
        if (!this.readyToEvaluate())
            return super.hashCode();
        
        Iterator it = m_properties.iterator();
        // The value is truncated; for example 2.7 contributes 2.
        int ret = (int)calculateValue();
        
        while (it.hasNext())
            ret = ret + it.next().hashCode();
        
        return ret;
    }
    
}
