package edu.mit.sketch.language;

import java.util.Collection;

import edu.mit.sketch.language.shapes.DrawnShape;

/**
 * Told when shapes are added to, removed from or changed in a ShapeCollection.
 */
public interface ShapeCollectionListener
{
    /**
     * ShapeCollection calls this only when something was added or removed, and always passes an
     * empty changed collection.
     */
    public void shapesAddedRemovedChanged(Collection<DrawnShape> added, Collection<DrawnShape> removed,
                                          Collection<DrawnShape> changed);
}
