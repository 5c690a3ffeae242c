package quicktime;

/**
 * Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this
 * platform. A session opens and closes, but there is no QuickTime media engine here: every attempt
 * to open or read a movie fails with a QTException (noSession()).
 */
public class QTSession {
    public static final String NOT_AVAILABLE = "QuickTime is not available on this platform: movies cannot be opened";

    private static boolean s_open = false;

    public static void open() throws QTException {
        s_open = true;
    }

    public static void close() {
        s_open = false;
    }

    public static boolean isInitialized() {
        return s_open;
    }

    /** The error every movie operation gives. */
    public static QTException noSession() {
        return new QTException(NOT_AVAILABLE);
    }
}
