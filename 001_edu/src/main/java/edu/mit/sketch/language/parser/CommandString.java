package edu.mit.sketch.language.parser;

import java.util.List;
import java.util.Vector;

/**
 * A command word followed by its arguments, as written inside one pair of parentheses of a shape
 * description, e.g. "color red hr" (command color, arguments red and hr). The text form has no
 * parentheses: the caller adds them.
 */
public class CommandString implements LadderCommand {
	private String m_command = "";

	private List<String> m_args = new Vector<String>();

	public CommandString() {
	}

	/** Splits the text at white space: the first word is the command, the rest are arguments. */
	public CommandString(String text) {
		String[] words = text.trim().split("\\s+");
		// Blank text splits to a single empty word. It leaves an empty command and no arguments.
		if (words.length == 0 || words[0].equals(""))
			return;
		m_command = words[0];
		for (int i = 1; i < words.length; i++)
			addArg(words[i]);
	}

	public void setCommand(String command) {
		m_command = command;
	}

	public String getCommand() {
		return m_command;
	}

	public void addArg(String arg) {
		m_args.add(arg);
	}

	public String getArg(int i) {
		return m_args.get(i);
	}

	public int numArgs() {
		return m_args.size();
	}

	@Override
	public String toString() {
		String s = m_command;
		for (String arg : m_args) {
			// Empty arguments, which addArg accepts, are skipped so the text has no double spaces.
			if (!arg.equals(""))
				s += " " + arg;
		}
		return s;
	}
}
