/*
 * Builds the ANGLE bucket with five angle keys, each starting at ?, and seven rules; toString
 * returns the first rule whose entries hold every key marked p and none of the others.
 */
package edu.mit.sketch.language.nearmiss.buckets;

public class AngleBucket extends ConstraintBucket{
	public AngleBucket(){
		m_val.setProperty("parallel", "?");
		m_val.setProperty("perpendicular", "?");
		m_val.setProperty("acuteMeet", "?");
		m_val.setProperty("obtuseMeet","?");
		m_val.setProperty("slanted", "?");
		m_group = "ANGLE";

		String[][] rule = new String[][] {
				{"parallel"},
				{"perpendicular"},
				{"acuteMeet"},
				{"obtuseMeet"},
				{"slanted"},
				{"not parallel", "acute", "obtuse", "perpendicular"},
				{"not perpendicular", "parallel", "acute", "obtuse"},
		};
		addRules(rule);
	}
}
