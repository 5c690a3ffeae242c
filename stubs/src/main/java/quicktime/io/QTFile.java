package quicktime.io;

import java.io.File;

import javax.swing.JFileChooser;

import quicktime.QTException;

/**
 * Stand-in for Apple QuickTime for Java (QTJava): a file, and the movie file dialog (a Swing file
 * chooser here). Cancelling the dialog throws a QTException, as QuickTime's dialog does.
 */
public class QTFile extends File {
    public static final int kStandardQTFileTypes = 0;

    public QTFile(String path) {
        super(path);
    }

    public QTFile(File f) {
        super(f.getPath());
    }

    /**
     * Lists all files; QuickTime shows only movie types.
     */
    public static QTFile standardGetFilePreview(int types) throws QTException {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            throw new QTException("User cancelled the file dialog");
        }
        return new QTFile(chooser.getSelectedFile());
    }
}
