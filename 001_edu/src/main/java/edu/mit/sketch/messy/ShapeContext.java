/*
 * Builds a shape-context descriptor, a 2D histogram that counts points around a center by angle
 * and by radial distance, with angles taken relative to an orientation. The constructor uses the
 * log-spaced radius edges and equal angle wedges. Callers construct it, feed points through
 * addPoint or addAllPoints, and read the counts back with getVector or getMatrix. reposition
 * clears the counts so the same bin layout can be reused at a new center. paint draws each bin as
 * an annular sector coloured from blue for the lowest bin to red for the highest.
 */
package edu.mit.sketch.messy;

import cern.colt.function.DoubleFunction;
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Statistic;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.jet.math.Arithmetic;
import cern.jet.math.Mult;

import edu.mit.sketch.ui.Painter;
import edu.mit.sketch.util.AngleUtils;

import hep.aida.IAxis;
import hep.aida.bin.DynamicBin1D;
import hep.aida.ref.Converter;
import hep.aida.ref.Histogram2D;
import hep.aida.ref.VariableAxis;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

public class ShapeContext implements Painter 
{

	private static Logger LOG = Logger.getLogger("drg.messy");
	
	/**
	 * Theta is the x axis and radius the y axis, so every bin lookup below passes the theta index
	 * first.
	 */
	private Histogram2D m_hist;
	private Point2D m_center;
	/**
	 * Holds the caller's orientation with the half-bin shift already added; paint subtracts the
	 * shift again to draw the true orientation line.
	 */
	private double m_orientation;
	private double m_orientationShift;
	/**
	 * Divisor applied to distances before binning; the constructor asserts it is 1.0.
	 */
	private double m_distNorm;
	private double m_rInner, m_rOuter;
	private int m_rBins;
	private int m_thetaBins;
	
	/**
	 * Wraps AngleUtils.fixTheta as a Colt DoubleFunction so it can be handed to matrix assign
	 * calls.
	 */
	public static DoubleFunction fixTheta = new DoubleFunction(){
		public double apply(double theta) {return AngleUtils.fixTheta(theta);}
	};
	
	
	public ShapeContext(Point2D center, double orientation, double distNorm, double rInner, double rOuter, int rBins, int thetaBins)
	{
		assert distNorm == 1.0 : "distNorm not implimented yet";
		
		m_rInner = rInner;
		m_rOuter = rOuter;
		m_rBins = rBins; 
		m_thetaBins = thetaBins;
		
		m_center = center;	
		// shift by half a theta bin
		m_orientationShift = (2 * Math.PI)/(2*m_thetaBins);
		
		// Must come after m_orientationShift is set, because setOrientation folds that shift into
		// m_orientation.
		setOrientation(orientation);
		
		m_distNorm = distNorm;
		double[] rEdges =  makeRBinEdges(m_rInner, m_rOuter, m_rBins);
		double[] thetaEdges =  makeThetaEdges(m_thetaBins);
		
		VariableAxis logRAxis = new VariableAxis(rEdges);
		VariableAxis thetaAxis = new VariableAxis(thetaEdges);
		
		m_hist = new Histogram2D("Shape Context Histogram", thetaAxis, logRAxis);
		
	}
	
	/**
	 * Builds n bins where the first runs from 0 to inner and the rest are log-spaced up to outer.
	 * For inner=1, outer=1000 and n=4, space is 1 and the edges are 0, 1, 10, 100, 1000.
	 */
	public static double[] makeRBinEdges(double inner, double outer, int n)
	{
		double[] edges = new double[n+1];
		edges[0] = 0;
		
		double space = ((Arithmetic.log10(outer) - Arithmetic.log10(inner))/(n-1));
		for (int i=0; i < n-1; i++)
		{
			edges[i+1] = Math.pow(10.0, Arithmetic.log10(inner) + i*space);
		}
		
		edges[n] = outer;
		return edges;
	}
	
	/**
	 * Spaces edges so that bins get narrower toward outer. For inner=3, outer=81 and n=3, space is
	 * log10(3), so the inner edges are 84-27=57 and 84-9=75, giving 3, 57, 75, 81.
	 */
	public static double[] makeRBinEdgesSmallOuter(double inner, double outer, int n)
	{
		double[] edges = new double[n+1];
		edges[0] = inner;
		
		double space = ((Arithmetic.log10(outer) - Arithmetic.log10(inner))/n);
		for (int i=1; i < n; i++)
		{
			edges[i] = inner + outer - inner*Math.pow(10.0, space*(n-i));
		}
		
		edges[n] = outer;
		return edges;
	}
	
	/**
	 * Equal-width radius bins from 0. For outer=10 and n=4 the edges are 0, 2.5, 5, 7.5, 10.
	 */
	public static double[] makeRBinEdgesNonLog(double outer, int n)
	{
		double[] edges = new double[n+1];
		for (int i=0; i < n; i++)
			edges[i] = i*outer/n;
		
		edges[n] = outer;
		return edges;
	}

	
	public static double[] makeThetaEdges(int n)
	{
		double[] edges = new double[n+1];
		double twopi = 2 * Math.PI;
		for (int i=0; i < n; i++)
		{
			edges[i] = i * twopi/n;
		}
		
		// Setting the last edge directly makes it exactly 2π rather than a value built up from the
		// loop's arithmetic.
		edges[n] = twopi;
		return edges;
	}
	
