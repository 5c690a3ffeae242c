package edu.mit.sketch.util;

import java.io.PrintWriter;

/**
 * Interface for objects that can produce a description of themselves in DOT format.
 */
public interface DotGraph
{
  /**
   * Writes a DOT graph description to the specified PrintWriter.
   *
   * @param out the PrintWriter to which DOT graph description should be written.
   */
  public void writeDotGraph(PrintWriter out);
}
