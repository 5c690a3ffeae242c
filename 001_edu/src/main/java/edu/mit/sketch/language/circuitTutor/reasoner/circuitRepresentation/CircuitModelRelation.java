/*
 * A named relation with a SchemeExpr body that belongs to one CircuitModel and renders as a
 * name-and-body compound.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

public class CircuitModelRelation extends Relation
{

	private CircuitModel m_parent;


	public CircuitModelRelation(String name, Object body)
	{
		// A body that is not already a SchemeExpr is parsed from its toString form.
		super(name, SchemeExpr.class.isInstance(body) ? body : SchemeExpr.parseString(body.toString()));
	}

	public CircuitModelRelation(String name, Object body, CircuitModel m)
	{
		this(name, body);
		setParent(m);
	}

	public CircuitModel getParent() {
		return m_parent;
	}

	public void setParent(CircuitModel m_parent) {
		this.m_parent = m_parent;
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
