/*
 * Derives a list of spatial-relation facts as strings of the form "relation name [name2]" for the
 * named parts of a collection of drawn shapes. getAll reads every accessible part name once. It
 * emits an orientation fact for each line-like part. For each unordered pair of unrelated parts it
 * emits distance/topology, x-location, y-location, size and angle facts from the static
 * classifiers below. The static generated flag is read by the classifiers on every call and
 * switches the angle and coincidence tolerances to tighter fixed values, so it must be set before
 * getAll runs.
 */
package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.constraints.JFConstraint;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class FindTrueConstraints
{
	/**
	 * Process-wide switch read by getAngle and getDistance; while true the angle tolerance drops
	 * from 10 to 1 and the coincidence threshold is forced to 2.0.
	 */
	private static boolean m_generated = false;
	/**
	 * Wraps the shape's components in a fresh collection and delegates to the collection overload.
	 * A null component is still added after the warning is printed.
	 */
	public static List<String> getAll(DrawnShape newShape)
	{
		ShapeCollection shapes = new ShapeCollection();
		for(DrawnShape s : newShape.getComponents())
		{
			shapes.add(s);
			if (s == null)
				System.out.println("Adding a null shape!");
		}
		return getAll(shapes);
	}
	
	/**
	 * Appends "o end" (the relation followed by its argument names) and silently skips classifiers
	 * that returned null. The boolean result is ignored by every caller here.
	 */
	private static boolean add(String o, List<String> s, String end) { if (o==null) return false; else return s.add(o+" "+end); }
	
	public static List<String> getAll(ShapeCollection shapes)
	{
		// Smallest non-zero bounding-box diagonal among the shapes. It stays 0 if every shape has
		// zero width and height. It scales the coincidence and near thresholds in getDistance.
		double smallestShape = 0;
		for(DrawnShape shape : shapes.getShapes())
		{
			double size = Math.sqrt(Math.pow(shape.getProp("width"),2) + Math.pow(shape.getProp("height"),2));
			if (size > 0 && (smallestShape == 0 || size < smallestShape)) smallestShape = size;
		}
		List<String> constraints = new ArrayList<String>();
		// A TreeSet gives a sorted, duplicate-free order, so the pair loops below visit names
		// deterministically.
		TreeSet<String> accessible = new TreeSet<String>(shapes.getAccessibleShapeNames(1));
		
		for(String name : accessible)
		{
			DrawnShape shape = shapes.get(name);
			
			add(getOrientation(shape),constraints,name);
			
			for(String name2 : accessible)
			{
				// Skips a part paired with itself or with its own sub-part (e.g. "line1" with
				// "line1.p1"). Any name that is a textual prefix of the other is also skipped.
				if (name.startsWith(name2) || name2.startsWith(name)) continue;
				DrawnShape shape2 = shapes.get(name2);
				// In the skip test below, && binds tighter than ||. A pair is dropped either when
				// both names share a parent and one is an endpoint, or when name sorts at or
				// before name2. Each unordered pair is therefore handled once, with the
				// later-sorting name first.
				String args = name + " " + name2;

				//prevent both (axis a (axis b)) and (axis b (axis a))
				if (name.indexOf(".") != -1 && name2.indexOf(".") != -1 &&
						name.substring(0,name.lastIndexOf(".")).equals(name2.substring(0,name2.lastIndexOf("."))) &&
						(name.endsWith("p1") || name.endsWith("p2") || name2.endsWith("p1") || name2.endsWith("p2"))
						|| name.compareTo(name2)<=0) continue;
				
				String distance = getDistance(shape,shape2, smallestShape);
				add(distance,constraints,args);
				
				String xloc = getXLocation(shape,shape2);
				String yloc = getYLocation(shape,shape2);

				//hack to clean up different representations
				if (distance != null && distance.startsWith("connected"))
				{
					// When the topology says the two parts touch end to end, a strict side
					// relation is relabelled as its overlap variant, so a connected pair never
					// also reads as fully separate.
					if (yloc.equals("above")) yloc = "overlapAbove";
					if (yloc.equals("below")) yloc = "overlapBelow";
					if (xloc.equals("leftOf")) xloc = "overlapLeftOf";
					if (xloc.equals("rightOf")) xloc = "overlapRightOf";
				}
				
				add(xloc,constraints,args);
				
				add(yloc,constraints,args);
				
				add(getSize(shape,shape2),constraints,args);
				
				add(getAngle(shape,shape2),constraints,args);
				
				for(String name3 : accessible)
				{
					DrawnShape shape3 = shapes.get(name3);
					args +=" " + name3;
					
					if (name3.indexOf(".") >= 0 && name.indexOf(".") >= 0 && name2.indexOf(".") >=0 && 
								!name.substring(0,name.lastIndexOf(".")).equals(name3.substring(0,name3.lastIndexOf(".")))
								&& !name2.substring(0,name2.lastIndexOf(".")).equals(name3.substring(0,name3.lastIndexOf(".")))
								&& !name.substring(0,name.lastIndexOf(".")).equals(name2.substring(0,name2.lastIndexOf("."))))
						;
				}
			}
		}
		
		// Only a two-line input is reordered: by category (orientation of line1, orientation of
		// line2, x, y, length, topology, angle) and, inside each category, by the order of that
		// category's array. A constraint matching no listed prefix, such as "onTop" or a "meets_"
		// result, is not copied into the result.
		if (shapes.size()==2 && shapes.get(0).isOfType("Line") && shapes.get(1).isOfType("Line"))
		{
			DrawnShape line1 = shapes.get(0);
			DrawnShape line2 = shapes.get(1);

			//sort the constraints for consistency
			List<String> sorted = new ArrayList<String>();
			
			// Orientation facts carry a single argument, so endsWith on the line's name separates
			// line1's orientation from line2's.
			for(String o : orientationString)
				for(String c : constraints) { if (c.startsWith(o) && c.endsWith(line1.getName()))	sorted.add(c); }
				
			for(String o : orientationString)
				for(String c : constraints) { if (c.startsWith(o) && c.endsWith(line2.getName()))	sorted.add(c); }
			
			for(String o : xlocationString)
				for(String c : constraints) { if (c.startsWith(o))	sorted.add(c); }
				
			for(String o : ylocationString)
				for(String c : constraints) { if (c.startsWith(o))	sorted.add(c); }
			
			for(String o : lengthString)
				for(String c : constraints) { if (c.startsWith(o))	sorted.add(c); }
			
			for(String o : topologyString)
				for(String c : constraints) { if (c.startsWith(o))	sorted.add(c); }
			
			for(String o : angleString)
				for(String c : constraints) { if (c.startsWith(o))	sorted.add(c); }
			
			// The sorted list replaces the unsorted one before the debug print and return.
			constraints = sorted;
		}
		
		for(String c : constraints)
		{
			System.out.println("c: "+c);	
		}
		return constraints;
	}

	/**
	 * Each array lists its category's labels in the order used when sorting two-line results.
	 * Matching is by prefix, so "near" also collects "near_..." labels.
	 */
	private static final String[] orientationString = {"horizontal","posSlope","vertical","negSlope"};
	private static final String[] xlocationString = {"leftOf","overlapLeftOf","sameX","overlapRightOf","rightOf"};
	private static final String[] ylocationString = {"below","overlapBelow","sameY","overlapAbove","above"};
	private static final String[] lengthString = {"smaller","equalArea","larger"};
	private static final String[] topologyString = {"far","near","intersects","bisects_cc","bisects_c1","bisects_c2","bisects_1c","bisects_2c","connected_11","connected_12","connected_21","connected_22","bisects_Lc","bisects_cL","bisects_L1","bisects_L2","bisects_1L","bisects_2L"};
	private static final String[] angleString = {"parallel","perpendicular","slanted","acuteMeet","obtuseMeet"};
	
	/**
	 * Returns null for shapes that are not line-like or have no orientation line. Otherwise the
	 * angle is folded into [0,180) and bucketed with 15° bands around horizontal and vertical.
	 * Example: -30 becomes 150, which gives negSlope; 200 becomes 20, which gives posSlope.
	 */
	public static String getOrientation(DrawnShape shape)
	{
		if (!JFConstraint.isLAC(shape)) return null;
		
		TLine line = JFConstraint.getLAC(shape,"Orientation");
		
		if (line == null) return null;
		
		double angle = line.getProp("angle");
		while (angle < 0) angle += 180;
		while (angle >= 180) angle -= 180;
		if (angle < 15 || angle >= 165) return "horizontal";
		else if (angle < 75) return "posSlope";
		else if (angle < 105) return "vertical";
		else if (angle < 165) return "negSlope";
		else return "horizontal";
	}
	
	/**
	 * Describes oldShape relative to newShape and returns null if either is a point. Centers
	 * within 5 count as the same X. The strict sides require old's box to end more than one unit
	 * before new's box begins. Otherwise the center order picks the overlap label.
	 */
	public static String getXLocation(DrawnShape oldShape, DrawnShape newShape)
	{
		if (TPoint.class.isInstance(oldShape)) return null;
		if (TPoint.class.isInstance(newShape)) return null;
		
		if (Math.abs(oldShape.getX() - newShape.getX()) < 5) return "sameX";
		else if (oldShape.getMaxX()+1 < newShape.getMinX()) return "leftOf";
		else if (newShape.getMaxX()+1 < oldShape.getMinX()) return "rightOf";
		else if (oldShape.getX() < newShape.getX()) return "overlapLeftOf";
		else return "overlapRightOf";
	}
	
	/**
	 * Same scheme as getXLocation on the Y axis, with a looser 10-unit same-Y band. Old's box
	 * ending before new's along Y is labelled "above".
	 */
	public static String getYLocation(DrawnShape oldShape, DrawnShape newShape)
	{
		if (TPoint.class.isInstance(oldShape)) return null;
		if (TPoint.class.isInstance(newShape)) return null;
		
		if (Math.abs(oldShape.getY() - newShape.getY()) < 10) return "sameY";
		else if (oldShape.getMaxY()+1 < newShape.getMinY()) return "above";
		else if (newShape.getMaxY()+1 < oldShape.getMinY()) return "below";
		else if (oldShape.getY() < newShape.getY()) return "overlapAbove";
		else return "overlapBelow";
	}
	
	/**
	 * Classifies the angle between the two shapes' lines and returns null if either has none. The
	 * tolerance is 10, or 1 when generated. It serves both as degrees of angular slack and as the
	 * endpoint gap under which the lines count as meeting.
	 */
	public static String getAngle(DrawnShape oldShape, DrawnShape newShape)
	{
		double error = 10.0;
		if (isGenerated()) error = 1;
		
		TLine line1 = oldShape.getLac();
		if (line1 == null) return null;
		
		TLine line2 = newShape.getLac();
		if (line2 == null) return null;
		
		TPoint p11 = (TPoint)line1.get("p1");
		TPoint p12 = (TPoint)line1.get("p2");
		
		TPoint p21 = (TPoint)line2.get("p1");
		TPoint p22 = (TPoint)line2.get("p2");
		
		double d11 = p11.distance(p21);
		double d12 = p11.distance(p22);
		double d21 = p12.distance(p21);
		double d22 = p12.distance(p22);
		
		// Finds the closest endpoint pair between the lines; otherdistance is the gap between the
		// two remaining endpoints. When the closest pair coincides, these are the far ends of the
		// two arms.
		double distance = Math.min(d11,Math.min(d12,Math.min(d21,d22)));
		double otherdistance;
		if (distance == d11) otherdistance = d22;
		else if (distance == d12) otherdistance = d21;
		else if (distance == d21) otherdistance = d12;
		else otherdistance = d11;

		// Square the length of each line
		double areaA = line1.getLength() * line1.getLength();
		double areaB = line2.getLength() * line2.getLength();
		
		// By the law of cosines, the far-end gap equals sqrt(a²+b²) exactly at a right angle. A
		// smaller gap means the angle at the meeting point is under 90°, giving acuteMeet, and a
		// larger gap means obtuseMeet.
		double maxlen = Math.sqrt(areaA + areaB);
		
		double l1angle = line1.getProp("angle");
		double l2angle = line2.getProp("angle");
		
		// Java's % keeps the dividend's sign, so negatives are shifted into [0,180). Example:
		// angles 170 and 10 give -160, which becomes 20. With error 10 that is neither parallel
		// nor perpendicular, so the result is acuteMeet, obtuseMeet or slanted.
		double diff = ((l2angle - l1angle) % 180);
		if (diff < 0) diff += 180;
		
		// Differences near 0 or near 180 are parallel and those within error of 90 are
		// perpendicular. The two oblique bands share the same meet/slanted logic.
		if (diff < error) return "parallel";
		else if (diff < (90-error)) 
		{
			if (distance < error)
			{
				if (maxlen > otherdistance)
					return "acuteMeet";
				else
					return "obtuseMeet";
			}
			else
				return "slanted";
		}
		else if (Math.abs(diff - 90) < error) return "perpendicular";
		else if (diff < 180-error)
		{
			if (distance < error)
			{
				if (maxlen > otherdistance)
					return "acuteMeet";
				else
					return "obtuseMeet";
			}
			else
				return "slanted";
		}
		else return "parallel";
	}
	
	/**
	 * Compares bounding sizes (length for lines, box diagonal otherwise) with a 4/3 ratio band;
	 * the label says how old relates to new. Example: 30 vs 50 gives 40 < 50, so "smaller"; 50 vs
	 * 40 gives 50 < 53.3, so "equalArea"; 60 vs 40 gives "larger".
	 */
	public static String getSize(DrawnShape oldShape, DrawnShape newShape)
	{
		if (TPoint.class.isInstance(oldShape)) return null;
		if (TPoint.class.isInstance(newShape)) return null;
		
		double oldSize;
		if (TLine.class.isInstance(oldShape)) 
			oldSize = oldShape.getProp("length");
		else
			oldSize = Math.sqrt(Math.pow(oldShape.getProp("width"),2) + Math.pow(oldShape.getProp("height"),2));
		
		double newSize;
		if (TLine.class.isInstance(newShape)) 
			newSize = newShape.getProp("length");
		else
			newSize = Math.sqrt(Math.pow(newShape.getProp("width"),2) + Math.pow(newShape.getProp("height"),2));
		
		
		if (oldSize*4/3 < newSize) return "smaller";
		else if (oldSize < newSize*4/3) return "equalArea";
		else return "larger";
	}
	
	/**
	 * Topology between two shapes, with the old shape's part code first in every suffix (1 = p1, 2
	 * = p2, c = center, L = the line itself). Returns null when exactly one of the two is a point.
	 */
	public static String getDistance(DrawnShape oldShape, DrawnShape newShape, double smallestShape)
	{
		TPoint oldPoint = oldShape.getCenter();
		TPoint newPoint = newShape.getCenter();
		
		//can't get this relation
		if (TPoint.class.isInstance(oldShape) && !TPoint.class.isInstance(newShape)) return null;
		if (TPoint.class.isInstance(newShape) && !TPoint.class.isInstance(oldShape)) return null;
		
		// Lines contribute their length and other shapes their area; the two values are mixed when
		// the sizes are combined below.
		double length1 = 0;
		double length2 = 0;
		
		if (TLine.class.isInstance(oldShape))
			length1 = oldShape.getProp("length");
		else
			length1 = oldShape.getProp("area");
		
		if (TLine.class.isInstance(newShape))
			length2 = newShape.getProp("length");
		else
			length2 = newShape.getProp("area");
		
		double length = Math.min(length1, length2);
		double length_larger = Math.max(length1, length2);

		// Coincidence threshold: at least 10 and at least a quarter of the smallest shape, but
		// never above the smaller size, and fixed at 2.0 when generated. Example: smallestShape
		// 100 and sizes 30 and 80 give max(10,25) = 25, then min(25,30) = 25.
		double coincidentthreshold = 10;
		
		coincidentthreshold = Math.max(coincidentthreshold, smallestShape/4);
		coincidentthreshold = Math.min(coincidentthreshold, length);
		if (isGenerated()) coincidentthreshold = 2.0;
		
		// Near threshold is the largest of 40, the summed sizes and the smallest shape's diagonal;
		// center distances beyond it are "far" at once.
		double nearthreshold = Math.max(40,length1+length2);
		nearthreshold = Math.max(nearthreshold, smallestShape);
		
		double distance = oldPoint.distance(newPoint);
		if (distance > nearthreshold) return "far";
		
		if (TLine.class.isInstance(oldShape) && TLine.class.isInstance(newShape))
		{
			// Keys name the old part then the new part. A key with "L" measures a point to the
			// other line rather than point to point.
			HashMap<String,Double> hash = new HashMap<String,Double>();
			
			//add points to line hashmap for easy access
			hash.put("11",((TPoint)oldShape.get("p1")).distance((TPoint)newShape.get("p1")));
			hash.put("12",((TPoint)oldShape.get("p1")).distance((TPoint)newShape.get("p2")));
			hash.put("1c",((TPoint)oldShape.get("p1")).distance((TPoint)newShape.get("center")));
			hash.put("21",((TPoint)oldShape.get("p2")).distance((TPoint)newShape.get("p1")));
			hash.put("22",((TPoint)oldShape.get("p2")).distance((TPoint)newShape.get("p2")));
			hash.put("2c",((TPoint)oldShape.get("p2")).distance((TPoint)newShape.get("center")));
			hash.put("c1",((TPoint)oldShape.get("center")).distance((TPoint)newShape.get("p1")));
			hash.put("c2",((TPoint)oldShape.get("center")).distance((TPoint)newShape.get("p2")));
			
			hash.put("cc",((TPoint)oldShape.get("center")).distance((TPoint)newShape.get("center")));
			
			//measure distance from newShape's points to old Line
			hash.put("L1",((TLine)oldShape).distance((TPoint)newShape.get("p1")));
			hash.put("L2",((TLine)oldShape).distance((TPoint)newShape.get("p2")));
			hash.put("Lc",((TLine)oldShape).distance((TPoint)newShape.get("center")));

			//measure distance from oldShape's points to new Line
			hash.put("1L",((TLine)newShape).distance((TPoint)oldShape.get("p1")));
			hash.put("2L",((TLine)newShape).distance((TPoint)oldShape.get("p2")));
			hash.put("cL",((TLine)newShape).distance((TPoint)oldShape.get("center")));
			
			//is one part of the old shape inside the new shape
			boolean intersects = newShape.intersects(oldShape);
			
			//checking for paralell lines
			boolean parallel = ((TLine)oldShape).isParallel((TLine)newShape,0.05);
			
			TPoint intersectsPoint = ((TLine)newShape).getIntersection((TLine)oldShape);
			
			// Parallel lines (0.05 tolerance) that intersect are reported as lying on top of each
			// other before any endpoint test.
			if (parallel && intersects)
				return "onTop";
			
			HashMap<String, Double> underCoincidentPointThreshold = new HashMap<String,Double>();
			HashMap<String, Double> underCoincidentLineThreshold = new HashMap<String,Double>();
			HashMap<String, Double> underNearPointThreshold = new HashMap<String,Double>();
			HashMap<String, Double> underNearLineThreshold = new HashMap<String,Double>();
			
			// Each measurement can land in both a coincident and a near map. Separate point and
			// line maps let the tests below give endpoint contacts precedence over point-on-line
			// contacts.
			for(Map.Entry<String, Double> entry : hash.entrySet())
			{
				if (entry.getValue() < coincidentthreshold)
				{
					if (entry.getKey().indexOf("L") == -1) 
						underCoincidentPointThreshold.put(entry.getKey(), entry.getValue());
					else
						underCoincidentLineThreshold.put(entry.getKey(), entry.getValue());
				}
				if (entry.getValue() < nearthreshold)
				{
					if (entry.getKey().indexOf("L") == -1) 
						underNearPointThreshold.put(entry.getKey(), entry.getValue());
					else
						underNearLineThreshold.put(entry.getKey(), entry.getValue());
				}
			}
			
			// Bisect tests apply only to non-parallel lines. They need the intersection to lie
			// near a center, plus the matching point pair within the coincidence threshold.
			if (!parallel)
			{
				if (intersects && underCoincidentPointThreshold.containsKey("cc") && intersectsPoint.distance(oldShape.getCenter()) < coincidentthreshold) return "bisects_cc";
				if (intersects && intersectsPoint.distance(oldShape.getCenter()) < coincidentthreshold && underCoincidentPointThreshold.containsKey("c1")) return "bisects_c1";
				if (intersects && intersectsPoint.distance(oldShape.getCenter()) < coincidentthreshold && underCoincidentPointThreshold.containsKey("c2")) return "bisects_c2";
				if (intersects && intersectsPoint.distance(newShape.getCenter()) < coincidentthreshold && underCoincidentPointThreshold.containsKey("1c")) return "bisects_1c";
				if (intersects && intersectsPoint.distance(newShape.getCenter()) < coincidentthreshold && underCoincidentPointThreshold.containsKey("2c")) return "bisects_2c";
			}
			
			// A single coinciding point pair with no center involved is an end-to-end join.
			// Example: old p2 touching new p1 gives "connected_21".
			if (underCoincidentPointThreshold.size()==1)
				for(Map.Entry<String,Double> entry : underCoincidentPointThreshold.entrySet())
					if (entry.getKey().indexOf("c")==-1)
						return "connected_"+entry.getKey();
			
			// Several coinciding point pairs, or a single one involving a center, mean the lines
			// largely overlap.
			if (underCoincidentPointThreshold.size()>=1) 
			{
				return "onTop";
			}
			
			if (intersects && intersectsPoint.distance(oldShape.getCenter()) < coincidentthreshold && underCoincidentLineThreshold.containsKey("cL")) return "bisects_cL";
			if (intersects && intersectsPoint.distance(newShape.getCenter()) < coincidentthreshold && underCoincidentLineThreshold.containsKey("Lc")) return "bisects_Lc";
			
			// Exactly one point lying on the other line gives "meets_" plus that key, e.g.
			// "meets_L1" when new p1 lies on old's line.
			if (underCoincidentLineThreshold.size()==1)
				for(Map.Entry<String,Double> entry : underCoincidentLineThreshold.entrySet())
					return "meets_"+entry.getKey();
			
			if (underCoincidentLineThreshold.size()>=1) 
			{
				return "onTop";
			}
			
			if (intersects && parallel)
			{
				return "onTop";
			}
			
			if (intersects)
			{
				return "intersects";
			}
			
			if (underNearPointThreshold.size()==1)
				for(Map.Entry<String,Double> entry : underCoincidentPointThreshold.entrySet())
					return "near_"+entry.getKey();
			
			if (underNearLineThreshold.size()==1)
				for(Map.Entry<String,Double> entry : underCoincidentPointThreshold.entrySet())
					return "near_"+entry.getKey();
			
			if (distance < nearthreshold) return "near";
			else return "far";
		}
		if (distance < nearthreshold) return "near";
		return "far";
	}
	
	/**
	 * Applies only when all three shapes are points, and returns null if any two lie closer than
	 * 15.
	 */
	public static String getCollinear(DrawnShape shape1, DrawnShape shape2, DrawnShape shape3)
	{
		if (!TPoint.class.isInstance(shape1)) return null;
		if (!TPoint.class.isInstance(shape2)) return null;
		if (!TPoint.class.isInstance(shape3)) return null;
		
		TPoint p1  = (TPoint)shape1;
		TPoint p2  = (TPoint)shape2;
		TPoint p3  = (TPoint)shape3;
		
		double dist12 = p1.distance(p2);
		double dist23 = p2.distance(p3);
		double dist13 = p1.distance(p3);
		
		//return if any points are too close
		if (dist12<15) return null;
		if (dist23<15) return null;
		if (dist13<15) return null;
		
		TLine l;
		double distance = 100;
		
		// The line is drawn through the farthest pair and the third point's offset from it is
		// tested. When there is no strict maximum, the p1–p3 line is used. Example: (0,0),
		// (100,0), (50,10) use the p1–p2 line with offset 10, giving "collinear".
		if (dist12>dist23 && dist12>dist13)
		{
			l = TLine.tempLine(p1,p2);
			distance = l.distance(p3);
		}
		else if (dist23>dist12 && dist23>dist13)
		{
			l = TLine.tempLine(p2,p3);
			distance = l.distance(p1);
		}
		else
		{
			l = TLine.tempLine(p1,p3);
			distance = l.distance(p2);
		}
		
		if (distance<15) return "collinear";
		else return "unaligned";
	}
	
	public static boolean isGenerated() {
		return m_generated;
	}

	/**
	 * Changes the static flag for every later classification in the process, not just one call.
	 */
	public static void setGenerated(boolean generated) {
		FindTrueConstraints.m_generated = generated;
	}
}
