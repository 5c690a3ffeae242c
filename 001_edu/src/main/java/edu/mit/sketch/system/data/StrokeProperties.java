package edu.mit.sketch.system.data;

import edu.mit.sketch.geom.Arc;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.toolkit.SimpleClassifier2;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.util.AWTUtil;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Derived measurements of one stroke. The classifier is built at construction but run only by
 * split.
 */
public class StrokeProperties {

    private StrokeData m_stroke;
    private Polygon m_polygon;
    private SimpleClassifier2 m_classifier;

    public StrokeProperties (StrokeData stroke) {
        m_stroke = stroke;
        m_polygon = stroke.getDataPoints();
        m_classifier = new SimpleClassifier2(stroke);
    }

    /**
     * Returns the length of the stroke, in pixels.
     */
    public double getLength() {
        return m_polygon.getPolygonLength();
    }

    /**
     * Return square root error of the stroke over the optimal ellipse fit.
     */
    public double sqErrorForEllipse() {
        return m_stroke.leastSquaresForCircle();
    }

    /**
     * Return the square root error of a line fit to the stroke
     */
    public double sqErrorForLine() {
        // The error is measured against the chord from the first to the last vertex, not against a
        // best-fit line.
        double lineerr = AWTUtil.leastSquaresForLine(getLineForStroke(),
                                              m_stroke.vertices);

        return lineerr;
    }

    public double sqErrorForArc() {
        Arc a = Arc.fitArc (m_stroke);
        if (a != null)
            return a.leastSquaresError();
        // Double.MAX_VALUE means no arc could be fitted, so it ranks worst in any lowest-error
        // comparison.
        return Double.MAX_VALUE;
    }

    /**
     * Return the stroke's bounding box.
     */
    public Rectangle getBoundingBox() {
        return m_polygon.getBounds();
    }

    /**
     * Duration of the stroke
     */
    public int getDuration () {
        // The time difference is cast to int.
        return (int)(m_stroke.getEndTime() - m_stroke.getStartTime());
    }

    /**
     * Attempts to split the stroke into <b>numSegs</b> segments.  It will not do it if that many segment are not present.
     */
    public List split (int numSegs) {
        List ret = new ArrayList();
        m_classifier.classify();
        // numSegs segments need numSegs+1 breakpoints, so split(2) needs 3 fit vertices.
        if (m_classifier.final_fit.length < (numSegs + 1)) {
            return null;
        }
        Vertex[] filtered_fit = m_classifier.final_fit;
        if (m_classifier.final_fit.length > (numSegs + 1)) {
            // Surplus breakpoints are reduced to exactly numSegs+1.
            filtered_fit = m_stroke.filterVerticesDownToN(m_classifier.final_fit, numSegs+1);
        }
        for (int i = 1; i < filtered_fit.length; i++) {
            Vertex start = filtered_fit[i-1];
            Vertex end = filtered_fit[i];
            // Index ranges are inclusive, so neighbouring substrokes share their boundary vertex.
            Vertex[] substrokepoints = new Vertex[end.index - start.index + 1];
            for (int j = start.index; j <= end.index; j++) {
                substrokepoints[j - start.index] = m_stroke.vertices[j];
            }
            StrokeData substroke = new StrokeData(substrokepoints);
            ret.add(substroke);
        }
        return ret;
    }

    /**
     * The center of the stroke's bounding box.
     */
    public Point getPointForStroke() {
        double x = m_stroke.bounding_box.x + m_stroke.bounding_box.getWidth() / 2.0;
        double y = m_stroke.bounding_box.y + m_stroke.bounding_box.getHeight() / 2.0;
        // The center is truncated to integer coordinates.
        return new Point((int)x, (int)y);
    }

    public Line getLineForStroke() {
        return new Line(m_stroke.vertices[0], m_stroke.vertices[m_stroke.vertices.length -1]);
    }

}
