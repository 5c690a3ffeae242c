/*
 * Public view of one pen stroke: its samples, bounds, drawing style, timing and identifiers, plus
 * operations to restyle it and shift it by an offset.
 */
package com.milador.api;

import java.awt.Color;
import java.awt.Shape;

public interface PenStroke {
    SampleIterator getSampleIterator();

    Bounds getBounds();

    Color getColor();

    float getLineWidth();

    long getStartTime();

    long getEndTime();

    boolean equals(Object object);

    int getCapCounter();

    void setColor(Color color);

    void setLineWidth(float v);

    void move(int dX, int dY);

    Shape asShape();

    long getTransactionId();

    long getPenId();
}
