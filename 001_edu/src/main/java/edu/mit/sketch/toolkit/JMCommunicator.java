package edu.mit.sketch.toolkit;

import jmatlink.JMatLink;

/**
 * The sketch tools' static link to one Matlab engine (through JMatLink): put arrays into its
 * workspace, evaluate expressions, read results back.
 */
public class JMCommunicator
{
    private static JMatLink engine;

    /** Opens the engine (once). */
    public static synchronized void initialize()
    {
        if (engine == null) {
            engine = new JMatLink();
            engine.engOpen();
        }
    }

    private static JMatLink engine()
    {
        initialize();
        return engine;
    }

    public static void evalString(String expression)
    {
        engine().engEvalString(expression);
    }

    public static void putArrayOriginal(String name, double[][] array)
    {
        engine().engPutArray(name, array);
    }

    public static void putArrayOriginal(String name, double[] row)
    {
        engine().engPutArray(name, row);
    }

    public static double[][] getArrayOriginal(String name)
    {
        return engine().engGetArray(name);
    }

    public static double getScalar(String name)
    {
        return engine().engGetScalar(name);
    }
}
