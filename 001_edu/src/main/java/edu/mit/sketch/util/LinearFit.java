package edu.mit.sketch.util;

import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Statistic;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.colt.matrix.linalg.EigenvalueDecomposition;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.ui.SketchPad2;
import edu.mit.util.PlotHelper;

import javax.swing.JFrame;

/**
 * Utilities for deriving the best-fit straight line through
 * a set of points.
 */
public class LinearFit {

  public static enum Method {
    LINEAR_REGRESSION, TOTAL_LEAST_SQUARES, SIMPLE_TANGENTS, ROTATION, FAST_ROTATION, SWODR
  } ;

  public static double[] fit(Method type, double[] x, double[] y) {
    switch (type) {
    case LINEAR_REGRESSION:
      return fitRegression(x,y);
    case TOTAL_LEAST_SQUARES:
      return fitTotalLeastSquares(x,y);
    default:
      // Only the two slope-producing methods are handled. Every other method yields an angle
      // directly through findAngle.
      throw new RuntimeException("Unsupported fit type: "+ type);
    }
  }
  
  /**
   * Derives the angle of the line through the given points (at least two).
   */
  public static double findAngle(Method type, double[] x, double[] y) {
    // Equal lengths and at least two points are required by every method here, including the
    // middle step below.
    if (!((x.length==y.length) && (x.length>=2)))
      throw new RuntimeException("Invalid inputs: "+x+" "+y);
    double angle;
    switch (type) {
    // pass param once again to linear form of fit
    case LINEAR_REGRESSION:
    case TOTAL_LEAST_SQUARES:
      angle = getAngleFromSlope(fit(type,x,y));
      break;
 
    // otherwise, use the methods that yield an angle directly
    case SIMPLE_TANGENTS: 
      // atan2 already points along the central step, so no flip is needed.
      return AngleUtils.fixTheta(findAngleSimpleTangents(x,y));
    case ROTATION:
      angle = findAngleRotationMethod(x,y);
      break;
    case FAST_ROTATION:
      // The fast rotation search covers the whole array, using 10 halving steps.
      angle = findAngleFastRotation(x,y,0,x.length-1,10);
      break;
    default:
      throw new RuntimeException("Unsupported fit type: "+ type);
    }
    // disambiguate using central tangent
    int i = (int)Math.floor((x.length-1)/2.0);
    double dx = x[i+1]-x[i];
    double dy = y[i+1]-y[i];
    // The line direction (cos a, sin a) is flipped by pi when it points against the central step
    // (dx, dy). For angles with positive cosine, dx + tan(a)*dy has the sign of their dot product.
    // Example: a = 0 and dx = -1 gives -1, so the angle becomes pi.
    if (Math.tan(angle)*dy+dx < 0)
      angle += Math.PI;
    return AngleUtils.fixTheta(angle);
  }

  /**
   * Same as {@link #deriveAngles(Method, double[], double[], int)}, but takes an array of points.
   */
  public static double[] deriveAngles(Method type, Point[] p, int winSize) {
    double[] px = new double[p.length];
    double[] py = new double[p.length];
    for (int i=0; i<p.length; i++) { px[i] = p[i].x; py[i] = p[i].y; }
    return deriveAngles(type, px, py, winSize);
  }

