package edu.jalvadex.bpaulson.newrecognizer;

import java.util.ArrayList;

/**
 * A stroke taken as a sequence of simpler primitives, one per segment between corners.
 */
public class ComplexFit implements Fit {

	private ArrayList<Fit> subFits;

	public ComplexFit(ArrayList<Fit> subFits) {
		this.subFits = subFits;
	}

	public String getName() {
		return "Complex";
	}

	/** @return the fits of the segments, in drawing order */
	public ArrayList<Fit> getSubFits() {
		return subFits;
	}

	@Override
	public String toString() {
		// Example: "Complex[Line, Arc]".
		return getName() + subFits;
	}
}
