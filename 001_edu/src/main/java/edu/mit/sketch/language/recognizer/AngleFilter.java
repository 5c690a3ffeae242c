/*
 * Indexes line-like shapes by orientation in two parallel sets, one for top-level shapes and one
 * for subshapes; the subshape set is chosen whenever a queried name contains a dot. For each shape
 * that passes JFConstraint.isLAC, the line angle is normalised to [0,360) and stored by direction.
 * It is then folded to [0,180), placed in one of four named buckets (horizontal, positive slope,
 * vertical, negative slope) and added to a map sorted by angle. getShapes answers by bucket name,
 * and the range methods read the sorted maps, splitting a query that runs past 180 or 360 into two
 * lookups. Shapes that fail isLAC are never stored.
 */
package edu.mit.sketch.language.recognizer;

import edu.mit.sketch.language.constraints.JFConstraint;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RLine;
import edu.mit.util.SortedMapLists;

import java.util.ArrayList;

/**
 * This is a filter for shapes based on the angle property.
 */
public class AngleFilter extends AbstractFilter<String> implements RangeFilter {
    // get shapes with one of the named angles
    private ArrayList<DrawnShape> m_pos = new ArrayList<DrawnShape>();    // positively sloped
    private ArrayList<DrawnShape> m_neg = new ArrayList<DrawnShape>();    // negatively sloped
    private ArrayList<DrawnShape> m_hor = new ArrayList<DrawnShape>();    // horizontal
    private ArrayList<DrawnShape> m_ver = new ArrayList<DrawnShape>();    // vertical
    
    // get a range of shapes
    private SortedMapLists<Double, DrawnShape> m_angle = new SortedMapLists<Double, DrawnShape>();
    /**
     * Direction map keyed by the angle in [0,360), so a line and its reverse land 180 apart.
     * m_angle above holds the folded [0,180) angle instead.
     */
    private SortedMapLists<Double, DrawnShape> m_angleDir = new SortedMapLists<Double, DrawnShape>();
    
    // sub shapes
    // get shapes with one of the named angles
    private ArrayList<DrawnShape> m_posSub = new ArrayList<DrawnShape>();    // positively sloped
    private ArrayList<DrawnShape> m_negSub = new ArrayList<DrawnShape>();    // negatively sloped
    private ArrayList<DrawnShape> m_horSub = new ArrayList<DrawnShape>();    // horizontal
    private ArrayList<DrawnShape> m_verSub = new ArrayList<DrawnShape>();    // vertical
    
    // get a range of shapes
    private SortedMapLists<Double, DrawnShape> m_angleSub = new SortedMapLists<Double, DrawnShape>();
    /**
     * Subshape counterparts of the maps above, filled by addSub and emptied by removeSub.
     */
    private SortedMapLists<Double, DrawnShape> m_angleDirSub = new SortedMapLists<Double, DrawnShape>();
    
    public AngleFilter(DomainList domainList) {
        super(domainList);
    }

    @Override
    public ArrayList<DrawnShape> getShapes(String name, String type) {
        // The key must be one of the four bucket names; anything else is logged and gives a fresh
        // empty list. The lists returned are the filter's own fields, so a caller that changes
        // them changes the index.
        if (name.indexOf(".") == -1) {
            if (type.equals("horizontal")) {
                return m_hor;
            } else if (type.equals("vertical")) {
                return m_ver;
            } else if (type.equals("posSlope")) {
                return m_pos;
            } else if (type.equals("negSlope")) {
                return m_neg;
            } else {
                System.out.println("didn't find type: " + type);
                return new ArrayList<DrawnShape>();
            }
        } else {
            if (type.equals("horizontal")) {
                return m_horSub;
            } else if (type.equals("vertical")) {
                return m_verSub;
            } else if (type.equals("posSlope")) {
                return m_posSub;
            } else if (type.equals("negSlope")) {
                return m_negSub;
            } else {
                System.out.println("didn't find type: " + type);
                return new ArrayList<DrawnShape>();
            }
        }
    }
    
