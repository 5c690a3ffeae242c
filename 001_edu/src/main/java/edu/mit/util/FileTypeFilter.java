/*
 * Accepts directories so the chooser can still browse into them, and files whose names end in a
 * dot plus the extension, ignoring case: extension "mov" matches "Clip.MOV".
 */
package edu.mit.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and files with one extension.
 */
public class FileTypeFilter extends FileFilter {

	private String m_extension;
	private String m_description;

	public FileTypeFilter(String extension, String description) {
		m_extension = extension;
		m_description = description;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + m_extension.toLowerCase());
	}

	public String getDescription() {
		return m_description;
	}

	public String getExtension() {
		return m_extension;
	}
}
