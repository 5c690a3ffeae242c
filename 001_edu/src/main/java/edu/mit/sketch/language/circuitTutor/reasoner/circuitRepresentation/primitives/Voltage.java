/*
 * Defines a two-terminal voltage source with a single model holding a voltage parameter. kvl ties
 * that parameter to the port potential difference, and kcl makes the two terminal currents equal
 * and opposite. No relation here fixes the value of the voltage or the size of the current.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.AnyModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModelRelation;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.SchemeExpr;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;

public class Voltage extends DefaultCircuitComponent {

	/**
	 * The factory reaches this constructor reflectively when asked for "Voltage"; the component
	 * gets an empty name.
	 */
	protected Voltage () {
		this ("");
	}
	
	protected Voltage (String name) {
		setType ("voltage-source");
		setName (name);
		
		addTerminal ("port1");
		addTerminal ("port2");
		
		initModels();
		setRelations (new ArrayList());
	}
	
	private void initModels () {
		CircuitModel amodel = new AnyModel (this);
		
		amodel.addParameter("voltage", "volt");
		
		CircuitModelRelation kvl = 
			new CircuitModelRelation("kvl", SchemeExpr.parseString(
					"(= (>> voltage) (- (>> potential port1) (>> potential port2)))"));
		// With a current of 0.01 amperes into port1, kcl gives -0.01 into port2; this component
		// itself places no other constraint on the current.
		CircuitModelRelation kcl = 
			new CircuitModelRelation("kcl", SchemeExpr.parseString(
					"(= (>> current port2) (- (>> current port1)))"));
		amodel.addRelation(kvl);
		amodel.addRelation(kcl);
		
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
