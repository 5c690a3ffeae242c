package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Rectangle;

import java.io.Serializable;

/**
 * This class constructs an DrawnLine with only one primitive.
 */
public class DrawnLine extends DrawnObject implements Serializable
{
  /** The default length */
  public final static double DEFAULT_LENGTH = 50.0;

  /**
    * Constructs an instance of {@code edu.mit.sketch.ddg.DrawnLine}.
    * A straight line contains only one primitive representing the DrawnLine and one line.
    * @param primitive primitive which corresponds to the DrawnLine.
    */
  public DrawnLine(Primitive primitive)
  {
    // add a line segment from the origin with default length, translated to the default center
    m_geometricParts.addElement(new Line(0.0, 0.0, DEFAULT_LENGTH, 0.0));

    // associate the primitive with a line
    m_primitives.addElement(primitive);

    // Shifts by DEFAULT_CENTER minus the current center, so the 50-long segment starting at (0,0)
    // ends up centered on DEFAULT_CENTER.
    translate(new Point(DEFAULT_CENTER.x - center().x, DEFAULT_CENTER.y - center().y));
  }
  
  /**
    * Constructs a default instance of {@code edu.mit.sketch.ddg.DrawnLine}.
    * A straight line contains only one primitive representing the DrawnLine and one line.
    */
  public DrawnLine()
  {
    // add a line segment from the origin with default length, translated to the default center
    m_geometricParts.addElement(new Line(0.0, 0.0, DEFAULT_LENGTH, 0.0));
                                         
    // the primitive for the segment is numbered properly                                         
    m_primitives.addElement(new Primitive(2, "l0"));                                                                                            

    translate(new Point(DEFAULT_CENTER.x - center().x, DEFAULT_CENTER.y - center().y));
  }
  
  /**
    * Constructs an instance of {@link edu.mit.sketch.ddg.DrawnLine}.
    * A straight line contains only one primitive representing the DrawnLine and one line.
    * @param line line to be constructed
    * @param primitive primitive which corresponds to the DrawnLine.
    */
  public DrawnLine(Line line, Primitive primitive)
  {
    // Unlike the other constructors, this keeps the given line at its own coordinates and stores
    // it as passed, without moving it to DEFAULT_CENTER.
    m_geometricParts.addElement(line);
    
    m_primitives.addElement(primitive);    
  }
  
  /** Gets the rectangular bounding box of the geometric parts.
   * @return A {@link edu.mit.sketch.geom.Rectangle} object.
   * @throws edu.mit.sketch.ddg.ObjectEmptyException if the object is empty.
   * @see edu.mit.sketch.geom.Rectangle
   */
  public Rectangle axisParallelBoundingBox()
    throws ObjectEmptyException
  {
    if (m_geometricParts.isEmpty())
    {
      throw new ObjectEmptyException();      
    }
    
    // Assumes the first geometric part is a Line.
    Line line = (Line) m_geometricParts.firstElement();
    return (line.getRectangularBounds());
  }  
    
  /**
   * Gets the bounding box of the line.
   * @return A {@code edu.mit.sketch.geom.Rectangle} class representing the rectangle.
   * @throws edu.mit.sketch.ddg.ObjectEmptyException if the object is empty.
   */
  public Rectangle boundingBox()
    throws ObjectEmptyException
  {
    if (m_geometricParts.isEmpty())
    {
      throw new ObjectEmptyException();      
    }
    
    Line line = (Line) m_geometricParts.firstElement();
    // An oriented box along the line with zero height. For example, a line from (10,20) to (40,60)
    // gives start (10,20), extent (30,40) and height 0.
    return new Rectangle(line.x1, line.y1, line.x2-line.x1, line.y2-line.y1, 0);
  }      
  
  /**
    * Creates and returns a copy of this object.
    * @return A clone of this instance.
    */  
  public Object clone()
  {
    DrawnLine object;
    // The default geometry and its l0 primitive are discarded in favour of clones of this
    // instance's lists.
    object = new DrawnLine();
    object.m_primitives = (PrimitiveList) m_primitives.clone();
    object.m_geometricParts = (GeometricObjectList) m_geometricParts.clone();
    return object;
  }
}
