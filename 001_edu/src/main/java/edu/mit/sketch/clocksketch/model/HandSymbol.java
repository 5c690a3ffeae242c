package edu.mit.sketch.clocksketch.model;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.management.RuntimeErrorException;

/**
 * A clock hand (hour or minute hand) drawn in relation to an assigned
 * <code>ClockFaceSymbol</code>.
 */
public class HandSymbol extends PenSymbol implements ActionListener
{
	/** The clock-face around which the hand is labeled */
	private ClockFaceSymbol clockFace = null;
	
	/** The ideal angle the hand should be facing depending upon it's current time */
	private double idealAngle = 0.0d;
	
	/** A flag to indicate the direction the hand is pointing */
	private boolean pointingOutwards;
	
	/** Indicates whether the arrowhead on the end of the hand stroke was found */
	private boolean arrowHeadFound = false;
	
	/** Indicates whether the stroked drawn is pointing outwards or toward the center of the clock */
	private boolean arrowHeadDirection;
	
	/** An integer flag indicating that the arrowhead of the hand is pointing outwards */
	public static final int ARROWHEADOUTWARD    = 1;
	/** An integer flag indicating that the arrowhead of the hand is pointing inwards */
	public static final int ARROWHEADINWARD     = 0;
	/** An integer flag indicating that an arrowhead was not detected on the hand */
	public static final int ARROWHEADNOTFOUND   = -2;
	/** The ideal hour hand angle */
	private double idealHourAngle = 2.6179938779914944d;
	/** The ideal minute hand angle */
	private double idealMinuteAngle = 0.5235987755982988d;
	/** The clock face centerpoint */
	private Point2D clockCenterPoint;
	/** The point on the hand nearest the clock face centerpoint */
	private Point closestToCenterPoint;
	/** The point on the hand furthest from the point nearest the clock face centerpoint */
	private Point furthestFromCenterPoint;
	/** [0]distance from center to pt closest to center, [1]most distant point from reference pt, p0,
	 * [2]length of hand, [3]angle relative to reference pt and its most distant point  */
	private double[] handMeasurements;
	
	/**
	 * Creates a new, empty HandSymbol
	 * 
	 * @param type The ClockSymbol type (either hour or minute hand)
	 */
	public HandSymbol( ClockSymbols.Symbols type )
	{
		super( type );
	}
	
	/**
	 * Creates a new, empty HandSymbol of the specified type and having the specified clock face
	 * 
	 * @param type The ClockSymbol type (either hour or minute hand)
	 * @param clockface The corresponding clock face where the hand is drawn
	 */
	public HandSymbol( ClockSymbols.Symbols type, ClockFaceSymbol clockface )
	{
		this( type );
		this.setClockFaceSymbol( clockface );
	}
	
	/**
	 * Creates a HandSymbol with the specified Stroke[s] and assigned type
	 * 
	 * @param strokes The collection of Strokes that will constitue the HandSymbol
	 * @param typeOfHand The ClockSymbol type of the HandSymbol (either hour or minute hand)
	 * @param clockface The corresponding clock face where the hand is drawn
	 */
	public HandSymbol( Collection<Stroke> strokes, ClockSymbols.Symbols typeOfHand, ClockFaceSymbol clockface )
	{
		super( strokes );
		this.classification = typeOfHand;
		this.setClockFaceSymbol( clockface );
	}
	
	/**
	 * Creates a HandSymbol with the sepcified Stroke and assigned type
	 * 
	 * @param stroke The Stroke that will define the HandSymbol
	 * @param typeOfHand The ClockSymbol type of the HandSymbol
	 * @param clockface The corresponding clock face where the hand is drawn
	 */
	public HandSymbol( Stroke stroke, ClockSymbols.Symbols typeOfHand, ClockFaceSymbol clockface )
	{
		super( stroke, typeOfHand );
		this.setClockFaceSymbol( clockface );
	}
	
	/**
	 * Get the clock face that this HandSymbol is associated with.
	 * 
	 * @return The reference to the associated ClockFaceSymbol
	 */
	public ClockFaceSymbol getClockFaceSymbol()
	{
		return this.clockFace;
	}
	
