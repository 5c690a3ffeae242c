package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.awt.Graphics;
import java.awt.Polygon;
import java.util.List;
import java.util.Vector;

// checks to see if the user has drawn a link

/**
 * 
 * Verifies that a stroke or set of strokes represents a link
 * 
 */
public class UMLCreateLinkChecker extends UMLCreateUMLChecker
{
	private static final long serialVersionUID = 3258130254244624178L;

	private int m_kind = 0; 
		
	private Point m_start, m_end;
	private Point m_side1, m_side2;
	private Polygon m_head;
	private boolean m_computed = false; 


	public int getKind() { 
		// The first getter call runs recognition once. isLink always reruns it.
		if (!m_computed) { checkIfLink(); }
		return m_kind; 
	}
	public Point getStart() { 
		if (!m_computed) {checkIfLink(); }
		return m_start;   
	}
	public Point getEnd() 	{
		if (!m_computed) { checkIfLink(); }
		return m_end;  
	}
	
	public Polygon getHead() { 
		if (!m_computed) { checkIfLink(); }
		if (m_kind == 0) { return null; }
		return m_head;    
	}
	
	public UMLCreateLinkChecker(List<Stroke> s) { setStrokes(s); }
	
	public boolean isLink(Graphics g) {
		checkIfLink();
		return m_link;
	}
	
	private Point m_side3;
	private int m_arrowHeadIndex, m_side1Index, m_side2Index, m_side3Index;
	
	public Point getSide1() { return m_side1; }
	public Point getSide2() { return m_side2; }
	public Point getSide3() { return m_side3; }

	private boolean m_link = false;

	private List<Point> m_PointVector = new Vector<Point>();

	private int m_furthestIndex = 0, m_furthestIndexFromStart = 0;

	// returns the index of the furthest point from the first point
	private int getFurthestIndex() {
		// start point
		Point start = (m_PointVector.get(0));

		// go through all the points and get the one that is furthest away
		double furthestDistance = 0.0;
		for (int c=0;c < m_PointVector.size();c++) {
			Point p = (m_PointVector.get(c));
			double distance = S_UMLPoint.distance(p, start);
			// Using >= means that on ties the later point in the stroke wins.
			if (distance >= furthestDistance) {
				furthestDistance = distance;
				m_furthestIndex = c;
			}
		}
		// Kept so that checkForOpenTriangle can compare the true furthest point with the arrowhead
		// chosen below.
		m_furthestIndexFromStart = m_furthestIndex;

		int pointIndex = m_furthestIndex;
		double lastDistance = 0.0;
		boolean stop=false;
		for (int c=0;c <= m_furthestIndex;c++) {
			Point p = (m_PointVector.get(c));
			double distance = S_UMLPoint.distance(p, start);
			// Stops at the first point that turns back toward the start once it is within 15 of
			// the furthest distance. For example, with a furthest distance of 100, a point at 90
			// followed by one at 88 stops here, and the point at 90 becomes the arrow end.
			if (lastDistance+15 > furthestDistance && distance < lastDistance) {
				stop = true;
				break;
			}
			if (!stop) {pointIndex = c;  }
			lastDistance = distance;

		}
		// index of end of arrow
		return pointIndex;
	}

	// returns the index of the point furthest away from the arrowhead
	private int getSide1Index(int ArrowHeadIndex) {
		// arrowhead stroke has been computed 

		if ((m_PointVector.size() - ArrowHeadIndex) < 5) { 
			// At least 5 points must follow the arrowhead to form a head. The -1 makes compute
			// give up because it is below the arrowhead index.
			return -1; 
		}

		Point arrowHead = (m_PointVector.get(ArrowHeadIndex));

		// go through the rest of the stroke and find the point furthest away from the arrowhead
		// we assume that this is the side of the arrowhead
		double furthestDistance = 0.0;
		int furthestIndex = ArrowHeadIndex;

		for (int c=ArrowHeadIndex;c < m_PointVector.size();c++) {
			Point p = (m_PointVector.get(c));

			double distance = S_UMLPoint.distance(arrowHead, p);
			if (distance >= furthestDistance) {
				furthestDistance = distance;
				furthestIndex = c;
			}
		}

		// arrow side
		return furthestIndex;

	}

