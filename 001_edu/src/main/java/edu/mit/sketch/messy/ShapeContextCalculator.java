/*
 * Turns a set of pen strokes into shape-context descriptors for matching. The constructor cleans
 * each stroke by dropping repeated samples, fills long gaps with evenly spaced points and
 * estimates a direction at every sample. It then packs x, y, time, direction and stroke number
 * into one five-row matrix whose columns are the samples, and picks a subset of columns, spaced by
 * path length, as feature points. getAllContexts computes one histogram row per feature point over
 * all sample points and caches it; getRotatedContexts caches a half-turn copy. restrictFeatures
 * trims the feature list and any cached rows together, and readObject rebuilds the transient views
 * after deserialization.
 */
package edu.mit.sketch.messy;

import cern.colt.function.DoubleDoubleFunction;
import cern.colt.function.DoubleFunction;
import cern.colt.list.DoubleArrayList;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Formatter;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.jet.math.Functions;
import cern.jet.math.Mult;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Rectangle;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.util.io.FileHelper;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.util.LinearFit;
import edu.mit.util.CollectionUtils;
import edu.mit.util.PlotHelper;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.log4j.Logger;

public class ShapeContextCalculator implements Serializable {
  private static final long serialVersionUID = -2353381712944472400L;
  /**
   * Shared by all instances; findDistNorm logs the mean pairwise distance through it at debug
   * level.
   */
  private static Logger LOG = Logger.getLogger("drg.messy");

  private StrokeSet m_strokes;
  /**
   * Five rows (x, y, time, direction, stroke number) by one column per resampled point, all
   * strokes concatenated. This is the serialized copy; the transient views below are built over
   * it.
   */
  private DoubleMatrix2D m_data;
  /**
   * Column indexes into m_data of the feature points. The rows of m_contexts and m_rotatedContexts
   * follow the same order, so position k here is row k there.
   */
  private ArrayList<Integer> m_features;
  private boolean m_isNormalizedByBinArea;

  private transient DoubleMatrix2D m_points;
  private transient DoubleMatrix1D m_times;
  private transient DoubleMatrix1D m_angles;
  private transient DoubleMatrix1D m_strokeIds;
  
  private transient ArrayList<Point> m_pointObjects;
  private transient ArrayList<Point> m_featurePointObjects;
  
  private UUID m_templateUUID;
  private String  m_shapeName;
  /**
   * Only read and written by getStride and setStride here.
   */
  private int     m_stride = 1;
  /**
   * Passed to every ShapeContext built by getShapeContext and to calculateAllContexts, which
   * asserts it equals 1.0.
   */
  private double  m_distNorm;
  /**
   * Start point for the radial binning of each shape context
   */
  private double  m_rInner;
  /**
   * End point for the radial binning of each shape context
   */
  private double  m_rOuter;
  /**
   * Number of radial bins per shape context
   */
  private int     m_rBins;
  /**
   * Number of angular bins per shape context (total number of bins per context = m_rBins * m_thetaBins)
   */
  private int     m_thetaBins;
  /**
   * A matrix with the shape contexts for a particular shape, as calculated by {@link #calculateAllContexts}.
   * Each row is a context (one per feature point), columns correspond to bins in the context's histogram.
   * In general, you shouldn't write directly to this field, use {@link #getAllContexts()} to repopulate as
   * necessary.
   */
  private DoubleMatrix2D  m_contexts;
  /**
   * Cached copy of m_contexts with each ring's angular bins shifted by half a turn, built by
   * getRotatedContexts.
   */
  private DoubleMatrix2D  m_rotatedContexts;

  /**
   * Construct a ShapeContextCalculator for the given strokeset
   */
  public ShapeContextCalculator(StrokeSet strokes, UUID uuid, String shapeName,
                                double rInner, double rOuter, int rBins, int thetaBins,
                                double distNorm,
                                boolean isNormalizedByBinArea) {
    // Order matters: preprocessStrokes reads m_strokes, and initializeDataViews needs the m_data
    // it builds. Contexts are not computed here but on the first getAllContexts call.
    m_strokes = strokes;
    preprocessStrokes();
    initializeDataViews();
    m_templateUUID = uuid;
    m_shapeName = shapeName;
    m_distNorm = distNorm;
    m_rInner = rInner;
    m_rOuter = rOuter;
    m_rBins = rBins;
    m_thetaBins = thetaBins;
    m_isNormalizedByBinArea = isNormalizedByBinArea;
    m_contexts = null;
  }
  
