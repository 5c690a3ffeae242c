package edu.mit.sketch.messy;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Mutable static tuning parameters shared by the package; changing one affects every later
 * calculation in the run.
 */
public class Constants {
	/**
	 * Angular bins times radial bins gives the context histogram width the matrices in ContextSet
	 * are built on.
	 */
	static int SC_T_BINS = 8; 
	static int SC_R_BINS = 3;
	/**
	 * Outer and inner radii bound the radial bins; the inner must stay below the outer.
	 */
	static double SC_R_OUTER = 25;
	static double SC_R_INNER = 5;
	static boolean SC_IS_BIN_AREA_NORMALIZED = true;
	// Symbols that match at a distance below this threshold are matched, even if they disagree on context.
	// (liberal, abduction, thinking with, thinking without)
	static double LIBERAL_MATCH_THRESHOLD = 0.05;
	// This is used when allowing backwards and forwards matches
	static double ORIENTATION_THRESHOLD = Math.PI/4;
	// Numbers smaller than this are treated as zero
	static double EPSILON = Math.pow(2,-52);
	/**
	 * Scales a group distance to get its match threshold, e.g. a distance of 3.0 gives 0.3.
	 */
	static double GROUP_DISTANCE_THRESHOLD_MULTIPLIER = .1;
	// higher value means you approach hard edges, and get sharp boundaries
	static double GROUP_MATCH_SCORE_SHARPNESS = .05;
	// this is just the weight you give to the similarity (vs. distance)
	static double GROUP_MATCH_SCORE_SIGMA = .1;
	/**
	 * Groups smaller than this are left out of group matching.
	 */
	static int GROUP_MATCH_MIN_GROUP_SIZE = 2;
	static double GROUP_REDUNDANCY_DISTANCE = .2;
	// When estimating shape complexity, points with a lesser/greater energy
	// (respectively) to this value should be merged 
	static double MAX_POINT_DIST = .5;
	// do not merge points with an energy exceeding this in
	// the shape complexity calculation
	static double MIN_FEATURE_DIST = 5.0;
	// When either computing shape match thresholds
	// or shape complexity measures, windows of this size are used for 
	// fitting
	static int ANGLE_FIT_WINDOW = 19;
	/**
	 * This value and the ones above are written out by getParams and spreadSheetString.
	 */
	static DistanceMetrics DISTANCE_METRIC = DistanceMetrics.SQUARE_DIST;
	static double HYPO_OVERLAP_THRESHOLD = .5;



	/**
	 * Builds a readable name = value dump, one parameter per line; SC_IS_BIN_AREA_NORMALIZED is
	 * included but MIN_FEATURE_DIST is not.
	 */
	public static String getParams() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("SC_T_BINS = " + SC_T_BINS);		
		pw.println("SC_R_BINS = " + SC_R_BINS);		
		pw.println("SC_R_OUTER = " + SC_R_OUTER);		
		pw.println("SC_R_INNER = " + SC_R_INNER);
		pw.println("SC_IS_BIN_AREA_NORMALIZED = " + SC_IS_BIN_AREA_NORMALIZED);		
		pw.println("LIBERAL_MATCH_THRESHOLD = " + LIBERAL_MATCH_THRESHOLD);		
		pw.println("ORIENTATION_THRESHOLD = " + ORIENTATION_THRESHOLD);		
		pw.println("EPSILON = " + EPSILON);
		pw.println("GROUP_DISTANCE_THRESHOLD_MULTIPLIER = " + GROUP_DISTANCE_THRESHOLD_MULTIPLIER);		
		pw.println("GROUP_MATCH_SCORE_SHARPNESS = " + GROUP_MATCH_SCORE_SHARPNESS);		
		pw.println("GROUP_MATCH_SCORE_SIGMA = " + GROUP_MATCH_SCORE_SIGMA);		
		pw.println("GROUP_MATCH_MIN_GROUP_SIZE = " + GROUP_MATCH_MIN_GROUP_SIZE);		
		pw.println("GROUP_REDUNDANCY_DISTANCE = " + GROUP_REDUNDANCY_DISTANCE);
		pw.println("MAX_POINT_DIST = " + MAX_POINT_DIST);
		pw.println("DISTANCE_METRIC = " + DISTANCE_METRIC);
		pw.println("HYPO_OVERLAP_THRESHOLD = " + HYPO_OVERLAP_THRESHOLD);
		pw.println("ANGLE_FIT_WINDOW = " + ANGLE_FIT_WINDOW);
		return sw.toString();		
	}

	/**
	 * Writes one comma-separated row with no header and no trailing comma;
	 * SC_IS_BIN_AREA_NORMALIZED and MIN_FEATURE_DIST are left out, so columns must stay in this
	 * order for the rows to line up.
	 */
	public static String spreadSheetString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.print(SC_T_BINS + ",");
		pw.print(SC_R_BINS + ",");
		pw.print(SC_R_OUTER + ",");
		pw.print(SC_R_INNER + ",");
		pw.print(LIBERAL_MATCH_THRESHOLD + ",");
		pw.print(ORIENTATION_THRESHOLD + ",");
		pw.print(EPSILON + ",");
		pw.print(GROUP_DISTANCE_THRESHOLD_MULTIPLIER + ",");
		pw.print(GROUP_MATCH_SCORE_SHARPNESS + ",");
		pw.print(GROUP_MATCH_SCORE_SIGMA + ",");
		pw.print(GROUP_MATCH_MIN_GROUP_SIZE + ",");
		pw.print(GROUP_REDUNDANCY_DISTANCE + ",");
		pw.print(MAX_POINT_DIST + ",");
		pw.print(DISTANCE_METRIC + ",");
		pw.print(HYPO_OVERLAP_THRESHOLD + ",");
		pw.print(ANGLE_FIT_WINDOW);
		return sw.toString();		
	}
}