  public static double[] deriveAngles(Method type, double[] px, double[] py, int winSize) {
    if (px.length != py.length)
      throw new RuntimeException("Mismatched array sizes: "+px.length+" "+py.length);
    // Length checks run before the winSize check, so one- or zero-point input never needs an odd
    // winSize. SIMPLE_TANGENTS ignores winSize too.
    if (px.length==1)
      return new double[] { 0.0 };
    if (px.length==0)
      return new double[0];
    if (type == Method.SIMPLE_TANGENTS) {
      return deriveAnglesSimpleTangents(px,py);
    }
    if (winSize%2==0)
      throw new IllegalArgumentException("winSize must be odd: "+winSize);
    // Half window. Example: winSize 5 gives ww = 2.
    int ww = (int)Math.floor(winSize/2.0);
    int nrPts = px.length;
    double[] d = new double[nrPts];
    // A stroke no longer than the window gets one angle, fitted over all its points.
    if (nrPts <= winSize) {
      double angle = findAngle(type, px, py);
      for (int i=0; i<nrPts; i++)
        d[i] = angle;
      // can drop out immediately in this case
      return d;
    }

    double[] x = new double[winSize];
    double[] y = new double[winSize];

    // first consider interior points (no rounding problems)
    for (int i=ww; i<nrPts-ww; i++) {
      for (int j=0; j<winSize; j++) {
        x[j] = px[i+j-ww];
        y[j] = py[i+j-ww];
      }
      double angle = findAngle(type, x,y);
      d[i] = angle;
    }
    // then consider edges (if necessary)
    for (int i=0; i<ww; i++) {
      // consider 1st to i'th pt
      x = new double[ww+i+1];
      y = new double[ww+i+1];
      for (int j=0; j<x.length; j++) {
        x[j] = px[j];
        y[j] = py[j];
      }
      d[i] = findAngle(type, x, y);
    }

    // Trailing edge: the point at nrPts-ww+i uses the last winSize-i-1 points. With winSize 5 (ww
    // = 2), index n-2 uses 4 points and n-1 uses 3. The leading edge instead grows 3, 4.
    for (int i=0; i<ww; i++) {
      // consider i'th pt to last pt
      x = new double[winSize-i-1];
      y = new double[winSize-i-1];
      for (int j=0; j<x.length; j++) {
        x[j] = px[nrPts-x.length+j];
        y[j] = py[nrPts-x.length+j];
      }
      double angle = findAngle(type, x, y);
      d[px.length-ww+i] = angle;
    }

    return d;
  }

  /**
   * [m,b,x] -> theta
   */
  private static double getAngleFromSlope(double[] mb) {
    // Infinite slope means all x were equal. A NaN x-intercept as well means every point
    // coincides, so there is no angle. Otherwise the line is vertical.
    if (!Double.isInfinite(mb[0]))
      return Math.atan(mb[0]);
    else if (Double.isNaN(mb[2]))
      return Double.NaN;
    else 
      return Math.PI/2.0; /* vertical line */
  }
  
  public static double findAngleSimpleTangents(double[] x, double[] y) {
    // The same middle step that findAngle uses to pick the direction. atan2 already gives the full
    // range of directions.
    int i = (int)Math.floor((x.length-1)/2.0);
    double dx = x[i+1]-x[i];
    double dy = y[i+1]-y[i];
    return Math.atan2(dy, dx);
  }

  /**
   * Returns an array of the same size as the input arrays.
   */
  public static double[] deriveAnglesSimpleTangents(double[] x, double[] y) {
    int n = x.length;
    double[] d = new double[n];
    for (int i=0; i<n-1; i++) {
      double dx = x[i+1]-x[i];
      double dy = y[i+1]-y[i];
      // turn this tangent into an angle, and rebase on [0,2pi]
      d[i] = AngleUtils.fixTheta(Math.atan2(dy, dx));
    }
    // set last element == to 2nd-to-last
    d[n-1] = d[n-2];
    return d;
  }

  /**
   * Take raw data (one point stored per x and y index) in cartesian
   * coordinates and return the parameters to the least squares best fit.
   * 
   * @param xdata Data for horizontal direction.
   * @param ydata Data for vertical direction.
   * @return fit parameters: 0 = slope, 1 = y-intercept
   * 
   * @see {@link LinearFit#fitRegression(double[], double[])}
   */
  @Deprecated
  public static double[] fitRegressionFunky(double[] xdata, double[] ydata) {
    int ndata = xdata.length;
    double a = 0, b = 0;
    double t, sx = 0, sy = 0, st2 = 0, ss;
    int i;
    for (i = 0; i < ndata; i++) {
      sx += xdata[i];
      sy += ydata[i];
    }
    ss = ndata;
    double sxoss = sx / ss;
    for (i = 0; i < ndata; i++) {
      t = xdata[i] - sxoss;
      st2 += t * t;
      a += t * ydata[i];
    }
    // Centering x makes the sum of t times y the covariance numerator. If all x are equal, st2 is
    // 0 and the slope is infinite or NaN.
    a /= st2;
    b = (sy - sx * a) / ss;

    return new double[] { a, b };
  }
  
