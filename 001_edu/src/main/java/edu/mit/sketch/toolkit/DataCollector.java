package edu.mit.sketch.toolkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the strokes it is given, saves them to a stroke file (.drs format) and loads them back.
 */
public class DataCollector implements StrokeDataListener
{
    /**
     * Kept in the order received, which is the order saved.
     */
    private List<StrokeData> strokes = new ArrayList<StrokeData>();

    public void handleStroke(StrokeData stroke)
    {
        strokes.add(stroke);
    }

    public List<StrokeData> getStrokes()
    {
        // The live list: reset also empties what callers hold.
        return strokes;
    }

    public void reset()
    {
        strokes.clear();
    }

    public void saveData(File file)
    {
        try {
            StrokeWriter.writeStrokesToFile(file, 1.0, file.getName(), strokes);
        } catch (IOException e) {
            // A failed save is only printed; the caller is not told.
            System.err.println("Could not save " + file + ": " + e);
        }
    }

    /**
     * The strokes of the stroke file at url (an empty list if it cannot be read).
     */
    public static List loadData(URL url)
    {
        // The reader is closed whether the load succeeds or fails.
        try (Reader reader = new InputStreamReader(url.openStream())) {
            return new StrokeReader(reader).getStrokes();
        } catch (IOException e) {
            System.err.println("Could not load " + url + ": " + e);
            // An empty list on failure, so callers cannot tell an unreadable file from an empty
            // one.
            return new ArrayList();
        }
    }
}
