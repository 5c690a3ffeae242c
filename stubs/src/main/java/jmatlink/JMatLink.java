package jmatlink;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JMatLink, the Java link to a Matlab engine. There is no Matlab here: the
 * stand-in keeps each engine's workspace of variables put into it and hands them back;
 * expressions sent to engEvalString are only recorded (they are not evaluated), and variables
 * never put are read as NaN (scalars) or empty (arrays).
 */
public class JMatLink
{
    private final Map<Long, Map<String, double[][]>> workspaces = new HashMap<Long, Map<String, double[][]>>();
    private long nextEngine = 1;
    private long defaultEngine = 0;
    private String lastExpression;

    /** Opens the shared engine. */
    public long engOpen()
    {
        defaultEngine = engOpenSingleUse();
        return defaultEngine;
    }

    /** Opens an engine with a workspace of its own. */
    public synchronized long engOpenSingleUse()
    {
        long engine = nextEngine++;
        workspaces.put(engine, new HashMap<String, double[][]>());
        return engine;
    }

    private Map<String, double[][]> workspace(long engine)
    {
        Map<String, double[][]> w = workspaces.get(engine);
        if (w == null) {
            w = new HashMap<String, double[][]>();
            workspaces.put(engine, w);
        }
        return w;
    }

    public void engClose()
    {
        engClose(defaultEngine);
    }

    public void engClose(long engine)
    {
        workspaces.remove(engine);
    }

    public void engEvalString(String expression)
    {
        engEvalString(defaultEngine, expression);
    }

    /** Records the expression; nothing evaluates it. */
    public void engEvalString(long engine, String expression)
    {
        lastExpression = expression;
    }

    public String getLastExpression()
    {
        return lastExpression;
    }

    public void engPutArray(String name, double value)
    {
        engPutArray(defaultEngine, name, new double[][] {{value}});
    }

    public void engPutArray(String name, double[] row)
    {
        engPutArray(defaultEngine, name, new double[][] {row.clone()});
    }

    public void engPutArray(String name, double[][] array)
    {
        engPutArray(defaultEngine, name, array);
    }

    public void engPutArray(long engine, String name, double[][] array)
    {
        double[][] copy = new double[array.length][];
        for (int i = 0; i < array.length; i++)
            copy[i] = array[i].clone();
        workspace(engine).put(name, copy);
    }

    public double engGetScalar(String name)
    {
        return engGetScalar(defaultEngine, name);
    }

    public double engGetScalar(long engine, String name)
    {
        double[][] a = workspace(engine).get(name);
        return a == null || a.length == 0 || a[0].length == 0 ? Double.NaN : a[0][0];
    }

    public double[][] engGetArray(String name)
    {
        return engGetArray(defaultEngine, name);
    }

    public double[][] engGetArray(long engine, String name)
    {
        double[][] a = workspace(engine).get(name);
        return a == null ? new double[0][0] : a;
    }
}
