/*
 * Holds three string lists that sort constraints into must-have, must-not-have and don't-care,
 * together with the ShapeCollection they describe. Callers fill the lists through the add methods
 * or setters, and VSpaceDifferences compares the must-have and must-not-have lists of two models.
 * Nothing stops a string from appearing in more than one list or more than once in a list.
 */
package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.ShapeCollection;

import java.util.List;
import java.util.Vector;

/**
 * Very basic vector space model for use in approximation the overall meaning of a 
 * shape in the context of the sketches we've seen.  
 */
public class VectorSpaceModel implements Cloneable {

	private List<String> m_dontCare = new Vector<String>();
	private List<String> m_mustHave = new Vector<String>();
	private List<String> m_mustNotHave = new Vector<String>();
	private ShapeCollection m_shapes;
	
	public VectorSpaceModel(ShapeCollection shapes) {
		m_shapes = shapes;
	}
	
	@Override
	public VectorSpaceModel clone() {
		// Copies each list into fresh lists but passes the same ShapeCollection to the clone, so
		// the lists change independently while the shapes are shared.
		VectorSpaceModel vsm = new VectorSpaceModel(m_shapes);
		for (String s : m_dontCare) vsm.addDontCare(s);
		for (String s : m_mustHave) vsm.addMustHave(s);
		for (String s : m_mustNotHave) vsm.addMustNotHave(s);
		return vsm;
	}
	
	public void addMustHave(String s) {
		m_mustHave.add(s);
	}
	
	public void addMustNotHave(String s) {
		m_mustNotHave.add(s);
	}
	
	public void addDontCare(String s) {
		m_dontCare.add(s);
	}
	

	/**
	 * Files s under must-have when b is true, otherwise under must-not-have, and returns b
	 * unchanged.
	 */
	public boolean add(String s, boolean b) {
		if (b) {
			m_mustHave.add(s);
		} else {
			m_mustNotHave.add(s);
		}
		return b;
	}
	
	public List<String> getDontCare() {
		return m_dontCare;
	}

	public void setDontCare(List<String> dontCare) {
		m_dontCare = dontCare;
	}

	public List<String> getMustHave() {
		return m_mustHave;
	}

	public void setMustHave(List<String> mustHave) {
		m_mustHave = mustHave;
	}

	public List<String> getMustNotHave() {
		return m_mustNotHave;
	}

	public void setMustNotHave(List<String> mustNotHave) {
		m_mustNotHave = mustNotHave;
	}

	/**
	 * Takes a VectorSpaceModel parameter, so it overloads rather than overrides Object.equals and
	 * is picked only when the argument's static type is VectorSpaceModel; each list is compared
	 * with containsAll both ways, ignoring order and repeats.
	 */
	public boolean equals(VectorSpaceModel vsm) {
		//don't care
		if (!m_dontCare.containsAll(vsm.getDontCare())) return false;
		if (!vsm.getDontCare().containsAll(m_dontCare)) return false;
		
		//must have
		if (!m_mustHave.containsAll(vsm.getMustHave())) return false;
		if (!vsm.getMustHave().containsAll(m_mustHave)) return false;
		
		//must not have
		if (!m_mustNotHave.containsAll(vsm.getMustNotHave())) return false;	
		if (!vsm.getMustNotHave().containsAll(m_mustNotHave)) return false;	
		
		return true;
	}
	
	public void print() {
		System.out.println("Vector Space Model Contents:");
		for (String s : m_mustHave) System.out.println("model y: " + s);
		for (String s : m_mustNotHave) System.out.println("model n: " + s);
		for (String s : m_dontCare) System.out.println("model ?: " + s);
	}
	
	/**
	 * Like print, but only counts the don't-care entries.
	 */
	public void printShort() {
		System.out.println("Vector Space Model Contents:");
		for (String s : m_mustHave) System.out.println("model y: " + s);
		for (String s : m_mustNotHave) System.out.println("model n: " + s);
		System.out.println("num?: " + m_dontCare.size());
	}
	
	public ShapeCollection getShapes() {
		return m_shapes;
	}

	public void setShapes(ShapeCollection shapes) {
		m_shapes = shapes;
	}
	
	
}
