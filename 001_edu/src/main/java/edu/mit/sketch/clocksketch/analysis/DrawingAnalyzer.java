/*
 * Sorts the strokes of a hand-drawn clock into clock parts: the face, the hour and minute hands,
 * and the twelve digits. classifyClockfaceDrawing drives the whole run. It measures each stroke
 * with analyzeStrokeData and labels it circle, line or unclassified with classifySingleStroke.
 * findClockFace then picks the face, findHourMinuteHands takes hand candidates relative to the
 * face's center and radius, and findDigits sorts what remains into twelve angular bins. The set of
 * classified symbols and the set of unclassified strokes are shared by these steps and shrink as
 * parts are claimed, so the face must be found before the hands, and the hands before the digits.
 */
package edu.mit.sketch.clocksketch.analysis;

import edu.mit.sketch.clocksketch.model.ClockFaceSymbol;
import edu.mit.sketch.clocksketch.model.DigitSymbol;
import edu.mit.sketch.clocksketch.model.HandSymbol;
import edu.mit.sketch.clocksketch.model.PenDrawing;
import edu.mit.sketch.clocksketch.model.PenPoint;
import edu.mit.sketch.clocksketch.model.PenSymbol;
import edu.mit.sketch.clocksketch.model.Point;
import edu.mit.sketch.clocksketch.model.Stroke;
import edu.mit.sketch.clocksketch.model.Symbol;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Can hold a drawing, but every classification step is a static method that takes the drawing or
 * its parts as arguments.
 */
public class DrawingAnalyzer {
    
    /**
     * Set only by the one-argument constructor; none of the static methods read it.
     */
    PenDrawing drawing;
    
    /**
     * Directions in which digits might be written around the face; getDigitOrder as shown always
     * returns UNKNOWN.
     */
    public enum DigitOrder {
        CLOCKWISE,
        COUNTERCLOCKWISE,
        CARDINAL,
        UNKNOWN;
    }

    ArrayList additionalStrokeData = new ArrayList();
    /**
     * Shape names as display strings; classification here uses ClockSymbols.Symbols values rather
     * than these.
     */
    public static final String ELLIPSE = "Ellipse";
    public static final String ARC = "Arc";
    public static final String LINE = "Line";
    public static final String POLYGON = "Polygon";
    public static final String COMPLEX = "Complex";
    public static final String SPIRAL = "Spiral";
    public static final String NOTCLASSIFIED = "No Classification";
    /**
     * Passed to getDirectionData, getDirectionDerivative and testForCircle; in testForCircle it
     * raises the direction r threshold to .8 + 1 * .075 = .875.
     */
    public static final int k = 1;//+/- standard deviations to include
    /**
     * A hand's inner end must lie closer to the center than this fraction of the radius, and its
     * far end farther out. For radius 100 that means an inner end under 30 and an outer end over
     * 30.
     */
    public static final double handWithinRadiusFraction = .3;
    /**
     * Minimum hand length as a fraction of the radius; for radius 100 a hand must be longer than
     * 10.
     */
    public static final double handOutsideRadiusFraction = 1.0/10.0;
    
    public DrawingAnalyzer() {

    }

    public DrawingAnalyzer(PenDrawing drawingArg) {
        this();
        this.drawing = drawingArg;
    }
    
