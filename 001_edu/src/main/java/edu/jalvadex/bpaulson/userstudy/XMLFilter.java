package edu.jalvadex.bpaulson.userstudy;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for the stroke XML files the studies write.
 */
public class XMLFilter extends FileFilter
{
	public static final String XML_EXT = "xml";

	/**
	 * @return the text after the last dot of the file's name, or "" if there is none
	 */
	public static String getExtension(File f)
	{
		String s = f.getName();
		int i = s.lastIndexOf('.');
		if (i > 0 && i < s.length() - 1)
			return s.substring(i + 1);
		return "";
	}

	public boolean accept(File f)
	{
		return f != null && (f.isDirectory() || getExtension(f).compareToIgnoreCase(XML_EXT) == 0);
	}

	public String getDescription()
	{
		return "Stroke XML Files (*." + XML_EXT + ")";
	}
}
