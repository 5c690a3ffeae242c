/*
 * Prints how many viewable shapes the connected application has, then prints each of those shapes,
 * whenever connect is called.
 */
package edu.mit.sketch.language.applink;

import edu.mit.sketch.language.shapes.DrawnShape;

public class Tictactoe extends AppLink {
	/**
	 * Called when connecting to the application.
	 */
	public void connect() {
		System.out.println("Yippee! There are "+ getViewableShapes().size() + " shapes.");
		for (DrawnShape s : getViewableShapes()) {
			System.out.println(s);
		}
	}
}
