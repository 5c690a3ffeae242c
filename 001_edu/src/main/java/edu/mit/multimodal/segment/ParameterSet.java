package edu.mit.multimodal.segment;

/**
 * Represents a set of parameter settings that we will evaluate
 * a classifier against.
 */
public class ParameterSet {
    double[] param_settings;
    double[] min_settings;
    double[] max_settings;
    int[] precisions;

    /**
     * Allocates memory, but doesn't actually set anything
     */
    public ParameterSet(int num_params) {
	param_settings = new double[num_params];
	min_settings = new double[num_params];
	max_settings = new double[num_params];
	precisions = new int[num_params];
    }

    public int numParams() {
	return precisions.length;
    }

    /**
     * Set a single parameter value.  If the value looks like X:Y:Z
     * then we treat this as a range of X to Y with Z different
     * parameters
     */
    public void setParam(String pString, int index) throws NumberFormatException {
	String [] substrs = pString.split(":");
	if (substrs.length == 3) {
	    // A range X:Y:Z starts the current value at X; parse errors surface as
	    // NumberFormatException.
	    param_settings[index] = new Double(substrs[0]);
	    min_settings[index] = new Double(substrs[0]);
	    max_settings[index] = new Double(substrs[1]);
	    precisions[index] = new Integer(substrs[2]);
	}else {
	    param_settings[index] = new Double(pString);
	    min_settings[index] = param_settings[index];
	    max_settings[index] = param_settings[index];
	    precisions[index] = 1;
	}
    }

    /**
     * How many total parameter combinations are signified by this parameter
     * setting?
     */
    public int size() {
	// Product of all precisions: settings 0:1:4 and 5 give 4 * 1 = 4 combinations.
	int total = 1; 
	for (int i=0; i< precisions.length; i++) {
	    total *= precisions[i];
	}
	return total;
    }

    /**
     * Useful in case we want to use a parameter setting other then the
     * one specified by the range.
     */
    public void setParams(double[] p_settings) {
	param_settings = p_settings;
    }

    /**
     * Return the specific parameter setting corresponding to a number (between 0 and size -1).
     */
    public double[] getSettings(int index) {
	double[] output = new double[precisions.length];
	int modulo = 1;  // first modulo is 1, subsequent moduli = (product of the preceding precisions)
	for (int i=0; i < precisions.length; i++) {
	    // Mixed-radix decoding with the first parameter varying fastest; index and modulo are both
	    // int, so the division already truncates before floor.
	    int local_index = ((int) Math.floor(index / modulo)) % precisions[i];
	    // Steps exclude min and include max: 0:1:4 yields 0.25, 0.5, 0.75, 1.0. A single value
	    // gives min = max and thus that value.
	    output[i] = min_settings[i] + ((max_settings[i] - min_settings[i]) * (1 + local_index) / precisions[i]);
	    modulo *= precisions[i];
	}
	return output;
    }

    /**
     * Useful for printing out a description
     */
    public String getString(int index) {
	return min_settings[index] + " to " + max_settings[index] + " by " + precisions[index];
    }
    
    public double param(int index) {
	return param_settings[index];
    }

    public static void main(String [] argv) {
	ParameterSet p = new ParameterSet(argv.length);
	for (int i=0; i < p.numParams(); i++) {
	    p.setParam(argv[i], i);
	}
	for (int i=0; i < p.size(); i++) {
	    double[] settings = p.getSettings(i);
	    for (int j=0; j < settings.length; j++) {
		System.out.print(settings[j] + "\t");
	    }
	    System.out.println();
	}
    }
}
