package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.BBGeometricPrimitive;
import edu.mit.sketch.system.BBSketchItem;
import edu.mit.sketch.toolkit.StrokeData;

import java.util.List;

/**
 * Each Sketch agent will be making calls to a PrimitiveGenerator to convert stroke data into a
 * Bayesian Fragment.
 */
public interface PrimitiveGenerator {
    /**
     * Get the keyword representing the primitive (ie. 'Line')
     */
    public String getType();

    /**
     * Get the list of keywords for each component of the current primitive.
     * @param primitive the current primitive
     * @return the list of component nodes
     */
    public List getComponentNames(BBSketchItem primitive);

    /**
     * Get the CPDs for each component node, given the parent nodes
     * @param primitive the current primitive
     * @return the list of CPDs
     */
    public List getComponentCPDs(BBSketchItem primitive);

    /**
     * Get the keywords representing the strength of Parent-Child validity.
     * @param primitive the current primitive
     * @return the keywords through a linked list.
     */
    public List getPossibleValues(BBSketchItem primitive);

    /**
     * Get the evidence for all of the component nodes, given the parent sensors.
     * @param primitive a BBGeometricPrimitive, can be null
     * @param stroke stroke data describing the evidence for the primitive
     * @return a list of integers representing discretized values for each component node.
     */
    public List getComponentValues(BBGeometricPrimitive primitive, StrokeData stroke);
}
