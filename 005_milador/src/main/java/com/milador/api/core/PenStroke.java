package com.milador.api.core;

import java.awt.Color;
import java.awt.Shape;

/**
 * One pen stroke: the samples from pen down to pen up (coordinates in whole units plus
 * eighths, force and time), with the colour and width it is drawn with.
 */
public interface PenStroke {

    SampleIterator getSampleIterator();

    int getNumberOfSamples();

    /**
     * Each coordinate is the whole part plus fraction eighths, e.g. xInt 10 with xFraction 4 is
     * 10.5.
     */
    void addSample(int xInt, byte xFraction, int yInt, byte yFraction, byte force, long timestamp);

    void addSample(float x, float y, byte force, long timestamp);

    /** Adds a sample at whole coordinates, with no force and time 0. */
    void addSample(int x, int y);

    Bounds getBounds();

    /** Recomputes the bounds from the samples. */
    void setBounds();

    Color getColor();

    void setColor(Color color);

    float getLineWidth();

    void setLineWidth(float width);

    long getStartTime();

    long getEndTime();

    int getCapCounter();

    void setCapCounter(int capCounter);

    short getGridSize();

    void setGridSize(short gridSize);

    void move(int dX, int dY);

    Shape asShape();

    StrokeShape asStrokeShape();

    long getTransactionId();

    void setTransactionId(long transactionId);

    long getPenId();

    void setPenId(long penId);
}
