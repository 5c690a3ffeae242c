package edu.mit.sketch.toolkit;

import java.io.File;
import java.io.IOException;
import java.util.List;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.viewer.SketchViewerFactory;

/**
 * Turns stroke files (.drs) into sketch histories.
 */
public class Converter
{
    /**
     * A history holding the strokes of the .drs file, shown through the factory; null if the
     * file cannot be read.
     */
    public static MultimodalActionHistory convertStrokes(File file, SketchViewerFactory factory)
    {
        List<StrokeData> strokes;
        try {
            strokes = StrokeReader.loadStrokes(file);
        } catch (IOException e) {
            // An unreadable file gives null rather than an exception, so callers must check.
            System.err.println("Cannot read " + file + ": " + e.getMessage());
            return null;
        }
        MultimodalActionHistory history = new MultimodalActionHistory();
        // The factory is set before the strokes are added, so addLoad hands it each stroke (and
        // its points) as it comes.
        history.setMultimodalActionFactory(factory);
        for (StrokeData data : strokes) {
            Stroke stroke = new Stroke();
            for (Point p : data.vertices)
                stroke.addPoint(new TPoint(p.x, p.y, p.time_stamp));
            history.addLoad(stroke);
        }
        return history;
    }
}