    /**
     * Rebuilds the drawing's whole symbol list. If the drawing has no strokes, the average stroke
     * length is 0/0 = NaN, the length test in findClockFace fails, and no face, hands or digits
     * are found.
     */
    public static void classifyClockfaceDrawing(PenDrawing drawing) {
        // Requests a garbage collection and prints a separator to standard output; neither step
        // changes the result.
        System.gc();
        System.out.println("\n==================================================\n");
        // TreeSets order and de-duplicate by the element's own comparison, so a stroke shared by
        // two symbols is classified only once.
        TreeSet<Stroke> originalStrokes = new TreeSet<Stroke>();
        TreeSet<Stroke> unclassifiedStrokes = new TreeSet<Stroke>();
        TreeSet<Symbol> classifiedSymbols = new TreeSet<Symbol>();
        // Per-type counts give each new symbol a number label, e.g. the third LINE found is
        // labelled "3".
        EnumMap counter = new EnumMap(ClockSymbols.Symbols.class);
        for (Symbol symbol : drawing.getSymbols()) {
            // Symbols flagged to stay classified are carried over as they are; all others are
            // broken back into strokes and classified again.
            if (symbol.keepClassified())
                classifiedSymbols.add(symbol);
            else
                originalStrokes.addAll(symbol.getStrokes());
        }
        //for classifying the clockface and strokes relative to it:
        double avgStrokeLength = getAverageStrokeLength(drawing);
        for (Stroke stroke : originalStrokes) {
            // Must run before classifySingleStroke, because isCircle reads the regressions this
            // call stores on the stroke.
            analyzeStrokeData(stroke);
            ClockSymbols.Symbols classification = classifySingleStroke(stroke);
            if (classification != ClockSymbols.Symbols.UNCLASSIFIED) {
                Symbol classifiedSymbol = new PenSymbol(stroke, classification);
                classifiedSymbols.add(classifiedSymbol);
                int count = 1;
                if (counter.containsKey(classification)) {
                    count = (Integer) counter.get(classification);
                    count++;
                }
                counter.put(classification, count);
                classifiedSymbol.setLabel(String.valueOf(count));
            } else {
                unclassifiedStrokes.add(stroke);
            }
        }
        
        
        // A face carried over from a kept symbol is reused, so the search below runs only when
        // there is none.
        ClockFaceSymbol clockFaceSymbol = null;
        for (Symbol symbol : classifiedSymbols) {
            if (symbol instanceof ClockFaceSymbol) {
                clockFaceSymbol = (ClockFaceSymbol) symbol;
                break;
            }
        }
        if (clockFaceSymbol==null) {
            // Only single-stroke circles are first-choice face candidates.
            TreeSet<Symbol> circleSymbols = new TreeSet<Symbol>();
            for (Symbol symbol : classifiedSymbols) {
                if (symbol.getSymbolType()==ClockSymbols.Symbols.CIRCLE)
                    circleSymbols.add(symbol);
            }
            // Each unclassified stroke is wrapped as its own symbol, so findClockFace can try it
            // if no circle qualifies.
            TreeSet<Symbol> unclassifiedSymbolsForClockFace = new TreeSet<Symbol> ();
            // create symbols from the unclassified strokes
            for (Stroke stroke : unclassifiedStrokes) {
                Symbol tempSymbol = new PenSymbol(stroke, ClockSymbols.Symbols.UNCLASSIFIED);
                unclassifiedSymbolsForClockFace.add(tempSymbol);
            }            
            
            // k is 0 here. The unclassified symbols are passed so findClockFace can retry once
            // with them.
            clockFaceSymbol = findClockFace(circleSymbols, 0, avgStrokeLength, unclassifiedSymbolsForClockFace);
            if (clockFaceSymbol!=null) {
                // A TreeSet does not replace an element that compares equal, so the old entry is
                // removed first to make sure the ClockFaceSymbol instance is the one stored.
                if (classifiedSymbols.contains(clockFaceSymbol))
                       classifiedSymbols.remove(clockFaceSymbol);
                   classifiedSymbols.add(clockFaceSymbol);
                   // The face's strokes leave the unclassified pool so that the hand and digit
                   // searches cannot claim them again.
                   TreeSet<Stroke> symbolStrokes = clockFaceSymbol.getStrokes();
                   for (Stroke stroke : symbolStrokes) {
                       unclassifiedStrokes.remove(stroke);
                   }
            }            
        }
        
        // Hands and digits are only searched relative to a face. Without one, every leftover
        // stroke ends up in the single unclassified symbol below.
        if (clockFaceSymbol != null) {
            // May remove LINE symbols from classifiedSymbols and strokes from unclassifiedStrokes
            // once they are claimed as hands.
            ArrayList symbolsFound = findHourMinuteHands(classifiedSymbols, unclassifiedStrokes, clockFaceSymbol);
            classifiedSymbols.addAll(symbolsFound);
        }
        
        if (clockFaceSymbol != null) {
            // Runs after the hand search, so strokes already taken as hands are not put into digit
            // bins.
            ArrayList digitsFound = findDigits(classifiedSymbols, unclassifiedStrokes, clockFaceSymbol);
            classifiedSymbols.addAll(digitsFound);
        }
        
        if (!unclassifiedStrokes.isEmpty()) {
            // All strokes still unclaimed are merged into one UNCLASSIFIED symbol.
            Symbol unclassified = new PenSymbol(unclassifiedStrokes, ClockSymbols.Symbols.UNCLASSIFIED);
            classifiedSymbols.add(unclassified);
        }
        
        // The drawing's old symbols are dropped; the combined result replaces them.
        drawing.clearSymbols();
        
        drawing.addSymbols(classifiedSymbols);
        // add empty placeholder symbols for types not present in the drawing,
        // stopping at the first excluded type
        for (ClockSymbols.Symbols type : ClockSymbols.Symbols.values()) 
        {
            ClockSymbols.Symbols[] exclude = {
                ClockSymbols.Symbols.LINE,
                ClockSymbols.Symbols.CIRCLE,
                ClockSymbols.Symbols.ARROW_HEAD, 
                ClockSymbols.Symbols.GROUP,
                ClockSymbols.Symbols.UNCLASSIFIED};
            boolean isExcludedType = false;
            for (ClockSymbols.Symbols exType : exclude) {
                if (type==exType)
                    isExcludedType=true;
            }
            if (isExcludedType)
                return;
            
            // A stroke-less placeholder PenSymbol is added only when no symbol of that type exists
            // yet, so each type gets at most one placeholder.
            boolean isPresent = false;
            for (Symbol s : drawing.getSymbols())
            {
                if (s.getSymbolType()==type)
                {
                    isPresent=true;
                    break;
                }
            }
            if (!isPresent)
                drawing.addSymbol(new PenSymbol(type));
                
        }
    
    }
    
