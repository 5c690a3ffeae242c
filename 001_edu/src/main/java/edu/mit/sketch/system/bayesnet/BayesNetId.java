package edu.mit.sketch.system.bayesnet;

import edu.mit.util.Assert;

import java.io.Serializable;

/**
 * Unique numeric id of a node in the Bayesian network.
 */
public class BayesNetId implements Serializable, Comparable {
    /// The next free ID for a variable in the Bayesian network
    private static int s_nextId = 1;

    /**
     * Reset the IDs to be re-used.  Call this if the Bayesian network gets destroyed
     * for some reason.
     */
    public static void reset() {
        // After a reset, new ids repeat the numbers of old ones, and an old id and a new one with
        // the same number are equal.
        s_nextId = 1;
    }

    /** This object's id */
    private int m_id;

    /** Constructor */
    public BayesNetId () {
        // The counter is static and shared by every instance, so ids are handed out as 1, 2, 3 and
        // so on.
        m_id = getNextId();
    }

    /** Copy constructor */
    public BayesNetId (BayesNetId id) {
        m_id = id.m_id;
    }

    /** Are these IDs the same? */
    public boolean equals (BayesNetId id) {
        // Identity rests on the number alone, so a copy made with the copy constructor equals its
        // original.
        if (m_id == id.m_id) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create an ordering among ids so that they can be put into Sets
     *
     * @param o is the id to compare with
     * @return 1 if this > id, -1 if this < id, 0 if they're equal
     */
    public int compareTo(final Object o) {
        // Comparing with anything that is not a BayesNetId fails the assertion.
        Assert.isTrue(o instanceof BayesNetId, "Cannot compare id " + this + " to: " + o);
        BayesNetId id = (BayesNetId)o;
        if (m_id < id.m_id) {
            return -1;
        } else if (m_id > id.m_id) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Are these BayesIDs equal?
     */
    public boolean equals(Object id) {
        if (id instanceof BayesNetId) {
            return equals((BayesNetId)id);
        } else {
            return false;
        }
    }

    /**
     * Hash a BayesNetId by simply returning its Id number.
     */
    public int hashCode () {
        // Equal ids have equal numbers, so their hashes match, as HashMap and HashSet require.
        return m_id;
    }

    /**
     * Convert this id to a string
     */
    public String toString () {
        return Integer.toString(m_id);
    }

    /**
     * Get the numerical ID for this BayesNetID
     */
    public int getId () {
        return m_id;
    }

    /**
     * Get the next ID to use for a fragment.
     */
    private int getNextId () {
        // Post-increment returns the current number and then advances the counter.
        return s_nextId++;
    }
}
