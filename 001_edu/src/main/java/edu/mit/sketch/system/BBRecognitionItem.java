package edu.mit.sketch.system;

/**
 * Abstract BBItem for various recognizers (Sketch, Scribble, etc..)
 */
public abstract class BBRecognitionItem extends BBItem {

  /**
   * Only passes the type to BBItem, which assigns the id.
   */
  public BBRecognitionItem(BBItemType type) {
    super(type);
  }

}
