/*
 * Callback interface that reports each animation frame position and the end of the animation.
 */
package edu.mit.sketch.toolkit;

public interface AnimationListener
{
    abstract void animationPosition (int frameNumber);

    abstract void animationDone();
}
