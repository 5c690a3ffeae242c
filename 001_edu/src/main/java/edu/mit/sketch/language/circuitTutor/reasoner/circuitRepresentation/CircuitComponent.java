/*
 * Contract for a circuit part. It covers the part's type and name, its named terminals, and named
 * parameters with a value and a unit each. It also covers alternative circuit models, some of
 * which can be marked active, relations between models, assumption sets and the DrawnShape it is
 * linked to. Most lookups and removals come in two forms, by object or by name string.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.List;

public interface CircuitComponent 
{
	public String getType();
	
	public void setType(String type);
	
	public String getName();
	
	public void setName(String name);
	
	
	/**
	 * Terminals are the part's named connection points. Each one can be added or removed as a
	 * Terminal or by name.
	 */
	public List<Terminal> getTerminals();
	
	public Terminal getTerminal(String name);
	
	public void setTerminals(List<Terminal> terminals);
	
	public void addTerminal(Terminal t);
	
	public void addTerminal(String name);
	
	public void removeTerminal(Terminal t);
	
	public void removeTerminal(String name);
	
	public void clearTerminals();
	
	
	/**
	 * Parameter values are untyped Objects while units are Strings. Both are read and written by
	 * parameter name.
	 */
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
	 * Models are the alternative circuit models of this component. activateModel, deactivateModel,
	 * getActiveModelNames and getActiveModel pick among them by name.
	 */
	public List<CircuitModel> getModels();
	
	public void setModels(List<CircuitModel> models);
	
	public CircuitModel getModel(String name);
	
	public void addModel(CircuitModel m);
	
	public void removeModel(CircuitModel m);
	
	public void removeAllModels();
	
	
	/**
	 * Relations here are IntermodelRelation objects, kept at component level rather than inside a
	 * single model.
	 */
	public List<IntermodelRelation> getRelations();
	
	public void setRelations(List<IntermodelRelation> relations);
	
	public void addRelation(IntermodelRelation rel);
	
	public void removeRelation(IntermodelRelation rel);
	
	public void removeAllRelations();
	
	
	public List<CircuitAssumptionSet> getAssumptionSets();
	
	public void setAssumptionSets(List<CircuitAssumptionSet> assumptions);
	
	public void addAssumptionSet(CircuitAssumptionSet set);
	
	public void removeAssumptionSet(CircuitAssumptionSet set);
	
	public void removeAllAssumptionSets();
	
	
	/**
	 * Ties the component to a DrawnShape from the sketch shapes package.
	 */
	public DrawnShape getDrawnShape();
	
	public void setDrawnShape(DrawnShape shape);
	
	public String toTypeString();
	
	public String toNewInstanceString();
	
	public void activateModel(String string);
	
	public List<String> getActiveModelNames();

	public void deactivateModel(String string);
	
	public CircuitModel getActiveModel(String string);
	
	}