	private int getSide2Index(int ArrowHeadIndex, int Side1Index) {
		// arrowhead stroke has been computed 
		// and side1 has been computed

		// go through the rest of the stroke and find the point furthest away from the arrowhead
		// we assume that this is the side of the arrowhead
		Point arrowHead = (m_PointVector.get(ArrowHeadIndex));

		Point sideHead = (m_PointVector.get(Side1Index));

		double furthestDistance = 0.0;
		// This 0 is returned when no point qualifies, and compute treats it as failure whenever
		// the arrowhead index is above 0.
		int furthestIndex = 0;
		// By the triangle inequality every point sums to at least the arrowhead-to-side1 length,
		// so the +5 rejects points lying near that segment. For example, with side1 30 away, a
		// point needs a sum above 35.
		double minimumDistance = S_UMLPoint.distance(arrowHead, sideHead)+5;

		for (int c=ArrowHeadIndex;c < m_PointVector.size();c++) {
			Point p = (m_PointVector.get(c));

			double arrowDistance = S_UMLPoint.distance(arrowHead, p);
			double headDistance = S_UMLPoint.distance(sideHead, p);

			double distance = arrowDistance + headDistance;
			if (distance >= furthestDistance && distance > minimumDistance) {
				furthestDistance = distance;
				furthestIndex = c;
			}
		}

		// arrow side
		return furthestIndex;

	}

	private int getSide3Index(int ArrowHeadIndex, int Side1Index, int Side2Index) {
		// arrowhead stroke has been computed 
		// and side1 and side2 has been computed

		// go through the rest of the stroke and find the point furthest away from the arrowhead
		// we assume that this is the side of the arrowhead
		Point arrowHead = (m_PointVector.get(ArrowHeadIndex));

		Point side1Head = (m_PointVector.get(Side1Index));
		Point side2Head = (m_PointVector.get(Side2Index));

		// must lie outside the diamond - one side must be at least as far away as the other side
		double furthestDistance = 0.0;
		// A -1 means there is no third side, so compute returns before the diamond check.
		int furthestIndex = -1;
		// Both limits scale with the arrowhead-to-side2 distance d. For d = 20, a point must be
		// more than 10 from the arrowhead and from side1, and its sum must exceed 45.
		double minimumArrowDistance = S_UMLPoint.distance(arrowHead, side2Head)/2;
		double minimumDistance = (S_UMLPoint.distance(arrowHead, side2Head)*2)+5;

		for (int c=ArrowHeadIndex;c < m_PointVector.size();c++) {
			Point p = (m_PointVector.get(c));

			double arrowDistance = S_UMLPoint.distance(arrowHead, p);
			double head1Distance = S_UMLPoint.distance(side1Head, p);
			double head2Distance = S_UMLPoint.distance(side2Head, p);

			double distance = arrowDistance + head1Distance + head2Distance;

			if (distance >= furthestDistance && distance > minimumDistance && arrowDistance > minimumArrowDistance && head1Distance > minimumArrowDistance) {
				furthestDistance = distance;
				furthestIndex = c;
			}
		}

		// arrow side
		return furthestIndex;

	}


	private boolean arrowHeadOnEachSide() {
		// are side1 and side2 on either side of the arrowhead stroke

		// start with a straight line representing length of arrow - calculate intercept
		double m = S_UMLLine.getSlope(m_start, m_end);
		double b = S_UMLLine.getB(m_start, m);

		// get the side1 and side2 strokes - if they are each on a different side of the 
		// straight line then we know that the two side lines are on each side of the arrow 
		// stroke

		Point p1 = m_PointVector.get(m_side1Index);
		Point p2 = m_PointVector.get(m_side2Index);

		// Any of the four opposite-side pairings is accepted, so it does not matter which wing was
		// found first.
		if (S_UMLLine.aboveLine(p1.getX(), p1.getY(), m, b, 0.f) &&
				S_UMLLine.belowLine(p2.getX(), p2.getY(), m, b, 0.f)) { return true;  }
		else if (S_UMLLine.belowLine(p1.getX(), p1.getY(), m, b, 0.f) &&
				S_UMLLine.aboveLine(p2.getX(), p2.getY(), m, b, 0.f)) { return true; }
		else if (S_UMLLine.leftOfLine(p1.getX(), p1.getY(), m, b, 0.f) &&
				S_UMLLine.rightOfLine(p2.getX(), p2.getY(), m, b, 0.f)) { return true; }
		else if (S_UMLLine.rightOfLine(p1.getX(), p1.getY(), m, b, 0.f) &&
				S_UMLLine.leftOfLine(p2.getX(), p2.getY(), m, b, 0.f)) { return true; }

		return false;
	}

