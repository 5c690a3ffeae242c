/*
 * Contract for one circuit model of a component. It holds the model's nodes, internal parts, named
 * parameters, relations and assumption sets, plus an active flag and a text output form. The
 * parent is the CircuitComponent the model describes.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import java.util.List;

public interface CircuitModel 
{
	public String getName();
	
	public void setName(String name);

	public CircuitComponent getParent();
	
	public void setParent(CircuitComponent c);
	
	
	public List<ModelNode> getNodes();
	
	/**
	 * Returns a list, so one terminal may map to several nodes or to none.
	 */
	public List<ModelNode> getNode(Terminal n);
	
	public void setNodes(List<ModelNode> nodes);
	
	public void addNode(ModelNode n);
	
	public void removeNode(ModelNode n);
	
	public void removeAllNodes();
	
	
	
	public List<CircuitComponent> getParts();
	
	public void setParts(List<CircuitComponent> parts);
	
	public void addPart(CircuitComponent n);
	
	public void removePart(CircuitComponent n);
	
	public void removeAllParts();
	
	
	
	
	public List<String> getParameterNames();
	
	public Object getParameterValue(String name);
	
	public String getParameterUnit(String name);
	
	public void addParameter(String name);
	
	public void addParameter(String name, String unit);
	
	public void removeParameter(String name);
	
	public void clearParameters();
	
	public void setParameterValue(String name, Object value);
	
	public void setParameterUnit(String name, String unit);
	
	public String getParameterPath(String name);
	
	
	
	/**
	 * Relations can be added as objects or built from a name and a body, and removed by object or
	 * by name.
	 */
	public List<CircuitModelRelation> getRelations();
	
	public void setRelations(List<CircuitModelRelation> relations);
	
	public void addRelation(CircuitModelRelation rel);
	
	public void addRelation(String name, Object body);
	
	public void removeRelation(CircuitModelRelation rel);
	
	public void removeRelation(String rel);
	
	public void removeAllRelations();
	
	
	
	/**
	 * Assumption sets here are CircuitAssumptionSet objects, the same type the set itself refers
	 * back to as its parent model.
	 */
	public List<CircuitAssumptionSet> getAssumptionSets();
	
	public void setAssumptionSets(List<CircuitAssumptionSet> assumptions);
	
	public void addAssumptionSet(CircuitAssumptionSet set);
	
	public void removeAssumptionSet(CircuitAssumptionSet set);
	
	public void removeAllAssumptionSets();
	
	
	/**
	 * Renders the model as text, in the same way as the relation and assumption classes'
	 * toOutputString.
	 */
	public String toOutputString();
	
	public CircuitModelRelation getRelation(String string);
	
	/**
	 * Active state is per model. AnyModel.setActive looks up children by name and sets this flag
	 * on each match.
	 */
	public boolean isActive();
	
	public void setActive(boolean b);


}
