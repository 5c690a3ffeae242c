package jess;

/**
 * Stand-in for Jess (a licensed rule engine that is not served): an asserted fact, a head name
 * and its slots, kept as Jess text.
 */
public class Fact {
    private final int m_id;
    private final String m_text;

    Fact(int id, String text) {
        m_id = id;
        m_text = text;
    }

    public int getFactId() {
        return m_id;
    }

    public String toString() {
        return m_text;
    }
}
