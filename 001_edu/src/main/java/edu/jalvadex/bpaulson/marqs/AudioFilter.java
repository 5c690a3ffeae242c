package edu.jalvadex.bpaulson.marqs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for the music types an album holds (see AlbumObject).
 */
public class AudioFilter extends FileFilter {

	/**
	 * Lower-case, because Utils.getExtension lower-cases the name it compares against.
	 */
	static final String[] EXTENSIONS = { "mp3", "wav" };

	@Override
	public boolean accept(File f) {
		// Directories pass so the chooser can still be browsed.
		return f.isDirectory() || ImageFilter.matches(f, EXTENSIONS);
	}

	@Override
	public String getDescription() {
		return "Music (mp3, wav)";
	}
}
