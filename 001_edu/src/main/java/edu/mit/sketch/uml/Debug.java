/*
 * Holds one global debug level in a static field, starting at zero.
 */
package edu.mit.sketch.uml;

public class Debug {
	private static int m_level=0;
	public static int getLevel() {
		return m_level;
	}

	public static void setLevel(int level) {
		m_level = level;
	}

}
