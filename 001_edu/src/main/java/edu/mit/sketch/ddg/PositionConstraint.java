/*
 * Scores spatial relations between sketched shapes and records them as weighted edges in the
 * inherited constraint graph. The relations are above, right, below, left, the four diagonals,
 * centered alignment and containment, between lines, ellipses and grouped drawn objects. Each
 * instance holds one relation code in m_name. The addConstraints methods walk ordered pairs of
 * primitives, or of grouping-tree nodes, and call the static constraintConfidence overload that
 * matches the two geometry kinds. They skip zero scores and add an edge carrying the confidence
 * and a relevance. The overloads share a pattern: rule out overlapping or intersecting pairs, rule
 * out pairs already aligned by a centered relation at 0.5 or more, then score from bounding-box
 * centers via boxPosition or, for touching lines, from slopes and the shared joint.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Rectangle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One instance tests one relation: addConstraints reads only m_name, apart from an extra
 * INSIDE_CENTERED check, so several relations need one instance per code.
 */
public class PositionConstraint extends BinaryRelationshipConstraint implements Serializable {

	/**
	 * Relation codes stored in m_name. Every scoring method tests its first argument against its
	 * second, so an edge from p1 to p2 records p1 in that position relative to p2.
	 */
	public static final int ABOVE = 0;
	public static final int RIGHT = 1;
	public static final int BELOW = 2;
	public static final int LEFT = 3;
	public static final int UPPER_RIGHT = 4;
	public static final int UPPER_LEFT = 5;
	public static final int LOWER_RIGHT = 6;
	public static final int LOWER_LEFT = 7;
	public static final int ABOVE_CENTERED = 8;
	public static final int RIGHT_CENTERED = 9;
	public static final int INSIDE = 10;
	public static final int INSIDE_CENTERED = 11;
	/**
	 * Used as a box test inside boxPosition and as the fallback code. An instance holding it
	 * scores 0 in every constraintConfidence overload, because none has a case for it, so its
	 * addConstraints adds no edges.
	 */
	public static final int INSIDE_BOX = 12;
	/**
	 * Twelve, the number of codes 0 to 11 that have a string in name().
	 */
	public static final int NUM_CONSTRAINTS = 12;
	/**
	 * The relation code this instance tests. It is set only by the constructors and never changed
	 * afterwards.
	 */
	private int m_name;

	/**
	 * Base relevances used by constraintRelevance for primitive pairs. The centered and sideways
	 * values are scaled down by obstruction there, while the two inside values are returned as
	 * they are.
	 */
	private final static double RELEVANCE_REL_POSITION_CENTERED = 0.7;
	private final static double RELEVANCE_REL_POSITION_SIDEWAYS = 0.7;
	private final static double RELEVANCE_REL_POSITION_DIAGONAL_SIDEWAYS = 0.7;
	private final static double INSIDE_POSITION_RELEVANCE = 0.9;
	private final static double INSIDE_CENTERED_POSITION_RELEVANCE = 0.9;

	private final static double RELEVANCE_REL_GROUP_POSITION_CENTERED = 0.5;
	private final static double RELEVANCE_REL_GROUP_POSITION_SIDEWAYS = 0.5;

	public PositionConstraint() {
		m_name = INSIDE_BOX;
	}

	/**
	 * Stores the code unchecked. A value outside 0 to 12 is kept, named "unknown" by name(), and
	 * scores 0 in every overload.
	 */
	public PositionConstraint(int constraintName) {
		m_name = constraintName;
	}

	/**
	 * Uses an exact, case-sensitive match against the strings that name() returns, so name()
	 * output maps back to the same code for codes 0 to 11. Any other string, "unknown" included,
	 * gives INSIDE_BOX. A null argument throws NullPointerException from equals.
	 */
	public PositionConstraint(String interpretationString) {

		if (interpretationString.equals("above")) m_name = ABOVE;
		else if (interpretationString.equals("right")) m_name = RIGHT;
		else if (interpretationString.equals("below")) m_name = BELOW;
		else if (interpretationString.equals("left")) m_name = LEFT;
		else if (interpretationString.equals("upper-right")) m_name = UPPER_RIGHT;
		else if (interpretationString.equals("upper-left")) m_name = UPPER_LEFT;
		else if (interpretationString.equals("lower-right")) m_name = LOWER_RIGHT;
		else if (interpretationString.equals("lower-left")) m_name = LOWER_LEFT;
		else if (interpretationString.equals("above-centered")) m_name = ABOVE_CENTERED;
		else if (interpretationString.equals("right-centered")) m_name = RIGHT_CENTERED;
		else if (interpretationString.equals("inside")) m_name = INSIDE;
		else if (interpretationString.equals("inside-centered")) m_name = INSIDE_CENTERED;
		else m_name = INSIDE_BOX;
	}

	/**
	 * Always false: every relation here compares absolute x and y coordinates of centers, slopes
	 * or box edges, so a rotated drawing gives different results.
	 */
	@Override
	public boolean orientationInvariant() {
		return false;
	}

	/**
	 * Adds an edge for every ordered pair of distinct primitives, at list positions i and j, whose
	 * confidence for m_name is non-zero. obstruction uses the same positions and must be at least
	 * n by n for n primitives. The map must hold a Line for each LINE primitive and an Ellipse for
	 * each ELLIPSE one, or the casts throw. Pairs involving any other type add nothing. Both (i,
	 * j) and (j, i) are tried, so a relation and its mirror can each give an edge.
	 */
	public void addConstraints(HashMap<Primitive,GeometricObject> primitiveToGeometryMap,
            double[][]obstruction,PrimitiveList primitives) {		

		// primitive types: 2 line, 3 ellipse
		for (int i = 0; i < primitives.size(); i++)
			for (int j = 0; j < primitives.size(); j++) {
				// Self-pairs are skipped, so a primitive is never related to itself.
				if (j == i) continue;

				Primitive p1 = (Primitive) primitives.elementAt(i);
				Primitive p2 = (Primitive) primitives.elementAt(j);

				// For two lines the INSIDE and INSIDE_CENTERED scores are always 0, since none of
				// the line helpers has a case for them. This branch therefore needs no
				// centered-containment guard.
				if (p1.type() == Primitive.LINE && p2.type() == Primitive.LINE) {
					double confidence = constraintConfidence(
					        (Line)primitiveToGeometryMap.get(p1),
					        (Line)primitiveToGeometryMap.get(p2), m_name);
					// A zero confidence means the relation does not hold, and no edge is added.
					// Non-zero scores are kept however small.
					if (confidence == 0.0) continue;
					// Relevance uses obstruction[i][j] for the same ordered pair, so an
					// obstruction matrix that is not symmetric gives the two directions different
					// relevances.
					m_constraintGraph.addEdge(p1, p2, confidence,
					        constraintRelevance((Line)primitiveToGeometryMap.get(p1), 
							(Line)primitiveToGeometryMap.get(p2),
							m_name, obstruction[i][j]));

				} else if (p1.type() == Primitive.LINE && p2.type() == Primitive.ELLIPSE) {
					double confidence = constraintConfidence(
					        (Line)primitiveToGeometryMap.get(p1),
					        (Ellipse)primitiveToGeometryMap.get(p2), m_name);
					if (confidence == 0.0) continue;
					// When this instance tests INSIDE and the line also scores 0.5 or more as
					// INSIDE_CENTERED, the plain INSIDE edge is dropped. A centered containment is
					// therefore not also recorded as plain containment.
					if (m_name == INSIDE) {
						double insideCentered = constraintConfidence(
						        (Line)primitiveToGeometryMap.get(p1),
						        (Ellipse)primitiveToGeometryMap.get(p2), INSIDE_CENTERED);
						if (insideCentered >= 0.5) continue;
					}
					m_constraintGraph.addEdge(p1, p2, confidence,
							constraintRelevance((Line)primitiveToGeometryMap.get(p1),
							(Ellipse)primitiveToGeometryMap.get(p2),
							m_name, obstruction[i][j]));

				} else if (p1.type() == Primitive.ELLIPSE && p2.type() == Primitive.LINE) {
					double confidence = constraintConfidence(
					        (Ellipse)primitiveToGeometryMap.get(p1),
					        (Line)primitiveToGeometryMap.get(p2), m_name);
					if (confidence == 0.0) continue;
					m_constraintGraph.addEdge(p1, p2, confidence,
							constraintRelevance((Ellipse)primitiveToGeometryMap.get(p1),
							(Line)primitiveToGeometryMap.get(p2), m_name, obstruction[i][j]));

				} else if (p1.type() == Primitive.ELLIPSE && p2.type() == Primitive.ELLIPSE) {
					double confidence = constraintConfidence(
					        (Ellipse)primitiveToGeometryMap.get(p1),
					        (Ellipse)primitiveToGeometryMap.get(p2), m_name);
					if (confidence == 0.0) continue;
					// Same centered-containment guard as for a line inside an ellipse, applied
					// here to an ellipse inside another ellipse.
					if (m_name == INSIDE) {
						double insideCentered = constraintConfidence(
						        (Ellipse)primitiveToGeometryMap.get(p1),
						        (Ellipse)primitiveToGeometryMap.get(p2), INSIDE_CENTERED);
						if (insideCentered >= 0.5) continue;
					}
					m_constraintGraph.addEdge(p1, p2, confidence,
							constraintRelevance((Ellipse)primitiveToGeometryMap.get(p1),
							(Ellipse)primitiveToGeometryMap.get(p2),
							m_name, obstruction[i][j]));
				}
			}
	}

	/**
	 * Adds constraints for all subgroups and subobjects
	 */
	public void addConstraints(HashMap<Primitive,GeometricObject> primitiveToGeometryMap,
			GroupingTree root) {
	
		// Scores every ordered pair of distinct direct subgroups of root. It then also scores
		// subgroup i against each subobject group extracted from subgroup j, unless j is itself a
		// subobject. Only the j side is expanded, but both orders of each pair are visited, so
		// every sibling's subobjects are met by every other sibling.
		for (int i = 0; i < root.subgroups().size(); i++) {
			for (int j = 0; j < root.subgroups().size(); j++) {
				if (i == j) continue;

				GroupingTree i_group = (GroupingTree) root.subgroups().elementAt(i);
				GroupingTree j_group = (GroupingTree) root.subgroups().elementAt(j);

				addConstraint(primitiveToGeometryMap, i_group, j_group);

				// A subobject node is compared only as a whole; its own subobject groups are not
				// extracted.
				if (!(j_group instanceof GroupingTreeSubobject)) {
					Iterator iter = j_group.extractSubobjectGroups().iterator();
					
					while (iter.hasNext()) {
					    addConstraint(primitiveToGeometryMap, i_group, (GroupingTree) iter.next());
					}
				}
			}
		}

		// Recurses so that every level of the tree gets the same sibling comparisons. A node whose
		// subgroups() list is empty adds nothing and ends that branch of the recursion.
		Iterator iter = root.subgroups().iterator();

		while (iter.hasNext()) {
			addConstraints(primitiveToGeometryMap, (GroupingTree) iter.next());
		}
	}

