package edu.mit.sketch.system;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricComputationException;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *  Container for geometric objects from the geometric package
 */
public class BBGeometricPrimitive extends BBSketchItem {
  private static final Logger LOG = Logging.BB;
  
  private GeometricObject m_geom;

  /**
   * Caches derived subcomponents by name so repeated lookups return the same item instance.
   */
  private HashMap m_subComponentCache;

  /**
   *  Constructor. Takes a <code>BBItemType</code>
   *  describing the sort of geometric primitive and a <code>GeometricObject</code>
   *  containing that primitive
   *
   *@param  type  The primitive's item type
   *@param  geom  The actual geometric object
   */
  public BBGeometricPrimitive (BBItemType type, GeometricObject geom)
  {
    super( new Template(type) );
    m_geom = geom;
    m_subComponentCache = new HashMap();
  }

  public GeometricObject getGeometry(){
    return m_geom;
  }

  /**
   * Checks property kinds in order and falls through to the superclass when no geometry-specific
   * case matches; args holds the other item for two-item properties.
   */
  public double getProperty(BBItemType type, List args) throws InvalidPropertyException {
    if(type.isa( PropertyTypes.DISTANCE ) ) {
      BBSketchItem item = (BBSketchItem) args.get(0);
      if( isa( PrimitiveTypes.POINT ) && item.isa( PrimitiveTypes.POINT)){
        Point p1 = (Point) getGeometry();
        Point p2 = (Point) item.getGeometry();
        return p1.distance(p2);
      }
    }

    if( type.isa(PropertyTypes.LENGTH)){
      if( isa(PrimitiveTypes.LINE) ) {
        // just the length of the line
        Line l = (Line)getGeometry();
        return l.length();
      }
      else if (isa(PrimitiveTypes.POLYLINE)) {
        // with a polyline, find the distance between the first and last
        // endpoint
        Polygon geo = (Polygon)m_geom;
        // Polyline length is the straight distance between first and last vertex, not the path
        // length; needs at least one vertex.
        Point p1 = new Point(geo.xpoints[0], geo.ypoints[0]);
        Point p2 = new Point(geo.xpoints[geo.npoints-1], geo.ypoints[geo.npoints-1]);
        return p1.distance(p2);
      }

    }

    if(type.isa( PropertyTypes.SIZE ) ) {
      if( isa( PrimitiveTypes.LINE ) ) {
        Line l = (Line)getGeometry();
        return l.length();
      }
    }

    if(type.isa( PropertyTypes.ORIENTATION )){
      if( isa(PrimitiveTypes.LINE) ){
        Line l = (Line)getGeometry();
        double ang = l.getAngle();
        // Negated so the sign convention flips relative to Line.getAngle.
        return Math.toDegrees(ang) * -1;
      }
    }

    if( type.isa( PropertyTypes.RADIUS ) && isa( PrimitiveTypes.ELLIPSE )) {

      Line horiz =  ((Ellipse)getGeometry()).getHorizontalAxis();
      Line vert = ((Ellipse)getGeometry()).getVerticalAxis();

      // Averages the two axis lengths and halves that, so for a circle of diameter 10 this
      // returns 5, the radius.
      return (horiz.length() + vert.length()) / 4;
    }

    if( type.isa( PropertyTypes.DISTANCE ) && isa( PrimitiveTypes.POINT )){

      Point p1 = (Point) getGeometry();
      BBSketchItem item2 = (BBSketchItem) args.get(0);
      Point p2 = (Point) item2.getGeometry();

      return p1.distance(p2);

    }
      /* return angle between two lines, all properties of geometric objects(at least lines for now)
       * this property calculates rotating this object to the argument object
       */
    if(type.isa( PropertyTypes.ANGLE_BETWEEN )){

      BBSketchItem l2 = (BBSketchItem)args.get(0);
      double angle1 = getProperty(PropertyTypes.ORIENTATION);
      double angle2 = l2.getProperty(PropertyTypes.ORIENTATION);
      // Result is shifted into 0 to 360, e.g. 30 minus 350 gives -320, then 40.
      double ret_angle = angle2 - angle1;
      if(ret_angle < 0)
        ret_angle+=360;
      return ret_angle;
    }

    return super.getProperty(type, args);
  }


