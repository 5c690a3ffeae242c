package edu.mit.sketch.messy;

import edu.mit.sketch.geom.Rectangle;

import java.awt.geom.Rectangle2D;
import java.util.UUID;

/**
 * This is one hypothesis-shape pair.
 * It really should be something like RecognitionSolution, but that's for another time...
 */
public class ShapeHypothesis implements Comparable <ShapeHypothesis> {

    /**
     * Null until a pose is set when built through the protected no-argument constructor; the
     * angle, overlap and place tests all read it without a null check.
     */
    private Rectangle m_pose;
    private double m_score;
    private UUID m_templateId;
    private String m_shapeName;

    protected ShapeHypothesis () {
        this(null, null, null, 0);
    }

    public ShapeHypothesis (UUID templateId, String shapeName, Rectangle pose, double score) {
        m_pose = pose;
        m_score = score;
        m_templateId = templateId;
        m_shapeName = shapeName;
    }

    public void setPose (Rectangle pose) {
        m_pose = pose;
    }

    public void setShapeName (String shapeName) {
        m_shapeName = shapeName;
    }

    public double getHypoAngle () {
        return m_pose.getAngle();
    }

    public String getShapeName () {
        return m_shapeName;
    }

    public UUID getTemplateId () {
        return m_templateId;
    }

    public Rectangle getPose () {
        return m_pose;
    }

    public double getScore () {
        return m_score;
    }

    public void setScore (double score) {
        m_score = score;
    }

    /**
     * Descending order, best first.
     */
    public int compareTo(ShapeHypothesis item) {
        // Arguments are swapped so higher scores sort first; Double.compare also gives NaN a fixed
        // place, so sorting never breaks on it.
        return Double.compare(item.getScore(), m_score);
    }

    /**
     * Whether the given hypothesis has the same shape name and lies in the same place,
     * i.e. whether there is no need to keep room for both in the result list.
     */
    public boolean isRedundant (ShapeHypothesis hypo, double distanceThreshold) {
        // Calls equals on the other hypothesis's name, so that name must not be null; this one's
        // may be.
        if (hypo.getShapeName().equals(this.getShapeName())
                && this.isSamePlace(hypo, distanceThreshold)) {
            return true;
        }
        return false;
    }

    /**
     * This tests whether the {intersect area / union area} is bigger than a threshold.
     */
    public boolean isRedundantOverlap (ShapeHypothesis hypo, double ratioThreshold) {
        if (!hypo.getShapeName().equals(this.getShapeName())) {
            return false;            
        }
        // Works on the integer bounding boxes of both poses, so any rotation is ignored and edges
        // are rounded outward.
        java.awt.Rectangle r1 = hypo.m_pose.getBounds();
        java.awt.Rectangle r2 = m_pose.getBounds();
        Rectangle2D intersect = r1.createIntersection(r2);
        Rectangle2D union     = r1.createUnion(r2);
        // Touching or disjoint boxes give an empty intersection, and the ratio is skipped for
        // them.
        if (intersect.isEmpty()) {
            return false;
        }
        double intersectArea = intersect.getWidth() * intersect.getHeight();
        double unionArea     = union.getWidth() * union.getHeight();
        // For example, two 10x10 boxes offset by 5 horizontally give 50 / 150 = 0.33.
        double ratio = intersectArea / unionArea;
        // Strictly greater: a ratio equal to the threshold is not redundant.
        if (ratio > ratioThreshold) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Center distance is measured relative to the other hypothesis's size, so the test is not
     * symmetric when the two poses differ in size.
     */
    public boolean isSamePlace (ShapeHypothesis hypo, double distanceThreshold) {
        Rectangle pose = hypo.getPose();
        
        // the diagonal of the bounding box. i.e. how big this shape is.
        double diag = Math.sqrt(pose.getMajorAxisLength() * pose.getMajorAxisLength() +
                pose.getMinorAxisLength() * pose.getMinorAxisLength());

        // A zero-size pose makes diag 0, and the quotient becomes infinite or NaN, so the test is
        // false in both cases.
        if (pose.getCenter().distance(m_pose.getCenter()) / diag < distanceThreshold) {
            return true;
        }
        return false;
    }

    @Override
    public String toString () {
        return m_shapeName + " ("+ m_score + ") " + m_pose;
    }

    protected void setTemplateId (UUID id) {
        m_templateId = id;
    }
}