	/**
	 * Helper function that adds a constraint if obtained grouping tree nodes satisfy it
	 */
	private void addConstraint(HashMap<Primitive,GeometricObject> primitiveToGeometryMap, 
			GroupingTree group1, GroupingTree group2) {

		// Returns without an edge when both groups hold exactly one primitive. A pair where only
		// one side is single is still scored.
		if (group1.size() == 1 && group2.size() == 1) return;
		// Each group becomes a DrawnObject through the shared primitive-to-geometry map. It is
		// then scored with the DrawnObject overload of constraintConfidence.
		DrawnObject object1 = group1.drawnObject(primitiveToGeometryMap);
		DrawnObject object2 = group2.drawnObject(primitiveToGeometryMap);
		double confidence = constraintConfidence(object1, object2, m_name);
		if (confidence == 0.0) return;

		// Drops plain INSIDE when the same pair scores 0.5 or more as INSIDE_CENTERED, matching
		// the primitive-level guard.
		if (m_name == INSIDE && constraintConfidence(object1, object2, INSIDE_CENTERED) >= 0.5)
			return;

		// Group relevance comes from the static overload. That overload gives a flat 0.5 for every
		// named code and does not use obstruction.
		double relevance = constraintRelevance(object1, object2, m_name);

		// A group with one primitive that is not a subobject node is represented by that primitive
		// itself, so its edges share nodes with the primitive-level edges. Any other group is
		// represented by its label.
		m_constraintGraph.addEdge(
				(group1.size() == 1 && (!(group1 instanceof GroupingTreeSubobject))) ? 
						(Primitive) group1.primitives().firstElement() : group1.label(),
				(group2.size() == 1 && (!(group2 instanceof GroupingTreeSubobject))) ? 
						(Primitive) group2.primitives().firstElement() : group2.label(),
				confidence, relevance);
	}

	/**
	 * Returns the confidence that the first object is in the given position
	 * relative to the second one, judged by their bounding box centers:
	 * ABOVE, BELOW, RIGHT, LEFT: 1 if clearly there, else the matching centered confidence
	 * UPPER_RIGHT, UPPER_LEFT, LOWER_RIGHT, LOWER_LEFT: 1 minus the centered confidence if there
	 * INSIDE_BOX: 1 if the center is inside the bounding box of the other
	 * Otherwise 0
	 */
	public static double boxPosition(GeometricObject ungeom0, GeometricObject ungeom1, int type) {
		// Only the axis-aligned bounding rectangles and their centers are used. The shapes
		// themselves matter only through Util.size in the centered cases.
		Rectangle rect0 = ungeom0.getRectangularBounds();
		Rectangle rect1 = ungeom1.getRectangularBounds();
		Point center0 = rect0.getCenter();
		Point center1 = rect1.getCenter();

		switch (type) {
		// The direction from center1 to center0 must be near an angle of -π/2, because the test
		// adds π/2 before taking the magnitude. The horizontal gap between the centers must also
		// be small next to the smaller object's size. The result is the weaker of the two Util
		// scores.
		case ABOVE_CENTERED:
			Line l = new Line(center1.x, center1.y, center0.x, center0.y);
			double angle = l.getAngle();
			double length = Math.abs(center1.x - center0.x);
			return(Math.min(Util.angleNegligible(
					Math.abs(angle + java.lang.Math.PI / 2.0)),
					Util.distanceNegligible((length / 1.0),
							Math.min(Util.size(ungeom0), Util.size(ungeom1)) / 1.0)));

		// The same test turned a quarter: the angle from center1 to center0 must be near 0 and the
		// vertical gap between the centers small.
		case RIGHT_CENTERED:
			l = new Line(center1.x, center1.y, center0.x, center0.y);
			angle = l.getAngle();
			length = Math.abs(center1.y - center0.y);
			return(Math.min(Util.angleNegligible(Math.abs(angle)),
			        Util.distanceNegligible(length / 1.0,
					        Math.min(Util.size(ungeom0), Util.size(ungeom1)) / 1.0)));

		// Scores the distance between the centers against the smaller size. Distance and the
		// minimum size are both symmetric, so swapping the arguments gives the same result.
		case INSIDE_CENTERED:
			double distance = center1.distance(center0);
			return(Util.distanceNegligible(distance / 1.0,
					Math.min(Util.size(ungeom0), Util.size(ungeom1)) / 1.0));

		// Inclusive test of center0 against rect1's edges. Example: rect1 at (0,0) with width 10
		// and height 10, and center0 at (10,5), gives 1.0 because the right edge itself counts.
		case INSIDE_BOX:
			if (center0.x >= rect1.x && center0.x <= rect1.x + rect1.getWidth() &&
					center0.y >= rect1.y && center0.y <= rect1.y + rect1.getHeight()) 
				return 1.0;
			else
				return 0.0;

		// Example: rect1 at (0,20) with size 10 by 10, and center0 at (5,15). Since 15 < 20 and 0
		// < 5 < 10, the result is 1.0. With center0 at (12,15) the x test fails, and the
		// ABOVE_CENTERED score is returned instead.
		case ABOVE:
			if ((center0.y < rect1.y && center0.x > rect1.x && center0.x < rect1.x + rect1.getWidth()))
				return 1.0;
			else
				return boxPosition(ungeom0, ungeom1, ABOVE_CENTERED);

		// Mirrors ABOVE against the bottom edge. Its fallback swaps the arguments, asking whether
		// object1 is above-centered on object0.
		case BELOW:
			if ((center0.y > rect1.y + rect1.getHeight() && center0.x > rect1.x && center0.x < rect1.x + rect1.getWidth()))
				return 1.0;
			else 
				return boxPosition(ungeom1, ungeom0, ABOVE_CENTERED);

		// Center0 must lie past rect1's right edge and strictly within its vertical span. The
		// fallback is RIGHT_CENTERED in the given order, while LEFT below swaps the arguments for
		// its fallback.
		case RIGHT:
			if ((center0.x > rect1.x + rect1.getWidth() && center0.y > rect1.y && center0.y < rect1.y + rect1.getHeight()))
				return 1.0;
			else 
				return boxPosition(ungeom0, ungeom1, RIGHT_CENTERED);

		case LEFT:
			if ((center0.x < rect1.x && center0.y > rect1.y && center0.y < rect1.y + rect1.getHeight()))
				return 1.0;
			else 
				return boxPosition(ungeom1, ungeom0, RIGHT_CENTERED);

		// Diagonal codes return 0 unless center0 lies in the corner region beyond both of rect1's
		// edges. There the score is 1 minus the stronger of the two matching straight centered
		// scores, so a pair nearly lined up in a row or column scores low. Example: RIGHT_CENTERED
		// 0.3 and ABOVE_CENTERED 0.1 in the upper-right corner give 1 - 0.3 = 0.7.
		case UPPER_RIGHT:
			double sidewayPositionConf = Math.max(boxPosition(ungeom0, ungeom1, RIGHT_CENTERED),
					boxPosition(ungeom0, ungeom1, ABOVE_CENTERED));
			// The x bound is inclusive. The upper cases need y strictly above the top edge, while
			// the lower cases accept y on the bottom edge.
			if ((center0.x >= rect1.x + rect1.getWidth() && center0.y < rect1.y)) {
				return 1.0 * (1.0 - sidewayPositionConf);
			} return 0.0;

		// Each diagonal chooses argument orders so that both centered scores point toward the same
		// corner. For UPPER_LEFT, RIGHT_CENTERED is asked of object1 relative to object0.
		case UPPER_LEFT:
			sidewayPositionConf = Math.max(boxPosition(ungeom1, ungeom0, RIGHT_CENTERED),
					boxPosition(ungeom0, ungeom1, ABOVE_CENTERED));
			if ((center0.x <= rect1.x && center0.y < rect1.y)) {
				return 1.0 * (1.0 - sidewayPositionConf);
			} return 0.0;

		case LOWER_RIGHT:
			sidewayPositionConf = Math.max(boxPosition(ungeom0, ungeom1, RIGHT_CENTERED),
					boxPosition(ungeom1, ungeom0, ABOVE_CENTERED));
			if ((center0.x >= rect1.x + rect1.getWidth() && center0.y >= rect1.y + rect1.getHeight())) {
				return 1.0 * (1.0 - sidewayPositionConf);
			} return 0.0;

		case LOWER_LEFT:
			sidewayPositionConf = Math.max(boxPosition(ungeom1, ungeom0, RIGHT_CENTERED),
					boxPosition(ungeom1, ungeom0, ABOVE_CENTERED));
			if ((center0.x <= rect1.x && center0.y >= rect1.y + rect1.getHeight())) {
				return 1.0 * (1.0 - sidewayPositionConf);
			} return 0.0;

		// INSIDE and unknown codes score 0 in this method.
		default:
			return 0.0;
		}
	}

