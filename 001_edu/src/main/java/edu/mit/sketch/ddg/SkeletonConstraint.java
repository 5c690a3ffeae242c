/*
 * Abstract base for binary relationship constraints that fixes three groups of index constants.
 * Each group is numbered from 0, and its size is in NUM_ENDPOINTS (2), NUM_LINE_POINTS (3) or
 * NUM_ORIENTATION_POINTS (8), for use as array bounds; subclasses supply the name, the clone and
 * the orientation test.
 */
package edu.mit.sketch.ddg;

import java.io.Serializable;

public abstract class SkeletonConstraint extends BinaryRelationshipConstraint implements Serializable {
	public static final int P1 = 0;
	public static final int P2 = 1;
	public static final int NUM_ENDPOINTS = 2;

	public static final int C = 0;
	public static final int CP1 = 1;
	public static final int CP2 = 2;
	public static final int NUM_LINE_POINTS = 3;

	public static final int T = 0;
	public static final int B = 1;
	public static final int L = 2;
	public static final int R  = 3;
	public static final int TR = 4;
	public static final int TL = 5;
	public static final int BR = 6;
	public static final int BL = 7;
	public static final int NUM_ORIENTATION_POINTS = 8;

	public abstract boolean orientationInvariant();
	public abstract String name();
	public abstract Object clone();
}
