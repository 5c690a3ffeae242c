/*
 * Constraint that can carry an integer point label and point type, both -1 until set; printString
 * writes the name and arguments in parentheses and adds label and type only once a label is set.
 */
package edu.mit.sketch.language.parser;

public class LabeledPointConstraintDef extends ConstraintDef {
	private int m_point_label = -1;
	private int m_point_type = -1;
	
	public LabeledPointConstraintDef() {}
	public String printString() {
		String s = "(" + getName();
		for (int i=0; i<sizeArgs(); i++) {
			s += " " + getArg(i);
		}
		if (m_point_label != -1) {
			s += " " + getPointLabel() + " " + getPointType();
		}
		s += ")";
		return s;
	}
	public void setPointType(int node_type) {
		m_point_type = node_type;
	}
	public int getPointType() {
		return m_point_type;
	}
	public void setPointLabel(int label) {
		m_point_label = label;
	}
	public int getPointLabel() {
		return m_point_label;
	}
}