	/**
	 * Returns the confidence that drawnObject0 is in the given position
	 * relative to drawnObject1
	 */
	public static double constraintConfidence(DrawnObject drawnObject0, DrawnObject drawnObject1, int type) {
		// Polygonal bounds of each object's boundingBox(), used only for the overlap test below.
		// Positions are scored from axisParallelBoundingBox() instead.
		Polygon hull0 = drawnObject0.boundingBox().getPolygonalBounds();
		Polygon hull1 = drawnObject1.boundingBox().getPolygonalBounds();
		// Every code except the two inside ones needs the boxes to be apart. Touching boxes, or
		// one box containing the other, score 0.
		if (type != INSIDE && type != INSIDE_CENTERED && 
				(hull0.touches(hull1)|| hull0.containsGeometricObject(hull1) || hull1.containsGeometricObject(hull0)))
			return 0.0;

		// This suppression step is shared by the overloads. For side and diagonal codes, if either
		// object is centered above or right of the other at 0.5 or more, in either order, the
		// looser relation scores 0. The recursive calls use centered codes, which skip this step,
		// so the recursion stops after one level.
		if (type != ABOVE_CENTERED && type != RIGHT_CENTERED && 
				type != INSIDE && type != INSIDE_CENTERED &&
				Math.max(Math.max(constraintConfidence(drawnObject0, drawnObject1, ABOVE_CENTERED), 
				constraintConfidence(drawnObject1, drawnObject0, ABOVE_CENTERED)), 
				Math.max(constraintConfidence(drawnObject0, drawnObject1, RIGHT_CENTERED), 
				constraintConfidence(drawnObject1, drawnObject0, RIGHT_CENTERED))) >= 0.5) 
			return 0.0;
			
		// The casts below require axisParallelBoundingBox() to return a Rectangle; any other
		// GeometricObject throws ClassCastException.
		GeometricObject bbox0 = drawnObject0.axisParallelBoundingBox();
		GeometricObject bbox1 = drawnObject1.axisParallelBoundingBox();

		Point center0 = ((Rectangle) bbox0).getCenter();
		Point center1 = ((Rectangle) bbox1).getCenter();

		switch(type) {
		// Every side and diagonal code uses the same guard. If either box's center lies in the
		// other box the pair scores 0; otherwise boxPosition scores the two boxes.
		case(BELOW):
		    if (boxPosition(bbox0, bbox1, INSIDE_BOX) == 0.0 && boxPosition(bbox1, bbox0, INSIDE_BOX) == 0.0) 
				return boxPosition(bbox0, bbox1, BELOW);
			else return 0.0;

		case(RIGHT):
			if (boxPosition(bbox0, bbox1, INSIDE_BOX) == 0.0 && boxPosition(bbox1, bbox0, INSIDE_BOX) == 0.0) 
				return boxPosition(bbox0, bbox1, RIGHT);
			else return 0.0;

		case(ABOVE):
			if (boxPosition(bbox0, bbox1, INSIDE_BOX) == 0.0 && boxPosition(bbox1, bbox0, INSIDE_BOX) == 0.0) 
				return boxPosition(bbox0, bbox1, ABOVE);
			else return 0.0;

		case(LEFT):
			if (boxPosition(bbox0, bbox1, INSIDE_BOX) == 0.0 && boxPosition(bbox1, bbox0, INSIDE_BOX) == 0.0) 
				return boxPosition(bbox0, bbox1, LEFT);
			else return 0.0;

		case(UPPER_RIGHT):
			if (boxPosition(bbox0, bbox1, INSIDE_BOX) == 0.0 && boxPosition(bbox1, bbox0, INSIDE_BOX) == 0.0) 
				return boxPosition(bbox0, bbox1, UPPER_RIGHT);
			else return 0.0;

		case(UPPER_LEFT):
			if (boxPosition(bbox0, bbox1, INSIDE_BOX) == 0.0 && boxPosition(bbox1, bbox0, INSIDE_BOX) == 0.0) 
				return boxPosition(bbox0, bbox1, UPPER_LEFT);
			else return 0.0;

		case(LOWER_RIGHT):
			if (boxPosition(bbox0, bbox1, INSIDE_BOX) == 0.0 && boxPosition(bbox1, bbox0, INSIDE_BOX) == 0.0) 
				return boxPosition(bbox0, bbox1, LOWER_RIGHT);
			else return 0.0;

		case(LOWER_LEFT):
			if (boxPosition(bbox0, bbox1, INSIDE_BOX) == 0.0 && boxPosition(bbox1, bbox0, INSIDE_BOX) == 0.0) 
				return boxPosition(bbox0, bbox1, LOWER_LEFT);
			else return 0.0;

		// Centered codes skip the center-in-box guard and go straight to the box score.
		case(ABOVE_CENTERED):
			return boxPosition(bbox0, bbox1, ABOVE_CENTERED);

		case(RIGHT_CENTERED):
			return boxPosition(bbox0, bbox1, RIGHT_CENTERED);

		case(INSIDE):
			// primitive type 3: ellipse
			if (drawnObject1.primitives().size() != 1 || 
					drawnObject1.primitiveAt(0).type() != Primitive.ELLIPSE) {
				// Builds a local map of both objects' parts, so the Connects, Intersects and Meets
				// constraints are computed over just these primitives. Pairs within object0 are
				// included. Each constraint is pruned to edges of confidence 0.5 or more before
				// use.
				HashMap<Primitive,GeometricObject> primitiveToGeometryMap = 
						new HashMap<Primitive,GeometricObject>();
				for (int i = 0; i < drawnObject0.primitives().size(); i++) {
					primitiveToGeometryMap.put(drawnObject0.primitiveAt(i), drawnObject0.geometricPartAt(i));
					
				}

				for (int i = 0; i < drawnObject1.primitives().size(); i++) {
					primitiveToGeometryMap.put(drawnObject1.primitiveAt(i), drawnObject1.geometricPartAt(i));
				}

				ConnectsConstraint connectsConstraint = new ConnectsConstraint();
				connectsConstraint.initialize(primitiveToGeometryMap);
				connectsConstraint.removeLowConfidence(0.5);
				IntersectsConstraint intersectConstraint = new IntersectsConstraint();
				intersectConstraint.addConstraints(primitiveToGeometryMap);
				intersectConstraint.removeLowConfidence(0.5);
				MeetsConstraint meetsConstraint = new MeetsConstraint();
				meetsConstraint.addConstraints(primitiveToGeometryMap);
				meetsConstraint.removeLowConfidence(0.5);
				// Util.closedContour builds object1's enclosing polygon from its connections and
				// intersections. Without a closed contour nothing can be inside it, so the score
				// is 0.
				Polygon hull = Util.closedContour(drawnObject1,connectsConstraint, intersectConstraint);
				if (hull == null) return 0.0;

				for (int i = 0; i < drawnObject0.primitives().size(); i++) {
					GeometricObject g = drawnObject0.geometricPartAt(i);
					Primitive primitive = drawnObject0.primitiveAt(i);
					// Parts that are neither a Line nor an Ellipse are not checked and do not
					// block the result.
					if (g instanceof Line) {
						Line g_tmp = (Line) g;

						// A line with both endpoints in the contour passes. A line that pokes out
						// passes only if it connects to or meets some part of object1, intersects
						// none of them, and has its midpoint in the contour. Any other outcome
						// rejects the whole object. Example: a stroke that ends on the contour's
						// edge, with its middle inside, passes.
						if (!hull.contains(g_tmp.x1, g_tmp.y1) ||
								!hull.contains(g_tmp.x2 ,g_tmp.y2)) {

							boolean inContour = false;
							boolean connected = false;
							boolean meetsp2 = false;
							// The lookup directions differ: connects is checked from object1's
							// primitive to this line, while meets and intersects are checked from
							// this line to object1's primitive.
							for (int j = 0; j < drawnObject1.primitives().size(); j++){
								if (connectsConstraint.constraintGraph().containsEdge(drawnObject1.primitiveAt(j), primitive))
									connected = true;
								if (meetsConstraint.constraintGraph().containsEdge(primitive, drawnObject1.primitiveAt(j)))
									meetsp2 = true;
								if (intersectConstraint.constraintGraph().containsEdge(primitive, drawnObject1.primitiveAt(j)))
									inContour = true;
							}
							if (connected || meetsp2) {
								if (inContour) return 0.0;
								else if (hull.contains(g_tmp.center().x, g_tmp.center().y)) continue;
								else return 0.0;
							} else return 0.0;
						}	    
					} else if (g instanceof Ellipse) {
						// An ellipse part must lie wholly inside the contour polygon.
						Ellipse g_tmp = (Ellipse) g;
						if (!hull.containsGeometricObject(g_tmp))
							return 0.0;
					} 
				}
				// Every checked part fit, so the result is 1; INSIDE is all or nothing here. An
				// object0 with no primitives also scores 1 once a contour exists.
				return 1.0;
			} else {
				// Single-ellipse container: its only part must be an Ellipse for the cast to
				// succeed. Each line or ellipse of object0 must then score 0.5 or more as INSIDE
				// it under the primitive overloads.
				Ellipse e = (Ellipse) drawnObject1.geometricPartAt(0);

				for (int i = 0; i < drawnObject0.primitives().size(); i++) {
					GeometricObject g = drawnObject0.geometricPartAt(i);

					if (g instanceof Line) {
						if (constraintConfidence((Line)g, e, INSIDE) < 0.5)
							return 0.0;
					} else if (g instanceof Ellipse) {
						if (constraintConfidence((Ellipse)g, e, INSIDE) < 0.5)
							return 0.0;
					}
				}
				return 1.0;
			}

		case(INSIDE_CENTERED):
			// The center distance is scored only when INSIDE holds. Otherwise control falls out of
			// the switch to 0.
			if (constraintConfidence(drawnObject0, drawnObject1, INSIDE) != 0.0)
				return boxPosition(bbox0, bbox1, INSIDE_CENTERED);
			// else fall through on purpose
		}
		return 0.0;
	}

