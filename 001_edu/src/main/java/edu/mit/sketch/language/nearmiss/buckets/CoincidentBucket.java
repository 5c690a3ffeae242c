/*
 * Builds a TOPOLOGY-group bucket over nineteen keys, all starting at ?, most of them suffixed
 * variants of bisects, connected and meets, plus intersects, near, far and onTop; isRightType2
 * takes any constraint that starts with one of these keys.
 */
package edu.mit.sketch.language.nearmiss.buckets;

public class CoincidentBucket extends ConstraintBucket{
	public CoincidentBucket(){
		// positive and negative cut the name at the first space, so a suffixed key is set whole:
		// "connected_12 a b" marks connected_12, not connected.
		m_val.setProperty("bisects_cc", "?");
		m_val.setProperty("bisects_c1", "?");
		m_val.setProperty("bisects_c2", "?");
		m_val.setProperty("bisects_1c", "?");
		m_val.setProperty("bisects_2c", "?");
		m_val.setProperty("connected_11", "?");
		m_val.setProperty("connected_12", "?");
		m_val.setProperty("connected_21", "?");
		m_val.setProperty("connected_22", "?");
		m_val.setProperty("bisects_Lc", "?");
		m_val.setProperty("bisects_cL", "?");
		m_val.setProperty("meets_L1", "?");
		m_val.setProperty("meets_L2", "?");
		m_val.setProperty("meets_1L", "?");
		m_val.setProperty("meets_2L", "?");
		m_val.setProperty("intersects", "?");
		m_val.setProperty("near", "?");
		m_val.setProperty("far", "?");
		m_val.setProperty("onTop", "?");
		m_group="TOPOLOGY";
		// Rule entries are base names without suffix; toString matches a "p" key by its base name.
		String[][] rule = new String[][] {
				{"near"},
				{"far"},
				{"intersects"},
				{"connected"},
				{"bisects"},
				{"meets"}
		};
		addRules(rule);
	}
}
