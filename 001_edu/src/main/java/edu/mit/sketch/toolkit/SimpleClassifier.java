package edu.mit.sketch.toolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import edu.mit.sketch.geom.Arc;
import edu.mit.sketch.geom.CompositeGeometricObject;
import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.ui.Painter;
import edu.mit.sketch.util.AWTUtil;

/**
 * Classifies a stroke as a line, an ellipse, a polygon (polyline) or a complex curve.
 * Corners are found where the pen slows down (speed below speed_average_scale times the mean
 * speed) or the direction turns sharply; the polygon fit takes the corners that reduce its error
 * most until it fits the stroke. Classification codes: 0 polygon, 1 ellipse, 2 complex, 3 line.
 * Errors are mean squared distances of the stroke points from each fit.
 */
public class SimpleClassifier implements Classifier
{
    public static final int POLYGON = 0;
    public static final int ELLIPSE = 1;
    public static final int COMPLEX = 2;
    public static final int LINE = 3;

    /** Pen slower than this fraction of the mean speed marks a corner candidate. */
    public double speed_average_scale = 0.6;
    /** Turning faster than this many times the mean turning rate marks a corner candidate. */
    public double curvature_average_scale = 2.5;

    protected StrokeData stroke_data;
    protected Vertex[] points;
    /** The vertices of the polygon fit. */
    public Vertex[] final_fit;

    protected Line line_fit;
    protected Ellipse ellipse_fit;
    protected Polygon polygon_fit;
    protected CompositeGeometricObject complex_fit;
    protected double line_LSQE;
    protected double circle_LSQE;
    protected double final_fit_LSQE;
    protected double complex_LSQE;
    protected double length;
    protected int m_classification = -1;

    public SimpleClassifier(StrokeData stroke_data)
    {
        this.stroke_data = stroke_data;
        this.points = stroke_data.vertices;
        this.length = stroke_data.getStrokeLength();
    }

    /**
     * Fits every kind and chooses one. Returns the classification code.
     */
    public int classify()
    {
        fit();
        m_classification = choose();
        return m_classification;
    }

    protected void fit()
    {
        // The line joins the two end points rather than being a regression line.
        line_fit = new Line(points[0], points[points.length - 1]);
        line_LSQE = AWTUtil.leastSquaresForLine(line_fit, points);
        ellipse_fit = stroke_data.getEllipse();
        circle_LSQE = stroke_data.leastSquaresForCircle();
        // Must run before fitComplex, which splits the stroke at final_fit's vertices.
        final_fit = fitPolygon();
        polygon_fit = new Polygon(final_fit);
        final_fit_LSQE = AWTUtil.leastSquaresForPolygon(polygon_fit, points);
        fitComplex();
    }

    /**
     * Squared tolerance for a fit: about 3% of the stroke's size, at least 1.5 pixels.
     */
    protected double tolerance()
    {
        // The floor of 1 keeps a zero-size stroke from giving a zero size; the 1.5 floor then
        // holds. For example, a major axis of 200 gives 6, so the tolerance is 36, while an axis
        // of 20 gives 0.6, which is raised to 1.5 for a tolerance of 2.25.
        double size = Math.max(stroke_data.getBoundingBox().getMajorAxisLength(), 1);
        double t = Math.max(1.5, 0.03 * size);
        return t * t;
    }

    protected boolean isClosed()
    {
        // A stroke counts as closed when its end points are nearer than 15% of its length, e.g.
        // under 60 for a length of 400. A zero-length stroke is never closed.
        return length > 0 && points[0].distance(points[points.length - 1]) < 0.15 * length;
    }

    protected int choose()
    {
        // The order matters: a stroke that fits a line is never reported as an ellipse or polygon,
        // and the ellipse is tested before the polygon.
        double tolerance = tolerance();
        if (line_LSQE <= tolerance)
            return LINE;
        // a closed round stroke: the ellipse fits about as well as the polygon needs corners
        if (isClosed() && circle_LSQE <= 4 * tolerance && (final_fit.length > 5 || circle_LSQE <= final_fit_LSQE))
            return ELLIPSE;
        if (final_fit_LSQE <= tolerance && final_fit.length <= 12)
            return POLYGON;
        return COMPLEX;
    }

    /**
     * Corner candidates: speed minima and curvature maxima.
     */
    protected List<Integer> cornerCandidates()
    {
        List<Integer> candidates = new ArrayList<Integer>();
        int n = points.length;
        double meanSpeed = stroke_data.averageSpeed();
        double meanTurn = 0;
        for (int i = 0; i < n; i++)
            meanTurn += Math.abs(stroke_data.dd_dt[i]);
        meanTurn /= Math.max(1, n);
        // End points are skipped because each test compares both neighbours; fitPolygon always
        // includes them anyway.
        for (int i = 1; i < n - 1; i++) {
            double s = stroke_data.speed[i];
            // The non-strict comparisons let every point of a flat minimum or maximum become a
            // candidate.
            boolean slow = meanSpeed > 0 && s < speed_average_scale * meanSpeed
                && s <= stroke_data.speed[i - 1] && s <= stroke_data.speed[i + 1];
            double c = Math.abs(stroke_data.dd_dt[i]);
            boolean sharp = meanTurn > 0 && c > curvature_average_scale * meanTurn
                && c >= Math.abs(stroke_data.dd_dt[i - 1]) && c >= Math.abs(stroke_data.dd_dt[i + 1]);
            if (slow || sharp)
                candidates.add(i);
        }
        return candidates;
    }

