/*
 * Holds one interval's color, text and times, and the rectangle it occupies, with time mapped
 * one-to-one to pixels after the left border.
 */
package edu.mit.tools.watch.display;

import java.awt.Color;
import java.awt.Rectangle;

public class TimelineDisplayElement
{
    private Color m_color;
    private Rectangle m_rect;
    private String m_text;
    private int m_startTime;
    private int m_endTime;

    public TimelineDisplayElement(int startTime, int endTime, String type,
            int betweenLevelSpacing, int borderSpacing,
            int levelHeight, Color color, int level, String text)
    {
        // Levels start at 1 and stack downward. With border 15, height 20 and spacing 10, level 1
        // starts at y 15 and level 3 at 15 + 2 * 30 = 75.
        int yStart = borderSpacing + (level - 1) * (levelHeight + betweenLevelSpacing);
        int xStart = borderSpacing + startTime;
        m_rect = new Rectangle(xStart, yStart, endTime - startTime, levelHeight);
        m_color = color;
        m_text = text;
        m_startTime = startTime;
        m_endTime = endTime;
    }

    public Rectangle getDisplayObject()
    {
        return m_rect;
    }

    public Color getColor()
    {
        return m_color;
    }

    public String getText()
    {
        return m_text;
    }

    public int getStartTime()
    {
        return m_startTime;
    }

    public int getEndTime()
    {
        return m_endTime;
    }
}