  /**
   * These are views, not copies, so they see any change to m_data. They are transient and must be
   * rebuilt after deserialization, which readObject does.
   */
  private void initializeDataViews() {
    m_points = m_data.viewPart(0, 0, 2, m_data.columns());
    
    m_times = m_data.viewRow(2);
    m_angles = m_data.viewRow(3);
    m_strokeIds = m_data.viewRow(4);
  }

  public DoubleMatrix2D getAllPoints() {
    return m_points;
  }

  public DoubleMatrix2D getFeaturePoints() {
    // A 2 × numFeatures view whose columns are the feature points, in m_features order.
    return m_points.viewSelection(null, CollectionUtils.makeIntArray(m_features));
  }
  
  public ArrayList<Point> getAllPointObjects() {
    // Built once and cached; coordinates are truncated to int by getPoint.
    if (m_pointObjects == null) {
      m_pointObjects = new ArrayList<Point>(m_points.columns());
      for (int i=0; i<m_points.columns(); i++) {
        m_pointObjects.add(getPoint(i));
      }
    }
    
    return m_pointObjects;
  }
  
  public ArrayList<Point> getFeaturePointObjects() {
    if (m_featurePointObjects == null) {
      ArrayList<Point> pts = getAllPointObjects();
      // Picks entries by the column indexes in m_features, so position k matches feature k;
      // restrictFeatures clears this cache.
      m_featurePointObjects = CollectionUtils.select(pts, m_features);
    }
    
    return m_featurePointObjects;
  }
  
  private Point getPoint(int n) {
    return new Point((int) m_points.get(0, n), (int) m_points.get(1, n));
  }

  public Point getFeaturePoint(int n) {
    ArrayList<Point> pts = getFeaturePointObjects();
    return pts.get(n);
  }
  
  public UUID getTemplateUUID() {
    return m_templateUUID;
  }

  public String getShapeName() {
    return m_shapeName;
  }

  public double getDistNorm() {
    return m_distNorm;
  }
  
  public DoubleMatrix1D getFeatureAngles() {
    return m_angles.viewSelection(CollectionUtils.makeIntArray(m_features));
  }
  
  public double getFeatureAngle(int id) {
    // id is a position in the feature list, mapped to its column before reading the direction row.
    return m_angles.get(m_features.get(id));
  }

  public int getNumFeatures() {
    return m_features.size();
  }
  
  public ShapeContext getShapeContext(int featurePtId) {
    return getShapeContext(getFeaturePoint(featurePtId), getFeatureAngle(featurePtId));
  }

  public ShapeContext getShapeContext(Point2D center, double orientation) {
    // Returns null when there are no strokes, so callers must check.
    if (m_strokes.getNumStrokes() == 0) {
      // TODO: should do something else here?
      return null;
    }
    
    ShapeContext shape = new ShapeContext(center, orientation, m_distNorm, m_rInner, m_rOuter, m_rBins, m_thetaBins);
    // Every resampled point is binned, not just the feature points; only the center comes from the
    // caller.
    for (int i=0; i<m_points.columns(); i++) {
      double x = m_points.get(0, i);
      double y = m_points.get(1, i);
      shape.addPoint(x, y);
    }
    
    return shape;
  }
  
