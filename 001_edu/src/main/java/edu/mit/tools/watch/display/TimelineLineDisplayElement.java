/*
 * Holds the color and x position of a vertical marker, placed at the given time plus the left
 * border.
 */
package edu.mit.tools.watch.display;

import java.awt.Color;

public class TimelineLineDisplayElement
{
    private Color m_color;
    private int m_xPos;

    public TimelineLineDisplayElement(int time, int borderSpacing, Color color)
    {
        m_xPos = borderSpacing + time;
        m_color = color;
    }

    public Color getColor()
    {
        return m_color;
    }

    public int getXPos()
    {
        return m_xPos;
    }
}
