package edu.mit.lcs.sls.galaxy.xml;

/**
 * The <tt>ParseException</tt> signals a parsing error in the Galaxy XML Protocol.
 * 
 * @see ObjectParser
 */
public class ParseException 
  extends Exception 
{
  /**
   * Carries only a message; no cause is attached.
   */
  public ParseException(String message) {
    super(message);
  }
}
