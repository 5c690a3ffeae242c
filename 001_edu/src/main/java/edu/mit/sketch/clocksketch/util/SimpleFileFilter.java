package edu.mit.sketch.clocksketch.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and files ending in one of the given extensions
 * (without the dot, case ignored).
 */
public class SimpleFileFilter extends FileFilter {

	private String[] extensions;
	private String description;

	public SimpleFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept(File f) {
		// Directories always show so the user can open them.
		if (f.isDirectory()) return true;
		String name = f.getName().toLowerCase();
		for (String ext : extensions)
			if (name.endsWith("." + ext.toLowerCase())) return true;
		return false;
	}

	public String getDescription() {
		return description;
	}
}
