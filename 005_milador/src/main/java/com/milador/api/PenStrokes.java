package com.milador.api;

import java.awt.Image;
import java.util.Iterator;

/**
 * A collection of strokes that can be rendered, filtered by area, merged and moved.
 */
public interface PenStrokes {

	/**
	 * Renders the PenStrokes to an Image
	 * @return Rendered Image
	 */
	Image render();

	/**
	 * @return The Bounds for the PenStrokes
	 */
    Bounds getBounds();

    /**
     * Returns an iterator over PenStroke elements.
     */
    Iterator getIterator();

	/**
	 *
	 * @param bounds
	 * @return Iterator of the Strokes within the Bounds
	 */
    Iterator getIterator(Bounds bounds);

    boolean equals(Object object);

    /**
	 * Add PenStrokes to the existing PenStrokes
	 * @param tPenStrokes
	 */
	void addPenStrokes(PenStrokes tPenStrokes);

	void move(int dX, int dY);
}
