package edu.mit.tools.watch.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * A class to display the information key for the Information Timeline at the leftmost side of the timeline.
 */
public class Key extends JPanel
{	
	private DataLabels m_dataLabels;
	private int m_betweenLevelSpacing;
	private int m_levelHeight;
	private int m_borderSpacing;
	private int m_rect_width;
	private Dimension m_size;

	public Key(DataLabels dataLabels, int betweenLevelSpacing, int borderSpacing, int levelHeight) 
	{
		m_dataLabels = dataLabels;
		m_levelHeight = levelHeight;
		m_betweenLevelSpacing = betweenLevelSpacing;
		m_borderSpacing = borderSpacing;

		m_size = new Dimension(0,0);
		m_rect_width = 120;

		 // Find the maximum size so we can grow the panel
		// we need to do this, or else we can't see all the information
		Enumeration<Label> e = m_dataLabels.getElements();
		// look at all the labels
		while(e.hasMoreElements())
		{
			Label l = e.nextElement();
			int level = l.getLevel();

			// Labels with level 0 or below are kept as data but never shown in the key.
			if(level > 0)
			{
				// Level 1 sits at the top border; each further level moves down by one level
				// height plus the gap.
				int yStart = m_borderSpacing + (level - 1) * (levelHeight + betweenLevelSpacing);
				int xStart = m_borderSpacing;

				Rectangle rect = new Rectangle(xStart, yStart, m_rect_width, levelHeight);
		
				int width = rect.x + rect.width + m_borderSpacing;
				int height = rect.y + rect.height + m_borderSpacing;

				// record the biggest dimensions
				if(width > m_size.width)
				{
					m_size.width = width;
				}
				if(height > m_size.height)
				{
					m_size.height = height;
				}
			}
		}
		// The size is computed up front so the row header is big enough before the first paint.
		setPreferredSize(m_size);
    }

	/**
	 * Draw all of the labels.
	 */
	protected void paintComponent(Graphics g) 
	{
		super.paintComponent(g);

		// draw all the stored colors
		Enumeration<Label> e = m_dataLabels.getElements();
		while(e.hasMoreElements())
		{
			Label l = e.nextElement();
			String name = l.getName();
			int level = l.getLevel();
			Color col = l.getColor();

			if(level > 0)
			{
				int yStart = m_borderSpacing + (level - 1) * (m_levelHeight + m_betweenLevelSpacing);
				int xStart = m_borderSpacing;

				Rectangle rect = new Rectangle(xStart, yStart, m_rect_width, m_levelHeight);
		
				int width = rect.x + rect.width + m_borderSpacing;
				int height = rect.y + rect.height + m_borderSpacing;

				// draw the rectangle itself
				g.setColor(col);
				g.fillRect(rect.x, rect.y, rect.width, rect.height);		
					
				// draw a label for the rectangle
				g.setFont(new Font("SansSerif", Font.PLAIN, 10));
				g.setColor(Color.white);
				g.drawString(name, rect.x + 3, rect.y + 10);

				// record the biggest dimensions
				if(width > m_size.width)
				{
					m_size.width = width;
				}
				if(height > m_size.height)
				{
					m_size.height = height;
				}
			}
		}
		// Repeated on every paint, and m_size only ever grows.
		setPreferredSize(m_size);
		revalidate();
    }		
}
