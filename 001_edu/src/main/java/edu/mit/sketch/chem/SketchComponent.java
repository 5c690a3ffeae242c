/*
 * Turns a labelled StrokeGroup into a graph item with a begin point, an end point and an id. The
 * constructor takes the label from origin, then calls calculateEndPoints. That method picks the
 * endpoints by label prefix. For wedge and hash labels it also sets type by comparing the gaps
 * between the two longest convex-hull lines of component. getPoint, isEdge and name only read the
 * fields set by that step.
 */
package edu.mit.sketch.chem;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.ArrayList;

/**
 * A higher-level StrokeGroup component that we store as a graph
 *
 */
public class SketchComponent {

    public StrokeGroup component;
    public StrokeGroup origin;
    public String label;
    public int id;

    // TODO: For the moment, all of these lines should be parallel
    public ArrayList<Line> lines; // These just the two long horizontal lines in the wedge
    /**
     * Set only for wedge and hash labels, from component's cached convex hull.
     */
    public ArrayList<Point> hull;
    public Point begin;
    public Point end;
    
    public boolean visible = true;
    /**
     * Stays null unless a wedge or hash component yields exactly two longest hull lines.
     */
    public String type;

    public SketchComponent(StrokeGroup csg, StrokeGroup sg) {
        component = csg;
        origin = sg;
        // label must be assigned before calculateEndPoints, because every branch there tests it.
        label = origin.label;
        calculateEndPoints();
        // id is one past origin's lowest stroke id, so a startID of 4 gives id 5 and name "s5".
        id = sg.startID+1;
    }

    public void calculateEndPoints() {       
        // we can do something fancy with wedges and figure out directionality
        if (label.startsWith("wedge")) {
            hull = component.getConvexHullVertices();
            ArrayList<Line> longest = Util.longestLines(hull, 0.8);
            // These are fallback endpoints, kept only when longest does not hold exactly two
            // lines.
            begin = component.strokes.get(0).vertices[0];
            end = component.farthestPoint(begin);
            if (longest.size()==2) {
                Line l1 = longest.get(0);
                Line l2 = longest.get(1);
                lines = new ArrayList<Line>();
                lines.add(l1);
                lines.add(l2);
                // let's flip around l2 if necessary
                if (l1.getP1().distance(l2.getP1()) > l1.getP1().distance(l2.getP2())) {
                    Line l3 = new Line(l2.x2, l2.y2, l2.x1, l2.y1);
                    l2 = l3;
                }
                begin = (Point) l1.getP1();
                end = (Point) l1.getP2();               
                type = "Bold";
                // The ends must differ by more than a factor of two. A P1 gap of 30 against a P2
                // gap of 10 gives 30 > 20, so WedgeEnd. Gaps of 5 and 12 give 10 < 12, so
                // WedgeBegin. Gaps of 8 and 10 stay Bold.
                if (l1.getP1().distance(l2.getP1()) > 2* l1.getP2().distance(l2.getP2())) {
                    type = "WedgeEnd";
                } else if (2*l1.getP1().distance(l2.getP1()) < l1.getP2().distance(l2.getP2())) {
                    type = "WedgeBegin";
                } 
            }
        } else if (label.startsWith("hash")) {
            hull = component.getConvexHullVertices();
            ArrayList<Line> longest = Util.longestLines(hull, 0.8);
            begin = component.strokes.get(0).vertices[0];
            end = component.farthestPoint(begin);
            if (longest.size()==2) {
                Line l1 = longest.get(0);
                Line l2 = longest.get(1);
                lines = new ArrayList<Line>();
                lines.add(l1);
                lines.add(l2);
                // let's flip around l2 if necessary
                if (l1.getP1().distance(l2.getP1()) > l1.getP1().distance(l2.getP2())) {
                    Line l3 = new Line(l2.x2, l2.y2, l2.x1, l2.y1);
                    l2 = l3;
                }
                begin = (Point) l1.getP1();
                end = (Point) l1.getP2();
                type = "Hash";
                // Same factor-of-two test as the wedge branch. A wider P1 gap means WedgedHashEnd,
                // a wider P2 gap means WedgedHashBegin, otherwise Hash.
                if (l1.getP1().distance(l2.getP1()) > 2* l1.getP2().distance(l2.getP2())) {
                    type = "WedgedHashEnd";
                } else if (2*l1.getP1().distance(l2.getP1()) < l1.getP2().distance(l2.getP2())) {
                    type = "WedgedHashBegin";
                }
            }
        // for generic bonds, let's use the longer of the edges
        } else if (label.equals("bond") && component.strokes.size()>1) {
            // assume only two strokes
            StrokeData sd1 = component.strokes.get(0);
            StrokeData sd2 = component.strokes.get(1);
            // Only the first two strokes are compared. On equal lengths the second stroke supplies
            // the endpoints.
            if (sd1.getStrokeLength() > sd2.getStrokeLength()) {
                begin = new Point(sd1.vertices[0]);
                end = new Point(sd1.vertices[sd1.vertices.length - 1]);
            } else {
                begin = new Point(sd2.vertices[0]);
                end = new Point(sd2.vertices[sd2.vertices.length - 1]);
            }            
        // otherwise, just take the begin and end of the component
        } else {
            // Takes the first and last vertex of the first stroke, so the component needs at least
            // one stroke.
            StrokeData sd1 = component.strokes.get(0);
            begin = new Point(sd1.vertices[0]);
            end = new Point(sd1.vertices[sd1.vertices.length - 1]);
        }
    }

    /**
     * 0 selects begin, and any other value selects end.
     */
    public Point getPoint(int p) {
        if (p == 0) {
            return begin;
        } else {
            return end;
        }
    }
    
    public boolean isEdge() {
        // Prefix match, so any label beginning with bond, wedge or hash counts as an edge.
        if (label.startsWith("bond") || label.startsWith("wedge") || label.startsWith("hash")) {
            return true;
        } else {
            return false;
        }
    }
    

    public String name() {
        return "s"+id;
    }
}
