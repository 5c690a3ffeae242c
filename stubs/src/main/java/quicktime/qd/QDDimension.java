package quicktime.qd;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public class QDDimension {
    private final float m_width, m_height;

    public QDDimension(float width, float height) {
        m_width = width;
        m_height = height;
    }

    public float getWidth() {
        return m_width;
    }

    public float getHeight() {
        return m_height;
    }
}
