/*
 * Computes a fixed-length row of 12 numeric features for one SketchElement from the Sketch it
 * refers to. The constructor first calls orderStrokes, which arranges the element's stroke pieces
 * into a chain and gives each piece a traversal direction, stored in four parallel LinkedLists.
 * getArcLen, getEuclidDist and getDirChange read that chain. The speed, curvature and time values
 * are asked of the Sketch directly, using the element's unordered lists. getFeatures calls
 * setCornerFeatures, which appends the values to the features list in a fixed order.
 */
package edu.mit.sketch.early;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * <p>Calculate features of a sketch element</p>
 *
 * <p>Description: Calculate features of a sketch element</p>
 */

public class FeatureCalculations {
    /**
     * Receives the feature values. It is never cleared, so each getFeatures call appends another
     * 12.
     */
    private ArrayList features;
    private Sketch sketch;
    private SketchElement se;

    /**
     * The four ordered lists are parallel: entry i gives one piece of the chain, its direction (1
     * or -1) and its start and end vertex indices.
     */
    private LinkedList orderedStrokeIds; //ordered starting from the beginning of the element
    private LinkedList orderedStrokeDirs; //ordered strokes starting from the start of element
    private LinkedList orderedStarts;
    private LinkedList orderedEnds;

    /**
     * Orders the strokes at construction, so the chain is ready before getFeatures reads it.
     */
    public FeatureCalculations(SketchElement se) {
        features = new ArrayList();
        sketch = se.getSketch();
        this.se = se;
        orderStrokes();
    }

    /**
     * Leaves every field unset; only the constructor taking a SketchElement prepares the state
     * that getFeatures reads.
     */
    public FeatureCalculations() {
    }

    /**
     * Fills 12 zeros when the element has no strokes, matching the 12 values computed otherwise,
     * so rows have the same length.
     */
    private void setCornerFeatures() {
        // For an empty element the ordered lists are empty, and LinkedList.getFirst would throw on
        // them, so the zero row is returned before any of them is read.
        if (se.getStrokeIds().size() < 1) {
            for (int i = 0; i < 12; i++) //if there are no strokes
            {
                features.add(new Double(0));
            }
            return;
        }
        double arcLen = getArcLen();
        double euclidDist = getEuclidDist();
        double avgSpeed = sketch.getSpeedAvg(se.getStrokeIds(), se.getStarts(),
                                             se.getEnds());
        double maxSpeed = sketch.getSpeedMax(se.getStrokeIds(), se.getStarts(),
                                             se.getEnds());
        double minSpeed = sketch.getSpeedMin(se.getStrokeIds(), se.getStarts(),
                                             se.getEnds());
        double dirChange = getDirChange();
        // Direction change per unit of arc length. It stays 0 when the arc length is 0, which
        // avoids a division by zero.
        double dirToLenRatio = 0;
        if (arcLen != 0) {
            dirToLenRatio = dirChange / arcLen;
        }

        double totalTime = getTotalTime();
        double maxCurvature = sketch.getCurvatureMax(se.getStrokeIds(),
                se.getStarts(), se.getEnds());
        double avgCurvature = sketch.getCurvatureAvg(se.getStrokeIds(),
                se.getStarts(), se.getEnds());
        double minCurvature = sketch.getCurvatureMin(se.getStrokeIds(),
                se.getStarts(), se.getEnds());
        double curvatureVariation = sketch.getCurvatureVariance(se.getStrokeIds(),
                se.getStarts(), se.getEnds());
        double numStrokes = se.getNumStrokes();

        // Arc length over the straight distance between the ends; for example, arc length 15 and
        // end distance 10 give 1.5. It stays 0 when that distance is not positive.
        double ratio = 0;
        if (euclidDist > 0) {
            ratio = arcLen / euclidDist;
        }

        // The order of these additions is the column layout of every row, and its length must
        // match the 12 zeros written for an empty element.
        features.add(new Double(ratio));
        features.add(new Double(dirChange));
        features.add(new Double(dirToLenRatio));
        features.add(new Double(avgSpeed));
        features.add(new Double(minSpeed));
        features.add(new Double(maxSpeed));
        features.add(new Double(totalTime));
        features.add(new Double(avgCurvature));
        features.add(new Double(maxCurvature));
        features.add(new Double(minCurvature));
        features.add(new Double(curvatureVariation));
        features.add(new Double(numStrokes));
    }

