package com.milador.util;

/**
 * Receives the messages and traces of {@link Log}. Traces are passed on only for
 * sources whose class name matches one of the observer's trace paths: a full class
 * name, or a package followed by ".*" (that package and those under it).
 */
public abstract class LogObserver {

	private final String name;

	private final java.util.List<String> tracePaths = new java.util.ArrayList<String>();

	protected LogObserver(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addTracePath(String path) {
		tracePaths.add(path);
	}

	/**
	 * @return true when traces from the given class are wanted.
	 */
	public boolean traces(String className) {
		for (String path : tracePaths) {
			// "*" alone takes every class.
			if (path.equals("*") || path.equals(className)) {
				return true;
			}
			// "com.milador.*" keeps "com.milador." as the prefix, so com.milador.util.Log matches
			// and com.miladorx.A does not.
			if (path.endsWith(".*") && className.startsWith(path.substring(0, path.length() - 1))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes one line.
	 *
	 * @param level "TRACE", "ERROR", "FATAL", "WARNING" or "INFO".
	 */
	public abstract void write(String level, String text);
}