    /*
     * Finds hour and minute hands among line symbols, unclassified symbols and
     * unclassified strokes using getHandMeasurements. Hands longer than the
     * average hand length are labelled minute hands, the others hour hands.
     */
    private static ArrayList findHourMinuteHands
            (TreeSet<Symbol> classifiedSymbols,
            TreeSet<Stroke> unclassifiedStrokes, ClockFaceSymbol clockFaceSymbol) {
        
        // Wrapped as a PenPoint with timestamp 0 so that Point.getDistance can measure against it.
        Point2D clockFaceCenter = clockFaceSymbol.getCenterOfMass(false);
        Point clockFaceCenterPoint = new PenPoint(clockFaceCenter.getX(), clockFaceCenter.getY(), 0L);
        double clockRadius = clockFaceSymbol.getAverageRadius(0, false);
        double radiusThreshold = clockRadius * handWithinRadiusFraction;
        // Keyed by HandSymbol, so later iteration follows HandSymbol's ordering. Each value is
        // {inner end's distance to center, outer end's distance to center, hand length}.
        TreeMap<HandSymbol, Double[]> handMeasurements = new TreeMap<HandSymbol, Double[]>();
        double averageHandLengthSum = 0.0;
        
        
        // Goes through classified symbols looking for lines and unclassified symbols
        // Also it removes symbols from the given input arrays if they are identified as hands
        ArrayList<Symbol> symbolsToRemove = new ArrayList<Symbol>();
        
        for (Symbol symbol : classifiedSymbols) {
            // A LINE symbol is tested as a whole: the points of all its strokes are measured
            // together.
            if (symbol.getSymbolType() == ClockSymbols.Symbols.LINE) {
                TreeSet<Stroke> strokes = symbol.getStrokes();
                // Gets measurements, checks if the symbol is a hand
                Double[] measurements = 
                        getHandMeasurements(strokes, clockFaceCenterPoint, clockRadius, symbol.getLength());
                if (measurements != null) {
                    symbolsToRemove.add(symbol);
                    handMeasurements.put(new HandSymbol(symbol.getStrokes(), ClockSymbols.Symbols.UNCLASSIFIED, clockFaceSymbol), measurements);
                    averageHandLengthSum += measurements[2];
                }
            } else if (symbol.getSymbolType() == ClockSymbols.Symbols.UNCLASSIFIED) {
                TreeSet<Stroke> strokes = symbol.getStrokes();
                ArrayList<Stroke> strokesToRemove = new ArrayList<Stroke>();
                for (Stroke stroke : strokes) {
                    TreeSet<Stroke> newSet = new TreeSet<Stroke>();
                    newSet.add(stroke);
                    // Gets measurements, checks if the symbol is a hand
                    Double[] measurements = 
                            getHandMeasurements(newSet, clockFaceCenterPoint, clockRadius, stroke.getLength());
                    if (measurements != null) {
                        symbol.removeStroke(stroke);
                        handMeasurements.put(new HandSymbol(newSet, ClockSymbols.Symbols.UNCLASSIFIED, clockFaceSymbol), measurements);
                        averageHandLengthSum += measurements[2];
                    }
                }
            }
        }
        
        // Remove symbols identified as hands from classifiedSymbols collection
        for (Symbol symbol : symbolsToRemove) {
            // Removal is deferred until the loop ends, because removing from a TreeSet while
            // iterating over it throws ConcurrentModificationException.
            classifiedSymbols.remove(symbol);
        }
        
        // Removes strokes identified as hands from unclassifiedStrokes
        TreeSet<Stroke> strokesToRemove = new TreeSet<Stroke>();
        // Each leftover loose stroke is tested on its own as a one-stroke hand.
        for (Stroke stroke : unclassifiedStrokes) {
            TreeSet<Stroke> newSet = new TreeSet<Stroke>();
            newSet.add(stroke);
            // Gets measurements, checks if the symbol is a hand
            Double[] measurements = getHandMeasurements(newSet, clockFaceCenterPoint, clockRadius, stroke.getLength());
            if (measurements != null) {
                strokesToRemove.add(stroke);
                handMeasurements.put(new HandSymbol(newSet, ClockSymbols.Symbols.UNCLASSIFIED, clockFaceSymbol), measurements);
                averageHandLengthSum += measurements[2];
            }
        }
        unclassifiedStrokes.removeAll(strokesToRemove);
        
        // Sorts out the minute and hour hands by length
        int minuteHandCounter = 1;
        int hourHandCounter = 1;
        ArrayList<Symbol> symbolsClassified = new ArrayList<Symbol>();
        // Guards the mean against division by zero when no hand was found.
        if (handMeasurements.size() > 0) {
            // Example: hand lengths 40, 60 and 80 give a mean of 60, so 80 becomes a minute hand
            // and 40 and 60 hour hands, since the test is strictly greater. A lone hand equals the
            // mean and is always labelled an hour hand.
            double aveHandLength = averageHandLengthSum / handMeasurements.size();
            for (Map.Entry<HandSymbol, Double[]> entry : handMeasurements.entrySet()) {
                Symbol symbol = entry.getKey();
                Double[] measurement = entry.getValue();
                double handLength = measurement[2];
                if (handLength > aveHandLength) {
                    symbol.setSymbolType(ClockSymbols.Symbols.MINUTE_HAND);
                    // Minute and hour hands are numbered separately, each starting at 1.
                    symbol.setLabel(String.valueOf(minuteHandCounter));
                    ++minuteHandCounter;
                } else {
                    symbol.setSymbolType(ClockSymbols.Symbols.HOUR_HAND);
                    symbol.setLabel(String.valueOf(hourHandCounter));
                    ++hourHandCounter;
                }
                symbolsClassified.add(symbol);
            }
        }
        System.gc();
        return symbolsClassified;
    }
    
        
    /*
     * This method takes a collection of strokes, determines which point is
     * closest to the clock face center, then finds the point in the strokes
     * farthest from that closest point. If the closest point lies within
     * handWithinRadiusFraction of the radius from the center, the farthest point
     * lies beyond that fraction, and the distance between the two points exceeds
     * handOutsideRadiusFraction of the radius, an array with the closest point's
     * distance to the center, the farthest point's distance to the center and
     * the distance between the two points is returned; otherwise null.
     */
    private static Double[] getHandMeasurements(TreeSet<Stroke> strokes, Point clockFaceCenter,
            double clockFaceRadius, double symbolLength) {
        
        // Expects at least one point among the strokes; with none, both end points stay null.
        Point closestToCenter = null;
        Point furthestFromCenter = null;
        double closestDistance = Double.MAX_VALUE;
        double furthestDistance = 0;
        // cycle through the points and find the one closest to the center
        for (Stroke stroke : strokes) {
            LinkedList<Point> points = stroke.getPointsByTimeStamp();
            for (Point point : points) {
                double thisDistance = point.getDistance(clockFaceCenter);
                // Strict < keeps the earliest point among those tied for nearest.
                if (thisDistance < closestDistance) {
                    closestDistance = thisDistance;
                    closestToCenter = point;
                }
            }
        }
        
        // check distance between all points and the point closest to the
        // clock center
        for (Stroke stroke : strokes) {
            LinkedList<Point> points = stroke.getPointsByTimeStamp();
            for (Point point : points) {
                double distanceFromClosest = point.getDistance(closestToCenter);
                // Using >= lets the closest point itself, at distance 0, qualify first, so
                // furthestFromCenter is set whenever there is a point; ties go to the later point.
                if (distanceFromClosest >= furthestDistance) {
                    furthestDistance = distanceFromClosest;
                    furthestFromCenter = point;
                }
            }
        }
        
        // calculate the distance between the furthest and closest points and their
        // distances from the clock face center
        double handDistance = furthestFromCenter.getDistance(clockFaceCenter);
        double handLength = furthestFromCenter.getDistance(closestToCenter);
        double distanceFromCenter = closestToCenter.getDistance(clockFaceCenter);
        double handRatio = handLength / clockFaceRadius;
        
        // Example with radius 100: an inner end 20 from the center (< 30), an outer end 85 from it
        // (> 30) and a length of 70 (> 10) give {20, 85, 70}. An inner end at 35 returns null.
        if (distanceFromCenter < clockFaceRadius * handWithinRadiusFraction &&
                handDistance > handWithinRadiusFraction * clockFaceRadius &&
                handLength > handOutsideRadiusFraction * clockFaceRadius) {
            return new Double[] {distanceFromCenter, handDistance, handLength};
        }
        // not a hand
        return null;
    }
    