	/**
	 * Helper function for constraintConfidence(Line, Line, int): position confidence
	 * for two lines that connect at their endpoints
	 */
	private static double constraintConfidenceConnects(Line line0, Line line1, int type) {

		// Only lines whose ends connect at 0.5 or more are scored here. All others give 0, which
		// leaves the caller's maximum to the other helpers.
		if (ConnectsConstraint.constraintConfidence(line0, line1) < 0.5) return 0.0;

		// The closest of the four endpoint pairings is taken as the joint. Ties go to the first
		// match in the order P1-P1, P1-P2, P2-P1, P2-P2.
		double line0P1_line1P1D = line0.getP1().distance(line1.getP1());
		double line0P1_line1P2D = line0.getP1().distance(line1.getP2());
		double line0P2_line1P1D = line0.getP2().distance(line1.getP1());
		double line0P2_line1P2D = line0.getP2().distance(line1.getP2());

		double minDist = Math.min(line0P1_line1P1D, 
				Math.min(line0P1_line1P2D, Math.min(line0P2_line1P1D, line0P2_line1P2D)));

		// The joint is the midpoint of the two closest endpoints, truncated to int. Example:
		// endpoints (10,20) and (13,21) give (11.5,20.5), which is stored as (11,20).
		Point commonPoint = null;
		if (line0P1_line1P1D == minDist) {
			commonPoint = new Point((int) ((line0.x1 + line1.x1)/2.0),
					(int) ((line0.y1 + line1.y1)/2.0));
		} else if (line0P1_line1P2D == minDist) {
			commonPoint = new Point((int) ((line0.x1 + line1.x2)/2.0),
					(int) ((line0.y1 + line1.y2)/2.0));
		} else if (line0P2_line1P1D == minDist) {
			commonPoint = new Point((int) ((line0.x2 + line1.x1)/2.0),
					(int) ((line0.y2 + line1.y1)/2.0));
		} else {
			commonPoint = new Point((int) ((line0.x2 + line1.x2)/2.0),
					(int) ((line0.y2 + line1.y2)/2.0));
		}

		// Centers of each line's bounding box. The branches below compare them with the joint to
		// tell which side of it each line runs.
		Point center0 = line0.getRectangularBounds().getCenter();
		Point center1 = line1.getRectangularBounds().getCenter();

		// orientation types: 0 horizontal, 1 vertical, 2 positive slope, 3 negative slope
		boolean vertical0 = OrientationConstraint.constraintConfidence(line0, 1) >= 0.5;
		boolean vertical1 = OrientationConstraint.constraintConfidence(line1, 1) >= 0.5;
		boolean horizontal0 = OrientationConstraint.constraintConfidence(line0, 0) >= 0.5;
		boolean horizontal1 = OrientationConstraint.constraintConfidence(line1, 0) >= 0.5;
		boolean posSlope0 = OrientationConstraint.constraintConfidence(line0, 2) >= 0.5;
		boolean posSlope1 = OrientationConstraint.constraintConfidence(line1, 2) >= 0.5;
		boolean negSlope0 = OrientationConstraint.constraintConfidence(line0, 3) >= 0.5;
		boolean negSlope1 = OrientationConstraint.constraintConfidence(line1, 3) >= 0.5;

		// slope divides y1 - y2 by x2 - x1, so it is positive when y falls as x grows; islope
		// divides run by rise with no sign flip. Each is set to 0 when the line is flagged
		// vertical or horizontal respectively, where its denominator is near zero.
		double slope0 = vertical0 ? 0.0 : (line0.y1 - line0.y2) / (line0.x2 - line0.x1);
		double slope1 = vertical1 ? 0.0 : (line1.y1 - line1.y2) / (line1.x2 - line1.x1); 
		double islope0 = horizontal0 ? 0.0 : (line0.x2 - line0.x1) / (line0.y2 - line0.y1);
		double islope1 = horizontal1 ? 0.0 : (line1.x2 - line1.x1) / (line1.y2 - line1.y1);

		switch (type) {
		case (ABOVE):
			// Two vertical lines joined end to end use the ABOVE_CENTERED box score. A mix of
			// vertical and non-vertical lines, or two horizontal lines, gives 0. Otherwise both
			// lines must run to the same side of the joint in x, and their slopes decide. Example:
			// joint (0,0), line0 to (10,-10) with slope 1, line1 to (10,0) with slope 0. Both
			// centers have x 5 > 0 and 1 > 0, so the score is 1.0.
			if (vertical0 && vertical1) {
				return boxPosition(line0, line1, ABOVE_CENTERED);
			} else if ((vertical0 && !vertical1) || (vertical1 && !vertical0) || (horizontal0 && horizontal1)) {
				return 0.0;
			} else if (center0.x > commonPoint.x && center1.x > commonPoint.x && slope0 > slope1) {
				return 1.0;
			} else if (center0.x < commonPoint.x && center1.x < commonPoint.x && slope0 < slope1) {
				return 1.0;
			}
			return 0.0;

		case (RIGHT):
			// ABOVE turned a quarter: horizontal lines joined end to end use RIGHT_CENTERED.
			// Otherwise both lines must run to the same side of the joint in y, and islope
			// decides.
			if (horizontal0 && horizontal1) {
				return boxPosition(line0, line1, RIGHT_CENTERED);
			} else if ((horizontal0 && !horizontal1) || (horizontal1 && !horizontal0) || (vertical0 && vertical1)) {
				return 0.0;
			} else if (center0.y > commonPoint.y && center1.y > commonPoint.y && islope0 > islope1) {
				return 1.0;
			} else if (center0.y < commonPoint.y && center1.y < commonPoint.y && islope0 < islope1) {
				return 1.0;
			}
			return 0.0;

		case (BELOW):
			// ABOVE with the two lines' roles exchanged, including the argument order of the
			// stacked-vertical case.
			if (vertical0 && vertical1) {
				return boxPosition(line1, line0, ABOVE_CENTERED);
			} else if ((vertical0 && !vertical1) || (vertical1 && !vertical0) || (horizontal0 && horizontal1)) {
				return 0.0;
			} else if (center1.x > commonPoint.x && center0.x > commonPoint.x && slope1 > slope0) {
				return 1.0;
			} else if (center1.x < commonPoint.x && center0.x < commonPoint.x && slope1 < slope0) {
				return 1.0;
			}
			return 0.0;

		case (LEFT):
			if (horizontal0 && horizontal1) {
				return boxPosition(line0, line1, RIGHT_CENTERED);
			} else if ((horizontal0 && !horizontal1) || (horizontal1 && !horizontal0) || (vertical0 && vertical1)) {
				return 0.0;
			} else if (center1.y > commonPoint.y && center0.y > commonPoint.y && islope1 > islope0) {
				return 1.0;
			} else if (center1.y < commonPoint.y && center0.y < commonPoint.y && islope1 < islope0) {
				return 1.0;
			}
			return 0.0;

		case (UPPER_RIGHT):
			// Center0 must lie beyond center1 in both directions. A horizontal and a vertical line
			// forming a corner then score 1 at once. Other slope combinations also need each
			// center to lie past the other line's extent in x, y or both.
			if (center0.x > center1.x && center0.y < center1.y) {
				if (horizontal0 && vertical1) {
					return 1.0;
				}
				if (vertical0 && horizontal1) {
					return 1.0;
				}
				if (posSlope0 && posSlope1) {
					if (center0.x > Math.max(line1.x1, line1.x2) && 
							center0.y < Math.min(line1.y1, line1.y2)) {
						if (center1.x < Math.min(line0.x1, line0.x2) && 
								center1.y > Math.max(line0.y1, line0.y2)) {
							return 1.0;
						}
					}
				}
				if (vertical0 && posSlope1) {
					if (center1.x < Math.min(line0.x1, line0.x2) && 
							center1.y > Math.max(line0.y1, line0.y2)) {
						if (center0.y < Math.min(line1.y1, line1.y2)) {
							return 1.0;
						}
					}
				}
				if (horizontal0 && posSlope1) {
					if (center1.x < Math.min(line0.x1, line0.x2) && 
							center1.y > Math.max(line0.y1, line0.y2)) {
						if (center0.x > Math.max(line1.x1, line1.x2)) {
							return 1.0;
						}
					}
				}
				if (posSlope0 && vertical1) {
					if (center0.x > Math.max(line1.x1, line1.x2) && 
							center0.y < Math.min(line1.y1, line1.y2)) {
						if (center1.y > Math.max(line0.y1, line0.y2)) {
							return 1.0;
						}
					}
				}
				if (posSlope0 && horizontal1) {
					if (center0.x > Math.max(line1.x1, line1.x2) && 
							center0.y < Math.min(line1.y1, line1.y2)) {
						if (center1.x < Math.min(line0.x1, line0.x2)) {
							return 1.0;
						}
					}
				}
			} return 0.0;

		case (UPPER_LEFT):
			// Same structure as UPPER_RIGHT with x reversed, so negative slopes take the place of
			// positive ones.
			if (center0.x < center1.x && center0.y < center1.y) {
				if (horizontal0 && vertical1) {
					return 1.0;
				}
				if (vertical0 && horizontal1) {
					return 1.0;
				}
				if (negSlope0 && negSlope1) {
					if (center0.x < Math.min(line1.x1, line1.x2) && 
							center0.y < Math.min(line1.y1, line1.y2)) {
						if (center1.x > Math.max(line0.x1, line0.x2) && 
								center1.y > Math.max(line0.y1, line0.y2)) {
							return 1.0;
						}
					}
				}
				if (vertical0 && negSlope1) {
					if (center1.x > Math.max(line0.x1, line0.x2) && 
							center1.y > Math.max(line0.y1, line0.y2)) {
						if (center0.y < Math.min(line1.y1, line1.y2)) {
							return 1.0;
						}
					}
				}
				if (horizontal0 && negSlope1) {
					if (center1.x > Math.max(line0.x1, line0.x2) && 
							center1.y > Math.max(line0.y1, line0.y2)) {
						if (center0.x < Math.min(line1.x1, line1.x2)) {
							return 1.0;
						}
					}
				}
				if (negSlope0 && vertical1) {
					if (center0.x < Math.min(line1.x1, line1.x2) && 
							center0.y < Math.min(line1.y1, line1.y2)) {
						if (center1.y > Math.max(line0.y1, line0.y2)) {
							return 1.0;
						}
					}
				}
				if (negSlope0 && horizontal1) {
					if (center0.x < Math.min(line1.x1, line1.x2) && 
							center0.y < Math.min(line1.y1, line1.y2)) {
						if (center1.x > Math.max(line0.x1, line0.x2)) {
							return 1.0;
						}
					}
				}
			} return 0.0;

		case (LOWER_RIGHT):
			// Here center1 is tested beyond center0, so these checks mirror UPPER_LEFT with the
			// lines' roles exchanged.
			if (center1.x < center0.x && center1.y < center0.y) {
				if (horizontal1 && vertical0) {
					return 1.0;
				}
				if (vertical1 && horizontal0) {
					return 1.0;
				}
				if (negSlope1 && negSlope0) {
					if (center1.x < Math.min(line0.x1, line0.x2) && 
							center1.y < Math.min(line0.y1, line0.y2)) {
						if (center0.x > Math.max(line1.x1, line1.x2) && 
								center0.y > Math.max(line1.y1, line1.y2)) {
							return 1.0;
						}
					}
				}
				if (vertical1 && negSlope0) {
					if (center0.x > Math.max(line1.x1, line1.x2) && 
							center0.y > Math.max(line1.y1, line1.y2)) {
						if (center1.y < Math.min(line0.y1, line0.y2)) {
							return 1.0;
						}
					}
				}
				if (horizontal1 && negSlope0) {
					if (center0.x > Math.max(line1.x1, line1.x2) && 
							center0.y > Math.max(line1.y1, line1.y2)) {
						if (center1.x < Math.min(line0.x1, line0.x2)) {
							return 1.0;
						}
					}
				}
				if (negSlope1 && vertical0) {
					if (center1.x < Math.min(line0.x1, line0.x2) && 
							center1.y < Math.min(line0.y1, line0.y2)) {
						if (center0.y > Math.max(line1.y1, line1.y2)) {
							return 1.0;
						}
					}
				}
				if (negSlope1 && horizontal0) {
					if (center1.x < Math.min(line0.x1, line0.x2) && 
							center1.y < Math.min(line0.y1, line0.y2)) {
						if (center0.x > Math.max(line1.x1, line1.x2)) {
							return 1.0;
						}
					}
				}
			} return 0.0;

		case (LOWER_LEFT):
			// LOWER_LEFT mirrors UPPER_RIGHT with the lines' roles exchanged, again using positive
			// slopes.
			if (center1.x > center0.x && center1.y < center0.y) {
				if (horizontal1 && vertical0) {
					return 1.0;
				}
				if (vertical1 && horizontal0) {
					return 1.0;
				}
				if (posSlope0 && posSlope1) {
					if (center1.x > Math.max(line0.x1, line0.x2) && 
							center1.y < Math.min(line0.y1, line0.y2)) {
						if (center0.x < Math.min(line1.x1, line1.x2) && 
								center0.y > Math.max(line1.y1, line1.y2)) {
							return 1.0;
						}
					}
				}
				if (vertical0 && posSlope1) {
					if (center0.x < Math.min(line1.x1, line1.x2) && 
							center0.y > Math.max(line1.y1, line1.y2)) {
						if (center1.y < Math.min(line0.y1, line0.y2)) {
							return 1.0;
						}
					}
				}
				if (horizontal0 && posSlope1) {
					if (center0.x < Math.min(line1.x1, line1.x2) && 
							center0.y > Math.max(line1.y1, line1.y2)) {
						if (center1.x > Math.max(line0.x1, line0.x2)) {
							return 1.0;
						}
					}
				}
				if (posSlope0 && vertical1) {
					if (center1.x > Math.max(line0.x1, line0.x2) && 
							center1.y < Math.min(line0.y1, line0.y2)) {
						if (center0.y > Math.max(line1.y1, line1.y2)) {
							return 1.0;
						}
					}
				}
				if (posSlope0 && horizontal1) {
					if (center1.x > Math.max(line0.x1, line0.x2) && 
							center1.y < Math.min(line0.y1, line0.y2)) {
						if (center0.x < Math.min(line1.x1, line1.x2)) {
							return 1.0;
						}
					}
				}
			} return 0.0;

		// A centered relation between a vertical and a non-vertical line is 0. Otherwise the box
		// score decides.
		case (ABOVE_CENTERED):
			if (vertical0 && !vertical1) {
				return 0.0;
			} else if (vertical1 && !vertical0) {
				return 0.0;
			} else {
				return boxPosition(line0, line1, ABOVE_CENTERED);
			}

		case (RIGHT_CENTERED):
			if (horizontal0 && !horizontal1) {
				return 0.0;
			} else if (horizontal1 && !horizontal0) {
				return 0.0;
			} else {
				return boxPosition(line0, line1, RIGHT_CENTERED);
			}
		}
		// Codes with no case here, the inside codes among them, give 0.
		return 0.0;
	}

