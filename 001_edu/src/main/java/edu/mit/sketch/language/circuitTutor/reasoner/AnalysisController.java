package edu.mit.sketch.language.circuitTutor.reasoner;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.Relation;

import java.util.List;

/**
 * The AnalysisController interface contains the methods required by any controller of
 * qualitative reasoning.
 */
public interface AnalysisController
{

    /**
     * Startup the analysis
     */
    public void run() ;

    /**
     * Reset the controller.
     */
    public void reset() ;

    /**
     * Return the mode of the analysis.
     */
    public String getMode() ;

    /**
     * Set the mode of the analysis.
     */
    public void setMode(String newMode) ;

    /**
     * @return true if the input from the user is in the correct form.
     */
    public boolean checkInput() ;

    /**
     * If the input is incorrect, return an string that explains this.
     */
    public String explainBadInput() ;

    /**
     * Return the CircuitComponent from the model that is being analysed.
     */
    public CircuitComponent getCircuit() ;

    /**
     * Set the visibility of relations.
     */
    public void setVisibleRelations(List<Relation> rels) ;

    /**
     * Return the display controller that is being used.
     */
    public InferenceDisplayController getDisplayController() ;

    /**
     * Set the display controller for this object.
     */
    public void setDisplayController(InferenceDisplayController ctl) ;

    /**
     * Return a copy of the collection of shapes used by this controller.
     */
    public ShapeCollection getShapes() ;

    /**
     * Set the collection of shapes to be used by this controller.
     */
    public void setShapes(ShapeCollection shapes) ;

    /**
     * Return the lists of component definitions for the analysis.
     */
    public List<CircuitComponent> getComponentDefs() ;
}
