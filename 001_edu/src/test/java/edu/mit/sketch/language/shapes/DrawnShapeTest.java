package edu.mit.sketch.language.shapes;

import static org.junit.jupiter.api.Assertions.assertSame;

import edu.jalvadex.hammond.sketch.shapes.TPoint;

import org.junit.jupiter.api.Test;

/** Copies of drawn shapes. */
class DrawnShapeTest {
	/** A name given to a point of a component names that component's point in the copy too. */
	@Test
	void copyKeepsANamedPointShared() {
		DrawnShape arrow = new DrawnShape("Arrow");
		RLine shaft = new RLine(new TPoint(0, 0, 0), new TPoint(100, 0, 10));
		arrow.addComponent("shaft", shaft);
		arrow.setSubShape("head", shaft.getP1());
		DrawnShape copy = arrow.clone();
		// assertSame, not equals: the copy's head must be the very point object of the copy's
		// shaft, not a separate point.
		assertSame(((RLine) copy.get("shaft")).getP1(), copy.get("head"));
	}
}
