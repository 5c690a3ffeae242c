/*
 * A named, ordered list of CircuitAssumption entries tied to a parent circuit model. Name lookups
 * ignore case and return the first match. toOutputString renders the set as its name followed by a
 * compound headed by try that holds each assumption's output string.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import java.util.ArrayList;
import java.util.List;

public class CircuitAssumptionSet
{
	private String m_name;

	private List<CircuitAssumption> m_assumptions;

	private CircuitModel m_parent;

	public CircuitAssumptionSet(String name)
	{
		m_name = new String("");
		// The null check runs before setName, so a null name fails construction and never reaches
		// m_name.
		if(name == null) throw new NullPointerException();
		m_assumptions = new ArrayList<CircuitAssumption>();
		setName(name);
	}

	public List<CircuitAssumption> getAssumptions() {
		// Returns a new list, so adding to or removing from the result does not change the set.
		return new ArrayList<CircuitAssumption>(m_assumptions);
	}

	public CircuitAssumption getAssumption(String name)
	{
		for(CircuitAssumption ca : m_assumptions)
		{
			if(ca.getName().equalsIgnoreCase(name))
			{
				return ca;
			}
		}
		return null;
	}
	
	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setAssumptions(List<CircuitAssumption> m_assumptions) {
		this.m_assumptions = m_assumptions;
	}

	public void addAssumption(CircuitAssumption newAssumption)
	{
		// Does not set the assumption's parent. Exclusive activation in
		// CircuitAssumption.setActive therefore only works when the parent has been set
		// separately, for example through the three-argument constructor.
		m_assumptions.add(newAssumption);		
	}

	public void addAssumption(String name, Object body)
	{
		addAssumption(new CircuitAssumption(name,body));
	}

	public void removeAssumption(CircuitAssumption ass)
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
		for(CircuitAssumption cma : getAssumptions())
		{
			trySub.addSub(cma.toOutputString());
		}
		sch.addSub(trySub);
		return sch.toString();
	}
}
