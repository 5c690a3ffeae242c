/*
 * Walks a directory tree, loads every .drs stroke file and averages sketch speeds per user, where
 * a user is the first three characters of the file name. handleFile adds each sketch's average
 * speed to a running total and a count per user, kept in two HashMaps. writeSpeedFile then writes
 * one average per user in the form name = [user, avg;...];. getSpeed runs the walk before the
 * write, so the maps are complete when output starts.
 */
package edu.mit.sketch.early;

import edu.mit.sketch.toolkit.StrokeReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GetAvgSpeedPerUser {

    private PrintWriter writer;
    private String fileName;
    private String dirName;
    /**
     * totals and counts share keys: both are set for a user on that user's first file and updated
     * together afterwards, so every total has a count.
     */
    private HashMap totals;
    private HashMap counts;

    public GetAvgSpeedPerUser(String fileName, String dirName) {

        try {
            writer = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
        }
        catch (IOException e) {
        }

        this.fileName = fileName;
        this.dirName = dirName;
        totals = new HashMap();
        counts = new HashMap();
    }

    /**
     * A file whose loading throws IOException adds nothing. Each loaded file adds exactly 1 to its
     * user's count, however many strokes it holds.
     */
    private void handleFile(File file) {
        //getspeed, and add to existing speed in the map for the student, update counter
        System.out.println("file "  + file.getName());
        try {
            List m_strokes = StrokeReader.loadStrokes(file);
                System.out.println("file "  + file.getName());
            Sketch s = new Sketch( (ArrayList) m_strokes);

            double speed = s.getSpeedAvg();
            String user = (file.getName()).substring(0, 3);

            if (totals.containsKey(user)) {
                System.out.println(user + " old");
                Double oldTotal = (Double) totals.get(user);
                totals.put(user, new Double(oldTotal.doubleValue() + speed));

                Integer oldCount = (Integer) counts.get(user);
                counts.put(user, new Integer(oldCount.intValue() + 1));
            }
            else {
                System.out.print(user + " new");
                totals.put(user, new Double(speed));
                counts.put(user, new Integer(1));
            }
        }
        catch(IOException e) {
            }
    }

    /**
     * Walks dir and its subdirectories; path is only used for the printed names.
     */
    private void handleDir(File dir, String path) {
         System.out.println("dir "  + dir.getName());
        String[] files = dir.list();

        //loop through files both for dirs and files
        for (int i = 0; i < files.length; i++) {
            System.out.println(path + "/" + dir.getName() + "/" + files[i]);
            File f = new File(dir, files[i]);
            // Subdirectories are walked to any depth; other entries are read only if their names
            // end in .drs.
            if (f.isDirectory()) { //recursive
                String newPath = path + "/" + dir.getName();
                handleDir(f, newPath);
            }
            else if (files[i].endsWith(".drs")) {
                handleFile(f);
            }
        }
    }

    private void writeSpeedFile() {
       writer.print(fileName + " = [");
        // Users are written in HashMap iteration order, which is unspecified.
        Set s = totals.keySet();
        Iterator it = s.iterator();
        while(it.hasNext()) {
            String user= (String) it.next();
            Double total = (Double)totals.get(user);
            Integer count = (Integer) counts.get(user);
            // The mean of per-file average speeds, so every file weighs the same: files averaging
            // 2.0 and 4.0 give 6.0 / 2 = 3.0.
            double avg = total/(count.intValue());
            writer.print(user + ", " + avg + ";");
            writer.flush();
        }
        writer.print("];");
        writer.flush();
    }

    private void getSpeed() {
        File topDir = new File(dirName);
        String path = ".";

        // If dirName is not a directory, nothing is read and only the empty brackets are written.
        if (topDir.isDirectory()) {
            handleDir(topDir, path);
        }
        writeSpeedFile();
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
        }
        GetAvgSpeedPerUser g = new GetAvgSpeedPerUser(fileName, dirName);
        g.getSpeed();
    }

}