	/**
	 * Sets the clock face that this HandSymbol is associated with.
	 * 
	 * @param clockfaceArg A reference to a ClockFaceSymbol to be assigned to this HandSymbol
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
			this.clockCenterPoint = clockFace.getCenterOfMass( false );
		}
		
		this.getAnalysisData();
	}
	
	/**
	 * Add the given stroke to the HandSymbol's Stroke Set and update analysis data.
	 * 
	 * @param stroke Stroke to be added
	 * @return True if the Stroke was successfully added and false otherwise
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
	 * Add the given collection of Strokes to the existing Stroke Set and update analsysis data.
	 * 
	 * @param strokes Collection of Strokes to add to the HandSymbol
	 * @return True if the Strokes were added and false otherwise
	 */
	public boolean addStrokes( Collection<Stroke> strokes )
	{
		boolean returnValue = super.addStrokes( strokes );
		if( returnValue )
		{
			this.getAnalysisData();
		}
		return returnValue;
	}
	
	/**
	 * Remove the given Stroke from the HandSymbol and update analysis data.
	 * 
	 * @param stroke Stroke to be removed from the hand
	 * @return True if the Stroke was removed and false otherwise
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
	
	/** This method will clear the Stroke set, and null analysis data that is computed from the
	 * Strokes.
	 * 
	 * @see edu.mit.sketch.clocksketch.model.PenSymbol#clearStrokes()
	 */
	public void clearStrokes()
	{
		super.clearStrokes();
		//If the strokesList has been cleared, it doesn't make sense that the hand has an angle or more
		this.handMeasurements = null;
		this.closestToCenterPoint = null;
		this.furthestFromCenterPoint = null;
		this.pointingOutwards = false;
		this.arrowHeadFound = false;
		this.idealAngle = 0.0;
	}
	
	/**
	 * Getter method for the clock face center point calculated from the clock face.
	 * 
	 * @return The clock face center point
	 */
	public Point2D getClockCenterPoint()
	{
		return this.clockCenterPoint;
	}
	
	/**
	 * Sets the ideal angle according to whether this is the hour or the minute hand.
	 */
	private void setIdealAngle()
	{
		ClockSymbols.Symbols type = getSymbolType();
		
		if( type == ClockSymbols.Symbols.HOUR_HAND )
			idealAngle = idealHourAngle;
		
		else if( type == ClockSymbols.Symbols.MINUTE_HAND )
			idealAngle = idealMinuteAngle;
	}
	
	
	/**
	 * Recomputes the hand measurements, the stroke direction and the arrowhead direction.
	 */
	private void getAnalysisData()
	{
		System.out.println( "Hand: " + getSymbolType() + " " + getLabel() );

		this.handMeasurements = this.getHandMeasurements();
		this.pointingOutwards = this.getHandDirection();
		this.arrowHeadDirection = this.getArrowHeadDirection();
	}
	
	/**
	 * Accesses the handMeasurements array to return the length of the hand.
	 * @return The length of the hand in pixels. 
	 */
	public double getHandLength()
	{
		if( handMeasurements != null )
			return this.handMeasurements[2];
		else 
			return 0;
	}
	
	/**
	 * Accesses the handMeasurements array to return the distance 
	 * @return The distance in pixels from the clock face center pt to the pt on 
	 * the hand closest to it.
	 */
	public double getDistanceFromCenter()
	{
		if( handMeasurements != null )
			return this.handMeasurements[0];
		else 
			return 0;
	}
	
	/**
	 * @return The angle of the hand, or -1 if no measurements are available
	 */
	public double getAngle()
	{
		if( handMeasurements != null )
			return this.handMeasurements[3];
		else
			return -1d;
	}
	
	/**
	 * The opposite of the ClockFaceRecognition function. It returns the difference between the hand's
	 * ideal angle and its actual angle.
	 * @return The different between the hand's ideal angle and its actual angle.
	 */
	public double getIdealAngleDifference()
	{
		if( handMeasurements != null )
		{
			setIdealAngle();
			// Positive when the hand lies short of its ideal angle.
			return wrapAngleDifference( idealAngle - this.handMeasurements[3] );
		}
		else
			return -1;
	}
	
	/**
	 * @param difference The difference of two angles in [0, 2*PI)
	 * @return The same difference wrapped into (-PI, PI], keeping its sign
	 */
	public static double wrapAngleDifference( double difference )
	{
		if( difference > Math.PI )
			return difference - 2*Math.PI;
		if( difference <= -Math.PI )
			return difference + 2*Math.PI;
		return difference;
	}
	
	
	public int strokeDirection()
	{
		return pointingOutwards ? HandSymbol.ARROWHEADOUTWARD : HandSymbol.ARROWHEADINWARD;
	}
	
