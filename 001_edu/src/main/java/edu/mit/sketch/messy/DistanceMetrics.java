package edu.mit.sketch.messy;

/** Several options for calculating the distance between points in a
 * bin */
enum DistanceMetrics {
	/**
	 * CHI_SQUARE and SQUARE_DIST are the two bin distance options.
	 */
	CHI_SQUARE, SQUARE_DIST;
}
// EOF
