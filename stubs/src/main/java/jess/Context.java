package jess;

/**
 * Stand-in for Jess (a licensed rule engine that is not served): the engine a function runs in.
 */
public class Context {
    private final Rete m_engine;

    public Context(Rete engine) {
        m_engine = engine;
    }

    public Rete getEngine() {
        return m_engine;
    }
}
