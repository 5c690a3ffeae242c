/*
 * Represents a candidate shape match as a label, centre point, bounding box, shape context
 * calculator, score and a three-state correctness flag. Location comparisons divide the bounding
 * boxes' intersection area by their union area and test the result against a threshold. isSameHypo
 * also requires equal labels, and the find methods return the first list entry that passes.
 * getBoundsShape turns the box and label into a drawable shape.
 */
package edu.mit.sketch.messy;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RRectangle;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TText;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Potential match
 */
public class Hypo {

	private String m_label;
	private Point2D m_location;
	private Rectangle2D m_bounds;
	private ShapeContextCalculator m_contexts;
	//TODO should know if this is correct or not once it hits the classifier
	private double m_score; 	//goodness of the match
	private int m_isCorrect = -1; // -1 == undefined, 1 == true, 0 == false
	
	/**
	 * This constructor leaves the label null, so setLabel must be called before isSameHypo, which
	 * would otherwise throw a NullPointerException.
	 */
	public Hypo(Point2D location, Rectangle2D bounds, ShapeContextCalculator contexts) {
		m_location = location;
		m_contexts = contexts;
		m_bounds = bounds;
	}
	
	/**
	 * The location and bounds are cloned, so moving one copy does not move the other. The context
	 * calculator is shared.
	 */
	public Hypo(Hypo hypo) {
		m_label = hypo.m_label;
		m_location = (Point2D) hypo.m_location.clone();
		m_bounds = (Rectangle2D) hypo.m_bounds.clone();
		m_contexts = hypo.m_contexts;
		m_score = hypo.m_score;
		m_isCorrect = hypo.m_isCorrect;
	}
	
	/**
	 * Leaves the contexts null and the score at 0. The bounds are truncated to whole numbers.
	 */
	public Hypo(DrawnShape labeledShape) {
		//TODO do we need contexts & score
		m_label = labeledShape.getType();
		m_location = new Point(labeledShape.getCenter().getX(), labeledShape.getCenter().getY());
		m_bounds = new Rectangle((int)labeledShape.getMinX(), (int)labeledShape.getMinY(),
				(int)labeledShape.getWidth(), (int)labeledShape.getHeight());
	}
	
	//TODO improve to not always do ratio; better intersection test
	public boolean isSameLocation(Hypo hypo, double ratioThreshold) {
		return isSameLocation(m_bounds, hypo.m_bounds, ratioThreshold);
	}
	
	public boolean isSameHypo(Hypo hypo, double ratioThreshold) {
		if(m_label.equals(hypo.m_label) && isSameLocation(hypo, ratioThreshold)) {
			return true;
		}
		return false;
	}
	
	public boolean isSameHypo(List<Hypo> hypos, double ratioThreshold) {
		if(findSameHypo(hypos, ratioThreshold) != null) return true;
		return false;
	}
	
	public Hypo findSameHypo(List<Hypo> hypos, double ratioThreshold) {
		for(Hypo candidate : hypos) {
			if(isSameHypo(candidate, ratioThreshold)) {
				return candidate;
			}
		}
		return null;
	}
	
	public Hypo findSameLocation(List<Hypo> hypos, double ratioThreshold) {
		for(Hypo candidate : hypos) {
			if(isSameLocation(candidate, ratioThreshold)) { 
				return candidate; 
			}
		}
		return null;
	}
	
	public static boolean isSameLocation(RRectangle r1, RRectangle r2, double ratioThreshold) {
		RRectangle intersect = r1.getIntersection(r2);
		// An empty intersection returns early, before any areas are computed.
		if(intersect.isEmpty()) return false;
		
		RRectangle union = r1.getUnion(r2);
		double intersectArea = intersect.getWidth()*intersect.getHeight();
		double unionArea = union.getWidth() * union.getHeight();
		// For example, an intersection area of 50 and a union area of 150 give a ratio of 0.33,
		// which passes only for thresholds below 0.33.
		double ratio = intersectArea/unionArea; 
		if(ratio > ratioThreshold) return true;
		return false;
	}
	
	public static boolean isSameLocation(Rectangle2D r1, Rectangle2D r2, double ratioThreshold) {
		// The coordinates are truncated to ints first, so a width of 9.9 counts as 9.
		RRectangle rr1 = new RRectangle((int)r1.getMinX(), (int)r1.getMinY(), (int)r1.getWidth(), (int)r1.getHeight());
		RRectangle rr2 = new RRectangle((int)r2.getMinX(), (int)r2.getMinY(), (int)r2.getWidth(), (int)r2.getHeight());
		return isSameLocation(rr1, rr2, ratioThreshold);
	}
	
	public boolean isSameLocation(ArrayList<Rectangle2D> rects,double ratioThreshold) {
		for(Rectangle2D rect : rects) {
			// Returns true as soon as any rectangle passes the threshold.
			if(isSameLocation(getBounds(), rect, ratioThreshold)) return true;
		}
		return false;
	}

	public String getLabel() {
		return m_label;
	}

	public void setLabel(String label) {
		m_label = label;
	}

	public Rectangle2D getBounds() {
		return m_bounds;
	}
	
	public ShapeContextCalculator getContextCalc() {
		return m_contexts;
	}

	public Point2D getLocation() {
		return m_location;
	}
	
	public double getScore() {
		return m_score;
	}
	
	public void setScore(double score) {
		m_score = score;
	}
	
	public void setIsCorrect(boolean isCorrect) {
		m_isCorrect = isCorrect ? 1 : 0;
	}
	
	public boolean isCorrect() {
		// The assertion only runs with assertions enabled. Without them, an unset flag of −1
		// returns false.
		assert m_isCorrect != -1 : "Can't check for correctness without setting correctness";
		if(m_isCorrect == 1) return true;
		else return false;
	}

	public DrawnShape getBoundsShape() {
		// The drawable shape holds the bounds as a rectangle and the label as text at the
		// location, named "hypo: " plus the label.
		DrawnShape shape = new DrawnShape(new StringBuilder("hypo: ").append(getLabel()).toString(), 0.0);
		shape.addComponent(new RRectangle(m_bounds.getX(), m_bounds.getY(), m_bounds.getWidth(), m_bounds.getHeight()));
		shape.addComponent(new TText(new TPoint(getLocation().getX(), getLocation().getY(), 0L), getLabel()));
		return shape;
	}
	
	@Override
	public String toString() {
		// Prints the score to four decimal places, for example "box=0.5000".
		return String.format("%s=%.4f", m_label, m_score);
	}
}
