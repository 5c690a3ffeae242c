package edu.mit.sketch.clocksketch.model;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.LinkedList;

/**
 * The <code>DigitSymbol</code> overloads the basic <code> Stroke</code> so
 * that it may be classified as a number based on its Euclidean position with
 * respect to an assigned <code>ClockFaceSymbol</code>.
 */
public class DigitSymbol extends PenSymbol implements ActionListener 
{
	/** The clock-face around which the digit is labeled */
	private ClockFaceSymbol clockFace;

	/** The point on the clock-face circle closest to the digit */
	private Point2D closestPointToCirc;

	/** Indicates whether the stroke was actually drawn outside the clock-face */
	private boolean outsideCircle;

	/** The samllest Euclidean distance between the clock-face and the digit */
	private double closestDistance;

	/** The angle of the digit (symbol) in regards to the clock-face center of mass */
	private double actualAngle = 0;

	/**
	 * Overloaded constructor. The given strokes will be added to the
	 * DigitSymbol. 
	 * 
	 * @param strokes Set of strokes to initialize the DigitSymbol with
	 * @param clock A non-null ClockFaceSymbol
	 */
	public DigitSymbol( Collection<Stroke> strokes, ClockFaceSymbol clock )
	{
		super( strokes );
		this.setClockFaceSymbol( clock );
		this.getAnalysisData();
	}

	/**
	 * Overloaded constructor. Sets the type explicitly and passes in a clock
	 * face reference. If the clock does not exist or has no Strokes
	 * ( {@link ClockFaceSymbol#getSize()} > 0 ) and empty DigitSymbol will be
	 * upcasted.
	 * 
	 * @param stroke Stroke to initialize the DigitSymbol with
	 * @param type ClockSymbol type of given stroke
	 * @param clock A non-null ClockFaceSymbol
	 */
	public DigitSymbol( Stroke stroke, ClockSymbols.Symbols type, ClockFaceSymbol clock )
	{
		super( stroke, type );
		this.setClockFaceSymbol( clock );
		this.getAnalysisData();
	}

	/**
	 * Overloaded constructor. Sets the type explicitly and passes in a clock
	 * face reference. If the clock does not exist or has no Strokes
	 * ( {@link ClockFaceSymbol#getSize()} > 0 ) and empty DigitSymbol will be
	 * upcasted.
	 * 
	 * @param strokes Set of Strokes used to initialize the DigitSymbol with
	 * @param type ClockSymbol type of given strokes
	 * @param clock A non-null ClockFaceSymbol
	 */
	public DigitSymbol( Collection<Stroke> strokes, ClockSymbols.Symbols type, ClockFaceSymbol clock )
	{
		super( strokes, type );
		this.setClockFaceSymbol( clock );
		this.getAnalysisData();
	}

	/**
	 * Overloaded constructor. Sets the type explicitly and passes in a clock
	 * face reference. The DigitSymbol starts without Strokes.
	 * 
	 * @param type ClockSymbol type of the digit
	 * @param clock A non-null ClockFaceSymbol
	 */
	public DigitSymbol( ClockSymbols.Symbols type, ClockFaceSymbol clock )
	{
		super( type );
		this.setClockFaceSymbol( clock );
		this.getAnalysisData();
	}

	/**
	 * Overloaded constructor. Creates an empty DigitSymbol.
	 * 
	 * @param type ClockSymbol.Symbols enum type
	 */
	public DigitSymbol( ClockSymbols.Symbols type )
	{
		super( type );
	}

	/**
	 * Add the given Stroke to the DigitSymbol and recompute the analysis data
	 * if it was added.
	 * 
	 * @param stroke Stroke to be added to DigitSymbol
	 */
	public boolean addStroke( Stroke stroke )
	{
		boolean returnValue = super.addStroke( stroke );
		if( returnValue )
		{
			this.getAnalysisData();
		}
		return returnValue;
	}

	/**
	 * Get this DigitSymbol's related ClockFaceSymbol
	 * 
	 * @return The reference to the related ClockFaceSymbol
	 */
	public ClockFaceSymbol getClockFaceSymbol()
	{
		return this.clockFace;
	}

	/**
	 * Sets the DigitSymbol's current reference to the corresponding
	 * ClockFaceSymbol. This reference may be changed at any point for editing
	 * reasons.
	 * 
	 * @param clockfaceArg ClockFaceSymbol to be associated with DigitSymbol
	 */
	public void setClockFaceSymbol( ClockFaceSymbol clockfaceArg )
	{
		// First check and remove any un-needed ActionListeners
		if( this.clockFace != null && this.clockFace.getSize() > 0 )
		{
			this.clockFace.removeActionListener( this );
		}

		this.clockFace = clockfaceArg;

		// Now link the new ClockFaceSymbol if it isn't null
		if( clockfaceArg != null )
		{
			this.clockFace.addActionListener( this );
		}
		// Now recompute any analysis data
		this.getAnalysisData();
	}