  public static double[] fitRegression(double[] xdata, double[] ydata) {
    // Only checked when assertions are enabled.
    assert(xdata.length == ydata.length) : "Dimensions don't match";
    double xAvg = 0;
    double yAvg = 0;
    int n = xdata.length;
    for(int i = 0; i < n; i++) {
      xAvg += xdata[i];
      yAvg += ydata[i];
    }
    // With no points both averages are NaN.
    xAvg /= n;
    yAvg /= n;
    double sxx = 0, syy = 0, sxy = 0;
    for(int i = 0; i < n; i++) {
      double xDiff = xdata[i] - xAvg;
      double yDiff = ydata[i] - yAvg;
      sxx += xDiff*xDiff;
      syy += yDiff*yDiff;
      sxy += xDiff*yDiff;
    }
    double m, b, xInter;
    // All x equal: the line is vertical, it has no y-intercept, and it crosses the x-axis at the
    // common x.
    if(sxx == 0) {
      m =  Double.POSITIVE_INFINITY;
      b = Double.NaN;
      xInter = xAvg;
    }
    else {
      // Example: points (0,1) and (2,5) give averages 1 and 3, sxx = 2 and sxy = 4. So m = 2, b =
      // 1 and the x-intercept is -0.5.
      m = sxy/sxx;
      b = yAvg - m*xAvg;
      xInter = -b/m;
    }
    // All y equal: the line is horizontal and has no x-intercept. This also replaces the -b/0
    // result when the slope is 0.
    if(syy == 0) {
      xInter = Double.NaN;
    }
    return new double[] {m, b, xInter};
  }
  
  /**
   * @param xdata Data for horizontal direction.
   * @param ydata Data for vertical direction.
   * @return Angle of the linear regression fit, as per {@link #fitRegression(double[], double[])}.
   */
  public static double findAngleRegression(double[] xdata, double[] ydata) {
    double[] mxy = fitRegression(xdata, ydata);
    if (!Double.isInfinite(mxy[0]))
      return Math.atan(mxy[0]);
    else if (Double.isNaN(mxy[2]))
      return Double.NaN;
    else 
      return Math.PI/2.0; /* vertical line */
  }

  /**
   * Given a set of points ([x0, y0], [x1, y1], ...), determines the angle of the least-error
   * fit line through their center of mass, using a rotation method.
   * If you have coordinates in separate x array and y array, use 
   * {@link LinearFit#findAngleRotationMethod(double[], double[])} instead.
   * 
   * @param points The points to find the angle of.
   * @return The angle of the line that passes through the corresponding points.
   */
  public static double findAngleRotationMethod(Point[] points) {
    // Translate points to wrt center of mass
    int center_x = 0;
    int center_y = 0;
    int[] int_x = new int[points.length];
    int[] int_y = new int[points.length];
    for(int i = 0; i < points.length; i++) {
      center_x += points[i].x;
      center_y += points[i].y;
    }
    // The center and the shifted coordinates are ints, so fractional parts are dropped before the
    // rotation search.
    center_x /= points.length;
    center_y /= points.length;
    for(int i = 0; i < points.length; i++) {
      int_x[i] = (int)(points[i].x - center_x);
      int_y[i] = (int)(points[i].y - center_y);
    }
    Polygon p = new Polygon(int_x, int_y, points.length);
    return rotationMethodWithCenteredPolygon(p);
  }

  /**
   * Same as {@link LinearFit#findAngleRotationMethod(Point[])}, but places x and y coordinates in
   * separate arrays instead of using a single Point array.
   * 
   * @param x Array of x-coordinates of points to get the angle of.
   * @param y Array of y-coordinates of points to get the angle of.
   * @return The angle of the line that passes through the corresponding points.
   */
  public static double findAngleRotationMethod(double[] x, double[] y) {
    // Translate points to wrt center of mass
    int center_x = 0;
    int center_y = 0;
    int[] int_x = new int[x.length];
    int[] int_y = new int[y.length];
    for(int i = 0; i < x.length; i++) {
      center_x += x[i];
      center_y += y[i];
    }
    // The center and the shifted coordinates are ints, so fractional parts are dropped before the
    // rotation search.
    center_x /= x.length;
    center_y /= y.length;
    for(int i = 0; i < x.length; i++) {
      int_x[i] = (int)(x[i] - center_x);
      int_y[i] = (int)(y[i] - center_y);
    }
    Polygon p = new Polygon(int_x, int_y, x.length);
    return rotationMethodWithCenteredPolygon(p);
  }

