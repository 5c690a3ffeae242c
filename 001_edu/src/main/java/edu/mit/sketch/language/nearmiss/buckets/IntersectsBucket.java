/*
 * Builds the INTERSECTS bucket with four keys; positive and negative strip a leading "not " before
 * cutting the name, so "not contains a b" sets the contains key.
 */
package edu.mit.sketch.language.nearmiss.buckets;

public class IntersectsBucket extends ConstraintBucket{
	public IntersectsBucket(){
		m_val.setProperty("contains", "?");
		m_val.setProperty("not contains", "?");
		m_val.setProperty("inside", "?");
		m_val.setProperty("not inside", "?");
		m_group="INTERSECTS";

		String[][] rule = new String[][] {
				{"contains"},
				{"intersects"},
				{"inside"}
		};
		addRules(rule);
	}
}
