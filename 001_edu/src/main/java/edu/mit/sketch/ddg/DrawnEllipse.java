package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.Rectangle;

import java.io.Serializable;

/**
 * This class constructs an Ellipse with only one primitive.
 */
public class DrawnEllipse extends DrawnObject implements Serializable
{
  /**
    * Constructs a default instance of {@code edu.mit.sketch.ddg.DrawnEllipse}.
    */
  public DrawnEllipse()
  {
    super();
  }
  
  /**
    * Constructs an instance of {@code edu.mit.sketch.ddg.DrawnEllipse}.
    * A base ellipse contains only one primitive representing the ellipse and one ellipse.
    * @param ellipse Ellipse to be constructed
    * @param primitive primitive which corresponds to the ellipse.
    */
  public DrawnEllipse(Ellipse ellipse, Primitive primitive)
  {
    super(ellipse, primitive);
  }
        
  /** Gets the rectangular bounding box of the geometric parts.
   * @return A {@code edu.mit.sketch.geom.Rectangle} object.
   * @throws edu.mit.sketch.ddg.ObjectEmptyException if the object is empty.
   * @see edu.mit.sketch.geom.Rectangle
   */
  public Rectangle axisParallelBoundingBox() throws ObjectEmptyException{
    if(m_geometricParts.isEmpty()){
      throw new ObjectEmptyException();
    }
    
    // Assumes the first geometric part is an Ellipse; any other type fails the cast.
    return((Ellipse)m_geometricParts.firstElement()).getRectangularBounds();
  }

  /**
   * Gets the bounding box of the ellipse.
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
    
    // Returns the same rectangle as axisParallelBoundingBox().
    return ((Ellipse) m_geometricParts.firstElement()).getRectangularBounds();
  }

  /**
    * Creates and returns a copy of this object.
    * @return A clone of this instance.
    */  
  public Object clone()
  {
    DrawnEllipse object;
    // A new Ellipse is built from the current one, while the same Primitive object is passed on,
    // so both instances share it.
    object = new DrawnEllipse(new Ellipse((Ellipse) m_geometricParts.firstElement()), 
                          (Primitive) m_primitives.firstElement());
    
    return object;
  }
}
