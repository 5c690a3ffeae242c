/*
 * Appends exception reports to a single text file, creating its writer lazily on the first logged
 * exception. A caller may name the file beforehand; otherwise a timestamped file in the working
 * directory is used. All state is static, so every caller writes through the same writer.
 */
package edu.mit.sketch.clocksketch.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

public class ErrorLogger {

	/**
	 * Set on the first log call; once it is non-null, the target file is fixed.
	 */
	private static ErrorLogger logger = null;

	private static PrintWriter errorLoggingBuffer = null;

	private static File errorFile = null;

	/**
	 * Private constructor to enforce the Singleton design paradigm.
	 */
	private ErrorLogger() {
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(errorFile, true));
			errorLoggingBuffer = new PrintWriter(writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no effect after the first exception has been logged, because the writer is already open
	 * on the earlier file.
	 */
	public static void initializeErrorLogger(File file) {
		if (logger == null)
			errorFile = file;
	}

	public static void logException(Exception error, String extraInformation) {

		if (logger == null) {
			// Fall back to a log file in the working directory when none was configured
			if (errorFile == null) {
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
				String dateString = dateFormatter.format(Long.valueOf(System.currentTimeMillis()));
				errorFile = new File(System.getProperty("user.dir") + File.separator + "ClockSketchErrorLog-"
						+ dateString + ".txt");
			}
			// The constructor opens the file in append mode, so an existing file of the same name
			// is extended rather than replaced.
			logger = new ErrorLogger();
		}
		// Each entry is a blank line, a timestamp, the stack trace and, when extra information is
		// non-null, a framed block holding it.
		errorLoggingBuffer.println();

		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String dateString = dateFormatter.format(Long.valueOf(System.currentTimeMillis()));
		errorLoggingBuffer.println(dateString);
		errorLoggingBuffer.println("=============Exception Traceback=======================");
		error.printStackTrace(errorLoggingBuffer);
		errorLoggingBuffer.println();

		if (extraInformation != null) {
			errorLoggingBuffer.println("==================Extra Info================");
			errorLoggingBuffer.println(extraInformation);
			errorLoggingBuffer.println("=============================================");
		}

		// Flushing after each entry keeps the file complete even if the program exits without
		// closing the writer.
		errorLoggingBuffer.flush();
	}
}
