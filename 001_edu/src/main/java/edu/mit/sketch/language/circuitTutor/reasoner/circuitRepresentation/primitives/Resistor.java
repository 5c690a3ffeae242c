/*
 * Defines a two-terminal resistor with a resistance parameter and a single model. Its three
 * relations define the port voltage, make the two terminal currents equal and opposite, and apply
 * Ohm's law.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.AnyModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModelRelation;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitComponent;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;

public class Resistor extends DefaultCircuitComponent {

	/**
	 * The factory reaches this constructor reflectively, and the component gets an empty name;
	 * NPNBJT instead uses the named constructor to build its rpi subpart.
	 */
	protected Resistor () {
		this ("");
	}
	
	protected Resistor (String name) {
		setType("resistor");
		setName(name);
		addTerminal("port1");
		addTerminal("port2");
		
		addParameter("resistance", "ohm");
		
		initModels();
		setRelations(new ArrayList());
	}
	
	private void initModels () {
		CircuitModel amodel = new AnyModel (this);
		
		amodel.addParameter("voltage", "volt");
		
		CircuitModelRelation rel = 
			new CircuitModelRelation("kvl", 
					"(= (>> voltage) (- (>> potential port1) (>> potential port2)))");
		CircuitModelRelation kcl = 
			new CircuitModelRelation("kcl", 
					"(= (>> current port2) (- (>> current port1)))");
		// Ohm's law uses the current into port1 as the resistor current. For example, 1000 ohms
		// and 0.002 amperes into port1 give voltage 2, and kcl makes port2's current -0.002.
		CircuitModelRelation ohm = 
			new CircuitModelRelation("ohm", 
					"(= (>> voltage) (* (>> resistance) (>> current port1)))");
		amodel.addRelation(rel);
		amodel.addRelation(kcl);
		amodel.addRelation(ohm);
		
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
