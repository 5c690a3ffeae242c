package edu.mit.util;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Provides simple interface for writing images to disk.
 *
 */
public class ImageWriter {

    /**
     * Write the image to the given path.
     * @param fileName path to filename
     * @param image image to write
     * @throws ImageWriterException on problems
     */
    public static void writeImage(String fileName, BufferedImage image) throws ImageWriterException {
        writeImage(new File(fileName), image);
    }

    /**
     * Write the image to the given path.
     * @param file path to filename
     * @param image image to write
     * @throws ImageWriterException on problems
     */
    public static void writeImage(File file, BufferedImage image) throws ImageWriterException {
        String name = file.getName();
        // The format name is the text after the last dot, so "out.png" gives "png". A name with no
        // dot passes the whole name on as the format.
        String suffix = name.substring(name.lastIndexOf(".") + 1);
        boolean isFine;
        try {
            // ImageIO.write returns false, rather than throwing, when no writer handles the
            // format. That result is checked below.
            isFine = ImageIO.write(image, suffix, file);
        } catch (IOException e) {
            throw new ImageWriterException(e);
        }
        // An unknown suffix ends up here, and the message lists every format name ImageIO can
        // write.
        if (!isFine) {
            throw new ImageWriterException("No writter for that format: " + suffix + 
                " available formats are: " + availableTypesAsString());
        }
    }

    /**
     * Prompt the user to save the image via a GUI.
     * @param image image to save
     * @param parent frame of parent to feed dialog
     * @param dir initial location of dir
     * @return saved location of file (null if cancelled)
     */
    public static File promptWriteImage(BufferedImage image, Component parent, File dir) {
        // A null dir falls back to the current working directory.
        if (dir == null) {
            dir = new File(".");
        }
        File f = promptSaveLocation(parent, dir);
        if (f == null) {
            return null;
        }
        try {
            ImageWriter.writeImage(f, image);
            return f;
        } catch (final ImageWriterException e) {
            JOptionPane.showMessageDialog(parent, 
                    "There was a problem writing the file: " + f + ": " + e.getMessage(), 
                    "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Prompt for the save location and format via a GUI.
     * @param parent parent to feed dialog
     * @param dir initial location of dir
     * @return saved location of file (null if cancelled)
     */
    public static File promptSaveLocation(Component parent, File dir) {
        JFileChooser fc = new JFileChooser(dir);
        fc.addChoosableFileFilter(new FileTypeFilter("jpg", 
                "jpg - Doesn't look great for strokes"));
        fc.addChoosableFileFilter(new FileTypeFilter("png", 
                "png - Lossless format, cleaner than jpg)"));
        int returnVal = fc.showSaveDialog(parent);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File saveFile = fc.getSelectedFile();
            final FileFilter filter = fc.getFileFilter();
            // A file is returned only when one of the two FileTypeFilters is selected. With the
            // chooser's catch-all filter, an approved dialog still returns null.
            if (filter instanceof FileTypeFilter) {
                FileTypeFilter ftf = (FileTypeFilter) filter;
                return ImageWriter.ensureExtension(saveFile, ftf.getExtension());
            }
        }
        return null;
    }


    /**
     * If the specified file does not end with the given extension, 
     * then add the extension and return a new Files.
     * Otherwise return the old file.
     * @param file to check
     * @param extension to ensure (e.g. "jpg")
     * @return file with ensured extension appended
     */
    public static File ensureExtension(File file, String extension) {
        // The check is case-sensitive, so "a.PNG" with "png" becomes "a.PNG.png". Only the name is
        // tested, while the result is built from the absolute path.
        if (!file.getName().endsWith("." + extension)) {
            return new File(file.getAbsolutePath() + "." + extension);
        }
        return file;
    }

    /**
     * Return a list of each format supported by the media library.
     * @see javax.imageio.ImageIO#getWriterFormatNames() 
     * @return list of available formats
     */
    public static String availableTypesAsString() {
        // Names are joined with a trailing space after each. ImageIO may list one format under
        // several names.
        String result = "";
        String[] types = ImageIO.getWriterFormatNames();
        for (int i = 0; i < types.length; i++) {
            result += types[i] + " ";
        }
        return result;
    }

}
