package quicktime.std.movies.media;

import java.io.File;

import quicktime.QTException;
import quicktime.io.QTFile;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public class DataRef {
    private final File m_file;

    /** A file URL, file:///path (spaces may stand unescaped). */
    public DataRef(String url) throws QTException {
        // Only file URLs work here; QuickTime also opens http URLs.
        this(new File(url.replaceFirst("^file:/*", "/")));
    }

    public DataRef(QTFile file) throws QTException {
        this((File) file);
    }

    private DataRef(File file) {
        m_file = file;
    }

    /** A media's own data: no file here, as the media has no samples. */
    public static DataRef fromMedia(Media m, int index) throws QTException {
        return new DataRef((File) null);
    }

    /** The file referred to (the stand-in's Movie reads its header). */
    public File getFile() {
        return m_file;
    }
}
