/*
 * Builds the XBUCKET bucket over five horizontal-position keys, all starting at ?.
 */
package edu.mit.sketch.language.nearmiss.buckets;

public class XBucket extends ConstraintBucket{
	public XBucket() {
		m_val.setProperty("leftOf", "?");
		m_val.setProperty("rightOf", "?");
		m_val.setProperty("overlapLeftOf", "?");
		m_val.setProperty("overlapRightOf", "?");
		m_val.setProperty("sameX", "?");
		m_group = "XBUCKET";
		
		// Rule lists use key names.
		String[][] rule = new String[][] {
				{"leftOf", "leftOf"},
				{"rightOf", "rightOf"},
				{"sameX", "sameX"},
				{"overlapLeftOf", "overlapLeftOf"},
				{"overlapRightOf", "overlapRightOf"},
				{"rightOfCenter", "rightOf", "overlapRightOf"},
				{"leftOfCenter", "leftOf", "overlapLeftOf"},
				{"not overlapX", "leftOf", "rightOf"},
				{"not sameCenterX", "rightOf", "overlapRightOf", "leftOf", "overlapLeftOf"}
		};
		
		// Example: with rightOf and overlapRightOf p and the rest N, every single-key rule lacks
		// one p key, so rightOfCenter plus the arguments is returned.
		addRules(rule);
	}
}