  public static double findAngleFastRotation(double[] x, double[] y, int start_index, int end_index, int depth) {
    // Translate points to wrt center of mass
    int center_x = 0;
    int center_y = 0;
    int[] int_x = new int[end_index-start_index+1];
    int[] int_y = new int[end_index-start_index+1]; 
    for(int i = start_index; i <= end_index; i++) {
      center_x += x[i];
      center_y += y[i];
    }
    center_x /= int_x.length;
    center_y /= int_y.length;
    for(int i = 0; i < int_x.length; i++) {
      int_x[i] = (int)(x[start_index+i] - center_x);
      int_y[i] = (int)(y[start_index+i] - center_y);
    }
    Polygon p = new Polygon(int_x, int_y, int_x.length);
    // fast rotation using a binary search algorithm    
    
    double positive_turn_y_average = 0.0;
    double negative_turn_y_average = 0.0;
    double y_average = 0.0;
    double angle = 0.0;
    // Each step tries turning by +span and -span from the current best, then halves span. With
    // depth 10 the last step is pi/1024, about 0.003 rad. The total reach stays below pi.
    double span = Math.PI/2.0;
    Polygon positive_turn = new Polygon(p);
    Polygon negative_turn = new Polygon(p);
    // Get the original samples y-avg-mag from the center line of mass
    for(int j = 0; j < p.npoints; j++) {
      y_average += Math.abs(p.ypoints[j]);
    }
    // Binary search for the smallest y magnitude deviation from the center line of mass
    for(int i = 0; i < depth; i++) {
      positive_turn.copyVerticesFrom(p);
      negative_turn.copyVerticesFrom(p);
      positive_turn.rotateAboutOrigin(span);
      negative_turn.rotateAboutOrigin(-span);
      // Get y-average turn average magnitude for both positive and negative turns
      positive_turn_y_average = 0.0;
      negative_turn_y_average = 0.0;
      for(int j = 0; j < p.npoints; j++) {
        positive_turn_y_average += Math.abs(positive_turn.ypoints[j]);
        negative_turn_y_average += Math.abs(negative_turn.ypoints[j]);
      }
      positive_turn_y_average /= p.npoints;
      negative_turn_y_average /= p.npoints;
      if(positive_turn_y_average < negative_turn_y_average) {
        if(y_average < positive_turn_y_average) {
          // do nothing, don't turn
        }
        else {
          y_average = positive_turn_y_average;
          angle += span;
          p.copyVerticesFrom(positive_turn);
        }
      }
      else {
        if(y_average < negative_turn_y_average) {
          // do nothing, don't turn
        }
        else {
          y_average = negative_turn_y_average;
          angle += -span;
          p.copyVerticesFrom(negative_turn);
        }
      }
      span /= 2;
    }
    // The accumulated rotation flattens the points, so the line lies at its negation.
    return -angle;
  }

  /**
   * Finds the angle of a rotation method line of best fit using a centered polygon. 
   * Ensure that the polygon you use is translated so that the origin is centered about the 
   * point cloud, otherwise it's all for naught.
   * 
   * @param centered_polygon The polygon whose center is at the center of mass of the polygon.
   * @return The angle of the line of best fit.
   */
  private static double rotationMethodWithCenteredPolygon(Polygon centered_polygon) {
    // Rotation method for line fitting
    int partitions = 180;
    double min_angle = -Math.PI/2.0;
    double error = 0.0;
    double min_error = Double.MAX_VALUE;
    double distance = 0;
    double y_average = 0;
    // i runs over -180..179 in steps of pi/360 (half a degree), covering [-pi/2, pi/2). The error
    // is n times the variance of y after rotating. Strict < keeps the first of equal minima.
    for(int i = -partitions; i < partitions; i++) {
      Polygon p = new Polygon(centered_polygon);
      p.rotate(Math.PI/(partitions*2) * i);
      error = 0;
      y_average = 0;
      for(int j = 0; j < p.npoints; j++) {
        y_average += p.ypoints[j];
      }
      y_average /= p.npoints;
      for(int j = 0; j < p.npoints; j++) {
        distance = y_average - p.ypoints[j];
        error += distance*distance;
      }
      if(error < min_error) {
        min_error = error;
        // The line's angle is the opposite of the rotation that flattened the points.
        min_angle = -Math.PI/(partitions*2) * i;
      }
    }
    return min_angle;
  }
  
