/*
 * Wraps a native CyberGlove through JNI: each public method passes its arguments plus the
 * inherited native handle ptr to a matching private native method. The static block loads the
 * CyberGlove library when the class is initialized, so it is in place before any constructor or
 * native call runs. Constructors set ptr only when the runtime class is exactly this one, which
 * lets subclasses such as VhtCyberTouch create their own native instance instead.
 */
package org.sytevan.deviceIO.hand.cyberglove;

import org.sytevan.deviceIO.VHT.VhtGlove;
import org.sytevan.deviceIO.VHT.VhtGloveData;
import org.sytevan.deviceIO.VHT.VhtIOConn;

public class VhtCyberGlove extends VhtGlove {
    static {
        System.out.println("DLL/DSO Loading: CyberGlove");
        System.loadLibrary("CyberGlove");
    }
    
    /**
     * Compared with getClass().getName() in every constructor; a subclass instance has a different
     * name and so skips native creation here.
     */
    private static final String clsName = "org.sytevan.deviceIO.hand.cyberglove.VhtCyberGlove";

    public VhtCyberGlove() {
        if (getClass().getName().compareTo(clsName) == 0) {
            ptr = NcreateInstance(0);
        }
    }

    /**
     * Passes the connection's native handle when the inherited conn field is set after
     * super(conn), otherwise 0.
     */
    public VhtCyberGlove(VhtIOConn conn) {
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
     * When doConnect is false and a connection exists, the new native instance is disconnected
     * right after creation.
     */
    public VhtCyberGlove(VhtIOConn conn, boolean doConnect) {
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

    public int getType() {
        return 4097;
    }

    public void getDatas(double[] datas) {
        NgetDatas(datas, ptr);
    }

    public void getRawDatas(double[] rawDatas) {
        NgetRawDatas(rawDatas, ptr);
    }

    public double getRawData(int index) {
        return NgetRawData(index, ptr);
    }

    public boolean getSwitchStatus() {
        return NgetSwitchStatus(ptr);
    }

    public void setSensorGain(int finger, int joint, double gain) {
        NsetSensorGain(finger, joint, gain, ptr);
    }

    public void setSensorOffset(int finger, int joint, int offset) {
        NsetSensorOffset(finger, joint, offset, ptr);
    }

    /**
     * A new VhtGloveData is made on each call and its angles array is handed to native code to be
     * written.
     */
    protected VhtGloveData getSensorArray() {
        VhtGloveData gd = new VhtGloveData();
        NgetSensorArray(gd.angles, ptr);
        return gd;
    }

    private native int NcreateInstance(int connPtr);

    private native void NgetDatas(double[] datas, int ptr);

    private native void NgetRawDatas(double[] rawDatas, int ptr);

    private native double NgetRawData(int index, int ptr);

    private native boolean NgetSwitchStatus(int ptr);

    private native void NsetSensorGain(int finger, int joint, double gain, int ptr);

    private native void NsetSensorOffset(int finger, int joint, int offset, int ptr);

    private native void NgetSensorArray(double[] angles, int ptr);
}
