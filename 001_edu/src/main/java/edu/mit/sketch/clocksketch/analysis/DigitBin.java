package edu.mit.sketch.clocksketch.analysis;

import edu.mit.sketch.clocksketch.model.Symbol;

import java.awt.geom.Point2D;
import java.util.TreeSet;

/**
 * Digit classification bin for analyzer engine
 * 
 * 
 */
public class DigitBin implements Comparable	{
	
	private BinBoundary boundary;
	private Point2D center = new Point2D.Double(0,0);		//clock center
	private TreeSet <Symbol> symbols = new TreeSet <Symbol>();
	private int digit = 0;
	private boolean doubleDigit = false;
	private DigitBin minBoundarySibling;	//bin sharing the minimum boundary
	private DigitBin maxBoundarySibling;	//bin sharing the maximum boundary
	private boolean maxBoundaryLock = false;
	private boolean minBoundaryLock = false;
	
	public DigitBin(int digit, double minRadius, double maxRadius, BinBorder lowerTheta, BinBorder upperTheta, Point2D centerArg)	{
		boundary = new BinBoundary(minRadius, maxRadius, lowerTheta, upperTheta);
		center = centerArg;
		this.digit = digit;
		
		//set up for two digits
		if (digit > 9 || digit == 4 || digit == 5)	{
			doubleDigit = true;
		}
	}
	
	/**
	 * Attempt to add valid symbol to bin contents
	 * @param symbol
	 * @return 	- true if symbol is valid and was added
	 * 			- false if not added
	 */
	public boolean addSymbol(Symbol symbol)	{
		Point2D symbolCenter = symbol.getCenterOfMass(false);
		double x = center.getX() - symbolCenter.getX();
		double y = center.getY() - symbolCenter.getY();
		// Subtracting atan2 from PI turns the center-minus-symbol offset into an angle in [0,
		// 2PI], before within() wraps it further.
		double theta = Math.PI - Math.atan2(y,x);
		double radius = Math.hypot(x,y);
		
		if (boundary.within(radius, theta))	{
			
			//add symbol to stored list
			symbols.add(symbol);
			
			//re-expand boundaries to accomodate new symbol
			tightenBoundaries();
			return true;
		}
		return false;
	}
	
	/**
	 * Fit the angular boundaries of this bin to the symbols it contains,
	 * choosing between a normal and a flipped boundary
	 */
	private void tightenBoundaries()	{
		
		// A two-symbol bin is not refit from a single symbol, so its borders stay as they were.
		if (doubleDigit && symbols.size() < 2) {
			return;
		}
		
		// lowerT collects the largest symbol max angle and upperT the smallest symbol min angle,
		// so the names are reversed relative to their meaning.
		double lowerT = 0;
		double upperT = Double.MAX_VALUE;
		double xc = center.getX();
		double yc = center.getY();
		boolean flippedBoundary = boundary.flippedBoundary();
		
		//update the upperT and lowerT parts of this bin
		for (Symbol symbol : symbols)	{
			double min = symbol.getMinTheta(xc, yc);
			double max = symbol.getMaxTheta(xc, yc);
			if (min < upperT)	upperT = min;
			if (max > lowerT)	lowerT = max;
		}
		
		//borders of this bin
		BinBorder minBin = boundary.getThetaMin();
		BinBorder maxBin = boundary.getThetaMax();
		
		//determine if boundary is normal or flipped
		double normArea = upperT + 2*Math.PI - lowerT;
		double flipArea = lowerT - upperT;
		if (normArea < flipArea)	{
			flippedBoundary = true;
		} else	{
			flippedBoundary = false;
		}
		
		//modify the sibling border ONLY if the sibling allows change
		if (minBoundarySibling == null || minBoundarySibling.canModifyMaxBoundary())	{		
			//update the minimum boundary first
			minBin.setTheta(flippedBoundary ? lowerT : upperT);
		}
		
		if (maxBoundarySibling == null || maxBoundarySibling.canModifyMinBoundary())	{
			//update the maximum boundary second
			maxBin.setTheta(flippedBoundary ? upperT : lowerT);
		}
	}
	
	/**
	 * Return symbol set contained within this bin
	 * @return
	 */
	public TreeSet<Symbol> getSymbols() {
		return symbols;
	}
	
	public int getDigit() {
		return digit;
	}
	
	public boolean canModifyMaxBoundary()	{
		return !maxBoundaryLock;
	}
	
	public boolean canModifyMinBoundary()	{
		return !minBoundaryLock;
	}
	
	public BinBoundary getBinBoundary() {
		return boundary;
	}

	public void setMinBoundarySibling(DigitBin minBin) {
		minBoundarySibling = minBin;
	}

	public void setMaxBoundarySibling(DigitBin maxBin) {
		maxBoundarySibling = maxBin;
	}

	/**
	 * 
	 * @return start time of bin
	 */
	public long getTimeStart()	{
		
		if (symbols.size() > 0)	{
			// Start and end times come from the first and last symbols in the set's sort order; an
			// empty bin reports 0 for both.
			return (symbols.first()).getStartOfSymbol();
		}
		return 0;
	}
	
	/**
	 * 
	 * @return end time of bin
	 */
	public long getTimeEnd()	{
		if (symbols.size() > 0)	{
			return (symbols.last()).getEndOfSymbol();
		}
		return 0;
	}

	@Override
	public int compareTo(Object arg0) {
		if (arg0 instanceof DigitBin)	{
			DigitBin binO = (DigitBin) arg0;
			long startO = binO.getTimeStart();
			long thisStart = this.getTimeStart();
			
			if (startO > thisStart)	{
				return -1;
			} else if (startO < thisStart)	{
				return 1;
			}
		}	
		return 0;
	}
}
