package edu.mit.sketch.ui;

import java.awt.Color;

/**
 * Hands out colours from a palette, cycling through it, so that neighbouring indices differ.
 */
public class DistinctColors
{
    private Color[] colors;

    public DistinctColors(Color[] colors)
    {
        this.colors = colors;
    }

    public Color getColor(int i)
    {
        return colors[((i % colors.length) + colors.length) % colors.length];
    }
}
