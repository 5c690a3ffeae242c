package quicktime.app.view;

import quicktime.QTException;
import quicktime.std.movies.MovieController;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public class QTFactory {
    public static QTComponent makeQTComponent(MovieController mc) throws QTException {
        return new MovieView(mc);
    }

    public static QTJComponent makeQTJComponent(MoviePlayer p) throws QTException {
        return new MovieView(p.m_controller);
    }
}
