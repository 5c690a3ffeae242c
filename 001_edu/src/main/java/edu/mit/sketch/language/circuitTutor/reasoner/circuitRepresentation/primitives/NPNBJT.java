/*
 * Defines an NPN bipolar transistor with collector, base and emitter ports. Its bias model relates
 * the collector-emitter and base-emitter voltages to the port potentials and adds typical
 * parameter values. It also holds three assumption sets, each with one default active choice. Its
 * incremental model is a small subcircuit of a resistor and a voltage-controlled current source
 * wired to the ports. Once both models exist, the constructor links them with an intermodel
 * relation that sets the source's transconductance from the bias collector current.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitAssumptionSet;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.IntermodelRelation;
import edu.mit.sketch.language.shapes.DrawnShape;

public class NPNBJT
	extends DefaultCircuitComponent {
	
	protected NPNBJT () {
		this ("");
	}
	
	protected NPNBJT (String name) {
		setType("npn-bjt");
		setName(name);
		addTerminal("port1");	// collector
		addTerminal("port2");	// base
		addTerminal("port3");	// emitter
		
		addParameter("beta");
		addParameter("IO", "A");
		
		initModels();
		// This must run after initModels, because getModel("bias") and getModel("incremental")
		// only find models registered there.
		IntermodelRelation gmeas = new IntermodelRelation("gm=q/kT*IC", 
				"(= (:> (transconductance source) incremental) (* (:> (current port1) bias) q/kT))" );
		gmeas.setParent(this);
		gmeas.addModel(getModel("bias"));
		gmeas.addModel(getModel("incremental"));
	}
	
	private void initModels () {
		CircuitModel bias = new DefaultCircuitModel("bias", this);
		CircuitModel inc = new DefaultCircuitModel("incremental", this);
		
		bias.addParameter("vbe", "volt");
		bias.addParameter("vce", "volt");
		bias.addParameter("vthreshold", "volt");
		bias.addParameter("vsat", "volt");
		
		bias.addRelation("kvl-ce", 
				"(= (>> vce) (- (>> potential port1) (>> potential port3)))");
		bias.addRelation("kvl-be", 
				"(= (>> vbe) (- (>> potential port2) (>> potential port3)))");
		// The sum of collector and base currents equals minus the emitter current, since every
		// terminal current is counted into the device.
		bias.addRelation("kcl", 
				"(= (+ (>> current port1) (>> current port2)) (- (>> current port3)))");
		bias.addRelation("beta-typical",
				"(= (>> beta) 100)");
		bias.addRelation("IO-typical", 
				"(= (>> IO) (& 1e-12 ampere))");
		bias.addRelation("vthreshold-typical", 
				"(= (>> vthreshold) (& 0.6 volt))");
		bias.addRelation("vsat-typical", 
				"(= (>> vsat) (& 0.2 volt))");
		
		CircuitAssumptionSet operation = new CircuitAssumptionSet("operation");
		operation.addAssumption("cutoff", "(= (>> current port1) (& 0 ampere))");
		operation.addAssumption("amplifying", 
				"(and (> (>> current port1) (& 0 ampere)) (> (>> vce) (>> vsat)))");
		operation.addAssumption("switched-on", 
				"(and (> (>> current port1) (& 0 ampere)) (<= (>> vce) (>> vsat)))");
		// Amplifying is the default region: collector current above zero and vce above vsat. With
		// vsat at 0.2 volt, a vce of 5 volts satisfies it, while a vce of 0.1 volt would match
		// switched-on instead.
		operation.getAssumption("amplifying").setActive(true);
		bias.addAssumptionSet(operation);
		
		CircuitAssumptionSet betaHeuristic = new CircuitAssumptionSet("beta-heuristic");
		betaHeuristic.addAssumption("beta-infinite", "(= (>> current port2) 0)");
		betaHeuristic.addAssumption("beta-finite", "(= (>> current port1) (* (>> beta) (>> current port2)))");
		// The default ignores base current. The beta-finite alternative makes collector current
		// beta times base current, for example 100 times 10 microamperes gives 1 milliampere.
		betaHeuristic.getAssumption("beta-infinite").setActive(true);
		bias.addAssumptionSet(betaHeuristic);
		
		CircuitAssumptionSet vbeHeuristic = new CircuitAssumptionSet("vbe-heuristic");
		vbeHeuristic.addAssumption("emitter-follows", "(= (>> vbe) (>> vthreshold))");
		vbeHeuristic.addAssumption("exponential", "(= (>> current port1) (* (>> IO) (- (exp (* q/kT (>> vbe))) 1)))");
		// The default pins vbe to vthreshold, 0.6 volt, instead of using the exponential law with
		// IO.
		vbeHeuristic.getAssumption("emitter-follows").setActive(true);
		bias.addAssumptionSet(vbeHeuristic);
		

		
		// Subparts and models for incremental mode
		CircuitComponent r = new Resistor ("rpi");
		// The rpi resistor spans base to emitter.
		r.getTerminal("port1").connect(getTerminal("port2"));
		r.getTerminal("port2").connect(getTerminal("port3"));
		
		CircuitComponent vccs = new VCCS ("source");
		// The source senses the base-emitter voltage and carries its output current between
		// collector and emitter.
		vccs.getTerminal("sense+").connect(getTerminal("port2"));
		vccs.getTerminal("sense-").connect(getTerminal("port3"));
		vccs.getTerminal("t+").connect(getTerminal("port1"));
		vccs.getTerminal("t-").connect(getTerminal("port3"));
		
		inc.addPart(r);
		inc.addPart(vccs);
		
		// With beta at 100, a transconductance of 0.04 requires an rpi of 2500.
		inc.addRelation("gm*rpi=beta", 
				"(= (* (>> transconductance source) (>> resistance rpi)) (>> beta))");
		
		
		// Note that the impedance and total models are not included...
		addModel(bias);
		addModel(inc);
	}
	
	/**
	 * Associate a drawn shape with this component.
	 * @param ds
	 */
	public void setDrawnShape (DrawnShape ds) {
		super.setDrawnShape(ds);
	}

}
