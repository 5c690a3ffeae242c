package edu.mit.sketch.toolkit;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

import edu.mit.sketch.geom.Point;

/**
 * Writes strokes in the .drs text format:
 * <pre>
 * # drs &lt;name&gt;
 * strokes &lt;number of strokes&gt;
 * stroke &lt;number of points&gt;
 * &lt;x&gt; &lt;y&gt; &lt;time in ms&gt;      (one line per point)
 * ...
 * </pre>
 * Coordinates are multiplied by the writer's scale factor.
 */
public class StrokeWriter
{
    private PrintWriter out;
    private double scale;

    public StrokeWriter(Writer writer, double scale, String name) throws IOException
    {
        this.out = writer instanceof PrintWriter ? (PrintWriter)writer : new PrintWriter(writer);
        this.scale = scale;
        out.println("# drs " + name);
    }

    public void writeStrokes(List<StrokeData> strokes) throws IOException
    {
        out.println("strokes " + strokes.size());
        for (StrokeData stroke : strokes) {
            Point[] points = stroke.vertices;
            out.println("stroke " + points.length);
            for (Point p : points)
                out.println(p.x * scale + " " + p.y * scale + " " + p.time_stamp);
        }
        out.flush();
        if (out.checkError())
            throw new IOException("Could not write strokes");
    }

    public static void writeStrokesToFile(File file, double scale, String name, List strokes) throws IOException
    {
        FileWriter writer = new FileWriter(file);
        try {
            new StrokeWriter(writer, scale, name).writeStrokes(strokes);
        } finally {
            writer.close();
        }
    }
}
