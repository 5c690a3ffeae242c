/*
 * Defines a two-terminal current source with a single model holding current and voltage parameters
 * and three relations. The voltage across the ports follows from the terminal potentials, and the
 * two terminal currents are equal and opposite. The source's own current parameter is bound to the
 * current into port2.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.AnyModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModelRelation;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.SchemeExpr;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;

public class Current extends DefaultCircuitComponent {
	
	protected Current () {
		this ("");
	}
	
	protected Current (String name) {
		setType ("current-source");
		setName (name);
		
		addTerminal ("port1");
		addTerminal ("port2");
		
		initModels();
		setRelations(new ArrayList());
	}
	
	private void initModels () {
		CircuitModel amodel = new AnyModel (this);
		
		amodel.addParameter("current", "ampere");
		amodel.addParameter("voltage", "volt");
		
		// Voltage is port1 potential minus port2 potential, the same convention used by the
		// voltage source and the resistor.
		CircuitModelRelation kvl = 
			new CircuitModelRelation("kvl", SchemeExpr.parseString(
					"(= (>> voltage) (- (>> potential port1) (>> potential port2)))"));
		CircuitModelRelation kcl = 
			new CircuitModelRelation("kcl", SchemeExpr.parseString(
					"(= (>> current port2) (- (>> current port1)))"));
		// This binds the parameter to port2's current, not port1's: with current 0.001 amperes,
		// port2 gets 0.001 and, through kcl, port1 gets -0.001.
		CircuitModelRelation currSrc = 
			new CircuitModelRelation("current-source", SchemeExpr.parseString(
					"(= (>> current) (>> current port2))"));
		amodel.addRelation(kvl);
		amodel.addRelation(kcl);
		amodel.addRelation(currSrc);
		
		addModel(amodel);
	}

	
	/**
	 * Associate a drawn shape with this component.
	 * @param ds
	 */
	public void setDrawnShape (DrawnShape ds) {
		super.setDrawnShape(ds);
	}

}
