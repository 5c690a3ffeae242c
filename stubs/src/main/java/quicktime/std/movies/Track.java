package quicktime.std.movies;

import quicktime.QTException;
import quicktime.qd.QDDimension;
import quicktime.std.StdQTException;
import quicktime.std.movies.media.Media;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public class Track {
    private final float m_width, m_height, m_volume;

    Track(float width, float height, float volume) {
        m_width = width;
        m_height = height;
        m_volume = volume;
    }

    public Media getMedia() throws QTException { return Media.fromTrack(this); }
    public QDDimension getSize() throws StdQTException { return new QDDimension(m_width, m_height); }
    public float getVolume() throws StdQTException { return m_volume; }
    /** With no picture or sound, a segment carries nothing to insert. */
    public void insertSegment(Track dst, int srcIn, int srcDuration, int dstIn) throws StdQTException { }
    /** With no picture or sound, a segment carries nothing to scale. */
    public void scaleSegment(int start, int oldDuration, int newDuration) throws StdQTException { }
}
