package org.sytevan.deviceIO.directInput;

import java.util.Properties;
import java.util.Vector;

import org.sytevan.deviceIO.DeviceInterfaceBase;

/**
 * Base class of device interfaces using DirectInput.
 */

public abstract class DIDevice implements DeviceInterfaceBase {

    public static final String WindowPointer = "WindowPointer";
    public static final String InstanceHandle = "InstanceHandle";
    
    public static final int INFINITE = -1;
    /** Use deviceType */
    public static final int POINTER = 2;
    /** Use deviceType */
    public static final int GAMECTRL = 4;


    /** Flag variable (running or terminated) */
    protected boolean runFlag;
    /** Native Window Pointer */
    protected static int diWinPtr = 0;
    /** Stack for Directinput device initialized */
    protected static Vector diDevMem = new Vector(10);

    /** Properties for intialize parameter */
    Properties properties = null;

    /**
     * Default constructor.
     */
    public DIDevice() {
	runFlag = false;
    }
    

    /**
     * Directinput Devise initilizer.<br>
     * Make DI Window and create Directinput interface<br>
     * after this method call, isRunning method returns true.
     */
    public void initialize() throws DIDeviceException {

	/**
	 * already initialized
	 */
	if ( runFlag ) return;
	
	// The shared list counts live devices; it is added to before the window is created so a
	// failure must remove it again, and terminate destroys the window only when the list becomes
	// empty.
	diDevMem.add(this); //set allocated signs
	runFlag = true;
	// One native window is shared by every device of every subclass; it is created only by the
	// first device to initialize.
	if ( diWinPtr == 0 ) {
	    diWinPtr = DIWindow.createDIWindow();
	    if ( diWinPtr == 0 ) {
		runFlag = false;
		diDevMem.remove(this); //set deallocated sign
		throw new DIDeviceException("Cannot open NATIVE-Window");
	    }
	}
	// The handle from DIWindow is passed down; both values are valid only while the window thread
	// runs.
	if ( !initializeDevice(diWinPtr,DIWindow.getHInst()) ) {
	    runFlag = false;
	    diDevMem.remove(this);
	    throw new DIDeviceException("DI Device initialize");
	}
    }

    /**
     * return status of device.
     * @return true = now running, false = termintated
     */
    public boolean isRunning() { return runFlag; }

    
    /**
     * Close device and remove messages from devise
     */
    public void terminate() {

	/**
	 * already terminated.
	 */
	if ( !runFlag ) return;
	// The flag is cleared first so a repeated or finalizer-driven call returns early.
	runFlag = false;

	diDevMem.remove(this); //set deallocated sign
	// Subclasses run after this device has left the list, so they see only the devices still
	// alive.
	terminateDevice();
	if ( diDevMem.size() == 0 ) {
	    // Reached only when the last device closes; on failure the stored pointer is left set and
	    // the exception escapes.
	    if ( !DIWindow.destroyDIWindow() ) {
		throw new DIDeviceException("Cannot close NATIVE-Window");
	    }
	    diWinPtr = 0;
	}
    }

    /**
     * @return Properties of this device
     */
    public Properties getProperties() { return properties; }

    /**
     * Set Properties
     * @param prop Specify Properties.
     */
    public void setProperties(Properties prop) {
	properties = prop;
    }
    
    /** Device Initializer */
    protected abstract boolean initializeDevice(int diWinPtr, int hInst);

    /** Device off */
    protected abstract void terminateDevice();

    /** dispose */
    protected void finalize() { terminate(); }

}
