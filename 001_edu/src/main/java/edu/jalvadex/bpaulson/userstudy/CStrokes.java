/*
 * Wraps a multi-stroke symbol as a Classifiable sample with a numeric feature vector.
 * calculateFeatures appends the length ratio and then the midpoint distance. It must run before
 * getFeatures or compareFeatures: until then the vector is empty and any comparison returns 0.
 * Running it twice appends the features again. The feature helpers read only strokes 0 and 1, so a
 * sample with fewer than two strokes throws IndexOutOfBoundsException.
 */
package edu.jalvadex.bpaulson.userstudy;

import edu.jalvadex.bpaulson.linclassifier.Classifiable;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.util.ArrayList;
import java.util.List;

public class CStrokes extends ArrayList<TStroke> implements Classifiable {

	private static final long serialVersionUID = 3479835996301273601L;

	private ArrayList<Double> features;
	
	public CStrokes(ArrayList<TStroke> sList)
	{
		super();
		this.features = new ArrayList<Double>();
		for(TStroke s : sList)
		{
			this.add(s);
		}
	}
	
	public void calculateFeatures()
	{
		//calculate feature set
		features.add(ratioStrokeLengths());
		// Order matters because compareFeatures pairs features by index.
		features.add(disBetweenMidPts());
	}
	
	public List<Double> getFeatures()
	{
		return features;
	}
	
	public int numFeatures()
	{
		return features.size();
	}
	
	/**
	 * Sum of absolute feature differences; for example, (0.5, 10) against (0.8, 4) gives 0.3 + 6 =
	 * 6.3. The loop runs over this object's size, so c must be a CStrokes with at least as many
	 * features.
	 */
	public double compareFeatures(Classifiable c)
	{
		double err = 0;
		//assume the feature sets are of that equal size
		CStrokes s = (CStrokes)c;
		for(int i = 0; i < features.size(); i++)
		{
			err += Math.abs(s.getFeatures().get(i) - features.get(i));
		}
		
		return err;
	}
	
	private double disBetweenMidPts()
	{
		TStroke s1 = this.get(0);
		TStroke s2 = this.get(1);
		
		// The midpoint of each stroke's two endpoints, not of its drawn path.
		TPoint mid1 = midPt(s1.getFirstPoint(), s1.getLastPoint());
		TPoint mid2 = midPt(s2.getFirstPoint(), s2.getLastPoint());
		
		return mid1.distance(mid2);
	}
	
	private double sumOfStrokeLengths()
	{
		TStroke s1 = this.get(0);
		TStroke s2 = this.get(1);
		
		double l1 = s1.getLength();
		double l2 = s2.getLength();
		
		return l1 + l2;
	}

	/**
	 * Assumes that the children only use two stroke symbols.
	 * @return the shorter stroke length divided by the longer one
	 */
	private double ratioStrokeLengths()
	{
		TStroke s1 = this.get(0);
		TStroke s2 = this.get(1);
		
		double l1 = s1.getLength();
		double l2 = s2.getLength();
		
		// Always at most 1; lengths 30 and 60 give 0.5. Two zero-length strokes give 0/0, which is
		// NaN.
		if (l1 > l2)
			return l2 / l1;
		else
			return l1 / l2;
	}
	
	private double slopeDiff()
	{
		TStroke s1 = this.get(0);
		TStroke s2 = this.get(1);
		
		//grab slopes
		double sl1 = getSlope(s1);
		double sl2 = getSlope(s2);
		
		return Math.abs(sl1 - sl2);
	}
	
	private double angleDiff()
	{
		TStroke s1 = this.get(0);
		TStroke s2 = this.get(1);
		
		//grab angles
		double angle1 = getAngleInDegreesUndirected(s1);
		double angle2 = getAngleInDegreesUndirected(s2);
		
		//cut the difference down to at most 180 degrees
		double diff = Math.abs(angle1 - angle2);
		while (diff > 180)
			diff = diff - 180;
		
		return diff;
	}
	
	
	private TPoint midPt(TPoint p1, TPoint p2)
	{
		double x = (p1.getX() + p2.getX()) / 2.0;
		double y = (p1.getY() + p2.getY()) / 2.0;
		
		return new TPoint(x, y);
	}
	
	private double getSlope(TStroke s)
	{
		// A vertical stroke divides by zero, giving an infinite or NaN slope.
		return (s.getLastPoint().getY() - s.getFirstPoint().getY()) / 
				(s.getLastPoint().getX() - s.getFirstPoint().getX());
	}
	
	private double getAngleInDegrees(TStroke s)
	{
		// Subtracting from 360 reverses the rotation sense; an atan2 of π/2 becomes 270. The loops
		// then bring the value into [0, 360).
		double angle = 360 - ((getAngleInRadians(s) * 180) / Math.PI);
		while (angle < 0)
			angle += 360;
		while (angle >= 360)
			angle -= 360;
		return angle;
	}

	private double getAngleInRadians(TStroke s)
	{
		return Math.atan2(s.getLastPoint().getY() - s.getFirstPoint().getY(), s.getLastPoint().getX() - s.getFirstPoint().getX());
	}
	
	private double getAngleInDegreesUndirected(TStroke s)
	{
		// Folding modulo 180 makes opposite directions equal: π/2 gives 270 and then 90, while
		// -π/2 gives 450, then 270, then 90.
		double angle = 360 - ((getAngleInRadians(s) * 180) / Math.PI);
		while (angle < 0)
			angle += 180;
		while (angle >= 180)
			angle -= 180;
		return angle;
	}
}
