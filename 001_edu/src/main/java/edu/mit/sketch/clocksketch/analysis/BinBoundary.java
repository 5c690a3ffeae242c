package edu.mit.sketch.clocksketch.analysis;

/**
 * Class from which to describe the boundaries of a bin (wedge)
 * 
 */
public class BinBoundary {
	
	private double radiusMin;		//minimum bin radius
	private double radiusMax;		//maximun bin radius
	private BinBorder thetaMin;		//minimum bin angle
	private BinBorder thetaMax;		//max bin angle
	
	public BinBoundary(double radiusMinArg, double radiusMaxArg, BinBorder thetaMinArg, BinBorder thetaMaxArg)	{
		// These default borders are replaced by the arguments a few lines below, so the stored
		// borders are always the caller's objects, shared rather than copied.
		thetaMin = new BinBorder(0);
		thetaMax = new BinBorder(2*Math.PI);
		// Radii are stored as magnitudes, so a negative argument is taken by its absolute value.
		radiusMin = Math.abs(radiusMinArg);
		radiusMax = Math.abs(radiusMaxArg);
		thetaMin = thetaMinArg;
		thetaMax = thetaMaxArg;
	}
	
	public void setMinRadius(double minRad)	{
		radiusMin = Math.abs(minRad);
	}
	
	public void setMaxRadius(double maxRad)	{
		radiusMax = Math.abs(maxRad);
	}
	
	public double getRadiusMax() {
		return radiusMax;
	}
	
	public double getRadiusMin() {
		return radiusMin;
	}
	
	public BinBorder getThetaMax() {
		return thetaMax;
	}

	public void setThetaMax(BinBorder thetaMax) {
		this.thetaMax = thetaMax;
	}

	public BinBorder getThetaMin() {
		return thetaMin;
	}

	public void setThetaMin(BinBorder thetaMin) {
		this.thetaMin = thetaMin;
	}

	/**
	 * Method to determine if a given set of polar coordinates (r, theta) is within some boundary
	 * Uniform Metric:
	 * 		- multiple revolutions of theta are treated as if it were only one revolution
	 * @param radius
	 * @param theta
	 * @return
	 */
	public boolean within(double radius, double theta)	{
		
		//truncate the theta
		theta = BinBorder.truncateTheta(theta);
		
		//determine if it is inside
		if (!(radius <= radiusMax && radius >= radiusMin))	{			//radius check
			return false;
		}
		
		//distinguish between normal and flipped boundaries
		if (!(theta <= thetaMax.getTheta() && theta >= thetaMin.getTheta()))	{
			//check 
			if (thetaMax.getTheta() - thetaMin.getTheta() < 0)	{
				//check if outside of flipped edges
				if (!(theta <= thetaMax.getTheta() || theta >= thetaMin.getTheta()))	{
					return false;
				}
			} else	{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * True when the wedge wraps through angle 0, that is, when its max border lies below its min
	 * border.
	 */
	public boolean flippedBoundary()	{
		
		//check if boundary is flipped
		if (thetaMax.getTheta() - thetaMin.getTheta() < 0)	{
			return true;
		} else	{
			return false;
		}
	}
}
