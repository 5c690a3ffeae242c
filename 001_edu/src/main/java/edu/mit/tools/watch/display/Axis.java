package edu.mit.tools.watch.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The class at the top of the Information Timeline specifying time in seconds.
 */
public class Axis extends JComponent
{
	public static final int M_SIZE = 35;
	private int m_increment;
	private int m_units;
	private int m_borderSpacing;

	public Axis(int borderSpacing)
	{
		setIncrementAndUnits();
    	m_borderSpacing = borderSpacing;
	}

	private void setIncrementAndUnits()
    {
		// One tick every 30 pixels, with each major tick labelled by its index in 30-unit steps.
		m_units = 30;
		m_increment = m_units;
    }

	public int getIncrement()
	{
		return m_increment;
	}

    public void setPreferredHeight(int ph)
    {
       setPreferredSize(new Dimension(M_SIZE, ph));
    }

    public void setPreferredWidth(int pw)
    {
       setPreferredSize(new Dimension(pw, M_SIZE));
    }
    
    public void paintComponent(Graphics g)
    {
        Rectangle drawHere = g.getClipBounds();

        // Fill clipping area with dirty brown/orange.
        g.setColor(new Color(230, 163, 4));
        g.fillRect(drawHere.x, drawHere.y, drawHere.width, drawHere.height);
 
        // Do the ruler labels in a small black font.
        g.setFont(new Font("SansSerif", Font.PLAIN, 10));
        g.setColor(Color.black);
 
        // Some vars we need.
        int end = 0;
        int start = 0;
        int adjusted_x = 0;
        int tickLength = 0;
        String text = null;
 
        // Use clipping bounds to calculate first and last tick locations.
		// we have an initial increment, because the first unit starts with something.
		adjusted_x = Math.max(0, drawHere.x - m_borderSpacing);
        // Rounds the clip start down to a multiple of the increment and then shifts it by the
        // border, so ticks stay aligned when only part of the ruler repaints.
        start = (adjusted_x / m_increment) * m_increment + m_borderSpacing;        
        end = (((adjusted_x + drawHere.width) / m_increment ) + 1) * m_increment + m_borderSpacing;

		// draw the initial increment mark
		if(start == m_borderSpacing)
		{
			text = Integer.toString(0) + " sec";
			tickLength = 10;
			g.drawLine(start, M_SIZE - 1, start, M_SIZE - tickLength - 1);
			if(start > 3)
			{
				g.drawString(text, start - 3, M_SIZE - tickLength - 4);
			}
			else
			{
				// Keeps the label from being drawn at a negative x when the border is narrow.
				g.drawString(text, 2, M_SIZE - tickLength - 4);
			}
			text = null;
			start += m_increment;	
		}

       	// Draw the ruler tick marks for this ruler.
        for(int i = start; i < end; i += m_increment)
        {
        	// i is a multiple of the increment plus the border, so this matches only while the
        	// border is smaller than m_units.
        	if(i % m_units == m_borderSpacing)
            {
            	tickLength = 10;
                text = Integer.toString(i/m_units);
            }
            else
            {
            	tickLength = 7;
                text = null;
            }
 
            if (tickLength != 0)
            {
            	g.drawLine(i, M_SIZE - 1, i, M_SIZE - tickLength - 1);
                if (text != null)
                {
                	g.drawString(text, i - 3, M_SIZE - tickLength - 4);
                }
            }
        }
    }
}
