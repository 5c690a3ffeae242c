package org.sytevan.deviceIO.directInput;

public class DIHID extends DIDevice {
    
    /** initialized */
    static boolean inited = false;
    int deviceType = 0;
    boolean forceFeedbackRequired = false;
    boolean debugFlag = false;
    
    static {
        System.loadLibrary("DIHID");
    }
    
    /** Creates a new instance of DIHID */
    public DIHID(int deviceType, boolean forceFeedbackRequired, boolean debugFlag) {
        this.deviceType = deviceType;
        this.forceFeedbackRequired = forceFeedbackRequired;
        this.debugFlag = debugFlag;
    }
    
    /** @return if force feedback device return true
     */
    public boolean isForceFeedbackAvailable() {
        return isForceFeedbackAvailableNative();
    }
    
    /**
     * set force vector of force feedback device.
     * @param forceVec force vector
     */
    public void setForce(int[] forceVec) {
        setForceNative(forceVec);
    }
    
    /** Waiting for State change. return state vectors */
    public void getState(int[] stick, int[] slider, int[] pov, int[] button) {
        waitAndGetStateNative(stick,slider,pov,button);
    }
    
    /**
     * set polling interval
     * @param interval polling interval
     */
    public void setPollingInterval(long interval) {
        setPollingIntervalNative(interval);
    }
    
    /** return product name */
    public String getDeviceName() {
        String name = getDeviceProductNameNative();
        return name;
    }
    
    /**
     * Directinput Devise initilizer.<br>
     */
    protected boolean initializeDevice(int diWinPtr, int hInst) {
        // The flag is static: the native side is initialized once for all instances, so a second
        // instance's type and force-feedback arguments are ignored.
        if ( inited ) return true;
        boolean result = initializeNative(diWinPtr,hInst,deviceType,
                                forceFeedbackRequired,debugFlag);
        if ( result ) inited = true;
        return result;
    }
 
   /**
     * Close device and remove messages from devise
     */
    protected void terminateDevice() {
	// Native shutdown runs only when no other DIHID remains in the shared list; the caller has
	// already removed this instance.
	int i = 0;
        for ( i=0; i < diDevMem.size(); i++ ) {
            Object obj = diDevMem.get(i);
            if ( (obj instanceof DIHID) ) break;
        }
        // The loop ran to the end without finding another DIHID.
        if ( i == diDevMem.size() ) {
            terminateNative();
            inited = false;
        }
    }

   /**
    * native method for input setting
    */
    private native void waitAndGetStateNative(int[] stick, int[] slider, int[] pov, int[] button);
    private native boolean isForceFeedbackAvailableNative();
    private native void setForceNative(int[] forceVec);
    private native void setPollingIntervalNative(long interval);
    
   /**
    * native methods for initialization
    */
    private native boolean initializeNative(int diWinPtr, int hInst, int deviceType,
                                            boolean forceFeedbackRequired,boolean debugFlag);
    private native void terminateNative();
    private native String getDeviceInstanceNameNative();
    private native String getDeviceProductNameNative();

}
