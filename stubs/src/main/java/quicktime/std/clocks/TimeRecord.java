package quicktime.std.clocks;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public class TimeRecord {
    private final int m_scale;
    private final long m_value;

    public TimeRecord(int scale, long value) {
        m_scale = scale;
        m_value = value;
    }

    public int getScale() {
        return m_scale;
    }

    public long getValue() {
        return m_value;
    }

    public String toString() {
        return m_value + "/" + m_scale;
    }
}
