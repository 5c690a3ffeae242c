package quicktime.qd;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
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