    /*
     * Groups neighbouring (by index) strokes and symbols whose strokes are close
     * together, calling itself recursively while any grouping was made. Remaining
     * strokes are added as a single unclassified symbol.
     */
    private static TreeSet<Symbol> groupStrokes(
            TreeSet<Symbol> groupedSymbols, TreeSet<Stroke> strokes, double avgLength) {
        
        // Only attaching loose strokes or pairing them sets this flag; merging symbols alone does
        // not trigger another pass.
        boolean madeProgress = false;
        // The copy is the inner loop's set, so symbols can be dropped from it while the outer loop
        // walks the original.
        TreeSet<Symbol> groupedSymbolsCopy =
                (TreeSet<Symbol>) groupedSymbols.clone();
        TreeSet<Symbol> symbolsToRemove = new TreeSet<Symbol>();
        TreeSet<Stroke> strokesToRemove = new TreeSet<Stroke>();
        // merge neighbouring symbols
        for (Symbol symbolI : groupedSymbols) {
            int firstIndexI = symbolI.getFirstIndex();
            int lastIndexI = symbolI.getLastIndex();
            boolean remove = false;
            for (Symbol symbolJ : groupedSymbolsCopy) {
                int firstIndexJ = symbolJ.getFirstIndex();
                int lastIndexJ = symbolJ.getLastIndex();
                if (firstIndexI - lastIndexJ == 1
                        && !symbolI.getStrokes().isEmpty()) 
                {
                    Stroke strokeI = symbolI.getStrokes().first();
                    Stroke strokeJ = symbolJ.getStrokes().last();
                    if (!closeTogether(strokeI, strokeJ))
                        continue;
                    Collection strokesJ = symbolJ.getStrokes();
                    symbolJ.clearStrokes();
                    symbolI.addStrokes(strokesJ);
                    
                    break;
                } else if (firstIndexJ - lastIndexI == 1
                        && !symbolJ.getStrokes().isEmpty() &&
                        closeTogether(symbolJ.getStrokes().first(), symbolI.getStrokes().last())) {
                    Collection strokesI = symbolI.getStrokes();
                    symbolJ.addStrokes(strokesI);
                    remove = true;
                    break;
                }
            }
            if (remove) {
                groupedSymbolsCopy.remove(symbolI);
                symbolsToRemove.add(symbolI);
            }
        }
        
        // remove merged symbols from groupedSymbols
        for (Symbol symbol : symbolsToRemove) {
            // Merged symbols are dropped and emptied only after the loop, so the sets being
            // iterated are not changed mid-loop.
            groupedSymbols.remove(symbol);
            symbol.clearStrokes();
        }
        
        // Attaches loose strokes that sit next to a symbol by index. For example, a symbol
        // spanning strokes 3..5 can take stroke 2 or 6 if it is close to either end stroke.
        for (Symbol symbol : groupedSymbols) {
            int firstIndex = symbol.getFirstIndex();
            int lastIndex = symbol.getLastIndex();
            for (Stroke stroke : strokes) {
                int strokeIndex = stroke.getIndexNumber();
                if ((strokeIndex - 1 == lastIndex || strokeIndex + 1 == firstIndex)) {
                    // check if this stroke touches the symbol's ends
                    // try adding this stroke to current symbol, then removing it from collection
                    if (closeTogether(stroke, symbol.getStrokes().first()) || 
                            closeTogether(stroke, symbol.getStrokes().last())) {
                        madeProgress = true;
                        symbol.addStroke(stroke);
                        strokesToRemove.add(stroke);
                    }
                }
            }
            // Strokes are removed after the inner loop to avoid changing strokes while iterating
            // it.
            for (Stroke stroke : strokesToRemove) {
                strokes.remove(stroke);
            }
            strokesToRemove = new TreeSet<Stroke>();
        }
        
        // group successive pairs of remaining strokes into new symbols
        TreeSet<Stroke> strokesCopy = (TreeSet<Stroke>)strokes.clone();
        
        for (Stroke strokeI : strokesCopy) {
            int indexI = strokeI.getIndexNumber();
            for (Stroke strokeJ : strokes) {
                if (strokeI.equals(strokeJ))
                    continue;
                int indexJ = strokeJ.getIndexNumber();
                // Pairs strokes whose indices differ by one and whose points pass closeTogether
                // into a new GROUP symbol.
                if ((indexJ - 1 == indexI || indexJ + 1 == indexI) && 
                        (closeTogether(strokeI, strokeJ) || closeTogether(strokeI, strokeJ))) {
                    madeProgress = true;
                    Symbol groupedSymbol = new PenSymbol(ClockSymbols.Symbols.GROUP);
                    groupedSymbol.addStroke(strokeJ);
                    groupedSymbol.addStroke(strokeI);
                    groupedSymbols.add(groupedSymbol);
                    strokesToRemove.add(strokeJ);
                    strokesToRemove.add(strokeI);
                }
            }
            for (Stroke stroke : strokesToRemove) {
                strokes.remove(stroke);
            }
            strokesToRemove = new TreeSet<Stroke>();
        }
        
        // if anything was grouped, run again
        if (madeProgress)
            return groupStrokes(groupedSymbols, strokes, avgLength);
        Symbol unclassifiedSymbol = new PenSymbol(strokes);
        groupedSymbols.add(unclassifiedSymbol);
        return groupedSymbols;
    }
    
    /**
     * Compares every point of strokeA with every point of strokeB, so the cost grows as the
     * product of their point counts. Only the best Gaussian distance correlation counts.
     */
    private static boolean closeTogether(Stroke strokeA, Stroke strokeB) {
        double highestDistanceCorr = 0;
        
             //closeness of points to each other
            for (Point pointA : strokeA.getPointsByTimeStamp()) {
                for (Point pointB : strokeB.getPointsByTimeStamp()) {
                    double[] pointsCorrelation =
                            endPointsCorrelation(pointA, pointB, strokeA.getLength());
                    if (pointsCorrelation[2] > highestDistanceCorr) {
                        highestDistanceCorr = pointsCorrelation[2];
                    }
                }
            }
        
         
        // With sigma = L / d, the correlation is exp(-d^4 / (2L^2)). For strokeA of length L =
        // 100, d = 5 gives about .969 (close) and d = 10 gives about .607 (not close); the cut-off
        // is near d = 9.2.
        if (highestDistanceCorr > .7)
            return true;
        else 
            return false;
        
    }
    
