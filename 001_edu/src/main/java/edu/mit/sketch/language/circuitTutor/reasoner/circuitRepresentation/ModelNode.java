/*
 * A circuit node that also records the circuit model owning it.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

public class ModelNode extends CircuitNode {

	private CircuitModel m_parent;
	
	public ModelNode(String name, CircuitModel pr) {
		super(name);
		setParent(pr);
	}
	
	/**
	 * The owner stays null until set, for example by a model's addNode.
	 */
	protected ModelNode(String name){
		this(name,null);
	}
	
	protected ModelNode(){
		this("");
	}
	
	/**
	 * The copy keeps the other node's name, owner and potential.
	 */
	protected ModelNode(ModelNode otherNode){
		this(otherNode.getName(), otherNode.getParent());
		setPotential(otherNode.getPotential());
	}
	
	public CircuitModel getParent() {
		return m_parent;
	}

	public void setParent(CircuitModel m_parent) {
		this.m_parent = m_parent;
	}

}
