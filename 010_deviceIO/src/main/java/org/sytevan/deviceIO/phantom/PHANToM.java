package org.sytevan.deviceIO.phantom;

/**
 * Wrapper of the native PHANToM haptic device library.
 */
public class PHANToM {
    /**
     * Limitation of feedback force.
     * F_all = sqrt(fx*fx + fy*fy + fz*fz)
     * if F_all exceeds this value, the force vector is scaled down
     * so that its length becomes this value.
     */
    private static final double FORCE_LIMITATION=3.0;

    //! handle to PHANToM instance.
    private int ptr;

    //! flag of runnning or not.
    private boolean runFlag;

    //! flag of on/off of force limitation feature
    private boolean limitOn;

    static {
        // The native library must load before any instance exists, because every device call below
        // goes through a native method.
        System.loadLibrary("phantom");
    }

    /**
     * phantom device with the default configuration name.
     */
    public PHANToM() {
        this("Default PHANToM");
    }

    /**
     * @param   cnfStr  name of phantom, which indicated by ".ini" file.
     */
    public PHANToM(String cnfStr) {
        // A null name falls back to the same default that the no-argument constructor uses.
        if (cnfStr != null)
	    this.ptr=createInstanceN(cnfStr);
	else
	    this.ptr=createInstanceN("Default PHANToM");

        this.runFlag=false;

        // Limitation is on in default.
        this.limitOn=true;
    }

    public void start() {
        this.startN(this.ptr);
        // The flag is set only after startN returns, so isStarted stays false if the native start
        // throws.
        this.runFlag=true;
    }

    public void stop() {
        this.stopN(this.ptr);
        this.runFlag=false;
    }

    public boolean isStarted() {
        return this.runFlag;
    }

    /**
     * There is no setter that turns the limit back on, so once this is called, forces pass through
     * unclamped for the life of the object.
     */
    public void setForceLimitationOff() {
        this.limitOn=false;
    }

    /**
     * @param   force   force[3] is array,   force[0]:fx   force[1]:fy  force[2]:fz
     */
    public void setForce(double[] force) {
        // The input is copied so that scaling never changes the caller's array; only the first
        // three entries are read.
        double f[]=new double[3];
	f[0]=force[0];
	f[1]=force[1];
	f[2]=force[2];

	if (this.limitOn) {
            double size=Math.sqrt(f[0]*f[0] + f[1]*f[1] + f[2]*f[2]);

            // The vector keeps its direction and is clamped to length 3.0. For example, (3, 4, 0)
            // has length 5 and becomes (1.8, 2.4, 0).
            if (size > FORCE_LIMITATION) {
	        f[0] *= FORCE_LIMITATION/size;
	        f[1] *= FORCE_LIMITATION/size;
	        f[2] *= FORCE_LIMITATION/size;
            }
	}
        this.setForceN(this.ptr, f);
    }

    /**
     * @param   retForce    receives the current force
     */
    public void getForce(double[] retForce) {
        this.getForceN(this.ptr,retForce);
    }

    public void getPosition(double[] pos) {
        this.getPositionN(this.ptr,pos);
    }

    /**
     * @param   ang     receives the gimbal angles
     */
    public void getGimbalAngles(double[] ang) {
        this.getGimbalAnglesN(this.ptr,ang);
    }

    public boolean  getStylusSwitch() {
        return this.getStylusSwitchN(ptr);
    }

    public boolean  getStylusPresence() {
        return getStylusPresenceN(ptr);
    }


    //  ----------------------------------------------
    //  Native method
    //

    /**
     * @param   cnfStr  name of phantom, which indicated by ".ini" file.
     * @return  handle to the native instance as int value.
     */
    private native int  createInstanceN(String cnfStr);

    private native void startN(int ptr);
    private native void stopN(int ptr);

    /**
     * @param   force   [in]force[3] is array,   force[0]:fx   force[1]:fy  force[2]:fz
     */
    private native void setForceN(int ptr,double[] force);
    private native void getForceN(int ptr,double[] retForce);
    private native void getPositionN(int ptr,double[] pos);
    private native void getGimbalAnglesN(int ptr,double ang[]);
    private native boolean  getStylusSwitchN(int ptr);
    private native boolean  getStylusPresenceN(int ptr);
}
