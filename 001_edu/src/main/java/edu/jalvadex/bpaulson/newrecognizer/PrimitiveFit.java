package edu.jalvadex.bpaulson.newrecognizer;

/**
 * A single primitive fit: its name, the normalised error of the fit and whether it passed the
 * primitive's test.
 */
class PrimitiveFit implements Fit {

	final String name;
	/**
	 * Lower is better. It is infinite when no fit exists.
	 */
	final double error;
	final boolean passed;

	PrimitiveFit(String name, double error, boolean passed) {
		this.name = name;
		this.error = error;
		this.passed = passed;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
