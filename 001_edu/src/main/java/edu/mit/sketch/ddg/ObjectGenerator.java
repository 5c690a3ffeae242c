package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Line;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds a cleaned-up drawn object from an object description by copying its geometry and
 * straightening it against the description's constraints.
 */
public class ObjectGenerator extends Thread {

    /**************************************************************************/
    /* CONSTRUCTOR                                                            */
    /**************************************************************************/

    public ObjectGenerator (DomainDescription domainDescription, ObjectDescription description) {
        m_domainDescription = domainDescription;
        m_description = description;
    }

    /**************************************************************************/
    /* HELPER FUNCTION THAT CREATES COPIES                                    */
    /**************************************************************************/

    private HashMap objectCopy (DrawnObject object)
            throws FailureException {
        // Keys are the description's primitives and values are the fresh copies, so later
        // straightening edits the copies and leaves the description's geometry alone.
        HashMap primToGeomParts = new HashMap();
        // For each primitive in the description:
        //  +  Create copy of the corresponding geometric object
        //  +  Add this object to the list of geometric parts of the model object
        //  +  Update the mapping from primitive to geometric part
        Iterator keys = m_description.primToGeomParts().keySet().iterator();
        while (keys.hasNext()) {
            Primitive primitive = (Primitive) keys.next();
            // The generated object shares the description's primitive instances; only the
            // geometric parts are copied.
            object.primitives().addElement(primitive);
            GeometricObject o =
                (GeometricObject) m_description.primToGeomParts().get(primitive);
            if (o instanceof Line) {
                Line l = new Line((Line) o);
                object.geometricParts().addElement(l);
                primToGeomParts.put(primitive,l);
            }
            else if (o instanceof Ellipse) {
                Ellipse e = new Ellipse((Ellipse) o);
                object.geometricParts().addElement(e);
                primToGeomParts.put(primitive,e);
            }
            else { throw new FailureException ("Primitive type not supported"); }
        }
        return primToGeomParts;
    }
    
    // Generate an object mainly based on the tension lines
    public DrawnObject generateFromTensionLines ()
        throws FailureException {
        DrawnObject generatedObject = new DrawnObject(
            new GeometricObjectList(), new PrimitiveList());
        // Tension lines are straightened on the copies, not on the original strokes.
        HashMap primToGeomParts = objectCopy(generatedObject);
        // Straighten out tension lines
        Iterator tensionLines = m_description.tensionLines().iterator();
        while (tensionLines.hasNext())
            ((TensionLine) tensionLines.next()).straightenPoints(primToGeomParts);
        return generatedObject;
    }
    
    
    // Copy the object from the description and straighten
    // the strokes according to the constraints
    public DrawnObject generateStraightenedOriginal ()
    throws FailureException {
        DrawnObject generatedObject = new DrawnObject(
            new GeometricObjectList(), new PrimitiveList());
        HashMap primToGeomParts = objectCopy(generatedObject);
        // Uses every constraint in the description and every primitive, including those a tension
        // line would otherwise handle.
        straightenOriginal(m_description.primitives(), primToGeomParts, 
                m_description.allConstraints());
        return generatedObject;
    }

    
    /**
     * Straightens the strokes without using the generated description.
     * @param strokes
     */
    public void straightenStrokes(Vector strokes) {
        // populate the primToGeomParts mapping
        HashMap primToGeomParts = new HashMap();
        // Primitives get consecutive indices across all strokes, so an index is unique within this
        // call.
        PrimitiveList primitives = new PrimitiveList();
        int index = 0;
        for (Iterator it = strokes.iterator(); it.hasNext();) {
            StrokeInput stroke = (StrokeInput) it.next();
            for (Iterator gp = stroke.geomParts().iterator(); gp.hasNext();) {
                GeometricObject o = (GeometricObject) gp.next();
                // Here the map holds the strokes' own geometric parts, so straightening changes
                // the input strokes in place.
                Primitive p = Primitive.convertFrom(o, index);
                primToGeomParts.put(p, o);
                primitives.addElement(p);
                index++;
            }
        }
        
        // populate a constraints list (straightenOriginal requires one)
        ConstraintList constraints = new ConstraintList();
        
        ConnectsConstraint connects = new ConnectsConstraint();
        connects.initialize(primToGeomParts);
        // An empty graph is left out of the list, so getConstraint later finds no entry for that
        // kind.
        if (!connects.constraintGraph().isEmpty()) {
            constraints.addElement(connects);
            // Pruning runs after the add, so a graph whose edges are all below 0.5 still stays in
            // the list.
            connects.removeLowConfidence(0.5);
        }
        
        MeetsConstraint meets = new MeetsConstraint();
        meets.addConstraints(primToGeomParts);
        if (!meets.constraintGraph().isEmpty()) {
            constraints.addElement(meets);
            meets.removeLowConfidence(0.5);
        }
        
        // Indices 0 to 2 of AspectRatioConstraint are built here; only index 0 is named elsewhere
        // in this code.
        for (int i = 0; i < 3; i++) {
            AspectRatioConstraint c = new AspectRatioConstraint(i);
            c.addConstraints(primToGeomParts);
            if (!c.constraintGraph().isEmpty()) {
                constraints.addElement(c);
                c.removeLowConfidence(0.5);
            }
        }
        
        // note: i takes on the value of the constants
        // OrientationConstraint.HORIZONTAL, VERTICAL, POSITIVE_SLOPE, etc.
        for (int i = 0; i < 4; i++) {
            OrientationConstraint c = new OrientationConstraint(i);
            c.addConstraints(primToGeomParts);
            if (!c.constraintGraph().isEmpty()) {
                constraints.addElement(c);
                c.removeLowConfidence(0.5);
            }
        }
        
        // The constraints are built only from the strokes, so results depend on the 0.5 cutoffs
        // above.
        straightenOriginal(primitives, primToGeomParts, constraints);
    }

