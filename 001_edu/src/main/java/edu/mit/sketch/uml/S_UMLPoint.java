package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

/**
 * Point helpers shared by the UML recognisers: distances and the "same place" tests used to join
 * stroke ends and to grab handles.
 */
public class S_UMLPoint {

	/** Ends of strokes this close (pixels) count as joined. */
	public static final double CLOSE_DISTANCE = 15;

	/** A pointer this close (pixels) to a handle grabs it. */
	public static final double NEAR_DISTANCE = 8;

	public static double distance(Point a, Point b) {
		return distance(a.getX(), a.getY(), b.getX(), b.getY());
	}

	public static double distance(double x1, double y1, double x2, double y2) {
		// Math.hypot avoids overflow in the squares. Example: (0,0) to (3,4) gives 5.
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/** Whether two stroke ends are close enough to be taken as one point. */
	public static boolean close(Point a, Point b) {
		// Inclusive: ends exactly 15 pixels apart count as joined.
		return distance(a, b) <= CLOSE_DISTANCE;
	}

	/** Whether the pointer is on the handle. */
	public static boolean near(Point pointer, Point handle) {
		// Inclusive as well: a pointer 8 pixels from the handle grabs it.
		return distance(pointer, handle) <= NEAR_DISTANCE;
	}
}
