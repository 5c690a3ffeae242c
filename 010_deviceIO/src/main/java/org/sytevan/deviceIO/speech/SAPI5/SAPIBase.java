package org.sytevan.deviceIO.speech.SAPI5;

/*
 *
 * Interface between Java and Microsoft's Speech API.
 *
 */

/**
 *CoInitize は絶対必用なので、このクラスで行う.
 */
public class SAPIBase {
    static { System.loadLibrary("sapiBase"); }

    protected static boolean coInitFlag = false;

    /**
     *When use COM library, executed at first.
     *
     */
    protected static void coInitialize() {
        // A failed CoInitialize throws an unchecked SAPIException, and coInitFlag stays false.
        if (!coInitializeN())
	    throw new SAPIException("Can not CoInitialize COM");
        coInitFlag = true;
    }

    /**
     *Release the COM library.
     */
    protected static void coUninitialize() {
	// If release fails, coInitFlag stays true.
	if (!coUninitializeN())
	    throw new SAPIException("Can not CoInitialize COM");
	coInitFlag = false;
    }
    
    /**
     *Call only once when use COM library.
     */
    private static native boolean coInitializeN();

    /**
     *Call only once when use COM library.
     */
    private static native boolean coUninitializeN();
}
