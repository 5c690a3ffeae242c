package edu.jalvadex.bpaulson.userstudy;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Allows us to filter the files shown in the JFileChooser.
 */
public class UserStudyCollectInfoFilter extends FileFilter
{
	// checks to see if a file is displayed
	public boolean accept(File f)
	{
		if(f == null)
			return false;
		// Directories are always accepted so the user can move through folders in the chooser.
		if(f.isDirectory())
			return true;
		
		String extension = UserStudyInfoFilter.getExtension(f);
		// Extension match is exact and case-sensitive, since compareTo compares characters
		// directly.
		if(extension.compareTo(UserStudyInfoFilter.USERSTUDY_COLLECTINFO_EXT) == 0)
			return true;
		return false;
	}
	
	// returns the description of the file filter
	public String getDescription()
	{
		return "User Study Collection Information Files (*." + UserStudyInfoFilter.USERSTUDY_COLLECTINFO_EXT + ")";
	}

}
