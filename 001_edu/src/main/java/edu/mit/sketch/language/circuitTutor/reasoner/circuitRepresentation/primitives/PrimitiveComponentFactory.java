package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives;

import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.AnyModel;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.CircuitComponent;
import edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.DefaultCircuitComponent;

/**
 * Builds primitive components by reflection from the class name.
 */
public class PrimitiveComponentFactory {

	/**
	 * Names of the classes in this package that newPrimitive can build.
	 */
	public static final String[] DEFAULT_PRIMITIVES = {
		"Voltage", "Current", "Resistor", "Capacitor", "Inductor", "NPNBJT", "VCCS", "Ground"
	};
	
	public PrimitiveComponentFactory() {
		super();
	}
	
	/**
	 * Creates a new primitive component of the class with the given name in this
	 * package; a leading "Labelled" prefix is stripped. Returns null if the class
	 * cannot be found or instantiated.
	 * @param name
	 * @return CircuitComponent
	 */
	public static CircuitComponent newPrimitive (String name) {
		// Parse Labelled form
		if( ( name.indexOf("Labelled") == 0) ) 
			name = name.substring(8);
		
		try {
			Class c = Class.forName("edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation.primitives." + name);
			// newInstance needs a no-argument constructor that this class can reach. Several
			// primitives declare theirs protected, and since this class is in the same package
			// that access is allowed.
			CircuitComponent newComp = (CircuitComponent) c.newInstance();
			return newComp;
		} catch (java.lang.ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
		// Every failure is reported with a printed stack trace, and the caller receives null.
		return null;
	}
	
	/**
	 * Create a generic unspecified circuit component.
	 * @return a new DefaultCircuitComponent
	 */
	public static CircuitComponent makeGeneric () {
		return new DefaultCircuitComponent();
	}
	
	/**
	 * Create a compound component that represents the final circuit.
	 *
	 */
	public static CircuitComponent makeAnonCompoundCircuit () {
		// The generic component is given an AnyModel so the full circuit can hold relations under
		// any model.
		CircuitComponent finalCircuit = makeGeneric();
		finalCircuit.setType("FINAL-CIRCUIT");
		finalCircuit.setName("FINAL-INSTANCE");
		finalCircuit.addModel(new AnyModel(finalCircuit));
		return finalCircuit;
	}

}
