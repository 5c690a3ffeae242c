/*
 * Draws sketch items as their raw pen strokes. For each item that is StrokeBased, the data points
 * of all its strokes are painted, and any other item is skipped.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.toolkit.StrokeData;

import java.awt.Graphics;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class SquiggleRenderer implements Renderer {
    
    private static Logger m_logger = Logging.DISPLAY;

    public void render(Collection sketchItems, Graphics g) {
	Iterator it = sketchItems.iterator();
	while (it.hasNext()) {
	    BBSketchItem sketchItem = (BBSketchItem)it.next();
	    m_logger.debug("Going to render: " + sketchItem);
	    render(g, sketchItem);
	}
    }

    /**
     * Returns false when the item is not StrokeBased, telling the caller nothing was drawn. The
     * collection overload ignores this result.
     */
    public boolean render(Graphics g, BBSketchItem w) {
	if (w instanceof StrokeBased) {
	    paintStrokes(g, (StrokeBased) w);
	} else {
	    return false;
	}
	return true;
    }

    protected void paintStrokes( Graphics g, StrokeBased w ) {
	Iterator it = w.getStrokes().iterator();
	while ( it.hasNext() ) {
	    StrokeData stroke = (StrokeData)it.next();
	    stroke.getDataPoints().paint(g);
	}
    }

    protected void paintStroke( Graphics g, BBStroke w ) {
	w.getStrokeData().getDataPoints().paint(g);
	w.getId();
    }
    
}
