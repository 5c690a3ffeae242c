/*
 * Tests whether the first stroke was recognised as an ellipse and, if so, records its centre and a
 * radius. Each isCircle call reruns the check. The getters report values from the last ellipse
 * found, or 0 before any.
 */
package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Ellipse;

import java.util.List;

public class UMLCreateInterfaceChecker extends UMLCreateUMLChecker {

	private static final long serialVersionUID = 4121410722182934583L;




	private boolean circle = false;
	private int centerX = 0;
	private int centerY = 0;
	private int radius = 0;

	public UMLCreateInterfaceChecker(List<Stroke> s) { setStrokes(s); }

	public int getCenterX() { return centerX; }
	public int getCenterY() { return centerY; }
	public int getRadius() { return radius; }

	public boolean isCircle() {
		checkIfInterface();
		return circle; }

	private void checkIfInterface() {
		if (getNumStrokes() == 0) { return; }

		Stroke s = getStroke(0);
		// Points and dashes leave every field as it was; circle is never set back to false here.
		if (s.isPoint() || s.isDash()) { return; }

		if (s.isEllipse()) {
			Ellipse e = s.getEllipse();
			centerX = (int)e.getCenterX();
			centerY = (int)e.getCenterY();
			// Halves the mean of width and height: width 40 and height 20 give 60 / 4 = 15.
			radius = (int)((e.getWidth()+e.getHeight())/4.0);

			circle = true;
			return; 
		}
	}

}
