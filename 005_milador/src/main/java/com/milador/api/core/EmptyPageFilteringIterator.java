/*
 * Wraps a page iterator and skips pages without strokes by looking one page ahead. hasNext
 * advances the source until it finds a page whose stroke iterator has an element, and caches that
 * page for next. remove is not supported.
 */
package com.milador.api.core;

import java.util.Iterator;

class EmptyPageFilteringIterator implements PageIterator {
  private Iterator original;

  private boolean hasPeeked;
  private Page peek;

  public EmptyPageFilteringIterator(Iterator original) {
    this.original = original;
    peek = null;
    hasPeeked = false;
  }

  /**
   * A page counts as non-empty only if it reports strokes and its stroke collection yields at
   * least one stroke.
   */
  private boolean hasPenStrokes(Page page) throws PageException {
    if (!page.hasPenStrokes()) {
      return false;
    } else {
      return page.getPenStrokes().getIterator().hasNext();
    }
  }

  public boolean hasNext() {
    if (hasPeeked) {
      return (peek != null);
    } else {
      while (original.hasNext()) {
        hasPeeked = true;
        peek = (Page)original.next();
        try {
          if (hasPenStrokes(peek)) {
            return true;
          }
        } catch (PageException e) {
          // Wrapped unchecked because Iterator.hasNext cannot throw checked exceptions.
          throw new RuntimeException(e);
        }
      }
      peek = null;
      return false;
    }
  }

  public Object next() {
    if (!hasPeeked) hasNext();
	// Clearing the flag makes the next hasNext fetch a fresh page. Once the source is exhausted,
	// next returns null instead of throwing.
	hasPeeked = false;
    return peek;
  }

  public void remove() {
    throw new UnsupportedOperationException("can't delete filtered Page objects");
  }
}
