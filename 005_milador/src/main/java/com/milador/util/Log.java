package com.milador.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Milador log. Errors, fatal errors, warnings and information go to every attached
 * observer, or to standard error while none is attached. Traces go only to observers
 * that were started with {@link #startTrace(LogObserver)} and whose trace paths take in
 * the class of the tracing object.
 */
public final class Log {

	/**
	 * Copy-on-write lists let a message loop over observers while others are attached or detached,
	 * without locking.
	 */
	private static final List<LogObserver> observers = new CopyOnWriteArrayList<LogObserver>();

	/**
	 * Every tracing observer is also in observers, because startTrace attaches first.
	 */
	private static final List<LogObserver> tracing = new CopyOnWriteArrayList<LogObserver>();

	private Log() {
	}

	/**
	 * Unknown levels, FATAL among them, rank 4, the highest.
	 */
	static int rank(String level) {
		if (level.equals("TRACE")) return 0;
		if (level.equals("INFO")) return 1;
		if (level.equals("WARNING")) return 2;
		if (level.equals("ERROR")) return 3;
		return 4;
	}

	public static void attachLogObserver(LogObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public static void detachLogObserver(LogObserver observer) {
		// Removed from tracing too, so a detached observer gets no traces.
		tracing.remove(observer);
		observers.remove(observer);
	}

	/** Attaches the observer (if it is not) and sends it traces. */
	public static void startTrace(LogObserver observer) {
		attachLogObserver(observer);
		if (!tracing.contains(observer)) {
			tracing.add(observer);
		}
	}

	/** Stops sending traces to the observer; it stays attached. */
	public static void stopTrace(LogObserver observer) {
		tracing.remove(observer);
	}

	private static String className(Object source) {
		// A Class object stands for that class itself, not for java.lang.Class. A null source
		// gives the empty name.
		if (source instanceof Class) {
			return ((Class<?>) source).getName();
		}
		return source == null ? "" : source.getClass().getName();
	}

	public static boolean isTraced(Object source) {
		String name = className(source);
		for (LogObserver o : tracing) {
			if (o.traces(name)) {
				return true;
			}
		}
		return false;
	}

	/** Traces the parts, joined, for the source object. */
	public static void trace(Object source, Object... parts) {
		// Without tracers, a trace call costs no name lookup and no string building.
		if (tracing.isEmpty()) {
			return;
		}
		String name = className(source);
		StringBuilder text = null;
		for (LogObserver o : tracing) {
			if (o.traces(name)) {
				// The text is built once, only when some observer wants it, and then shared by all
				// of them.
				if (text == null) {
					text = new StringBuilder(name).append(": ");
					for (Object part : parts) {
						text.append(part);
					}
				}
				o.write("TRACE", text.toString());
			}
		}
	}

	private static void message(String level, String text, Throwable t) {
		if (t != null) {
			StringWriter sw = new StringWriter();
			// The stack trace follows the text after a line separator.
			t.printStackTrace(new PrintWriter(sw));
			text = text + System.lineSeparator() + sw;
		}
		// With no observer, messages still reach standard error; traces never do.
		if (observers.isEmpty()) {
			System.err.println(level + ": " + text);
			return;
		}
		for (LogObserver o : observers) {
			o.write(level, text);
		}
	}

	public static void logFatal(String text) {
		message("FATAL", text, null);
	}

	public static void logFatal(String text, Throwable t) {
		message("FATAL", text, t);
	}

	public static void logError(String text) {
		message("ERROR", text, null);
	}

	public static void logError(String text, Throwable t) {
		message("ERROR", text, t);
	}

	public static void logWarning(String text) {
		message("WARNING", text, null);
	}

	public static void logWarning(String text, Throwable t) {
		message("WARNING", text, t);
	}

	public static void logInformation(String text) {
		message("INFO", text, null);
	}
}
