package org.sytevan.deviceIO.directInput;

/**
 * Creating DIWindow and DirectInput messages manager<br>
 * This class start messeges communication thread.<br>
 *
 */
class DIWindow implements Runnable {
    
    /** native window handlele */
    private static int winPtr = 0;
    private static int hInst = 0;
    private static Thread thread = null;
    private static DIWindow instance = null;

    static {
        System.loadLibrary("DIWindow");
    }

    /** Create DirectInput Window */
    public static int createDIWindow() {

	// Called only while no window exists; a running thread makes this return 0, which the caller
	// treats as failure.
	if ( instance == null ) instance = new DIWindow();
        if ( thread != null ) return 0;
	winPtr = 0;    
	thread = new Thread(instance);
        thread.start();
	int cnt = 0;
	// wait until the window is created or about one second has passed
	while ( winPtr == 0 && cnt < 100 ) {
            try {
                Thread.sleep(10);
            } catch (Exception ignore) {
            }
            cnt++;
	}
        return winPtr;
    }

    /** get HInstance */
    public static int getHInst() {
        return hInst;
    }
    
    /** Close DirectInput Window */
    public static boolean destroyDIWindow() {
        return NdestroyDIWindow();
    }

    /** DirectInput Devices and Callback routins */
    public void run() {
        // Set on the window thread and read by the polling loop in createDIWindow; the loop below
        // blocks until the window is destroyed.
        winPtr = NcreateDIWindow();
        hInst = NgetHInst();
        NdialogLoop();
        //end of dialog
        thread = null;
        winPtr = 0;
    }
    
    /** native methods for window */
    private static native int NcreateDIWindow();
    private static native int NgetHInst();
    private static native boolean NdestroyDIWindow();
    private static native void NdialogLoop();
    private static native void NLoadDIWinDll();

    /** Simple test */
    public static void main(String[] args) {

        System.out.println("create window");
        createDIWindow();
        try {
            Thread.sleep(3000);
        } catch (Exception ignore) {
        }
        System.out.println("destroy window");
        destroyDIWindow();
    }
}
