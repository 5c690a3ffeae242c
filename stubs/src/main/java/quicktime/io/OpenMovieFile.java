package quicktime.io;

import quicktime.QTException;
import quicktime.QTSession;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class OpenMovieFile {
    public static OpenMovieFile asRead(QTFile f) throws QTException {
        throw QTSession.noSession();
    }
}
