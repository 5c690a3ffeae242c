package edu.mit.sketch.danclock.model;

import edu.mit.sketch.danclock.util.BoundingBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The Clock class represents a clock sketched as a set of strokes with a
 * clock face, center, hands, and digits which have been identified 
 * from those strokes.
 * A clock can be partially-recognized in that some parts may be found
 * while others are still unknown.
 */
public class Clock {
	
	/** The clock face symbol */
	private FaceSymbol face;
	
	/** The clock center symbol */
	private CenterSymbol center;
		
	/** The clock digit symbol(s) */
	private Set<DigitSymbol> digits;
	
	/** The clock hand symbols */
	private Set<HandSymbol> hands;
	
	/** Unclassifed strokes */
	private Set<Stroke> unclassifiedStrokes;
	
	/** Bounding box around clock */
	private BoundingBox bounds;
	
	/** Central reference point
	 * guaranteed to be non-null after classifying hands
	 * */
	private Point centerPoint;
	
	/**
	 * Constructs a Clock object from the given strokes,
	 * with no face, center, or identified strokes
	 * 
	 */
	
	public Clock(Collection<Stroke> strokes)
	{
		// Starts with nothing classified: every given stroke is unclassified and the bounds cover
		// all of their points.
		face = null;
		center = null;
		digits = new HashSet<DigitSymbol>();
		hands = new HashSet<HandSymbol>();
		unclassifiedStrokes = new HashSet<Stroke>();
		unclassifiedStrokes.addAll(strokes);
		Set<Point> allPoints = new HashSet<Point>();
		for (Stroke stroke : unclassifiedStrokes)
			allPoints.addAll(stroke.getPoints());
		// The bounds are fixed here from the initial strokes and are not recomputed when strokes
		// are later classified.
		bounds = new BoundingBox(allPoints);
	}
	
	/**
	 * Constructs a Clock object from a clock face,
	 * central point, set of hands, and set of other, unclassified
	 * strokes.
	 * To indicate no face or center is known, pass in null.
	 * 
	 * @param face the clock face
	 * @param center the clock center
	 * @param digits 
	 * @param hands the clock hand strokes
	 * @param unclassifiedStrokes any other unidenfified strokes
	 */
	public Clock(FaceSymbol face, CenterSymbol center, Set<DigitSymbol> digits, Set<HandSymbol> hands, Set<Stroke> unclassifiedStrokes)
	{
		// This constructor never sets centerPoint, so classifyDigits needs classifyHands to run
		// first. The bounds cover the points of all given strokes.
		this.face = face;
		this.center = center;
		this.digits = new HashSet<DigitSymbol>(digits);
		this.hands = new HashSet<HandSymbol>(hands);
		this.unclassifiedStrokes = new HashSet<Stroke>(unclassifiedStrokes);
		Set<Point> allPoints = new HashSet<Point>();
		for (Stroke stroke : getStrokes())
			allPoints.addAll(stroke.getPoints());
		bounds = new BoundingBox(allPoints);
	}

	
	/**
	 * Performs classification of the clock face.
	 * 
	 * @return true if face classification succeeds, false otherwise
	 */
	public boolean classifyClockFace()
	{
		// already classified
		if (this.hasClockFace()) return false;
		
		// Create a new set for the face
		Set<Stroke> faceStrokes = new HashSet<Stroke>();
		
		/* Make a comparator that will sort in ascending order */
		Comparator<Stroke> byLength = new Comparator<Stroke>() {
			public int compare(Stroke s1, Stroke s2)
			{
				if (s1.getLength() == s2.getLength()) return 0;
				if (s1.getLength() < s2.getLength()) return -1;
				return 1;
			}
		};
		
		// Needs at least two unclassified strokes; with fewer, the get calls below throw.
		List<Stroke> strokesByLength = new ArrayList<Stroke>(getUnclassifiedStrokes());
		Collections.sort(strokesByLength, byLength);		
		
		Stroke longest = strokesByLength.get(strokesByLength.size() - 1);
		Stroke secondLongest = strokesByLength.get(strokesByLength.size() - 2);
		BoundingBox entireBounds = getBounds();
		BoundingBox longestBounds = longest.getBounds();
		BoundingBox secondLongestBounds = secondLongest.getBounds();
		
		// TODO factor out
		double areaThresh = 0.9;
		// One stroke whose box covers at least 90% of the whole clock box is taken as the whole
		// face.
		if (longestBounds.getArea() / entireBounds.getArea() >= areaThresh) {
			faceStrokes.add(longest);
		}
		else {
			// Otherwise the two longest strokes together must cover 90%; if they do but their
			// sizes differ too much, classification fails.
			if (BoundingBox.combine(longestBounds, secondLongestBounds).getArea() / entireBounds.getArea() >= areaThresh) {
				// check if the two longest strokes are of comparable size
				double comparableAreaThresh = 0.5;
				double areaRatio = secondLongestBounds.getArea() / longestBounds.getArea();
				// Folds the ratio into (0, 1] whichever box is larger, e.g. 0.4 and 2.5 both give
				// 0.4.
				areaRatio = Math.min(areaRatio, 1 / areaRatio);
				if (areaRatio > comparableAreaThresh) {
					faceStrokes.add(longest);
					faceStrokes.add(secondLongest);
				}
				else {
					System.out.println("failure");
					return false;
				}
			}
			else {
				System.out.println("failure");
				return false;
			}
		}
		
		this.setClockFace(new FaceSymbol(faceStrokes));
		for (Stroke stroke : faceStrokes)
			unclassifiedStrokes.remove(stroke);
		
		System.out.println("success");
		
		return true;
	}
	
