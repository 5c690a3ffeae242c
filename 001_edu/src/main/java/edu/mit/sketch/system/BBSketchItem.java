package edu.mit.sketch.system;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.system.bayesnet.BayesNetItem;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
   Recognition item backed by a Template whose slots hold its components.
 */
public class BBSketchItem extends BBRecognitionItem implements BayesNetItem
{
    private static final Logger LOG = Logging.BB;

    private BBItemType m_type;
    private Template    m_template;
    private int m_decay;
    private int m_age;

    private int m_level;

    /**
     * Ties the template back to this item before naming it. The level is copied once here, so
     * later changes to the template's level are not seen by getLevel.
     */
    public BBSketchItem(Template template)
    {
        super(template.getType());
        m_template = template;
        template.setParent(this);
        // The name is the type, a dash, then the id assigned in the superclass constructor.
        String name = getType() + "-" + getId();
        setName(name);
        m_level = template.getLevel();
        m_age = 0;
    }

    /**
       Get the template used to create this object.
     */
    public Template getTemplate()
    {
        return m_template;
    }

    public int getLevel()
    {
        return m_level;
    }

    /**
     * Age and decay are separate counters. Only decay can be reset; nothing in this class resets
     * age.
     */
    public void age()
    {
        m_age++;
    }

    public int getAge()
    {
        return m_age;
    }

    public void decay()
    {
        m_decay++;
    }

    public int getDecay()
    {
        return m_decay;
    }

    public void resetDecay()
    {
        m_decay = 0;
    }

    /**
       Test if the object needs more of the specified type to become completely filled.
     */
    public boolean needs(BBItemType type)
    {
        return m_template.needs(type);
    }


    /**
       Get the number of components this object contains.
     */
    public int numComponents()
    {
        return m_template.getComponents().size();
    }

    /**
       Return whether or not the object has all of its components set.
     */
    public boolean isComplete()
    {
        // Required slots must all be filled, and any filled sketch item must itself be complete,
        // recursively.
        Iterator it = m_template.getComponents().iterator();
        while(it.hasNext()){
            Slot s = (Slot)it.next();
            BBItem item = s.getBBItem();
            if(item == null)
            {
                return false;
            }

            if(item instanceof BBSketchItem)
            {
                BBSketchItem bbsi = (BBSketchItem)item;
                if(!bbsi.isComplete())
                {
                    return false;
                }
            }
        }
        // Optional slots may stay empty, but an optional component that is present must be
        // complete.
        it = m_template.getOptionalComponents().iterator();
        while(it.hasNext()){
            Slot s = (Slot)it.next();
            // only have to traverse if it exists
            BBItem item = s.getBBItem();
            if(item == null)
            {
                continue;
            }
            if(item instanceof BBSketchItem)
            {
                BBSketchItem bbsi = (BBSketchItem)item;
                if(!bbsi.isComplete())
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
       Tests whether this item's bounds, grown by the scale and a fixed padding,
       intersect the padded bounds of another BBSketchItem.
     */
    public boolean closeEnough(BBItem bbitem, double scale)
    {
        // Only another BBSketchItem can be close. An item with no geometry on either side is never
        // close.
        if(!(bbitem instanceof BBSketchItem))
        {
            return false;
        }
        BBSketchItem item = (BBSketchItem)bbitem;

        GeometricObject geom = getGeometry();
        if(geom == null){ return false; }
        Rectangle2D rect_bounds = geom.getBounds();
        double height = rect_bounds.getHeight();
        double width = rect_bounds.getWidth();
        double x = rect_bounds.getX();
        double y = rect_bounds.getY();

        // The box grows by scale times its size, split evenly on each side. For x=10, y=20, width
        // 40, height 30 and scale 1, it becomes x=-10, y=5, width 80, height 60. After the padding
        // below it is -15, 0, 90, 70.
        double scalex = x - (scale/2)*width;
        double scaley = y - (scale/2)*height;
        double scaleheight = scale*height + height;
        double scalewidth = scale*width + width;

        // SHOULD BE OK - ONLY DOUBLE TYPE FROM COMPUTATION SO I SHOULDN'T HAVE TO DO CASTING!
        double pad = 5;
        // The padding gives zero-height or zero-width bounds, such as a straight line, a nonempty
        // area, because an empty rectangle intersects nothing.
        scalex -= pad;
        scaley -= pad;
        scalewidth += 2*pad;
        scaleheight += 2*pad;

        GeometricObject geom2 = item.getGeometry();
        if(geom2 == null){ return false; }
        Rectangle2D rect_bounds2 = geom2.getBounds();

        // The other item is only padded, not scaled, so closeness is not symmetric. Its
        // coordinates are truncated toward zero by the int casts.
        Rectangle scale2 = new Rectangle(
                                         (int) (rect_bounds2.getX() - pad),
                                         (int) (rect_bounds2.getY() - pad),
                                         (int) (rect_bounds2.getWidth()  + 2*pad),
                                         (int) (rect_bounds2.getHeight() + 2*pad));

        if(scale2.intersects(scalex, scaley, scalewidth, scaleheight))
        {
            return true;
        }
        return false;
    }

    /**
       Get a sketch geometric object corresponding to the data currently stored in
       this representation.
     */
    public GeometricObject getGeometry()
    {
        return m_template.getGeometry();
    }

    /**
       Get the value of a property corresponding to a given BBItemType.  The properties are those
       that are specified to be of type PROPERTY in the ontology.  If the type is of type SIZE,
       then return the length of the longer side of the bounding box.
    */
    public double getProperty(BBItemType type) throws InvalidPropertyException
    {
        return getProperty(type, new LinkedList());
    }

    public double getProperty(BBItemType type, List args) throws InvalidPropertyException
    {
        // Only SIZE is supported, giving the longer side of the rectangular bounds. When width
        // equals height, the height is returned. Every other type is logged and rejected.
        if(type.isa(PropertyTypes.SIZE))  // get the bounding box and return
        {
            GeometricObject geo = getGeometry();
            if(geo == null){ throw new InvalidPropertyException(type, this); }
            edu.mit.sketch.geom.Rectangle bounds = geo.getRectangularBounds();
            if(bounds.getWidth() > bounds.getHeight())
            {
                return bounds.getWidth();
            }
            else
            {
                return bounds.getHeight();
            }
        }
        LOG.warn("Don't know how to get property " + type + " for object " + this);
        throw new InvalidPropertyException(type, this);
    }

    /**
       Get the subcomponent corresponding to the given Slot name.  Raise InvalidComponent if that component
       doesn't exist.
     */
    public BBSketchItem getSubcomponent(String name) throws InvalidComponentException
    {
        // An unknown slot name throws. A known but empty slot returns null. A slot holding a
        // non-sketch item fails the cast.
        Slot sub = m_template.getSlot(name);
        if(sub != null)
        {
            return (BBSketchItem)sub.getBBItem();
        }
        throw new InvalidComponentException(name, this);
    }


    /**
       Get the given subcomponent of this item given the current relative item.  This presupposes that
       there is a relationship of some kind between the two items that is defined in the ontology.
     */
    public BBSketchItem getExternalComponent(String name, BBSketchItem item) throws InvalidComponentException
    {
        // This always throws and does no lookup.
        LOG.warn("Don't know how to get " + name + " from object " + this);
        throw new InvalidComponentException(name, this, item);
    }


}
