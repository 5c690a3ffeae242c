package quicktime.std.movies;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeRecord;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class MovieController {
    public MovieController(Movie m) throws QTException {
        throw QTSession.noSession();
    }

    private static StdQTException none() {
        return new StdQTException(QTSession.NOT_AVAILABLE);
    }

    public void activate() throws StdQTException { throw none(); }
    public void setKeysEnabled(boolean on) throws StdQTException { throw none(); }
    public void setVisible(boolean on) throws StdQTException { throw none(); }
    public void setBounds(QDRect r) throws StdQTException { throw none(); }
    public void setSelectionBegin(TimeRecord t) throws StdQTException { throw none(); }
    public void setSelectionDuration(TimeRecord t) throws StdQTException { throw none(); }
    public void setPlaySelection(boolean on) throws StdQTException { throw none(); }
    public void goToTime(TimeRecord t) throws StdQTException { throw none(); }
    public void prerollAndPlay(float rate) throws StdQTException { throw none(); }
    public void play(float rate) throws StdQTException { throw none(); }
    public int getCurrentTime() throws StdQTException { throw none(); }
    public int getTimeScale() throws StdQTException { throw none(); }
    public Movie getMovie() throws StdQTException { throw none(); }
}