    /*
     * Picks the circle symbol with the largest radius as the clock face if it is
     * long enough; otherwise retries once with the unclassified symbols added.
     */
    private static ClockFaceSymbol findClockFace(
            TreeSet<Symbol> circleSymbols, int k, 
            double averageStrokeLength, TreeSet<Symbol> unclassifiedSymbols) {
        
        // This k shadows the class constant; classifyClockfaceDrawing passes 0.
        Symbol largestRadiusSymbol = null;
        double largestRadius = 0;
        for (Symbol symbol : circleSymbols) {
            double symRadius = symbol.getAverageRadius(k, false);
            if (symRadius > largestRadius) {
                largestRadius = symRadius;
                largestRadiusSymbol = symbol;
            }
        }
        
        // The candidate must be longer than four average strokes; with an average stroke length of
        // 50, it needs a length over 200.
        if (largestRadiusSymbol != null && 
                largestRadiusSymbol.getLength() > averageStrokeLength * 4) {
            circleSymbols.remove(largestRadiusSymbol);
            // Rebuilt as a ClockFaceSymbol from the circle's strokes only; its type and label are
            // not copied.
            largestRadiusSymbol = new ClockFaceSymbol(largestRadiusSymbol.getStrokes());
            if (unclassifiedSymbols != null)
                circleSymbols.addAll(unclassifiedSymbols);
            largestRadiusSymbol = findAdditionalClockFaceStrokes(
                    (ClockFaceSymbol) largestRadiusSymbol, circleSymbols);
            
            return (ClockFaceSymbol) largestRadiusSymbol;
            
        } else if (unclassifiedSymbols != null) {
            for (Symbol symbol : unclassifiedSymbols) {
                circleSymbols.add(symbol);
            }
            return findClockFace(circleSymbols, k, averageStrokeLength, null);
        }
        return null;
    }
    
    
    // Currently returns the given clock face unchanged.
    private static ClockFaceSymbol findAdditionalClockFaceStrokes(
            ClockFaceSymbol clockface, TreeSet<Symbol> remainingSymbols) {
        
        clockface.getFirstIndex();
        clockface.getLastIndex();
        
        return clockface;
    }
    
    private static ArrayList findDigits(TreeSet<Symbol> classifiedSymbols,
            TreeSet<Stroke> unclassifiedStrokes, ClockFaceSymbol clockface) {
        // Digit candidates are CIRCLE and LINE symbols plus one new symbol per leftover stroke,
        // which keeps that stroke's label.
        TreeSet<Symbol> unclassifiedSymbols = new TreeSet<Symbol>();
        for (Symbol symbol : classifiedSymbols) {
            ClockSymbols.Symbols type = symbol.getSymbolType();
            if (type == ClockSymbols.Symbols.CIRCLE ||
                    type == ClockSymbols.Symbols.LINE)
                unclassifiedSymbols.add(symbol);
        }
        for (Stroke stroke : unclassifiedStrokes) {
            Symbol newSymbol = new PenSymbol(stroke);
            newSymbol.setLabel(stroke.getLabel());
            unclassifiedSymbols.add(newSymbol);
        }
        
        LinkedList<DigitBin> digitBins = new LinkedList<DigitBin>();
        
        // Each bin covers 30 degrees (pi / 6).
        double divide = 2 * Math.PI / 12.0d; //12 digits on a clock face
        // 90 - 15 = 75 degrees. Bin i runs from 75 - 30(i - 1) down to 75 - 30i degrees, so bin 1
        // is centered at 60, bin 3 at 0, and bin 12 at -270, the same direction as 90.
        double borderOffset = Math.PI / 2.0d - divide / 2.0;
        
        // get center of clockface:
        Point2D center = clockface.getCenterOfMass(false);
        double radius = clockface.getAverageRadius(0, false);
        
        BinBorder lastBorder = new BinBorder(borderOffset);
        DigitBin maxBoundarySibling = null;
        for (int i = 1; i<= 12; i++) {
            BinBorder nextBorder = 
                    new BinBorder(borderOffset - divide * i);
            // The two radius values given to each bin are 2/3 and 1 times the face radius, e.g. 60
            // and 90 for a face of radius 90.
            DigitBin newBin = new DigitBin(i, 
                    radius * (2.0d/3.0d),
                    radius * 1, 
                    nextBorder,
                    lastBorder,
                    center);
            
            // Each new bin is linked to the one before it. After the loop, bins 1 and 12 are
            // linked as well, closing the ring.
            newBin.setMaxBoundarySibling(maxBoundarySibling);
            if (maxBoundarySibling != null)
                maxBoundarySibling.setMinBoundarySibling(newBin);
            
            digitBins.add(newBin);
            lastBorder = nextBorder;
            maxBoundarySibling = newBin;
        }
        DigitBin firstDigit = digitBins.getFirst();
        DigitBin lastDigit = digitBins.getLast();
        
        firstDigit.setMaxBoundarySibling(lastDigit);
        lastDigit.setMinBoundarySibling(firstDigit);
        // Bin 12's far border would otherwise sit at -285 degrees; it is set to bin 1's border, so
        // both share one border object's angle.
        lastDigit.getBinBoundary().setThetaMin(
                firstDigit.getBinBoundary().getThetaMax());
        
        //fill bins:
        symbolLoop:
        for (Symbol symbol : unclassifiedSymbols) {
            for (DigitBin digitBin : digitBins) {
                if (digitBin.addSymbol(symbol)) {
                    if (symbol.getSymbolType() ==
                            ClockSymbols.Symbols.UNCLASSIFIED) {
                        unclassifiedStrokes.removeAll(symbol.getStrokes());
                    } else {
                        classifiedSymbols.remove(symbol);
                    }
                    continue symbolLoop;
                }
            }
        }
        
        
        ArrayList<DigitBin> emptyBins = new ArrayList<DigitBin>();
        for (DigitBin digitBin : digitBins)
            if (digitBin.getSymbols().isEmpty())
                emptyBins.add(digitBin);
        
        TreeSet<Symbol> digitSymbols = new TreeSet<Symbol>();
        for (DigitBin digitBin : digitBins)
            digitSymbols.addAll(digitBin.getSymbols());
        
        // The timing statistics need at least one binned symbol, because first() on an empty
        // TreeSet throws NoSuchElementException.
        if (!digitSymbols.isEmpty()) {
        long sumSymbolTimeDifference = 0;
        Symbol previousSymbol = digitSymbols.first();
        // Removes from this local set only; the bins keep their symbols.
        digitSymbols.remove(previousSymbol);
        for (Symbol symbol : digitSymbols) {
            long end = previousSymbol.getEndOfSymbol();
            long start = symbol.getStartOfSymbol();
            sumSymbolTimeDifference += start - end;
            previousSymbol = symbol;
        }
        // The divisor is the symbol count, since the first symbol was removed. For 3 symbols with
        // gaps of 100 and 200, this gives 300 / 3 = 100.
        long avgSymbolTimeGap = sumSymbolTimeDifference / (digitSymbols.size() + 1);
        
        // Only non-empty bins are ordered, by DigitBin's own comparison.
        TreeSet<DigitBin> sortedBinsByTime = new TreeSet<DigitBin>();
        for (DigitBin digitBin : digitBins) {
            if (!digitBin.getSymbols().isEmpty())
                sortedBinsByTime.add(digitBin);
        }
        long sumBinTimeDifference = 0;
        DigitBin previousBin = sortedBinsByTime.first();
        sortedBinsByTime.remove(previousBin);
        for (DigitBin digitBin : sortedBinsByTime) {
            long end = previousBin.getTimeEnd();
            long start = digitBin.getTimeStart();
            sumBinTimeDifference += start - end;
            previousBin = digitBin;
        }
        long avgBinTimeGap = sumBinTimeDifference / (sortedBinsByTime.size() + 1);
        
        boolean symbolTimeDiscrepancy = false;
        getDigitOrder(digitBins, clockface);
        }
        
        // One DigitSymbol is built per bin, including empty ones, so twelve digits are always
        // returned whenever a face exists.
        ArrayList digits = new ArrayList();
        for (DigitBin digitBin : digitBins) {
            TreeSet<Stroke> digitStrokes = new TreeSet<Stroke>();
            for (Symbol symbol : digitBin.getSymbols()) {
                for (Stroke stroke : symbol.getStrokes()) {
                    // Strokes are moved out of the bin's symbols into the digit, so they belong to
                    // one symbol only.
                    symbol.removeStroke(stroke);
                    digitStrokes.add(stroke);
                }
            }
            ClockSymbols.Symbols digitType = ClockSymbols.Symbols.UNCLASSIFIED;
            switch (digitBin.getDigit()) {
                case 1:
                    digitType = ClockSymbols.Symbols.ONE;
                    break;
                case 2:
                    digitType = ClockSymbols.Symbols.TWO;
                    break;
                case 3:
                    digitType = ClockSymbols.Symbols.THREE;
                    break;
                case 4:
                    digitType = ClockSymbols.Symbols.FOUR;
                    break;
                case 5:
                    digitType = ClockSymbols.Symbols.FIVE;
                    break;
                case 6:
                    digitType = ClockSymbols.Symbols.SIX;
                    break;
                case 7:
                    digitType = ClockSymbols.Symbols.SEVEN;
                    break;
                case 8:
                    digitType = ClockSymbols.Symbols.EIGHT;
                    break;
                case 9:
                    digitType = ClockSymbols.Symbols.NINE;
                    break;
                case 10:
                    digitType = ClockSymbols.Symbols.TEN;
                    break;
                case 11:
                    digitType = ClockSymbols.Symbols.ELEVEN;
                    break;
                case 12:
                    digitType = ClockSymbols.Symbols.TWELVE;
                    break;
            }
            DigitSymbol digitSymbol = 
                    new DigitSymbol(digitStrokes, digitType, clockface);
            digitSymbol.setLabel(String.valueOf(digitBin.getDigit()));
            digits.add(digitSymbol);
        }
        
        return digits;
    }

    

    
    /**
     * Fits each digit symbol's angle around the face against its start time. It needs at least one
     * digit symbol, because first() throws on an empty set.
     */
    private static DigitOrder getDigitOrder(
            LinkedList<DigitBin> digitBins, ClockFaceSymbol clockface) { 
        TreeSet<Symbol> digitSymbols = new TreeSet<Symbol>();
        for (DigitBin digitBin : digitBins) {
            digitSymbols.addAll(digitBin.getSymbols());
        }
        
        double[][] thetaGraph = new double[digitSymbols.size()][2];
        Point2D center = clockface.getCenterOfMass(false);
        
        int i = 0;
        // Times and angles are measured relative to the first symbol in set order, so its row has
        // a start of 0.
        long timeOffset = digitSymbols.first().getStartOfSymbol();
        Point2D firstCenter = digitSymbols.first().getCenterOfMass(false);
        double xFirst = center.getX() - firstCenter.getX();
        double yFirst = center.getY() - firstCenter.getY();
        // Vectors point from a symbol to the face center. theta = atan2(y, x) - (pi - atan2 of the
        // first symbol); for example, if the first symbol's atan2 is pi/2, the offset is pi/2 and
        // its own theta is 0.
        double thetaOffset = Math.PI - Math.atan2(yFirst, xFirst);
        
        for (Symbol symbol : digitSymbols) {
            Point2D symbolCenter = symbol.getCenterOfMass(false);
            double x = center.getX() - symbolCenter.getX();
            double y = center.getY() - symbolCenter.getY();
            double theta = Math.atan2(y, x) - thetaOffset;
            double start = symbol.getStartOfSymbol() - timeOffset;
            
            thetaGraph[i][0] = start;
            thetaGraph[i][1] = theta;
            ++i;
        }
        
        // Regresses angle (column 1) on relative start time (column 0).
        calculateLinearRegression(thetaGraph);
        
        
        return DigitOrder.UNKNOWN;
    }
    
