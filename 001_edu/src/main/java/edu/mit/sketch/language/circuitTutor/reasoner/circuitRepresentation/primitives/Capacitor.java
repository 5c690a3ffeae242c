/*
 * Defines a two-terminal capacitor. The constructor registers its terminals and its capacitance
 * parameter, then builds four named models: bias, incremental, impedance and total. Each model is
 * a set of Scheme-expression relations over terminal potentials, terminal currents and a per-model
 * voltage parameter. The impedance model shares the kvl and kcl relation objects created for bias,
 * and the total model fetches them from bias by name, so bias must be populated before either.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModelRelation;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.SchemeExpr;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;

public class Capacitor extends DefaultCircuitComponent {

	/**
	 * The factory reaches this constructor through its reflective no-argument instantiation when
	 * asked for "Capacitor"; the component gets an empty name.
	 */
	protected Capacitor () {
		this ("");
	}
	
	protected Capacitor (String name) {
		setType("capacitor");
		setName(name);
		// The names port1 and port2 are referenced inside every relation string below, so renaming
		// a terminal here means editing those expressions too.
		addTerminal("port1");
		addTerminal("port2");
		
		addParameter("capacitance", "farad");
		
		initModels();
		setRelations(new ArrayList());
	}
	
	private void initModels () {
		CircuitModel bias = new DefaultCircuitModel("bias", this);
		CircuitModel inc = new DefaultCircuitModel("incremental", this);
		CircuitModel imp = new DefaultCircuitModel("impedance", this);
		CircuitModel tot = new DefaultCircuitModel("total", this);
		
		bias.addParameter("voltage", "volt");
		
		CircuitModelRelation rel = 
			new CircuitModelRelation("kvl", SchemeExpr.parseString(
					"(= (>> voltage) (- (>> potential port1) (>> potential port2)))"));
		CircuitModelRelation kcl = 
			new CircuitModelRelation("kcl", SchemeExpr.parseString(
					"(= (>> current port2) (- (>> current port1)))"));
		bias.addRelation(rel);
		bias.addRelation(kcl);
		// In the bias model no current flows: current into port1 is fixed at zero amperes, and kcl
		// then makes port2's current zero as well.
		bias.addRelation("opened","(= (>> current port1) (& 0 ampere))");
		
		inc.addParameter("voltage","volt");
		// The incremental model instead forces equal potentials at both ports and zero voltage,
		// which is a short rather than an open.
		inc.addRelation("kvl", 
				"(= (>> potential port1) (>> potential port2))");
		inc.addRelation("kcl", 
				"(= (>> current port2) (- (>> current port1)))");
		inc.addRelation("shorted", 
				"(= (>> voltage) (& 0 volt))");
		
		imp.addParameter("voltage","volt");
		imp.addRelation(rel);
		imp.addRelation(kcl);
		// Current equals capacitance times s times voltage; for example 1e-6 farad and voltage 2
		// give a current of 2e-6 times s.
		imp.addRelation("s-plane", 
				"(= (>> current port1) (* (* (>> capacitance) *s*) (>> voltage)))" );
		
		tot.addParameter("voltage","volt");
		// These are looked up by name, so they resolve only because bias was filled in above.
		tot.addRelation(bias.getRelation("kvl"));
		tot.addRelation(bias.getRelation("kcl"));
		tot.addRelation("capacitor", 
				"(= (>> current port1) (* (>> capacitance) (derivative (>> voltage))))");
		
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