	public Point2D getCenter(){ return m_center; }
	/**
	 * Total bin count, theta bins times radius bins.
	 */
	public int getNumBins(){ return m_hist.xAxis().bins()*m_hist.yAxis().bins();}
		
	public void addPoint(double x, double y)
	{
		double dist = m_center.distance(x, y);
		double theta = Math.atan2(y - m_center.getY(), x - m_center.getX());
		addPolarPoint(dist, theta);
	}
	
	public void addPoint(Point2D p)
	{
		addPoint(p.getX(), p.getY());
	}
	
	private void addPolarPoint(double dist, double theta)
	{
		dist/=m_distNorm;
		// Points farther than rOuter are dropped rather than counted.
		if (dist <= m_rOuter)
			m_hist.fill(AngleUtils.fixTheta(theta - m_orientation), dist);
	}
	
	/**
	 * Takes distances and angles already in polar form. The inputs are copied before being
	 * changed, so the caller's vectors keep their values. No rOuter check is made here, unlike
	 * addPolarPoint.
	 */
	public void addAllPoints(DoubleMatrix1D dists, DoubleMatrix1D thetas)
	{
		DoubleMatrix1D fixedThetas = thetas.copy();
		fixedThetas.assign(new DoubleFunction(){
		    public double apply(double arg) { return AngleUtils.fixTheta(arg - m_orientation); }});

		DoubleMatrix1D normDists = dists.copy();
		normDists.assign(Mult.div(m_distNorm));
		
		Statistic.histogram(m_hist, fixedThetas, normDists);
	}
		
	/**
	 * Clears the counts and moves the center, keeping the bin edges, so one instance can describe
	 * many points in turn.
	 */
	public void reposition(Point2D center, double orientation)
	{
		m_hist.reset();
		m_center = center;
		setOrientation(orientation);
	}
	
	private void setOrientation(double orientation)
	{
		// Adding half a theta bin to the orientation puts the centre of a theta bin on the
		// orientation direction rather than a bin edge.
		m_orientation = AngleUtils.fixTheta(orientation + m_orientationShift);
	}
	
	public String toString()
	{
		Converter c = new Converter();
		return "Center: " + m_center + " " + c.toString(m_hist) + " " + getVector();
	}
	
	
	public String toXML()
	{
		Converter c = new Converter();
		return c.toXML(m_hist);
	}
	
	private int m_warn = 0;
	public void paint(Graphics g) 
	{
		// m_warn counts paint calls, so the scale message is logged on every tenth call at most.
		if (m_warn++%10 == 0 && m_distNorm != 1.0)
			LOG.debug("SC not drawn to scale.");
		
		Graphics2D g2d = (Graphics2D)g;
        
		IAxis rAxis = m_hist.yAxis();
		IAxis thetaAxis = m_hist.xAxis();
		
		// minMaxBins returns the indices of the lowest and highest bins as x,y pairs, which are
		// then turned into heights.
		int[] range = m_hist.minMaxBins();
		double min = m_hist.binHeight(range[0], range[1]);
		double max = m_hist.binHeight(range[2], range[3]);
		
        LOG.debug("range: " + min + " to " + max);
        
		for(int i = 0; i < rAxis.bins(); i++)
		{
			//outter arc radius
			double inner = rAxis.binLowerEdge(i);
			double outer = rAxis.binUpperEdge(i);
			
			Ellipse2D innerEllipse = new Ellipse2D.Double(m_center.getX() - inner, m_center.getY() - inner, 2.0 * inner, 2.0 * inner);
			
			for(int j = 0; j < thetaAxis.bins(); j++)
			{
				Arc2D outerArc = new Arc2D.Double();
				// Bin edges are relative to the orientation, so the orientation is added back to
				// place each wedge on screen.
				double angStart = Math.toDegrees(thetaAxis.binLowerEdge(j) + m_orientation);
				double angExt = Math.toDegrees(thetaAxis.binUpperEdge(j) - thetaAxis.binLowerEdge(j));
				//NOTE: "extent specified in degrees CCW, making it CW, so we negate.
				outerArc.setArcByCenter(m_center.getX(), m_center.getY(), outer, -angStart, -angExt, Arc2D.PIE);
				
				Area area = new Area(outerArc);
				// Cutting the inner disc out of the pie wedge leaves the annular sector for ring
				// i, wedge j.
				area.subtract(new Area(innerEllipse));
				double n = m_hist.binHeight(j,i);
				// Scales the bin height to 0..1, so the lowest bin is pure blue and the highest
				// pure red.
				float c = (float)((n - min)/(max - min));
				
				g2d.setColor(new Color(c, 0, 1 - c));
				g2d.fill(area);
				g2d.setColor(Color.white);
				g2d.draw(area);
			}
		}
		
		
		// draw orientation
		double r = rAxis.upperEdge()*1.2;
		// Subtracting the shift recovers the orientation the caller passed in; the line is drawn
		// 1.2 times the outer radius long.
		Point2D endPt = new Point2D.Double(m_center.getX() + r*Math.cos(m_orientation - m_orientationShift), m_center.getY() + r*Math.sin(m_orientation - m_orientationShift));
		
		g2d.setColor(Color.cyan);
		g2d.drawLine((int)m_center.getX(), (int)m_center.getY(), (int)endPt.getX(), (int)endPt.getY());
			
	}
	
