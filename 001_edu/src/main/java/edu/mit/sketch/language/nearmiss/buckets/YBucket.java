/*
 * Builds the YBUCKET bucket over five vertical-position keys, all starting at ?.
 */
package edu.mit.sketch.language.nearmiss.buckets;

public class YBucket extends ConstraintBucket{
	public YBucket(){
		m_val.setProperty("above", "?");
		m_val.setProperty("below", "?");
		m_val.setProperty("sameY", "?");
		m_val.setProperty("overlapAbove", "?");
		m_val.setProperty("overlapBelow", "?");
		m_group="YBUCKET";

		// Example: with above and below p and the rest N, each earlier rule misses one of them, so
		// "not overlapY" plus the arguments is returned.
		String[][] rule = new String[][] {
				{"above", "above"},
				{"below", "below"},
				{"sameY", "sameY"},
				{"overlapAbove", "overlapAbove"},
				{"overlapBelow", "overlapBelow"},
				{"aboveCenter", "above", "overlapAbove"},
				{"belowCenter", "below", "overlapBelow"},
				{"not overlapY", "above", "below"},
				{"not sameCenterY", "above", "overlapAbove", "below", "overlapBelow"}
		};
		addRules(rule);
	}
}