	/**
	 * Accesses the arrowHeadFound boolean to determine if it has been set. If it has
	 * then arrowHeadFound will either be true and will return HandSymbol.ARROWHEADOUTWARD
	 * or will be false and will return HandSymbol.ARROWHEADINWARD. Otherwise,
	 * if the arrowHeadFound boolean has not been set yet, the HandSymbol.ARROWHEADNOTFOUND
	 * will be returned.
	 * @return  The arrow head direction to test if it is HandSymbol.ARROWHEADOUTWARD or
	 * HandSymbol.ARROWHEADINWARD.
	 */
	public int arrowHeadDirection()
	{
		if( this.arrowHeadFound )
		{
			// The direction flag is meaningful only while arrowHeadFound is true; otherwise the
			// caller gets ARROWHEADNOTFOUND.
			return this.arrowHeadDirection ? HandSymbol.ARROWHEADOUTWARD : HandSymbol.ARROWHEADINWARD;
		}
		else
		{
			return HandSymbol.ARROWHEADNOTFOUND;
		}
	}
	

	/**
	 * Sets the boolean arrowHeadDirection to HandSymbol.ARROWHEADOUTWARD, or
	 * to HandSymbol.ARROWHEADINWARD, and sets the arrowHeadFound boolean. If 
	 * HandSymbol.ARROWHEADNOTFOUND is given only the arrowHeadFound boolean
	 * will be set, it will be set to false. Otherwise, calling the method with
	 * any other int will trigger a RuntimeErrorException. 
	 * @param arrowHeadDirection HandSymbol.ARROWHEADOUTWARD, HandSymbol.ARROWHEADINWARD,
	 * or HandSymbol.ARROWHEADNOTFOUND.
	 */
	public void setArrowHeadDirection( int arrowHeadDirection )
	{
		if( arrowHeadDirection == HandSymbol.ARROWHEADOUTWARD )
		{
			this.arrowHeadFound = true;
			this.arrowHeadDirection = true;
		}
		else if( arrowHeadDirection == HandSymbol.ARROWHEADINWARD )
		{
			this.arrowHeadFound = true;
			this.arrowHeadDirection = false;
		}
		else if( arrowHeadDirection == HandSymbol.ARROWHEADNOTFOUND )
		{
			this.arrowHeadFound = false;
			this.arrowHeadDirection = false;
		}
		else
		{
			// Any value other than 1, 0 or -2 is rejected and leaves both flags unchanged.
			throw new RuntimeErrorException( null, "arrowHeadDirection must " +
					"be one of the specified options: ARROWHEADOUTWARD, " +
					"ARROWHEADINWARD, ARROWHEADNOTFOUND" );
		}
		
	}
	
	/**
	 * 
	 * @return whether the hand is more likely pointing outwards or inwards
	 */
	private boolean getHandDirection()
	{
		if( this.handMeasurements != null )
		{
			double integralSummation = 0;
			// Radii are measured from the inner end of the hand, starting from the first point of
			// the first stroke so the first step adds nothing.
			double lastPointRadius = this.getStrokes().first().getFirstPoint().getPolarCoordinate( this.closestToCenterPoint )[1];
			int numPoints = -1;

			for( Stroke stroke: this.getStrokes() )
			{
				for( Point point: stroke.getPointsByTimeStamp() )
				{
					double radius = point.getPolarCoordinate( this.closestToCenterPoint )[1];
					// The running sum telescopes to the last radius minus the first, so only where
					// the drawing starts and ends relative to the inner end decides the direction.
					integralSummation += radius - lastPointRadius;
					lastPointRadius = radius;
				}
			}
			
			if( integralSummation > 0 ) 
				return true;
			else
				return false;
		}
		else 
			return false;
	}
	
	
	/**
	 * Sets the arrowHeadFount boolean to true if an arrow head was found and sets the initial
	 * arrowHeadDirection to true (outwards) or false (inwards).
	 */
	private boolean getArrowHeadDirection()
	{
		boolean direction = false;
		this.arrowHeadFound = false;
		
		if( this.handMeasurements != null )
		{	
			double totalDistance = this.furthestFromCenterPoint.getDistance( this.closestToCenterPoint );
			ArrayList<Point> inner = new ArrayList<Point>();
			ArrayList<Point> outter = new ArrayList<Point>();
			
			for( Stroke stroke: this.getStrokes() )
			{
				for( Point point: stroke.getPointsByTimeStamp() )
				{
					double distance = point.getDistance( this.closestToCenterPoint );
					// Points beyond two thirds of the hand length count as outer, points within
					// one third as inner; the middle third is ignored.
					if( distance > totalDistance * ( 2.0 / 3 ) )
					{
						outter.add( point );
					}
					else if( distance <= totalDistance / 3 )
					{
						inner.add( point );
					}
				}
			}//end for
			
			System.out.println( "Outter size: " + outter.size() );
			System.out.println( "Inner size: " + inner.size() );
			
			//if the outer third has substantially more points than the inner third, it's probably an arrowhead
			if( outter.size() > inner.size() )
			{
				// The larger end needs more than 33% more points to count as an arrowhead: 40
				// outer against 30 inner passes, 39 does not.
				if( outter.size() > inner.size() + (.33)*( inner.size() ) )
				{
					this.arrowHeadFound = true;
					direction = true;
				}	
			}
			else
			{
				// With equal counts neither test passes, so no arrowhead is reported.
				if( inner.size() > outter.size() + ( .33 )*( outter.size() ) )
				{
					this.arrowHeadFound = true;
					direction = false;
				}
			}
		}
		
		return direction;
		
	}
	