    /**
     * Returns shapes whose folded angle lies within range of midAngle, with angles taken modulo
     * 180. Example: midAngle 5 and range 10 give a bottom of -5, which is raised to 175, and a top
     * of 195; since 195 is not below 180, the result merges 175..180 with 0..15.
     */
    public ArrayList<DrawnShape> getShapesRange(String name, double midAngle, double range) {
        double bottomAngle = midAngle - range;
        while (bottomAngle >= 180) bottomAngle -= 180;
        while (bottomAngle <= 0) bottomAngle += 180;
        // The loop above uses <= 0, so a bottom of exactly 0 becomes 180. For example, midAngle 10
        // and range 10 read 180..180 plus 0..20.
        double topAngle = bottomAngle + (2 * range);
        
        if (name.indexOf(".") == -1) {
            if (topAngle < 180) {
                return m_angle.getValues(bottomAngle, topAngle);
            } else {
                // range wraps past 180: merge the upper and lower parts
                ArrayList<DrawnShape> list = m_angle.getValues(bottomAngle, 180.0);
                list.addAll(m_angle.getValues(0.0, topAngle - 180.0));
                return list;
            }
        } else {
            if (topAngle < 180) {
                return m_angleSub.getValues(bottomAngle, topAngle);
            } else {
                // range wraps past 180: merge the upper and lower parts
                ArrayList<DrawnShape> list = m_angleSub.getValues(bottomAngle, 180.0);
                list.addAll(m_angleSub.getValues(0.0, topAngle - 180.0));
                return list;
            }
        }
    }
    
    /**
     * Works like getShapesRange but on the direction maps, modulo 360, so opposite directions stay
     * apart. Example: midAngle 350 and range 20 give bottom 330 and top 370, which are read as
     * 330..360 plus 0..10.
     */
    public ArrayList<DrawnShape> getShapesRangeDir(String name, double midAngle, double range) {
        if (name.indexOf(".") == -1) {
            double bottomAngle = midAngle - range;
            while (bottomAngle >= 360) bottomAngle -= 360;
            while (bottomAngle <= 0) bottomAngle += 360;
            double topAngle = bottomAngle + (2 * range);
            
            if (topAngle < 360) {
                return m_angleDir.getValues(bottomAngle, topAngle);
            } else {
                // merge the part up to 360 with the part wrapped past 0
                ArrayList<DrawnShape> list = m_angleDir.getValues(bottomAngle, 360.0);
                list.addAll(m_angleDir.getValues(0.0, topAngle - 360));
                return list;
            }
        } else {
            double bottomAngle = midAngle - range;
            while (bottomAngle >= 360) bottomAngle -= 360;
            while (bottomAngle <= 0) bottomAngle += 360;
            double topAngle = bottomAngle + (2 * range);
            
            if (topAngle < 360) {
                return m_angleDirSub.getValues(bottomAngle, topAngle);
            } else {
                // merge the part up to 360 with the part wrapped past 0
                ArrayList<DrawnShape> list = m_angleDirSub.getValues(bottomAngle, 360.0);
                list.addAll(m_angleDirSub.getValues(0.0, topAngle - 360));
                return list;
            }
        }
    }

    /**
     * Reads an explicit window of folded angles. A negative start wraps below 0, e.g. -10..20
     * reads 0..20 plus 170..180. endAngle is passed through unchanged.
     */
    public ArrayList<DrawnShape> getShapes(String name, double startAngle, double endAngle) {
        if (name.indexOf(".") == -1) {
            if (startAngle >= 0) {
                return m_angle.getValues(startAngle, endAngle);
            } else {
                // negative start wraps around: merge 0..end with (180 + start)..180
                ArrayList<DrawnShape> list = m_angle.getValues(0.0, endAngle);
                list.addAll(m_angle.getValues(180.0 + startAngle, 180.0));
                return list;
            }
        } else {
            if (startAngle >= 0) {
                return m_angleSub.getValues(startAngle, endAngle);
            } else {
                // negative start wraps around: merge 0..end with (180 + start)..180
                ArrayList<DrawnShape> list = m_angleSub.getValues(0.0, endAngle);
                list.addAll(m_angleSub.getValues(180.0 + startAngle, 180.0));
                return list;
            }
        }
    }

