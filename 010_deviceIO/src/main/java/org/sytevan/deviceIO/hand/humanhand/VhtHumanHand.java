/*
 * Wraps a native hand model built from the native handles of a glove, a tracker and optionally a
 * CyberGrasp. Getters return finger and geometry wrappers around handles obtained from the native
 * side, and update forwards to the native update on the same handle.
 */
package org.sytevan.deviceIO.hand.humanhand;

import org.sytevan.deviceIO.DoF6.fastrak.VhtTracker;
import org.sytevan.deviceIO.VHT.VhtGlove;
import org.sytevan.deviceIO.hand.cybergrasp.VhtCyberGrasp;

/**
 * Java wrapper around the native VhtHumanHand object.
 */
public class VhtHumanHand {
    protected int ptr = 0;
    private static final String clsName = "org.sytevan.deviceIO.hand.humanhand.VhtHumanHand";

    public VhtHumanHand() {
        ptr = NcreateInstance();
    }

    /**
     * Null arguments are rejected with a NullPointerException carrying the argument's name before
     * any handle field is read.
     */
    public VhtHumanHand(VhtGlove glove, VhtTracker tracker, int type) {
        if (glove == null) {
            throw new NullPointerException("glove");
        }
        if (tracker == null) {
            throw new NullPointerException("tracker");
        }
        ptr = NcreateInstance(glove.ptr, tracker.ptr, type);
    }

    /**
     * Same checks as the two-device constructor, with the grasp checked last.
     */
    public VhtHumanHand(VhtGlove glove, VhtTracker tracker, VhtCyberGrasp grasp, int type) {
        if (glove == null) {
            throw new NullPointerException("glove");
        }
        if (tracker == null) {
            throw new NullPointerException("tracke");
        }
        if (grasp == null) {
            throw new NullPointerException("grasp");
        }
        ptr = NcreateInstance(glove.ptr, tracker.ptr, grasp.ptr, type);
    }

    /**
     * Adopts an existing native handle without creating a new instance.
     */
    VhtHumanHand(int ptr) {
        this.ptr = ptr;
    }

    public VhtHandGeometry getVisualGeometry() {
        VhtHandGeometry hg = new VhtHandGeometry(NgetVisualGeometry(ptr));
        return hg;
    }

    /**
     * The type value is passed through unchecked; a new VhtHumanFinger is returned on each call.
     */
    public VhtHumanFinger getFinger(int type) {
        VhtHumanFinger hf = new VhtHumanFinger(NgetFinger(type, ptr));
        return hf;
    }

    public void update() {
        Nupdate(ptr);
    }

    private native int NgetVisualGeometry(int ptr);

    private native int NgetFinger(int type, int ptr);

    private native void Nupdate(int ptr);

    private native int NcreateInstance();

    private native int NcreateInstance(int glovePtr, int trackerPtr, int type);

    private native int NcreateInstance(int glovePtr, int trackerPtr, int graspPtr, int type);
    static {
        System.loadLibrary("HumanHand");
    }
}
