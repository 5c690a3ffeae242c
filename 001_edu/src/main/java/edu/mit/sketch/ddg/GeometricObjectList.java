/*
 * Holds geometric objects in a Vector, paints each one onto a Graphics surface in list order, and
 * copies itself by building a new Line or Ellipse for each element.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;

import java.awt.Graphics;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class GeometricObjectList extends Vector implements Serializable {

  public GeometricObjectList () { super(); }

  public GeometricObjectList (GeometricObject obj) {
    super();
    addElement(obj);
  }

  public void paint (Graphics surface) {
    Iterator objects = this.iterator();
    while (objects.hasNext()) {
      ((GeometricObject)(objects.next())).paint(surface);
    }
  }

  /**
   * Lines are copied through the Line copy constructor and ellipses from their x, y, width and
   * height. Any other element type stops the copy with a FailureException, so no partial list is
   * returned.
   */
  public Object clone () throws FailureException {
    GeometricObjectList returnObj = new GeometricObjectList();
    Iterator elements = this.iterator();
    while (elements.hasNext()) {
      GeometricObject obj = (GeometricObject)elements.next();
      if (obj instanceof Line) {
        returnObj.addElement(new Line((Line)obj));
      } else if (obj instanceof Ellipse) {
        Ellipse ell = (Ellipse)obj;
        returnObj.addElement(new Ellipse(ell.x, ell.y, ell.width, ell.height));
      } else {
        throw new FailureException("Does not know how to handle geometric objects other than Lines or Ellipses");
      }
    }
    return returnObj;
  }

}