	/**
	 * Performs classification of the clock center.
	 * 
	 * @return true if center classification succeeds, false otherwise
	 */
	public boolean classifyClockCenter()
	{
		// Create a new set for the center
		Set<Stroke> centerStrokes = new HashSet<Stroke>();
		
		// Requires a face; face is null until classifyClockFace succeeds, and calling this first
		// throws.
		BoundingBox faceBounds = face.getBounds();
		Point centerPoint = faceBounds.getCenter();
		// TODO factor out
		double radiusThresh = 0.25 * Math.min(faceBounds.getHeight() / 2.0, faceBounds.getWidth() / 2.0);
		
		for (Stroke stroke : unclassifiedStrokes)
		{
			if (stroke.getFarthestDistance(centerPoint) < radiusThresh)
			{
				System.out.println("add");
				centerStrokes.add(stroke);
			}
		}
		
		// Drops candidate strokes whose own box exceeds half the face area, so a large stroke
		// passing near the middle is not taken as the center.
		double areaThresh = 0.5 * faceBounds.getArea();
		Set<Stroke> filterStrokes = new HashSet<Stroke>();
		for (Stroke stroke : centerStrokes)
			if (stroke.getBounds().getArea() > areaThresh)
			{
				System.out.println("filter");
				filterStrokes.add(stroke);
			}
		for (Stroke stroke : filterStrokes)
			centerStrokes.remove(stroke);
		
		if (centerStrokes.isEmpty())
		{
			System.out.println("fail");
			return false;
		}
			
		System.out.println("success");
		this.setClockCenter(new CenterSymbol(centerStrokes));
		for (Stroke stroke : centerStrokes)
			unclassifiedStrokes.remove(stroke);
		
		return true;
	}
	
	/**
	 * Utility function which sets a central reference point
	 * either from the clock face or clock center.
	 * Prefers clock center.
	 */
	private void classifyCenterReferencePoint()
	{
		// A recognized center symbol wins over the face box center; with neither, this throws.
		if (center != null)
			centerPoint = center.getCentroid();
		else
			centerPoint = face.getBounds().getCenter();
	}
	
