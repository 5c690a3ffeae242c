package quicktime.app.view;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.std.movies.Movie;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class MoviePlayer {
    public MoviePlayer(Movie m) throws QTException {
        throw QTSession.noSession();
    }

    public void setRate(float rate) throws QTException {
        throw QTSession.noSession();
    }
}
