/*
 * A named assumption for a circuit model, with a SchemeExpr body and an active flag. Unlike
 * CircuitAssumption, setting it active leaves its siblings untouched.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

public class CircuitModelAssumption extends Relation {


	private boolean m_active;

	private CircuitModelAssumptionSet m_parent;


	public CircuitModelAssumption(String name, Object body) {
		// A non-SchemeExpr body is parsed from its toString form.
		super(name, SchemeExpr.class.isInstance(body) ? body : SchemeExpr.parseString(body.toString()));
		m_active = false;
	}

	public CircuitModelAssumption(String name, Object body, CircuitModelAssumptionSet parent)
	{
		this(name, body);
		setParent(parent);
	}

	public CircuitModelAssumptionSet getParent() {
		return m_parent;
	}

	public void setParent(CircuitModelAssumptionSet m_parent) {
		this.m_parent = m_parent;
	}


	public boolean isActive()
	{
		return m_active;
	}


	public void setActive(boolean ac)
	{
		m_active = ac;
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
