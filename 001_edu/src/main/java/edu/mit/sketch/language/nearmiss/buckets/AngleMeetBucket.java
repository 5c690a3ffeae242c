/*
 * Builds the ANGLE_MEET bucket with two rules but no keys, so isRightType2 accepts no constraint.
 */
package edu.mit.sketch.language.nearmiss.buckets;

public class AngleMeetBucket extends ConstraintBucket{
	public AngleMeetBucket(){
		m_group = "ANGLE_MEET";
		String[][] rule = new String[][] {
				{"acuteMeet"},
				{"obtuseMeet"}
		};
		addRules(rule);
	}
}
