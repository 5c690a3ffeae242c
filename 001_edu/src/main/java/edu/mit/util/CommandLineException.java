package edu.mit.util;

/**
 * Thrown when a command line argument is missing, unknown or cannot be parsed. The parser tags it
 * with the option it was parsing (setArg), and the message then names that option.
 */
public class CommandLineException extends Exception {

	private String m_arg;

	public CommandLineException(String message) {
		super(message);
	}

	public CommandLineException(String message, Exception cause) {
		super(message, cause);
	}

	/**
	 * The parser sets this after construction. Until then the message carries no option prefix.
	 */
	public void setArg(String arg) {
		m_arg = arg;
	}

	public String getArg() {
		return m_arg;
	}

	public String getMessage() {
		if (m_arg == null) {
			return super.getMessage();
		}
		// For example, arg "out" with the message "missing value" gives "-out: missing value".
		return "-" + m_arg + ": " + super.getMessage();
	}
}
