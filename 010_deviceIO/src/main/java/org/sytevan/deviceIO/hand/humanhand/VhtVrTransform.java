/*
 * Wraps a native VR transform, created here or adopted from the palm handle that
 * VhtHandGeometry.getPalm passes in.
 */
package org.sytevan.deviceIO.hand.humanhand;

/**
 * Java wrapper around the native VhtVrTransform object.
 */
public class VhtVrTransform {
    protected int ptr = 0;
    private static final String clsName = "org.sytevan.deviceIO.hand.humanhand.VhtVrTransform";

    public VhtVrTransform() {
        ptr = NcreateInstance();
    }

    VhtVrTransform(int ptr) {
        this.ptr = ptr;
    }

    /**
     * Wraps the returned handle in a new VhtTransform3D on every call.
     */
    public VhtTransform3D getFastXform() {
        VhtTransform3D t3d = new VhtTransform3D(NgetFastXform(ptr));
        return t3d;
    }

    private native int NgetFastXform(int ptr);

    private native int NcreateInstance();
    
    static {
        System.loadLibrary("VrTransform");
    }
}