  /**
   * Keeps every original point, adds points every maxDist along a too-long gap, and appends to
   * origIndexes the output index of each original point. Example: maxDist 10 and a gap of 25 gives
   * n = floor(3.5) = 3, so points at 10 and 20 along the direction are inserted before the
   * original at 25. Time is split in integer steps and pressure is cast to int. origPoints must be
   * non-empty.
   */
  private static ArrayList<Point> interpolatePoints(ArrayList<Point> origPoints, double maxDist, ArrayList<Integer> origIndexes) {
    ArrayList<Point> points = new ArrayList<Point>();
    Point prev = origPoints.get(0);
    points.add(prev);
    origIndexes.add(0);
    for (int i=1; i<origPoints.size(); i++) {
      Point point = origPoints.get(i);
      double dist = point.distance(prev);
      if (dist > maxDist) {
      // interpolate
        int n = (int) Math.floor(dist/maxDist + 1);
        double theta = prev.getAngle(point);
        long tStep = (point.getTimeStamp() - prev.getTimeStamp()) / n;
        double pStep = (point.getPressure() - prev.getPressure()) / n;
        for (int j=1; j<n; j++) {
          Point p = new Point(prev.getX() + j*maxDist*Math.cos(theta),
              prev.getY() + j*maxDist*Math.sin(theta),
              prev.getTimeStamp() + tStep*j,
              (int) (prev.getPressure() + pStep*j));
          points.add(p);
        } 
      }
      prev = point;
      origIndexes.add(points.size());
      points.add(point);
    }

    return points;
  }

  private static double[] deriveAngles(Point[] points) {
    return LinearFit.deriveAngles(LinearFit.Method.TOTAL_LEAST_SQUARES, points, Constants.ANGLE_FIT_WINDOW);
  }

  /**
   * Compares each point with its predecessor in the input, not with the last kept point. With
   * timeMustBeUnique, a point sharing the previous timestamp is dropped; a point at the previous x
   * and y is always dropped. points must have at least one element, since the first is kept
   * unconditionally.
   */
  private static ArrayList<Point> removeDuplicates(Point[] points, boolean timeMustBeUnique) {
    ArrayList<Point> pts = new ArrayList<Point>();
    pts.add(points[0]);
    for (int i=1; i<points.length; i++) {
      if (!timeMustBeUnique || points[i-1].getTimeStamp() != points[i].getTimeStamp()) {
        if (points[i-1].getX() != points[i].getX() || points[i-1].getY() != points[i].getY()) {
          pts.add(points[i]);
        }
      }
    }
    return pts;
  }
  
  private void preprocessStrokes() {
    DoubleArrayList xVals = new DoubleArrayList();
    DoubleArrayList yVals = new DoubleArrayList();
    DoubleArrayList timeVals = new DoubleArrayList();
    DoubleArrayList angleVals = new DoubleArrayList();
    DoubleArrayList strokeIds = new DoubleArrayList();
    m_features = new ArrayList<Integer>();
    
    int strokeId = 0;
    int featureOffset = 0;
    // Each stroke is handled alone so resampling, feature spacing and the direction fit never span
    // two strokes.
    for (StrokeData stroke : m_strokes.getStrokes()) {
      Point[] origPtArray = stroke.getOrigPoints();
      ArrayList<Point> origPts = removeDuplicates(origPtArray, true);
      ArrayList<Integer> features = new ArrayList<Integer>();
      ArrayList<Point> strokePoints = interpolatePoints(origPts, Constants.MAX_POINT_DIST, features);
      // The feature list used below comes from path-length spacing over the resampled points.
      features = getFeatureIndexesFromMaxDist(strokePoints, Constants.MIN_FEATURE_DIST);
      // One angle per resampled point, fitted over a window of neighbours; the loop below indexes
      // angles in step with strokePoints.
      double[] angles = deriveAngles(strokePoints.toArray(new Point[0]));
      for (int i=0; i<strokePoints.size(); i++) {
        Point pt = strokePoints.get(i);
        xVals.add(pt.getX());
        yVals.add(pt.getY());
        timeVals.add(pt.getTimeStamp());
        angleVals.add(angles[i]);
        strokeIds.add(strokeId);
      }

      // add the features that were in this stroke
      for (int ftIndex : features) {
        // Stroke-local feature indexes are shifted to columns of m_data. Example: if the first
        // stroke has 12 points, feature 0 of the second stroke becomes column 12.
        m_features.add(featureOffset + ftIndex);
      }
      featureOffset += strokePoints.size();
      strokeId++;
    }
    
    xVals.trimToSize();
    yVals.trimToSize();
    timeVals.trimToSize();
    angleVals.trimToSize();
    strokeIds.trimToSize();
    assert (xVals.size() == yVals.size() && yVals.size() == angleVals.size() &&
        angleVals.size() == timeVals.size() && timeVals.size() == strokeIds.size())
        : "Error building point array, sizes don't match up";
    
    // Rows are filled from the backing arrays, trimmed above so their lengths equal the column
    // count.
    m_data = new DenseDoubleMatrix2D(5, xVals.size());
    m_data.viewRow(0).assign(xVals.elements());
    m_data.viewRow(1).assign(yVals.elements());
    m_data.viewRow(2).assign(timeVals.elements());
    m_data.viewRow(3).assign(angleVals.elements());
    m_data.viewRow(4).assign(strokeIds.elements());
  }

