package edu.mit.sketch.messy;

/** How should we score hypos? */
public enum HypoScoreMethod {
	/** With Huttenlocher */	HAUSDORFF,
	/** With the match points from selected context */	MATCH_POINTS,
	/** Don't score hypos */	NONE
}
