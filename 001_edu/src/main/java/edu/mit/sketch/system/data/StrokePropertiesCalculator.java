/*
 * Gives one property list per stroke, in input order, built from that stroke's StrokeProperties.
 */
package edu.mit.sketch.system.data;

import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StrokePropertiesCalculator extends FeatureCalculator {

    protected Object calculateFeature (List strokes) {
        ArrayList result = new ArrayList();
        Iterator it = strokes.iterator();
        while (it.hasNext()) {
            StrokeData stroke = (StrokeData)it.next();
            StrokeProperties props = new StrokeProperties(stroke);
            result.add(getProperties(props));
        }
        return result;
    }

    /**
     * Each list holds the length as a Double followed by the duration as an Integer. Being
     * protected, this method is the point where a subclass can change which properties are
     * collected.
     */
    protected ArrayList getProperties (StrokeProperties props) {
        ArrayList result = new ArrayList();
        
	    result.add(new Double(props.getLength()));
        result.add(new Integer(props.getDuration()));

        return result;
    }

}
