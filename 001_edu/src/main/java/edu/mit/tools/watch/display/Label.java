package edu.mit.tools.watch.display;

import java.awt.Color;

/**
 * A class to store the label information for the Information Timeline.
 */
public class Label
{
	private Color m_color;
	private int m_level;
	private String m_name;

	/**
	 * Level is a 1-based row in the timeline and key; 0 or less hides the label there.
	 */
	public Label(Color c, int l, String n)
	{
		m_color = c;
		m_level = l;
		m_name = n;
	}

	public Color getColor()
	{
		return m_color;
	}

	public int getLevel()
	{
		return m_level;
	}

	public String getName()
	{
		return m_name;
	}

}
