package quicktime.std.movies.media;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import quicktime.QTException;
import quicktime.std.StdQTException;
import quicktime.std.movies.Track;

/**
 * Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this
 * platform: a track's media, with no samples (no picture or sound). A media made for a track is
 * that track's media.
 */
public abstract class Media {
    private static final Map<Track, Media> s_media = Collections.synchronizedMap(new WeakHashMap<Track, Media>());
    private final int m_scale;

    protected Media(Track t, int timeScale) {
        m_scale = timeScale;
        s_media.put(t, this);
    }

    public static Media fromTrack(Track t) throws QTException {
        Media m = s_media.get(t);
        if (m == null) {
            throw new QTException("The track has no media");
        }
        return m;
    }

    public abstract Object getHandler() throws QTException;
    public int getSampleCount() throws StdQTException { return 0; }
    /**
     * Always 0 here, whatever the header says; QuickTime gives the media's length.
     */
    public int getDuration() throws StdQTException { return 0; }
    public int getTimeScale() throws StdQTException { return m_scale; }
    /** 16-bit sample values of a run of samples: there are none. */
    public short[] getSamples(int first, int count) throws StdQTException { return new short[0]; }
}
