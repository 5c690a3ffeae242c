package quicktime.std.movies.media;

import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public class SoundMedia extends Media {
    public SoundMedia(Track t, int timeScale) {
        super(t, timeScale);
    }

    public Object getHandler() {
        return new SoundMediaHandler();
    }

    /** There is no user data to copy. */
    public void copyUserDataToMedia(Media dst, boolean replace) throws StdQTException {
    }
}
