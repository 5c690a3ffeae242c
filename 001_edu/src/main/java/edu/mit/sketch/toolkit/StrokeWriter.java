/*
 * Writes strokes as .drs v2.0 text. The constructor prints the three header lines right away, then
 * writeStrokes prints one brace-delimited line per stroke listing each vertex as (x y t) and
 * flushes. StrokeReader parses this layout back.
 */
package edu.mit.sketch.toolkit;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

import edu.mit.sketch.geom.Point;

/**
 * Writes strokes in the .drs text format that early.LabeledSketchReader also reads (version 2.0):
 * <pre>
 * version=v2.0
 * timeConversion=&lt;time conversion&gt;
 * name=&lt;name&gt;
 * { (x y t) (x y t) ... }      (one line per stroke, t in ms)
 * </pre>
 */
public class StrokeWriter
{
    private PrintWriter out;

    public StrokeWriter(Writer writer, double timeConversion, String name) throws IOException
    {
        // Reuses a given PrintWriter rather than wrapping it again.
        this.out = writer instanceof PrintWriter ? (PrintWriter)writer : new PrintWriter(writer);
        out.println("version=v2.0");
        out.println("timeConversion=" + timeConversion);
        out.println("name=" + name);
    }

    public void writeStrokes(List<StrokeData> strokes) throws IOException
    {
        for (StrokeData stroke : strokes) {
            StringBuilder line = new StringBuilder("{");
            for (Point p : stroke.vertices)
                line.append(" (").append(p.x).append(' ').append(p.y).append(' ').append(p.time_stamp).append(')');
            out.println(line.append(" }"));
        }
        out.flush();
        // PrintWriter swallows IOExceptions, and checkError reports any error since creation,
        // including failures while writing the header.
        if (out.checkError())
            throw new IOException("Could not write strokes");
    }

    /**
     * The raw list goes to writeStrokes unchecked, so a non-StrokeData element throws
     * ClassCastException; finally closes the file even then.
     */
    public static void writeStrokesToFile(File file, double timeConversion, String name, List strokes) throws IOException
    {
        FileWriter writer = new FileWriter(file);
        try {
            new StrokeWriter(writer, timeConversion, name).writeStrokes(strokes);
        } finally {
            writer.close();
        }
    }
}
