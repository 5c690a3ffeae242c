package quicktime.std.movies;

import quicktime.qd.QDDimension;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.std.StdQTException;
import quicktime.std.movies.media.Media;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class Track {
    private Track() {
    }

    private static StdQTException none() {
        return new StdQTException(QTSession.NOT_AVAILABLE);
    }

    public Media getMedia() throws QTException { throw none(); }
    public QDDimension getSize() throws StdQTException { throw none(); }
    public float getVolume() throws StdQTException { throw none(); }
    public void insertSegment(Track dst, int srcIn, int srcDuration, int dstIn) throws StdQTException { throw none(); }
    public void scaleSegment(int start, int oldDuration, int newDuration) throws StdQTException { throw none(); }
}
