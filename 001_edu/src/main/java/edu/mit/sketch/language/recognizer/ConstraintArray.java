/*
 * Records, for every ordered pair of added shapes, how the two relate horizontally, and gives a
 * single orientation label for a line-like shape. Each new shape is compared with all earlier
 * ones, and both directions of each pair are stored under the two ids joined by an underscore.
 */
package edu.mit.sketch.language.recognizer;

import edu.mit.sketch.language.constraints.JFConstraint;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// creates pairwise constraints between shapes
public class ConstraintArray {
    private List<DrawnShape> m_shapes = new ArrayList<DrawnShape>();
    
    // keyed on the ordered pair of shapes (hash key "id1_id2" is not the same 
    // as the hash key: "id2_id1")
    private HashMap<String, List<String>> m_hash = 
                                            new HashMap<String, List<String>>();
     
    /**
     * Each call overwrites any list already stored under these keys. The shape is appended only
     * after the loop, so it is never paired with itself.
     */
    public void addShape(DrawnShape s1) {
        for (DrawnShape s2 : m_shapes) {
            String key1 = s1.getId() + "_" + s2.getId();
            String key2 = s2.getId() + "_" + s1.getId();
            List<String> l1 = new ArrayList<String>();
            List<String> l2 = new ArrayList<String>();
            l1.add(LeftOf(s1, s2));
            l2.add(LeftOf(s2, s1));
            m_hash.put(key1, l1);
            m_hash.put(key2, l2);
        }
        m_shapes.add(s1);
    }
    
    /**
     * Compares horizontal extents: "leftOf" when oldShape ends before newShape starts, "rightOf"
     * in the reverse case, and "sameX" whenever the x spans touch or overlap, e.g. maxX 10 against
     * minX 10.
     */
    public static String LeftOf(DrawnShape oldShape, DrawnShape newShape) {
        if (oldShape.getProp("maxX") < newShape.getProp("minX")) {
            return "leftOf";
        } else if (newShape.getProp("maxX") < oldShape.getProp("minX")) {
            return "rightOf";
        } else {
            return "sameX";
        }
    }
    
    /**
     * Returns null when the shape fails isLAC or has no line. Otherwise it folds the angle into
     * [0,180) and applies the same 15/75/105/165 bands as AngleFilter, returning the label, a
     * space and the shape id.
     */
    public static String UnaryAngle(DrawnShape shape) {
        if(!JFConstraint.isLAC(shape)) {
            return null;
        }
        RLine lac = JFConstraint.getLAC(shape, "unary angle");
        if (lac == null) return null;
        
        double angle = lac.getProp("angle");
        while (angle < 0) { 
            angle += 180;
        }
        while(angle >= 180) {
            angle -= 180;
            
        }
        
        if (angle < 15) {
            return "horizontal " + shape.getId();
        } else if (angle < 75) {
            return "posSlope " + shape.getId();
        } else if (angle < 105) {
            return "vertical " + shape.getId();
        } else if (angle < 165) {
            return "negSlope " + shape.getId();
        } else {
            return "horizontal " + shape.getId();
        }
        
    }
}