    /**
     * The circle test runs first, so a stroke that would pass both tests is labelled CIRCLE.
     */
    private static ClockSymbols.Symbols classifySingleStroke(Stroke stroke) {
        // checks if this stroke is a circle or a line,
        // returns the symbol type.
        if (isCircle(stroke)) {
            return ClockSymbols.Symbols.CIRCLE;
        } else if (isLine(stroke)) {
            return ClockSymbols.Symbols.LINE;
        }

        return ClockSymbols.Symbols.UNCLASSIFIED;
    }
  
    /**
     * Returns NaN for a drawing with no strokes, because 0 / 0.0 is NaN.
     */
    private static double getAverageStrokeLength(PenDrawing drawing) {
        // add all length, divide by number.
        TreeSet<Stroke> strokes = drawing.getStrokes();
        double length = 0;
        for (Stroke stroke : strokes) {
            length += stroke.getLength();
        }
        return length / (double)strokes.size();
    }
    
    
    //returns number of absolute values above threshold*multiplier
    public static int findValuesAbove(double[] valuesArg, 
            double threshold, double thresholdmultiplier) {
        
        // Works on a copy, so the caller's array keeps its signs and order.
        double[] values = valuesArg.clone();
        int length = values.length;
        for (int i = 0; i < values.length; ++i) {
            values[i] = Math.abs(values[i]);
        }
        Arrays.sort(values);
        int i = 0;
        double th = threshold * thresholdmultiplier;
        for (i = 0; i < values.length; ++i) {
            if (values[i] > th)
                break;
        }
        // Example: {-5, 1, 3} with threshold 2 and multiplier 1 becomes sorted {1, 3, 5}; the
        // first value above 2 is at index 1, so 3 - 1 = 2 is returned.
        int num = values.length - i;
        return num;
    }
    
    /* Returns the sum of exp(v^2 / (2 * sigma^2)) over the given values.
     */
    public static double summedValueDistribution(double[] valuesArg,
            double sigma) {
        double gaussValue;
        double sum = 0;
        for (double val : valuesArg) {
            // With sigma 0, any non-zero value gives an infinite term and a zero value gives NaN.
            gaussValue = Math.exp((val * val) / (2 * (sigma * sigma)));
            sum += gaussValue;
        }
        return sum;
    }
    
