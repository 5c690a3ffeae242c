package edu.mit.sketch.system;

/**
 * Interface indicating that a class can display a blackboard.
 */
public interface BBDisplay {
  /**
   * Draws the given blackboard; the flag asks for extra debugging details.
   */
  public void displayBB (Blackboard bb, boolean show_debug_info);
}
