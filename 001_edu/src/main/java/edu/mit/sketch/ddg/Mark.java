/*
 * Stores one diagram mark, a named relation over a list of geometric parts plus a shown flag, and
 * draws its symbol onto an AWT Graphics. paint picks a branch by exact match on the name. Each
 * branch builds Line segments, often around the origin in a local frame, moves them into place
 * with transform, sets a color and draws them with paintLines; the position branches then add dots
 * on the part centers with paintCenter. The under argument splits drawing into two passes:
 * same-length and longer draw only when it is false, every other named mark only when it is true,
 * and an unrecognised name draws nothing. Dashed strokes come from dashedLine, which slices a
 * segment into alternating drawn and skipped pieces.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Iterator;

/**
 * Represents Mark information in DiagramDescriptions.  A property on a
 * DiagramDescription.  Examples of Marks are the perpendicular symbol (;;), the
 * equal length symbol (II, II), the parallel symbol (>>), etc.
 * @see DiagramDescription
 */
public class Mark implements Serializable{

  /**
   * The shapes the mark relates. paint needs it non-null and treats an empty list as nothing to
   * draw; every branch except same-length requires exactly two entries.
   */
  protected GeometricObjectList m_parts;
  /**
   * Visibility flag kept for callers through shown and setShown. paint does not read it, so a
   * hidden mark is only skipped if the caller checks the flag before calling paint.
   */
  protected boolean m_shown;
  /**
   * Selects the drawing branch in paint by exact, case-sensitive string match. It must be
   * non-null, since paint calls equals on it.
   */
  protected String m_name;

  /**
   * Stroke colors, one per mark name, set on the Graphics just before that mark's lines are
   * painted; several names share the same value.
   */
  public static final Color COLOR_SAME_LENGTH = new Color(0,128,0);
  public static final Color COLOR_LONGER = new Color(255,0,128);
  public static final Color COLOR_PARALLEL = new Color(255,0,255);
  public static final Color COLOR_PERPENDICULAR = new Color(255,0,255);
  public static final Color COLOR_ABOVE_CENTERED = Color.red;
  public static final Color COLOR_RIGHT_CENTERED = Color.red;
  public static final Color COLOR_ABOVE = new Color(255,128,128);
  public static final Color COLOR_RIGHT = new Color(255,128,128);
  public static final Color COLOR_BELOW = new Color(255,128,128);
  public static final Color COLOR_LEFT = new Color(255,128,128);
  public static final Color COLOR_UPPER_RIGHT = new Color(255,128,64);
  public static final Color COLOR_UPPER_LEFT = new Color(255,128,64);
  public static final Color COLOR_LOWER_LEFT = new Color(255,128,64);
  public static final Color COLOR_LOWER_RIGHT = new Color(255,128,64);

  /**
   * Fill color for the dots on part centers. paintCenter sets it itself, so it replaces whatever
   * color the Graphics held.
   */
  public static final Color COLOR_CENTER = Color.blue;
  
  /**
   * Diameter in pixels of a center dot. The integer half, 2, is subtracted from the center, so the
   * dot spans from c.x-2 to c.x+3.
   */
  public static final int CENTER_WIDTH = 5;

  /**
   * Gap between the two strokes of a double tick. They sit at plus and minus half of it (2) from
   * the anchor point, while the longer mark's triple tick uses the full 4.
   */
  public static final int SPACING_SAME_LENGTH = 4;
  /**
   * Side length of the two-stroke right-angle corner drawn for perpendicular marks.
   */
  public static final int SPACING_PERPENDICULAR = 7;

  /**
   * Length of each tick stroke, drawn from -4 to 4 along the local y axis before rotation; the
   * longer mark uses it too.
   */
  public static final int LENGTH_SAME_LENGTH = 8;
  public static final int LENGTH_LONGER = 11;

  /**
   * Length of each dash and of each gap for most dashed strokes in paint.
   */
  public static final int DASH_SIZE = 3;

  /**
   * Keeps the given list and name as passed, so later changes to that list show up in what paint
   * draws.
   */
  public Mark(GeometricObjectList parts, String name, boolean shown)
  {
    m_parts = parts;
    m_shown = shown;
    m_name = name;
  }

