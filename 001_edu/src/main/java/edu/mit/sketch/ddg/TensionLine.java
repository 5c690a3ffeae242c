package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Line;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
* A TensionLine is a collection of tension points. It will be rendered as a line, and will
* have to be straightened to honor the constraints that these tension points participate in
*/
public class TensionLine implements Cloneable, Serializable
  {

    /**
    * The collection of all the tension points that define the Line
    */
    protected TensionPointList m_points;

    /**
    * One of VERTICAL, HORIZONTAL, NEGATIVE_SLOPE or POSITIVE_SLOPE
    */
    protected int m_orientation;

    /**
    * orientation: vertical
    */
    public static final int VERTICAL = 0;

    /**
    * orientation: horizontal
    */
    public static final int HORIZONTAL = 1;

    /**
    * orientation: some slope other than 0 or infinity
    */
    public static final int NEGATIVE_SLOPE = 2;

    /**
    * orientation: some slope other than 0 or infinity
    */
    public static final int POSITIVE_SLOPE = 3;
    
    /**
     * Create new line with given orientation 
     */
    public TensionLine(int orientation)
    {
      m_points = new TensionPointList();
      m_orientation = orientation;
    }

    /**
     * Create new line with given orientation and list of points
     */
    public TensionLine(TensionPointList points, int orientation)
    {
      // The given list is kept as is, not copied, so later changes through either reference are
      // shared.
      m_points = points;
      m_orientation = orientation;

    }

    /**
     * Get point list
     */
    public TensionPointList points() 
    {
      return m_points;
    }

    /**
     * Get orientation
     */
    public int orientation() 
    {
      return m_orientation;
    }
    
    /**
     * Print this line to the output stream
     */
    public void print(PrintStream out)
      {
        switch(orientation())
          {
          case VERTICAL:
            out.print("Vertical: ");
            break;
          case HORIZONTAL:
            out.print("Horizontal: ");
            break;
          case NEGATIVE_SLOPE:
            out.print("Neg-slope: ");
            break;
          case POSITIVE_SLOPE:
            out.print("Pos-slope: ");
            break;
          default:
            // Any value other than the four orientation constants is rejected rather than printed.
            throw new FailureException("Unsupported line orientation");
          }
        m_points.print(out);
        out.print("\n");
      }

    /**
     * Get the point belonging to a given primitive and type
     * @param primitive The relevant primitive
     * @param pType Relevant point type
     * @return Tension point
     */
    public TensionPoint getPoint(Primitive primitive, int pType)
      {
        return m_points.getPoint(primitive, pType);
      }


    /**
    * Returns true if the tension point at the given part exists on the tension line
    */
    public boolean containsPoint(Primitive primitive, int part)
      {
        // getPoint signals absence by throwing PrimitiveNotFoundException, which is turned into
        // false here.
        try
        {
          m_points.getPoint(primitive, part);
          return true;
        }
        catch (PrimitiveNotFoundException exception)
        {
          return false;
        }
      }


    /**
    * Returns true if the primitive (a line) has both its points of type 2 and 3 on the tension line
    */
    public boolean containsPrimitive(Primitive primitive)
      {
        // Only primitives of type 2 can match. Any other type gives false without looking at the
        // points.
        if (primitive.type() != Primitive.LINE)
	  return false;

        try
        {
          // Both the type 2 and the type 3 point must be present; either one alone gives false.
          m_points.getPoint(primitive, 2);
          m_points.getPoint(primitive, 3);
          return true;
        }
        catch (PrimitiveNotFoundException exception)
        {
          return false;
        }
      }
    
    /**
     * Add a point to this line
     */
    public void addPoint (TensionPoint point)
      {
        m_points.addPoint(point);
      }

    /**
     * Get the total strength of the points that support the line
     */
    public double strength()
      {
        // Sum over all points, so an empty line has strength 0.
        double strength = 0.0;
        Iterator points = m_points.iterator();
        while (points.hasNext())
          {
            TensionPoint point = (TensionPoint) points.next();
            strength += point.strength();
          }
        return strength;
      }

    /**
     * Paint this line onto canvas Graphics
     * @param g Graphics context
     * @param maxStrength Max strength of any line
     * @param primToGeomParts Reference for drawing ellipses/lines
     */
    public void paint(Graphics g, double maxStrength, HashMap primToGeomParts) 
      {
        Line line;
        switch(orientation())
          {
          case VERTICAL:
          case HORIZONTAL:
            line = fitAxisParallelLine(primToGeomParts);
            break;
          case POSITIVE_SLOPE:
          case NEGATIVE_SLOPE:
            line = fitSlantedLine(primToGeomParts);
            break;
          default:
            throw new FailureException("This orientation of the tension line is not supported for straightening the line");
          }
        // The previous color is restored so the caller's Graphics state is left as it was.
        Color currentColor = g.getColor();
        g.setColor(DomainDescriptionGenerator.TENSION_LINE_COLOR);
        line.paint(g);
        g.setColor(currentColor);
      }

    /**
     * Straighten all points on this line, provided the orientation is supported.
     * For vertical and horizontal lines the coordinates for each point forming the line
     * are updated in the primToGeomParts map
     * @param primToGeomParts Collection of all lines/ellipses
     */
    public void straightenPoints(HashMap primToGeomParts)
      {
        switch(m_orientation)
          {
          case VERTICAL:
            {
              Line line = fitAxisParallelLine(primToGeomParts);
              Iterator points = m_points.iterator();
              while (points.hasNext())
                {
                  TensionPoint point = (TensionPoint) points.next();
                  // Every point's x is replaced by the fitted line's x, which is the average of
                  // the points' x. The int cast truncates fractions; y is kept.
                  point.setCoords((int)line.x1, (int)point.coords(primToGeomParts).y, primToGeomParts);
                }
              break;
            }
          case HORIZONTAL:
            {
              Line line = fitAxisParallelLine(primToGeomParts);
              Iterator points = m_points.iterator();
              while (points.hasNext())
                {
                  TensionPoint point = (TensionPoint) points.next();
                  // Every point's y is replaced by the average y, truncated by the int cast; x is
                  // kept.
                  point.setCoords((int)point.coords(primToGeomParts).x, (int)line.y1, primToGeomParts);
                }
              break;
            }
          case POSITIVE_SLOPE:
          case NEGATIVE_SLOPE:
            {
              // Slanted lines are only fitted and no point is moved, but the fit re-sorts the
              // point list by x.
              fitSlantedLine(primToGeomParts);
              break;
            }
          default:
            throw new FailureException("This orientation of the tension line is not supported for straightening the line");
          }
      }


    /**
     * Return Line that best fits the tension points on this line
     * @param primToGeomParts Collection of lines/ellipses
     * @return Fitting line
     */
    public Line fitAxisParallelLine(HashMap primToGeomParts)
      {
        boolean vertical;
        if (m_orientation == VERTICAL)
          vertical = true;
        else if (m_orientation == HORIZONTAL)
          vertical = false;
        else
          throw new FailureException("Line orientation not supported");
        // Needs at least one point. With none, the average below is 0/0, which is NaN.
        double sum = 0.0;
        // Bounds start at the int extremes so the first point sets both the minimum and the
        // maximum.
        double y0 = Integer.MAX_VALUE;
        double y1 = Integer.MIN_VALUE;
        Iterator points = m_points.iterator();
        while (points.hasNext()) {
          TensionPoint point = (TensionPoint) points.next();
          // For a vertical line x is averaged and y gives the extent. For a horizontal line the
          // roles swap.
          sum += (vertical) ? point.coords(primToGeomParts).x : point.coords(primToGeomParts).y;
          if ((vertical? point.coords(primToGeomParts).y : point.coords(primToGeomParts).x) < y0)
            {
              y0 = (vertical )? point.coords(primToGeomParts).y : point.coords(primToGeomParts).x;
            }
          if ((vertical? point.coords(primToGeomParts).y : point.coords(primToGeomParts).x) > y1)
            {
              y1 = (vertical )? point.coords(primToGeomParts).y : point.coords(primToGeomParts).x;
            }
        }
        double avg = sum/m_points.size();
        // The extent is stretched by its own length at each end, so the result spans three times
        // the points' range. Example: vertical, average x 50, y from 10 to 20 gives
        // (50,0)-(50,30).
        return vertical ? new Line(avg,y0-(y1-y0),avg,y1+(y1-y0)) : new Line(y0-(y1-y0),avg,y1+(y1-y0), avg);
      }


    /**
     * Fit line through tension points on slanted line. Line will be either negative- or positive slope
     * depending on m_orientation
     * @param primToGeomParts All lines/ellipses
     * @return Fitting line
     */
    public Line fitSlantedLine(HashMap primToGeomParts)
      {
        // Sorting by x makes the first and last elements the leftmost and rightmost points, which
        // the end points below rely on. This reorders m_points itself.
        Collections.sort(m_points, TensionPoint.horizontalComparator(primToGeomParts));
        // Find best-fitting line using least squares
        double sumY = 0.0;
        double sumX = 0.0;
        double sumXY = 0.0;
        double sumX2 = 0.0;
        Iterator points = m_points.iterator();
        while (points.hasNext())
          {
            TensionPoint point = (TensionPoint) points.next();
            sumY += point.coords(primToGeomParts).y;
            sumX += point.coords(primToGeomParts).x;
            sumXY += point.coords(primToGeomParts).y*point.coords(primToGeomParts).x;
            sumX2 += point.coords(primToGeomParts).x*point.coords(primToGeomParts).x;
          }
        double avgY = sumY/m_points.size();
        double avgX = sumX/m_points.size();
        // Least-squares slope. It needs at least two different x values; otherwise the denominator
        // is zero.
        double b1 = (m_points.size()*sumXY-sumX*sumY)/(m_points.size()*sumX2-sumX*sumX);
        double b0 = avgY - b1*avgX;
        double x1 = ((TensionPoint) m_points.firstElement()).coords(primToGeomParts).x;
        double y1 = b0 + b1*x1;
        double x2 = ((TensionPoint) m_points.lastElement()).coords(primToGeomParts).x;
        double y2 = b0 + b1*x2;
        Line bestFit;
        switch(m_orientation)
          {
          case NEGATIVE_SLOPE:
            // The fitted segment between the extreme x values is extended by half its length at
            // each end. Example: x1=10 and x2=30 give x from 0 to 40.
            bestFit = new Line(x1-(x2-x1)/2.0,y1-(y2-y1)/2.0,x2+(x2-x1)/2.0,y2+(y2-y1)/2.0);
            break;
          case POSITIVE_SLOPE:
            // These end points are algebraically the same as in the negative-slope case. The sign
            // of the slope comes from b1, not from the orientation.
            bestFit = new Line(x1-(x2-x1)/2.0,y1+(y1-y2)/2.0,x2+(x2-x1)/2.0,y2-(y1-y2)/2.0);
            break;
          default:
            throw new FailureException("Unsupported Line orientation");
          }
        return bestFit;
      }


    /**
     * Average horizontal position of tension points on the line
     */
    public double avgX(HashMap primToGeomParts)
    {
      double sum = 0.0;
      Iterator points = m_points.iterator();
      while (points.hasNext()) {
        TensionPoint point = (TensionPoint) points.next();
        sum += point.coords(primToGeomParts).x;
      }
      // With no points this is 0/0, which is NaN.
      return sum/m_points.size();
    }
    

    /**
     * Average vertical position of tension points on the line
     */
    public double avgY(HashMap primToGeomParts)
    {
      double sum = 0.0;
      Iterator points = m_points.iterator();
      while (points.hasNext()) {
        TensionPoint point = (TensionPoint) points.next();
        sum += point.coords(primToGeomParts).y;
      }
      return sum/m_points.size();
    }
    
    /**
     * Get average horizontal position of all tension points on the line, excluding those
     * belonging to the given primitive. Can throw InvalidParameterException if tension line
     * contained only points belonging to the given primitive. 
     * @param p Specified primitive
     * @param primToGeomParts All lines/ellipses
     * @return Average 'x' position of the tension line compatible with preserving the parts of the given primitive
     */
    public double avgXExcluding(Primitive p, HashMap primToGeomParts)
    throws InvalidParameterException
    {
      double sum = 0.0;
      double total = 0.0;
      Iterator points = m_points.iterator();
      while (points.hasNext()) {
        TensionPoint point = (TensionPoint) points.next();
        // Points are matched by equals on the primitive, so every point of p is left out.
        if (!point.primitive().equals(p)) {
          sum += point.coords(primToGeomParts).x;
          total++;
        }
      }
      // Thrown when every point belongs to p, and also on an empty line, instead of dividing by
      // zero.
      if (total == 0) throw new InvalidParameterException();
      return sum/total;
    }

    /**
     * Get average vertical position of all tension points on the line, excluding those
     * belonging to the given primitive. Can throw InvalidParameterException if tension line
     * contained only points belonging to the given primitive. 
     * @param p Specified primitive
     * @param primToGeomParts All lines/ellipses
     * @return Average 'y' position of the tension line compatible with preserving the parts of the given primitive
     */
    public double avgYExcluding(Primitive p, HashMap primToGeomParts)
    throws InvalidParameterException
    {
      double sum = 0.0;
      double total = 0.0;
      Iterator points = m_points.iterator();
      while (points.hasNext()) {
        TensionPoint point = (TensionPoint) points.next();
        if (!point.primitive().equals(p)) {
          sum += point.coords(primToGeomParts).y;
          total++;
        }
      }
      if (total == 0) throw new InvalidParameterException();
      return sum/total;
    }
    
    /**
     * Get all points on the tension line that belong to specified primitive 
     */
    public TensionPointList pointsOf(Primitive p)
    {
      // A new list is returned, but the points in it are the same objects held by this line.
      TensionPointList list = new TensionPointList();
      Iterator points = m_points.iterator();
      while (points.hasNext()) {
        TensionPoint point = (TensionPoint) points.next();
        if (point.primitive().equals(p)) list.addElement(point);
      }
      return list;
    }
    
    public Object clone() 
    {
      // Each point is cloned rather than shared, so the copy's point list is independent of this
      // one.
      TensionLine line = new TensionLine(m_orientation);
    
      Iterator points = m_points.iterator();
      while (points.hasNext()) {
        TensionPoint point = (TensionPoint) points.next();
        line.addPoint( (TensionPoint) point.clone());
      }
      return line;
   }
  }
