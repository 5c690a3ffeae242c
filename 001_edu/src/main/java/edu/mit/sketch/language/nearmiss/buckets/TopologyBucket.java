/*
 * Builds a TOPOLOGY bucket with touches, connected and their "not " forms; the connected rule fits
 * only when connected is the sole p key.
 */
package edu.mit.sketch.language.nearmiss.buckets;

public class TopologyBucket extends ConstraintBucket{
	public TopologyBucket(){
		m_val.setProperty("touches", "?");
		m_val.setProperty("not touches", "?");
		m_val.setProperty("connected", "?");
		m_val.setProperty("not connected", "?");
		m_group="TOPOLOGY";

		String[][] rule = new String[][] {
				{"connected"},
				{"touches"}
		};
		addRules(rule);
	}
}
