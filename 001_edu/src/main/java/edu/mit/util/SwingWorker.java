package edu.mit.util;

/**
 * Runs construct() on a background thread, then finished() on the event thread; get() waits for
 * the value construct() returned. The work is done by the one SwingWorker of the program, the
 * ClockSketch one; this is its name for the other tools (viewer, data browser).
 */
public abstract class SwingWorker extends edu.mit.sketch.clocksketch.util.SwingWorker {
}