  /**
   * Splits the segment into floor(length)/floor(dashLength) equal pieces and keeps every
   * even-numbered one, giving alternating dashes and gaps of about dashLength. Example: length 10
   * and dashLength 3 give 3 pieces, drawn at 0..1/3 and 2/3..1, so two dashes. A segment shorter
   * than dashLength gives 0 pieces and an empty list. An odd piece count ends on a dash at the far
   * endpoint, an even one on a gap. dashLength must be at least 1, since its integer part is the
   * divisor.
   */
  private GeometricObjectList dashedLine(double x1, double y1, double x2, double y2, double dashLength)
  {
    GeometricObjectList list = new GeometricObjectList();

    double length = Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
    // Both values are truncated before dividing, so the piece count is a whole number, even though
    // it is stored as a double and then used as a fractional divisor.
    double numDashes = (int)length/(int)dashLength;

    // Stepping by 2 draws piece i and skips piece i+1.
    for(int i=0; i<numDashes; i+=2)
    {
      list.addElement(new Line(x1+(x2-x1)*i/numDashes, y1+(y2-y1)*i/numDashes,
                               x1+(x2-x1)*(i+1)/numDashes, y1+(y2-y1)*(i+1)/numDashes));
    }

    return list;
  }

  /**
   * Point form of the same dash builder, used where the endpoints come from halfwayOut.
   */
  private GeometricObjectList dashedLine(Point p1, Point p2, double dashLength)
  {
    return dashedLine(p1.x, p1.y, p2.x, p2.y, dashLength);
  }

  /**
   * Returns the point past the line's first endpoint by half the line's length, on the side away
   * from the second endpoint, with coordinates truncated to int; for (0,0)-(10,0) that is (-5,0).
   */
  private Point halfwayOutP1(Line l)
  {
    return new Point((int)(1.5*l.x1-0.5*l.x2), (int)(1.5*l.y1-0.5*l.y2));
  }

  /**
   * Computes p1 + (p1 - p2)/2, the point past p1 by half the p1-p2 distance on the side away from
   * p2, truncated to int. Example: p1 = (0,0) and p2 = (0,20) give (0,-10).
   */
  private Point halfwayOut(Point p1, Point p2)
  {
    return new Point((int)(1.5*p1.x-0.5*p2.x), (int)(1.5*p1.y-0.5*p2.y));
  }

  /**
   * Mirror of halfwayOutP1 for the second endpoint: for (0,0)-(10,0) it returns (15,0).
   */
  private Point halfwayOutP2(Line l)
  {
    return new Point((int)(1.5*l.x2-0.5*l.x1), (int)(1.5*l.y2-0.5*l.y1));
  }

  /**
   * Draws each element with its own paint in the Graphics' current color, so the caller sets the
   * color first. Every element must be a Line, or the cast throws ClassCastException.
   */
  private void paintLines(GeometricObjectList markLines, Graphics g)
  {
    Iterator ml = markLines.iterator();

    while(ml.hasNext())
      ((Line)ml.next()).paint(g);
  }

  /**
   * Fills a CENTER_WIDTH circle around c. Because it changes the Graphics color, paint calls it
   * only after the mark's lines are drawn.
   */
  private void paintCenter(Point c, Graphics g)
  {
    g.setColor(COLOR_CENTER);
    g.fillOval((int)(c.x-Mark.CENTER_WIDTH/2),
               (int)(c.y-Mark.CENTER_WIDTH/2),
               Mark.CENTER_WIDTH, Mark.CENTER_WIDTH);
  }

  /**
   * Rotates and then translates each object in place, so the list's own Line and Ellipse objects
   * change and no copies are returned. For a Line, both endpoints go through x' = x*cos(a) -
   * y*sin(a) + dx and y' = x*sin(a) + y*cos(a) + dy. With angle pi/2 and offset (10,10), the point
   * (1,0) becomes (10,11). Shapes are therefore built around the origin first and placed with one
   * call.
   */
  private void transform(GeometricObjectList objects, double angle, double x, double y)
  {
    for(Iterator list = objects.iterator(); list.hasNext();)
    {
      GeometricObject o = (GeometricObject)list.next();

      if(o instanceof Line)
      {
        Line l = (Line)o;

        double newX1 = l.x1*Math.cos(-angle)+l.y1*Math.sin(-angle)+x;
        double newY1 = -l.x1*Math.sin(-angle)+l.y1*Math.cos(-angle)+y;
        double newX2 = l.x2*Math.cos(-angle)+l.y2*Math.sin(-angle)+x;
        double newY2 = -l.x2*Math.sin(-angle)+l.y2*Math.cos(-angle)+y;

        l.x1 = newX1;
        l.y1 = newY1;
        l.x2 = newX2;
        l.y2 = newY2;
      }
      else if(o instanceof Ellipse)
      {
        // An ellipse is moved by its center only. Its width and height are kept, and the box
        // corner is rebuilt from the new center.
        Ellipse e = (Ellipse)o;

        double newCX = (e.x + e.width/2.0)*Math.cos(angle)+(e.y+e.height/2.0)*Math.sin(angle)+x;
        double newCY = -(e.x + e.width/2.0)*Math.sin(angle)+(e.y+e.height/2.0)*Math.cos(angle)+y;

        e.x = newCX - e.width/2.0;
        e.y = newCY - e.height/2.0;
      }
      else
      {
        // Any other kind of part cannot be placed, so the whole paint call fails.
        throw new FailureException("Unsupported Primitive");
      }

    }
  }