	/**
	 * Add all of the Strokes contained within the given collection to the this
	 * DigitSymbol.
	 * 
	 * @param collection Set of strokes to be added to DigitSymbol
	 */
	public boolean addStrokes( Collection<Stroke> collection )
	{
		boolean returnValue = super.addStrokes( collection );
		if( returnValue )
		{
			this.getAnalysisData();
		}
		return returnValue;
	}

	/**
	 * Remove the given Stroke from this DigitSymbol
	 * 
	 * @param stroke Stroke to remove from DigitSymbol
	 */
	public boolean removeStroke( Stroke stroke )
	{
		boolean returnValue = super.removeStroke( stroke );
		if( returnValue )
		{
			this.getAnalysisData();
		}
		return returnValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.mit.sketch.clocksketch.model.PenSymbol#clearStrokes()
	 */
	public void clearStrokes()
	{
		super.clearStrokes();
		this.closestPointToCirc = null;
		this.outsideCircle = false;
		this.closestDistance = 0.0;
	}

	/**
	 * Method to compute any analysis data on the DigitSymbol. Currently this
	 * method calculates: <br>
	 * <li>Digits distance from the center of mass of the ClockFaceSymbol</li><br>
	 * <li>Angle between the ClockFaceSymbol Center of Mass and the DigitSymbols
	 * Center of Mass and the 00:00 position</li>
	 */
	public void getAnalysisData()
	{
		// Order matters only for side effects: the distance pass refreshes closestPointToCirc and
		// outsideCircle before the angle is read.
		this.getDistanceToClockFace();
		this.getActualAngle();
		return;
	}

	/**
	 * Compute the angle between the DigitSymbol's Center of Mass and the
	 * ClockFaceSymbol's Center of Mass. This value is then stored in the global
	 * this.actualAngle variable. To use the angle on its own, call
	 * getAngle() which returns the value of this variable.
	 * Unfortunatly this value is not very useful unless it is compared with
	 * the ideal angle for that symbol in the clock cycle.
	 */
	private void getActualAngle()
	{
		// As long as we have a valid ClockFaceSymbol
		if( this.clockFace != null && this.clockFace.getSize() > 0 )
		{
			// Retreive the center of masses of the clock-face and digit symbol
			Point2D center = this.clockFace.getCenterOfMass( false );
			Point2D thisCenter = this.getCenterOfMass();

			// Now compute the angle using the polar representation
			Point tempPoint = new PenPoint( thisCenter.getX(), thisCenter.getY(), -1 );
			// Index 0 of the polar coordinate is the angle; it is left unchanged when there is no
			// clock face with strokes, so getAngle() keeps the last value computed.
			this.actualAngle = tempPoint.getPolarCoordinate( center )[ 0 ];

		}
		return;
	}

	/**
	 * Computes the angle of the digit relative to the clock-face center of mass and
	 * the digit's ideal angle. This means the the angle supplied by getAngle()
	 * may not exist if the digit has no Strokes or a parent ClockFaceSymbol
	 * 
	 * @return The angle difference between the actual and ideal angle in radian
	 */
	public double getAngleDifference()
	{
		// Begin by casting the digit based on its type, we can then compute the
		// corresponding angle value
		int digit = this.getSymbolType().getNumber();

		// A type whose number is not 1 to 12 matches no case and is compared with an ideal angle
		// of 0.
		double idealAngle = 0.0;

		// Computer the ideal angle based on the digit it corresponds to
		switch( digit )
		{
			case 1:
				// The ideal angles step by PI/6 per hour counter-clockwise from 3 o'clock at 0, so
				// 12 sits at PI/2 and 6 at 3*PI/2; this assumes getPolarCoordinate measures angles
				// that way.
				idealAngle = 1.0471975511965976;
				break;

			case 2:
				idealAngle = 0.5235987755982988;
				break;

			case 3:
				// The wrap is chosen by the actual angle: a digit just below the 3 o'clock line
				// has an angle near 2*PI, so comparing it with 0 would give a difference of nearly
				// 2*PI instead of a small one.
				idealAngle = ( actualAngle > Math.PI ) ? 2 * Math.PI : 0.0;
				break;

			case 4:
				idealAngle = 5.759586531581287;
				break;

			case 5:
				idealAngle = 5.235987755982989;
				break;

			case 6:
				idealAngle = 4.71238898038469;
				break;

			case 7:
				idealAngle = 4.1887902047863905;
				break;

			case 8:
				idealAngle = 3.665191429188092;
				break;

			case 9:
				idealAngle = Math.PI;
				break;

			case 10:
				idealAngle = 2.6179938779914944;
				break;

			case 11:
				idealAngle = 2.0943951023931953;
				break;

			case 12:
				idealAngle = 1.5707963267948966;
				break;

		}

		// Return the difference between the actual and the ideal angle
		return actualAngle - idealAngle;

	}

	/**
	 * Computes the bounding box for the UserSketch currently drawn through
	 * the bounding box of the Strokes. Since this is a simple implementation,
	 * we know that the ( maxX, maxY ) and ( minX, minY ) bounding box
	 * definition is all we need.
	 * 
	 * @return A Rectangle2D bounding box for the current digit
	 */
	public Rectangle2D getBoundingBox()
	{
		double width = this.getMaxXCoordinate() - this.getMinXCoordinate();
		double height = this.getMaxYCoordinate() - this.getMinYCoordinate();

		return new Rectangle2D.Double( this.getMinXCoordinate(), this.getMinYCoordinate(),
				width, height );
	}

	/**
	 * Returns the angle offset of the given digit relative to the
	 * clock-face center of mass.
	 * 
	 * @return The angle offset of the given digit in radian measure
	 */
	public double getAngle()
	{
		return this.actualAngle;
	}

	/**
	 * Computes whether or not the digit is located outside of the
	 * clock-face that it corresponds to.
	 * 
	 * @return True if the digit drawn was more than the radius away from the
	 *         center of mass and false otherwise. If no ClockFaceSymbol
	 *         is associated, then the method always returns false.
	 */
	public boolean outsideClockFace()
	{
		boolean outside = false;

		// Begin by ensuring that we have a valid clock face and closestPtToCirc
		if( this.clockFace != null & this.closestPointToCirc != null )
		{
			// Retreive the center of mass for the DigitSymbol
			Point2D center = this.getCenterOfMass();

			// Now compute the radius to the clock-face and the actual distance
			// to the digit center of mass
			double radius = DigitSymbol.getDistance( this.clockFace.getCenterOfMass( false ),
					this.closestPointToCirc );
			double distance = DigitSymbol.getDistance( this.clockFace.getCenterOfMass( false ),
					center );

			// Now we wanna test if the radius is less than the digits
			// as defined by the center of mass
			if( distance > radius )
			{
				outside = true;
			}
			else
			{
				outside = false;
			}
		}
		else
		{
			outside = false;
		}

		return outside;
	}

	/**
	 * Method to return a boolean flag of whether the digit is inside or outside
	 * the clock-face it is associated with.
	 * 
	 * @return 1 if the digit drawn was more than the radius away from the
	 *         center of mass and 0 otherwise. If no ClockFaceSymbol is
	 *         associated, then 0 is returned
	 */
	public int isOutsideClockFace()
	{
		if( this.outsideClockFace() == true )
			return 1;
		else
			return 0;
	}

	/**
	 * Returns the projected center of mass of the digit in regards to the
	 * clock-face.
	 * 
	 * @returns A Point2D.Double with the x and y location of the digits
	 *          center of mass
	 */
	public Point2D getCenterOfMass()
	{
		// The center of mass is the center of the bounding box, not the mean of the points:
		// extremes (10,20) and (30,60) give (20,40).
		double x = ( this.getMaxXCoordinate() + this.getMinXCoordinate() ) / 2;
		double y = ( this.getMaxYCoordinate() + this.getMinYCoordinate() ) / 2;

		return new Point2D.Double( x, y );
	}

	/**
	 * Compute the distance of the digit in relation to the associated
	 * ClockFace it corresponds with. As long as there is a true ClockFace we
	 * are guaranteed a distance value. The distance is measured from the
	 * center of the digit's bounding box to the nearest point of the
	 * ClockFaceSymbol's Strokes. The closest point is stored in
	 * closestPointToCirc.
	 * 
	 * @return The smallest distance, or -1 if there is no ClockFaceSymbol
	 *         with Strokes or the digit has none (a numeral left out)
	 */
	public double getDistanceToClockFace()
	{
		if( this.clockFace == null || this.clockFace.getSize() < 1 || this.getSize() < 1 )
			return -1;

		// The search starts at Double.MAX_VALUE, so any clock-face point replaces it; a face with
		// strokes but no points would leave closestPoint null and fail on the next dereference.
		double closestDistance = Double.MAX_VALUE;
		Point closestPoint = null;

		// Project a Point from the center of mass of the DigitSymbol rather
		// than using it as a Vector and translating it
		Point2D center = this.getCenterOfMass();
		// The -1 passed to PenPoint is only used here to build a point for distance tests.
		Point thisPoint = new PenPoint( center.getX(), center.getY(), -1 );

		// Loop over every element checking the distance
		for( Stroke stroke : this.clockFace.getStrokes() )
		{
			LinkedList<Point> currentStroke = stroke.getPointsByTimeStamp();

			for( Point point : currentStroke )
			{
				double currentDistance = point.getDistance( thisPoint );

				if( currentDistance < closestDistance )
				{
					closestDistance = currentDistance;
					closestPoint = point;
				}
			}
		}

		// Now create a new Point2D object from the closest point to the circle
		// Set it to the global closestPointToCirc
		this.closestPointToCirc = new Point2D.Double( closestPoint.getX(), closestPoint.getY() );

		// If the digit's center lies further from the clock-face center than
		// the closest clock-face point, the digit was drawn outside of the circle
		Point2D clockFaceCenter = this.clockFace.getCenterOfMass( false );
		Point2D centerOfDigit = this.getCenterOfMass();
		// Example: clock center (100,100), closest face point (100,50) gives radius 50; a digit
		// centered at (100,40) is 60 away, so it lies outside.
		double digitDistance = DigitSymbol.getDistance( clockFaceCenter, centerOfDigit );

		double radius = DigitSymbol.getDistance( clockFaceCenter, this.closestPointToCirc );

		// outsideCircle is only ever set to true here, never back to false, so once set it stays
		// set until clearStrokes().
		if( digitDistance > radius )
		{
			this.outsideCircle = true;
		}

		return closestDistance;
	}

	/**
	 * Draw the Ancilliary info along with the base Stroke. This included the
	 * closest distance to the Center of Mass as well as the bounding box of
	 * the Stroke.
	 */
	public void drawAncilliaryInfo( Graphics2D g2d, double xScalingFactor, double yScalingFactor )
	{
		if( super.willHideInfo() )
		{
			return;
		}

		// Super draws the base stroke, so now we wanna draw some extras
		super.drawAncilliaryInfo( g2d, xScalingFactor, yScalingFactor );

		Rectangle2D boundingBox = this.getBoundingBox();
		double x = boundingBox.getX() * xScalingFactor;
		double y = boundingBox.getY() * yScalingFactor;
		double width = boundingBox.getWidth() * xScalingFactor;
		double height = boundingBox.getHeight() * yScalingFactor;

		Color oldColor = g2d.getColor();
		java.awt.Stroke oldStroke = g2d.getStroke();

		// Create a new stroke and Color
		g2d.setStroke( new BasicStroke( 2.0f ) );
		// The alpha of 160 out of 255 keeps the overlay partly transparent over the strokes.
		g2d.setColor( new Color( 150, 150, 0, 160 ) );

		// Draw the bounding box for the symbols
		g2d.drawRect( (int) x, (int) y, (int) width, (int) height );

		if( this.closestPointToCirc != null )
		{
			Point2D center = this.getCenterOfMass();

			// Now draw the line from the digits center of mass to the intercept
			// with the clock-face circle, this effectivly draws a line showing
			// the distance from the center and the current intercept point
			g2d.setColor( new Color( 0, 150, 0, 160 ) );
			g2d.drawLine( (int) ( center.getX() * xScalingFactor ), (int) ( center.getY() * yScalingFactor ),
					(int) ( this.closestPointToCirc.getX() * xScalingFactor ),
					(int) ( this.closestPointToCirc.getY() * yScalingFactor ) );
		}

		// Reset the stroke and color
		g2d.setColor( oldColor );
		// The graphics color and stroke are restored so later drawing with the shared Graphics2D
		// is unaffected.
		g2d.setStroke( oldStroke );
	}

	/**
	 * Method to update the analysis data and recompute the DigitSymbol's strokes
	 * or position when an event occurs.
	 */
	public void actionPerformed( ActionEvent event )
	{
		Object source = event.getSource();
		String command = event.getActionCommand();

		// A reference to the ClockFaceSymbol attached to the DigitSymbol has been
		// transformed, so we immediatly recompute our relative position
		if( source == this.clockFace && command == "UPDATEANALYSIS" )
		{
			this.getAnalysisData();
		}
	}

	/**
	 * Returns the Euclidean distance between two points.
	 * 
	 * @param point1
	 *            The first point
	 * @param point2
	 *            The second point
	 * 
	 * @return The Euclidean distance between the two points, or NaN if
	 *         either point is null
	 */
	private static double getDistance( Point2D point1, Point2D point2 )
	{
		if( point1 == null || point2 == null )
		{
			// 0.0 / 0.0 is NaN, and any comparison with NaN is false, so callers testing distance
			// > radius get false.
			return 0.0 / 0.0;
		}

		double endX_stroke2 = point1.getX();
		double endY_stroke2 = point1.getY();
		double beginX_stroke1 = point2.getX();
		double beginY_stroke1 = point2.getY();

		double xDistance = Math.abs( endX_stroke2 - beginX_stroke1 );
		double yDistance = Math.abs( endY_stroke2 - beginY_stroke1 );

		// Math.hypot avoids overflow in the intermediate squares; the abs calls do not change the
		// result.
		return Math.hypot( xDistance, yDistance );
	}

}