    /**
     * Sums each piece's path length between its own start and end vertex. It then adds the gap
     * between each pair of neighbouring pieces, using each piece's direction to choose which of
     * its vertices is measured.
     */
    private double getArcLen() {
        double total = 0.0;
        for (int i = 0; i < orderedStrokeIds.size(); i++) {
            total += sketch.getPathLength( ( (Integer) orderedStrokeIds.get(i)).
                                          intValue(),
                                          ( (Integer) orderedStarts.get(i)).
                                          intValue(),
                                          ( (Integer) orderedEnds.get(i)).
                                          intValue());
        }
        // n pieces have n-1 gaps, so this loop stops one short, and a single piece adds no gap.
        for (int i = 0; i < orderedStrokeIds.size() - 1; i++) {
            int start, end;
            if ( ( (Integer) orderedStrokeDirs.get(i)).intValue() == 1) { //pos
                start = ( (Integer) orderedStarts.get(i)).intValue();
            }
            else {
                start = ( (Integer) orderedEnds.get(i)).intValue();
            }
            if ( ( (Integer) orderedStrokeDirs.get(i + 1)).intValue() == 1) {
                end = ( (Integer) orderedEnds.get(i + 1)).intValue(); //pos
            }
            else {
                end = ( (Integer) orderedStarts.get(i + 1)).intValue();
            }
            total += sketch.getDistance( ( (Integer) orderedStrokeIds.get(i)).
                                        intValue(),
                                        ( (Integer) orderedStrokeIds.get(i + 1)).
                                        intValue(), start, end);
        }
        return total;
    }

    /**
     * Measures between the chain's outer points. For the first piece that is its start when its
     * direction is 1, otherwise its end; for the last piece it is its end when its direction is 1,
     * otherwise its start.
     */
    private double getEuclidDist() {
        int first = ( (Integer) orderedStrokeIds.getFirst()).intValue();
        int last = ( (Integer) orderedStrokeIds.getLast()).intValue();
        int firstDir = ( (Integer) orderedStrokeDirs.getFirst()).intValue();
        int lastDir = ( (Integer) orderedStrokeDirs.getLast()).intValue();

        int start;
        if (firstDir == 1) { //pos
            start = ( (Integer) orderedStarts.getFirst()).intValue();
        }
        else {
            start = ( (Integer) orderedEnds.getFirst()).intValue();
        }
        int end;
        if (lastDir == 1) { //pos
            end = ( (Integer) orderedEnds.getLast()).intValue();
        }
        else {
            end = ( (Integer) orderedStarts.getLast()).intValue();
        }

        return sketch.getDistance(first, last, start, end);
    }

    /**
     * Chooses the same two outer points as getEuclidDist and asks the Sketch for the direction
     * change between them.
     */
    private double getDirChange() {
        int first = ( (Integer) orderedStrokeIds.getFirst()).intValue();
        int last = ( (Integer) orderedStrokeIds.getLast()).intValue();
        int firstDir = ( (Integer) orderedStrokeDirs.getFirst()).intValue();
        int lastDir = ( (Integer) orderedStrokeDirs.getLast()).intValue();

        int start;
        if (firstDir == 1) { //pos
            start = ( (Integer) orderedStarts.getFirst()).intValue();
        }
        else {
            start = ( (Integer) orderedEnds.getFirst()).intValue();
        }
        int end;
        if (lastDir == 1) { //pos
            end = ( (Integer) orderedEnds.getLast()).intValue();
        }
        else {
            end = ( (Integer) orderedStarts.getLast()).intValue();
        }

        return sketch.getDirChange(first, last, start, end);
    }

    /**
     * Time from the element's first to its last point as reported by the Sketch; a span under 1.0
     * in either sign becomes 0.
     */
    private double getTotalTime() {
        double time = sketch.getTimeEnd(se.getStrokeIds(), se.getStarts(),
                                        se.getEnds())
                -
                sketch.getTimeBegin(se.getStrokeIds(), se.getStarts(),
                                    se.getEnds());
        if (Math.abs(time) < 1.0) {
            time = 0; //it's bc we're comparing a double, so it should be small but not necessarily a zero
        }
        return time;
    }

    //Orders the element's strokes into a chain: starting from the first stroke, the remaining stroke
    //whose endpoint lies nearest to either end of the chain is repeatedly attached at that end
    //(bestPlace), together with the direction it is traversed in (bestDir).

