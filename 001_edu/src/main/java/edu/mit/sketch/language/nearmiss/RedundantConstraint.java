package edu.mit.sketch.language.nearmiss;

/**
 * Pairs a footprint for an existing constraint with a footprint for a constraint that the existing
 * one makes redundant.
 */
public class RedundantConstraint 
{
    private ConstraintFootPrint m_existing;
    private ConstraintFootPrint m_redundant;
    
    public RedundantConstraint(String existingFootprint, String redundantFootprint)
    {
        m_existing = new ConstraintFootPrint(existingFootprint);
        m_redundant = new ConstraintFootPrint(redundantFootprint);
    }

    @Override
    public String toString()
    {
        return "Redundant Constraint Set:\n  Existing: " + m_existing + "\n  Redundant: " + m_redundant;
    }
    
    /**
     * This returns true if the given existing and redundant constraints are an example of this
     * redundant constraint set.  The recommended order is for existing to be the constraint before
     * with redundant tested against the constraint after.
     * 
     * @return true if both constraints match their footprints and share the footprint arguments
     */
    public boolean isExample(String existing, String redundant)
    {
        // A leading double negation is dropped before footprint matching, so 'not not X' matches
        // like X.
        if (existing.startsWith("not not "))
            existing = existing.replaceFirst("not not ", "");
        
        if (redundant.startsWith("not not "))
            redundant = redundant.replaceFirst("not not ", "");
        
        if (!m_existing.isExample(existing))
            return false;
        
        if (!m_redundant.isExample(redundant))
            return false;
        
        // Ignore not!
        existing = existing.replaceFirst("not ", "");
        // replaceFirst removes the first 'not ' anywhere in the text, not only at the start,
        // before arguments are read.
        redundant = redundant.replaceFirst("not ", "");
        
        if (!m_existing.get(1, existing).equals(m_redundant.get(1, redundant)))
            return false;
        
        // Argument 1 must always match; argument 2 is compared only when the existing footprint's
        // text holds a #2 slot.
        if (m_existing.toString().indexOf("#2") != -1)
            if (!m_existing.get(2, existing).equals(m_redundant.get(2, redundant)))
                return false;
        
       return true;
    }
    
    public ConstraintFootPrint getExisting()
    {
        return m_existing;
    }
    
    public ConstraintFootPrint getRedundant()
    {
        return m_redundant;
    }
    
}
