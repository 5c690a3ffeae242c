/*
 * Builds the ORIENTATION bucket over horizontal, vertical, posSlope and negSlope, with fourteen
 * rules naming single directions, their negations and pairs.
 */
package edu.mit.sketch.language.nearmiss.buckets;

public class UnaryAngleBucket extends ConstraintBucket{
	public UnaryAngleBucket(){
		m_val.setProperty("horizontal", "?");
		m_val.setProperty("vertical", "?");
		m_val.setProperty("posSlope", "?");
		m_val.setProperty("negSlope", "?");

		m_group="ORIENTATION";

		// Example: with posSlope and negSlope p and the other two N, each earlier rule either
		// misses a p key or lists an N key, so diagonal is returned.
		String[][] rule = new String[][] {
				{"horizontal", "horizontal"},
				{"vertical", "vertical"},
				{"posSlope", "posSlope"},
				{"negSlope", "negSlope"},
				{"not horizontal", "vertical", "posSlope", "negSlope"},
				{"not vertical", "horizontal", "negSlope", "posSlope"},
				{"not posSlope", "vertical", "horizontal", "negSlope"},
				{"not negSlope", "vertical", "horizontal", "posSlope"},
				{"diagonal", "posSlope", "negSlope"},
				{"not diagonal", "horizontal", "vertical"},
				{"horPosSlope", "horizontal", "posSlope"},
				{"horNegSlope", "horizontal", "negSlope"},
				{"vertNegSlope", "vertical", "negSlope"},
				{"vertPosSlope", "vertical", "posSlope"}
		};
		addRules(rule);
	}
}