    private void orderStrokes() {
        // bestPlace, bestDir, idx and bestId hold the best attachment found during the current
        // pass of the loop below.
        int bestPlace = -1, bestDir = -1, idx = -1, bestId = -1;
        // Working copies of the element's lists. Pieces are removed from these copies as they join
        // the chain, which leaves the element's own lists unchanged.
        ArrayList strokeIds = new ArrayList(se.getStrokeIds());
        ArrayList starts = new ArrayList(se.getStarts());
        ArrayList ends = new ArrayList(se.getEnds());
        orderedStrokeIds = new LinkedList();
        orderedStrokeDirs = new LinkedList();
        orderedStarts = new LinkedList();
        orderedEnds = new LinkedList();

        if (strokeIds.size() < 1) {
            return;
        }
        //initialize with the first stroke of the element, at index 0
        orderedStrokeIds.add(strokeIds.get(0));
        // The first piece is taken forwards with direction 1, and every later piece is oriented
        // relative to the chain built from it.
        orderedStrokeDirs.add(new Integer(1));
        orderedStarts.add(starts.get(0));
        orderedEnds.add(ends.get(0));

        strokeIds.remove(0);
        starts.remove(0);
        ends.remove(0);

        while (strokeIds.size() > 0) {
            int first = ( (Integer) orderedStrokeIds.getFirst()).intValue();
            int last = ( (Integer) orderedStrokeIds.getLast()).intValue();
            int firstDir = ( (Integer) orderedStrokeDirs.getFirst()).intValue();
            int lastDir = ( (Integer) orderedStrokeDirs.getLast()).intValue();

            int firstStart = ( (Integer) orderedStarts.getFirst()).intValue();
            int firstEnd = ( (Integer) orderedEnds.getFirst()).intValue();
            int lastStart = ( (Integer) orderedStarts.getLast()).intValue();
            int lastEnd = ( (Integer) orderedEnds.getLast()).intValue();

            // Reset on every pass, so each pass chooses the closest remaining piece afresh.
            double dist = Double.MAX_VALUE;
            for (int i = 0; i < strokeIds.size(); i++) {
                int id = ( (Integer) strokeIds.get(i)).intValue(); //id of stroke being considered

                int idStart = ( (Integer) starts.get(i)).intValue();
                int idEnd = ( (Integer) ends.get(i)).intValue();

                double d1, d2, d3, d4;
                // d1 and d2 measure from a vertex of the first piece to the candidate's end and
                // start. d3 and d4 do the same from a vertex of the last piece, which is lastStart
                // when its direction is 1 and lastEnd otherwise.
                if (firstDir == 1) {
                    d1 = sketch.getDistance(first, id, firstStart, idEnd);
                    d2 = sketch.getDistance(first, id, firstStart, idStart);
                }
                else {
                    d1 = sketch.getDistance(first, id, firstEnd, idEnd);
                    d2 = sketch.getDistance(first, id, firstEnd, idStart);
                }
                if (lastDir == 1) {
                    d3 = sketch.getDistance(last, id, lastStart, idEnd);
                    d4 = sketch.getDistance(last, id, lastStart, idStart);
                }
                else {
                    d3 = sketch.getDistance(last, id, lastEnd, idEnd);
                    d4 = sketch.getDistance(last, id, lastEnd, idStart);
                }

                //extract the minimum, so that you will have the list in proper order when you use LinkedList.add
                if (d1 < dist) {
                    dist = d1;
                    bestId = id;
                    bestDir = 1;
                    bestPlace = 0;
                    idx = i;
                }
                if (d2 < dist) {
                    dist = d2;
                    bestId = id;
                    bestDir = -1;
                    bestPlace = 0;
                    idx = i;
                }
                if (d3 < dist) {
                    dist = d3;
                    bestId = id;
                    bestDir = 1;
                    bestPlace = orderedStrokeIds.size();
                    idx = i;
                }
                if (d4 < dist) {
                    dist = d4;
                    bestId = id;
                    bestDir = -1;
                    bestPlace = orderedStrokeIds.size();
                    idx = i;
                }

            }

            // Inserting into all four lists at the same index, either 0 or the old size, keeps
            // them aligned. idx is the candidate's position in the working lists and selects its
            // start and end.
            orderedStrokeIds.add(bestPlace, new Integer(bestId));
            orderedStrokeDirs.add(bestPlace, new Integer(bestDir));
            orderedStarts.add(bestPlace,
                              new Integer( ( (Integer) starts.get(idx)).intValue()));
            orderedEnds.add(bestPlace,
                            new Integer( ( (Integer) ends.get(idx)).intValue()));

            // Removing the chosen piece from all three working lists means the loop runs once per
            // remaining piece.
            strokeIds.remove(idx);
            starts.remove(idx);
            ends.remove(idx);
        }
    }

    /**
     * Computes the features on every call and returns the internal list itself, so a caller's
     * reference also sees any later appends.
     */
    public ArrayList getFeatures() {
        setCornerFeatures();
        return features;
    }

}
