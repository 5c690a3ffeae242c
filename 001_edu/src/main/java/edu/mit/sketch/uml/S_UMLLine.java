/*
 * Provides static line geometry in slope-intercept form: slopes, intercepts, side-of-line tests
 * with an error margin, segment intersection, crossing counts between point lists and stroke
 * lists, and the signed angle between two direction vectors. The two-point entry points reduce to
 * getSlope and getB, and the side tests and intersection work from the resulting m and b. Results
 * for vertical segments rest on the run of 1 that getSlope substitutes.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.util.List;

public class S_UMLLine
{
	public static double getSlope(double x1, double y1, double x2, double y2)
	{
		// A vertical segment is given a run of 1, so (0, 0) to (0, 5) yields slope 5 instead of
		// dividing by zero; only the local copy of x2 changes.
		if (x2 == x1) {x2+=1;}
		return (y2 - y1) / (x2 - x1);
	}
	public static double getSlope(Line l)
	{
		return getSlope(l.getX1(), l.getY1(), l.getX2(), l.getY2());
	}
	public static double getSlope(Point p1, Point p2)
	{
		
		return getSlope(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}
	
	public static double getB(double x, double y, double m)
	{
		// Intercept b of y = m x + b through the point: (2, 7) with m = 3 gives 1.
		return y - (m * x);
	}
	public static double getB(Point p, double m)
	{
		return getB(p.getX(), p.getY(), m);
	}
	
	public static boolean aboveLine(Line l, Point p, double error)
	{
		double m = getSlope(l.getX1(), l.getY1(), l.getX2(), l.getY2());
		return aboveLine(p, m, getB(l.getX1(), l.getY1(), m), error);
	}
	public static boolean belowLine(Line l, Point p, double error)
	{
		double m = getSlope(l.getX1(), l.getY1(), l.getX2(), l.getY2());
		return belowLine(p, m, getB(l.getX1(), l.getY1(), m), error);
	}
	public static boolean rightOfLine(Line l, Point p, double error)
	{
		double m = getSlope(l.getX1(), l.getY1(), l.getX2(), l.getY2());
		return rightOfLine(p, m, getB(l.getX1(), l.getY1(), m), error);
	}
	public static boolean leftOfLine(Line l, Point p, double error)
	{
		double m = getSlope(l.getX1(), l.getY1(), l.getX2(), l.getY2());
		return leftOfLine(p, m, getB(l.getX1(), l.getY1(), m), error);
	}
	
	
	public static boolean aboveLine(double x, double y, double m, double b, double error)
	{
		// Both the above and below tests compare against the line lowered by error, so with m = 1,
		// b = 0 and error = 2 the point (3, 2) counts as above but not below.
		if (y > ((m * x) + b - error))
			{return true;}
		else 
			{return false;}
	}
	public static boolean aboveLine(Point p, double m, double b, double error)
	{
		return aboveLine(p.getX(), p.getY(), m, b, error);
	}
	public static boolean belowLine(double x, double y, double m, double b, double error)
	{
		if (y < ((m * x) + b - error))
			{return true;}
		else 
			{return false;}
	}
	public static boolean belowLine(Point p, double m, double b, double error)
	{
		return belowLine(p.getX(), p.getY(), m, b, error);
	}
	
	public static boolean leftOfLine(double x, double y, double m, double b, double error)
	{
		// Solves the line for x at this y, shifted by error; with m = 0 the divisor is zero,
		// giving an infinite bound or NaN, and NaN makes both left and right false.
		if (x < ((y - b - error) / m ))
			{return true;}
		else 
			{return false;}
	}
	public static boolean leftOfLine(Point p, double m, double b, double error)
	{
		return leftOfLine(p.getX(), p.getY(), m, b, error);
	}
	
	public static boolean rightOfLine(double x, double y, double m, double b, double error)
	{
		if (x > ((y - b - error) / m ))
			{return true;}
		else 
			{return false;}
	}
	public static boolean rightOfLine(Point p, double m, double b, double error)
	{
		return rightOfLine(p.getX(), p.getY(), m, b, error);
	}
	


	public static Point getIntersectingPoint(Point start1, Point end1, Point start2, Point end2)
	{
		double m1 = S_UMLLine.getSlope(start1, end1);
		double m2 =  S_UMLLine.getSlope(start2, end2);
		double b1 =  S_UMLLine.getB(start1, m1);
		double b2 =  S_UMLLine.getB(start2, m2);
		

		// Setting m1 x + b1 equal to m2 x + b2: segments (0, 0)-(4, 4) and (0, 4)-(4, 0) give m =
		// 1, b = 0 and m = -1, b = 4, so x = 2 and y = 2; equal slopes divide by zero.
		double x = (b2 - b1) / (m1 - m2);
		double y = (m1 * x) + b1;

		return new Point((int)x,  (int)y);
	}

	public static boolean isIntersecting(Point start1, Point end1, Point start2, Point end2)
	{
		Point intersect = S_UMLLine.getIntersectingPoint(start1, end1, start2, end2);
		
		// The crossing of the infinite lines counts only if it lies within both segments' x and y
		// ranges; the bounds are inclusive, so touching an endpoint counts.
		if ((intersect.x < start1.x) && (intersect.x < end1.x))
			{return false;}
		if ((intersect.x < start2.x) && (intersect.x < end2.x))
			{return false;}
		if ((intersect.x > start1.x) && (intersect.x > end1.x))
			{return false;}
		if ((intersect.x > start2.x) && (intersect.x > end2.x))
			{return false;}
		if ((intersect.y < start1.y) && (intersect.y < end1.y))
			{return false;}
		if ((intersect.y < start2.y) && (intersect.y < end2.y))
			{return false;}
		if ((intersect.y > start1.y) && (intersect.y > end1.y))
			{return false;}
		if ((intersect.y > start2.y) && (intersect.y > end2.y))
			{return false;}
		
		return true;
	}

	public static boolean isIntersecting(List<Point> PointVector1, List<Point> PointVector2)
	{
		if (countIntersectingPointVector(PointVector1, PointVector2) > 0)
		{
			return true;
		}
		return false;
	}
	
	public static int countIntersectingPointVector(List<Point> PointVector1, List<Point> PointVector2)
	{
		int total = 0;
		// Each consecutive pair of points forms a segment, and every segment of one list is tested
		// against every segment of the other; a list with fewer than two points gives 0.
		for (int i = 0; i < (PointVector1.size()-1); i++)
		{
			Point start1 = PointVector1.get(i);
			Point end1 = PointVector1.get(i+1);
			for (int j = 0; j < (PointVector2.size()-1); j++)
			{
				Point start2 = PointVector2.get(j);
				Point end2 = PointVector2.get(j+1);
				if (S_UMLLine.isIntersecting(start1, end1, start2, end2)){
					total++; }
			}
		}
		return total;
	}	
	
	public static int countIntersectingStrokeVector(List<Stroke> strokes1, List<Stroke> strokes2)
	{
		int total = 0;
		for (int i = 0; i < strokes1.size(); i++)
		{
			Stroke stroke1 = strokes1.get(i);
			for (int j = 0; j < strokes2.size(); j++)
			{
				Stroke stroke2 = strokes2.get(j);
				int newtotal = countIntersectingPointVector(stroke1.getPointVector(), 
						stroke2.getPointVector());
				total += newtotal;
				
				// Any stroke pair with no crossings makes the whole result 0, so a non-zero total
				// needs every pair to cross; pair counts of 3 and 0 return 0.
				if (newtotal == 0) {return 0;}
			}
		}
		return total;
		
	}

	//l1p1 = used to create first line with l1p2
	// l2p1 = second line point one
	public static double computeAngle( Point l1p1, Point l1p2, Point l2p1, Point l2p2)
	{
	  //translate all stuff such that l1p1 is the origin
	  Point p1 = translateToOrigin( l1p1, l1p2 );
	  Point p2 = translateToOrigin( l2p1, l2p2 );
	  //compute the angle between the 2 lines
	  double teta = Math.atan2( ( p1.x * p2.y - p1.y * p2.x ), ( p1.x * p2.x  + p1.y * p2.y ) );
	  return teta;
	}

	private static Point translateToOrigin(Point p1, Point p2)
	{
	  //translate the given pair of points by -p1
	  return new Point( p2.x - p1.x, p2.y - p1.y );
	}

}
