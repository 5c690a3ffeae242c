package quicktime.std.movies;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.io.OpenMovieFile;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.movies.media.DataRef;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class Movie {
    private Movie() {
    }

    private static StdQTException none() {
        return new StdQTException(QTSession.NOT_AVAILABLE);
    }

    public static Movie fromDataRef(DataRef ref, int flags) throws QTException {
        throw QTSession.noSession();
    }

    public static Movie fromFile(OpenMovieFile file) throws QTException {
        throw QTSession.noSession();
    }

    public int getDuration() throws StdQTException { throw none(); }
    public int getTimeScale() throws StdQTException { throw none(); }
    public int getTime() throws StdQTException { throw none(); }
    public void setTime(TimeRecord t) throws StdQTException { throw none(); }
    public float getRate() throws StdQTException { throw none(); }
    public float getPreferredRate() throws StdQTException { throw none(); }
    public TimeBase getTimeBase() throws StdQTException { throw none(); }
    public QDRect getBounds() throws StdQTException { throw none(); }
    public void setBounds(QDRect r) throws StdQTException { throw none(); }
    public TimeRecord getActiveSegment() throws StdQTException { throw none(); }
    public int getTrackCount() throws StdQTException { throw none(); }
    public Track getTrack(int index) throws QTException { throw none(); }
    public Track getIndTrack(int index) throws QTException { throw none(); }
    public Track addTrack(float width, float height, float volume) throws QTException { throw none(); }
    public Track addEmptyTrack(Track src, DataRef ref) throws QTException { throw none(); }
    public void stop() throws StdQTException { throw none(); }
    public void prePreroll(int time, float rate) throws QTException { throw none(); }
    public void preroll(int time, float rate) throws StdQTException { throw none(); }
    public void setDrawingCompleteProc(int flags, MovieDrawingComplete proc) throws StdQTException { throw none(); }

    /** The clock of a movie. */
    public static class TimeBase {
        public float getRate() {
            return 0;
        }
    }
}