	/**
	 * Performs classification of the clock hands
	 * 
	 * @return true if hand classification succeeds, false otherwise
	 */
	public boolean classifyHands()
	{
		// Sets centerPoint, which classifyDigits depends on later.
		classifyCenterReferencePoint();
		// TODO factor out
		double radiusThresh = (1 / 3.0 ) * Math.min(face.getBounds().getWidth(), face.getBounds().getHeight());

		// Relies on Stroke being Comparable, which the TreeSet and the sort below need.
		Set<Stroke> shaftStrokes = new TreeSet<Stroke>(); // Stroke objects are sorted
		
		// find all strokes that are close to *and* far away from the center
		for (Stroke stroke : unclassifiedStrokes) {
			// A shaft must reach within a third of the face's smaller side of the reference point
			// and also extend beyond it, e.g. 90 wide gives 30.
			boolean hasNearPoint = stroke.getNearestDistance(centerPoint) < radiusThresh;
			boolean hasFarPoint = stroke.getFarthestDistance(centerPoint) > radiusThresh;
			if (hasNearPoint && hasFarPoint) {
				// found a radial stroke
				shaftStrokes.add(stroke);
			}
		}
		
		// if there are no candidate hand-strokes, then classification fails
		if (shaftStrokes.isEmpty()) {
			System.out.println("fail");
			return false;
		}
		
		// Double.MIN_VALUE is the smallest positive double, not the most negative; lengths are
		// never negative so the max still works.
		double maxLength = Double.MIN_VALUE;
		double minLength = Double.MAX_VALUE;
		for (Stroke stroke : shaftStrokes) {
			maxLength = Math.max(maxLength, stroke.getLength());
			minLength = Math.min(minLength, stroke.getLength());
		}
		
		// a shaft whose length is closer to the shortest shaft than to the
		// longest one is taken as an hour hand, otherwise as a minute hand
		for (Stroke shaft : shaftStrokes) {
			boolean isHourHand = false;
			double hourDistance = Math.abs(minLength - shaft.getLength());
			double minuteDistance = Math.abs(maxLength - shaft.getLength());
			// A tie, including a single shaft where both distances are 0, makes it a minute hand.
			if (hourDistance < minuteDistance) {
				isHourHand = true;
			}
			else {
				isHourHand = false;
			}
			// add shaft and head
			double nearestDistanceThresh = 0.05 * minLength;
			Set<Stroke> handContents = new TreeSet<Stroke>();
			handContents.add(shaft);
			int adjacencyLimit = 4;
			// Only strokes within four positions of the shaft in Stroke's sort order are checked,
			// which keeps the search small.
			List<Stroke> unclassified = new ArrayList<Stroke>(unclassifiedStrokes);
			Collections.sort(unclassified);
			int shaftIndex = unclassified.indexOf(shaft);
			List<Stroke> adjacents = new LinkedList<Stroke>();
			// Negative indices are skipped and the loop stops at the list end, so the window is
			// cut at both ends.
			for (int i = shaftIndex - adjacencyLimit; i <= shaftIndex + adjacencyLimit; i++) {
				if (i >= 0) {
					if (i < unclassified.size()) {
						adjacents.add(unclassified.get(i));
					}
					else {
						break;
					}
				}
			}
			for (Stroke stroke : adjacents) {
				// TODO make this indexed by distance too...
				if (shaft.getNearestDistance(stroke) < nearestDistanceThresh)
					handContents.add(stroke); // a little over-inclusive
			}
			hands.add(new HandSymbol(handContents, isHourHand));
		}
		
		// Strokes are removed only after all hands are built, so one stroke can belong to more
		// than one hand.
		for (Symbol symbol : hands)
			unclassifiedStrokes.removeAll(symbol.getStrokes());
		
		System.out.println("success");
		return true;
	}
	
