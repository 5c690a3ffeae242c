package quicktime.std.movies.media;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class SoundMedia extends Media {
    public SoundMedia(Track t, int timeScale) throws QTException {
        super();
    }

    public void copyUserDataToMedia(Media dst, boolean replace) throws StdQTException { throw none(); }
}
