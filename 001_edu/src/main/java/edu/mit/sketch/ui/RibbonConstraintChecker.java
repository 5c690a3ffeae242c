/*
 * Decides whether up to four lines, each in a fixed slot, could form a ribbon-like shape. Each
 * line is first reduced to one of four directions. Each present slot must then have its own
 * direction: slot 1 at -45, slot 2 at 90, slot 3 at 45 and slot 4 at 0. Lines in neighbouring
 * slots of the cycle 1-2-3-4-1 must also touch, and absent slots are skipped.
 */
package edu.mit.sketch.ui;

import edu.mit.sketch.geom.Line;

public class RibbonConstraintChecker extends ConstraintChecker {
  public RibbonConstraintChecker() {
    super(4);
  }

  /**
   * Reads slots 0 to 3 of the array, so it needs at least four entries; a null entry means that
   * slot is unfilled.
   */
  public boolean checkConstraints (Line [] l) {
    return checkConstraints(l[0], l[1], l[2], l[3]);
  }

  public boolean checkConstraints (Line l1, Line l2, Line l3, Line l4) {

    // get angles
    int l1_angle = getSingularAngle(l1);
    int l2_angle = getSingularAngle(l2);
    int l3_angle = getSingularAngle(l3);
    int l4_angle = getSingularAngle(l4);

    // Each branch below handles one pattern of null and present slots and tests only the present
    // ones, so the 0 that getSingularAngle returns for a null line never counts as a slot-4 match.
    if (l1 == null && l2 == null && l3 == null && l4 == null)
      return false;
    else if (l1!=null && l2!=null && l3!=null && l4!=null) {
      if (l1_angle == -45 && l2_angle == 90 && l3_angle == 45 && l4_angle == 0 &&
          l1.touches(l2) && l2.touches(l3) && l3.touches(l4) && l4.touches(l1))
        return true;
      else
        return false;
    }
    else if (l1!=null && l2!=null && l3!=null && l4==null) {
      if (l1_angle == -45 && l2_angle == 90 && l3_angle == 45 &&
          l1.touches(l2) && l2.touches(l3))
        return true;
      else
        return false;
    }
    else if (l1!=null && l2!=null && l3==null && l4==null) {
      if (l1_angle == -45 && l2_angle == 90 &&
          l1.touches(l2))
        return true;
      else
        return false;
    }
    else if (l1!=null && l2==null && l3!=null && l4==null) {
      // Slots 1 and 3 are not neighbours in the cycle, so only their directions are checked, with
      // no touch test; the same holds for slots 2 and 4 further down.
      if (l1_angle == -45 && l3_angle == 45)
        return true;
      else
        return false;
    }
    else if (l1==null && l2!=null && l3!=null && l4==null) {
      if (l2_angle == 90 && l3_angle == 45 &&
          l2.touches(l3))
        return true;
      else
        return false;
    }
    else if (l1!=null && l2==null && l3==null && l4==null) {
      if (l1_angle == -45)
        return true;
      else
        return false;
    }
    else if (l1==null  && l2==null && l3!=null && l4==null) {
      if (l3_angle == 45)
        return true;
      else
        return false;
    }
    else if (l1==null && l2!=null && l3==null && l4==null) {
      if (l2_angle == 90)
        return true;
      else
        return false;
    }
    else if (l1!=null && l2!=null && l3==null && l4!=null) {
      // With slot 3 missing, only the 1-2 and 4-1 contacts of the cycle remain to check.
      if (l1_angle == -45 && l2_angle == 90 && l4_angle == 0 &&
          l1.touches(l2) && l4.touches(l1))
        return true;
      else
        return false;
    }
    else if (l1!=null && l2==null && l3==null && l4!=null) {
      if (l1_angle == -45 && l4_angle == 0 &&
          l4.touches(l1))
        return true;
      else
        return false;
    }
    else if (l1==null && l2!=null && l3==null && l4!=null) {
      if (l2_angle == 90 && l4_angle == 0)
        return true;
      else
        return false;
    }
    else if (l1!=null && l2==null && l3!=null && l4!=null) {
      if (l1_angle == -45 && l3_angle == 45 && l4_angle == 0 &&
          l3.touches(l4) && l4.touches(l1))
        return true;
      else
        return false;
    }
    else if (l1==null && l2==null && l3!=null && l4!=null) {
      if (l3_angle == 45 && l4_angle == 0 &&
          l3.touches(l4))
        return true;
      else
        return false;
    }
    else if (l1==null && l2!=null && l3!=null && l4!=null) {
      if (l2_angle == 90 && l3_angle == 45 && l4_angle == 0 &&
          l2.touches(l3) && l3.touches(l4))
        return true;
      else
        return false;
    }
    else if (l1==null && l2==null && l3==null && l4!=null) {
      if (l4_angle == 0)
        return true;
      else
        return false;
    }
    else
      return false;
  }

  /**
   * This gets an angle which is not redundant: e.g. a line at 250 degrees is the same
   * as the same line at 70 degrees.  Also, find the angle in degrees (instead of radians).
   * The result is quantized to one of -45, 0, 45 and 90 degrees.
   */
  private static int getSingularAngle (Line line) {
    if (line == null)
      return 0;
    double x=line.x2 - line.x1;
    double y=line.y2 - line.y1;

    // atan2 gives the direction in radians from -pi to pi, so a line and its reverse differ by pi;
    // the bands below map both to the same value, e.g. 80 and -100 degrees both give 90.
    double angle = Math.atan2 (y, x);

    // bounds in radians: 70, 110, 20 and 160 degrees
    if (angle> 1.2217304763960306 && angle<1.9198621771937623)
      return 90;
    else if (angle< -1.2217304763960306 && angle> -1.9198621771937623)
      return 90;
    else if (angle<0.3490658503988659 && angle>-0.3490658503988659)
      return 0;
    else if ((angle>2.792526803190927) || (angle<-2.792526803190927))
      return 0;
    else {
      // The band bounds are strict, so exactly 70 or 20 degrees also lands here. Same-signed x and
      // y give -45. For example, x=10, y=10 has atan2 of 45 degrees, which is outside every band,
      // and x*y=100 gives -45; x=10, y=-10 gives 45.
      if (x*y >= 0)
        return -45;
      else
        return 45;
    }
  }

}
