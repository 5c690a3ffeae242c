package edu.mit.tools.spam;

import java.util.Vector;

/**
 * A snapshot of the timeline panel (its timelines, bindings, selection and frame position) kept
 * on SPAM's undo and redo stacks.
 */
public class TimeLineModel {
    /**
     * These are plain public fields filled by whoever takes the snapshot, and nothing here copies
     * the vectors.
     */
    public Vector<TimeLine> timelines;
    public BindingVector bindings;
    public int timeline_index;
    public int current_frame;
    public int num_frames;
}