  /**
   * Each mark draws for only one value of under, so a caller that wants every mark drawn calls
   * paint once with each value. Shapes are rebuilt from the current parts on every call, and no
   * drawing state is kept between calls. Parts whose count or type doesn't fit the branch raise
   * FailureException or ClassCastException.
   */
  public void paint(Graphics g, boolean under)
  {
    // With no parts there is nothing to anchor a mark to, so nothing is drawn in either pass.
    if(m_parts.isEmpty())
      return;

    // Draws a double tick on every part, so this branch accepts any number of lines, not only two.
    if(m_name.equals("same-length"))
    {
      if(under)
        return;

      for(int i=0; i<m_parts.size(); i++)
      {
        // Every part is cast to Line, so a part of any other type throws ClassCastException.
        Line line = (Line)m_parts.elementAt(i);

        GeometricObjectList markLines = new GeometricObjectList();

        // Two strokes at x = +2 and x = -2, each from y = -4 to 4, built around the origin in the
        // line's local frame.
        markLines.addElement(new Line(SPACING_SAME_LENGTH/2.0,-LENGTH_SAME_LENGTH/2.0,SPACING_SAME_LENGTH/2.0,LENGTH_SAME_LENGTH/2.0));
        markLines.addElement(new Line(-SPACING_SAME_LENGTH/2.0,-LENGTH_SAME_LENGTH/2.0,-SPACING_SAME_LENGTH/2.0,LENGTH_SAME_LENGTH/2.0));

        // Rotates the ticks by the line's angle and moves them three quarters of the way from
        // (x1,y1) to (x2,y2); for a line from (0,0) to (40,0) that is (30,0).
        transform(markLines, line.getAngle(), (line.x1+line.x2*3.0)/4.0, (line.y1+line.y2*3.0)/4.0);

        g.setColor(COLOR_SAME_LENGTH);

        paintLines(markLines, g);
      }

      return;
    }
    else if(m_name.equals("longer"))
    {
      if(under)
        return;

      // The first part gets three ticks and the second gets two, so exactly two parts are
      // required, in that order.
      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      Line line = (Line)m_parts.elementAt(0);

      GeometricObjectList markLines = new GeometricObjectList();

      // Three strokes at x = -4, 0 and 4. They use the full SPACING_SAME_LENGTH rather than half
      // of it, so this tick group is wider than the double tick on the second line.
      markLines.addElement(new Line(SPACING_SAME_LENGTH,-LENGTH_SAME_LENGTH/2.0,SPACING_SAME_LENGTH,LENGTH_SAME_LENGTH/2.0));
      markLines.addElement(new Line(-SPACING_SAME_LENGTH,-LENGTH_SAME_LENGTH/2.0,-SPACING_SAME_LENGTH,LENGTH_SAME_LENGTH/2.0));
      markLines.addElement(new Line(0.0,-LENGTH_SAME_LENGTH/2.0,0.0,LENGTH_SAME_LENGTH/2.0));

      // Unlike same-length, these ticks sit one quarter of the way from the first endpoint, at
      // (3*x1 + x2)/4.
      transform(markLines, line.getAngle(),
                (line.x1*3.0+line.x2)/4.0, (line.y1*3.0+line.y2)/4.0);

      line = (Line)m_parts.elementAt(1);

      GeometricObjectList markLines2 = new GeometricObjectList();

      markLines2.addElement(new Line(SPACING_SAME_LENGTH/2.0,-LENGTH_SAME_LENGTH/2.0,SPACING_SAME_LENGTH/2.0,LENGTH_SAME_LENGTH/2.0));
      markLines2.addElement(new Line(-SPACING_SAME_LENGTH/2.0,-LENGTH_SAME_LENGTH/2.0,-SPACING_SAME_LENGTH/2.0,LENGTH_SAME_LENGTH/2.0));

      transform(markLines2, line.getAngle(), (line.x1*3.0+line.x2)/4.0, (line.y1*3.0+line.y2)/4.0);

      // Both tick groups are merged so one color and one paint loop cover them.
      markLines.addAll(markLines2);

      g.setColor(COLOR_LONGER);

      paintLines(markLines, g);
    }
    else if(m_name.equals("parallel"))
    {
      // This branch and every later one draw only when under is true.
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      Line l1 = (Line)m_parts.elementAt(0);
      // The second part is taken through new Line(...), and the next two transforms change l2 in
      // place; l1 is only read.
      Line l2 = new Line((Line)m_parts.elementAt(1));

      // A rotation of 0 plus an offset is a pure translation. It moves l2 so that the point two
      // thirds of the way along l1, (x1 + 2*x2)/3, becomes the origin.
      transform(new GeometricObjectList(l2), 0.0,
                -(l1.x1+2.0*l1.x2)/3.0,
                -(l1.y1+2.0*l1.y2)/3.0);

      // Rotating by minus l1's angle puts l2 into l1's local frame, where l1 runs along the x
      // axis. This rotation must come after the translation so it turns about l1's point and not
      // the drawing origin.
      transform(new GeometricObjectList(l2), -l1.getAngle(),
                0.0, 0.0);

      // In that frame, q = ((l2.x1 + 2*l2.x2)/3, (l2.y1 + 2*l2.y2)/3) is l2's two-thirds point.
      // The three dashed strokes run from the origin to (qx,0), from (0,qy) to (qx,qy), and across
      // between them at x = qx/2.
      GeometricObjectList markLines = new GeometricObjectList();
      markLines.addAll(dashedLine(0.0, 0.0, (l2.x1+2.0*l2.x2)/3.0, 0.0, DASH_SIZE));
      markLines.addAll(dashedLine(0.0, (l2.y1+2.0*l2.y2)/3.0, (l2.x1+2.0*l2.x2)/3.0, (l2.y1+2.0*l2.y2)/3.0, DASH_SIZE));
      markLines.addAll(dashedLine((l2.x1+2.0*l2.x2)/3.0/2.0, 0.0, (l2.x1+2.0*l2.x2)/3.0/2.0, (l2.y1+2.0*l2.y2)/3.0, DASH_SIZE));

      // Four solid strokes form two 6-pixel square corners where the crossing dash meets y = 0 and
      // y = qy. The ?6:-6 choices put both corners on the side between the two dashed lines and
      // toward qx, whatever the signs of qx and qy. Example: with l1 from (0,0) to (30,0), l2 from
      // (0,12) to (60,12) and getAngle 0 for l1, q = (20,12), the crossing dash is at x = 10, and
      // the corner strokes lie at y = 6 and run to x = 16.
      markLines.addElement(new Line((l2.x1+2.0*l2.x2)/3.0/2.0,
                                    (l2.y1+2.0*l2.y2)/3.0>0?6:-6,
                                    (l2.x1+2.0*l2.x2)/3.0/2.0+((l2.x1+2.0*l2.x2)/3.0>0?6:-6),
                                    (l2.y1+2.0*l2.y2)/3.0>0?6:-6));

      markLines.addElement(new Line((l2.x1+2.0*l2.x2)/3.0/2.0+((l2.x1+2.0*l2.x2)/3.0>0?6:-6),
                                    (l2.y1+2.0*l2.y2)/3.0>0?6:-6,
                                    (l2.x1+2.0*l2.x2)/3.0/2.0+((l2.x1+2.0*l2.x2)/3.0>0?6:-6),
                                    0.0));

      markLines.addElement(new Line((l2.x1+2.0*l2.x2)/3.0/2.0,
                                    ((l2.y1+2.0*l2.y2)/3.0)+((l2.y1+2.0*l2.y2)/3.0>0?-6:6),
                                    (l2.x1+2.0*l2.x2)/3.0/2.0+((l2.x1+2.0*l2.x2)/3.0>0?6:-6),
                                    ((l2.y1+2.0*l2.y2)/3.0)+((l2.y1+2.0*l2.y2)/3.0>0?-6:6)));

      markLines.addElement(new Line((l2.x1+2.0*l2.x2)/3.0/2.0+((l2.x1+2.0*l2.x2)/3.0>0?6:-6),
                                    ((l2.y1+2.0*l2.y2)/3.0)+((l2.y1+2.0*l2.y2)/3.0>0?-6:6),
                                    (l2.x1+2.0*l2.x2)/3.0/2.0+((l2.x1+2.0*l2.x2)/3.0>0?6:-6),
                                    (l2.y1+2.0*l2.y2)/3.0));

      // Rotating by l1's angle and moving to l1's two-thirds point brings the whole figure from
      // the local frame back to drawing coordinates.
      transform(markLines, l1.getAngle(),
                (l1.x1+2.0*l1.x2)/3.0,
                (l1.y1+2.0*l1.y2)/3.0);

      g.setColor(COLOR_PARALLEL);
      paintLines(markLines, g);
    }
    else if(m_name.equals("perpendicular"))
    {
      if(!under)
        return;

      // Needs exactly two Lines. Every case places its corner at their intersection, even when the
      // segments don't reach it.
      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      Line l1 = (Line)m_parts.elementAt(0);
      Line l2 = (Line)m_parts.elementAt(1);

      Point intersectionPoint = null;

      try
      {
        // Any exception from getIntersection is turned into a FailureException, so no mark is
        // drawn without a point to place it.
        intersectionPoint = l1.getIntersection(l2);
      }
      catch(Exception e)
      {
        throw new FailureException("No intersection!?");
      }

      GeometricObjectList markLines = new GeometricObjectList();

      // The tests below run in order, and the first confidence of 0.5 or more picks the corner.
      // Each case builds a right-angle corner of side 7 in one quadrant of the local frame,
      // rotates it by l1's angle, l2's angle or the larger of the two, and places it at the
      // intersection. Reordering the tests changes which shape wins when several pass.
      if(ConnectsConstraint.constraintConfidence(l1, l2, 2) >= 0.5)
      {
        // Corner in the quadrant x > 0, y < 0: from (0,-7) to (7,-7) to (7,0).
        markLines.addElement(new Line(0.0, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR));
        markLines.addElement(new Line(SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, 0.0));

        transform(markLines, (l1.getAngle()>l2.getAngle()?l1.getAngle():l2.getAngle()), intersectionPoint.x, intersectionPoint.y);
      }
      else if(ConnectsConstraint.constraintConfidence(l1, l2, 3) >= 0.5)
      {
        // The quadrant depends on which line has the larger angle: y > 0 if l1's angle is larger,
        // y < 0 otherwise. Both cases rotate by l1's angle.
        if(l1.getAngle() > l2.getAngle())
        {
          markLines.addElement(new Line(0.0, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR));
          markLines.addElement(new Line(SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, 0.0));
          transform(markLines, l1.getAngle(), intersectionPoint.x, intersectionPoint.y);
        }
        else
        {
          markLines.addElement(new Line(0.0, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR));
          markLines.addElement(new Line(SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, 0.0));
          transform(markLines, l1.getAngle(), intersectionPoint.x, intersectionPoint.y);
        }
      }
      else if(ConnectsConstraint.constraintConfidence(l1, l2, 4) >= 0.5)
      {
        // Same choice with the comparison reversed and the rotation taken from l2.
        if(l1.getAngle() < l2.getAngle())
        {
          markLines.addElement(new Line(0.0, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR));
          markLines.addElement(new Line(SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, 0.0));
          transform(markLines, l2.getAngle(), intersectionPoint.x, intersectionPoint.y);
        }
        else
        {
          markLines.addElement(new Line(0.0, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR));
          markLines.addElement(new Line(SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, 0.0));
          transform(markLines, l2.getAngle(), intersectionPoint.x, intersectionPoint.y);
        }
      }
      else if(ConnectsConstraint.constraintConfidence(l1, l2, 5) >= 0.5)
      {
        // Corner in the quadrant x < 0, y > 0.
        markLines.addElement(new Line(-SPACING_PERPENDICULAR, 0.0, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR));
        markLines.addElement(new Line(-SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, 0.0, SPACING_PERPENDICULAR));
        transform(markLines, (l1.getAngle()>l2.getAngle()?l1.getAngle():l2.getAngle()), intersectionPoint.x, intersectionPoint.y);
      }
      else if(MeetsConstraint.constraintConfidence(l1, l2, 0) >= 0.5)
      {
        markLines.addElement(new Line(0.0, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR));
        markLines.addElement(new Line(SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, 0.0));
        transform(markLines, l1.getAngle(), intersectionPoint.x, intersectionPoint.y);
      }
      else if(MeetsConstraint.constraintConfidence(l1, l2, 1) >= 0.5)
      {
        markLines.addElement(new Line(0.0, -SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR));
        markLines.addElement(new Line(-SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, 0.0));
        transform(markLines, l1.getAngle(), intersectionPoint.x, intersectionPoint.y);
      }
      else if(MeetsConstraint.constraintConfidence(l2, l1, 0) >= 0.5)
      {
        markLines.addElement(new Line(0.0, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR));
        markLines.addElement(new Line(SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, 0.0));
        transform(markLines, l2.getAngle(), intersectionPoint.x, intersectionPoint.y);
      }
      else if(MeetsConstraint.constraintConfidence(l2, l1, 1) >= 0.5)
      {
        markLines.addElement(new Line(0.0, -SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR));
        markLines.addElement(new Line(-SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, -SPACING_PERPENDICULAR, 0.0));
        transform(markLines, l2.getAngle(), intersectionPoint.x, intersectionPoint.y);
      }
      else if(l1.intersectsLine(l2))
      {
        markLines.addElement(new Line(0.0, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR));
        markLines.addElement(new Line(SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, 0.0));
        transform(markLines, (l1.getAngle()>l2.getAngle()?l1.getAngle():l2.getAngle()), intersectionPoint.x, intersectionPoint.y);
      }
      else
      {
        // The segments neither cross nor passed any test, so dashes are added to the corner to
        // join the intersection point with each line.
        markLines.addElement(new Line(0.0, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR));
        markLines.addElement(new Line(SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, SPACING_PERPENDICULAR, 0.0));

        transform(markLines, (l1.getAngle()>l2.getAngle()?l1.getAngle():l2.getAngle()), intersectionPoint.x, intersectionPoint.y);

        // dashed extensions from the intersection towards each line's center
        markLines.addAll(dashedLine(intersectionPoint.x, intersectionPoint.y, l1.center().x, l1.center().y, 3.0));

        markLines.addAll(dashedLine(intersectionPoint.x, intersectionPoint.y, l2.center().x, l2.center().y, 3.0));
      }

      // All perpendicular strokes, including the fallback dashes, share one color and one paint
      // loop.
      g.setColor(COLOR_PERPENDICULAR);

      paintLines(markLines, g);
    }
    else if(m_name.equals("above-centered"))
    {
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      // Each part must be a Line or an Ellipse. Anything that is not a Line is cast to Ellipse,
      // which throws ClassCastException for other types.
      GeometricObject o1 = (GeometricObject)m_parts.elementAt(0);
      GeometricObject o2 = (GeometricObject)m_parts.elementAt(1);

      Point c1 = o1 instanceof Line?((Line)o1).center():((Ellipse)o1).center();
      Point c2 = o2 instanceof Line?((Line)o2).center():((Ellipse)o2).center();

      GeometricObjectList markLines = new GeometricObjectList();

      // The dashed guide runs through both centers and extends past each one by half the center
      // distance. Example: centers (0,0) and (0,20) give a line from (0,-10) to (0,30), of length
      // 40, cut into 13 pieces of which 7 are drawn.
      markLines.addAll(dashedLine(halfwayOut(c1, c2), halfwayOut(c2, c1), DASH_SIZE));

      g.setColor(COLOR_ABOVE_CENTERED);

      paintLines(markLines, g);
      paintCenter(c1, g);
      paintCenter(c2, g);
    }
    else if(m_name.equals("right-centered"))
    {
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      GeometricObject o1 = (GeometricObject)m_parts.elementAt(0);
      GeometricObject o2 = (GeometricObject)m_parts.elementAt(1);

      Point c1 = o1 instanceof Line?((Line)o1).center():((Ellipse)o1).center();
      Point c2 = o2 instanceof Line?((Line)o2).center():((Ellipse)o2).center();

      GeometricObjectList markLines = new GeometricObjectList();

      // Draws the same extended guide through both centers as above-centered; only the color
      // constant differs.
      markLines.addAll(dashedLine(halfwayOut(c1, c2), halfwayOut(c2, c1), DASH_SIZE));

      g.setColor(COLOR_RIGHT_CENTERED);

      paintLines(markLines, g);
      paintCenter(c1, g);
      paintCenter(c2, g);
    }
    else if(m_name.equals("above"))
    {
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      GeometricObject o1 = (GeometricObject)m_parts.elementAt(0);
      GeometricObject o2 = (GeometricObject)m_parts.elementAt(1);

      Point c1 = o1 instanceof Line?((Line)o1).center():((Ellipse)o1).center();
      Point c2 = o2 instanceof Line?((Line)o2).center():((Ellipse)o2).center();

      GeometricObjectList markLines = new GeometricObjectList();

      // The arrow shaft is half the smaller of the two Util.size values, but never shorter than 12
      // pixels. Sizes 10 and 40 give max(5, 12) = 12; sizes 60 and 80 give 30.
      double shaftLength = Math.max(Math.min(Util.size(o1),Util.size(o2))/2.0, 12.0);

      // From c1 the dashed arrow runs toward larger y, which on an AWT Graphics is down the
      // screen, and its two 6-pixel head strokes slant back at 45 degrees. A head stroke is about
      // 8.5 long, so dashedLine cuts it into 2 pieces and draws only the half nearest the tip.
      markLines.addAll(dashedLine(c1.x, c1.y, c1.x, c1.y+shaftLength, DASH_SIZE));
      markLines.addAll(dashedLine(c1.x, c1.y+shaftLength, c1.x-6, c1.y+shaftLength-6, DASH_SIZE));
      markLines.addAll(dashedLine(c1.x, c1.y+shaftLength, c1.x+6, c1.y+shaftLength-6, DASH_SIZE));

      // The arrow from c2 points the opposite way, toward smaller y.
      markLines.addAll(dashedLine(c2.x, c2.y, c2.x, c2.y-shaftLength, DASH_SIZE));
      markLines.addAll(dashedLine(c2.x, c2.y-shaftLength, c2.x-6, c2.y-shaftLength+6, DASH_SIZE));
      markLines.addAll(dashedLine(c2.x, c2.y-shaftLength, c2.x+6, c2.y-shaftLength+6, DASH_SIZE));

      g.setColor(COLOR_ABOVE);

      paintLines(markLines, g);
      paintCenter(c1, g);
      paintCenter(c2, g);
    }
    else if(m_name.equals("below"))
    {
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      GeometricObject o1 = (GeometricObject)m_parts.elementAt(0);
      GeometricObject o2 = (GeometricObject)m_parts.elementAt(1);

      Point c1 = o1 instanceof Line?((Line)o1).center():((Ellipse)o1).center();
      Point c2 = o2 instanceof Line?((Line)o2).center():((Ellipse)o2).center();

      GeometricObjectList markLines = new GeometricObjectList();

      double shaftLength = Math.max(Math.min(Util.size(o1),Util.size(o2))/2.0, 12.0);

      // Mirror of the above branch: c1's arrow points toward smaller y and c2's toward larger y.
      markLines.addAll(dashedLine(c1.x, c1.y, c1.x, c1.y-shaftLength, DASH_SIZE));
      markLines.addAll(dashedLine(c1.x, c1.y-shaftLength, c1.x-6, c1.y-shaftLength+6, DASH_SIZE));
      markLines.addAll(dashedLine(c1.x, c1.y-shaftLength, c1.x+6, c1.y-shaftLength+6, DASH_SIZE));

      markLines.addAll(dashedLine(c2.x, c2.y, c2.x, c2.y+shaftLength, DASH_SIZE));
      markLines.addAll(dashedLine(c2.x, c2.y+shaftLength, c2.x-6, c2.y+shaftLength-6, DASH_SIZE));
      markLines.addAll(dashedLine(c2.x, c2.y+shaftLength, c2.x+6, c2.y+shaftLength-6, DASH_SIZE));

      g.setColor(COLOR_BELOW);

      paintLines(markLines, g);
      paintCenter(c1, g);
      paintCenter(c2, g);
    }
    else if(m_name.equals("right"))
    {
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      GeometricObject o1 = (GeometricObject)m_parts.elementAt(0);
      GeometricObject o2 = (GeometricObject)m_parts.elementAt(1);

      Point c1 = o1 instanceof Line?((Line)o1).center():((Ellipse)o1).center();
      Point c2 = o2 instanceof Line?((Line)o2).center():((Ellipse)o2).center();

      GeometricObjectList markLines = new GeometricObjectList();

      double shaftLength = Math.max(Math.min(Util.size(o1),Util.size(o2))/2.0, 12.0);

      // c1's arrow points toward smaller x and c2's toward larger x, each with head strokes 6
      // pixels back along the shaft and 6 to either side.
      markLines.addAll(dashedLine(c1.x, c1.y, c1.x-shaftLength, c1.y, DASH_SIZE));
      markLines.addAll(dashedLine(c1.x-shaftLength, c1.y, c1.x-shaftLength+6, c1.y-6, DASH_SIZE));
      markLines.addAll(dashedLine(c1.x-shaftLength, c1.y, c1.x-shaftLength+6, c1.y+6, DASH_SIZE));

      markLines.addAll(dashedLine(c2.x, c2.y, c2.x+shaftLength, c2.y, DASH_SIZE));
      markLines.addAll(dashedLine(c2.x+shaftLength, c2.y, c2.x+shaftLength-6, c2.y-6, DASH_SIZE));
      markLines.addAll(dashedLine(c2.x+shaftLength, c2.y, c2.x+shaftLength-6, c2.y+6, DASH_SIZE));

      g.setColor(COLOR_RIGHT);

      paintLines(markLines, g);
      paintCenter(c1, g);
      paintCenter(c2, g);
    }
    else if(m_name.equals("left"))
    {
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      GeometricObject o1 = (GeometricObject)m_parts.elementAt(0);
      GeometricObject o2 = (GeometricObject)m_parts.elementAt(1);

      Point c1 = o1 instanceof Line?((Line)o1).center():((Ellipse)o1).center();
      Point c2 = o2 instanceof Line?((Line)o2).center():((Ellipse)o2).center();

      GeometricObjectList markLines = new GeometricObjectList();

      double shaftLength = Math.max(Math.min(Util.size(o1),Util.size(o2))/2.0, 12.0);

      // Mirror of the right branch: c1's arrow points toward larger x and c2's toward smaller x.
      markLines.addAll(dashedLine(c1.x, c1.y, c1.x+shaftLength, c1.y, DASH_SIZE));
      markLines.addAll(dashedLine(c1.x+shaftLength, c1.y, c1.x+shaftLength-6, c1.y-6, DASH_SIZE));
      markLines.addAll(dashedLine(c1.x+shaftLength, c1.y, c1.x+shaftLength-6, c1.y+6, DASH_SIZE));

      markLines.addAll(dashedLine(c2.x, c2.y, c2.x-shaftLength, c2.y, DASH_SIZE));
      markLines.addAll(dashedLine(c2.x-shaftLength, c2.y, c2.x-shaftLength+6, c2.y-6, DASH_SIZE));
      markLines.addAll(dashedLine(c2.x-shaftLength, c2.y, c2.x-shaftLength+6, c2.y+6, DASH_SIZE));

      g.setColor(COLOR_LEFT);

      paintLines(markLines, g);
      paintCenter(c1, g);
      paintCenter(c2, g);
    }
    else if(m_name.equals("upper-right"))
    {
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      GeometricObject o1 = (GeometricObject)m_parts.elementAt(0);
      GeometricObject o2 = (GeometricObject)m_parts.elementAt(1);

      Point c1 = o1 instanceof Line?((Line)o1).center():((Ellipse)o1).center();
      Point c2 = o2 instanceof Line?((Line)o2).center():((Ellipse)o2).center();

      GeometricObjectList markLines = new GeometricObjectList();

      // A single dashed segment with 3-pixel dashes joins the two centers. The three branches
      // after this one draw the same shape, each with its own color constant.
      markLines.addAll(dashedLine(c1.x, c1.y, c2.x, c2.y, 3.0));

      g.setColor(COLOR_UPPER_RIGHT);

      paintLines(markLines, g);
      paintCenter(c1, g);
      paintCenter(c2, g);
    }
    else if(m_name.equals("lower-left"))
    {
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      GeometricObject o1 = (GeometricObject)m_parts.elementAt(0);
      GeometricObject o2 = (GeometricObject)m_parts.elementAt(1);

      Point c1 = o1 instanceof Line?((Line)o1).center():((Ellipse)o1).center();
      Point c2 = o2 instanceof Line?((Line)o2).center():((Ellipse)o2).center();

      GeometricObjectList markLines = new GeometricObjectList();

      markLines.addAll(dashedLine(c1.x, c1.y, c2.x, c2.y, 3.0));

      g.setColor(COLOR_LOWER_LEFT);

      paintLines(markLines, g);
      paintCenter(c1, g);
      paintCenter(c2, g);
    }
    else if(m_name.equals("upper-left"))
    {
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      GeometricObject o1 = (GeometricObject)m_parts.elementAt(0);
      GeometricObject o2 = (GeometricObject)m_parts.elementAt(1);

      Point c1 = o1 instanceof Line?((Line)o1).center():((Ellipse)o1).center();
      Point c2 = o2 instanceof Line?((Line)o2).center():((Ellipse)o2).center();

      GeometricObjectList markLines = new GeometricObjectList();

      markLines.addAll(dashedLine(c1.x, c1.y, c2.x, c2.y, 3.0));

      g.setColor(COLOR_UPPER_LEFT);

      paintLines(markLines, g);
      paintCenter(c1, g);
      paintCenter(c2, g);
    }
    else if(m_name.equals("lower-right"))
    {
      if(!under)
        return;

      if(m_parts.size() != 2)
        throw new FailureException("This is not yet supported");

      GeometricObject o1 = (GeometricObject)m_parts.elementAt(0);
      GeometricObject o2 = (GeometricObject)m_parts.elementAt(1);

      Point c1 = o1 instanceof Line?((Line)o1).center():((Ellipse)o1).center();
      Point c2 = o2 instanceof Line?((Line)o2).center():((Ellipse)o2).center();

      GeometricObjectList markLines = new GeometricObjectList();

      markLines.addAll(dashedLine(c1.x, c1.y, c2.x, c2.y, 3.0));

      g.setColor(COLOR_LOWER_RIGHT);

      paintLines(markLines, g);
      paintCenter(c1, g);
      paintCenter(c2, g);
    }
  }
  /**
   * Returns the stored list itself, so changes made through it alter what paint draws.
   */
  public GeometricObjectList geometricParts()
  {
    return m_parts;
  }
  public boolean shown()
  {
    return m_shown;
  }
  public String name()
  {
    return m_name;
  }
  public void setShown(boolean value)
  {
    m_shown = value;
  }

}