	/**
	 * Performs classification digit symbols
	 * 
	 * @return true if digit classification succeeds, false otherwise
	 */
	public boolean classifyDigits()
	{
		// Placeholder numeral during clustering; DigitSymbol rejects values of zero or below, so
		// it must stay positive.
		int filler = 99;
		
		for (Stroke stroke : unclassifiedStrokes)
		{
			digits.add(new DigitSymbol(stroke,filler));
		}
		
		// Every remaining stroke becomes a digit candidate, so this must run after face, center
		// and hands have claimed theirs.
		unclassifiedStrokes.clear();
		
		// Candidates closer than 5% of the smaller clock dimension are merged, repeated until no
		// pair is that close; each pass checks every pair.
		double maxClusterDist = 0.05 * Math.min( getBounds().getWidth(),getBounds().getHeight());
		
		while(true)
		{
			double nearest = Double.MAX_VALUE;
			Symbol near1 = null;
			Symbol near2 = null;
			
			for (Symbol s1 : digits)
			{
				for (Symbol s2 : digits)
				{
					if (s1 != s2 && s1.getNearestDistance(s2) < nearest)
					{
						nearest = s1.getNearestDistance(s2);
						near1 = s1;
						near2 = s2;
					}
				}
			}
			
			if (nearest < maxClusterDist)
			{
				digits.remove(near1);
				digits.remove(near2);
				
				Set<Stroke> newDigitStrokes = new HashSet<Stroke>();
				newDigitStrokes.addAll(near1.getStrokes());
				newDigitStrokes.addAll(near2.getStrokes());
				
				digits.add(new DigitSymbol(newDigitStrokes, filler));
			}
			else
			{
				break;
			}
		}
		
		SortedMap<Integer, DigitSymbol> angleMap = new TreeMap<Integer, DigitSymbol>();
		
		for (DigitSymbol digit : digits)
		{
			double x = digit.getBounds().getCenter().getX();
			double y = digit.getBounds().getCenter().getY();
			
			x -= centerPoint.getX();
			y -= centerPoint.getY();
			
			// atan2(x, -y) gives 0 straight up from the center and grows clockwise in screen
			// coordinates, e.g. a digit right of center gives 90.
			int angle = (int) (180 * Math.atan2(x,-y) /Math.PI);
			if (angle < 0)
				angle += 360;
			
			// Angles are whole degrees, so two digits in the same degree share a key and the
			// earlier one is lost.
			angleMap.put(angle,digit);
		}
		
		int minAngleDiff = Integer.MAX_VALUE;
		DigitSymbol twelveDigit = null;
		int twelveAngle = 0;
		
		for (Integer integer : angleMap.keySet())
		{
			int angle = integer;
			
			// Distance to straight up either way round, e.g. 350 gives 10.
			int thisAngleDiff = Math.min(angle,360 - angle);
			
			if (minAngleDiff > thisAngleDiff)
			{
				minAngleDiff = thisAngleDiff;
				twelveAngle = angle;
				twelveDigit = angleMap.get(angle);
			}
		}
		
		// If there were no digit candidates, twelveDigit is null and the next line throws.
		digits.clear();
		digits.add(new DigitSymbol(twelveDigit.getStrokes(),12));
		angleMap.remove(twelveAngle);
		
		int numeral = 1;
		
		// The remaining digits are numbered 1, 2, 3 in clockwise order from the twelve, whatever
		// their count.
		for (DigitSymbol digit : angleMap.values())
		{
			digits.add(new DigitSymbol(digit.getStrokes(),numeral));
			numeral++;
		}
		
		return true;
	}
	
	/**
	 * Performs classification on all symbols
	 * (association for faces, centers, hands)
	 */
	public void classifyAll()
	{
		// Order matters: each step uses only strokes the earlier steps left unclassified, and
		// return values are ignored.
		this.classifyClockFace();
		this.classifyClockCenter();
		this.classifyHands();
		this.classifyDigits();
	}
	
	/**
	 * Un-classifies all symbols for reclassification
	 */
	public void unclassifyAll()
	{
		// Moves every classified stroke back so the classify methods can run again; centerPoint is
		// left as it was.
		if (face != null)
			unclassifiedStrokes.addAll(face.getStrokes());
		if (center != null)
			unclassifiedStrokes.addAll(center.getStrokes());
		for (Symbol symbol : hands)
			unclassifiedStrokes.addAll(symbol.getStrokes());
		for (Symbol symbol : digits)
			unclassifiedStrokes.addAll(symbol.getStrokes());
		
		
		face = null;
		center = null;
		hands.clear();
		digits.clear();
	}
	
	/**
	 * Sets the ClockFace for the clock.
	 * If you pass in null for the face,
	 * then the clock retains no ClockFace.
	 */
	public void setClockFace(FaceSymbol face) 
	{
		this.face = face;
	}

