/*
 * Splits a list of points into three overlapping sublists: a start run, an end run, and the middle
 * between them. The start run ends at whichever point in the last eighth lies closest to the first
 * point. The end run begins at whichever point in the first eighth lies closest to the last point.
 * The input list must be non-empty, because point 0 is read in every case.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.util.List;
import java.util.Vector;

/**
 * Class UMLPointVector.  Splits a point list into start, end and middle parts.
 */
public class UMLPointVector {
  /**
   * Both indices are set as a side effect of createStartPV and createEndPV. The constructor
   * therefore has to call those two before building the middle list.
   */
  private int endIndex = -1;
  private int startIndex = -1;
  private List<Point> StartPointVector = new Vector<Point>();
  private List<Point> EndPointVector = new Vector<Point>();
  private List<Point> MiddlePointVector = new Vector<Point>();

  public UMLPointVector (List<Point> pv) {
    StartPointVector = createStartPV (pv);
    EndPointVector = createEndPV (pv);
    MiddlePointVector = createMiniPV (startIndex, endIndex, pv);
  }


  public List<Point> getStartPointVector () {
    return StartPointVector;
  }


  public List<Point> getEndPointVector () {
    return EndPointVector;
  }


  public List<Point> getMiddlePointVector () {
    return MiddlePointVector;
  }


  private List<Point> createStartPV(List<Point> pv) {
    // For 16 points this searches indices 14..15 for the point nearest point 0. The start list is
    // then indices 0 through the winner.
    endIndex = getClosestIndex (7*pv.size()/8, pv.size()-1, 0, pv);
    return createMiniPV (0,endIndex, pv);
  }


  private List<Point> createEndPV(List<Point> pv) {
    // For 16 points this searches indices 0..2 for the point nearest point 15. The end list runs
    // from the winner to 15.
    startIndex = getClosestIndex (0, pv.size()/8, pv.size()-1, pv);
    return createMiniPV (startIndex, pv.size()-1,pv);
  }


  private int getClosestIndex(int smallIndex, int bigIndex, int compareIndex, List<Point> pv) {
    int closestDistance = -1;
    int closestIndex = -1;
    if (compareIndex <0 || compareIndex > pv.size()) {

      return closestIndex;
    }

    Point compare = pv.get(compareIndex);
    for (int i=smallIndex; i<=bigIndex; i++) {
      Point p = pv.get(i);
      int distance = (int)S_UMLPoint.distance(p,compare);
      // Distances are truncated to int, and ties go to the later index because the test uses <=.
      if (closestDistance == -1 || distance <= closestDistance) {
        closestDistance = distance;
        closestIndex = i;
      }
    }
    return closestIndex;
  }


  /**
   * The range is inclusive at both ends. If start is greater than end, the result is an empty
   * list.
   */
  private List<Point> createMiniPV(int start, int end, List<Point> pv) {
    List<Point> miniPV = new Vector<Point>();
    for (int c=start; c<=end; c++) {
      Point p = pv.get(c);
      miniPV.add(p);
    }
    return miniPV;
  }
}
