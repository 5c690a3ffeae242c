package edu.mit.sketch.system;

import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.toolkit.StrokeData;

/**
   Simple wrapper used to tie a sketch stroke in as a primitive recognition item
 */
public class BBStroke extends BBSketchItem
{
    private StrokeData m_data;

    public BBStroke(StrokeData data)
    {
        // A stroke is a primitive SQUIGGLE with a fresh template. Its name replaces the one set by
        // the superclass.
        super(new Template(PrimitiveTypes.SQUIGGLE));

        m_data = data;
        setName("stroke-" + getId());
    }

    public StrokeData getStrokeData()
    {
        return m_data;
    }

    /**
     * Geometry comes from the raw stroke points, not the template.
     */
    public GeometricObject getGeometry()
    {
        return m_data.getDataPoints();
    }

    public int numPoints()
    {
        return m_data.vertices.length;
    }
}
