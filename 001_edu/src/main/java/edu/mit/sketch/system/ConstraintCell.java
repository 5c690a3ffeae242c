/*
 * Stores a cell's type, a fill flag, a transitivity flag and a first-or-second position, which
 * ConstraintRow groups by type and counts.
 */
package edu.mit.sketch.system;

/**
 * Holds data abstracted from the concept of a constraint
 * plus information for fast lookup
 */
public class ConstraintCell
{
    public boolean m_full = false;
    private BBItemType m_type;
    private int m_firstOrSecond;
    private boolean m_transitive;

    ConstraintCell (BBItemType type)
    {
	// Defaults to transitive with position -1.
	this (type, true, -1);
    }

    ConstraintCell (BBItemType type, boolean trans, int firstOrSecond)
    {
	m_transitive = trans;
	m_firstOrSecond = firstOrSecond;
	m_type = type;
    }

    public ConstraintCell copy ()
    {
	// The copy always starts unfilled, because m_full is not passed on.
	return new ConstraintCell (m_type, m_transitive, m_firstOrSecond);
    }

    public BBItemType getType ()
    {
	return m_type;
    }

    public int getFirstOrSecond ()
    {
	return m_firstOrSecond;
    }
}
