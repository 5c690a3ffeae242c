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

    /** Colours far apart from each other, for as many groups as there are. */
    public DistinctColors()
    {
        this(new Color[] {Color.red, Color.blue, Color.green.darker(), Color.orange, Color.magenta,
                Color.cyan.darker(), Color.black, Color.pink, Color.yellow.darker(), Color.gray});
    }

    public Color getColor(int i)
    {
        // Adding the length after the first remainder keeps negative indices in range: with ten
        // colours, -1 gives 9 and -11 gives 9.
        return colors[((i % colors.length) + colors.length) % colors.length];
    }
}
