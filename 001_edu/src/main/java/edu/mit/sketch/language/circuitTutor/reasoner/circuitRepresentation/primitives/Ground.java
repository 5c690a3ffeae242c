/*
 * Defines a single-terminal ground component whose only model pins the potential at port1 to zero.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.AnyModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitComponent;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;

public class Ground extends DefaultCircuitComponent {

	protected Ground () {
		this ("");
	}
	
	protected Ground (String name) {
		setType ("ground");
		setName (name);
		
		// With only one terminal there is no port voltage or current balance to state, so no kvl
		// or kcl relation is added.
		addTerminal ("port1");
		
		initModels();
		setRelations(new ArrayList());
	}
	
	private void initModels () {
		CircuitModel amodel = new AnyModel (this);
		// The zero here is a bare number, unlike the unit-tagged quantities such as (& 0 volt)
		// used by the other components.
		amodel.addRelation("gnd-potential", "(= (>> potential port1) 0)");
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
