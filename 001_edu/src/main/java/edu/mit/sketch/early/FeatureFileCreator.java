package edu.mit.sketch.early;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>FileCreator</p>
 *
 * <p>Description: Creates a file which contains all the feature vectors for
 * each sketch element in each of the labeled sketches stored in the .drs files
 * of the specified directory. Each row in the file corresponds to a set of features
 * for one element and is of the form: features, type, user;
 * where features is the set of features written as a list of doubles, type is
 * the type of the element (0 if positive example, 1 otherwise) and user is the
 * first three characters of the sketch's file name. Each feature row ends with a semicolon.</p>
 */
public class FeatureFileCreator {

    /**
     * Stays null if the file cannot be opened; later prints then throw NullPointerException.
     */
    private PrintWriter writer;
    String fileName;
    String dirName;
    String currentUser;

    public FeatureFileCreator(String fileName, String dirName) {
        try {
            writer = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
        }
        catch (IOException e) {
        }
        this.fileName = fileName;
        this.dirName = dirName;
    }

    /**
     * A file that cannot be read is reported and skipped; later files are still processed.
     */
    private void handleFile(File file) {

        //loads the labeled sketch from the file and writes the features of its sketch elements to the feature file
        try {
            LabeledSketch labeledSketch = LabeledSketchReader.loadLabeledSketch(file);
            ArrayList sketchElements = labeledSketch.getElements();
            System.out.println(sketchElements.size());
            for (Iterator it = sketchElements.iterator(); it.hasNext(); ) {
                SketchElement se = (SketchElement) it.next();
                FeatureCalculations f = new FeatureCalculations(se);
                ArrayList features = f.getFeatures();
                int type = se.getType();
                writeSketchElementFeatures(features, type, currentUser);
            }

        }
        catch (IOException e) {
            System.out.println("oops");
        }
    }

    private void handleDirectory(File subDir, String path) {
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".drs");
            }
        };

        // Only names ending in ".drs" are listed. The first three characters of the name are taken
        // as the user, so a name shorter than three characters throws.
        String[] files = subDir.list(filter);

        for (int i = 0; i < files.length; i++) {
            System.out.println("here4");
            System.out.println( (path) + files[i]);
            File file = new File(subDir, files[i]);
            currentUser = files[i].substring(0, 3);
            handleFile(file);
        }
    }

    /**
     * Writes one row as comma-separated features, then type, then user, ending with ";" and a
     * newline. The row is flushed each time so it is on disk even if a later file fails.
     */
    private void writeSketchElementFeatures(ArrayList features, int type,
                                            String id) {
        Iterator it = features.iterator();
        while (it.hasNext()) {
            writer.print(it.next());
            writer.print(", ");
        }
        writer.print(type);
        writer.print(", ");
        writer.print(id);
        writer.print(";");
        writer.print('\n');
        writer.flush();
    }

    private void createFile() {
        //The top directory holds either only files or only directories which contain the files

        File topDir = new File(dirName);
        String path = "";
        String currentPath = "";

        // The whole file has the form name = [ rows ];, which is array syntax.
        writer.print(fileName + " = [ ");
        writer.flush();

        FilenameFilter dirFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                File file = new File(dir, name);
                return file.isDirectory();
            }
        };
        FilenameFilter fileFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                File file = new File(dir, name);
                return !file.isDirectory() && name.endsWith(".drs");
            }
        };

        String[] files = topDir.list(fileFilter);
        String[] dirs = topDir.list(dirFilter);

        // When the top directory has both .drs files and subdirectories, neither is processed and only
        // the empty brackets are written.
        if ( (files.length == 0) || (dirs.length == 0)) {
            //handle files within this directory
            if (files.length != 0) {
                System.out.println("here3");
                handleDirectory(topDir, path);
            }
            else if (dirs.length != 0) {
                System.out.println("here2");
                for (int i = 0; i < dirs.length; i++) {
                    File currentDir = new File(topDir, dirs[i]);
                    currentPath = path + dirs[i];
                    handleDirectory(currentDir, currentPath);
                }
            }
        }
        writer.print("];");
        writer.flush();
    }

    public static void main(String[] args) {
        String fileName = "";
        String dirName = "";
        if (args.length == 1) {
            fileName = args[0];
            dirName = System.getProperty("user.dir");
        }
        else if (args.length == 2) {
            fileName = args[0];
            dirName = args[1];
        }
        else {
            System.out.println("Wrong number of inputs");
            System.exit(0);
        }
        FeatureFileCreator f = new FeatureFileCreator(fileName, dirName);
        f.createFile();
    }
}