  public BBSketchItem getSubcomponent(String name) throws InvalidComponentException {

    //figure out if item is cached and return it
    BBSketchItem comp = (BBSketchItem)m_subComponentCache.get(name);
    if(comp != null)
      return comp;

    // figure out how to interpret the name and then look for it

    BBSketchItem ret=null;
    if(name.equals("midpoint")){
      if ( isa(PrimitiveTypes.LINE )) {
        // if midpoint, then override default behavior and calculate midpoint
        Line geo = (Line)m_geom;
        double x1 = geo.getX1();
        double x2 = geo.getX2();
        double y1 = geo.getY1();
        double y2 = geo.getY2();

        double xnew, ynew;

        xnew = (x1+x2)/2;
        ynew = (y1+y2)/2;

        // Midpoint is truncated to integers, e.g. (1,0)-(2,0) gives (1,0).
        ret = new BBGeometricPrimitive(PrimitiveTypes.POINT, new Point((int)xnew, (int)ynew) );
      }else {
        LOG.warn( "Don't know how to calculate the midpoint of anything but lines");
      }
    }

    if(name.equals("p1") || name.equals("p2") ){

      if ( isa( PrimitiveTypes.LINE) ){
        // return the endpoint requested

        if( name.equals("p1") ){
          Line geo = (Line) m_geom;
          double x = geo.getX1();
          double y = geo.getY1();
          ret = new BBGeometricPrimitive(PrimitiveTypes.POINT, new Point((int) x, (int) y) );
        }
        else{
          Line geo = (Line) m_geom;
          double x = geo.getX2();
          double y = geo.getY2();
          ret = new BBGeometricPrimitive(PrimitiveTypes.POINT, new Point((int) x, (int) y) );
        }
      }
      else if( isa( PrimitiveTypes.POLYLINE)){

        Polygon geo = (Polygon) m_geom;
        if(name.equals("p1")){
          ret = new BBGeometricPrimitive(PrimitiveTypes.POINT, new Point(geo.xpoints[0], geo.ypoints[0]) );
        }
        else{
          ret = new BBGeometricPrimitive(PrimitiveTypes.POINT, new Point(geo.xpoints[geo.npoints-1], geo.ypoints[geo.npoints-1]) );
        }
      }
      else{
        LOG.warn( "Don't know how to find points for anything but a line or polyline");
      }
    }

    if(name.equals("horizontalAxis") || name.equals("verticalAxis")){
      if ( isa( PrimitiveTypes.ELLIPSE ) ){
        if(name.equals("horizontalAxis")){
          Ellipse ell = (Ellipse)m_geom;
          ret = new BBGeometricPrimitive( PrimitiveTypes.LINE,ell.getHorizontalAxis());
        }
        else{
          Ellipse ell = (Ellipse)m_geom;
          ret = new BBGeometricPrimitive( PrimitiveTypes.LINE ,ell.getVerticalAxis());
        }
      }
      else{
        LOG.warn( "Don't know how to find axes of anything but an ellipse");
      }
    }


    // Names not handled here, or handled but unsupported for this type, defer to the superclass
    // and are not cached.
    if(ret == null)
      return super.getSubcomponent(name);

    // otherwise add it to the cache and return it
    m_subComponentCache.put(name, ret);
    return ret;
  }

  /**
   * An external component is another BBItem with a contextual relationship. For
   * example, an intersection of two lines is an external component of one of the
   * lines with respect to the other.
   *
   * In theory, we could also handle<br>
   *   - getting the external component of the other line, or
   *   - getting the external component where the other item is not a line.
   *
   * For now, just assume the scenario described above.
   * @throws InvalidComponentException
   */

  public BBSketchItem getExternalComponent(String name, BBSketchItem item) throws InvalidComponentException {

    if(name.equals("intersection")){

      if( isa( PrimitiveTypes.LINE ) && item.isa(PrimitiveTypes.LINE)) {
        Line l1 = (Line)item.getGeometry();
        Line l2 = (Line)getGeometry();

        Point intersect = null;

        try{
          intersect = l1.getIntersection(l2);
        }catch(GeometricComputationException e){
          LOG.warn("Intersection method found parallel lines " + e);
        }

        // When the lines are parallel the intersection is logged and the returned point wraps null
        // geometry.
        return new BBGeometricPrimitive(PrimitiveTypes.POINT,intersect);

      }
    }

    return super.getExternalComponent(name, item);

  }

}