  /**
   * Index 0 is always a feature; after that, a point becomes a feature once the path length walked
   * since the last feature exceeds minFeatureDist, and the count restarts. Example: steps of 10
   * and minFeatureDist 15 give 20 at point 2 and again at point 4, so features are 0, 2, 4, …
   */
  private ArrayList<Integer> getFeatureIndexesFromMaxDist(ArrayList<Point> points, double minFeatureDist) {
    ArrayList<Integer> features = new ArrayList<Integer>();
    features.add(0);
    double totalDist = 0;

    for (int i=1; i<points.size(); i++) {
      Point point = points.get(i);
      totalDist += point.distance(points.get(i-1));
      if (totalDist > minFeatureDist) {
        features.add(i);
        totalDist = 0;
      }
    }
    
    return features;
  }

  /**
   * ids are positions in the current feature list, not m_data columns. Cached context rows are
   * selected with the same ids so row k still matches feature k; if nothing is cached,
   * getAllContexts later computes rows only for the kept features.
   */
  public void restrictFeatures(ArrayList<Integer> ids) {
    m_features = CollectionUtils.select(m_features, ids);
    m_featurePointObjects = null;
    if (m_contexts != null) {
      m_contexts = m_contexts.viewSelection(CollectionUtils.makeIntArray(ids), null);
      if (m_rotatedContexts != null) {
        m_rotatedContexts = m_rotatedContexts.viewSelection(CollectionUtils.makeIntArray(ids), null);
      }
    }
  }
  
  /**
   * Mean Euclidean distance over every unordered pair of points, O(n²). Example: points (0,0),
   * (3,0), (0,4) give pair distances 3, 4 and 5, so 12 / 3 = 4.
   */
  protected double findDistNorm() {
    //TODO: mark missing values by ensuring they are greater than numPoints
    double dist = 0;
    int n = 0;
    for (int i=0; i<m_points.columns()-1; i++) {
      double x1 = m_points.get(0, i);
      double y1 = m_points.get(1, i);

      for (int j=i+1; j<m_points.columns(); j++) {
        double x2 = m_points.get(0, j);
        double y2 = m_points.get(1, j);

        dist += Point.distance(x1, y1, x2, y2);
        n++;
      }
    }

    LOG.debug("Dist norm: "+(dist/n));
    return (dist / n);
  }
  
  ////// This section handles context calculation //////
  
  public DoubleMatrix2D getAllContexts() {
    if (m_contexts == null) {
      // Computed over all points but only for the features current at this moment; the result is
      // kept until restrictFeatures narrows it.
      m_contexts = calculateAllContexts(m_features, m_points, m_angles, getDistNorm(),
          m_thetaBins, m_rBins, m_rInner, m_rOuter, m_isNormalizedByBinArea);
    }
    
    return m_contexts;
  }

  public ContextSet getContextsForRegion(Shape region) {
    // get the subset of points within region
    ArrayList<Integer> indexes = new ArrayList<Integer>();
    // Collects feature positions, not columns, so the ContextSet can refer back to this
    // calculator's rows.
    for (int i=0; i<getNumFeatures(); i++) {
      Point pt = getFeaturePoint(i);
      if (region.contains(pt)) {
        indexes.add(i);
      }
    }

    // make context set
    return new ContextSet(this, indexes);
  }
  
