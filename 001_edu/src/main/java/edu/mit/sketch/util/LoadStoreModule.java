package edu.mit.sketch.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes text results to files.
 */
public class LoadStoreModule
{
    /**
     * Writes the string to the file, replacing it.
     */
    public static void storeStringInFile(String filename, String text)
    {
        // FileWriter replaces an existing file. Only a failure to open it is caught; PrintWriter
        // keeps print errors to itself, and the caller is never told.
        try (PrintWriter out = new PrintWriter(new FileWriter(filename))) {
            out.print(text);
        } catch (IOException e) {
            System.err.println("Could not write " + filename + ": " + e);
        }
    }

    /**
     * Writes the strings to the file, one per line.
     */
    public static void saveStrings(String filename, String[] lines)
    {
        // This method replaces the file and reports failures the same way.
        try (PrintWriter out = new PrintWriter(new FileWriter(filename))) {
            for (String line : lines)
                out.println(line);
        } catch (IOException e) {
            System.err.println("Could not write " + filename + ": " + e);
        }
    }
}
