package edu.mit.sketch.system.constraints;

import edu.mit.sketch.system.BBItem;
import edu.mit.sketch.system.BBItemType;

/**
 * Key for a computed constraint between one or two blackboard items. For transitive constraints
 * the item order is ignored in equals and in hashCode.
 */
public class ItemConstraint
{
    private BBItem m_bbItem1;
    private BBItem m_bbItem2; // could be null.
    private boolean m_canBeCached;
	private boolean m_transitive;
    private BBItemType m_type;

    public ItemConstraint(BBItem item1, BBItem item2, boolean cacheable,boolean transitive, BBItemType type)
    {
        m_bbItem1 = item1;
        m_bbItem2 = item2;
        m_canBeCached = cacheable;
		m_transitive = transitive;
        m_type = type;
    }

    public boolean isCacheable()
    {
        return m_canBeCached;
    }

	public boolean isTransitive()
    {
        return m_transitive;
    }

    public BBItem getItem1()
    {
        return m_bbItem1;
    }

    public BBItem getItem2()
    {
        return m_bbItem2;
    }

    public BBItemType getType()
    {
        return m_type;
    }


    public String toString()
    {
        return "[ItemConstraint("+m_type+"):(" + m_bbItem1 + "," + m_bbItem2 + ")]";
    }

    public boolean equals(Object o)
    {
        // Transitivity is read from the other object, so the two objects agree only when both
        // carry the same flag.
        if (! (o instanceof ItemConstraint))
            return false;
        
        ItemConstraint ic = (ItemConstraint) o;

        if (! ic.getType().equals(m_type))
        {
            return false;
        }
        else if (ic.m_bbItem2 == null)
        {
            if (m_bbItem2 == null)
                return ic.m_bbItem1.equals(m_bbItem1);
            else
                return false;
        }
        else // ic.m_bbItem2 != null
        {
            // this checks if the two pairs of items are equal in the same order
            if (ic.m_bbItem1.equals(m_bbItem1)
                && ic.m_bbItem2.equals(m_bbItem2))
                return true;
            // is transitive and items are in reverse order, then true
			else if ((ic.isTransitive())
                 && ic.m_bbItem2.equals(m_bbItem1) && ic.m_bbItem1.equals(m_bbItem2))
                return true;
			else
			{
				return false;
			}
				
        }
    }

    public int hashCode()
    {
        //if the constraint is transitive, the order of the m_bbItem1 and m_bbItem2 doesn't matter
        //if not then the order does matter.
        int val = 0;
        int add2 = 0;
        int mult2 = 1;
        if (m_bbItem2 != null) {
            add2 = m_bbItem2.hashCode();
			mult2 = m_bbItem2.hashCode();
        }
		if (isTransitive())
		{
			// Symmetric in item1 and item2 for both the product and the sum, so reversed pairs
			// hash alike, as equals requires.
			val = (m_type.hashCode()) * (m_bbItem1.hashCode()) * mult2 + (m_type.hashCode()) + (m_bbItem1.hashCode()) + add2;
		}
		else
		{
			// Order matters here. A missing second item adds 0 to the hash.
			val = 32 * ( 32 * (32 * m_type.hashCode() + m_bbItem1.hashCode()) + add2);
		}
		return val;
    }
}