    /*
     * Returns an average value from a data set discluding outliers of either end.
     * Outliers are determined by placing a fractional n on the division of the
     * array to be summed (min to 1/n max) to the average value; a higher fraction
     * results in less outliers removed from the calculation. 
     */
    public static double calculateAdjustedMean(double[] valuesArg, int fraction) {
        // fraction must be positive, because 0 makes length / fraction throw ArithmeticException.
        // The guard keeps length / fraction at 2 or more, so the summed indices stay in range.
        if (valuesArg.length >= fraction * 2) {
            double[] values = valuesArg.clone();
            double[] trimmedValues = new double[values.length];
            int length = trimmedValues.length;
            for (int i = 0; i < values.length; ++i) {
                trimmedValues[i] = Math.abs(values[i]);
            }
            Arrays.sort(trimmedValues);
            
            double sum = 0;
            // Example: absolute values 1..10 with fraction 4 sum indices 2 through 8 (3 + ... + 9
            // = 42), giving 42 * 2 / 10 = 8.4.
            for (int i = length / fraction; i <= length - (length / fraction); ++i) {
                sum += trimmedValues[i];
            }
            double foo = 2 / (double) length;
            return foo * sum;
        } else {
            // Fallback: the plain mean of absolute values. An empty array gives NaN.
            double sum = 0;
            for (double d : valuesArg) {
                sum += Math.abs(d);
            }
            return sum / (double) valuesArg.length;
        }
        
    }

    private static void analyzeStrokeData(Stroke stroke) {
        double[] directionality = stroke.getDirectionData(k);
        
        // not used yet, holds correlation data
        double[] endPointsConCorrelation = stroke.endPointsCorrelation();

        LinkedList<Point> points = stroke.getPointsByTimeStamp();
        
        // Trims one tenth of the values at each end, capped at 30. For example, 150 values leave
        // 120, and 500 values leave 440.
        int hookletExclusion = (directionality.length / 10);
        //remove a maximum of 30 points
        hookletExclusion = (hookletExclusion > 30) ? 30 : hookletExclusion;
        //number of points to remove on either end
        double[] trimmedDirValues = 
                new double[directionality.length - (hookletExclusion * 2)];
        int lengthD = trimmedDirValues.length;
        for (int i = hookletExclusion; i < directionality.length - hookletExclusion; ++i) {
            trimmedDirValues[i - hookletExclusion] = directionality[i];
        }
        
        // Marks the first hookletExclusion points as hooklets.
        for (int i = 0; i < hookletExclusion; ++i) {
            points.get(i).setHooklet(true);
        }
        // For the tail, the loop marks indices above n - hookletExclusion. With 100 points and an
        // exclusion of 10, it marks indices 99 down to 91.
        for (int i = stroke.getNumberOfPoints() - 1; 
                i > stroke.getNumberOfPoints() - hookletExclusion; --i) {
            
            points.get(i).setHooklet(true);
        }
        // point slope regression across directionValues 
        double[][] pointValues = new double[trimmedDirValues.length][2];
        for (int i = 0; i < trimmedDirValues.length; ++i) {
            pointValues[i][0] = i; //time order in indexed points
            pointValues[i][1] = trimmedDirValues[i]; //direction value
        }
        
        // The direction-versus-index fit is stored on the stroke; isCircle later reads its r
        // value.
        double[] linRegressionDir = calculateLinearRegression(pointValues);
        stroke.setDirectionRegression(linRegressionDir);
        
        
        
        // lose first and last values
        double[] directionDT = stroke.getDirectionDerivative(k);
        double[] trimmedValues = 
                new double[directionDT.length - (hookletExclusion * 2)];
        int lengthDT = trimmedValues.length;
        for (int i = hookletExclusion; i < directionDT.length - hookletExclusion; ++i) {
            // Absolute values are used, so the fit measures the size of each turn regardless of
            // its sign.
            trimmedValues[i - hookletExclusion] = Math.abs(directionDT[i]);
        }
        double[][] dirDTValues = new double[trimmedValues.length][2];
        for (int i = 0; i < trimmedValues.length; ++i) {
            dirDTValues[i][0] = i; //time order in indexed points
            dirDTValues[i][1] = trimmedValues[i]; //direction change  value
        }
        
        // This regression's r is the ddtR that testForCircle checks against 0.1.
        double[] linRegressionDDT = calculateLinearRegression(dirDTValues);
        stroke.setDirectionDerivativeRegression(linRegressionDDT);
    }

    public static boolean isLine(Stroke stroke) {
        
        double length = getLengthWithoutHooklets(stroke);
        double distance = getDistanceWithoutHooklets(stroke);
        // A path no longer than its chord is straight. This also covers strokes of 0 or 1 point,
        // where both values are 0.
        if (length <= distance) {
            return true;
        }
        double ratio = distance/length;
        double endPointR = stroke.endPointsCorrelation()[2];
        
        // Otherwise, a line needs a chord of at least 80% of the path (for example, path 100 and
        // chord 90) and an end-point correlation below .04. Both measures ignore hooklets.
        if ((ratio >= .8) && (endPointR < 0.04))
            return true;
        else 
            return false;
    }
    
    
    public static boolean isCircle(Stroke stroke) {
        // Reads the regressions stored by analyzeStrokeData, so that method must have run on this
        // stroke first.
        double[] linRegressionDir = stroke.getDirectionRegression();
        double[] linRegressionDDT = stroke.getDirectionDerivativeRegression();
        double[] endPointsCorr = stroke.endPointsCorrelation();
        // direction/curvature:
        double dirR = linRegressionDir[2];
        double endCorr = endPointsCorr[2];
        
        double ddtR = linRegressionDDT[2];
        
        boolean isCircle = testForCircle(dirR, endCorr, ddtR, k);
        return isCircle;
        
    }

