package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.io.QTFile;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class DataRef {
    public DataRef(String url) throws QTException {
        throw QTSession.noSession();
    }

    public DataRef(QTFile file) throws QTException {
        throw QTSession.noSession();
    }

    public static DataRef fromMedia(Media m, int index) throws QTException {
        throw QTSession.noSession();
    }
}
