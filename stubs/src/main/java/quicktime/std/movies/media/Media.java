package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class Media {
    protected Media() throws QTException {
        throw QTSession.noSession();
    }

    static StdQTException none() {
        return new StdQTException(QTSession.NOT_AVAILABLE);
    }

    public static Media fromTrack(Track t) throws QTException {
        throw QTSession.noSession();
    }

    public Object getHandler() throws QTException { throw none(); }
    public int getSampleCount() throws StdQTException { throw none(); }
    public int getDuration() throws StdQTException { throw none(); }
    public int getTimeScale() throws StdQTException { throw none(); }
    /** 16-bit sample values of a run of samples. */
    public short[] getSamples(int first, int count) throws StdQTException { throw none(); }
}
