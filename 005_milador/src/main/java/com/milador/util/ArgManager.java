package com.milador.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command line arguments of the Milador tools. Each argument has one or more names and
 * is given as "-name value", "-name=value" or "name=value" (also with "--"). An argument
 * left out takes its default; a required argument left out makes {@link #apply(String[])}
 * fail with the usage text.
 */
public class ArgManager {

	/**
	 * value stays null until the argument is given. That is how required checks and isOptionUsed
	 * tell it from the default.
	 */
	private static class Arg {
		String[] names;
		Object defaultValue;
		String help;
		boolean required;
		String value;
	}

	private final List<Arg> args = new ArrayList<Arg>();

	/**
	 * Every name maps to its Arg; a name defined twice maps to the later definition.
	 */
	private final Map<String, Arg> byName = new HashMap<String, Arg>();

	private String description;

	private boolean ignoreUnknown;

	private boolean warnUnknown = true;

	public void setAppDescription(String description) {
		this.description = description;
	}

	/**
	 * @param ignore when false, an unknown argument makes apply fail.
	 * @param warn when true, an ignored unknown argument is reported on standard error.
	 */
	public void setIgnoreUnknownArgs(boolean ignore, boolean warn) {
		this.ignoreUnknown = ignore;
		this.warnUnknown = warn;
	}

	public void defineArg(String[] names, String defaultValue, String help, boolean required) {
		define(names, defaultValue, help, required);
	}

	public void defineArg(String[] names, long defaultValue, String help, boolean required) {
		define(names, Long.valueOf(defaultValue), help, required);
	}

	private void define(String[] names, Object defaultValue, String help, boolean required) {
		Arg a = new Arg();
		a.names = names;
		a.defaultValue = defaultValue;
		a.help = help;
		a.required = required;
		args.add(a);
		for (String n : names) {
			byName.put(n, a);
		}
	}

	/**
	 * Reads the given command line.
	 *
	 * @throws IllegalArgumentException when a required argument is missing, an argument
	 *         lacks its value, a number is malformed or (unless ignored) an argument is unknown.
	 */
	public void apply(String[] commandLine) {
		for (int i = 0; i < commandLine.length; i++) {
			String token = commandLine[i];
			String name = token;
			String value = null;
			// Remember the dash before all leading dashes are stripped: "-x", "--x" and "---x" all
			// become "x".
			boolean dashed = name.startsWith("-");
			while (name.startsWith("-")) {
				name = name.substring(1);
			}
			int eq = name.indexOf('=');
			if (eq >= 0) {
				value = name.substring(eq + 1);
				name = name.substring(0, eq);
			} else if (!dashed) {
				unknown(token);
				continue;
			}
			Arg a = byName.get(name);
			if (a == null) {
				unknown(token);
				continue;
			}
			// "-name" without "=" takes the next token as its value, even if that token starts
			// with a dash.
			if (value == null) {
				if (i + 1 >= commandLine.length) {
					throw new IllegalArgumentException("Argument -" + name + " has no value\n" + usage());
				}
				value = commandLine[++i];
			}
			// Numeric arguments are checked here, so longValue can parse them later. The type of
			// the default decides.
			if (a.defaultValue instanceof Long) {
				try {
					Long.parseLong(value);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Argument -" + name + " is not a number: " + value);
				}
			}
			// Given twice, the last value wins.
			a.value = value;
		}
		// Checked after all tokens, so arguments may come in any order.
		for (Arg a : args) {
			if (a.required && a.value == null) {
				throw new IllegalArgumentException("Missing argument -" + a.names[0] + "\n" + usage());
			}
		}
	}

	/**
	 * When unknown arguments are not ignored this always throws; warn matters only while ignoring.
	 */
	private void unknown(String token) {
		if (!ignoreUnknown) {
			throw new IllegalArgumentException("Unknown argument " + token + "\n" + usage());
		}
		if (warnUnknown) {
			System.err.println("Ignoring unknown argument " + token);
		}
	}

	private Arg arg(String name) {
		Arg a = byName.get(name);
		if (a == null) {
			throw new IllegalArgumentException("Argument " + name + " is not defined");
		}
		return a;
	}

	public boolean isOptionUsed(String name) {
		return arg(name).value != null;
	}

	public String stringValue(String name) {
		Arg a = arg(name);
		// The default becomes text: a Long default of 5 gives "5", and a null String default gives
		// "null".
		return a.value != null ? a.value : String.valueOf(a.defaultValue);
	}

	public long longValue(String name) {
		// Throws NumberFormatException for a string argument whose value is not a number.
		return Long.parseLong(stringValue(name));
	}

	/** @return the usage text: the description and one line per argument. */
	public String usage() {
		StringBuilder sb = new StringBuilder();
		if (description != null) {
			sb.append(description).append('\n');
		}
		for (Arg a : args) {
			// All names of an argument go on one line, e.g. "-o | -out".
			sb.append("  -").append(String.join(" | -", a.names));
			sb.append(a.required ? " (required)" : " (default: " + a.defaultValue + ")");
			sb.append("  ").append(a.help).append('\n');
		}
		return sb.toString();
	}
}
