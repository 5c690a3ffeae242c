/*
 * Adapts a core page iterator by wrapping each core page from next in a PageImpl, while hasNext
 * and remove delegate unchanged.
 */
package com.milador.api;

class PageIteratorImpl implements PageIterator {
	public PageIteratorImpl(com.milador.api.core.PageIterator iter) {
		wrapped = iter;
	}

	com.milador.api.core.PageIterator getWrapped() {
          return wrapped;
        }
	
	public boolean hasNext() {
          return wrapped.hasNext();
	}
	
	public Object next() {
          com.milador.api.core.Page p = (com.milador.api.core.Page) wrapped.next();
          // Null elements are returned as null, not wrapped.
          if (p == null) { return null; }
          return new PageImpl(p);
	}
	
	public void remove() {
          wrapped.remove();	
	}

	private com.milador.api.core.PageIterator wrapped;
}
