package quicktime;

/**
 * Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this
 * platform. A session opens and closes; movies are blank pictures with no sound, read from their
 * files' headers (see quicktime.std.movies.Movie).
 */
public class QTSession {
    private static boolean s_open = false;

    public static void open() throws QTException {
        // Never throws here, unlike QTJava.
        s_open = true;
    }

    public static void close() {
        s_open = false;
    }

    public static boolean isInitialized() {
        return s_open;
    }
}