  /**
   * Returns the slope (m) and intercept (b) of the line that minimizes
   * the sum of squares of the perpendicular errors from the points to the fit 
   * line.
   * @param xData horizontal coordinate of each point
   * @param yData vertical coordinate of each point
   * @return <code>double[3]</code> -- element 0 is the slope, element 1 is the
   * y-intercept, and element 2 is the x-intercept.
   */
  public static double[] fitTotalLeastSquares(double[] xData, double[] yData) {
    if(xData.length == yData.length || xData.length >= 2) {
      DoubleMatrix2D pts = new DenseDoubleMatrix2D(xData.length, 2);
      pts.viewColumn(0).assign(xData);
      pts.viewColumn(1).assign(yData);
      // The eigenvector of the covariance with the smallest eigenvalue is normal to the best-fit
      // line. Column 0 of V is taken as (a, b).
      DoubleMatrix2D cov = Statistic.covariance(pts);
      EigenvalueDecomposition decomp = new EigenvalueDecomposition(cov);
      DoubleMatrix2D eigVs = decomp.getV();
      // note that a*(x - xm) + b*(y - ym) = 0
      double a = eigVs.get(0,0);
      double b = eigVs.get(1,0);
      double xm = Statistic.bin(pts.viewColumn(0)).mean();
      double ym = Statistic.bin(pts.viewColumn(1)).mean();
      // rewrite as a*x + b*y + c = 0
      double c = -a*xm - b*ym;
      double m;
      double yInter;
      double xInter;
      // A zero y-component of the normal means a vertical line, x = -c/a.
      if (b == 0) {
        m = Double.POSITIVE_INFINITY;
        yInter = Double.NaN;
        xInter = -c / a;
      }
      else {
        // rewrite as y = m*x + yInter
        m = -a / b;
        yInter = -c / b;
        xInter = -c / a;
      }
      // A zero x-component of the normal means a horizontal line, which never meets the x-axis.
      if(a == 0) {
        xInter = Double.NaN;
      }
      return new double[]{m, yInter, xInter};
    } else {
      throw new RuntimeException("too few (or wrong number of) points to totalLeastSquaresFit");
    }
  }

  public static double findAngleODR(double[] xElems, double[] yElems) {
    double[] mb = OrthogonalDistanceRegression.doODR("parameters", "result", xElems, yElems);
    // atan maps the slope to (-pi/2, pi/2); findAngle's central-step check is not applied here.
    return Math.atan(mb[0]);
  }

  public static void main(String[] args) {
    SketchPad2 sp = new SketchPad2() {
      // override handling of a new stroke.
      public void handleStroke(StrokeData stroke) {
        this.addStroke(stroke);
        Point[] vertices = stroke.getVertices();
        double[] xdata = new double[vertices.length];
        double[] ydata = new double[vertices.length];
        for(int i = 0; i < xdata.length; i++) {
          xdata[i] = vertices[i].x;
          ydata[i] = vertices[i].y;
          System.out.println(xdata[i] + " " + ydata[i]);
        }
        Method[] fits = 
          {Method.SIMPLE_TANGENTS, Method.LINEAR_REGRESSION, Method.TOTAL_LEAST_SQUARES, Method.ROTATION};
        for(Method i : fits) {
          // Window of 5, so each plotted point's angle is fitted over it and two neighbours on
          // each side.
          double[] values = LinearFit.deriveAngles(i, xdata, ydata, 5);
          PlotHelper.plotValues(i.toString(), values);
        }
      }
    };
    JFrame jf = sp.embedInJFrame("Angle tester");
    jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    jf.setVisible(true);
  }
  