    @Override
    public void addShape(DrawnShape shape, String name) {
        // Only shapes that pass JFConstraint.isLAC are indexed; all others are skipped without
        // notice.
        if (JFConstraint.isLAC(shape)) {
            RLine l = JFConstraint.getLAC(shape, "add AngleFilter");
            double angle = l.getAngle(); 
            // Normalise to [0,360) for the direction map; e.g. -30 becomes 330 and 450 becomes 90.
            while (angle >= 360) {
                angle -= 360;
            }
            while (angle < 0) {
                angle += 360;
            }
            m_angleDir.add(angle, shape);
            // Fold to [0,180) so that opposite directions share one orientation; e.g. 330 becomes
            // 150.
            while (angle >= 180) {
                angle -= 180;
            }
            while (angle < 0) {
                angle += 180;
            }
            // Each axis band is 30 degrees wide: below 15 or from 165 up is horizontal, 15..75 is
            // a positive slope, 75..105 is vertical and 105..165 is a negative slope. So 150 is a
            // negative slope and 170 is horizontal.
            if (angle < 15) {
                m_hor.add(shape);
            } else if (angle < 75) {
                m_pos.add(shape);
            } else if (angle < 105) {
                m_ver.add(shape);
            } else if (angle < 165) {
                m_neg.add(shape);
            } else {
                m_hor.add(shape);
            }
            // The sorted map key is the floor in whole degrees, e.g. 37.8 is stored under 37.0;
            // removeShape must compute the same floored key to find the entry.
            m_angle.add((double)(int)Math.floor(angle), shape);
        }
    }
    
    @Override
    public void removeShape(DrawnShape shape, String name) {
        // The angle is recomputed rather than remembered, so the shape's line must still report
        // the angle it had when added, or the map entries keyed by it are not matched.
        if (JFConstraint.isLAC(shape)) {
            RLine l = JFConstraint.getLAC(shape, "add AngleFilter");
            double angle = l.getAngle();
            while (angle >= 360) {
                angle -= 360;
            }
            while (angle < 0) {
                angle += 360;
            }
            m_angleDir.remove(angle, shape);
            while (angle >= 180) {
                angle -= 180;
            }
            while (angle < 0) {
                angle += 180;
            }
            // The shape is removed from all four buckets instead of working out which one holds
            // it.
            m_hor.remove(shape);
            m_ver.remove(shape);
            m_pos.remove(shape);
            m_neg.remove(shape);
            // same key as used in addShape
            m_angle.remove((double)(int)Math.floor(angle), shape);
        }
    }

    @Override
    protected void removeSub(DrawnShape shape, String name) {
        // Removes a subshape. Unlike the top-level map, the subshape angle map is keyed by the
        // unfloored folded angle, matching addSub.
        if (JFConstraint.isLAC(shape)) {
            RLine l = JFConstraint.getLAC(shape, "add AngleFilter");
            double angle = l.getAngle();
            while (angle >= 360) {
                angle -= 360;
            }
            while (angle < 0) {
                angle += 360;
            }
            m_angleDirSub.remove(angle, shape);
            while (angle >= 180) {
                angle -= 180;
            }
            while (angle < 0) {
                angle += 180;
            }
            m_horSub.remove(shape);
            m_verSub.remove(shape);
            m_posSub.remove(shape);
            m_negSub.remove(shape);
            m_angleSub.remove(angle, shape);
        }
    }
    
    @Override
    public void print() {
        // Dumps the top-level buckets and the folded angle map only; the direction map and all
        // subshape structures are not printed.
        System.out.println("pos: ");
        for (DrawnShape s : m_pos) {
            System.out.println("  " + s);
        }
        System.out.println("neg: ");
        for (DrawnShape s : m_neg) {
            System.out.println("  " + s);
        }
        System.out.println("hor: ");
        for (DrawnShape s : m_hor) {
            System.out.println("  " + s);
        }
        System.out.println("ver: ");
        for (DrawnShape s : m_ver) {
            System.out.println("  " + s);
        }
        System.out.println("angle: ");
        m_angle.print();
    }

    @Override
    protected void addSub(DrawnShape shape, String name) {
        if (JFConstraint.isLAC(shape)) {
            RLine l = JFConstraint.getLAC(shape, "add AngleFilter");
            double angle = l.getAngle();
            while (angle >= 360) {
                angle -= 360;
            }
            while (angle < 0) {
                angle += 360;
            }
            m_angleDirSub.add(angle, shape);
            while (angle >= 180) {
                angle -= 180;
            }
            while (angle < 0) {
                angle += 180;
            }
            if (angle < 15) {
                m_horSub.add(shape);
            } else if (angle < 75) {
                m_posSub.add(shape);
            } else if (angle < 105) {
                m_verSub.add(shape);
            } else if (angle < 165) {
                m_negSub.add(shape);
            } else {
                m_horSub.add(shape);
            }
            // Stores the exact folded angle rather than the floored key used for top-level shapes;
            // removeSub looks up the same exact key.
            m_angleSub.add(angle, shape);
        }
    }
}