    // uses r values of the direction fit and its derivative and the end point
    // correlation to decide if a stroke is a closed, roughly circular shape
    private static boolean testForCircle(double dirR, double endCorrelation,
            double ddtR, int k) {
        dirR = Math.abs(dirR);
        endCorrelation = Math.abs(endCorrelation);
        ddtR = Math.abs(ddtR);
        
        // For k = 1 this is .875 and for k = 2 it is .95. From k = 3 on, the sum passes 1 and is
        // capped at .999.
        double dirRThreshold = .8 + (k * .075);
        double endCorLogThreshold = -1;
        double endCorThreshold = .5;
        
        //rough test for a measure of localized curvature, open stroke threshold
        double ddtRThreshold = 0.1; 
        
        dirRThreshold = (dirRThreshold > .999) ? (.999) : (dirRThreshold);
        
        
        boolean curvatureCheck = false;
        boolean endPointCheck = false;
        boolean curvatureDerivativeCheck = false;
        if (dirR > dirRThreshold)
            curvatureCheck = true;
        double logCheck = Math.log10(endCorrelation);
        // log10 > -1 means a value above .1, so the .5 bound is the one that decides. A
        // correlation of 0 gives log10 = -Infinity and fails.
        if (logCheck > endCorLogThreshold && endCorrelation > endCorThreshold)
            endPointCheck = true;
        
        // line test
        if (ddtR > ddtRThreshold)
            curvatureDerivativeCheck = true;
        
        // All three checks must hold: a strong direction trend, correlated end points, and a clear
        // trend in the amount of turning.
        if (curvatureCheck && endPointCheck && curvatureDerivativeCheck)
            return true;
        else
            return false;
    }
    
    public static double getLengthWithoutHooklets(Stroke stroke) {
        
        LinkedList<Point> points = stroke.getPointsByTimeStamp();
        if (points.size() > 1) {
        
            // number of points to ignore at each end
            int hookletExclusion = (points.size() / 10);
            //remove a maximum of 10 points from a stroke
            hookletExclusion = (hookletExclusion > 10) ? 10 : hookletExclusion;

            Point[] trimmedValues = 
                    new Point[points.size() - (hookletExclusion * 2)];
            int lengthD = trimmedValues.length;
            // For example, 25 points give an exclusion of 2, leaving 21 points and 20 segments;
            // 250 points are capped at 10 per end, leaving 230.
            for (int i = hookletExclusion; i < points.size() - hookletExclusion; ++i) {
                trimmedValues[i - hookletExclusion] = points.get(i);
            }

            
            double length = 0;
            Point previousPoint = trimmedValues[0];
            Point nextPoint = null;
            // Sums straight segment lengths between the kept points in time order.
            for (int i = 1; i < trimmedValues.length; ++i) {
                nextPoint = trimmedValues[i];
                double distance = Math.hypot(nextPoint.getX() - previousPoint.getX(),
                        nextPoint.getY() - previousPoint.getY());
                length += distance;
                previousPoint = nextPoint;
            }
            
            return length;
        } else if (points.size() == 1) {
            return 0;
        }
        
        return 0;

    }
    
    public static double getDistanceWithoutHooklets(Stroke stroke) {
        LinkedList<Point> points = stroke.getPointsByTimeStamp();
        
        if (points.size() > 1) {
            
            // number of points to ignore at each end
            int hookletExclusion = (points.size() / 10);
            //remove a maximum of ten points from a stroke
            hookletExclusion = (hookletExclusion > 10) ? 10 : hookletExclusion;
            
            // Uses the same trim as getLengthWithoutHooklets, so isLine compares the path and
            // chord over the same points. With 25 points, it measures from index 2 to index 22.
            Point startPoint = points.get(hookletExclusion);
            Point endPoint = points.get(points.size() - hookletExclusion -1);
            Point[] trimmedValues = new Point[points.size() - (hookletExclusion * 2)]; //not used
            double distance = Math.hypot(startPoint.getX() - endPoint.getX(),
                    startPoint.getY() - endPoint.getY());
            return distance;
        } else if (points.size() == 1) {
            return 0;
        }
        
        return 0;
    }

    public static double getDistance(Point firstPoint, Point secondPoint) {
        // NaN, not an exception, signals a missing point.
        if (firstPoint == null || secondPoint == null) {
            return Double.NaN;
        }
        double endX = firstPoint.getX();
        double endY = firstPoint.getY();
        double startX = secondPoint.getX();
        double startY = secondPoint.getY();
        
        double xDistance = Math.abs(endX - startX);
        double yDistance = Math.abs(endY - startY);
        return Math.hypot(xDistance, yDistance);
    }
    
    public static double[] endPointsCorrelation(Point startPoint,
            Point endPoint, double lengthOfStroke) {
        
        double endX = endPoint.getX();
        double endY = endPoint.getY();
        double startX = startPoint.getX();
        double startY = startPoint.getY();
        
        double xDistance = Math.abs(endX - startX);
        double yDistance = Math.abs(endY - startY);
        double distance = Math.hypot(xDistance, yDistance);
        
        // The spread grows as the points get closer. Coincident points with a positive stroke
        // length give an infinite sigma and all three results equal 1. A zero length with
        // coincident points gives NaN.
        double sigma = lengthOfStroke / distance;
        
        double correlationX = Math.exp(-(xDistance * xDistance) / 
                (2 * (sigma * sigma)));
        double correlationY = Math.exp(-(yDistance * yDistance) /
                (2 * (sigma * sigma)));
        // Example: a stroke length of 100 and points 3 and 4 apart give distance 5 and sigma 20.
        // That yields X about .989, Y about .980 and distance about .969.
        double distanceCorr = Math.exp(-(distance * distance) /
                (2 * (sigma * sigma)));
            
        return new double[] {correlationX, correlationY, distanceCorr};
    }
    
    /**
     * Least squares over {x, y} rows, returning {slope, intercept, Pearson r}.
     */
    public static double[] calculateLinearRegression(double[][] points) {
        
        double sx = 0.0, sxx = 0.0, sxy = 0.0;
        double sy = 0.0, syy = 0.0;
        int n = points.length;
        for (int i = 0; i < points.length; i++) {
            double x = points[i][0];
            double y = points[i][1];
            
            sx += x;
            sy += y;
            sxx += x*x;
            sxy += x*y;
            syy += y*y;
        }
        
        // Example: (0,1), (1,3), (2,5) give n = 3, sx = 3, sy = 9, sxx = 5, sxy = 13 and syy = 35.
        // So beta = 12 / 6 = 2, alpha = (9 - 6) / 3 = 1, and r = 12 / sqrt(6 * 24) = 1.
        double beta = (n * sxy - sx * sy) / (n * sxx - sx * sx);
        double alpha = (sy - beta * sx) / n;
        // If all x are equal, or all y are equal, a denominator is 0 and the result holds NaN or
        // an infinite value, which makes every later threshold comparison false.
        double r = (n * sxy - sx * sy) /
                Math.sqrt((n * sxx - sx * sx) * (n * syy - sy * sy));
        
        return new double[] {beta, alpha, r};
    }

}