	/**
	 * General helper function for constraintConfidence(): returns whether l1 and l2
	 * meet (think && here)
	 */
	private static double constraintConfidenceMeets(Line line0, Line line1, int type) {
		// meets0 is 1 when line0 meets line1 at 0.5 or more, and meets1 when line1 meets line0.
		// Each branch returns one of them, depending on which line's center sits on the tested
		// side of the other. Results are therefore 0 or 1, except for the centered codes.
		double meets0 = 0.0;
		double meets1 = 0.0;

		if (MeetsConstraint.constraintConfidence(line0, line1) >= 0.5)
			meets0 = 1.0;
		if (MeetsConstraint.constraintConfidence(line1, line0) >= 0.5)
			meets1 = 1.0;
		Point center0 = line0.getRectangularBounds().getCenter();
		Point center1 = line1.getRectangularBounds().getCenter();

		// orientation types: 0 horizontal, 1 vertical, 2 positive slope, 3 negative slope
		boolean vertical0 = OrientationConstraint.constraintConfidence(line0, 1) >= 0.5;
		boolean vertical1 = OrientationConstraint.constraintConfidence(line1, 1) >= 0.5;
		boolean horizontal0 = OrientationConstraint.constraintConfidence(line0, 0) >= 0.5;
		boolean horizontal1 = OrientationConstraint.constraintConfidence(line1, 0) >= 0.5;
		boolean posSlope0 = OrientationConstraint.constraintConfidence(line0, 2) >= 0.5;
		boolean posSlope1 = OrientationConstraint.constraintConfidence(line1, 2) >= 0.5;
		boolean negSlope0 = OrientationConstraint.constraintConfidence(line0, 3) >= 0.5;
		boolean negSlope1 = OrientationConstraint.constraintConfidence(line1, 3) >= 0.5;

		double slope0 = vertical0 ? 0.0 : (line0.y1 - line0.y2) / (line0.x2 - line0.x1);
		double slope1 = vertical1 ? 0.0 : (line1.y1 - line1.y2) / (line1.x2 - line1.x1); 
		double islope0 = horizontal0 ? 0.0 : (line0.x2 - line0.x1) / (line0.y2 - line0.y1);
		double islope1 = horizontal1 ? 0.0 : (line1.x2 - line1.x1) / (line1.y2 - line1.y1);

		switch (type) {
		case (ABOVE):
			// Opposite slopes give 0 here; the diagonal cases below handle that pairing.
			if ((posSlope0 && negSlope1) || (posSlope1 && negSlope0)) return 0.0;

			// A vertical line0 qualifies when its center lies over line1's interior, at least
			// Util.MAX_OFFSET in from either end, and Util.aboveLine holds for it. The mirrored
			// case tests line1's center with Util.belowLine against line0 and returns meets1.
			if (vertical0 && !vertical1) {
				if (center0.x > Math.min(line1.x1, line1.x2) + Util.MAX_OFFSET &&
						center0.x < Math.max(line1.x1, line1.x2) - Util.MAX_OFFSET) {
					if (Util.aboveLine(center0, line1)) return meets0;
				}
			} else if (vertical1 && !vertical0) {
				if (center1.x > Math.min(line0.x1, line0.x2) + Util.MAX_OFFSET &&
						center1.x < Math.max(line0.x1, line0.x2) - Util.MAX_OFFSET) {
					if (Util.belowLine(center1, line0)) return meets1;
				}
			} else if (!vertical0 && !vertical1) {
				// The steeper line decides. If line0 is steeper, its center must be above line1;
				// if line1 is steeper, its center must be below line0. Failing that, a line whose
				// x span fits inside the other's, trimmed by MAX_OFFSET at both ends, qualifies by
				// its center alone.
				if (Util.aboveLine(center0, line1) && Math.abs(slope0) > Math.abs(slope1))
					return meets0;
				else if (Util.belowLine(center1, line0) && Math.abs(slope0) < Math.abs(slope1))
					return meets1;
				else if (Util.aboveLine(center0, line1) &&
						Math.min(line0.x1, line0.x2) > Math.min(line1.x1,line1.x2) + Util.MAX_OFFSET &&
						Math.max(line0.x1, line0.x2) < Math.max(line1.x1,line1.x2) - Util.MAX_OFFSET)
					return meets0;
				else if (Util.belowLine(center1, line0) &&
						Math.min(line1.x1, line1.x2) > Math.min(line0.x1,line0.x2) + Util.MAX_OFFSET &&
						Math.max(line1.x1, line1.x2) < Math.max(line0.x1,line0.x2) - Util.MAX_OFFSET)
					return meets1;
			}
			return 0.0;

		case (RIGHT):
			// ABOVE with x and y exchanged, using islope together with rightOfLine or leftOfLine.
			if ((posSlope0 && negSlope1) || (posSlope1 && negSlope0)) return 0.0;

			if (horizontal0 && !horizontal1) {
				if (center0.y > Math.min(line1.y1, line1.y2) + Util.MAX_OFFSET &&
						center0.y < Math.max(line1.y1, line1.y2) - Util.MAX_OFFSET) {
					if (Util.rightOfLine(center0, line1)) return meets0;
				}
			} else if (horizontal1 && !horizontal0) {
				if (center1.y > Math.min(line0.y1, line0.y2) + Util.MAX_OFFSET &&
						center1.y < Math.max(line0.y1, line0.y2) - Util.MAX_OFFSET) {
					if (Util.leftOfLine(center1, line0)) return meets1;
				}
			} else if (!horizontal0 && !horizontal1) {
				if (Util.rightOfLine(center0, line1) && Math.abs(islope0) > Math.abs(islope1))
					return meets0;
				else if (Util.leftOfLine(center1, line0) && Math.abs(islope0) < Math.abs(islope1))
					return meets1;
				else if (Util.rightOfLine(center0, line1) &&
						Math.min(line0.y1, line0.y2) > Math.min(line1.y1,line1.y2) + Util.MAX_OFFSET &&
						Math.max(line0.y1, line0.y2) < Math.max(line1.y1,line1.y2) - Util.MAX_OFFSET)
					return meets0;
				else if (Util.leftOfLine(center1, line0) &&
						Math.min(line1.y1, line1.y2) > Math.min(line0.y1,line0.y2) + Util.MAX_OFFSET &&
						Math.max(line1.y1, line1.y2) < Math.max(line0.y1,line0.y2) - Util.MAX_OFFSET) 
					return meets1;
			}
			return 0.0;

		// BELOW and LEFT below repeat ABOVE and RIGHT with the roles of the two lines swapped.
		case (BELOW):
			if ((posSlope1 && negSlope0) || (posSlope0 && negSlope1)) return 0.0;

			if (vertical1 && !vertical0) {
				if (center1.x > Math.min(line0.x1, line0.x2) + Util.MAX_OFFSET &&
						center1.x < Math.max(line0.x1, line0.x2) - Util.MAX_OFFSET) {
					if (Util.aboveLine(center1, line0)) return meets1;
				}
			} else if (vertical0 && !vertical1) {
				if (center0.x > Math.min(line1.x1, line1.x2) + Util.MAX_OFFSET &&
						center0.x < Math.max(line1.x1, line1.x2) - Util.MAX_OFFSET) {
					if (Util.belowLine(center0, line1)) return meets0;
				}
			} else if (!vertical1 && !vertical0) {
				if (Util.aboveLine(center1, line0) && Math.abs(slope1) > Math.abs(slope0))
					return meets1;
				else if (Util.belowLine(center0, line1) && Math.abs(slope1) < Math.abs(slope0))
					return meets0;
				else if (Util.aboveLine(center1, line0) &&
						Math.min(line1.x1, line1.x2) > Math.min(line0.x1,line0.x2) + Util.MAX_OFFSET &&
						Math.max(line1.x1, line1.x2) < Math.max(line0.x1,line0.x2) - Util.MAX_OFFSET)
					return meets1;
				else if (Util.belowLine(center0, line1) &&
						Math.min(line0.x1, line0.x2) > Math.min(line1.x1,line1.x2) + Util.MAX_OFFSET &&
						Math.max(line0.x1, line0.x2) < Math.max(line1.x1,line1.x2) - Util.MAX_OFFSET)
					return meets0;
			}
			return 0.0;

		case (LEFT):
			if ((posSlope1 && negSlope0) || (posSlope0 && negSlope1)) return 0.0;

			if (horizontal1 && !horizontal0) {
				if (center1.y > Math.min(line0.y1, line0.y2) + Util.MAX_OFFSET &&
						center1.y < Math.max(line0.y1, line0.y2) - Util.MAX_OFFSET) {
					if (Util.rightOfLine(center1, line0)) return meets1;
				}
			} else if (horizontal0 && !horizontal1) {
				if (center0.y > Math.min(line1.y1, line1.y2) + Util.MAX_OFFSET &&
						center0.y < Math.max(line1.y1, line1.y2) - Util.MAX_OFFSET) {
					if (Util.leftOfLine(center0, line1)) return meets0;
				}
			} else if (!horizontal1 && !horizontal0) {
				if (Util.rightOfLine(center1, line0) && Math.abs(islope1) > Math.abs(islope0))
					return meets1;
				else if (Util.leftOfLine(center0, line1) && Math.abs(islope1) < Math.abs(islope0))
					return meets0;
				else if (Util.rightOfLine(center1, line0) &&
						Math.min(line1.y1, line1.y2) > Math.min(line0.y1,line0.y2) + Util.MAX_OFFSET &&
						Math.max(line1.y1, line1.y2) < Math.max(line0.y1,line0.y2) - Util.MAX_OFFSET)
					return meets1;
				else if (Util.leftOfLine(center0, line1) &&
						Math.min(line0.y1, line0.y2) > Math.min(line1.y1,line1.y2) + Util.MAX_OFFSET &&
						Math.max(line0.y1, line0.y2) < Math.max(line1.y1,line1.y2) - Util.MAX_OFFSET)
					return meets0;
			}
			return 0.0;

		// Diagonal codes need opposite slopes. Which line's center is tested, and on which side,
		// fixes the corner.
		case (UPPER_RIGHT):
			if (posSlope0 && negSlope1) { 
				if (Util.aboveLine(center0, line1)) return meets0;
			}
			if (posSlope1 && negSlope0) { 
				if (Util.belowLine(center1, line0)) return meets1;
			}
			return 0.0;

		case (UPPER_LEFT):
			if (negSlope0 && posSlope1) { 
				if (Util.aboveLine(center0, line1)) return meets0;
			}
			if (posSlope0 && negSlope1) { 
				if (Util.belowLine(center1, line0)) return meets1;
			}
			return 0.0;

		case (LOWER_LEFT):
			if (posSlope1 && negSlope0) { 
				if (Util.aboveLine(center1, line0)) return meets1;
			}
			if (posSlope0 && negSlope1) { 
				if (Util.belowLine(center0, line1)) return meets0;
			}
			return 0.0;

		case (LOWER_RIGHT):
			if (posSlope0 && negSlope1) { 
				if (Util.aboveLine(center1, line0)) return meets1;
			}
			if (posSlope1 && negSlope0) { 
				if (Util.belowLine(center0, line1)) return meets0;
			}
			return 0.0;

		case (RIGHT_CENTERED):
			// Centered codes need a meeting in either direction and multiply the box score by it,
			// so the result is either the box score or 0.
			return Math.max(meets0, meets1) * boxPosition(line0, line1, RIGHT_CENTERED);

		case (ABOVE_CENTERED):
			return Math.max(meets0, meets1) * boxPosition(line0, line1, ABOVE_CENTERED);

		}
		return 0.0;
	}

