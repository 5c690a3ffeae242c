package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Rectangle;

import java.awt.Graphics;
import java.io.Serializable;

/**
 * A drawn object: its primitives (the named parts of a description) and, at the same indices,
 * the geometric parts (lines, ellipses) that draw them. The size and direction measures come
 * from the bounding box, which subclasses may orient along the object (a line, an arrow).
 */
public class DrawnObject implements Transformable, Cloneable, Serializable
{
  /** Where generated objects are centered. */
  public final static Point DEFAULT_CENTER = new Point(200.0, 200.0);

  protected PrimitiveList m_primitives = new PrimitiveList();

  protected GeometricObjectList m_geometricParts = new GeometricObjectList();

  public DrawnObject()
  {
  }

  /** An object of one part drawn by one primitive. */
  public DrawnObject(GeometricObject part, Primitive primitive)
  {
    m_geometricParts.addElement(part);
    m_primitives.addElement(primitive);
  }

  /** The i-th part draws the i-th primitive. */
  public DrawnObject(GeometricObjectList parts, PrimitiveList primitives)
  {
    m_geometricParts = parts;
    m_primitives = primitives;
  }

  public PrimitiveList primitives() { return m_primitives; }

  public Primitive primitiveAt(int i) { return (Primitive) m_primitives.elementAt(i); }

  public GeometricObjectList geometricParts() { return m_geometricParts; }

  public GeometricObject geometricPartAt(int i) { return (GeometricObject) m_geometricParts.elementAt(i); }

  /** The part that draws the primitive. */
  public GeometricObject geometricPartAt(Primitive p) throws PrimitiveNotFoundException
  {
    int i = m_primitives.indexOf(p);
    if (i < 0)
      throw new PrimitiveNotFoundException();
    return geometricPartAt(i);
  }

  /** The object made of the primitive alone and its part. */
  public DrawnObject getObject(Primitive p) throws PrimitiveNotFoundException
  {
    return new DrawnObject(geometricPartAt(p), p);
  }

  public void paint(Graphics g)
  {
    m_geometricParts.paint(g);
  }

  /** The axis-parallel box around all the parts. */
  public Rectangle axisParallelBoundingBox() throws ObjectEmptyException
  {
    if (m_geometricParts.isEmpty())
      throw new ObjectEmptyException();
    java.awt.geom.Rectangle2D box = null;
    for (int i = 0; i < m_geometricParts.size(); i++) {
      Rectangle r = geometricPartAt(i).getRectangularBounds();
      java.awt.geom.Rectangle2D b = new java.awt.geom.Rectangle2D.Double(r.x, r.y, r.width, r.height);
      if (box == null)
        box = b;
      else
        box.add(b);
    }
    return new Rectangle(box);
  }

  /** The box oriented along the object; the axis-parallel box unless a subclass knows better. */
  public Rectangle boundingBox() throws ObjectEmptyException
  {
    return axisParallelBoundingBox();
  }

  public Point center()
  {
    return axisParallelBoundingBox().getCenter();
  }

  /** The long side of the bounding box. */
  public double length() { return boundingBox().getMajorAxisLength(); }

  /** The short side of the bounding box. */
  public double thickness() { return boundingBox().getMinorAxisLength(); }

  public double width() { return axisParallelBoundingBox().getWidth(); }

  public double height() { return axisParallelBoundingBox().getHeight(); }

  /** The direction of the bounding box's first side, in radians. */
  public double angle() { return boundingBox().getAngle(); }

  public void translate(Point delta)
  {
    for (int i = 0; i < m_geometricParts.size(); i++)
      geometricPartAt(i).translate(delta.x, delta.y);
  }

  /** Turns every part by angle (radians) about origin; an ellipse turns about its own center only. */
  public void rotate(Point origin, double angle)
  {
    for (int i = 0; i < m_geometricParts.size(); i++) {
      GeometricObject part = geometricPartAt(i);
      if (part instanceof Line) {
        Line l = (Line) part;
        Point p1 = rotated(l.x1, l.y1, origin, angle), p2 = rotated(l.x2, l.y2, origin, angle);
        l.setLine(p1.x, p1.y, p2.x, p2.y);
      } else {
        Point c = part.getRectangularBounds().getCenter();
        Point moved = rotated(c.x, c.y, origin, angle);
        part.translate(moved.x - c.x, moved.y - c.y);
      }
    }
  }

  /** Stretches every part away from origin by the two factors. */
  public void scale(Point origin, double xScale, double yScale)
  {
    for (int i = 0; i < m_geometricParts.size(); i++) {
      GeometricObject part = geometricPartAt(i);
      if (part instanceof Line) {
        Line l = (Line) part;
        l.setLine(origin.x + (l.x1 - origin.x) * xScale, origin.y + (l.y1 - origin.y) * yScale,
                  origin.x + (l.x2 - origin.x) * xScale, origin.y + (l.y2 - origin.y) * yScale);
      } else if (part instanceof Ellipse) {
        Ellipse e = (Ellipse) part;
        e.setFrame(origin.x + (e.x - origin.x) * xScale, origin.y + (e.y - origin.y) * yScale,
                   e.width * Math.abs(xScale), e.height * Math.abs(yScale));
      } else {
        Point c = part.getRectangularBounds().getCenter();
        part.translate((c.x - origin.x) * (xScale - 1), (c.y - origin.y) * (yScale - 1));
      }
    }
  }

  private static Point rotated(double x, double y, Point origin, double angle)
  {
    double dx = x - origin.x, dy = y - origin.y;
    return new Point(origin.x + dx * Math.cos(angle) - dy * Math.sin(angle),
                     origin.y + dx * Math.sin(angle) + dy * Math.cos(angle));
  }

  public Object clone()
  {
    return new DrawnObject((GeometricObjectList) m_geometricParts.clone(), (PrimitiveList) m_primitives.clone());
  }
}
