package edu.jalvadex.bpaulson.userstudy;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for both kinds of user study information file: collection (.usc) and
 * verification (.usv) studies.
 */
public class UserStudyInfoFilter extends FileFilter
{
	public static final String USERSTUDY_COLLECTINFO_EXT = "usc";
	public static final String USERSTUDY_VERIFYINFO_EXT = "usv";

	/**
	 * @return the text after the last dot of the file's name, or "" if there is none
	 */
	public static String getExtension(File f)
	{
		return XMLFilter.getExtension(f);
	}

	public boolean accept(File f)
	{
		if (f == null)
			return false;
		if (f.isDirectory())
			return true;
		String extension = getExtension(f);
		return extension.compareTo(USERSTUDY_COLLECTINFO_EXT) == 0
				|| extension.compareTo(USERSTUDY_VERIFYINFO_EXT) == 0;
	}

	public String getDescription()
	{
		return "User Study Information Files (*." + USERSTUDY_COLLECTINFO_EXT + ", *."
				+ USERSTUDY_VERIFYINFO_EXT + ")";
	}
}
