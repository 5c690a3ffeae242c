package edu.mit.tools.watch.display;

import edu.mit.tools.watch.Logging;
import edu.mit.tools.watch.Utils;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class reads a file of colors, their associated labels, and their levels in the information timeline.
 * The document is read into a Hashtable for speed and ease of access.
 * The system must use this class because the elements of the timeline are stored in the Hashtable of labels,
 * and do not directly indicate this information. 
 */
public class DataLabels
{
	private static Logger LOG = Logging.DISP;
	private final String m_dataLabelFileName = Utils.dataLabelsFN;
	private Hashtable<String, Label> m_dataLabels;

	public DataLabels()
	{
		try
		{		
			// If loading fails, m_dataLabels is left empty and pickColor and getLevel return defaults.
			BufferedReader br = Utils.getFile(null, m_dataLabelFileName, Utils.TEXT_FILE_SUFFIX);
			loadDataLabels(br);
		}
		catch(IOException e)
		{
			LOG.error("Error loading data labels: " + e.toString()); 
			if(m_dataLabels == null)
			{
				m_dataLabels = new Hashtable<String, Label>();
			}
		}
	}

	/**
	 *
	 * Pick the appropriate color for the type of sketch.
	 *
	 */
	public Color pickColor(String type)
	{
		Label l = m_dataLabels.get(type);
		if(l == null)
		{		
			return Color.black;				
		}
		return l.getColor();
	}

	/**
	 * Get the level the element should be drawn at.
	 * 
	 * @param type A String representing a type of sketch stored in the timeline.
	 * @return The level that should be drawn for the type.
	 */
	public int getLevel(String type)
	{
		Label l = m_dataLabels.get(type);
		if(l == null)
		{		
			// Types without a label default to level 25.
			return 25;
		}
		return l.getLevel();
	}

	public Enumeration<Label> getElements()
	{
		return m_dataLabels.elements();
	}

	/**
	 * Loads the information set from the file.
	 */
	private void loadDataLabels(BufferedReader br)
	{
		// Reading stops at the first line that begins with this marker; lines after it are
		// ignored.
		String s =  "#labelsEnd#";
		m_dataLabels = new Hashtable<String, Label>();

		try
		{
			while(br.ready())
			{
				String str = Utils.nextLine(br);

				if(str == null || str.startsWith(s))
				{
					return;
				}

				StringTokenizer st = new StringTokenizer(str, " ");
				// A blank line would throw NoSuchElementException here.
				String name = st.nextToken();
				m_dataLabels.put(name, getDataLabel(st));
			}
		}
		catch(IOException e)
		{
			LOG.error("Error loading data labels: " + e.toString()); 
		}
	}

	/**
	 * Reads and parses a line of data.
	 *
	 * @param st  StringTokenizer of the current line.
	 */
	private Label getDataLabel(StringTokenizer st)
	{
		int red;
		int green;
		int blue;
		Color color;
		int level;
		String displayName;
		Label l;

		// Line format: name red green blue level "display name"; each colour value must be in 0 to
		// 255 or Color throws.
		red = Integer.parseInt(st.nextToken());
		green = Integer.parseInt(st.nextToken());
		blue = Integer.parseInt(st.nextToken());
		color = new Color(red, green, blue);
		level = Integer.parseInt(st.nextToken());
		displayName = Utils.readQuotedText(st);
		l = new Label(color, level, displayName);

		return l;
	}

}
