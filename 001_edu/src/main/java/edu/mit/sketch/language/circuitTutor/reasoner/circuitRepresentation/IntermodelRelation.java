/*
 * A relation that also records the circuit component it belongs to and the models it links. It
 * renders itself as a Scheme list of its name, body and model names.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import java.util.ArrayList;
import java.util.List;

public class IntermodelRelation extends Relation {

    private CircuitComponent m_parent; 
    private List<CircuitModel> m_models = new ArrayList<CircuitModel>();
    
	public IntermodelRelation(String name, String body) {
		super(name, body);
	}

	public IntermodelRelation(String name, String body, CircuitComponent parent, List<CircuitModel> models) {
		this(name, body);
		this.setParent(parent);
		this.setModels(models);
	}

	public List<CircuitModel> getModels() {
		return m_models;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later addModel calls append to that
	 * same list.
	 */
	public void setModels(List<CircuitModel> m_models) {
		this.m_models = m_models;
	}


	public CircuitComponent getParent() {
		return m_parent;
	}

	public void setParent(CircuitComponent m_parent) {
		this.m_parent = m_parent;
	}	

	/**
	 * Builds the name, the body text and a nested list of model names; for example, name r1, body
	 * "(= a b)" and models m1, m2 give "(r1 (= a b) (m1 m2))".
	 */
	public String toOutputString() {
		SchemeExpr sch = SchemeExprFactory.makeCompound();
		sch.addSub(this.getName());
		sch.addSub(this.getBody().toString());
		List<String> modelNames = new ArrayList<String>();
		for (CircuitModel m: this.getModels()){
			modelNames.add(m.getName());
		}
		SchemeExpr models = SchemeExprFactory.makeCompound(modelNames);
		sch.addSub(models.toString());
		return sch.toString();
	}
	
	public void addModel(CircuitModel model){
		// setModels can store null, so the list is recreated here before appending.
		if (m_models == null){
			m_models = new ArrayList<CircuitModel>();
		}
		m_models.add(model);
	}
}
