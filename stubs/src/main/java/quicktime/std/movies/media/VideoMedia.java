package quicktime.std.movies.media;

import quicktime.std.movies.Track;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public class VideoMedia extends Media {
    public VideoMedia(Track t, int timeScale) {
        super(t, timeScale);
    }

    public Object getHandler() {
        return new VideoMediaHandler();
    }
}
