/*
 * A named assumption whose body is held as a SchemeExpr, with an active flag that is exclusive
 * among the assumptions of its parent CircuitAssumptionSet.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

public class CircuitAssumption extends Relation {


	private boolean m_active;

	private CircuitAssumptionSet m_parent;


	public CircuitAssumption(String name, Object body) {
		// A body that is not already a SchemeExpr is parsed from its toString form.
		super(name, SchemeExpr.class.isInstance(body) ? body : SchemeExpr.parseString(body.toString()));
		m_active = false;
	}

	public CircuitAssumption(String name, Object body, CircuitAssumptionSet parent)
	{
		this(name, body);
		setParent(parent);
	}

	public CircuitAssumptionSet getParent() {
		return m_parent;
	}

	public void setParent(CircuitAssumptionSet m_parent) {
		this.m_parent = m_parent;
	}

	public boolean isActive()
	{
		return m_active;
	}


	public void setActive(boolean ac)
	{
		m_active = ac;
		// activating one assumption deactivates the others in its set
		if(m_parent!=null && ac)
		{
			// Siblings are set to false, which skips this loop, so there is no deeper recursion.
			// An assumption with no parent is toggled alone.
			for(CircuitAssumption ca : getParent().getAssumptions())
			{
				if(ca != this) ca.setActive(false);
			}
		}
	}

	public String toOutputString()
	{
		// Output is a compound holding the name, then the body's string form.
		SchemeExpr sch = SchemeExprFactory.makeCompound();
		sch.addSub(getName());
		sch.addSub(getBody().toString());
		return sch.toString();
	}
}
