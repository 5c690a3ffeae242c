package ag;

/**
 * Thrown by the annotation-graph calls for an unknown or ill-formed id, a missing feature or an
 * unreadable XML element.
 */
public class AGException extends Exception {

  public AGException(String message) {
    super(message);
  }

  /**
   * The message, for printing.
   */
  public String error() {
    // Prefixes the class name to the message, for printing.
    return "AGException: " + getMessage();
  }
}
