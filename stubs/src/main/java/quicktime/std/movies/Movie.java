package quicktime.std.movies;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import quicktime.QTException;
import quicktime.io.OpenMovieFile;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.std.clocks.TimeRecord;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.SoundMedia;
import quicktime.std.movies.media.VideoMedia;

/**
 * Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this
 * platform: a movie read from a file is a blank picture with no sound. Its time scale, duration,
 * tracks and size come from the file's own header: a QuickTime movie's moov atom (mvhd, and each
 * trak's tkhd and hdlr), an AVI's avih and strh chunks, a WAVE sound's fmt and data chunks (these
 * two at 600 units a second, the scale the viewers count in). A file it
 * cannot read so is refused with a QTException. The movie's clock runs at its rate in real time.
 */
public class Movie {
    private final int m_scale;
    private final int m_duration;
    private final float m_preferredRate;
    private final List<Track> m_tracks = new ArrayList<Track>();
    /** Set by setBounds; until then the movie is as large as its largest track. */
    private QDRect m_bounds;
    private MovieDrawingComplete m_proc;
    /** The clock: at m_since (System.nanoTime) it read m_time, and it moves at m_rate. */
    private double m_time;
    private long m_since = System.nanoTime();
    private float m_rate;
    /** The active segment, the part that plays: the whole movie, or the controller's selection. */
    private int m_segStart, m_segEnd;

    private Movie(int scale, int duration, float preferredRate) {
        m_scale = scale;
        m_duration = duration;
        m_preferredRate = preferredRate;
        m_segEnd = duration;
    }

    /**
     * flags are ignored here. In QuickTime, newMovieActive makes the new movie active; here every
     * movie plays as if it were active.
     */
    public static Movie fromDataRef(DataRef ref, int flags) throws QTException {
        return read(ref.getFile());
    }

    public static Movie fromFile(OpenMovieFile file) throws QTException {
        return read(file.getFile());
    }

    private static int fourcc(String s) {
        return s.charAt(0) << 24 | s.charAt(1) << 16 | s.charAt(2) << 8 | s.charAt(3);
    }

    private static int le(RandomAccessFile f) throws IOException {
        return Integer.reverseBytes(f.readInt());
    }

    /**
     * The atoms (riff false) or RIFF chunks between start and end, each {type, first byte, end};
     * a RIFF LIST chunk is given as its list type and the chunks it holds.
     */
    private static List<long[]> parts(RandomAccessFile f, long start, long end, boolean riff) throws IOException {
        List<long[]> out = new ArrayList<long[]>();
        for (long pos = start; pos + 8 <= end; ) {
            f.seek(pos);
            int a = f.readInt(), b = f.readInt();
            long type = riff ? a : b;
            long size = Integer.toUnsignedLong(riff ? Integer.reverseBytes(b) : a);
            long body = pos + 8;
            long next;
            if (riff) {
                next = body + size + (size & 1);
                size += 8;
            } else {
                if (size == 1) {
                    size = f.readLong();
                    body += 8;
                } else if (size == 0) {
                    size = end - pos;
                }
                next = pos + size;
            }
            if (pos + size > end || pos + size < body) {
                throw new IOException("a part runs past its end");
            }
            if (riff && type == fourcc("LIST")) {
                type = f.readInt();
                body += 4;
            }
            out.add(new long[] { type, body, pos + size });
            pos = next;
        }
        return out;
    }

    private static long[] find(List<long[]> parts, String type) {
        for (long[] p : parts) {
            if (p[0] == fourcc(type)) {
                return p;
            }
        }
        return null;
    }