	/**
	 * Helper function for constraintConfidence(Line, Line, int): position confidence
	 * for two lines that do not touch
	 */
	private static double constraintConfidenceNoTouch(Line line0, Line line1, int type) {
		Point center0 = line0.getRectangularBounds().getCenter();
		Point center1 = line1.getRectangularBounds().getCenter();

		// When center0 lies outside line1's bounding box, the box tests decide. Otherwise center0
		// is compared with line1 extended as an infinite line. For RIGHT, the x of line1 at
		// center0's y is (cy - y1)(x2 - x1)/(y2 - y1) + x1. Example: line1 from (0,0) to (10,10)
		// and center0 at (8,4) give x = 4 on the line, and 8 > 4 scores 1.0. A horizontal line1
		// gives 0.
		switch (type) {
		case (RIGHT):
			if (boxPosition(line0, line1, INSIDE_BOX) == 0.0) {
				return boxPosition(line0, line1, RIGHT);
			} else if (boxPosition(line0, line1, INSIDE_BOX) != 0.0) {
				if (line1.y1 == line1.y2) return 0.0;
				if (center0.x > (center0.y - line1.y1)*(line1.x2 - line1.x1)/(line1.y2 - line1.y1) + 
						line1.x1) return 1.0;
				else return 0.0;
			}

		// Uses line1's y at center0's x, which needs a non-vertical line1. A y smaller than the
		// line's scores 1.
		case (ABOVE):
			if (boxPosition(line0, line1, INSIDE_BOX) == 0.0) {
				return boxPosition(line0, line1, ABOVE);
			} else if (boxPosition(line0, line1, INSIDE_BOX) != 0.0) {
				if (line1.x1 == line1.x2) return 0.0;
				if (center0.y < (center0.x - line1.x1)*(line1.y2 - line1.y1)/(line1.x2 - line1.x1) + 
						line1.y1) return 1.0;
				else return 0.0;
			}

		case (LEFT):
			if (boxPosition(line0, line1, INSIDE_BOX) == 0.0) {
				return boxPosition(line0, line1, LEFT);
			} else if (boxPosition(line0, line1, INSIDE_BOX) != 0.0) {
				if (line1.y1 == line1.y2) return 0.0;
				if (center0.x < (center0.y - line1.y1)*(line1.x2 - line1.x1)/(line1.y2 - line1.y1) + 
						line1.x1) return 1.0;
				else return 0.0;
			}

		case (BELOW):
			if (boxPosition(line0, line1, INSIDE_BOX) == 0.0) {
				return boxPosition(line0, line1, BELOW);
			} else if (boxPosition(line0, line1, INSIDE_BOX) != 0.0) {
				if (line1.x1 == line1.x2) return 0.0;
				if (center0.y > (center0.x - line1.x1)*(line1.y2 - line1.y1)/(line1.x2 - line1.x1) + 
						line1.y1) return 1.0;
				else return 0.0;
			}

		// Diagonals chain both tests. Center0 must pass the y test and then the x test against
		// line1's extension. A vertical or horizontal line1 gives 0, because one of the two tests
		// is undefined for it.
		case (UPPER_RIGHT):
			if (boxPosition(line0, line1, INSIDE_BOX) == 0.0) {
				return boxPosition(line0, line1, UPPER_RIGHT);
			} else if (boxPosition(line0, line1, INSIDE_BOX) != 0.0) {
				if (line1.x1 == line1.x2) return 0.0;
				if (center0.y < (center0.x - line1.x1)*(line1.y2 - line1.y1)/(line1.x2 - line1.x1) + 
						line1.y1) {
					if (line1.y1 == line1.y2) return 0.0;
					if (center0.x > (center0.y - line1.y1)*(line1.x2 - line1.x1)/(line1.y2 - line1.y1) + 
							line1.x1) return 1.0;
					else return 0.0;
				} else return 0.0;
			}

		case (UPPER_LEFT):
			if (boxPosition(line0, line1, INSIDE_BOX) == 0.0) {
				return boxPosition(line0, line1, UPPER_LEFT);
			} else if (boxPosition(line0, line1, INSIDE_BOX) != 0.0) {
				if (line1.x1 == line1.x2) return 0.0;
				if (center0.y < (center0.x - line1.x1)*(line1.y2 - line1.y1)/(line1.x2 - line1.x1) + 
						line1.y1) {
					if (line1.y1 == line1.y2) return 0.0;
					if (center0.x < (center0.y - line1.y1)*(line1.x2 - line1.x1)/(line1.y2 - line1.y1) + 
							line1.x1) return 1.0;
					else return 0.0;
				} else return 0.0;
			}

		case (LOWER_RIGHT):
			if (boxPosition(line0, line1, INSIDE_BOX) == 0.0) {
				return boxPosition(line0, line1, LOWER_RIGHT);
			} else if (boxPosition(line0, line1, INSIDE_BOX) != 0.0) {
				if (line1.x1 == line1.x2) return 0.0;
				if (center0.y > (center0.x - line1.x1)*(line1.y2 - line1.y1)/(line1.x2 - line1.x1) + 
						line1.y1) {
					if (line1.y1 == line1.y2) return 0.0;
					if (center0.x > (center0.y - line1.y1)*(line1.x2 - line1.x1)/(line1.y2 - line1.y1) + 
							line1.x1) return 1.0;
					else return 0.0;
				} else return 0.0;
			}

		case (LOWER_LEFT):
			if (boxPosition(line0, line1, INSIDE_BOX) == 0.0) {
				return boxPosition(line0, line1, LOWER_LEFT);
			} else if (boxPosition(line0, line1, INSIDE_BOX) != 0.0) {
				if (line1.x1 == line1.x2) return 0.0;
	            if (center0.y > (center0.x - line1.x1)*(line1.y2 - line1.y1)/(line1.x2 - line1.x1) + 
						line1.y1) {
	            	if (line1.y1 == line1.y2) return 0.0;
					if (center0.x < (center0.y - line1.y1)*(line1.x2 - line1.x1)/(line1.y2 - line1.y1) + 
							line1.x1) return 1.0;
					else return 0.0;
				}
				else return 0.0;
			}

		case (ABOVE_CENTERED):
			return boxPosition(line0, line1, ABOVE_CENTERED);

		case (RIGHT_CENTERED):
			return boxPosition(line0, line1, RIGHT_CENTERED);

		}
		return 0.0;
	}

	public static double constraintConfidence(Line line0, Line line1, int type) {

		// Intersecting lines score 0 for every code.
		if (IntersectsConstraint.constraintConfidence(line0, line1) >= 0.5)
			return 0.0;

		// Same centered suppression as the DrawnObject overload, with the centered scores taken
		// from this overload in both orders.
		if (type != ABOVE_CENTERED && type != RIGHT_CENTERED && 
				type != INSIDE && type != INSIDE_CENTERED &&
				Math.max(Math.max(constraintConfidence(line0, line1, ABOVE_CENTERED), 
				constraintConfidence(line1, line0, ABOVE_CENTERED)), 
				Math.max(constraintConfidence(line0, line1, RIGHT_CENTERED), 
				constraintConfidence(line1, line0, RIGHT_CENTERED))) >= 0.5) 
			return 0.0;

		// touches holds when the lines connect, or either meets the other, at 0.5 or more. NoTouch
		// is multiplied by 0 when they touch. The connects and meets helpers return 0 unless the
		// lines connect or meet. So a pair that does not touch is scored by NoTouch alone, and a
		// touching pair by the better of the other two helpers.
		boolean touches = ConnectsConstraint.constraintConfidence(line0,line1) >= 0.5 
		|| Math.max(MeetsConstraint.constraintConfidence(line0, line1), 
				MeetsConstraint.constraintConfidence(line1, line0)) >= 0.5;
		// There are two possible metrics used to determine confidence in a position constraint
		// depending on if two lines touch or if they do not.
		return Math.max(
				Math.max(
						constraintConfidenceNoTouch(line0, line1, type)*(1.0 - (touches ? 1.0 : 0.0)), 
						constraintConfidenceConnects(line0, line1, type)
				),
				constraintConfidenceMeets(line0, line1, type)
		);
	}