    // Main function that straightens original lines, ellipses, and circles
    private void straightenOriginal (PrimitiveList primitiveList,
                                     HashMap primToGeomParts,
                                     ConstraintList objectConstraints) {
        // Set of lines
        PrimitiveList linePrimitives = new PrimitiveList();

        // Straighten out remaining nodes
        for (int i = 0; i < primitiveList.size(); i++) {
            // Type 3 is handled as an ellipse and type 2 as a line; any other type throws.
            Primitive primitive = (Primitive) primitiveList.elementAt(i);
            // Ellipses
            if (primitive.type() == Primitive.ELLIPSE) {
                Ellipse ellipse = (Ellipse) primToGeomParts.get(primitive);
                // Make it a circle
                if (objectConstraints
                        .constraintHolds("non-elongated", primitive, primitive)) {
                    // Radius is the mean of the two semi-axes: width 10 and height 6 give radius 4
                    // and a box of 8 by 8 around the same center.
                    double radius = (ellipse.width + ellipse.height) / 4.0;
                    double centerX = ellipse.x + ellipse.width / 2.0;
                    double centerY = ellipse.y + ellipse.height / 2.0;
                    ellipse.x = centerX - radius;
                    ellipse.y = centerY - radius;
                    ellipse.width = 2 * radius;
                    ellipse.height = 2 * radius;
                }
            }
            else if (primitive.type() == Primitive.LINE) {
                Line line = (Line) primToGeomParts.get(primitive);
                linePrimitives.addElement(primitive);
                // Orientation
                // Straighten the line according to impose constraints
                if (objectConstraints
                        .constraintHolds("vertical", primitive, primitive)) {
                    // Moves both ends to their mean x, so the line becomes vertical around its
                    // midpoint and keeps its y extent.
                    double midX = (line.x1 + line.x2) / 2.0;
                    line.x1 = midX;
                    line.x2 = midX;
                }
                // A line that holds both vertical and horizontal collapses to the point at its
                // midpoint.
                if (objectConstraints
                        .constraintHolds("horizontal", primitive, primitive)) {
                    double midY = (line.y1 + line.y2) / 2.0;
                    line.y1 = midY;
                    line.y2 = midY;
                }
            } else // Unknown geometric object!
                throw new FailureException ("Unsupported primitive type: "
                                            + primitive);
        }

        // First process the line primitives individually
        // Part 1 gathers the connects constraint graphs
        ConnectsConstraint connects;
        // A ClassCastException falls back to an empty constraint, so the graphs below are empty
        // rather than the code failing.
        try {
            connects = (ConnectsConstraint) objectConstraints.getConstraint("connects");
        } catch (ClassCastException exception) {
            connects = new ConnectsConstraint();
        }
        // The four graphs tell which endpoint of each line joins which: P1 to P1, P1 to P2, P2 to
        // P1, P2 to P2.
        ConstraintGraph p1p1 = connects.graphConnectsP1P1();
        ConstraintGraph p1p2 = connects.graphConnectsP1P2();
        ConstraintGraph p2p1 = connects.graphConnectsP2P1();
        ConstraintGraph p2p2 = connects.graphConnectsP2P2();
        
//      Part 1 gathers the meets constraint graphs
        MeetsConstraint meets;
        try {
            meets = (MeetsConstraint) objectConstraints.getConstraint("meets");
        } catch (ClassCastException exception) {
            meets = new MeetsConstraint();
        }
        
        // When two lines overlap they must have the same slope
        for (int i = 0; i < linePrimitives.size(); i++) {
            // Each unordered pair is visited once, with i as the earlier line, so only l2 is moved
            // to l1's axis.
            for (int j = i; j < linePrimitives.size(); j++) {
                if (i != j) {
                    Primitive p1 = (Primitive) linePrimitives.elementAt(i);
                    Primitive p2 = (Primitive) linePrimitives.elementAt(j);
                    Line l1 = (Line) primToGeomParts.get(p1);
                    Line l2 = (Line) primToGeomParts.get(p2);
                    // Edges are looked up only in the p1-to-p2 direction here, unlike the merge
                    // loop below, which tries both orders.
                    if (Util.onSameAxis(l1, l2)
                        && (p1p1.containsEdge(p1,p2)
                            || p1p2.containsEdge(p1,p2)
                            || p2p1.containsEdge(p1,p2)
                            || p2p2.containsEdge(p1,p2))) {
                        // Copies l1's x to both ends of l2 so the two overlapping vertical lines
                        // become collinear.
                        if (Util.isVertical(l1)) {
                            l2.x1 = l1.x1;
                            l2.x2 = l1.x1;
                        }
                        if (Util.isHorizontal(l1)) {
                            l2.y1 = l1.y1;
                            l2.y2 = l1.y1;
                        }
                    }
                }
            }
        }
        // Then process remaining primitives and merge them together
        for (int i = 0; i < linePrimitives.size(); i++) {
            // Both orders of each pair are visited, so a joint can be moved twice, and the result
            // depends on list order.
            for (int j = 0; j < linePrimitives.size(); j++) {
                if (i != j) {
                    Primitive p1 = (Primitive) linePrimitives.elementAt(i);
                    Primitive p2 = (Primitive) linePrimitives.elementAt(j);
                    Line l1 = (Line) primToGeomParts.get(p1);
                    Line l2 = (Line) primToGeomParts.get(p2);
                    // Only the first matching graph applies; a pair with edges in several graphs
                    // uses the P1-P1 one first.
                    if (p1p1.containsEdge(p1,p2)) {
                        // Re-adjust x1, +y1 of l1 according to l2, based on
                        // orientation
                        double x = Util.isVertical(l1) ? l1.x1 : l2.x1;
                        double y = Util.isHorizontal(l1) ? l1.y1 : l2.y1;
                        l1.x1 = x;
                        l2.x1 = x;
                        l1.y1 = y;
                        l2.y1 = y;
                    } else if (p1p2.containsEdge(p1,p2)) {
                        // Re-adjust x1, +y1 of l1 according to l2, based on
                        // orientation
                        double x = Util.isVertical(l1) ? l1.x1 : l2.x2;
                        double y = Util.isHorizontal(l1) ? l1.y1 : l2.y2;
                        l1.x1 = x;
                        l2.x2 = x;
                        l1.y1 = y;
                        l2.y2 = y;
                    } else if (p2p1.containsEdge(p1,p2)) {
                        // Re-adjust x2, +y2 of l1 according to l2, based on
                        // orientation
                        double x = Util.isVertical(l1) ? l1.x2 : l2.x1;
                        double y = Util.isHorizontal(l1) ? l1.y2 : l2.y1;
                        l1.x2 = x;
                        l2.x1 = x;
                        l1.y2 = y;
                        l2.y1 = y;
                    } else if (p2p2.containsEdge(p1,p2)) {
                        // Re-adjust x2, +y2 of l1 according to l2, based on
                        // orientation
                        double x = Util.isVertical(l1) ? l1.x2 : l2.x2;
                        double y = Util.isHorizontal(l1) ? l1.y2 : l2.y2;
                        l1.x2 = x;
                        l2.x2 = x;
                        l1.y2 = y;
                        l2.y2 = y;
                    }
                    
                    // Index 0 in the meets graph is handled as l1's first end meeting l2, and
                    // index 1 as its second end.
                    if (meets.containsEdge(p1, p2, 0)) {
                    	// L1.P1 meets L2. Adjust l1.p1 so that it is between l2.p1 and l2.p2
                    	double d1 = l1.getP1().distance(l2.getP1());
                    	double d2 = l1.getP1().distance(l2.getP2());
                    	// Puts the end on l2 at the fraction d1/(d1+d2): distances 3 and 1 give
                    	// 0.75 of the way from l2.p1 to l2.p2.
                    	l1.x1 = l2.x1 + (l2.x2 - l2.x1) * d1 / (d1+d2);
                    	l1.y1 = l2.y1 + (l2.y2 - l2.y1) * d1 / (d1+d2);
                    	
                    } else if (meets.containsEdge(p1, p2, 1)) {
                    	double d1 = l1.getP2().distance(l2.getP1());
                    	double d2 = l1.getP2().distance(l2.getP2());
                    	l1.x2 = l2.x1 + (l2.x2 - l2.x1) * d1 / (d1+d2);
                    	l1.y2 = l2.y1 + (l2.y2 - l2.y1) * d1 / (d1+d2);                    	
                    }
                    
                }
            }
        }
    }

