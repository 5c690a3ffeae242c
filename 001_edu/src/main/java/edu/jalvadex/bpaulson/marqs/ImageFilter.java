/*
 * Accepts folders, so the chooser can browse, and files whose lower-case extension is in the
 * picture list; matches also serves the audio and all-supported filters.
 */
package edu.jalvadex.bpaulson.marqs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for the picture types an album holds (see AlbumObject).
 */
public class ImageFilter extends FileFilter {

	static final String[] EXTENSIONS = { "bmp", "gif", "jpeg", "jpg", "png", "tif", "tiff" };

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || matches(f, EXTENSIONS);
	}

	@Override
	public String getDescription() {
		return "Images (bmp, gif, jpeg, jpg, png, tif, tiff)";
	}

	/**
	 * A name without an extension matches nothing.
	 */
	static boolean matches(File f, String[] exts) {
		String ext = Utils.getExtension(f);
		for (String e : exts)
			if (e.equals(ext))
				return true;
		return false;
	}
}