  public ShapeContextCalculator getCalculatorForRegion(Shape region) {
    StrokeSet strokes = getStrokes().getStrokesIn(region);
    // The new calculator re-runs all preprocessing on the clipped strokes and copies only the
    // binning settings, distance norm and normalization flag, with a new UUID and the name
    // "unknown".
    return ShapeContextCalculator.makeCalculator(strokes, this);
  }

  /**
   * Scales each row in place to sum to 1; a row summing to 0 is left as is. Example: [2, 6]
   * becomes [0.25, 0.75].
   */
  public static void normalizeRows(DoubleMatrix2D mat) {
    for (int i=0; i<mat.rows(); i++) {
      DoubleMatrix1D row = mat.viewRow(i);
      double sum = row.zSum();
      if (sum != 0) {
        row.assign(Mult.div(sum));
      }
    }
  }
  
  public void dumpContexts(File file) {
    // Computes the contexts first if they are not cached yet.
    DoubleMatrix2D ctxs = getAllContexts();
    Formatter f = new Formatter();
    FileHelper.write(file, f.toString(ctxs));
  }

  private static DoubleDoubleFunction DIST = new DoubleDoubleFunction() {
    public double apply(double x, double y) {
      return Math.sqrt(x*x + y*y);
    }
  };
  /**
   * Copies the x differences into result, then combines element-wise with the y differences,
   * leaving sqrt(dx² + dy²) per point.
   */
  private static void doDist(DoubleMatrix1D xDiffs, DoubleMatrix1D yDiffs, DoubleMatrix1D result) {
    result.assign(xDiffs);
    result.assign(yDiffs, DIST);
  }
  
  /**
   * Leaves atan2(dy, dx) per point in result, in the range [−π, π].
   */
  private static void doThetaAbs(DoubleMatrix1D xDiffs, DoubleMatrix1D yDiffs,
                                 DoubleMatrix1D result) {
    result.assign(yDiffs);
    result.assign(xDiffs, Functions.atan2);
  }
  
  private static boolean DEBUG = false;
  private static void debug(Object msg) {
    if (DEBUG) { System.out.println(msg); }
  }
  
  static DoubleMatrix2D calculateAllContexts(ArrayList<Integer> features,
      DoubleMatrix2D pts, DoubleMatrix1D dirs, double meanDist, int thetaBins, int rBins, 
      double rInner, double rOuter, boolean isNormalizedByBinArea) {
    // Both checks run only with assertions enabled; the second matches the distance norm of 1 used
    // by the makeCalculator factory.
    assert pts.columns() == dirs.size()
      : "Different numbers of points and orientations";
    assert meanDist == 1.0 : "mean dist not implimented yet";
    int n = pts.columns();
    
    int numFeatures = features.size();
    DoubleMatrix2D featurePts = pts.viewSelection(null, CollectionUtils.makeIntArray(features));
    assert numFeatures == featurePts.columns();
    DoubleMatrix1D xDiffs = new DenseDoubleMatrix1D(n);
    DoubleMatrix1D yDiffs = new DenseDoubleMatrix1D(n);

    //
    // Calculate the distance and angle from each point to each feature 
    //
    DoubleMatrix2D dist = new DenseDoubleMatrix2D(numFeatures, n);
    DoubleMatrix2D thetaAbs = new DenseDoubleMatrix2D(numFeatures, n);
    // Differences are point minus feature, so each angle is the direction from the feature to the
    // point, measured in image axes.
    for (int i=0; i<numFeatures; i++) {
      xDiffs.assign(pts.viewRow(0));
      xDiffs.assign(Functions.minus(featurePts.get(0, i)));
      yDiffs.assign(pts.viewRow(1));
      yDiffs.assign(Functions.minus(featurePts.get(1, i)));
      
      doThetaAbs(xDiffs, yDiffs, thetaAbs.viewRow(i));
      doDist(xDiffs, yDiffs, dist.viewRow(i));
    }

 // shift and scale dist by meanDist TODO later
    
    // get all the thetas within [0, 2pi) rather than [-pi, pi) --
    // we're just left with absolute theta angles
    DoubleFunction remainder = Functions.mod(2*Math.PI);
    // Java's % keeps the sign, so one mod is not enough: mod, add 2π, mod again. Example: −π/2
    // stays −π/2, becomes 3π/2, stays 3π/2; π/2 becomes 5π/2 and then π/2.
    thetaAbs.assign(Functions.chain(remainder, Functions.chain(Functions.plus(2*Math.PI), remainder)));
    
    // One context object is reused for every feature; its first position is only used to get the
    // bin count and bin areas.
    ShapeContext context = new ShapeContext(new Point2D.Double(
        pts.get(0, 0), pts.get(1, 0)), dirs.get(0), 1.0, rInner, rOuter, rBins, thetaBins);
    DoubleMatrix1D binAreas = context.getBinAreas();
    DoubleMatrix2D results = new DenseDoubleMatrix2D(numFeatures, context.getNumBins());
    for (int i=0; i<numFeatures; i++) {
      // The orientation comes from the feature's own column in the direction row, not from
      // position i.
      context.reposition(new Point2D.Double(featurePts.get(0, i), featurePts.get(1, i)), dirs.get(features.get(i)));
      context.addAllPoints(dist.viewRow(i), thetaAbs.viewRow(i));
      debug(context);
      // TODO: need to make accessor that gives us the raw vector
      DoubleMatrix1D row = context.getVector();
      if (isNormalizedByBinArea) {
        // Divides each bin's count by that bin's area, so larger outer bins do not dominate.
        row.assign(binAreas, Functions.div);
      }
      
      results.viewRow(i).assign(row);
    }
    
    if (DUMMY_REMOVE_ME++ < 2) {
      for (int i=0; i<results.columns(); i++) {
        PlotHelper.plotValues("Set "+DUMMY_REMOVE_ME+" -- Feature: "+i, results.viewPart(0, i, results.rows(), 1), 10, 0, 20);
      }
      return results;
    } else {
      return results;
    }
  }
  
