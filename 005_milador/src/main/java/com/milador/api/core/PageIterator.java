package com.milador.api.core;

import java.util.Iterator;

/**
 * A container for Page objects.
 * 
 */
public interface PageIterator extends Iterator {
    /**
     * Narrows Iterator for Page objects, though next still returns Object.
     */
    boolean hasNext();  
    Object next();
    void remove();
}
