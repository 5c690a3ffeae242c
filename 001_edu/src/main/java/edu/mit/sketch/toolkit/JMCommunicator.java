package edu.mit.sketch.toolkit;

import jmatlink.JMatLink;

/**
 * One Matlab engine for the whole program, reached through JMatLink. initialize opens it once;
 * arrays go in and out in their original (row by row) form.
 */
public class JMCommunicator {

    /**
     * Shared by every caller and opened on first use.
     */
    private static JMatLink s_engine;

    /**
     * Synchronized, so two first callers open only one engine.
     */
    public static synchronized void initialize() {
        if (s_engine == null) {
            s_engine = new JMatLink();
            s_engine.engOpen();
        }
    }

    public static void evalString(String command) {
        // Every call opens the engine first if needed, so callers need not call initialize
        // themselves.
        initialize();
        s_engine.engEvalString(command);
    }

    /** Puts a row vector. */
    public static void putArrayOriginal(String name, double[] values) {
        initialize();
        s_engine.engPutArray(name, values);
    }

    public static void putArrayOriginal(String name, double[][] values) {
        initialize();
        s_engine.engPutArray(name, values);
    }

    public static double[][] getArrayOriginal(String name) {
        initialize();
        return s_engine.engGetArray(name);
    }

    public static double getScalar(String name) {
        initialize();
        return s_engine.engGetScalar(name);
    }
}
