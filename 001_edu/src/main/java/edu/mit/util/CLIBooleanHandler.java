/*
 * Parses command-line text into a Boolean without regard to case, and rejects any other word.
 */
package edu.mit.util;

/**
 * Handler that parses command line arguments into booleans
 *
 */
class CLIBooleanHandler extends CLITypeHandler <Boolean> {

	public CLIBooleanHandler() {
		super(Boolean.class);
	}

	public Boolean parse(String arg) throws CommandLineException {
		// An empty string counts as true; e.g. "TRUE" gives true, "False" gives false and "no"
		// throws.
		if("".equals(arg) || "true".equals(arg.toLowerCase())) {
			return true;
		} else if("false".equals(arg.toLowerCase())) {
			return false;
		} else throw new CommandLineException(arg+" must be: true or false");
	}

}
