package quicktime.app.view;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.std.movies.MovieController;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class QTFactory {
    public static QTComponent makeQTComponent(MovieController mc) throws QTException {
        throw QTSession.noSession();
    }

    public static QTJComponent makeQTJComponent(MoviePlayer p) throws QTException {
        throw QTSession.noSession();
    }
}
