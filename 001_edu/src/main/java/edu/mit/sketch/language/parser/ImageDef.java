package edu.mit.sketch.language.parser;

public class ImageDef implements LadderCommand {
	private String m_filename = "";

	private String m_desc = "";

	/**
	 * Returns string representation of class.
	 */
	@Override
	public String toString() {
		String s = "(\"" + m_filename + "\" \"" + m_desc + "\")";
		return s;
	}

	/**
	 * Prints class to standard output.
	 */
	public void print() {
		System.out.println(toString());
	}

	/**
	 * Creates an image definition from the specified string.
	 * 
	 * @param text
	 *            String to create image definition from.
	 */
	public ImageDef(String text) {
		int startindex = text.indexOf("\"");
		int endindex = text.indexOf("\"", startindex + 1);
		setFilename(text.substring(startindex + 1, endindex));

		startindex = text.indexOf("\"", endindex + 1);
		endindex = text.indexOf("\"", startindex + 1);
		setDescription(text.substring(startindex + 1, endindex));
	}

	/**
	 * Creates an image definition with the given filename and description.
	 */
	public ImageDef(String filename, String desc) {
		m_filename = filename;
		m_desc = desc;
	}

	/**
	 * Sets the filename of the image in this definition. PRE: String is not
	 * null.
	 */
	public void setFilename(String filename) {
		m_filename = filename;
	}

	/**
	 * Gets the filename of the image.
	 */
	public String getFilename() {
		return m_filename;
	}

	/**
	 * Sets the description of the image.
	 */
	public void setDescription(String desc) {
		m_desc = desc;
	}

	/**
	 * Returns the description of the image.
	 */
	public String getDescription() {
		return m_desc;
	}
}
