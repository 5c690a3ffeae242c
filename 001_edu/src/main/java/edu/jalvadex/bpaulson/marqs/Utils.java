package edu.jalvadex.bpaulson.marqs;

import java.io.File;

/**
 * File-name helpers shared by the album objects and the file filters.
 */
public class Utils {

	/**
	 * @param f the file
	 * @return the lower-case extension after the last dot of the name, or "" if there is none
	 */
	public static String getExtension(File f) {
		String s = f.getName();
		int i = s.lastIndexOf('.');
		// Requiring i > 0 gives ".wav" no extension, and a trailing dot gives "". Example:
		// "Song.MP3" gives "mp3".
		if (i > 0 && i < s.length() - 1)
			return s.substring(i + 1).toLowerCase();
		return "";
	}
}
