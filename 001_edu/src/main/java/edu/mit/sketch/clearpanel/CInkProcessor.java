/*
 * Callbacks through which the ink listener delivers parsed strokes, clicks and key codes.
 */
package edu.mit.sketch.clearpanel;

public interface CInkProcessor {
	public void startStroke(int x, int y, long t, int p);
	public void registerSample(int x, int y, long t, int p);
	public void endStroke(int x, int y, long t, int p);
	public void click(int x, int y);
	public void key(int keycode);
}
