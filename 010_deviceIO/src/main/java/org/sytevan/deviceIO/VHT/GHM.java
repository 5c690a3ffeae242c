/*
 * Integer index constants for the glove hand model: hand side, finger, joint, orientation and axis
 * positions used to address data arrays. Several groups reuse the same small values, so the
 * meaning of an index depends on which array it addresses.
 */
package org.sytevan.deviceIO.VHT;

/*
  Index constants for hands, fingers, joints,
  orientations and axes of the glove hand model.
  */


public class GHM {
    public final static int rightHand = 0;
    public final static int leftHand = 1;

    public final static int nbrFingers = 5;
    public final static int nbrLinks = 3;
    public final static int nbrJoints = 3;

    /* Finger Indices */
    public final static int thumb  =0;
    public final static int index  =1;
    public final static int middle =2;
    public final static int ring   =3;
    public final static int pinky  =4;

    /**
     * Follows the five finger indices 0 to 4, so the palm takes the next slot.
     */
    public final static int palm =5;

    /* Joint Indices */
    public final static int metacarpal = 0;
    public final static int proximal   = 1;
    public final static int distal  = 2;

    /**
     * One past the three joint indices 0 to 2, so it names the point beyond the distal joint.
     */
    public final static int fingerTip = 3;

    /**
     * Shares the value 3 with fingerTip; the two are told apart only by the array they index.
     */
    public final static int abduct = 3;

    /**
     * Negative, so it lies outside the 0 to 2 joint range.
     */
    public final static int palmJoint = -1;
    
    /* Orientation Indices */
    public final static int yaw   = 0;
    public final static int pitch = 1;
    public final static int roll  = 2;

    /**
     * Four components, 0 to 3, unlike the three-component orientation and axis groups.
     */
    public final static int u = 0;
    public final static int v = 1;
    public final static int w = 2;
    public final static int p = 3;

    public final static int x = 0;
    public final static int y = 1;
    public final static int z = 2;

}
