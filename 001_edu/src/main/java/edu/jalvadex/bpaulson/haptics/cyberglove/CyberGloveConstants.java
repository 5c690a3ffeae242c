package edu.jalvadex.bpaulson.haptics.cyberglove;

public interface CyberGloveConstants {

	/*===========================================================================;
	 * Constants
	 *===========================================================================*/

	/* Hand type */
	public static final int RIGHT_HAND = 0;
	/**
	 * Constants mirror the numbering getAngle passes straight to the native glove.
	 */
	public static final int LEFT_HAND  = 1;

	/* Counters */
	public static final int NUM_FINGERS = 5;
	public static final int NUM_JOINTS  = 3;
	public static final int NUM_LINKS   = 3;

	/* Finger numbers */
	public static final int FINGER_THUMB  = 0;
	/**
	 * FINGER_PALM is 5, one past the last real finger, so NUM_FINGERS does not count it.
	 */
	public static final int FINGER_INDEX  = 1; 
	public static final int FINGER_MIDDLE = 2;
	public static final int FINGER_RING   = 3;
	public static final int FINGER_PINKY  = 4;
	public static final int FINGER_PALM   = 5;

	/* Joint numbers */
	public static final int JOINT_METACARPAL = 0;
	public static final int JOINT_PROXIMAL   = 1;
	public static final int JOINT_DISTAL     = 2;

	/* These overloaded constants share the same joint number. */
	public static final int JOINT_FINGERTIP = 3;
	/**
	 * Same value as JOINT_FINGERTIP; the joint index alone cannot tell which one was meant.
	 */
	public static final int JOINT_ABDUCT    = 3;

	/* Joint number for the palm; also accepted as a joint number
	 * by getAngle.
	 */ 
	public static final int JOINT_PALM = -1;
	
	/**
	 * Wrist values share numbers with ROTATION_PITCH and ROTATION_YAW groups only partly; check
	 * which group a call expects.
	 */
	public static final int WRIST_PITCH = 1;
	public static final int WRIST_YAW = 2;

	/* Rotation axes */

	public static final int ROTATION_PITCH = 1;
	/**
	 * Yaw is 0 and pitch 1 here, the reverse of the WRIST_ ordering.
	 */
	public static final int ROTATION_YAW   = 0;
	public static final int ROTATION_ROLL  = 2;

	/* Transformation matrix columns U, V, W, P.
	 */ 
	public static final int COLUMNS_U = 0;
	public static final int COLUMNS_V = 1;
	public static final int COLUMNS_W = 2;
	public static final int COLUMNS_P = 3;

	/* Constants for Cartesian coordinate components.
	 */
	public static final int COMPONENTS_X = 0;
	public static final int COMPONENTS_Y = 1;
	public static final int COMPONENTS_Z = 2;

	/* Connection states of the glove.
	 */
	public static final int STATUS_DISCONNECTED = 0;
	/**
	 * Compared against the value from getConnectionStatus().
	 */
	public static final int STATUS_CONNECTED    = 1;
	public static final int STATUS_PAUSED       = 2;
	
}
