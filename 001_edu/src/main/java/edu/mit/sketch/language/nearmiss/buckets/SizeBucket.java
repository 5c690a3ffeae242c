/*
 * Builds the SIZE bucket over larger, equalArea and smaller. With smaller and equalArea p and
 * larger N, the first three rules each miss a p key, so toString yields "not larger" plus the
 * arguments.
 */
package edu.mit.sketch.language.nearmiss.buckets;

public class SizeBucket extends ConstraintBucket{
	public SizeBucket(){
		m_val.setProperty("larger", "?");
		m_val.setProperty("equalArea", "?");
		m_val.setProperty("smaller", "?");
		m_group="SIZE";

		String[][] rule = new String[][] {
				{"larger"},
				{"smaller"},
				{"equalArea"},
				{"not larger", "smaller", "equalArea"},
				{"not smaller", "larger", "equalArea"},
				{"not equalArea", "smaller", "larger"}
		};
		addRules(rule);
	}
}
