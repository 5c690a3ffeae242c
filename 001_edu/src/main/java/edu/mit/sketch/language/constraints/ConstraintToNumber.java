/*
 * Assigns each constraint name a fixed integer code from 0 to 59, as constants of an interface.
 * Interface fields are implicitly public, static and final, so any class implementing it can use
 * the names unqualified. The codes run consecutively, one per name, in near-alphabetical order,
 * with separate codes for each bisects and connected variant.
 */
package edu.mit.sketch.language.constraints;

public interface ConstraintToNumber
{
	public int s_above=0;
	public int s_acute=1;
	public int s_acuteDir=2;
	public int s_acuteMeet=3;
	public int s_below=4;
	/**
	 * Codes 5 to 11 separate the bisects variants; for example, the JFBisects_1c test puts the
	 * first line's first endpoint at the second line's center.
	 */
	public int s_bisects_1c=5;
	public int s_bisects_2c=6;
	public int s_bisects_c1=7;
	public int s_bisects_c2=8;
	public int s_bisects_cc=9;
	public int s_bisects_cL=10;
	public int s_bisects_Lc=11;
	public int s_coincident=12;
	public int s_collinear=13;
	public int s_concentric=14;
	public int s_connected_11=15;
	public int s_connected_12=16;
	public int s_connected_21=17;
	public int s_connected_22=18;
	public int s_connected=19;
	public int s_contains=20;
	public int s_diagonal=21;
	public int s_drawOrder=22;
	public int s_equal=23;
	public int s_equalAngle=24;
	public int s_equalLength=25;
	public int s_far=26;
	public int s_greaterThan=27;
	public int s_horizontal=28;
	public int s_intersects=29;
	public int s_larger=30;
	public int s_leftOf=31;
	public int s_longer=32;
	public int s_near=33;
	public int s_negSlope=34;
	public int s_obtuse=35;
	public int s_obtuseDir=36;
	public int s_obtuseMeet=37;
	public int s_onOneSide=38;
	public int s_oppositeSide=39;
	public int s_overlapAbove=40;
	public int s_overlapBelow=41;
	public int s_overlapLeftOf=42;
	public int s_overlapRightOf=43;
	public int s_parallel=44;
	public int s_perpendicular=45;
	public int s_pointsDown=46;
	public int s_pointsLeft=47;
	public int s_pointsRight=48;
	public int s_pointsUp=49;
	public int s_posSlope=50;
	public int s_rightOf=51;
	public int s_sameSide=52;
	public int s_sameX=53;
	public int s_sameY=54;
	public int s_slanted=55;
	public int s_smaller=56;
	public int s_touches=57;
	public int s_vertical=58;
	public int s_verPosSlope=59;



}
