/*
 * A catch-all circuit model that holds named child models. Each child is a DefaultCircuitModel
 * whose parent is this object, created by instantiate or on demand by setActive. Child names are
 * matched without regard to case. This model's own name stays any-model. Each part or node added
 * here is also passed down to every child that exists at that moment: parts by the same reference,
 * nodes as a new ModelNode built from the one given.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnyModel extends DefaultCircuitModel
{
	private List<CircuitModel> m_instantiated;
	
	public AnyModel(CircuitComponent parent)
	{
		super(parent);
		m_instantiated = new ArrayList<CircuitModel>();
		setName("any-model");
	}

	@Override
	public void setName(String name)
	{
		// Any name other than any-model is dropped silently, so only the constructor's call takes
		// effect.
		if(!name.equals("any-model")) return;
		super.setName(name);
	}

	@Override
	public String getName()
	{
		return "any-model";
	}



	public void instantiate(String name)
	{
		// A name that matches an existing child, ignoring case, prints a message and leaves the
		// list unchanged.
		if(modelInstantiated(name))
		{
			System.out.println("already instantiated");
			return;
		}
		CircuitModel newModel = new DefaultCircuitModel(this);
		newModel.setName(name);
		m_instantiated.add(newModel);

	}


	public CircuitModel getInstantiated(String name)
	{
		for(CircuitModel m : m_instantiated)
		{
			if(m.getName().equalsIgnoreCase(name))
				return m;
		}
		return null;
	}


	private boolean modelInstantiated(String name)
	{
		for(CircuitModel m : m_instantiated)
		{
			if(m.getName().equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}



	public void uninstantiate(String name)
	{
		// Removes every child whose name matches ignoring case, using the iterator so the list can
		// shrink during the loop.
		for(Iterator<CircuitModel> it = m_instantiated.iterator(); it.hasNext();)
		{
			if(it.next().getName().equalsIgnoreCase(name))
			{
				it.remove();
			}
		}
	}

	public void setActive(String modelName, boolean b)
	{
		boolean exists = false;
		for(CircuitModel m : m_instantiated)
		{
			if(m.getName().equalsIgnoreCase(modelName))
			{
				exists = true;
				m.setActive(b);
			}
		}
		// Activating an unknown name creates the child and recurses once; the second call finds it
		// and stops. Deactivating an unknown name does nothing.
		if(b && !exists)
		{
			CircuitModel newModel = new DefaultCircuitModel(this);
			newModel.setName(modelName);
			m_instantiated.add(newModel);
			setActive(modelName, true);

		}
	}

	public void setParameterValue(String paramName, String instantiatedModel, Object value)
	{
		for(CircuitModel m : m_instantiated)
		{
			if(m.getName().equalsIgnoreCase(instantiatedModel)) m.setParameterValue(paramName, value);
		}
	}

	public List<CircuitModel> getInstantiated()
	{
		// Returns a new list, so callers cannot add or remove children through it.
		return new ArrayList(m_instantiated);
	}
	
	public void addPart(CircuitComponent part)
	{
		if(getParts().contains(part)) return;
		// Adds to m_parts directly rather than through super.addPart, then hands the same part
		// object to each child.
		m_parts.add(part);
		for(CircuitModel m: m_instantiated)
		{
			m.addPart(part);
		}
	}
	
	public void addNode(ModelNode n)
	{
		if(getNodes().contains(n)) return;
		super.addNode(n);
		for(CircuitModel m: m_instantiated)
		{
			// Each child gets its own ModelNode built from n rather than n itself.
			m.addNode(new ModelNode(n));
		}
	}
	
}
