/*
 * Names a line segment whose two endpoints are four MatlabVariable coordinates, x and y for each
 * end. The getters and setters just read and replace these references.
 */
package edu.mit.sketch.language.beautify;

public class MatlabLine {
	private MatlabVariable m_p1x;
	private MatlabVariable m_p1y;
	private MatlabVariable m_p2x;
	private MatlabVariable m_p2y;
	private String m_name;
	
	/**
	 * The variables are stored as the same objects, so one variable passed to two lines is shared
	 * by both.
	 */
	public MatlabLine(String name, MatlabVariable p1x, MatlabVariable p1y, MatlabVariable p2x, MatlabVariable p2y){
		m_name = name;
		m_p1x = p1x;
		m_p1y = p1y;
		m_p2x = p2x;
		m_p2y = p2y;
	}
	
	public MatlabVariable getP1x() {
		return m_p1x;
	}
	
	public void setP1x(MatlabVariable p1x) {
		m_p1x = p1x;
	}
	
	public MatlabVariable getP1y() {
		return m_p1y;
	}
	
	public void setP1y(MatlabVariable p1y) {
		m_p1y = p1y;
	}
	
	public MatlabVariable getP2x() {
		return m_p2x;
	}
	
	public void setP2x(MatlabVariable p2x) {
		m_p2x = p2x;
	}
	
	public MatlabVariable getP2y() {
		return m_p2y;
	}
	
	public void setP2y(MatlabVariable p2y) {
		m_p2y = p2y;
	}
	
	public String getName() {
		return m_name;
	}
	
	public void setName(String name) {
		m_name = name;
	}
	
	
}