    /**
     * The polygon fit: the end points, then the candidate that lowers the error most, until the
     * fit is within tolerance; if candidates run out, the point farthest from the fit.
     */
    protected Vertex[] fitPolygon()
    {
        // A sorted set keeps the vertices in stroke order. A one-point stroke holds only index 0.
        TreeSet<Integer> chosen = new TreeSet<Integer>();
        chosen.add(0);
        chosen.add(points.length - 1);
        List<Integer> candidates = cornerCandidates();
        double tolerance = tolerance();
        double error = errorOf(chosen);
        while (error > tolerance && chosen.size() < points.length) {
            int best = -1;
            // A candidate is taken only if it strictly lowers the current error.
            double bestError = error;
            for (int c : candidates) {
                if (chosen.contains(c))
                    continue;
                chosen.add(c);
                double e = errorOf(chosen);
                chosen.remove(c);
                if (e < bestError) {
                    bestError = e;
                    best = c;
                }
            }
            if (best < 0)
                best = farthestPoint(chosen);
            // No point lies off the fit, so nothing remains to add.
            if (best < 0)
                break;
            chosen.add(best);
            error = errorOf(chosen);
        }
        Vertex[] fit = new Vertex[chosen.size()];
        int i = 0;
        for (int index : chosen)
            fit[i++] = points[index];
        return fit;
    }

    private double errorOf(TreeSet<Integer> chosen)
    {
        Vertex[] v = new Vertex[chosen.size()];
        int i = 0;
        for (int index : chosen)
            v[i++] = points[index];
        return AWTUtil.leastSquaresForPolygon(new Polygon(v), points);
    }

    private int farthestPoint(TreeSet<Integer> chosen)
    {
        int best = -1;
        // Starting at 0 means points lying exactly on the fit are never returned; -1 means none
        // was found.
        double bestDistance = 0;
        Integer previous = null;
        for (int index : chosen) {
            if (previous != null) {
                Line l = new Line(points[previous], points[index]);
                for (int j = previous + 1; j < index; j++) {
                    double d = l.ptSegDist(points[j]);
                    if (d > bestDistance) {
                        bestDistance = d;
                        best = j;
                    }
                }
            }
            previous = index;
        }
        return best;
    }

    /**
     * The complex fit: each polygon edge becomes a line, or an arc where the stroke between its
     * corners bends away from the line.
     */
    protected void fitComplex()
    {
        complex_fit = new CompositeGeometricObject();
        double error = 0;
        for (int i = 1; i < final_fit.length; i++) {
            // Relies on each vertex's index field being its position in points.
            int from = final_fit[i - 1].index;
            int to = final_fit[i].index;
            // Both corners are included, so neighbouring pieces share a point.
            Vertex[] piece = new Vertex[to - from + 1];
            System.arraycopy(points, from, piece, 0, piece.length);
            Line line = new Line(piece[0], piece[piece.length - 1]);
            double lineError = AWTUtil.leastSquaresForLine(line, piece);
            GeometricObject part = line;
            double partError = lineError;
            // An arc is tried only for pieces of at least 5 points whose line error exceeds the
            // tolerance, and it is kept only when strictly better.
            if (piece.length >= 5 && lineError > tolerance()) {
                Arc arc = Arc.fitArc(new StrokeData(piece));
                if (arc != null && arc.leastSquaresError() < lineError) {
                    part = arc;
                    partError = arc.leastSquaresError();
                }
            }
            complex_fit.addPart(part);
            // The error is weighted by piece size. For example, pieces of 10 and 20 points with
            // errors 1 and 4 add 90 before dividing. With a single vertex, no pieces are made and
            // the error is 0.
            error += partError * piece.length;
        }
        complex_LSQE = error / points.length;
    }

    public boolean isLine()
    {
        return m_classification == LINE;
    }

    public boolean isEllipse()
    {
        return m_classification == ELLIPSE;
    }

    public boolean isPolygon()
    {
        return m_classification == POLYGON;
    }

    public boolean isComplex()
    {
        return m_classification == COMPLEX;
    }

    public Line getLineApproximation()
    {
        return line_fit;
    }

    public Ellipse getEllipseApproximation()
    {
        return ellipse_fit;
    }

    public Polygon getPolygonApproximation()
    {
        return polygon_fit;
    }

    public GeometricObject getComplexApproximation()
    {
        return complex_fit;
    }

    public double getLineError()
    {
        return line_LSQE;
    }

    public double getEllipseError()
    {
        return circle_LSQE;
    }

    public double getPolygonError()
    {
        return final_fit_LSQE;
    }

    public double getComplexError()
    {
        return complex_LSQE;
    }

    /**
     * The fit of the chosen class.
     */
    public Painter getApproximation()
    {
        switch (m_classification) {
        case LINE: return line_fit;
        case ELLIPSE: return ellipse_fit;
        case COMPLEX: return complex_fit;
        // This branch also covers an unclassified stroke, where the result is null before fit has
        // run.
        default: return polygon_fit;
        }
    }
}
