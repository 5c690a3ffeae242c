/*
 * Groups command-line words under the dashed option that precedes them and reads them back as
 * typed values. Options declared with addOption before parseArgs are checked right after grouping:
 * required ones must be present, every value must parse with its handler, and undeclared names are
 * rejected. If nothing is declared, any option is accepted. The values are kept as raw strings,
 * and each typed getter parses them again through a CLITypeHandler on every call.
 */
package edu.mit.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class CommandLineParser {

	/**
	 * Maps an option name, without its dash, to the words after it. An option given with no words
	 * maps to an empty list, which is how bare flags are recorded.
	 */
	private HashMap<String,ArrayList <String>> m_args;
	/**
	 * Declared options in the order they were added; used for verification, for the usage text and
	 * for the parse summary.
	 */
	private ArrayList <CommandLineOption> m_spec = new ArrayList<CommandLineOption>();

	/**
	 * This constructor parses before any option can be added. m_spec is still empty at that point,
	 * so the verification step returns without checking anything.
	 */
	public CommandLineParser (String[] argv) throws CommandLineException{
		this();
		parseArgs(argv);
	}

	public CommandLineParser() {
		m_args = new HashMap<String,ArrayList<String>>();
	}


	/**
	 * Parses the args specified and checks them against the options 
	 * added with addOption.
	 * @throws CommandLineException
	 */
	public void parseArgs(String[] argv) throws CommandLineException {
		// Words before the first dashed word go into this list, which is never stored, so they are
		// discarded. E.g. "a -in x y -v" stores in=[x, y] and v=[].
		ArrayList <String> list = new ArrayList<String>();
		for (String arg: argv) {
			if (arg.startsWith("-")) {
				list = new ArrayList <String>();
				// Any word that starts with a dash begins a new option, even a negative number
				// such as "-5". A repeated option replaces its earlier list, so "-n 1 -n 2" keeps
				// only [2].
				m_args.put(arg.substring(1),list);
			} else {
				list.add(arg);
			}
		}
		// Verification runs only after all words are grouped, so the required and unrecognized
		// checks see the whole command line.
		verifyOptions();
	}

	/**
	 * For verification to cover an option, it must be added before parseArgs.
	 */
	public void addOption(CLITypeHandler type, String name, String usage, boolean isRequired){
		m_spec.add(new CommandLineOption(type, name, usage, isRequired));
	}

	public void printUsage() {
		System.out.println(getUsage());
	}

	public void printUsage(CommandLineException e) {
		printUsage();
		System.out.println(e.getMessage());
	}

	/**
	 * An optional option is shown in brackets. E.g. required "o" prints "    -o: text" and
	 * optional "size" prints "   [-size]: text"; both prefixes are four characters long, so the
	 * names line up.
	 */
	public String getUsage() {
		StringWriter buffer = new StringWriter();
		PrintWriter useage = new PrintWriter(buffer);
		useage.println("Usage: ");
		for(CommandLineOption option : m_spec) {
			if (!option.isRequired()) {
				useage.print("   [");
			}
			else {
				useage.print("    ");
			}
			useage.print("-"+option.getName());
			if (!option.isRequired()) {
				useage.print("]");
			} 
			useage.println(": "+option.getUsage());
		}
		return buffer.toString();
	}



	// -------------------------------------------------------
	// Methods for parsing the arguments
	// -------------------------------------------------------



	public String getParseSummary() {
		StringWriter buffer = new StringWriter();
		PrintWriter useage = new PrintWriter(buffer);
		useage.println("Parse results: ");
		for(CommandLineOption option : m_spec) {
			try {
				useage.println("    -"+option.getName()+": "+getValues(option));
			} catch (CommandLineException e) {
				// A value that fails to parse prints a stack trace and leaves its option out of
				// the summary, and the summary still goes on.
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}


	/**
	 * Returns true if the specified type is specified with no argument or 
	 * with the text 'true'.
	 * @throws CommandLineException
	 */
	public boolean getBoolean(String arg, boolean defaultValue) throws CommandLineException{
		// A bare flag reads as true and an absent one as the default; with arguments the single value must parse as a
		// boolean.
		if(hasArguments(arg)) {
			// Reached only when the option has words; e.g. "-view false" gives false, and "-view a
			// b" throws because there are too many arguments.
			return getValue(CLITypeHandler.BOOLEAN,arg, defaultValue).booleanValue();
		} else {
			// Reached when the option is absent or bare: a bare flag gives true and an absent one
			// gives defaultValue. Because this is an OR, a bare flag cannot turn off a default of
			// true.
			return hasOption(arg) || defaultValue;
		}
	}

	public int getInteger(String arg, int defaultValue) throws CommandLineException {
		// An option that is absent or bare gives the boxed default; more than one word throws.
		return getValue(CLITypeHandler.INTEGER,arg, defaultValue).intValue();
	}

	public ArrayList <Integer> getIntegers(String arg) throws CommandLineException{
		return getValues(CLITypeHandler.INTEGER,arg);
	}

	public double getDouble(String arg, double defaultValue) throws CommandLineException {
		return getValue(CLITypeHandler.DOUBLE,arg, defaultValue).doubleValue();
	}

	public ArrayList <Double> getDoubles(String arg) throws CommandLineException {
		return getValues(CLITypeHandler.DOUBLE,arg);
	}

	public String getString(String arg, String defaultValue) throws CommandLineException {
		ArrayList <String> strings = getStrings(arg);
		if(strings.isEmpty()) {
			return defaultValue;
		}
		// Joins every word with single spaces, so "-title a b" gives "a b"; the final trim removes
		// the trailing space.
		String result = "";
		for (String string : strings) {
			result += string+" ";
		}
		return result.trim();
	}

	public ArrayList <String> getStrings(String arg) throws CommandLineException {
		return getValues(CLITypeHandler.STRING,arg);
	}

	public File getFile(String arg, File defaultValue) throws CommandLineException {
		// The FILE handler makes no existence check, so any path is accepted.
		return getValue(CLITypeHandler.FILE,arg, defaultValue);
	}

	public ArrayList <File> getFiles(String arg) throws CommandLineException {
		return getValues(CLITypeHandler.FILE,arg);
	}

	public File getFileExisting(String arg) throws CommandLineException {
		// The default is null, so an absent option returns null; a path that does not exist
		// throws.
		return getValue(CLITypeHandler.FILE_EXISTS,arg);
	}

	public ArrayList <File> getFilesExisting(String arg) throws CommandLineException {
		return getValues(CLITypeHandler.FILE_EXISTS,arg);
	}

	public File getFileNew(String arg) throws CommandLineException {
		// Throws if the path already exists; an absent option returns null.
		return getValue(CLITypeHandler.FILE_NEW,arg);
	}

	public ArrayList <File> getFilesNew(String arg) throws CommandLineException {
		return getValues(CLITypeHandler.FILE_NEW,arg);
	}

	public <T> ArrayList <T> getValues(CommandLineOption<T> option) throws CommandLineException {
		// Reads a declared option with the handler and name it was added with.
		return getValues(option.getHandler(), option.getName());
	}

	public <T> ArrayList <T> getValues(CLITypeHandler <T> handler, String arg) throws CommandLineException {
		ArrayList <T> vals = new ArrayList <T>();
		// An absent option gives an empty list, never null.
		if(!hasOption(arg)) {
			return vals;
		}

		for(String string: m_args.get(arg)) {
			try {
				vals.add(handler.parse(string));
			} catch (CommandLineException e) {
				// Records the option name on the exception before rethrowing. The first word that
				// fails stops the loop.
				e.setArg(arg);
				throw e;
			}
		}
		return vals;
	}

	public <T> T getValue(CLITypeHandler <T> handler, String arg) throws CommandLineException {
		// Passes null as the default, so an absent or bare option returns null.
		return getValue(handler,arg,null);
	}

	public <T> T getValue(CLITypeHandler <T> handler, String arg, T defaultValue) throws CommandLineException {

		ArrayList <T> vals = getValues(handler, arg);

		// An empty list covers both an absent option and a bare one, so both return defaultValue.
		if (vals == null || vals.isEmpty()) {
			return defaultValue;
		}

		// E.g. getDouble on "-size 2 3" throws here instead of picking one of the values.
		if (vals.size() > 1) {
			throw new CommandLineException("Too many arguments to option: "+arg);
		}
		return vals.get(0);
	}

	public void verifyOptions() throws CommandLineException{
		// With nothing declared, every option is accepted and no value is checked.
		if(m_spec.isEmpty()) {
			return;
		}
		// A copy, so removing names from it leaves m_args unchanged.
		HashSet <String> extras = new HashSet <String>(m_args.keySet());

		for(CommandLineOption <?> option : m_spec) {
			if(option.isRequired() && !hasOption(option.getName())) {
				// The option's toString is its bare name, so the message reads e.g. "o must be
				// specified.".
				throw new CommandLineException(option+" must be specified.");
			}
			// Parses every value now so bad input fails during parseArgs. The results are thrown
			// away and parsed again by the getters.
			getValues(option.getHandler(), option.getName());
			extras.remove(option.getName());
		}
		if(!extras.isEmpty()) {
			// E.g. with only "o" declared, "-o out -x 1" reports [x].
			throw new CommandLineException("The following are unrecognized options: "+extras);
		}
	}

	public boolean hasOption(String arg) {
		return m_args.containsKey(arg);
	}
	
	public boolean hasArguments(String arg) {
		// True only when the option is present with at least one word after it.
		if(m_args.containsKey(arg) && !m_args.get(arg).isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	// -------------------------------------------------------
	// End parsing methods
	// -------------------------------------------------------


	public class CommandLineOption <T> {
		private boolean m_isRequired;
		private String m_name;
		private String m_usage;
		private CLITypeHandler <T> m_handler;

		public CommandLineOption(CLITypeHandler <T> handler, String name, String usage, boolean required) {
			m_name = name;
			m_usage = usage;
			m_isRequired = required;
			m_handler = handler;
		}
		public boolean isRequired() {
			return m_isRequired;
		}
		public void setRequired(boolean isRequired) {
			m_isRequired = isRequired;
		}
		public String getName() {
			return m_name;
		}
		/**
		 * getValues looks up m_args by this name, so renaming an option after parsing changes
		 * which words it reads.
		 */
		public void setName(String name) {
			m_name = name;
		}
		public String getUsage() {
			return m_usage;
		}
		public void setUsage(String usage) {
			m_usage = usage;
		}
		public CLITypeHandler<T> getHandler() {
			return m_handler;
		}
		public void setHandler(CLITypeHandler<T> handler) {
			m_handler = handler;
		}
		public String toString() {
			return m_name;
		}
	}


	/**
	 * Sample driver: declares a set of options, prints the usage text, parses the real arguments
	 * and prints a summary and a few typed reads. A parse error prints its message and a stack
	 * trace and stops.
	 */
	public static void main(String[] args) {
		CommandLineParser parser = new CommandLineParser();
		//                       Command name  Usage
		parser.addOption(CLITypeHandler.FLAG, "view", "View the args", false);
		parser.addOption(CLITypeHandler.FILE_EXISTS, "codebook", "The file(s) that make up the codebook", true);
		parser.addOption(CLITypeHandler.FILE_EXISTS, "train", "xml or srl file(s) to train with", false);
		parser.addOption(CLITypeHandler.FILE_EXISTS, "test", "xml or srl file(s) to test with", false);
		parser.addOption(CLITypeHandler.DOUBLE, "size", "Size to scale to", false);
		parser.addOption(CLITypeHandler.INTEGER, "select", "Number of features to select from each codebook entry", false);
		parser.addOption(CLITypeHandler.FILE_NEW, "o", "Output location (without any extension)", true);
		parser.addOption(CLITypeHandler.FLAG, "pyramid", "Generate the pyramid files for use with libSvm/matlab code", false);
		parser.addOption(CLITypeHandler.FLAG, "srl", "Save a copy of the codebook, train, and test data sets", false);
		parser.addOption(CLITypeHandler.FLAG, "arff", "Save a copy of the train and/or test data sets in arff format", false);
		parser.addOption(CLITypeHandler.FLAG, "libsvm", "Save a copy of the train and/or test data sets in libSVM format", false);
		parser.addOption(CLITypeHandler.DOUBLE, "smo", "Build and save an SMO model file: Takes C and Gamma as arguments", false);

		System.out.println(parser.getUsage());

		try {
			parser.parseArgs(args);
		} catch (CommandLineException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			return;
		}
		System.out.println(parser.getParseSummary());
		try {
			// Defaults 3 and 3.0 apply when select or size is absent or bare.
			System.out.println(parser.getInteger("select",3));
			System.out.println(parser.getDouble("size", 3.0));
			System.out.println(parser.getBoolean("view", false));
			System.out.println(parser.getFilesExisting("test"));
			// "o" is required and uses FILE_NEW, so after a successful parse its path did not
			// exist. getFileNew throws if "o" was given more than one word.
			System.out.println(parser.getFilesNew("o"));
			System.out.println(parser.getFileNew("o"));
			System.out.println(parser.getFile("o",null));

		} catch (CommandLineException e) {
			e.printStackTrace();
		}

	}
}
