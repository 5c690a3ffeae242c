package edu.mit.sketch.clocksketch.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread, then finished() on the event thread. get() waits for
 * the value construct() returned.
 */
public abstract class SwingWorker {

	private Object value;
	private Thread thread;

	public abstract Object construct();

	public void finished() {
	}

	public void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		});
		thread.start();
	}

	public Object get() {
		// Before start there is nothing to wait for.
		if (thread == null) return null;
		try {
			// join makes the worker's write of value visible to this thread.
			thread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; value is then returned without waiting further.
			Thread.currentThread().interrupt();
		}
		return value;
	}
}
