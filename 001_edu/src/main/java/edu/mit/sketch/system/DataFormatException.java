/*
 * Checked exception that only passes a caller-supplied message up to Exception.
 */
package edu.mit.sketch.system;

public class DataFormatException extends Exception
{
  public DataFormatException(String msg)
  {
    super(msg);
  }
}
