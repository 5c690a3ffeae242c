/*
 * Extends VhtCyberGlove with per-finger vibration control, forwarding each call plus the native
 * handle to the CyberTouch library. Because a superclass is initialized first, the CyberGlove
 * library loads before CyberTouch. The superclass constructors see a different runtime class name
 * and leave ptr alone, so ptr holds the instance created here.
 */
package org.sytevan.deviceIO.hand.cybertouch;

import org.sytevan.deviceIO.VHT.VhtIOConn;
import org.sytevan.deviceIO.hand.cyberglove.VhtCyberGlove;

public class VhtCyberTouch extends VhtCyberGlove {
    static {
        System.out.println("DLL/DSO Loading: CyberTouch");
        System.loadLibrary("CyberTouch");
    }
    
    private static final String clsName = "org.sytevan.deviceIO.hand.cybertouch.VhtCyberTouch";

    public VhtCyberTouch() {
        if (getClass().getName().compareTo(clsName) == 0) {
            ptr = NcreateInstance(0);
        }
    }

    public VhtCyberTouch(VhtIOConn conn) {
        super(conn);
        if (getClass().getName().compareTo(clsName) == 0) {
            if (this.conn != null) {
                ptr = NcreateInstance(conn.ptr);
            } else {
                ptr = NcreateInstance(0);
            }
        }
    }

    public VhtCyberTouch(VhtIOConn conn, boolean doConnect) {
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
     * One overload takes an array covering the fingers, the other sets a single finger; neither
     * checks sizes or indices in Java.
     */
    public void setVibrationAmplitude(double[] va) {
        NsetVibrationAmplitude(va, ptr);
    }

    public void setVibrationAmplitude(int finger, double va) {
        NsetVibrationAmplitude(finger, va, ptr);
    }

    private native int NcreateInstance(int connPtr);

    private native void NsetVibrationAmplitude(double[] va, int ptr);

    private native void NsetVibrationAmplitude(int finger, double va, int ptr);
}
