/*
 * Builds the COLLINEAR bucket over collinear and unaligned; its single rule fits only when
 * collinear is p and unaligned is not.
 */
package edu.mit.sketch.language.nearmiss.buckets;

public class CollinearBucket extends ConstraintBucket{
	public CollinearBucket(){
		m_val.setProperty("collinear", "?");
		m_val.setProperty("unaligned", "?");
		m_group="COLLINEAR";
		String[][] rule = new String[][] {
				{"collinear"}
		};
		addRules(rule);
	}
}
