package edu.mit.sketch.toolkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import edu.mit.sketch.geom.Point;

/**
 * Reads a .drs file (see StrokeWriter for the format). The whole input is parsed in the
 * constructor, so the reader may be closed right after.
 */
public class StrokeReader
{
    private List<StrokeData> strokes = new ArrayList<StrokeData>();

    public StrokeReader(Reader reader) throws IOException
    {
        BufferedReader in = new BufferedReader(reader);
        String line;
        int lineNumber = 0;
        List<Point> points = null;
        int expected = 0;
        while ((line = in.readLine()) != null) {
            lineNumber++;
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;
            String[] f = line.split("\\s+");
            try {
                if (f[0].equals("strokes")) {
                    continue;
                } else if (f[0].equals("stroke")) {
                    finish(points, expected, lineNumber);
                    points = new ArrayList<Point>();
                    expected = Integer.parseInt(f[1]);
                } else if (points != null && f.length >= 3) {
                    points.add(new Point(Double.parseDouble(f[0]), Double.parseDouble(f[1]), Long.parseLong(f[2])));
                } else {
                    throw new IOException("line " + lineNumber + ": unexpected '" + line + "'");
                }
            } catch (NumberFormatException e) {
                throw new IOException("line " + lineNumber + ": bad number in '" + line + "'");
            }
        }
        finish(points, expected, lineNumber);
    }

    private void finish(List<Point> points, int expected, int lineNumber) throws IOException
    {
        if (points == null)
            return;
        if (points.size() != expected)
            throw new IOException("line " + lineNumber + ": stroke has " + points.size() + " points, header says " + expected);
        strokes.add(new StrokeData(points.toArray(new Point[points.size()])));
    }

    public List getStrokes()
    {
        return strokes;
    }

    /**
     * Reads all strokes of a .drs file.
     */
    public static List<StrokeData> loadStrokes(File file) throws IOException
    {
        FileReader reader = new FileReader(file);
        try {
            return new StrokeReader(reader).strokes;
        } finally {
            reader.close();
        }
    }
}
