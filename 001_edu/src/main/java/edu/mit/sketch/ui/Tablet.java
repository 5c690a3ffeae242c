package edu.mit.sketch.ui;

/**
 * Global switches of the sketch toolkit's recognition programs.
 */
public class Tablet
{
    /** Suppresses diagnostic printing of the classifiers. */
    public static boolean very_quiet = true;

    /** Makes the segmentation analysis open windows with its shortest-path graphs. */
    public static boolean launch_shortest_path_graphs = false;
}