  private static int DUMMY_REMOVE_ME = 10;

  public DoubleMatrix2D getRotatedContexts() {
    // Checked only with assertions enabled; the result is cached until restrictFeatures narrows
    // it.
    assert (m_thetaBins%2 == 0) : "Can only rotate contexts with even numbers of theta bins, "+
      "otherwise the boundaries don't line up correctly";
    if (m_rotatedContexts != null) {
      return m_rotatedContexts;
    }

    DoubleMatrix2D ctxs = getAllContexts();
    int n = m_thetaBins;
    int[] indexes = new int[ctxs.columns()];
    for (int i=0; i<indexes.length; i++) {
      // Treats columns as consecutive groups of n angular bins and shifts each bin by n/2 within
      // its group, a half turn. Example: n = 4 maps columns 0–3 to 2, 3, 0, 1 and 4–7 to 6, 7, 4,
      // 5.
      indexes[i] = n * (i/n) +(i + n/2)%n;
    }

    Algebra a = new Algebra();
    m_rotatedContexts = a.permute(ctxs, null, indexes);
    
    return m_rotatedContexts;
  }
  
  public DoubleMatrix1D getRotatedFeatureAngles() {
    DoubleMatrix1D a = getFeatureAngles().copy();
    // Adds π to each feature direction, then passes the result through ShapeContext.fixTheta,
    // giving the angles that go with getRotatedContexts.
    a.assign(Functions.chain(ShapeContext.fixTheta, Functions.plus(Math.PI)));
    return a;
  }
  
  public ShapeContextCalculator getScaledVersion(double scaleFactor) {
    // The scaled strokes are reprocessed from scratch, so resampling and feature spacing use the
    // same fixed distances on the new size; UUID, name and binning settings carry over.
    StrokeSet scaledStrokes = m_strokes.getScaledCopy(scaleFactor, scaleFactor);
    return new ShapeContextCalculator(scaledStrokes, m_templateUUID, m_shapeName,
        m_rInner, m_rOuter, m_rBins, m_thetaBins, m_distNorm, m_isNormalizedByBinArea);
  }
  
