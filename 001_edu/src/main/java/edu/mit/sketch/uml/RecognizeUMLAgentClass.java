package edu.mit.sketch.uml;

import java.util.List;
import java.util.Vector;

public class RecognizeUMLAgentClass {
    /**
     * Reports an agent for each pair where the first object lies strictly inside the second on
     * every side.
     */
    public static void recognize(ShapeCollection unrecognized, SolutionDistinguisher sd, boolean draw_orig) {
        /* First get all UMLObjects and iterate over them to see which ones contain others */
        List<Shape> umlGeneralClassGroup1 = unrecognized.getShapesOfType("UMLObject");
        List<Shape> umlGeneralClassGroup2 = unrecognized.getShapesOfType("UMLObject");
        // Both lists come from the same query, so every ordered pair is checked; the containment
        // test lets only the inner-outer order through.
        for (int i = umlGeneralClassGroup1.size() - 1; i >= 0; i--) {
            UMLObject o1 = (UMLObject) umlGeneralClassGroup1.get(i);
            for (int j = umlGeneralClassGroup2.size() - 1; j >= 0; j--) {
                UMLObject o2 = (UMLObject) umlGeneralClassGroup2.get(j);
                if (o1 == o2 || o1.getX() >= o2.getX() || o1.getY() >= o2.getY()
                    || o1.getX() + o1.getWidth() <= o2.getX() + o2.getWidth()
                    || o1.getY() + o1.getHeight() <= o2.getY() + o2.getHeight())
                    continue;
                /* Copy startGestures from o1,o2 */
                List<Shape> startGestures = new Vector<Shape>();
                startGestures.add(o1);
                startGestures.add(o2);
                /* Find which object was drawn first.. This determines the properties and methods of the agent */
                UMLObject agent;
                // The earlier drawn object is cloned, so its properties and methods become the
                // agent's, and the other object's strokes are added to it.
                if (o1.getTime() < o2.getTime()) {
                    agent = (UMLObject) o1.clone();
                    /* Copy strokes from the other object */
                    for (int q = 0; q < o2.numStrokes(); q++) {
                        agent.addStroke(o2.getStroke(q));
                    }
                } else {
                    agent = (UMLObject) o2.clone();
                    /* Copy strokes from the other object */
                    for (int q = 0; q < o1.numStrokes(); q++) {
                        agent.addStroke(o1.getStroke(q));
                    }
                }
                agent.setAgent(true);
                // Both objects are start gestures, so selecting this solution consumes both.
                sd.addSolution(agent, startGestures, 1.0);
            }
        }
    }
}
