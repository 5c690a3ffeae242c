package com.milador.util;

/**
 * A log observer writing to standard error, each line prefixed by the observer's name.
 * Messages whose level is below the observer's level are left out (0 lets all through;
 * 1 leaves out traces, 2 also information, 3 also warnings, 4 also errors).
 */
public class StdErrLogObserver extends LogObserver {

	private final int level;

	public StdErrLogObserver(String name, int level) {
		super(name);
		this.level = level;
	}

	public void write(String severity, String text) {
		// FATAL and unknown levels rank 4, so level 4 lets only those through and level 5 lets
		// nothing through.
		if (Log.rank(severity) >= level) {
			System.err.println("[" + getName() + "] " + severity + ": " + text);
		}
	}
}
