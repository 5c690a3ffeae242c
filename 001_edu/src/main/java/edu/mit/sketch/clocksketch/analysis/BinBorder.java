package edu.mit.sketch.clocksketch.analysis;

/**
 * Class to allow for rollover of wedges of the digit ring
 * Stores theta position
 * - allows for theta to be truncated to be inside of [0, 2PI]
 */
public class BinBorder {

	private double theta = 0.0;		//position of the border [0, 2PI]
	
	public BinBorder(double thetaArg)	{
		theta = truncateTheta(thetaArg);
	}
	
	protected static double truncateTheta(double thetaArg)	{
		// Floor rather than truncation toward zero, so negative angles wrap up into range as well,
		// e.g. -PI/2 gives turnovers -1 and returns 3PI/2.
		int turnovers = (int) Math.floor(thetaArg/(2*Math.PI));
		// The result lies in [0, 2PI) up to rounding; an exact multiple of 2PI such as 2PI itself
		// maps to 0.
		return thetaArg - turnovers*2*Math.PI;
	}
	
	public double getTheta() {
		return theta;
	}

	/**
	 * Accepts any value on the real line and
	 * truncates theta to be in [0, 2PI]
	 * @param theta
	 */
	public void setTheta(double theta) {
		this.theta = truncateTheta(theta);
	}
}
