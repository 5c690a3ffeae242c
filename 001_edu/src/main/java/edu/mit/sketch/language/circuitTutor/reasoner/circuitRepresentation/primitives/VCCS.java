/*
 * Defines a four-terminal voltage-controlled current source. The voltage between sense+ and sense-
 * sets the current through t+ and t-, scaled by the transconductance parameter, while the sense
 * terminals carry no current.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.AnyModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitComponent;

public class VCCS extends DefaultCircuitComponent implements CircuitComponent {

	public VCCS () {
		this ("");
	}
	
	public VCCS (String name) {
		setType("VCCS");
		setName(name);
		
		// NPNBJT wires these four terminal names by string, so they must stay in step with its
		// connect calls.
		addTerminal("sense+");
		addTerminal("sense-");
		addTerminal("t+");
		addTerminal("t-");
		
		addParameter("transconductance");
		
		initModels();
	}
	
	private void initModels () {
		CircuitModel amodel = new AnyModel (this);
		
		amodel.addParameter("vsense", "volt");
		amodel.addParameter("vout", "volt");
		
		amodel.addRelation("kvl-sense", 
				"(= (>> vsense) (- (>> potential sense+) (>> potential sense-)))");
		amodel.addRelation("kcl-sense+", 
				"(= (& 0 ampere) (>> current sense+))");
		amodel.addRelation("kcl-sense-", 
				"(= (& 0 ampere) (>> current sense-))");
		amodel.addRelation("kvl-out", 
				"(= (>> vout) (- (>> potential t+) (>> potential t-)))");
		amodel.addRelation("kcl-out", 
				"(= (>> current t-) (- (>> current t+)))");
		// The output current into t+ is transconductance times vsense: 0.04 and 0.01 volt give
		// 0.0004 amperes, and kcl-out makes t- carry -0.0004.
		amodel.addRelation("control", 
				"(= (>> current t+) (* (>> transconductance) (>> vsense)))");
		
		addModel(amodel);
	}
	
}