	/**
	 * [0]distance from center to pt closest to center, [1]most distant point from reference pt, p0,
	 * [2]length of hand, [3]angle relative to reference pt and its most distant point  */
 	private double[] getHandMeasurements()
	{
		//cannot get analysis data if symbol is empty
		if( getSize() == 0 )
			return null;
		
		double[] returnArray =  null;
		//requires clock face
		if( this.clockFace != null && this.clockFace.getSize() > 0 )
		{
			TreeSet<Stroke> strokes = this.getStrokes();
			
			Point closestToCenter = null;
			Point furthestFromCenter = null;
			
			// The results of getAverageRadius and getLength are discarded; the calls are kept only
			// for any side effects they have.
			this.clockFace.getAverageRadius( 0, false );
			double closestDistance 	= Double.MAX_VALUE;
			double furthestDistance	= 0.0;
			this.getLength();
			
			//find the point on the hand that's closest to the center pt of the clock
			for( Stroke stroke: strokes )
			{
				LinkedList<Point> points = stroke.getPointsByTimeStamp();
				for( Point point: points )
				{
					// clockCenterPoint is taken when the face is set or updates, not here, so it
					// must already be set.
					double thisDistance = point.getDistance( clockCenterPoint );
					if( thisDistance < closestDistance )
					{
						closestDistance = thisDistance;
						closestToCenter = point;
					}
				}
			}
			
			//find the furthest point from that point
			for( Stroke stroke: strokes )
			{
				LinkedList<Point> points = stroke.getPointsByTimeStamp();
				for( Point point: points )
				{
					double distanceFromClosest = point.getDistance( closestToCenter );
					// Using >= lets a later point at equal distance win, so a single-point hand
					// still gets a furthest point.
					if( distanceFromClosest >= furthestDistance )
					{
						furthestDistance = distanceFromClosest;
						furthestFromCenter = point;
					}
				}
			}
			
			
			
			//distinguish between the ends of the hand
			Point[] endPoints = getHandEndPoints( strokes, closestToCenter, furthestFromCenter );
			Point innerPoint = endPoints[0];	//innerPoint = point on hand closest to clock face center pt
			Point outterPoint = endPoints[1];	//outerPoint = furthest point from innerPoint
			double handDistance = outterPoint.getDistance( clockCenterPoint );
			double handLength = outterPoint.getDistance( innerPoint ); //requires first and last pt of hand
			double distanceFromCenter = innerPoint.getDistance( clockCenterPoint );
			
			//for hand direction
			this.closestToCenterPoint = innerPoint;
			this.furthestFromCenterPoint = outterPoint;
			
			//measure the clock hand angle from [0]distance from center to pt closest to center, [1]most distant point from reference pt, p0,
			// [2]length of hand, [3]angle relative to reference pt and its most distant point 
			double[] polarCoords = outterPoint.getPolarCoordinate( new Point2D.Double( innerPoint.getX(), innerPoint.getY()));
			// Layout: [0] inner end to clock center, [1] outer end to clock center, [2] hand
			// length, [3] angle of outer end around inner end.
			returnArray = new double[]{ distanceFromCenter, handDistance, handLength, polarCoords[0] };		
		}

		return returnArray;
	}
	