  @Deprecated
  public static double findAngle(double[] x, double[] y, int start_index, int end_index) {
    // Translate points to wrt center of mass
    int center_x = 0;
    int center_y = 0;
    int[] int_x = new int[end_index-start_index+1];
    int[] int_y = new int[end_index-start_index+1]; 
    for(int i = start_index; i <= end_index; i++) {
      center_x += x[i];
      center_y += y[i];
    }
    center_x /= (end_index - start_index + 1);
    center_y /= (end_index - start_index + 1);
    for(int i = 0; i < int_x.length; i++) {
      int_x[i] = (int)(x[start_index+i] - center_x);
      int_y[i] = (int)(y[start_index+i] - center_y);
    }
    // Make a polygon out of those points to manipulate them
    Polygon p = new Polygon(int_x, int_y, int_x.length);
    return rotationMethodWithCenteredPolygon(p);
  }

  @Deprecated
  public static double[] fit2(double[] xdata, double[] ydata) {
    double sxx = 0, syy = 0, sxy = 0;
    double xa = 0, ya = 0;
    for(int i = 0; i < xdata.length; i++) {
      xa += xdata[i];
      ya += ydata[i];
    }
    xa /= xdata.length;
    ya /= ydata.length;
    for(int i = 0; i < xdata.length; i++) {
      sxx += (xdata[i]-xa)*(xdata[i]-xa);
      syy += (ydata[i]-ya)*(ydata[i]-ya);
      sxy += (xdata[i]-xa)*(ydata[i]-ya);
    }
    double[] result = new double[2];
    result[0] = sxy/sxx; // slope
    result[1] = ya - result[0]*xa; // y-intercept
    return result;
  }
  
  /**
   * Given a set of points ([x0, y0], [x1, y1], ...) in x array and y array, 
   * returns the angle of the line through their center of mass that best fits the points in the array
   * between start_index and end_index, inclusive. Uses a rotation method.
   * 
   * @param x Double array of x coordinates of sampled points.
   * @param y Double array of y coordinates of sampled points.
   * @param start_index First index of point to consider (inclusive).
   * @param end_index Last index of point to consider (inclusive).
   * @param partitions Maximum number of partitions of angle to take.
   * @return The angle of the resulting fitted line.
   */
  @Deprecated
  public static double findAngle(double[] x, double[] y, int start_index, int end_index, int partitions) {
    // Translate points to wrt center of mass
    int center_x = 0;
    int center_y = 0;
    int[] int_x = new int[end_index-start_index+1];
    int[] int_y = new int[end_index-start_index+1]; 
    for(int i = start_index; i <= end_index; i++) {
      center_x += x[i];
      center_y += y[i];
    }
    center_x /= (end_index - start_index + 1);
    center_y /= (end_index - start_index + 1);
    for(int i = 0; i < int_x.length; i++) {
      int_x[i] = (int)(x[start_index+i] - center_x);
      int_y[i] = (int)(y[start_index+i] - center_y);
    }
    // Rotation method for line fitting
    double min_angle = -Math.PI/2.0;
    double error = 0.0;
    double min_error = Double.MAX_VALUE;
    double distance = 0;
    double y_average = 0;
    // Rotation starts at -pi/2 and advances by pi/partitions, giving partitions+1 trial angles
    // that reach +pi/2.
    double inc_angle = Math.PI/partitions;
    // First initialize to first angle possible in rotation
    Polygon p = new Polygon(int_x, int_y, int_x.length);
    p.rotate(min_angle);
    for(int i = 0; i <= partitions; i++) {
      // Basic idea: Find the average magnitude in the y-direction, and the angle that minimizes
      // the error from the line treated as the x-axis is the angle that best represents the line.
      error = 0;
      y_average = 0;
      for(int j = 0; j < p.npoints; j++) {
        y_average += p.ypoints[j];
      }
      y_average /= p.npoints;
      for(int j = 0; j < p.npoints; j++) {
        distance = y_average - p.ypoints[j];
        error += distance*distance;
      }
      if(error < min_error) {
        min_error = error;
        // The line's angle is the opposite of the rotation that flattened the points.
        min_angle = Math.PI/2.0 - inc_angle*i;
      }
      p.rotate(inc_angle);
    }
    return min_angle;
  }
}
