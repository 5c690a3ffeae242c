package edu.mit.util;

import java.io.File;

/**
 * Command Line Argument handler that produces Files, and optionally 
 * requires them to exist or not.
 *
 */
class CLIFileHandler extends CLITypeHandler <File> {

	/**
	 * Both flags true makes every file fail one of the two checks.
	 */
	private boolean m_mustExist;
	private boolean m_mustNotExist;
	
	public CLIFileHandler(boolean mustExist, boolean mustNotExist) {
		super(File.class);
		this.m_mustExist = mustExist;
		this.m_mustNotExist = mustNotExist;
	}

	public File parse(String arg) throws CommandLineException{

		// The base parser builds the File through its String constructor.
		File f = super.parse(arg);
		if (m_mustExist && !f.exists()) {
			throw new CommandLineException(arg+" does not exist: "+f);
		}
		if (m_mustNotExist && f.exists()) {
			throw new CommandLineException(arg+" already exists: "+f);
		}
		return f;
	}

}
