/*
 * A named relation with an untyped body and a visibility flag, each read and set through plain
 * accessors.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

public class Relation {
	private String m_name;
	private Object m_body;
	
	/**
	 * Defaults to false, so a relation stays hidden until setVisible(true) is called.
	 */
	private boolean m_visible; 
	
	// Default constructor
	public Relation() {		
	}

	public Relation(String name) {
		this.setName(name);
	}
	
	public Relation(String name, Object body){
		this.setName(name);
		this.setBody(body);
	}
	
	/**
	 * The body may be a parsed SchemeExpr or a plain String, depending on which subclass or caller
	 * set it.
	 */
	public Object getBody() {
		return m_body;
	}

	public String getName() {
		return m_name;
	}

	public void setBody(Object m_body) {
		this.m_body = m_body;
	}

	public void setName(String m_name) {
		this.m_name = m_name;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean m_visible) {
		this.m_visible = m_visible;
	}
}
