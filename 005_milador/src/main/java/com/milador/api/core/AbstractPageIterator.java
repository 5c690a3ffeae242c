/*
 * Walks an array of stroke groups and turns each one into a logical page, built by whichever page
 * the subclass returns for that index. Removing elements is not supported.
 */
package com.milador.api.core;

public abstract class AbstractPageIterator implements PageIterator{
  private int offset = 0;
  private PenStrokes[] logicalStrokes;

  public AbstractPageIterator(PenStrokes[] logicalStrokes) {
    this.logicalStrokes = logicalStrokes;
  }

  public boolean hasNext() {
    return offset < logicalStrokes.length;
  }

  abstract public Page getParent(int numberInParent);

  public Object next() {
    try {
      // The post-increment moves the cursor before the page is built, so if creation fails the
      // next call goes on to the following group. Checked failures are wrapped unchecked because
      // Iterator.next cannot throw them.
      int numberInParent = offset++;
      return getParent(numberInParent).createLogicalPage(logicalStrokes[numberInParent]);
    } catch (Exception e) {
      throw new RuntimeException("could not create logical page", e);
    }
  }

  public void remove() {
    throw new UnsupportedOperationException("can't remove from iterator of logical pages");
  }
}
