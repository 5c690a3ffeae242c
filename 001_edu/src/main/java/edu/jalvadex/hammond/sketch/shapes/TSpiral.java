package edu.jalvadex.hammond.sketch.shapes;

import edu.mit.sketch.language.parser.ComponentDef;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RRectangle;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.Vector;

/**
 * Archimedean spiral stored as a polyline path. Bounds, size and area come from that path.
 */
public class TSpiral extends DrawnShape implements TPrimitiveShape {

	private double m_centerx; // center x coordinate
	private double m_centery; // center y coordinate
	private double m_outsidex; // outer most end x coordinate
	private double m_outsidey; // outer most end y coordinate
	private int m_revolutions; // number of revolutions
	private double m_max_radius; // maximum radius of the spiral
	private boolean m_clockwise; // whether or not the spiral goes clockwise or counterclockwise 
	private boolean m_descending; // descending or ascending
	/**
	 * Rebuilt in set(), translate() and scale(); the other transform methods change fields without rebuilding it.
	 */
	private GeneralPath m_spiral;
	
	// Properties list
	private static Vector<ComponentDef> m_properties = new Vector<ComponentDef>();

	/**
	 * Creates a default spiral at the origin with zero radius
	 */
	public TSpiral() {
		super("Spiral", 0);
	
		set(0,0,0,0,0, 0,true,true);
	}
	
	/**
	 * @param x center x coordinate
	 * @param y center y coordinate
	 * @param ox outer most point x coordinate
	 * @param oy outer most point y coordinate
	 * @param rad max radius
	 * @param rev spiral revolutions
	 * @param cw clockwise or counterclockwise
	 * @param d descending or ascending
	 */	
	public TSpiral(double x, double y, double ox, double oy, double rad,	int rev, boolean cw, boolean d)
	{
		super("Spiral", 0);
		set(x,y,ox,oy, rad, rev, cw, d);
	}
	
	/**
	 * Prints the spirals descriptive values (center, radius, revolutions, etc) to console
	 */
	public void printDebug() {
		System.out.println("centerx= "+getCenterX()+" centery = " + getCenterY()+" max radius = "+getRadius()+
				" revolutions = " +getRevolutions()+ " clockwise = " + isClockwise() + " descending = " + isDescending());
	}

	public double getCenterX()
	{
		return m_centerx;
	}

	public double getCenterY()
	{
		return m_centery;
	}
	
	public double getOutsideX()
	{
		return m_outsidex;
	}
	
	public double getOutsideY()
	{
		return m_outsidey;
	}

	public double getRadius()
	{
		return m_max_radius;
	}
	
	public int getRevolutions()
	{
		return m_revolutions;
	}

	public boolean isClockwise()
	{
		return m_clockwise;
	}
	
	public boolean isDescending()
	{
		return m_descending;
	}
	
	/**
	 * getBounds() gives an integer enclosing rectangle, so these extents are whole numbers.
	 */
	@Override
	public double getWidth() {
		return m_spiral.getBounds().getWidth();
	}
	
	@Override
	public double getHeight() {
		return m_spiral.getBounds().getHeight();
	}
	
	
	@Override
	public double getMaxX() {
		return m_spiral.getBounds().getMaxX();	
	}
	
	@Override
	public double getMinX() {
		return m_spiral.getBounds().getMinX();
	}
	
	@Override
	public double getMaxY() {
		return m_spiral.getBounds().getMaxY();	
	}
	
	@Override
	public double getMinY() {
		return m_spiral.getBounds().getMinY();
	}
	

	public void set (double x, double y, double ox, double oy, double rad, int rev, boolean cw, boolean d)
	{
		m_centerx = x;
		m_centery = y;
		m_outsidex = ox;
		m_outsidey = oy;
		m_revolutions = rev;
		m_max_radius = rad;
		m_clockwise = cw;
		m_descending = d;
		
		// Must run after every field is assigned, because it reads them all.
		generateSpiral();
	}

	@Override
	public Dimension paintClean(Graphics g) {		
		Graphics2D g2 = (Graphics2D)g;
		g2.draw(m_spiral);
	 	
		// Returns the maximum coordinates truncated to int, not the width and height.
		return new Dimension((int)getMaxX(),(int)getMaxY());
	}