	/**
	 * Repeatedly picks the point furthest from the previous outer end and then the point
	 * furthest from that one, until both end points no longer change.
	 * 
	 * @return The two end points of the hand
	 */
	private Point[] getHandEndPoints( TreeSet<Stroke> strokes, Point  previousClosestToCenter, Point previousFurthestFromCenter)
	{
		Point closestToCenter = null;
		Point furthestFromCenter = null;
		double furthestDistance		 = 0.0;
		
		//Get the point furthest from the previous outer edge point
		for( Stroke stroke: strokes )
		{
			LinkedList<Point> points = stroke.getPointsByTimeStamp();
			for( Point point: points )
			{
				double thisDistance = point.getDistance( previousFurthestFromCenter );
				if( thisDistance > furthestDistance || closestToCenter == null )
				{
					furthestDistance = thisDistance;
					// Despite its name, closestToCenter here holds the point furthest from the
					// previous outer end, which becomes the new inner end.
					closestToCenter = point;
				}
			}
		}
		
		furthestDistance = 0.0;
		//Get farerst point from the new near point
		for( Stroke stroke: strokes )
		{
			LinkedList<Point> points = stroke.getPointsByTimeStamp();
			for( Point point: points )
			{
				double distanceFromClosest = point.getDistance( closestToCenter );
				if( distanceFromClosest >= furthestDistance )
				{
					furthestDistance = distanceFromClosest;
					furthestFromCenter = point;
				}
			}
		}
		
		// Points are compared by reference, so recursion stops only when both passes pick the same
		// objects again; on ties the >= test keeps choosing the last equal point.
		if( previousClosestToCenter == closestToCenter && previousFurthestFromCenter == furthestFromCenter )
			return new Point[]{ closestToCenter, furthestFromCenter };
		else
			return getHandEndPoints( strokes, closestToCenter, furthestFromCenter );
	}
	
	/**
	 * Recomputes the clock center point and the analysis data when the associated
	 * clock face requests an update.
	 */
	public void actionPerformed( ActionEvent event )
	{
		Object source = event.getSource();
		String command = event.getActionCommand();
		
		if( source == this.clockFace && command == "UPDATEANALYSIS" )
		{
			this.clockCenterPoint = this.clockFace.getCenterOfMass( false );

			this.getAnalysisData();
		}
	}
	
	/**
	 * @return The angle this hand should be pointing at
	 */
	public double getIdealAngle()
	{
		return idealAngle;
	}
	
	/**
	 * Set's the angle this hand should be pointing at (between 0 and 2pi).
	 * @param idealAngle The angle this hand should be pointing at (between 0 and 2pi).
	 */
	public void setIdealAngle( double idealAngle )
	{
		this.idealAngle = idealAngle;
	}
	
	/**
	 * Returns the point on the hand closest to the clock face center pt.
	 * @return The point on the hand closest to the clock face center pt.
	 */
	private Point getClosestPointToCenter()
	{
		return closestToCenterPoint ;
	}
	
	/**
	 * Returns the point on the hand furthest from the point closest to the clock face center pt.
	 * @return The point on the hand furthest from the point closest to the clock face center pt.
	 */
	private Point getFurthestPointFromCenter()
	{
		return this.furthestFromCenterPoint;
	}
	
	/**
	 * @return True if the hand measurements have been computed
	 */
	private boolean analsysisReady()
	{
		if( handMeasurements != null )
			return true;
		return false;
	}
	
