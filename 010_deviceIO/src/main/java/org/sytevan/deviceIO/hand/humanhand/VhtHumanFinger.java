/*
 * Wraps a native finger object, either newly created or adopted from a handle that
 * VhtHumanHand.getFinger passes to the package-private constructor.
 */
package org.sytevan.deviceIO.hand.humanhand;

/**
 * Java wrapper around the native VhtHumanFinger object.
 */
public class VhtHumanFinger {
    protected int ptr = 0;
    private static final String clsName = "org.sytevan.deviceIO.hand.humanhand.VhtHumanFinger";

    public VhtHumanFinger() {
        ptr = NcreateInstance();
    }

    VhtHumanFinger(int ptr) {
        this.ptr = ptr;
    }

    /**
     * Each call wraps the returned handle in a fresh VhtPhalanx; nothing is cached.
     */
    public VhtPhalanx getPhalanx(int type) {
        VhtPhalanx ph = new VhtPhalanx(NgetPhalanx(type, ptr));
        return ph;
    }

    private native int NgetPhalanx(int type, int ptr);

    private native int NcreateInstance();
    static {
        System.loadLibrary("HumanFinger");
    }
}