	private boolean arrowsCloserToEnd() {
		// compare the distance between the two wings
		// and the end
		// and the distance between the two wings
		// and the start - and make sure that the
		// values are less 
		if (S_UMLPoint.distance(m_side1, m_end) > S_UMLPoint.distance(m_side1, m_start)) { 
			return false;
		}
		if (S_UMLPoint.distance(m_side2, m_end) > S_UMLPoint.distance(m_side2, m_start)) { 
			return false;
		}

		return true;
	}

	private void checkIfClosedArrow() {
		// The index+1 point exists because getSide1Index required 5 points after the arrowhead. If
		// the pen came back to the tip, the head is treated as closed.
		Point nextHead = (m_PointVector.get(m_arrowHeadIndex+1));

		Point endOfStroke = (m_PointVector.get(m_PointVector.size()-1));

		if (S_UMLPoint.close(nextHead, endOfStroke)) {
			m_kind = 1;
		}

	}

	private void checkIfLink() {

		// With no strokes nothing is computed and m_computed stays false, so every getter tries
		// again.
		if (getNumStrokes() == 0) { return; }

		computeStart();

		// check to see if this set of strokes forms a line
		// if they do not form a line, then this code should return
		// immediatly
		if (!strokesJoined()) { return; }

		compute();

		// This is a second attempt after checkForOpenTriangle may have moved the arrowhead and its
		// point.
		if (!m_link) {
			checkForOpenTriangle();
			compute();
		}

		if (m_kind != 0) { 
		}
	}

	// this gets the start and end points of an arrow
	private void computeStart() 
	{
		// This is set before any early return, so the getters reuse this result even when the
		// strokes are not a link.
		m_computed = true;
		m_link = false;
		m_kind = 0;

		// combine all the strokes together into one vector
		m_PointVector = makePointVector();

		m_start = (m_PointVector.get(0));

		// run the line recognizer over the points
		MetinRecognizer mr = new MetinRecognizer();
		mr.recognizeLine(m_PointVector);

		// try and find the end of the arrow
		m_arrowHeadIndex = getFurthestIndex();
		m_end = m_PointVector.get(m_arrowHeadIndex);
	}

	private void compute() {
		m_kind = 0;
		// now try and see if there are two sides to the arrowhead

		// this returns the side of the arrowhead
		m_side1Index = getSide1Index(m_arrowHeadIndex);
		if (m_side1Index < m_arrowHeadIndex) { return; }
		m_side1 = m_PointVector.get(m_side1Index);

		// compute other side of the arrowhead
		m_side2Index = getSide2Index(m_arrowHeadIndex, m_side1Index);
		if (m_side2Index < m_arrowHeadIndex) { return; }
		m_side2 = m_PointVector.get(m_side2Index);

		m_side3Index = getSide3Index(m_arrowHeadIndex, m_side1Index, m_side2Index);
		if (m_side3Index < m_arrowHeadIndex) { return; }
		m_side3 = m_PointVector.get(m_side3Index);

		// if we have determined that the 3rd index exists, then we need to check
		// to determine if we have a diamond
		checkForDiamond();

		if (!arrowHeadOnEachSide()) { 
			return;
		}
		if (!arrowsCloserToEnd()) { 
			return;
		}

		m_link = true;

		// This only runs when no diamond was found, so kind 2 is never overwritten with 1.
		if (m_kind == 0) { checkIfClosedArrow(); }

	}

