package edu.jalvadex.bpaulson.userstudy;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter that accepts only files, and not directories.
 */
public class FilesOnlyFilter implements FilenameFilter
{

	@Override
	public boolean accept (File dir, String name)
	{
		// The full path is rebuilt because the name alone would be resolved against the working
		// directory rather than dir.
		File f = new File (dir.getAbsoluteFile () + "/" + name);
		if (f.isDirectory ())
			return false;
		return true;
	}
}