	/**
	 * Draws the same picture from raw edges and a flattened vector laid out radius-major, as
	 * getVector produces. Wedges here are not rotated by orientation; only the cyan line uses it.
	 */
	@Deprecated
	public static void paint(Graphics g, Point2D center, double[] rEdges, double[] thetaEdges, double orientation, DoubleMatrix1D scVector)
	{
		
		assert scVector.size() == (rEdges.length - 1)*(thetaEdges.length - 1); 
		Graphics2D g2d = (Graphics2D)g;
        
		DynamicBin1D bin = Statistic.bin(scVector);
		double min = bin.min();
		double max = bin.max();
		
        LOG.debug("range: " + min + " to " + max);
        
		for(int i = 0; i < rEdges.length - 1; i++)
		{
			//outter arc radius
			double inner = rEdges[i];
			double outer = rEdges[i+1];
			
			Ellipse2D innerEllipse = new Ellipse2D.Double(center.getX() - inner, center.getY() - inner, 2.0 * inner, 2.0 * inner);
			
			for(int j = 0; j < thetaEdges.length - 1; j++)
			{
				Arc2D outerArc = new Arc2D.Double();
				double angStart = Math.toDegrees(thetaEdges[j]);
				double angExt = Math.toDegrees(thetaEdges[j+1] - thetaEdges[j]);
				//NOTE: "extent specified in degrees CCW, making it CW, so we negate.
				outerArc.setArcByCenter(center.getX(), center.getY(), outer, -angStart, -angExt, Arc2D.PIE);
				
				Area area = new Area(outerArc);
				area.subtract(new Area(innerEllipse));
				
				// Radius-major index: with 12 theta bins, ring 2, wedge 5 is element 29.
				double n = scVector.get(i*(thetaEdges.length -1) + j);
				float c = (float)((n - min)/(max - min));
				
				g2d.setColor(new Color(c, 0, 1 - c));
				g2d.fill(area);
				g2d.setColor(Color.white);
				g2d.draw(area);
			}
		}
		
		
		// draw orientation
		double r = rEdges[rEdges.length - 1]*1.2;
		Point2D endPt = new Point2D.Double(center.getX() + r*Math.cos(orientation), center.getY() + r*Math.sin(orientation));
		
		g2d.setColor(Color.cyan);
		g2d.drawLine((int)center.getX(), (int)center.getY(), (int)endPt.getX(), (int)endPt.getY());
			
	}
	
	
	@Override
	public Rectangle getBounds() {
		// A square centred on the center, with a half side equal to the outermost radius edge.
		double dist = m_hist.yAxis().upperEdge();
		return new Rectangle((int)(m_center.getX() - dist), (int)(m_center.getY() - dist), 
				(int)dist*2, (int)dist*2);
	}
	
	public DoubleMatrix2D getMatrix()
	{
		// Rows are radius bins and columns are theta bins. Values are entry counts (binEntries),
		// not the heights paint uses.
		DoubleMatrix2D nHist = DoubleFactory2D.dense.make(m_hist.yAxis().bins(), m_hist.xAxis().bins());
		for(int i = 0; i < nHist.rows(); i++)
		{
			for(int j = 0; j < nHist.columns(); j++)
			{
				nHist.set(i, j, m_hist.binEntries(j,i));
			}
		}
		
		return nHist;
	}
	
	public DoubleMatrix1D getVector()
	{
		int rs = m_hist.yAxis().bins();
		int thetas = m_hist.xAxis().bins();
		DoubleMatrix1D nHist = new DenseDoubleMatrix1D(rs*thetas);
		for(int r = 0; r < rs; r++)
		{
			for(int t = 0; t < thetas; t++)
			{
				// With 12 theta bins, r=1 and t=3 land at index 15.
				nHist.set(r*thetas + t, m_hist.binEntries(t,r));
			}
		}
		
		return nHist;
	}
	
	public DoubleMatrix1D getBinAreas()
	{
		IAxis rs = m_hist.yAxis();
		IAxis thetas = m_hist.xAxis();
		
		DoubleMatrix1D areas = new DenseDoubleMatrix1D(rs.bins()*thetas.bins());
		for(int r = 0; r < rs.bins(); r++)
			for(int t = 0; t < thetas.bins(); t++)
				areas.set(r*thetas.bins() + t, rs.binWidth(r)*thetas.binWidth(t));				
		
		return areas;
	}

	public static void main(String[] args) 
	{
		// Prints the edges 3, 57, 75, 81 worked out above.
		double[] edges = makeRBinEdgesSmallOuter(3, 81, 3);
		System.out.println(new DenseDoubleMatrix1D(edges));
	}
	
}
