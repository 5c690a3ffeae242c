package edu.mit.lcs.sls.galaxy.frame;

import edu.mit.lcs.sls.galaxy.xml.Encode;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes frames to the hub, in the XML message format the server announces.
 */
public class Obj {

  /**
   * The frame is written as XML by Encode, not as the text form that toString produces.
   */
  public static void print(Writer writer, Frame frame) throws IOException {
    Encode.writeValue(writer, frame);
  }
}
