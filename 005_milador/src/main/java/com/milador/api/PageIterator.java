/*
 * Redeclares the three Iterator methods for the page iterator wrapper to implement.
 */
package com.milador.api;

import java.util.Iterator;

interface PageIterator extends Iterator {
	boolean hasNext();
	Object next();
	void remove();
}
