/*
 * Wraps a native phalanx object, created here or adopted from a handle returned by
 * VhtHumanFinger.getPhalanx.
 */
package org.sytevan.deviceIO.hand.humanhand;

/**
 * Java wrapper around the native VhtPhalanx object.
 */
public class VhtPhalanx {
    protected int ptr = 0;
    private static final String clsName = "org.sytevan.deviceIO.hand.humanhand.VhtPhalanx";

    public VhtPhalanx() {
        ptr = NcreateInstance();
    }

    VhtPhalanx(int ptr) {
        this.ptr = ptr;
    }

    /**
     * Returns a new VhtTransform3D wrapping the native transform handle each time it is called.
     */
    public VhtTransform3D getTransform() {
        VhtTransform3D t3d = new VhtTransform3D(NgetTransform(ptr));
        return t3d;
    }

    private native int NgetTransform(int ptr);

    private native int NcreateInstance();
    static {
        System.loadLibrary("Phalanx");
    }
}
