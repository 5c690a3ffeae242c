/*
 * Defines a two-terminal inductor with an inductance parameter and the same four named models as
 * the capacitor, but with the open and short roles swapped. Here the incremental model carries
 * zero current while the bias model forces zero voltage. The impedance and total models reuse the
 * incremental model's kvl and kcl relations by name, so inc must be filled in before them.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModelRelation;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.SchemeExpr;
import edu.mit.sketch.language.shapes.DrawnShape;

public class Inductor extends DefaultCircuitComponent {

	protected Inductor () {
		this ("");
	}
	
	protected Inductor (String name) {
		setType("inductor");
		setName(name);
		addTerminal("port1");
		addTerminal("port2");
		
		addParameter("inductance", "henry");
		
		initModels();
	}
	
	private void initModels () {
		CircuitModel bias = new DefaultCircuitModel("bias", this);
		CircuitModel inc = new DefaultCircuitModel("incremental", this);
		CircuitModel imp = new DefaultCircuitModel("impedance", this);
		CircuitModel tot = new DefaultCircuitModel("total", this);
		
		inc.addParameter("voltage", "volt");
		
		CircuitModelRelation rel = 
			new CircuitModelRelation("kvl", SchemeExpr.parseString(
					"(= (>> voltage) (- (>> potential port1) (>> potential port2)))"));
		CircuitModelRelation kcl = 
			new CircuitModelRelation("kcl", SchemeExpr.parseString(
					"(= (>> current port2) (- (>> current port1)))"));
		inc.addRelation(rel);
		inc.addRelation(kcl);
		// This makes the incremental model an open circuit: zero current into port1, and by kcl
		// also into port2.
		inc.addRelation("opened","(= (>> current port1) (& 0 ampere))");
		
		bias.addParameter("voltage","volt");
		// Bias uses equal port potentials plus zero voltage, a short, rather than the shared kvl
		// relation object.
		bias.addRelation("kvl", 
				"(= (>> potential port1) (>> potential port2))");
		bias.addRelation("kcl", 
				"(= (>> current port2) (- (>> current port1)))");
		bias.addRelation("shorted", 
				"(= (>> voltage) (& 0 volt))");
		
		imp.addParameter("voltage","volt");
		imp.addRelation(inc.getRelation("kvl"));
		imp.addRelation(inc.getRelation("kcl"));
		// Current equals voltage divided by inductance times s; with 0.5 henry and voltage 1,
		// current is 1/(0.5 s), which is 2/s.
		imp.addRelation("s-plane", 
				"(= (>> current port1) (/ (>> voltage) (* (>> inductance) *s*)))" );
		
		tot.addParameter("voltage","volt");
		tot.addRelation(inc.getRelation("kvl"));
		tot.addRelation(inc.getRelation("kcl"));
		tot.addRelation("inductor", 
				"(= (>> voltage) (* (>> inductance) (derivative (>> current port1))))");
		
		addModel(bias);
		addModel(inc);
		addModel(imp);
		addModel(tot);
	}
	
	/**
	 * Associate a drawn shape with this component.
	 * @param ds
	 */
	public void setDrawnShape (DrawnShape ds) {
		super.setDrawnShape(ds);
	}

}
