/*
 * A named, ordered list of CircuitModelAssumption entries tied to a parent circuit model,
 * mirroring CircuitAssumptionSet. toOutputString renders the set as its name followed by a
 * compound headed by try that holds each assumption's output string.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import java.util.ArrayList;
import java.util.List;

/** NOTE: The active state is kept on each CircuitModelAssumption,
 * so there are no calls for activeness at the CircuitModelAssumptionSet level.
 */
public class CircuitModelAssumptionSet
{
	private String m_name;

	private List<CircuitModelAssumption> m_assumptions;

	private CircuitModel m_parent;

	public CircuitModelAssumptionSet(String name)
	{
		m_name = new String("");
		// The null check runs before setName, so a null name fails construction.
		if(name == null) throw new NullPointerException();
		m_assumptions = new ArrayList<CircuitModelAssumption>();
		setName(name);
	}

	public List<CircuitModelAssumption> getAssumptions() {
		// Returns a new list, so changing the result does not change the set.
		return new ArrayList<CircuitModelAssumption>(m_assumptions);
	}

	public void setAssumptions(List<CircuitModelAssumption> m_assumptions) {
		// Keeps the caller's list itself rather than a copy, so the caller and this set share one
		// list.
		this.m_assumptions = m_assumptions;
	}

	public void addAssumption(CircuitModelAssumption newAssumption)
	{
		// Neither add overload sets the assumption's parent. Callers that need getParent must set
		// it themselves or use the three-argument constructor.
		m_assumptions.add(newAssumption);		
	}

	public void addAssumption(String name, Object body)
	{
		addAssumption(new CircuitModelAssumption(name,body));
	}

	public void removeAssumption(CircuitModelAssumption ass)
	{
		m_assumptions.remove(ass);
	}

	public void removeAllAssumptions()
	{
		m_assumptions.clear();
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String m_name)
	{
		this.m_name = m_name;
	}
	
	public CircuitModel getParent() {
		return m_parent;
	}
	public void setParent(CircuitModel m_parent) {
		this.m_parent = m_parent;
	}

	public String toOutputString()
	{
		// Nests as: set name, then a compound of try followed by one entry per assumption, in list
		// order.
		SchemeExpr sch = SchemeExprFactory.makeCompound();
		sch.addSub(m_name);
		SchemeExpr trySub = SchemeExprFactory.makeCompound();
		trySub.addSub("try");
		for(CircuitModelAssumption cma : getAssumptions())
		{
			trySub.addSub(cma.toOutputString());
		}
		sch.addSub(trySub);
		return sch.toString();
	}
}
