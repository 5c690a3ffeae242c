package quicktime.io;

import java.io.File;

import quicktime.QTException;
import quicktime.QTSession;

/** Stand-in for Apple QuickTime for Java (QTJava), a host media player that has no build for this platform: there is no QuickTime here, so a session never opens and every movie operation fails with a QTException. */
public class QTFile extends File {
    public static final int kStandardQTFileTypes = 0;

    public QTFile(String path) {
        super(path);
    }

    public QTFile(File f) {
        super(f.getPath());
    }

    /** The QuickTime file dialog: needs a session. */
    public static QTFile standardGetFilePreview(int types) throws QTException {
        throw QTSession.noSession();
    }
}