	public void checkForDiamond() {
		// if a higher stroke index is between the other stroke indexes, then we know
		// that it was drawed in a random fashion
		boolean seconddrawn = false;

		// True when side1 was drawn between side2 and side3 in stroke order.
		if ((m_side1Index < m_side2Index && m_side1Index > m_side3Index) || 
				(m_side1Index < m_side3Index && m_side1Index > m_side2Index)) {
			seconddrawn = true;
		}

		if (seconddrawn && m_side3Index > m_arrowHeadIndex) {

			Point pa = (m_PointVector.get(m_arrowHeadIndex));
			Point p1 = (m_PointVector.get(m_side1Index));
			Point p2 = (m_PointVector.get(m_side2Index));
			Point p3 = (m_PointVector.get(m_side3Index));
			
			// check to see that all the lines are longer than the side length
			double side2ArrowDistance = S_UMLPoint.distance(p2, pa);
			double side3ArrowDistance = S_UMLPoint.distance(p3, pa);
			
			double side2side1Distance = S_UMLPoint.distance(p2, p1);
			double side3side1Distance = S_UMLPoint.distance(p3, p1);
			
			// now let's figure out which is the smaller distance
			double smallestDistance = side2ArrowDistance;
			if ( side3ArrowDistance < smallestDistance ) { smallestDistance = side3ArrowDistance; }
			if ( side2side1Distance < smallestDistance ) { smallestDistance = side2side1Distance; }
			if ( side3side1Distance < smallestDistance ) { smallestDistance = side3side1Distance; }
			
			// and the longest distance
			double largestDistance = side2ArrowDistance;
			if ( side3ArrowDistance > largestDistance ) { largestDistance = side3ArrowDistance; }
			if ( side2side1Distance > largestDistance ) { largestDistance = side2side1Distance; }
			if ( side3side1Distance > largestDistance ) { largestDistance = side3side1Distance; }
			
			// the sides form a diamond if the shortest is more than half the longest
			if ( smallestDistance > (largestDistance/2)) { 
				m_kind = 2; 
				// swap side1 and side3
				int temp = m_side1Index;
				m_side1Index = m_side3Index;
				m_side3Index = temp;
				
				m_side1 = m_PointVector.get(m_side1Index);
				m_side3 = m_PointVector.get(m_side3Index);
			} 
		}
	}

	public void checkForOpenTriangle() {
		Point f = m_PointVector.get(m_furthestIndexFromStart);
		Point a = m_PointVector.get(m_arrowHeadIndex);
		Point s = m_PointVector.get(0);

		// Within 4 of the furthest point, no turn-back was found, so the earlier point closest to
		// the stroke's end is used as the arrowhead instead.
		if (S_UMLPoint.distance(f,a) < 4) {
			// let's try again with another arrow-head 
			// the new arrow-head is the point before it closest to the end of the stroke
			double closestDist = -1;
			int closestIndex = -1;

			Point e = m_PointVector.get(m_PointVector.size()-1);

			for (int i=0; i < m_arrowHeadIndex; ++i) {
				Point p = m_PointVector.get(i);
				double d; 

				// The closestIndex == -1 test accepts the first point unconditionally.
				if ((d = S_UMLPoint.distance(p,e)) < closestDist || closestIndex == -1) {
					closestDist = d;
					closestIndex = i; 	
				}
			}

			m_arrowHeadIndex = closestIndex;
			a = m_PointVector.get(m_arrowHeadIndex);
		} // end of recompute

		// now let's get the angle that passes through these two points
		// start and arrow-head
		double theta = Math.atan2(a.getY()-s.getY(), a.getX()-s.getX());

		// use this angle to create a line of the same length
		double distance = S_UMLPoint.distance(f,a);
		// The tip is moved only when it is within 15 of the furthest point; otherwise the vector
		// is left unchanged.
		if (distance > 15) { return; }

		double xInc = distance * Math.sin(theta);
		double yInc = distance * Math.cos(theta);

		// add this length to the normal
		Point newPoint = new Point((int)(a.getX()+xInc), (int)(a.getY()+yInc));

		// The arrowhead's point is replaced in the vector, so the following compute and m_end both
		// use the moved point.
		m_PointVector.set(m_arrowHeadIndex, newPoint);
		m_end = m_PointVector.get(m_arrowHeadIndex);


	}



}
