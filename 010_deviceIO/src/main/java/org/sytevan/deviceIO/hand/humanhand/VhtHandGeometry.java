/*
 * Wraps a native hand-geometry object: the public constructor creates one, while the
 * package-private one adopts a handle returned by VhtHumanHand.getVisualGeometry.
 */
package org.sytevan.deviceIO.hand.humanhand;

/**
 * Java wrapper around the native VhtHandGeometry object.
 */
public class VhtHandGeometry {
    protected int ptr = 0;
    private static final String clsName = "org.sytevan.deviceIO.hand.humanhand.VhtHandGeometry";

    public VhtHandGeometry() {
        ptr = NcreateInstance();

    }

    VhtHandGeometry(int ptr) {
        this.ptr = ptr;

    }

    /**
     * Builds a new wrapper around the returned palm handle on every call.
     */
    public VhtVrTransform getPalm() {
        VhtVrTransform vt = new VhtVrTransform(NgetPalm(ptr));
        return vt;

    }

    private native int NgetPalm(int ptr);

    private native int NcreateInstance();
    static {
        System.loadLibrary("HandGeometry");
    }
}