  public ShapeContextCalculator getSizeNormalized(double majorAxis) {
    Rectangle bounds = m_strokes.getRotatedBounds();
    double max = bounds.getMajorAxisLength();
    // Example: a major axis of 200 with a target of 100 scales by 0.5.
    return getScaledVersion(majorAxis / max);
  }
  
  public DrawnShape toDrawnShape() {
    DrawnShape s = new DrawnShape("SC "+getShapeName(), 0);
    // One gray TPoint per resampled point, so the drawing shows the resampling rather than the raw
    // strokes.
    for (Point pt : getAllPointObjects()) {
      // add a looks-like-a-pixel type point
      TPoint rpt = new TPoint(pt.x, pt.y, pt.time_stamp);
      rpt.setColor(Color.GRAY);
      s.addComponent(rpt);
    }
    
    return s;
  }

  public int getRBins() {
    return m_rBins;
  }

  public void setRBins(int bins) {
    m_rBins = bins;
    //TODO dirtify m_contexts so they recalc based on new params
  }

  public double getRInner() {
    return m_rInner;
  }

  public void setRInner(double inner) {
    m_rInner = inner;
    //TODO dirtify m_contexts so they recalc based on new params
  }

  public double getROuter() {
    return m_rOuter;
  }

  public void setROuter(double outer) {
    m_rOuter = outer;
    //TODO dirtify m_contexts so they recalc based on new params
  }

  /**
   * Get the stride of this calculator. Default is 1.
   */
  public int getStride() {
    return m_stride;
  }

  public void setStride(int stride) {
    m_stride = stride;
    //TODO use stride in matching functions, probably not in calculation
  }

  public StrokeSet getStrokes() {
    return m_strokes;
  }

  public void setStrokes(StrokeSet strokes) {
    m_strokes = strokes;
    // TODO: dirtify (is that a word? it is now) the sc's and stroke tags to recalculate when
    // there's a stroke set change
  }

  public void setShapeName(String name) {
    m_shapeName = name;
  }

  public int getThetaBins() {
    return m_thetaBins;
  }

  public void setThetaBins(int thetaBins) {
    m_thetaBins = thetaBins;
  }

  public double[] getThetaBinEdges() {
    return ShapeContext.makeThetaEdges(getThetaBins());
  }

  public double[] getRBinEdges() {
    return ShapeContext.makeRBinEdges(getRInner(), getROuter(), getRBins());
  }

  public int getNumBins() {
    // Example: 5 radial bins by 12 angular bins give 60 columns per context row.
    return m_thetaBins * m_rBins;
  }

  @Override
  public String toString() {
    return getShapeName();
  }

  private void readObject(ObjectInputStream stream) throws IOException {
    try {
      // Restores m_data and the other non-transient fields, then rebuilds the row views over it.
      // If the class lookup fails, the exception is printed and the views stay unset.
      stream.defaultReadObject();
      initializeDataViews();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }
  
  public static ShapeContextCalculator makeCalculator(StrokeSet strokeSet, boolean isNormalizedByBinArea) {
    // Uses the default binning constants, a distance norm of 1, a fresh random UUID and the name
    // "unknown".
    return new ShapeContextCalculator(strokeSet, UUID.randomUUID(), "unknown", Constants.SC_R_INNER,
        Constants.SC_R_OUTER, Constants.SC_R_BINS, Constants.SC_T_BINS, 1, isNormalizedByBinArea);
  }

  public static ShapeContextCalculator makeCalculator(StrokeSet strokeSet, ShapeContextCalculator prototype) {
    // Binning settings, distance norm and normalization flag are copied from the prototype, so a
    // null prototype is rejected up front.
    if (prototype == null) {
      throw new IllegalArgumentException("Prototype cannot be null"); 
    }
    
    return new ShapeContextCalculator(strokeSet, UUID.randomUUID(), "unknown", prototype.getRInner(),
        prototype.getROuter(), prototype.getRBins(), prototype.getThetaBins(), prototype.getDistNorm(),
        prototype.isNormalizedByBinArea());
  }
  
  public boolean isNormalizedByBinArea() {
    return m_isNormalizedByBinArea;
  }
}
