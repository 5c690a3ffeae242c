/*
 * Wraps a native 3D transform and reads its parts into freshly allocated Java arrays sized on the
 * Java side: 3 for translation, 4 for rotation, 16 for the full transform and 4 by 4 for the
 * matrix.
 */
package org.sytevan.deviceIO.hand.humanhand;

/**
 * Java wrapper around the native VhtTransform3D object.
 */
public class VhtTransform3D {
    protected int ptr = 0;
    private static final String clsName = "org.sytevan.deviceIO.hand.humanhand.VhtTransform3D";

    public VhtTransform3D() {
        ptr = NcreateInstance();
    }

    VhtTransform3D(int ptr) {
        this.ptr = ptr;
    }

    public double[] getTranslation() {
        double[] datas = new double[3];
        NgetTranslation(datas, ptr);
        return datas;
    }

    public double[] getRotation() {
        double[] datas = new double[4];
        NgetRotation(datas, ptr);
        return datas;
    }

    public double[] getTransform() {
        double[] datas = new double[16];
        NgetTransform(datas, ptr);
        return datas;
    }

    /**
     * Filled by four native calls, one per row; for example row 2 lands in datas[2], so
     * datas[r][c] is row r, column c.
     */
    public double[][] getMatrix() {
        double[][] datas = new double[4][4];
        NgetMatrixRow(0, datas[0], ptr);
        NgetMatrixRow(1, datas[1], ptr);
        NgetMatrixRow(2, datas[2], ptr);
        NgetMatrixRow(3, datas[3], ptr);
        return datas;
    }

    private native void NgetTranslation(double[] datas, int ptr);

    private native void NgetRotation(double[] datas, int ptr);

    private native void NgetTransform(double[] datas, int ptr);

    private native void NgetMatrixRow(int row, double[] datas, int ptr);

    private native int NcreateInstance();
    static {
        System.loadLibrary("Transform3D");
    }
}
