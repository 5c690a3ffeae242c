/*
 * Acts as a StrokeDataListener: each stroke it is handed is wrapped in a BBStroke and passed as
 * new user input to the blackboard system of the SketchSystem given at construction.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;

import org.apache.log4j.Logger;

public class ViewController implements StrokeDataListener {

    /** Log4j Logger */
    private static final Logger LOG = Logging.DISPLAY;

    private SketchSystem m_system;

    public ViewController(SketchSystem system) {
        m_system = system;
    }

    public void handleStroke(StrokeData strokeData) {
        LOG.debug("Got a stroke");
        // The blackboard system is fetched again for every stroke rather than cached here.
        m_system.getBBSystem().newUserInput(new BBStroke(strokeData));
    }
}
