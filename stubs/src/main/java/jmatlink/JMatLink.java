package jmatlink;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JMatLink bridge to a Matlab engine (a host program that is not here). It keeps
 * the engine's workspace of variables: arrays put into it can be read back, and commands are
 * written to standard error, since no Matlab evaluates them. Reading a variable that only Matlab
 * would have computed throws JMatLinkException.
 */
public class JMatLink {

    private final Map<Long, Map<String, double[][]>> m_workspaces = new HashMap<Long, Map<String, double[][]>>();
    private long m_nextWorkspace = 1;
    private boolean m_open = false;

    /** Opens the shared engine (workspace 0). */
    public void engOpen() {
        m_open = true;
        m_workspaces.put(Long.valueOf(0), new HashMap<String, double[][]>());
        System.err.println("Matlab stand-in: engine opened (no Matlab evaluates the commands)");
    }

    /** @return a new workspace of its own */
    public long engOpenSingleUse() {
        long id = m_nextWorkspace++;
        m_workspaces.put(Long.valueOf(id), new HashMap<String, double[][]>());
        return id;
    }

    public void engClose() {
        m_workspaces.clear();
        m_open = false;
    }

    public void engClose(long workspace) {
        m_workspaces.remove(Long.valueOf(workspace));
    }

    public void engEvalString(String command) {
        engEvalString(0, command);
    }

    public void engEvalString(long workspace, String command) {
        workspace(workspace);
        System.err.println("Matlab stand-in [" + workspace + "]: " + command);
    }

    public void engPutArray(String name, double[][] values) {
        engPutArray(0, name, values);
    }

    public void engPutArray(String name, double[] row) {
        engPutArray(0, name, new double[][] { row.clone() });
    }

    public void engPutArray(long workspace, String name, double[][] values) {
        double[][] copy = new double[values.length][];
        for (int i = 0; i < values.length; i++) {
            copy[i] = values[i].clone();
        }
        workspace(workspace).put(name, copy);
    }

    public double engGetScalar(String name) {
        return engGetScalar(0, name);
    }

    public double engGetScalar(long workspace, String name) {
        double[][] value = engGetArray(workspace, name);
        if (value.length == 0 || value[0].length == 0) {
            throw new JMatLinkException("Variable " + name + " is empty");
        }
        return value[0][0];
    }

    public double[][] engGetArray(String name) {
        return engGetArray(0, name);
    }

    public double[][] engGetArray(long workspace, String name) {
        double[][] value = workspace(workspace).get(name);
        if (value == null) {
            throw new JMatLinkException("Variable " + name + " is not in the workspace (no Matlab engine computes it)");
        }
        double[][] copy = new double[value.length][];
        for (int i = 0; i < value.length; i++) {
            copy[i] = value[i].clone();
        }
        return copy;
    }

    private Map<String, double[][]> workspace(long workspace) {
        Map<String, double[][]> vars = m_workspaces.get(Long.valueOf(workspace));
        if (!m_open || vars == null) {
            throw new JMatLinkException("Matlab engine workspace " + workspace + " is not open");
        }
        return vars;
    }
}