	// Function to generate an Archimedean spiral
	// r = a * theta
	// a = tightness "gap between the arms"
	// r = radius
	// theta = angle, rotated by the angle from the center to the outer most point
	private void generateSpiral() {
		double m_tightness;
		
		// When clockwise and descending agree, an extra half turn spreads the arms. Example:
		// radius 10 with 2 revolutions gives 10/(2.5·2π) ≈ 0.64 instead of 10/(2·2π) ≈ 0.80.
		if (m_clockwise && m_descending || !m_clockwise && !m_descending){
			m_tightness = m_max_radius/((m_revolutions+0.5)*Math.PI*2.0);
		}
		else{
			m_tightness = m_max_radius/((m_revolutions)*Math.PI*2.0);
		}

		m_spiral = new GeneralPath ();
		m_spiral.moveTo((float)m_centerx,(float)m_centery);

		// start making the spiral
		double r = 0;
		double theta = 0;

		// Aligns theta = 0 with the direction from the center to the outer point.
		double startAngle = Math.atan2(m_outsidey - m_centery, m_outsidex - m_centerx);
	
		// Steps 0.1 rad, about 63 vertices per turn. The last vertex lies just past the maximum
		// radius.
		while (Math.abs(r) <= m_max_radius && m_tightness != 0) {
			//set the angle
			if (m_clockwise) { 
				if (m_descending) { theta -= .1; }
				else { theta += .1; }
			}
			else {
				if (m_descending) {	theta += .1; }
				else { theta -= .1;	}
			}

			// r takes theta's sign; a negative r places the point on the opposite side of the
			// center.
			r = m_tightness * theta;

			m_spiral.lineTo( (float)(r*Math.cos(theta+startAngle) + m_centerx), (float)(r*Math.sin(theta+startAngle) + m_centery));
		}	
	}


	@Override
	public RRectangle getBoundingBox() {
		return new RRectangle(getMinX(),getMinY(), getWidth(), getHeight());
	}

	@Override
	public double getArea() {
		// Area of the bounding box, not of the spiral.
		return getWidth()*getHeight();
	}

	
	@Override
	public void translate(double shift_x, double shift_y) 
	{
		m_centerx += shift_x;
		m_centery += shift_y;
		m_outsidex += shift_x;
		m_outsidey += shift_y;
		generateSpiral();
		
		super.translate(shift_x, shift_y);
	}
	
	@Override
	public void rotate(double degrees) 
	{		
		TPoint center = getCenter();
		center.rotate(degrees);
		
		m_centerx = center.getX();
		m_centery = center.getY();
		
		super.rotate(degrees);
	}

	@Override
	public void scale(double factor) 
	{
		// If factor = 0 then this shape would disappear
		if (factor == 0){
			return;
		}
		
		m_max_radius = m_max_radius*factor;
		
		// The center and outer points scale about the center of the bounds, as DrawnShape scales.
		TPoint center = getCenter();
		
		m_centerx = center.getX() + (m_centerx - center.getX())*factor;
		m_centery = center.getY() + (m_centery - center.getY())*factor;
		m_outsidex = center.getX() + (m_outsidex - center.getX())*factor;
		m_outsidey = center.getY() + (m_outsidey - center.getY())*factor;
		generateSpiral();
		
		super.scale(factor);
	}
	
	@Override
	public void scaleHeight(double factor) 
	{
		// If factor = 0 then this shape would disappear
		if (factor == 0){
			return;
		}
		
		m_max_radius=m_max_radius*factor;
		
		super.scaleHeight(factor);
	}

	@Override
	public void scaleWidth(double factor) 
	{
		// If factor = 0 then this shape would disappear
		if (factor == 0){
			return;
		}
		
		m_max_radius=m_max_radius*factor;
		
		super.scaleWidth(factor);
	}

	/**
	 * @return  properties of this drawn shape
	 */
	public Vector<ComponentDef> getProperties() {
		return m_properties;
	}
	
	public Shape get2DShape() {
		return m_spiral;
	}
}
