/*
 * Draws four strokes that form a 100 by 100 square into the debugger's ShapePanel on the sample
 * domain, then loads the Rectangle description. debugOverConstrained must name the negated
 * equalLength between top and left as the constraint that fails, because every side of a square
 * has the same length.
 */
package edu.mit.sketch.language.debugger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.shapes.Stroke;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The debugger's shape page names the constraint that keeps a drawing from being recognised. */
class ShapePanelTest {
	private static Stroke stroke(double x1, double y1, double x2, double y2) {
		Stroke s = new Stroke();
		for (int i = 0; i < 20; i++)
			s.addPoint(new TPoint(x1 + (x2 - x1) * i / 19, y1 + (y2 - y1) * i / 19, (long) (x1 + y1) * 100 + i));
		return s;
	}

	@Test
	void squareIsOverConstrainedByNotEqualLength() {
		LDLHandler.setFile(new File(Constants.getLdlDir() + "sample.ldl"));
		ShapePanel panel = new ShapePanel(new LDLHandler().load(null));
		panel.getDrawPanel().addShape(stroke(300, 50, 400, 50));
		panel.getDrawPanel().addShape(stroke(300, 50, 300, 150));
		panel.getDrawPanel().addShape(stroke(400, 50, 400, 150));
		panel.getDrawPanel().addShape(stroke(300, 150, 400, 150));
		// The four strokes stay four separate shapes, because the square fails the Rectangle
		// description.
		assertEquals(4, panel.getShapes().size());
		panel.load("Rectangle");
		String message = panel.debugOverConstrained();
		assertTrue(message.endsWith("[(not (equalLength top left))]"), message);
	}
}