	/**
	 * 
	 * Sets the ClockCenter for the clock.
	 * If you pass in null for the point,
	 * then the clock retains no ClockCenter.
	 */
	public void setClockCenter(CenterSymbol center) {
		this.center = center;
	}
	
	/**
	 * Sets the ClockHands for the clock.
	 */
	public void setHands(Set<HandSymbol> hands) {
		this.hands = new HashSet<HandSymbol>(hands);
	}
	
	public void setDigits(Collection<DigitSymbol> digitSymbol)
	{
		digits.clear();
		if (digitSymbol != null)
			digits.addAll(digitSymbol);
	}
	
	/**
	 * @return true if clock has a recognized face
	 */
	public boolean hasClockFace()
	{
		if (face != null)
			return true;
		else
			return false;
	}
	
	/**
	 * @return true if clock has a recognized center
	 */
	public boolean hasClockCenter()
	{
		if (center != null)
			return true;
		else
			return false;
	}
	
	/**
	 * @return true if clock has at least one recognized digit
	 */
	public boolean hasDigits()
	{
		return !digits.isEmpty();
	}
	
	/**
	 * @return true if the clock has standard digits (in sequence from 1 to 12)
	 * TODO: recognize clocks with intentional interruption in digits
	 * 
	 */
	public boolean hasStandardDigits()
	{
		// Needs exactly the numerals 1 to 12 once each after sorting; duplicates or missing
		// numbers fail.
		int norm[] = {1,2,3,4,5,6,7,8,9,10,11,12};
		List<Integer> digitNums = new LinkedList<Integer>();
		for (DigitSymbol digit : digits)
			digitNums.add(digit.getNumeral());
		Collections.sort(digitNums);
		if (digitNums.size() != norm.length)
			return false;
		for (int i = 0; i < norm.length; i++)
			if (digitNums.get(i) != norm[i])
				return false;
		return true;
	}

	/**
	 * Not yet implemented; always returns false.
	 * TODO: return true if clock has a recognized hour hand
	 */
	public boolean hasStandardHands() {
		System.out.println("unimplemented");
		return false;
	}
	
	/** 
	 * @return All strokes
	 */
	public SortedSet<Stroke> getStrokes()
	{
		SortedSet<Stroke> allStrokes = new TreeSet<Stroke>();
		allStrokes.addAll(unclassifiedStrokes);
		if (face != null)
			allStrokes.addAll(face.getStrokes());
		if (center != null)
			allStrokes.addAll(center.getStrokes());
		for (Symbol symbol : digits)
			allStrokes.addAll(symbol.getStrokes());
		for (Symbol symbol : hands)
			allStrokes.addAll(symbol.getStrokes());
		
		return allStrokes;
	}
	
	/**
	 * @return all classified strokes
	 */
	public Set<Stroke> getClassifiedStrokes()
	{
		// getStrokes returns a fresh set, so removing from it leaves this clock unchanged.
		Set<Stroke> allStrokes = getStrokes();
		for (Stroke unclassifiedStroke : unclassifiedStrokes)
			allStrokes.remove(unclassifiedStroke);
		
		return allStrokes;
	}
	/**
	 * @return all unclassified strokes
	 */
	public Set<Stroke> getUnclassifiedStrokes()
	{
		return new HashSet<Stroke>(unclassifiedStrokes);
	}
	
	/**
	 * @return Returns a ClockFace object. If no ClockFace exists, returns null.
	 */
	public FaceSymbol getFace() {
		return face;
	}

	/**
	 * @return Returns the clock center symbol.
	 */
	public CenterSymbol getCenter() {
		return center;
	}

	/**
	 * @return Returns digit symbols.
	 */
	public Set<DigitSymbol> getDigits() {
		return new HashSet<DigitSymbol>(digits);
	}
	
	/**
	 * @return Returns hands set.
	 */
	public Set<HandSymbol> getHands() {
		return new HashSet<HandSymbol>(hands);
	}
	
	/**
	 * @return Returns bounding box for the entire clock
	 */
	public BoundingBox getBounds() {
		return bounds;
	}
	
}
