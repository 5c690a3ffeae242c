package edu.jalvadex.bpaulson.marqs;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for every picture and music type an album holds.
 */
public class SupportedFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		// Directories pass so the chooser can be browsed.
		return f.isDirectory() || ImageFilter.matches(f, ImageFilter.EXTENSIONS)
				|| ImageFilter.matches(f, AudioFilter.EXTENSIONS);
	}

	@Override
	public String getDescription() {
		return "All supported files";
	}
}
