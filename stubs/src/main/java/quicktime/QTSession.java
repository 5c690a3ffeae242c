package quicktime;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class QTSession {
    public static final String NOT_AVAILABLE = "QuickTime for Java is not available on this platform";

    public static void open() throws QTException {
        throw new QTException(NOT_AVAILABLE);
    }

    public static void close() {
    }

    public static boolean isInitialized() {
        return false;
    }

    /** The error every movie operation gives without a session. */
    public static QTException noSession() {
        return new QTException(NOT_AVAILABLE);
    }
}
