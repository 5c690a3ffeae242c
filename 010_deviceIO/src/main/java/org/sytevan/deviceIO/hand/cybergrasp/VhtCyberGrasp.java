/*
 * Wraps a native CyberGrasp force-feedback device through JNI, loading the CyberGrasp library
 * during class initialization, before any instance exists. Every public method passes its
 * arguments and the inherited native handle ptr to a private native counterpart and returns that
 * call's result unchanged. Constructors create the native instance only when the runtime class is
 * exactly VhtCyberGrasp, so a subclass can supply its own. The force-effect methods (activation,
 * start, trigger, stop) keep no Java-side state and enforce no call order.
 */
package org.sytevan.deviceIO.hand.cybergrasp;

import org.sytevan.deviceIO.VHT.VhtDevice;
import org.sytevan.deviceIO.VHT.VhtIOConn;

/**
 * Java wrapper around the native CyberGrasp device.
 */
public class VhtCyberGrasp extends VhtDevice {

    /**
     * force controller
     */
    public static final int GR_CONTROL_FORCE = 1;
    /**
     * impedence controller
     */
    public static final int GR_CONTROL_IMPEDENCE = 2;
    /**
     * idle controller
     */
    public static final int GR_CONTROL_IDLE = 3;
    /**
     * rewind controller
     */
    public static final int GR_CONTROL_REWIND = 4;
    /**
     * effect controller
     */
    public static final int GR_CONTROL_EFFECT = 5;
    /**
     * E2G map calibration
     */
    public static final int GR_CALIBRATION_E2G_MAP = 1;
    /**
     * Matched against the runtime class name so subclass instances skip native creation in these
     * constructors.
     */
    private static final String clsName = "org.sytevan.deviceIO.hand.cybergrasp.VhtCyberGrasp";

    public VhtCyberGrasp() {
        if (getClass().getName().compareTo(clsName) == 0) {
            ptr = NcreateInstance(0);
        }
    }

    public VhtCyberGrasp(VhtIOConn conn) {
        super(conn);
        if (getClass().getName().compareTo(clsName) == 0) {
            if (this.conn != null) {
                ptr = NcreateInstance(conn.ptr);
            } else {
                ptr = NcreateInstance(0);
            }
        }
    }

    /**
     * With a connection, the native instance is built on the connection's handle and then
     * disconnected when doConnect is false; without one, 0 is passed and doConnect is not
     * consulted here.
     */
    public VhtCyberGrasp(VhtIOConn conn, boolean doConnect) {
        super(conn, doConnect);
        if (getClass().getName().compareTo(clsName) == 0) {
            if (this.conn != null) {
                ptr = NcreateInstance(conn.ptr);
                if (!doConnect) {
                    disconnect();
                }
            } else {
                ptr = NcreateInstance(0);
            }
        }
    }

    /**
     * Asks the native side for the type on each call, unlike VhtCyberGlove, which returns a fixed
     * value.
     */
    @Override
    public int getType() {
        return NgetType(ptr);
    }

    /**
     * Sends the given finger forces to the device.
     */
    public void setForce(double[] fd) {
        NsetForce(fd, ptr);
    }

    /**
     * Triggers the force effects of the activated fingers.
     */
    public void triggerForceEffect() {
        NtriggerForceEffect(ptr);
    }

    public void setForceEffectActive(int finger) {
        NsetForceEffectActive(finger, ptr);
    }

    public void setForceEffectActive(int finger, boolean act) {
        NsetForceEffectActive(finger, act, ptr);
    }

    public void setForceEffectActiveAll() {
        NsetForceEffectActiveAll(ptr);
    }

    public void setForceEffectActiveAll(boolean act) {
        NsetForceEffectActiveAll(act, ptr);
    }

    /**
     * Starts the force effects.
     */
    public void startForceEffect() {
        NstartForceEffect(ptr);
    }

    public void stopForceEffect() {
        NstopForceEffect(ptr);
    }

    /**
     * Returns the native call's result; the mode value is passed through without any range check
     * on the Java side.
     */
    public boolean setMode(int mode) {
        return NsetMode(mode, ptr);
    }

    public int getMode() {
        return NgetMode(ptr);
    }

    /**
     * Rewinds the device and returns the result of the native call.
     */
    public boolean rewind() {
        return Nrewind(ptr);
    }

    private native int NcreateInstance(int connPtr);

    private native int NgetType(int ptr);

    private native void NsetForce(double[] fd, int ptr);

    private native void NtriggerForceEffect(int ptr);

    private native void NsetForceEffectActive(int finger, int ptr);

    private native void NsetForceEffectActive(int finger, boolean act, int ptr);

    private native void NsetForceEffectActiveAll(int ptr);

    private native void NsetForceEffectActiveAll(boolean act, int ptr);

    private native void NstartForceEffect(int ptr);

    private native void NstopForceEffect(int ptr);

    private native boolean NsetMode(int mode, int ptr);

    private native int NgetMode(int ptr);

    private native boolean Nrewind(int ptr);

    static {
        System.out.println("DLL/DSO Loading: CyberGrasp");
        System.loadLibrary("CyberGrasp");
    }
}
