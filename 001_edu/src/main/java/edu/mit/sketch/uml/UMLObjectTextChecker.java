/*
 * Decides whether a stroke collection is a small handwritten mark lying inside a UMLObject. A
 * collection counts as text only if it has at least 3 points, its bounding box is at most 40
 * pixels wide and 40 pixels tall, and the collection reports a surrounding object. After isText
 * returns, getObject gives that surrounding object, or null.
 */
package edu.mit.sketch.uml;

import java.awt.Rectangle;

/**
 * Class UMLObjectTextChecker.  This figures out if the stroke collection is text.
 */
public class UMLObjectTextChecker {
  private UMLStrokeCollection m_stroke_collection;
  private UMLObject UMLContainingObject;
  /**
   * Only ever set to true and never reset. Once one call has found text, later calls also return
   * true.
   */
  private boolean text = false;

  public UMLObjectTextChecker (UMLStrokeCollection collection) {
    m_stroke_collection = collection;
  }


  private void checkForText() {
    // Each rejection returns early, before UMLContainingObject is assigned.
    if (m_stroke_collection.getNumPoints() < 3) { //too few points
      if (Debug.getLevel()>2)
        System.out.println ("*************Text: Too few points");
      return;
    }

    Rectangle bounds = m_stroke_collection.getBoundingRect();
    if (bounds.width > 40)  {  //too wide
      if (Debug.getLevel()>2)
        System.out.println ("***************Text Width too big");
      return;  //not text
    }
    if (bounds.height > 40)  { //too tall
      if (Debug.getLevel()>2)
        System.out.println ("***********Text Height too big");
      return;  //not text
    }

    // The size tests pass here, so whether the collection is text depends only on there being an
    // enclosing object.
    UMLContainingObject = m_stroke_collection.getSurroundingObject();
    if (UMLContainingObject != null) {
      text = true;
      if (Debug.getLevel()>1)
        System.out.println ("*****************Is Text!");
      return;  //is text
    }
    if (Debug.getLevel()>3)
      System.out.println ("***********Not Text");
  }


  public boolean isText() {
    // Null strokes skip all checks and return false. getObject then stays null, or keeps a value
    // from an earlier call.
    if (m_stroke_collection.getStrokes() == null)
      return false;

    checkForText();
    return text;
  }


  public UMLObject getObject() {
    return UMLContainingObject;
  }
}
