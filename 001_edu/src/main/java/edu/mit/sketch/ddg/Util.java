/*
 * Static geometry and scoring helpers for sketched shapes made of lines and ellipses.
 * angleNegligible, distanceNegligible, twoSlopeRoofFunction and sigmoid turn an angle, distance or
 * offset into a confidence score. Ellipses are flattened into line segments, and the distance,
 * parallelism and closest-point helpers then reuse the line routines on those segments.
 * closedContour checks an object's connection and intersection subgraphs and, when every stroke
 * has one connection at each end, walks them to build a polygon. The tuning constants and
 * DEBUG_MODE are public mutable statics shared by every caller.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Rectangle;

import java.awt.geom.FlatteningPathIterator;

public class Util {

	/**
	 * Scales how much object size loosens distanceNegligible; a size-to-distance ratio equal to
	 * this value gives a size score of 0.5.
	 */
	public static double SIZE_TO_OFFSET_RATIO = 3.0; 
	/**
	 * Distance at which distanceNegligible's distance score falls to 0.5, halving again with each
	 * further MAX_OFFSET.
	 */
	public static double MAX_OFFSET = 10;
	/**
	 * Angle, ten degrees, at which angleNegligible returns 0.5.
	 */
	public static double MAX_ANGULAR_OFFSET = Math.PI/18;	
	public static double OBSTRUCTION_SENSITIVITY = 0.15;

	
	/**
	 * Returns 0.5 raised to angle/MAX_ANGULAR_OFFSET: 1 at zero, 0.5 at PI/18, 0.25 at PI/9.
	 */
	public static double angleNegligible(double angle) {
		if (angle == 0.0)
			return 1.0;

		return Math.pow(Math.pow(0.5, 1/MAX_ANGULAR_OFFSET), angle);
	}
	
	/**
	 * Keeps the smaller of two scores: one halves every MAX_OFFSET of distance, the other grows
	 * toward 1 as objectSize/distance grows. Distance 10 with size 30 gives 0.5 and 1-0.5^1=0.5,
	 * so 0.5; distance 5 with size 30 gives about 0.707 and 0.75, so about 0.707.
	 */
	public static double distanceNegligible(double distance, double objectSize) {
		// Returns before objectSize/distance would divide by zero.
		if (distance == 0.0)
			return 1.0;

		double deltaThreshold = Math.pow(Math.pow(0.5, 1/MAX_OFFSET), distance);
		double sizeThreshold = 1-Math.pow(Math.pow(0.5, 1/SIZE_TO_OFFSET_RATIO), objectSize/distance);

		return Math.min(deltaThreshold, sizeThreshold);
	}

	
	/**
	 * Returns null when the subgraphs break the ring rules below, and throws FailureException when
	 * the walk finds no connection to follow.
	 */
	public static Polygon closedContour(DrawnObject object, ConnectsConstraint connectsConstraint, IntersectsConstraint intersectsConstraint) {
		// We make the assumptions that the polygon is non-self-intersecting, has no dangling edges 
		//  and is composed of segments. At least three primitives should all participate in strokes
		//  and form a ring of strokes. All these strokes should all be interconnected. In other words,
		//  Primitives should be connected in such a way that each stroke is associated with exactly
		//  one start connection and one end connection. Each connection should involve primitives
		//  that participate in the strokes that form the ring.    
		
		if (object.primitives().size() < 3)
			return null;

		// Restricted to this object's primitives, any intersection edge means crossing strokes, so
		// the shape is rejected.
		IntersectsConstraint intersectionGraph = (IntersectsConstraint) intersectsConstraint.subgraph(object.primitives());
		if (!intersectionGraph.constraintGraph().isEmpty())
			return null;

		ConnectsConstraint connectionGraph = (ConnectsConstraint) connectsConstraint.subgraph(object.primitives());
		
		// Verify that all elements are consistent with our assumptions.
		for (int i=0; i<object.primitives().size(); i++) {
			Primitive vertex = object.primitiveAt(i);
			
			if (!connectionGraph.constraintGraph().containsKey(vertex))
				return null;
			
			// Each stroke needs exactly two connection edges; the checks below reject it when both
			// edges match P1P1 or P1P2, or both match P2P1 or P2P2.
			ConstraintGraphEdgeList edges = connectionGraph.constraintGraph().getOutgoingEdges(vertex);
			if (edges.size() != 2)
				return null;
			
			ConstraintGraphEdge edge1 = (ConstraintGraphEdge) edges.elementAt(0);
			ConstraintGraphEdge edge2 = (ConstraintGraphEdge) edges.elementAt(1);

			if ((connectionGraph.P1P1(edge1) || connectionGraph.P1P2(edge1)) && (connectionGraph.P1P1(edge2) || connectionGraph.P1P2(edge2)))
				return null;
			if ((connectionGraph.P2P1(edge1) || connectionGraph.P2P2(edge1)) && (connectionGraph.P2P1(edge2) || connectionGraph.P2P2(edge2)))
				return null;
		}

		// Create a list of vertices following the ring.
		Polygon result = new Polygon ();
		// The walk starts at the first primitive, records its P2 then its P1, and leaves through
		// its P1 end.
		Primitive current = object.primitiveAt (0);

        Line currentStroke = (Line) object.geometricPartAt (current);
        // True while the walk leaves the current stroke from P1, selecting the P1P1 and P1P2
        // graphs; false selects the P2P1 and P2P2 graphs.
        boolean ongoingEdgeFromP1 = true;
        result.addPointDouble (currentStroke.x2, currentStroke.y2);
        result.addPointDouble (currentStroke.x1, currentStroke.y1);
        // Stops at primitive count plus one points: for three strokes, the first stroke's P2 and
        // P1 followed by the far ends of the next two strokes.
        while (result.npoints-1 != object.primitives().size()) {
        	if (ongoingEdgeFromP1) {
        		// A P1P1 match enters the next stroke at its P1, so it is left from P2 and the
        		// flag turns false; a P1P2 match enters at P2 and leaves from P1. Only the first
        		// outgoing edge is followed.
        		if (connectionGraph.graphConnectsP1P1().containsKey (current)) {
	        		ongoingEdgeFromP1 = false;
	        		current = ((ConstraintGraphEdge) connectionGraph.graphConnectsP1P1().getOutgoingEdges(current).firstElement()).endPrimitive();
        		}
        		else if (connectionGraph.graphConnectsP1P2().containsKey (current)) {
	        		ongoingEdgeFromP1 = true;
	        		current = ((ConstraintGraphEdge) connectionGraph.graphConnectsP1P2().getOutgoingEdges(current).firstElement()).endPrimitive();
        		}
        		else
        			throw new FailureException ("Sanity check failed");
	        }
        	else {
        		// Same rule from the P2 end: P2P1 enters at P1 and leaves from P2, P2P2 enters at
        		// P2 and leaves from P1.
        		if (connectionGraph.graphConnectsP2P1().containsKey (current)) {
	        		ongoingEdgeFromP1 = false;
	        		current = ((ConstraintGraphEdge) connectionGraph.graphConnectsP2P1().getOutgoingEdges(current).firstElement()).endPrimitive();
        		}
        		else if (connectionGraph.graphConnectsP2P2().containsKey (current)) {
	        		ongoingEdgeFromP1 = true;
	        		current = ((ConstraintGraphEdge) connectionGraph.graphConnectsP2P2().getOutgoingEdges(current).firstElement()).endPrimitive();
        		}
        		else
        			throw new FailureException ("Sanity check failed");
        	}
	        // The cast throws ClassCastException if a stroke's part is not a Line; the point
	        // recorded is the end the walk leaves from next.
	        currentStroke = (Line) object.geometricPartAt (current);
			if (ongoingEdgeFromP1)
	            result.addPointDouble (currentStroke.x1, currentStroke.y1);
			else
	            result.addPointDouble (currentStroke.x2, currentStroke.y2);
        }
        
        return result;
	}

	/**
	 * Piecewise-linear peak: 1 at maxX, medY at maxX±smallWidth, 0 at maxX±largeWidth and beyond.
	 * With maxX=PI/2, smallWidth=PI/6, largeWidth=PI/3, medY=0.5, value PI/3 gives 0.5 and PI/4
	 * gives 0.25.
	 */
	public static double twoSlopeRoofFunction(double value, double smallWidth, double largeWidth, double maxX, double medY) throws InvalidParameterException {
		if ((medY<0) || (medY>1))
			throw new InvalidParameterException ();

		// We assume that largeWidth > smallWidth.

		// The part of the function that grows linearly between 0 and medY.
		if ((value < maxX-smallWidth) && (value > maxX-largeWidth)) {
			double slope = medY/(largeWidth-smallWidth);
			// The intercept makes this piece 0 at maxX-largeWidth and medY at maxX-smallWidth,
			// meeting the next piece.
			return value*slope+medY-(maxX-smallWidth)*slope;
		}

		// The part of the function that grows linearly between medY and 1.
		if ((value < maxX) && (value >= maxX-smallWidth)) {
			double slope = (1.0-medY)/(smallWidth);
			return value*slope+1-maxX*slope;
		}

		// maxX itself falls outside the strict bounds of the pieces on either side, so it is
		// handled here.
		if (value == maxX)
			return 1.;
		
		// The part of the function that shrinks linearly between 1 and medY.
		if ((value > maxX) && (value <= maxX+smallWidth)) {
			double slope = (medY-1.0)/(smallWidth);
			return value*slope+medY-(maxX+smallWidth)*slope;
		}

		// The part of the function that shrinks linearly between medY and 0.
		if ((value < maxX+largeWidth) && (value > maxX+smallWidth)) {
			double slope = -medY/(largeWidth-smallWidth);
			// The intercept makes this piece 0 at maxX+largeWidth and medY at maxX+smallWidth.
			return value*slope+0-(maxX+largeWidth)*slope;
		}

		// Outside the roof.
		return 0.;
	}

	/**
	 * One global switch for every debug call; when false, messages are dropped.
	 */
	public static boolean DEBUG_MODE = false;
 
	public static void debug (String txt) {
		if (DEBUG_MODE)
			System.err.println (txt) ;
	}

	public static double roundToPrecision (double value, int precision) {
		// Scales by 10^precision, rounds with Math.rint, which sends ties to even, then scales
		// back: 0.125 at precision 2 becomes 12.5, then 12, then 0.12.
		return Math.rint (value*Math.pow (10, precision))/Math.pow (10, precision); 
	}
	
	public static double parallelity (Line l1, Line l2) {
		double x = Math.abs(l1.getAngle() - l2.getAngle());
		// diff is PI/2 when the angles differ by 0 or PI, which the first roof scores 1; a
		// difference of PI/6 leaves diff PI/3, one smallWidth off the peak, so 0.5. The second
		// roof peaks at diff 3PI/2, a difference of 2PI.
		double diff = Math.abs(x-Math.PI/2); 
		double maxAngleError = Math.PI/6;
		
		double conf1 = twoSlopeRoofFunction(diff, maxAngleError, maxAngleError*2, Math.PI/2, 0.5); 
		double conf2 = twoSlopeRoofFunction(diff, maxAngleError, maxAngleError*2, 3*Math.PI/2, 0.5);
		return (conf1 >= conf2) ? conf1 : conf2;
	}

	/**
	 * Finds the most parallel flattened segment, then the most parallel one far from it on the
	 * ring, and returns whichever lies nearer to l.
	 */
	public static Line parallelSegment (Line l, Ellipse e) { 
		GeometricObjectList lines = ellipseApproximation (e);
		
		// Calculate the most parallel segment.
		int i1 =-1;
		double maxParallel=0.0;
        double minDist1 = Double.POSITIVE_INFINITY;
		for (int i=0; i < lines.size(); i++) {
			double parallel = parallelity (l, ((Line) lines.elementAt(i)));
			if (parallel > maxParallel) {
				i1 = i;
				maxParallel = parallel;
				minDist1 = minLineDistance (l, (Line) lines.elementAt(i));
			}
		}

		// Calculate the next most parallel segment,
		//  this segment must be farther than one third of the segments.
        int i2 = -1;
		maxParallel=0.0;
        double minDist2 = Double.POSITIVE_INFINITY;
		for (int i=0; i < lines.size(); i++) {
			double parallel = parallelity (l, ((Line) lines.elementAt(i)));
			// An index gap above a third of the segment count keeps the second candidate away from
			// the first one's neighbours.
			if (parallel > maxParallel && Math.abs(i-i1) > lines.size() / 3.0) {
				i2 = i;
				maxParallel = parallel;
				minDist2 = minLineDistance (l, (Line) lines.elementAt(i));
			}
		}

		// If no segment qualifies in the second pass, minDist2 stays infinite, so the first
		// candidate wins.
		return minDist1 < minDist2 ? (Line) lines.elementAt (i1) : (Line) lines.elementAt (i2);
	}
	
	/**
	 * Chains eight segments, each ending where the next starts, through the four axis extremes and
	 * the four points at a parametric angle of 45 degrees, b/√2 and a/√2 from the center.
	 */
	public static Line[] eightLineEllipseApproximation (Ellipse e) {
		double a = e.height/2;
		double b = e.width/2;
		double sqrt2 = Math.sqrt(2.); 
		
		// Generates an eight line approximation of the ellipse.
		Line[] line = new Line[8];
		line[0] = new Line (e.x+b, e.y+2*a, b/sqrt2+e.getCenterX(), a/sqrt2+e.getCenterY());
		line[1] = new Line (b/sqrt2+e.getCenterX(), a/sqrt2+e.getCenterY(), e.x+2*b, e.y+a);
		
		line[2] = new Line (e.x+2*b, e.y+a, b/sqrt2+e.getCenterX(), -a/sqrt2+e.getCenterY());
		line[3] = new Line (b/sqrt2+e.getCenterX(), -a/sqrt2+e.getCenterY(), e.x+b, e.y);
		
		line[4] = new Line (e.x+b, e.y, -b/sqrt2+e.getCenterX(), -a/sqrt2+e.getCenterY());
		line[5] = new Line (-b/sqrt2+e.getCenterX(), -a/sqrt2+e.getCenterY(), e.x, e.y+a);
		
		line[6] = new Line (e.x, e.y+a, -b/sqrt2+e.getCenterX(), a/sqrt2+e.getCenterY());
		line[7] = new Line (-b/sqrt2+e.getCenterX(), a/sqrt2+e.getCenterY(), e.x+b, e.y+2*a);
		
		return line;
	}
	

	public static GeometricObjectList ellipseApproximation (Ellipse e) {
		GeometricObjectList list = new GeometricObjectList ();
		// Flattens the ellipse path with flatness 2 and at most two subdivision levels; the first
		// segment read is the move-to that gives the start point.
		FlatteningPathIterator pi = new FlatteningPathIterator (e.getPathIterator (null, 2.), 2., 2);
		double[] coords = new double[6];

		int type = pi.currentSegment (coords);
		pi.next ();
      Point previousPoint = new Point((int) coords[0],  (int) coords[1]);		
		while (!pi.isDone()) {
			type = pi.currentSegment (coords);
			pi.next ();
			// Skip the segment that closes the path.
			if (type != java.awt.geom.PathIterator.SEG_CLOSE)
				list.addElement (new Line (previousPoint.x, previousPoint.y, coords[0], coords[1]));
			// The next start is truncated to int, so each segment ends at exact coordinates but
			// starts at the truncated previous ones.
			previousPoint.x = (int) coords[0];
			previousPoint.y = (int) coords[1];
		}

		return list;
	}
	
	// Finds the minimum distance between two primitives using point to 
	// segment distance. Doesn't try to take into account the minimum 
	// distance between curves.
	public static double minDistance (GeometricObject o1, GeometricObject o2) {
		// Ellipses are reduced to their horizontal and vertical axes, so the result is a distance
		// to that cross, not to the curve. Rectangles, which size accepts, throw here.
		if (o1 instanceof Line && o2 instanceof Line)
			return minLineDistance ((Line) o1, (Line) o2);
	   else if (o1 instanceof Line && o2 instanceof Ellipse) {
	   	Ellipse e = (Ellipse) o2;
	   	Line l = (Line) o1;
	
	   	if (ellipseIntersectsLine (e, l))
	   		return 0.;

	   	return Math.min(minLineDistance (l, e.getHorizontalAxis()), minLineDistance (l, e.getVerticalAxis()));
	   }
	   else if (o1 instanceof Ellipse && o2 instanceof Line) {
	   	Ellipse e = (Ellipse) o1;
	   	Line l = (Line) o2;

	   	if (ellipseIntersectsLine (e, l))
	   		return 0.;
	   	
	   	return Math.min(minLineDistance (l, e.getHorizontalAxis()), minLineDistance (l, e.getVerticalAxis()));
	   }
	   else if (o1 instanceof Ellipse && o2 instanceof Ellipse) {
	   	Ellipse e1 = (Ellipse) o1;
	   	Ellipse e2 = (Ellipse) o2;
	   		   	
	   	// Zero when either ellipse, by ellipseIntersectsLine, meets one of the other's axes;
	   	// otherwise the smallest of the four axis-to-axis distances.
	   	if (ellipseIntersectsLine (e1, e2.getHorizontalAxis()) ||
	   		 ellipseIntersectsLine (e1, e2.getVerticalAxis()) ||
	   		 ellipseIntersectsLine (e2, e1.getHorizontalAxis()) ||
	   		 ellipseIntersectsLine (e2, e1.getVerticalAxis()))
	   		return 0.;
	   	
	   	double d1 = minLineDistance (e1.getHorizontalAxis(), e2.getHorizontalAxis());
	   	double d2 = minLineDistance (e1.getHorizontalAxis(), e2.getVerticalAxis());
	   	double d3 = minLineDistance (e1.getVerticalAxis(), e2.getHorizontalAxis());
	   	double d4 = minLineDistance (e1.getVerticalAxis(), e2.getVerticalAxis());
	   	
	   	return Math.min(Math.min(Math.min(d1, d2), d3), d4); 
	   }
	   else 
	   	throw new FailureException ("Primitive of this type is unsupported");	
	}
	
	private static boolean ellipseIntersectsLine (Ellipse e, Line l) {
		// Counts as intersecting only when an endpoint lies inside e or the line crosses one of
		// e's axes.
		if (e.contains (l.x1, l.y1) || e.contains (l.x2, l.y2))
			return true;
		else if (l.intersectsLine (e.getHorizontalAxis()) ||
			      l.intersectsLine (e.getVerticalAxis()))
			return true;

		return false;
	}

	// Returns the size of an object, this is heavily dependant on the type of the object not its shape.
	// For an ellipse or rectangle the size is its larger dimension, for a Line it is its length.
	public static double size (GeometricObject go) {
		if (go instanceof Line) {
			return ((Line) go).length();
		}
		else if (go instanceof Ellipse) {
			Ellipse e = (Ellipse) go;
			return Math.max (e.height, e.width);
		}
		else if (go instanceof Rectangle) {
			Rectangle r = (Rectangle) go;
			return Math.max (r.getHeight(), r.getWidth());
		}
		else 
		   throw new FailureException ("Primitive of this type is unsupported");
	}

	public static double minLineDistance (Line l1, Line l2) {
		// For segments that do not cross, the closest pair always includes an endpoint of one of
		// them, so four endpoint-to-segment distances suffice.
		if (l1.intersectsLine (l2))
			return 0.;
		
		// Compute the minimum of four point to segment distances.
		double d1 = l1.ptSegDist (l2.getP1());
		double d2 = l1.ptSegDist (l2.getP2());
		double d3 = l2.ptSegDist (l1.getP1());
		double d4 = l2.ptSegDist (l1.getP2());

		return Math.min(Math.min(Math.min(d1, d2), d3), d4); 
	}

	/**
	 * Takes the line's y at p.x and returns true when p.y is smaller, which is above when y grows
	 * downward; line (0,0)-(10,10) with point (5,2) gives 2 < 5, so true. A point on the line
	 * gives false.
	 */
	public static boolean aboveLine (Point p, Line l) {
		// Vertical line.
		if (l.x1 == l.x2) {
			return false;
		}
		
		double slope = (l.y2-l.y1)/(l.x2-l.x1);
		double intercept = l.y1-slope*l.x1;
		
		if (p.y < slope*p.x + intercept)
			return true;

		return false;
	}	
	
	/**
	 * Mirror of aboveLine: true when p.y exceeds the line's y at p.x.
	 */
	public static boolean belowLine (Point p, Line l) {
		// Vertical line.
		if (l.x1 == l.x2) {
			return false;
		}
		
		double slope = (l.y2-l.y1)/(l.x2-l.x1);
		double intercept = l.y1-slope*l.x1;
		
		if (p.y > slope*p.x + intercept)
			return true;

		return false;
	}
	
	/**
	 * Solves the line for x as a function of y; line (0,0)-(10,10) with point (8,2) puts x at 2 on
	 * the line, 8 > 2, so true.
	 */
	public static boolean rightOfLine (Point p, Line l) {
		// horizontal line.
		if (l.y1 == l.y2) {
			return false;
		}
		
		double slope = (l.x2-l.x1)/(l.y2-l.y1);
		double intercept = l.x1-slope*l.y1;
		
		if (p.x > slope*p.y + intercept)
			return true;

		return false;
	}

	/**
	 * Mirror of rightOfLine: true when p.x is less than the line's x at p.y.
	 */
	public static boolean leftOfLine (Point p, Line l) {
		// horizontal line.
		if (l.y1 == l.y2) {
			return false;
		}
		
		double slope = (l.x2-l.x1)/(l.y2-l.y1);
		double intercept = l.x1-slope*l.y1;
		
		if (p.x < slope*p.y + intercept)
			return true;

		return false;
	}
	
	/**
	 * Rotating about the line's center by the negated angle makes newY each point's signed offset
	 * across the line; both must be strictly nonzero with the same sign, so a point on the line
	 * gives false.
	 */
	public static boolean sameSide (Line line, Point p1, Point p2) {
		double angle = -(line.getAngle());
		double newY1 = (p1.x - line.center().x)*Math.sin(angle) + (p1.y - line.center().y)*Math.cos(angle);
		double newY2 = (p2.x - line.center().x)*Math.sin(angle) + (p2.y - line.center().y)*Math.cos(angle);

		if ((newY1 > 0 && newY2 > 0) || (newY1 < 0 && newY2 < 0))
			return true;
		
		 return false;
	}


	/**
	 * Logistic curve with steepness a and midpoint b: 0.5 at x=b, and with a=1, x=b+ln 3 gives
	 * 0.75.
	 */
	public static double sigmoid (double a, double x, double b) {
		return 1/(1+Math.exp(-a*(x-b)));
	}
	
	/**
	 * Projects p onto the nearest approximating segment; ties keep the earlier segment, since only
	 * a strictly smaller distance replaces it.
	 */
	public static Point closestPoint (Ellipse e, Point p) {
		// Generate the lines approximating the ellipse.
		GeometricObjectList lines = ellipseApproximation (e);
		
		// Find the line this point is closest to.
		int index = 0;
		double minError = ((Line)lines.firstElement()).ptSegDist(p);
		for (int i=1; i < lines.size(); i++) {
			double dist = ((Line)lines.elementAt(i)).ptSegDist(p);
			if (dist < minError) {
				minError = dist;
				index = i;
			}
		}

		Point closestPoint = closestPoint ((Line) lines.elementAt (index), p);
		
		return closestPoint;
	}

	/**
	 * Returns 0, 1, 3 or 2 for the top, bottom, right or left extreme when its score reaches 0.5,
	 * earlier checks winning ties; otherwise 4, 6, 7 or 5 for the top-right, right-bottom,
	 * left-bottom or left-top pair with the least summed distance. With size 30, p 10 from the top
	 * scores 0.5.
	 */
	public static int closestPointType (Ellipse e, Point p) {
		int type = 0;
		double best = distanceNegligible  (p.distance (e.top()), size (e));
		
		double next = distanceNegligible (p.distance (e.bottom()), size (e));
		if (next > best) {
			type = 1;
			best = next;
		}
		
		next = distanceNegligible (p.distance (e.right()), size (e));
		if (next > best) {
			type = 3;
			best = next;
		}
		
		next = distanceNegligible (p.distance (e.left()), size (e));
		if (next > best) {
			type = 2;
			best = next;
		}
		
		if (best >= 0.5)
			return type;

		type = 4;
		best = p.distance (e.top()) + p.distance (e.right());
		
		next = p.distance (e.right()) + p.distance (e.bottom());
		if (next < best) {
			type = 6;
			best = next;
		}
		
		next = p.distance (e.left()) + p.distance (e.bottom());
		if (next < best) {
			type = 7;
			best = next;
		}
		
		next = p.distance (e.left()) + p.distance (e.top());
		if (next < best) {
			type = 5;
			best = next;
		}
		
		return type;
	}
	
	/**
	 * Rotates the segment and p about its center by the negated angle so the segment runs along x,
	 * clamps p's rotated x to the segment's span, then rotates back, truncating to int.
	 */
	public static Point closestPoint (Line line, Point p) {
		double angle = -line.getAngle();
		double newLX1 = (line.x1-line.center().x)*Math.cos(angle) - (line.y1-line.center().y)*Math.sin(angle);
		double newLX2 = (line.x2-line.center().x)*Math.cos(angle) - (line.y2-line.center().y)*Math.sin(angle);
		double newX = (p.x-line.center().x)*Math.cos(angle) - (p.y-line.center().y)*Math.sin(angle);
		
		double x;
		
		if (newX < Math.min(newLX1, newLX2))
			x = Math.min(newLX1, newLX2);
		else if (newX > Math.max(newLX1, newLX2))
			x = Math.max(newLX1, newLX2);
		else x = newX;

		return new Point ((int) (x*Math.cos(-angle) + line.center().x), (int) (x*Math.sin(-angle) + line.center().y));
	}

	/**
	 * Exact coordinate equality with no tolerance, as in isHorizontal.
	 */
	public static boolean isVertical (Line line) {
		if (line.x1 == line.x2) {
			return true;
		}
		return false;
	}
	
	public static boolean isHorizontal (Line line) {
		if (line.y1 == line.y2) {
			return true;
		}
		return false;
	}
	
	public static boolean onSameAxis (Line l1, Line l2) {
		// && binds tighter than ||, so this means both vertical or both horizontal.
		if (isVertical(l1) && isVertical(l2) || isHorizontal(l1) && isHorizontal(l2))
			return true;
		
		return false;
	}
}