    private static Movie read(File file) throws QTException {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            Movie m = f.length() >= 12 && f.readInt() == fourcc("RIFF") ? readRiff(f) : readQuickTime(f);
            if (m != null) {
                return m;
            }
        } catch (IOException e) {
            throw new QTException("Cannot read a movie from " + file + ": " + e.getMessage());
        }
        throw new QTException("Cannot read a movie from " + file + ": no movie header");
    }

    private static Movie readQuickTime(RandomAccessFile f) throws IOException {
        long[] moov = find(parts(f, 0, f.length(), false), "moov");
        if (moov == null) {
            return null;
        }
        List<long[]> atoms = parts(f, moov[1], moov[2], false);
        long[] mvhd = find(atoms, "mvhd");
        if (mvhd == null) {
            return null;
        }
        f.seek(mvhd[1]);
        boolean v1 = f.readInt() >>> 24 == 1;
        f.skipBytes(v1 ? 16 : 8);
        int scale = f.readInt();
        int duration = (int) (v1 ? f.readLong() : Integer.toUnsignedLong(f.readInt()));
        Movie m = new Movie(scale, duration, f.readInt() / 65536f);
        for (long[] trak : atoms) {
            if (trak[0] != fourcc("trak")) {
                continue;
            }
            List<long[]> inTrak = parts(f, trak[1], trak[2], false);
            long[] tkhd = find(inTrak, "tkhd");
            long[] mdia = find(inTrak, "mdia");
            long[] hdlr = mdia == null ? null : find(parts(f, mdia[1], mdia[2], false), "hdlr");
            if (tkhd == null || hdlr == null) {
                throw new IOException("a track without tkhd or hdlr");
            }
            f.seek(tkhd[1]);
            f.skipBytes(f.readInt() >>> 24 == 1 ? 44 : 32);
            float volume = f.readShort() / 256f;
            f.seek(tkhd[2] - 8);
            float width = f.readInt() / 65536f, height = f.readInt() / 65536f;
            f.seek(hdlr[1] + 8);
            m.add(new Track(width, height, volume), f.readInt() == fourcc("soun"));
        }
        return m;
    }

    private static Movie readRiff(RandomAccessFile f) throws IOException {
        f.seek(8);
        int form = f.readInt();
        List<long[]> chunks = parts(f, 12, f.length(), true);
        if (form == fourcc("WAVE")) {
            long[] fmt = find(chunks, "fmt ");
            long[] data = find(chunks, "data");
            if (fmt == null || data == null) {
                return null;
            }
            f.seek(fmt[1] + 8);
            long bytesPerSecond = Integer.toUnsignedLong(le(f));
            Movie m = new Movie(600, (int) ((data[2] - data[1]) * 600 / bytesPerSecond), 1);
            m.add(new Track(0, 0, 1), true);
            return m;
        }
        long[] hdrl = find(chunks, "hdrl");
        if (form != fourcc("AVI ") || hdrl == null) {
            return null;
        }
        List<long[]> headers = parts(f, hdrl[1], hdrl[2], true);
        long[] avih = find(headers, "avih");
        if (avih == null) {
            return null;
        }
        f.seek(avih[1]);
        int microsPerFrame = le(f);
        f.skipBytes(12);
        int frames = le(f);
        f.skipBytes(12);
        int width = le(f), height = le(f);
        Movie m = new Movie(600, (int) ((long) frames * microsPerFrame * 600 / 1000000), 1);
        for (long[] strl : headers) {
            long[] strh = strl[0] == fourcc("strl") ? find(parts(f, strl[1], strl[2], true), "strh") : null;
            if (strh != null) {
                f.seek(strh[1]);
                boolean sound = f.readInt() == fourcc("auds");
                m.add(sound ? new Track(0, 0, 1) : new Track(width, height, 0), sound);
            }
        }
        return m;
    }

    /** Adds a track, with media of no samples at the movie's time scale. */
    private Track add(Track t, boolean sound) {
        m_tracks.add(t);
        if (sound) {
            new SoundMedia(t, m_scale);
        } else {
            new VideoMedia(t, m_scale);
        }
        return t;
    }

    /** A time record's value in this movie's time scale. */
    int units(TimeRecord t) {
        return (int) (t.getValue() * m_scale / t.getScale());
    }

    public int getDuration() throws StdQTException { return m_duration; }
    public int getTimeScale() throws StdQTException { return m_scale; }
    public float getPreferredRate() throws StdQTException { return m_preferredRate; }

    /** The time now; the clock stops at the end of the active segment (or its start, backwards). */
    public synchronized int getTime() throws StdQTException {
        long now = System.nanoTime();
        m_time += (now - m_since) / 1e9 * m_rate * m_scale;
        m_since = now;
        if (m_rate > 0 && m_time >= m_segEnd || m_rate < 0 && m_time <= m_segStart) {
            m_time = m_rate > 0 ? m_segEnd : m_segStart;
            m_rate = 0;
        }
        return (int) m_time;
    }

    public synchronized void setTime(TimeRecord t) throws StdQTException {
        m_time = Math.max(0, Math.min(m_duration, units(t)));
        m_since = System.nanoTime();
    }

    /** Runs the clock at rate from now; playing from outside the active segment starts at its start (or end, backwards). */
    synchronized void setRate(float rate) throws StdQTException {
        getTime();
        if (rate > 0 && (m_time < m_segStart || m_time >= m_segEnd)) {
            m_time = m_segStart;
        } else if (rate < 0 && (m_time <= m_segStart || m_time > m_segEnd)) {
            m_time = m_segEnd;
        }
        m_rate = rate;
    }

    public synchronized float getRate() throws StdQTException {
        getTime();
        return m_rate;
    }

    public void stop() throws StdQTException {
        setRate(0);
    }

    public TimeBase getTimeBase() throws StdQTException {
        return new TimeBase();
    }

    synchronized void setActiveSegment(int start, int end) {
        m_segStart = start;
        m_segEnd = end;
    }

    /** The active segment's length. */
    public synchronized TimeRecord getActiveSegment() throws StdQTException {
        return new TimeRecord(m_scale, m_segEnd - m_segStart);
    }

    public synchronized QDRect getBounds() throws StdQTException {
        if (m_bounds != null) {
            return m_bounds;
        }
        float width = 0, height = 0;
        for (Track t : m_tracks) {
            width = Math.max(width, t.getSize().getWidth());
            height = Math.max(height, t.getSize().getHeight());
        }
        return new QDRect((int) width, (int) height);
    }

    public synchronized void setBounds(QDRect r) throws StdQTException {
        m_bounds = r;
    }

    public synchronized int getTrackCount() throws StdQTException {
        return m_tracks.size();
    }

    /** Track index counts from 1. */
    public synchronized Track getTrack(int index) throws QTException {
        if (index < 1 || index > m_tracks.size()) {
            throw new StdQTException("The movie has no track " + index);
        }
        return m_tracks.get(index - 1);
    }

    public Track getIndTrack(int index) throws QTException {
        return getTrack(index);
    }

    /** A new track with no media, until the caller makes its media. */
    public synchronized Track addTrack(float width, float height, float volume) throws QTException {
        Track t = new Track(width, height, volume);
        m_tracks.add(t);
        return t;
    }

    /** A new track like src, with empty media of src's kind. */
    public synchronized Track addEmptyTrack(Track src, DataRef ref) throws QTException {
        // ref is ignored here. In QuickTime it names where the new track's media keeps its data.
        return add(new Track(src.getSize().getWidth(), src.getSize().getHeight(), src.getVolume()),
                   src.getMedia() instanceof SoundMedia);
    }

    /**
     * Does nothing here, as there is no media data to ready. In QuickTime it readies the movie to
     * play from time at rate.
     */
    public void prePreroll(int time, float rate) throws QTException {
    }

    /**
     * Does nothing here. QuickTime's preroll loads the data needed to start playing at time and
     * rate.
     */
    public void preroll(int time, float rate) throws StdQTException {
    }

    /**
     * flags are ignored here. In QuickTime they choose whether proc runs after every draw or only
     * when the picture changed; here it runs each time drawingComplete is called.
     */
    public void setDrawingCompleteProc(int flags, MovieDrawingComplete proc) throws StdQTException {
        m_proc = proc;
    }

    /** The stand-in's view calls this after it paints the movie: the drawing-complete proc runs. */
    public void drawingComplete() throws QTException {
        if (m_proc != null) {
            m_proc.execute(this);
        }
    }

    /** The clock of a movie. */
    public class TimeBase {
        public float getRate() throws StdQTException {
            return Movie.this.getRate();
        }
    }
}