	/**
	 * Returns the point where this hand appears to cross another hand
	 * @param otherHand The hand with which to find intersection with
	 * @return The point where this hand appears to cross another hand
	 */
	public Point2D getImpliedIntersection( HandSymbol otherHand )
	{
		if( this.analsysisReady() && otherHand.analsysisReady() )
		{
			//Gets all the other hand x, y and slope values
			Point otherInner = otherHand.getClosestPointToCenter();
			Point otherOutter = otherHand.getFurthestPointFromCenter();
			
			//Get all this hand's x, y and slope values
			Point thisInner = this.getClosestPointToCenter();
			Point thisOutter = this.getFurthestPointFromCenter();
	
			
			//computes slope: (rise/run)
			double otherSlope = ( otherInner.getY() - otherOutter.getY() )/( otherInner.getX() - otherOutter.getX() );
			// A vertical hand gives a zero run and an infinite slope, and parallel hands divide by
			// zero in the intersection, so the result can hold NaN or infinity.
			double thisSlope = ( thisInner.getY() - thisOutter.getY() )/( thisInner.getX() - thisOutter.getX() );
			
			double otherIntercept = -otherSlope*otherOutter.getX() + otherOutter.getY();
			double thisIntercept = -thisSlope*thisOutter.getX() + thisOutter.getY();
			
			// Solves thisSlope*x + thisIntercept = otherSlope*x + otherIntercept for x.
			double xIntersection = -( otherIntercept - thisIntercept )/( otherSlope - thisSlope );
			double yIntersection = otherIntercept + otherSlope*xIntersection;
			
			
			return new Point2D.Double( xIntersection, yIntersection );
		}
		
		return null;
	}
	
	
	/**
	 * Draw the Ancilliary info along with the base Stroke. This includes the axis of the
	 * hand and, if one was found, its arrowhead.
	 */
	public void drawAncilliaryInfo( Graphics2D g2d, double xScalingFactor, double yScalingFactor )
	{
		//don't have any strokes? then don't draw anything
		if( super.getStrokes().size() == 0 )
			return;
		
		if( super.willHideInfo() )
		{
			return;
		}
		
		// Super draws the base stroke, so now we wanna draw some extras
		super.drawAncilliaryInfo( g2d, xScalingFactor, yScalingFactor );
		
		Color oldColor = g2d.getColor();
		java.awt.Stroke oldStroke = g2d.getStroke();
		
		//set a new Graphics2D for the line drawing we are about to do
		g2d.setStroke ( new BasicStroke( (float)( xScalingFactor*1.5 ) ) );
		
		//Draw the axis from the point closest to the clock-face center of mass and 
		//the most distant point from it on the hand. It should go from one end of 
		//stroke to the other
		if( closestToCenterPoint != null && furthestFromCenterPoint != null )
		{
			int innerX	 = (int)(closestToCenterPoint.getX()*xScalingFactor);
			int innerY	 = (int)(closestToCenterPoint.getY()*yScalingFactor);
			int outterX	 = (int)(furthestFromCenterPoint.getX()*xScalingFactor);
			int outterY	 = (int)(furthestFromCenterPoint.getY()*yScalingFactor);
			
			
			if( getSymbolType() == ClockSymbols.Symbols.MINUTE_HAND )
				g2d.setColor( new Color( 150, 0, 150, 160 ) );
			else if( getSymbolType() == ClockSymbols.Symbols.HOUR_HAND )
				g2d.setColor( new Color( 29, 138, 0, 160 ) );
			
			g2d.drawLine( innerX, innerY, outterX, outterY );
			

			if( this.arrowHeadFound )
			{
				//Draw the arrowhead on the hand
				Polygon arrowHead = new Polygon();
				
				int offset = 10;
				double rotate;	
				double polarX; 
				double polarY; 
				double rotateX;
				double rotateY;
						
				if( this.arrowHeadDirection )
				{
					//arrow head direction facing outwards
					polarX = outterX - innerX; //run
					polarY = outterY - innerY; //rise
					rotateX = outterX;
					rotateY = outterY;
					
					// The arrowhead is built pointing down (+y) at its tip and then rotated about
					// the tip to lie along the hand.
					arrowHead.addPoint( outterX - offset, outterY - offset );
					arrowHead.addPoint( outterX, outterY );
					arrowHead.addPoint( outterX + offset, outterY - offset );
				}
				else
				{
					//arrow head direction facing inwards
					polarX = innerX - outterX; //run
					polarY = innerY - outterY; //rise
					rotateX = innerX;
					rotateY = innerY;
					
					arrowHead.addPoint( innerX - offset, innerY - offset );
					arrowHead.addPoint( innerX, innerY );
					arrowHead.addPoint( innerX + offset, innerY - offset );
				}
						
				//rotate the arrowhead around its tip to follow the hand
				if( polarX > 0 )
					rotate = Math.atan( polarY/polarX ) + 3*Math.PI/2;
				else if( polarX < 0 )
				{
					if( polarY >= 0 )
						rotate = Math.atan( polarY/polarX ) - 3*Math.PI/2;
					else
						rotate = Math.atan( polarY/polarX ) + Math.PI/2;
				}
				else
				{
					if( polarY >= 0 )
						rotate = 0.0;
					else
						rotate = Math.PI;
				}
				
				//rotate Graphics2D
				g2d.rotate( rotate, rotateX, rotateY );
				g2d.drawPolygon( arrowHead );
				// Rotating back by the same angle around the same center restores the transform
				// for later drawing.
				g2d.rotate( -rotate, rotateX, rotateY ); //rotate back
				
			}//end if ARrow
					
		}
		
		//reset the stroke and color
		g2d.setColor( oldColor );
		// The color is only changed for hour and minute hands; other types draw in the caller's
		// color, which is restored here.
		g2d.setStroke( oldStroke );
	}
}
