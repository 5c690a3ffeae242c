package com.milador.util;

/**
 * A log observer for debugging: writes every message and trace to standard output,
 * each line prefixed by the observer's name and the time.
 */
public class DebugLogObserver extends LogObserver {

	public DebugLogObserver(String name) {
		super(name);
	}

	public void write(String severity, String text) {
		System.out.println("[" + getName() + " " + System.currentTimeMillis() + "] " + severity + ": " + text);
	}
}
