package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Rectangle;

import java.io.Serializable;

/**
 * This class constructs an arrow with 3 primitives.
 */
public class DrawnArrow extends DrawnObject implements Serializable
{
  /** The length of the arrow shaft */
  public final static double DEFAULT_LENGTH = 100.0;
  
  /** The head ratio of the arrow */
  public final static double DEFAULT_HEAD_RATIO = 0.25;
  
  /** The head angle of the arrow */
  public final static double DEFAULT_HEAD_ANGLE = Math.PI / 4.0;
  
  /**
    * Constructs a default instance of {@code edu.mit.sketch.ddg.DrawnArrow}.
    * A base arrow contains 3 primitives representing the shaft and two arrowhead 
    * sides, and 3 line segments centered at the default center.
    */
  public DrawnArrow()
  {
    // add 3 line segments starting at the origin,
    // then move the arrow so that its center is at the default center
    
    // shaft
    m_geometricParts.addElement(new Line(0.0,
                                         0.0,
                                         DEFAULT_LENGTH,
                                         0.0));                                                                                                                  
    // arrow-head half
    m_geometricParts.addElement(new Line(DEFAULT_LENGTH,
                                         0.0,
                                         DEFAULT_LENGTH - DEFAULT_LENGTH * DEFAULT_HEAD_RATIO * Math.cos(DEFAULT_HEAD_ANGLE),
                                         - DEFAULT_LENGTH * DEFAULT_HEAD_RATIO * Math.sin(DEFAULT_HEAD_ANGLE)));
                                                                                                                                                                                                                              
    // arrow-head half
    m_geometricParts.addElement(new Line(DEFAULT_LENGTH,
                                         0.0,
                                         DEFAULT_LENGTH - DEFAULT_LENGTH * DEFAULT_HEAD_RATIO * Math.cos(DEFAULT_HEAD_ANGLE),
                                         DEFAULT_LENGTH * DEFAULT_HEAD_RATIO * Math.sin(DEFAULT_HEAD_ANGLE)));
                                                                                                                                                                                                                                                                                                
    // add primitives to describe the lines                                                                                                     
    for(int i=0; i<3; i++)
    {
      // Primitives are named l0, l1, l2 in the same order as the segments above: shaft, then the
      // head side with negative y, then the one with positive y. Each head side is 100 * 0.25 = 25
      // long at 45 degrees, ending near (82.32, -17.68) or (82.32, 17.68) before the move to the
      // default center.
      m_primitives.addElement(new Primitive(2, "l"+(0+i)));    
    }                                                                                                                                                        
                                                                                                                                                                                                                                       
    // move the center to the default center
    translate(new Point(DEFAULT_CENTER.x - center().x, DEFAULT_CENTER.y - center().y));
  }    
  
  /**
    * Constructs an instance of {@code edu.mit.sketch.ddg.DrawnArrow}.
    * A base arrow contains 3 primitives representing the shaft and two arrowhead 
    * sides, and 3 line segments centered at the default center.
    * @param primitives List of primitives composing the arrow
    * @throws edu.mit.sketch.ddg.InvalidParameterException if the {@code primitives} does not contain exactly 3 elements.
    */
  public DrawnArrow(PrimitiveList primitives) throws InvalidParameterException
  {
    // verify correctness of the parameter
    if (primitives.size() != 3)
    {
      // One primitive per segment, taken in the order shaft, then the two head sides.
      throw new InvalidParameterException();
    }

    // shaft
    m_geometricParts.addElement(new Line(0.0,
                                         0.0,
                                         DEFAULT_LENGTH,
                                         0.0));

    // arrow-head half
    m_geometricParts.addElement(new Line(DEFAULT_LENGTH,
                                         0.0,
                                         DEFAULT_LENGTH - DEFAULT_LENGTH * DEFAULT_HEAD_RATIO * Math.cos(DEFAULT_HEAD_ANGLE),
                                         - DEFAULT_LENGTH * DEFAULT_HEAD_RATIO * Math.sin(DEFAULT_HEAD_ANGLE)));

    // arrow-head half
    m_geometricParts.addElement(new Line(DEFAULT_LENGTH,
                                         0.0,
                                         DEFAULT_LENGTH - DEFAULT_LENGTH * DEFAULT_HEAD_RATIO * Math.cos(DEFAULT_HEAD_ANGLE),
                                         DEFAULT_LENGTH * DEFAULT_HEAD_RATIO * Math.sin(DEFAULT_HEAD_ANGLE)));

    // set the primitives
    m_primitives.addAll(primitives);

    // move the center to the default center
    translate(new Point(DEFAULT_CENTER.x - center().x, DEFAULT_CENTER.y - center().y));
  }
  
  /**
    * Gets the bounding box of the arrow.
    * @return A {@code edu.mit.sketch.geom.Rectangle} class representing the rectangle.
    * @throws edu.mit.sketch.ddg.ObjectEmptyException if the object is empty.
    */
  public Rectangle boundingBox() throws ObjectEmptyException
  {
    if (m_geometricParts.isEmpty())
    {
      throw new ObjectEmptyException();      
    }

    // Relies on the constructors' order: the shaft comes first and a head side comes last.
    Line shaft = (Line) m_geometricParts.firstElement();
    Line head = (Line) m_geometricParts.lastElement();

    double widthX = shaft.x2 - shaft.x1;
    double widthY = shaft.y2 - shaft.y1;
    // Perpendicular offset of the head's far end from the shaft line, taken from the sine of the
    // angle between them; for the default arrow this is about 25 * sin(45°) ≈ 17.68.
    double halfHeight = Math.sin(shaft.getAngle() - head.getAngle() + Math.PI) * head.length();
    // The box corner sits halfHeight off the shaft start, perpendicular to it, and the box spans
    // the shaft length by twice halfHeight, so it is aligned with the shaft, not the axes.
    double x = halfHeight*Math.sin(shaft.getAngle()) + shaft.x1;
    double y = -halfHeight*Math.cos(shaft.getAngle()) + shaft.y1;

    return new Rectangle(x, y, widthX, widthY, halfHeight*2);
  }

  /**
   * Creates and returns a copy of this object.
   * @return A clone of this instance.
   */
  public Object clone()
  {
    // Goes through the list constructor, which needs exactly 3 primitives, then replaces that
    // default geometry with a clone of this one's parts so shape and position carry over.
    DrawnArrow object = new DrawnArrow((PrimitiveList) m_primitives.clone());
    object.m_geometricParts = (GeometricObjectList) m_geometricParts.clone();
    return object;
  }
}