	public static double constraintConfidence(Ellipse ellipse0, Ellipse ellipse1, int type) {
		// For any code except the inside ones, an ellipse inside the other at 0.5 or more, in
		// either order, scores 0.
		if (type != INSIDE && type != INSIDE_CENTERED && 
				(constraintConfidence(ellipse0, ellipse1, INSIDE) >= 0.5 ||
						constraintConfidence(ellipse1, ellipse0, INSIDE) >= 0.5))
			return 0.0;

		if (type != ABOVE_CENTERED && type != RIGHT_CENTERED && 
				type != INSIDE && type != INSIDE_CENTERED &&
				Math.max(Math.max(constraintConfidence(ellipse0, ellipse1, ABOVE_CENTERED), 
				constraintConfidence(ellipse1, ellipse0, ABOVE_CENTERED)), 
				Math.max(constraintConfidence(ellipse0, ellipse1, RIGHT_CENTERED), 
				constraintConfidence(ellipse1, ellipse0, RIGHT_CENTERED))) >= 0.5) 
			return 0.0;

		// Centers of the ellipses' bounding rectangles, compared directly when one box holds the
		// other's center.
		Point center0 = ellipse0.getRectangularBounds().getCenter();
		Point center1 = ellipse1.getRectangularBounds().getCenter();

		switch(type) {
		case(ABOVE):
			// When the boxes overlap, only the centers decide.
			if (boxPosition(ellipse0, ellipse1, INSIDE_BOX) == 0.0 && boxPosition(ellipse1, ellipse0, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse0, ellipse1, ABOVE);
			// Example: centers at (5,5) and (5,8), where one center lies in the other's box, give
			// 1.0 for ABOVE since 5 < 8.
			if (center0.y < center1.y) return 1.0;
			return 0.0;

		case(BELOW):
			if (boxPosition(ellipse0, ellipse1, INSIDE_BOX) == 0.0 && boxPosition(ellipse1, ellipse0, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse0, ellipse1, BELOW);
			if (center1.y < center0.y) return 1.0;
			return 0.0;

		case(RIGHT):
			if (boxPosition(ellipse0, ellipse1, INSIDE_BOX) == 0.0 && boxPosition(ellipse1, ellipse0, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse0, ellipse1, RIGHT);
			if (center0.x > center1.x) return 1.0;
			return 0.0;

		case(LEFT):
			if (boxPosition(ellipse0, ellipse1, INSIDE_BOX) == 0.0 && boxPosition(ellipse1, ellipse0, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse0, ellipse1, LEFT);
			if (center1.x > center0.x) return 1.0;
			return 0.0;

		case(UPPER_RIGHT):
			if (boxPosition(ellipse0, ellipse1, INSIDE_BOX) == 0.0 && boxPosition(ellipse1, ellipse0, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse0, ellipse1, UPPER_RIGHT);
			if (center0.x > center1.x && center0.y < center1.y) return 1.0;
			return 0.0;

		case(LOWER_LEFT):
			if (boxPosition(ellipse0, ellipse1, INSIDE_BOX) == 0.0 && boxPosition(ellipse1, ellipse0, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse0, ellipse1, LOWER_LEFT);
			if (center1.x > center0.x && center1.y < center0.y) return 1.0;
			return 0.0;

		case(UPPER_LEFT):
			if (boxPosition(ellipse0, ellipse1, INSIDE_BOX) == 0.0 && boxPosition(ellipse1, ellipse0, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse0, ellipse1, UPPER_LEFT);
			if (center0.x < center1.x && center0.y < center1.y) return 1.0;
			return 0.0;

		case(LOWER_RIGHT):
			if (boxPosition(ellipse0, ellipse1, INSIDE_BOX) == 0.0 && boxPosition(ellipse1, ellipse0, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse0, ellipse1, LOWER_RIGHT);
			if (center1.x < center0.x && center1.y < center0.y) return 1.0;
			return 0.0;

		case(ABOVE_CENTERED):
			return boxPosition(ellipse0, ellipse1, ABOVE_CENTERED);

		case(RIGHT_CENTERED):
			return boxPosition(ellipse0, ellipse1, RIGHT_CENTERED);

		case(INSIDE):
			// Containment is judged from ellipse0's two axes. Both, taken as lines, must be INSIDE
			// ellipse1 under the Line, Ellipse overload.
			if (constraintConfidence(ellipse0.getHorizontalAxis(), ellipse1, INSIDE) >= 0.5 &&
			        constraintConfidence(ellipse0.getVerticalAxis(), ellipse1, INSIDE) >= 0.5)
				return 1.0; 
			else return 0.0;

		case(INSIDE_CENTERED):
			if (constraintConfidence(ellipse0, ellipse1, INSIDE) != 0.0)
				return boxPosition(ellipse0, ellipse1, INSIDE_CENTERED);
			// else fall through on purpose
		}
		return 0.0;
	}

	public static double constraintConfidence(Line line, Ellipse ellipse, int type) {
		// A line crossing the ellipse scores 0 for every code, INSIDE included.
		if (IntersectsConstraint.constraintConfidence(line, ellipse) >= 0.5) {
			return 0.0;
		}

		// A line inside the ellipse has no side or centered relation to it.
		if (type != INSIDE && type != INSIDE_CENTERED && 
		        constraintConfidence(line, ellipse, INSIDE) >= 0.5) 
			return 0.0;

		// Mixes both argument orders, so the reverse direction is scored by the Ellipse, Line
		// overload.
		if (type != ABOVE_CENTERED && type != RIGHT_CENTERED && 
				type != INSIDE && type != INSIDE_CENTERED &&
				Math.max(Math.max(constraintConfidence(line, ellipse, ABOVE_CENTERED), 
				constraintConfidence(ellipse, line, ABOVE_CENTERED)), 
				Math.max(constraintConfidence(line, ellipse, RIGHT_CENTERED), 
				constraintConfidence(ellipse, line, RIGHT_CENTERED))) >= 0.5) 
			return 0.0;

		Point center0 = line.getRectangularBounds().getCenter();
		Point center1 = ellipse.getRectangularBounds().getCenter();

		switch(type) {
		case(ABOVE):
			// Three regimes. If neither center lies in the other's box, the box tests decide. If
			// the ellipse's center lies in the line's box, that center is compared with the line
			// extended, and ABOVE holds when the line's y there is smaller than the center's.
			// Otherwise the two centers are compared directly.
			if (boxPosition(line, ellipse, INSIDE_BOX) == 0.0 && boxPosition(ellipse, line, INSIDE_BOX) == 0.0) 
				return boxPosition(line, ellipse, ABOVE);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
				if (center1.y > (center1.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) return 1.0;
				else return 0.0;
			} else if (center0.y < center1.y) return 1.0;
			return 0.0;

		case(RIGHT):
			if (boxPosition(line, ellipse, INSIDE_BOX) == 0.0 && boxPosition(ellipse, line, INSIDE_BOX) == 0.0) 
				return boxPosition(line, ellipse, RIGHT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.y1 == line.y2) return 0.0;
				if (center1.x < (center1.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
						line.x1) return 1.0;
				else return 0.0;
			} else if (center0.x > center1.x) return 1.0;
			return 0.0;

		case(BELOW):
			if (boxPosition(line, ellipse, INSIDE_BOX) == 0.0 && boxPosition(ellipse, line, INSIDE_BOX) == 0.0) 
				return boxPosition(line, ellipse, BELOW);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
				if (center1.y < (center1.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) return 1.0;
				else return 0.0;
			} else if (center1.y < center0.y) return 1.0;
			return 0.0;

		case(LEFT):
			if (boxPosition(line, ellipse, INSIDE_BOX) == 0.0 && boxPosition(ellipse, line, INSIDE_BOX) == 0.0) 
				return boxPosition(line, ellipse, LEFT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.y1 == line.y2) return 0.0;
				if (center1.x > (center1.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
						line.x1) return 1.0;
				else return 0.0;
			} else if (center1.x > center0.x) return 1.0;
			return 0.0;

		case(UPPER_RIGHT):
			if (boxPosition(line, ellipse, INSIDE_BOX) == 0.0 && boxPosition(ellipse, line, INSIDE_BOX) == 0.0) 
				return boxPosition(line, ellipse, UPPER_RIGHT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
				if (center1.y > (center1.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) {
					if (line.y1 == line.y2) return 0.0;
					if (center1.x < (center1.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
							line.x1) return 1.0;
					else return 0.0;
				} else return 0.0;
			} else if (center0.x > center1.x && center0.y < center1.y) return 1.0;
			return 0.0;

		case(UPPER_LEFT):
			if (boxPosition(line, ellipse, INSIDE_BOX) == 0.0 && boxPosition(ellipse, line, INSIDE_BOX) == 0.0) 
				return boxPosition(line, ellipse, UPPER_LEFT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
				if (center1.y > (center1.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) {
					if (line.y1 == line.y2) return 0.0;
					if (center1.x > (center1.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
							line.x1) return 1.0;
					else return 0.0;
				} else return 0.0;
			} else if (center0.x < center1.x && center0.y < center1.y) return 1.0;
			return 0.0;

		case(LOWER_RIGHT):
			if (boxPosition(line, ellipse, INSIDE_BOX) == 0.0 && boxPosition(ellipse, line, INSIDE_BOX) == 0.0) 
				return boxPosition(line, ellipse, LOWER_RIGHT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
				if (center1.y < (center1.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) {
					if (line.y1 == line.y2) return 0.0;
					if (center1.x < (center1.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
							line.x1) return 1.0;
					else return 0.0;
				} else return 0.0;
			} else if (center1.x < center0.x && center1.y < center0.y) return 1.0;
			return 0.0;

		case(LOWER_LEFT):
			if (boxPosition(line, ellipse, INSIDE_BOX) == 0.0 && boxPosition(ellipse, line, INSIDE_BOX) == 0.0) 
				return boxPosition(line, ellipse, LOWER_LEFT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
	            if (center1.y < (center1.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) {
	            	if (line.y1 == line.y2) return 0.0;
					if (center1.x > (center1.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
							line.x1) return 1.0;
					else return 0.0;
				}
				else return 0.0;
			} else if (center1.x > center0.x && center1.y < center0.y) return 1.0;
			return 0.0;

		case(ABOVE_CENTERED):
			return boxPosition(line, ellipse, ABOVE_CENTERED);
		
		case(RIGHT_CENTERED):
			return boxPosition(line, ellipse, RIGHT_CENTERED);
		case (INSIDE): 
			// INSIDE holds when both endpoints lie in the ellipse, or when the midpoint does and
			// the line does not intersect it.
			if (ellipse.contains(line.x1, line.y1) && ellipse.contains(line.x2, line.y2))
				return 1.0;
			else if (ellipse.contains(line.center().x, line.center().y) && 
			        IntersectsConstraint.constraintConfidence(line, ellipse) < 0.5)
				return 1.0;
			else return 0.0;

		case(INSIDE_CENTERED):
			// As in the other overloads, the center distance is scored only once INSIDE holds.
			if (constraintConfidence(line, ellipse, INSIDE) != 0.0)
				return boxPosition(line, ellipse, INSIDE_CENTERED);
			// else fall through on purpose

		}
		return 0.0;
	}

	public static double constraintConfidence(Ellipse ellipse, Line line, int type) {
		if (IntersectsConstraint.constraintConfidence(line, ellipse) >= 0.5)
			return 0.0;

		// INSIDE_CENTERED is not exempt here, unlike in the Line, Ellipse overload. The switch has
		// no inside cases, so both inside codes score 0 in this overload.
		if (type != INSIDE && 
		        constraintConfidence(line, ellipse, INSIDE) >= 0.5) 
			return 0.0;

		if (type != ABOVE_CENTERED && type != RIGHT_CENTERED && 
				type != INSIDE && type != INSIDE_CENTERED &&
				Math.max(Math.max(constraintConfidence(ellipse, line, ABOVE_CENTERED), 
				constraintConfidence(line, ellipse, ABOVE_CENTERED)), 
				Math.max(constraintConfidence(ellipse, line, RIGHT_CENTERED), 
				constraintConfidence(line, ellipse, RIGHT_CENTERED))) >= 0.5) 
			return 0.0;

		Point center0 = ellipse.getRectangularBounds().getCenter();
		Point center1 = line.getRectangularBounds().getCenter();

		switch(type) {
		case(ABOVE):
			if (boxPosition(ellipse, line, INSIDE_BOX) == 0.0 && boxPosition(line, ellipse, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse, line, ABOVE);
			// When the ellipse's center lies in the line's box, the ellipse center is tested
			// against the line extended; otherwise the centers are compared.
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
				if (center0.y < (center0.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) return 1.0;
				else return 0.0;
			} else if (center0.y < center1.y) return 1.0;
			return 0.0;

		case(RIGHT):
			if (boxPosition(ellipse, line, INSIDE_BOX) == 0.0 && boxPosition(line, ellipse, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse, line, RIGHT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.y1 == line.y2) return 0.0;
				if (center0.x > (center0.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
						line.x1) return 1.0;
				else return 0.0;
			} else if (center0.x > center1.x) return 1.0;
			return 0.0;

		case(BELOW):
			if (boxPosition(ellipse, line, INSIDE_BOX) == 0.0 && boxPosition(line, ellipse, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse, line, BELOW);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
				if (center0.y > (center0.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) return 1.0;
				else return 0.0;
			} else if (center0.y > center1.y) return 1.0;
			return 0.0;

		case(LEFT):
			if (boxPosition(ellipse, line, INSIDE_BOX) == 0.0 && boxPosition(line, ellipse, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse, line, LEFT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.y1 == line.y2) return 0.0;
				if (center0.x < (center0.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
						line.x1) return 1.0;
				else return 0.0;
			} else if (center0.x < center1.x) return 1.0;
			return 0.0;

		case(UPPER_RIGHT):
			if (boxPosition(ellipse, line, INSIDE_BOX) == 0.0 && boxPosition(line, ellipse, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse, line, UPPER_RIGHT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
				if (center0.y < (center0.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) {
					if (line.y1 == line.y2) return 0.0;
					if (center0.x > (center0.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
							line.x1) return 1.0;
					else return 0.0;
				} else return 0.0;
			} else if (center0.x > center1.x && center0.y < center1.y) return 1.0;
			return 0.0;

		case(UPPER_LEFT):
			if (boxPosition(ellipse, line, INSIDE_BOX) == 0.0 && boxPosition(line, ellipse, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse, line, UPPER_LEFT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
				if (center0.y < (center0.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) {
					if (line.y1 == line.y2) return 0.0;
					if (center0.x < (center0.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
							line.x1) return 1.0;
					else return 0.0;
				} else return 0.0;
			} else if (center0.x < center1.x && center0.y < center1.y) return 1.0;
			return 0.0;

		case(LOWER_RIGHT):
			if (boxPosition(ellipse, line, INSIDE_BOX) == 0.0 && boxPosition(line, ellipse, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse, line, LOWER_RIGHT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
	            if (center0.y > (center0.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) {
	            	if (line.y1 == line.y2) return 0.0;
					if (center0.x > (center0.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
							line.x1) return 1.0;
					else return 0.0;
				}
				else return 0.0;
			} else if (center0.x > center1.x && center0.y > center1.y) return 1.0;
			return 0.0;

		case(LOWER_LEFT):
			if (boxPosition(ellipse, line, INSIDE_BOX) == 0.0 && boxPosition(line, ellipse, INSIDE_BOX) == 0.0) 
				return boxPosition(ellipse, line, LOWER_LEFT);
			if (boxPosition(ellipse, line, INSIDE_BOX) != 0.0) {
				if (line.x1 == line.x2) return 0.0;
				if (center0.y > (center0.x - line.x1)*(line.y2 - line.y1)/(line.x2 - line.x1) + 
						line.y1) {
					if (line.y1 == line.y2) return 0.0;
					if (center0.x < (center0.y - line.y1)*(line.x2 - line.x1)/(line.y2 - line.y1) + 
							line.x1) return 1.0;
					else return 0.0;
				} else return 0.0;
			} else if (center0.x < center1.x && center0.y > center1.y) return 1.0;
			return 0.0;

		case(ABOVE_CENTERED):
			return boxPosition(ellipse, line, ABOVE_CENTERED);

		case(RIGHT_CENTERED):
			return boxPosition(ellipse, line, RIGHT_CENTERED);

		}
		return 0.0;
	}

	/**
	 * Relevance of a position constraint between two primitives, lowered
	 * by the obstruction between them
	 */
	private double constraintRelevance(GeometricObject geom0,
			GeometricObject geom1, int type, double obstruction) {
		// Only the type and obstruction affect the result. Side, diagonal and centered codes start
		// at 0.7 and lose the fraction obstruction × Util.OBSTRUCTION_SENSITIVITY of it, clamped
		// at 0. For example, a product of 0.4 gives 0.7 × 0.6 = 0.42, and a product of 1 or more
		// gives 0.
		switch (type) {
		case ABOVE:
		case LEFT:
		case BELOW:
		case RIGHT:
			double relevance = RELEVANCE_REL_POSITION_SIDEWAYS;

			// squelch relevance if there's an obstruction
			relevance = relevance - (relevance*obstruction*Util.OBSTRUCTION_SENSITIVITY);
			if (relevance < 0.0) relevance = 0.0;

			return relevance;

		case UPPER_RIGHT:
		case UPPER_LEFT:
		case LOWER_RIGHT:
		case LOWER_LEFT:
			// Diagonal codes use the literal 0.7, the same value as the sideways constant.
			double relevance2 = 0.7;

			// squelch relevance if there's an obstruction
			relevance2 = relevance2 - (relevance2*obstruction*Util.OBSTRUCTION_SENSITIVITY);
			if (relevance2 < 0.0) relevance2 = 0.0;

			return relevance2;
		case ABOVE_CENTERED:
		case RIGHT_CENTERED:

			double relevance3 = RELEVANCE_REL_POSITION_CENTERED;

			// squelch relevance if there's an obstruction
			relevance3 = relevance3 - (relevance3*obstruction*Util.OBSTRUCTION_SENSITIVITY);
			if (relevance3 < 0.0) relevance3 = 0.0;

			return relevance3;
		// Containment codes keep their fixed relevance, since obstruction is not read for them.
		case INSIDE:
			return INSIDE_POSITION_RELEVANCE;
		case INSIDE_CENTERED:
			return INSIDE_CENTERED_POSITION_RELEVANCE;
		}

		// INSIDE_BOX and unknown codes get 0.
		return 0.0;
	}

	/**
	 * Relevance of a position constraint between two drawn objects
	 */
	public static double constraintRelevance(DrawnObject object, DrawnObject object2, int type) {
		// A flat 0.5 for every named code, and 0 for INSIDE_BOX or any other value. The arguments
		// are not consulted.
		switch (type) {
		case ABOVE:
		case RIGHT:
		case BELOW:
		case LEFT:
		case ABOVE_CENTERED:
		case RIGHT_CENTERED:
		case INSIDE:
		case INSIDE_CENTERED:
			return 0.5;
		case UPPER_RIGHT:
		case UPPER_LEFT:
		case LOWER_RIGHT:
		case LOWER_LEFT:
			return 0.5;
		}
		return 0.0;
	}

	/**
	 * Returns a name for this constraint
	 */
	@Override
	public String name() {
		// Inverse of the string constructor for codes 0 to 11. INSIDE_BOX and out-of-range codes
		// give "unknown".
		switch(m_name) {
		case ABOVE: 
			return "above";
		case RIGHT:
			return "right";
		case BELOW:
			return "below";
		case LEFT:
			return "left";
		case UPPER_RIGHT:
			return "upper-right";
		case UPPER_LEFT:
			return "upper-left";
		case LOWER_RIGHT: 
			return "lower-right";
		case LOWER_LEFT:
			return "lower-left";
		case ABOVE_CENTERED: 
			return "above-centered";
		case RIGHT_CENTERED:
			return "right-centered";
		case INSIDE:
			return "inside";
		case INSIDE_CENTERED:
			return "inside-centered";
		default: 
			return "unknown";
		}
	}

	public boolean centered() {
		// True only for the three centered codes. Every other value, INSIDE_BOX included, gives
		// false.
		switch(m_name) {
		case (ABOVE_CENTERED):
		case (RIGHT_CENTERED):
		case (INSIDE_CENTERED):
			return true;
		case (ABOVE):
		case (RIGHT):
		case (BELOW):
		case (LEFT):
		case (UPPER_RIGHT):
		case (UPPER_LEFT): 
		case (LOWER_RIGHT ):
		case (LOWER_LEFT):
		case (INSIDE):
			return false; 
		}
		return false;
	}

	/**
	 * Returns a clone of this position constraint
	 */
	@Override
	public Object clone() {
		// The copy gets the same code and the graph returned by m_constraintGraph.clone(), rather
		// than this instance's reference.
		PositionConstraint other = new PositionConstraint(m_name);
		other.m_constraintGraph = (ConstraintGraph) m_constraintGraph.clone();
		return other;
	}
}
