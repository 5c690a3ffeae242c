/*
 * Moving cursor over the samples of one stroke, offering each coordinate as whole part, fraction
 * byte or float, plus force and timestamp, at the current, peek and prev positions.
 */
package com.milador.api.core;

public interface SampleIterator {

    /**
     * Callers here loop on hasNext, call next, then read getX and getY, so next comes before the
     * first read.
     */
    public boolean hasNext();
    public void next();
    public boolean hasPrevious();
    public void previous();
    public void first();
    public void last();
    public int getXInt();
    public byte getXFraction();
    public float getX();
    public int getYInt();
    public byte getYFraction();
    public float getY();
    public byte getForce();
    public long getTimestamp();

    public int peekXInt();
    public byte peekXFraction();
    public float peekX();
    public int peekYInt();
    public byte peekYFraction();
    public float peekY();
    public byte peekForce();
    public long peekTimestamp();

    public int prevXInt();
    public byte prevXFraction();
    public float prevX();
    public int prevYInt();
    public byte prevYFraction();
    public float prevY();
    public byte prevForce();
    public long prevTimestamp();

}
