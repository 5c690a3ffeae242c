package quicktime.io;

import quicktime.QTException;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: movies are blank pictures with no sound, read from their files' headers (see Movie). */
public class OpenMovieFile {
    private final QTFile m_file;

    private OpenMovieFile(QTFile f) {
        m_file = f;
    }

    public static OpenMovieFile asRead(QTFile f) throws QTException {
        return new OpenMovieFile(f);
    }

    /** The file opened (the stand-in's Movie reads its header). */
    public QTFile getFile() {
        return m_file;
    }
}