    /**************************************************************************/
    /* ATTEMPT TO GENERATE A STRAIGHTENED OBJECT                              */
    /*  1. Apply transformations from tension lines to remove some jaggies    */
    /*  2. Straighten unaltered original lines, ellipses and circles          */
    /**************************************************************************/

    // Generate an object loosely based on the original one
    public DrawnObject generate () {
        // Get references to tensionLines and constraints
        TensionLineList tensionLines = m_description.tensionLines();
        // Unlike generateStraightenedOriginal, primitives already covered by a tension line are
        // kept out of the later straightening.
        ConstraintList constraints = m_description.allConstraints();
        // Create a drawn object which corresponds to description
        DrawnObject generatedObject = new DrawnObject(
            new GeometricObjectList(), new PrimitiveList());
        HashMap primToGeomParts = objectCopy(generatedObject);
        // Straighten tension line points
        Iterator lines = tensionLines.iterator();
        while (lines.hasNext()) {
            ((TensionLine) lines.next()).straightenPoints(primToGeomParts);
        }
        // Create list of primitives associated with the tension lines
        PrimitiveList processed = new PrimitiveList();
        // Collects each primitive touched by any tension point once, so the removeAll below drops
        // it.
        lines = tensionLines.iterator();
        while (lines.hasNext()) {
            TensionLine line = (TensionLine) lines.next();
            Iterator points = line.points().iterator();
            while (points.hasNext()) {
                TensionPoint point = (TensionPoint) points.next();
                Primitive p = point.primitive();
                if (!processed.contains(p)) { processed.addElement(p); }
            }
        }
        // Compute list of remaining primitives
        PrimitiveList primitiveList =
            new PrimitiveList(m_description.primitives());
        // The copy leaves the description's own primitive list unchanged.
        primitiveList.removeAll(processed);
        // Straighten original primitives
        straightenOriginal(primitiveList, primToGeomParts, constraints);
        
        return generatedObject;
    }


    // Constants for attempts to generate a satisfactory object
    private static final int MAX_ATTEMPTS = 3;
    /**
     * Constants for repeated attempts; this file itself does not read them.
     */
    private static final double ATTEMPT_INCREMENT = 1.0/3.0;
    private static final boolean TRANSFORM_FIRST = true;

    /**************************************************************************/
    /* INSTANCE VARIABLE                                                      */
    /**************************************************************************/

    private DomainDescription m_domainDescription;
    private ObjectDescription m_description;
    private DomainDescriptionGenerator m_domainDescriptionGenerator;
    private DrawnObjectList m_currentObjects;

}
