package edu.jalvadex.hammond.sketch.shapes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/** Beautifying a stroke as DrawPanel's Beautify menu does: the ideal shape fitted to its points. */
class TStrokeBeautifyTest {

	private static void assertAt(double x, double y, TPoint p, double tolerance) {
		assertEquals(x, p.getX(), tolerance);
		assertEquals(y, p.getY(), tolerance);
	}

	@Test
	void polylineAndLineFollowTheStroke() {
		// an L: right 160 px, then down 160 px
		TStroke l = new TStroke();
		// The first run stops at x = 166 (i < 40), so the corner point (170, 10) comes from the
		// second run.
		for (int i = 0; i < 40; i++)
			l.addPoint(new TPoint(10 + 4 * i, 10, 10 * i));
		// i <= 40 makes the stroke end exactly at (170, 170).
		for (int i = 0; i <= 40; i++)
			l.addPoint(new TPoint(170, 10 + 4 * i, 400 + 10 * i));
		l.setBeautifiedType(TStroke.POLYLINE);
		assertTrue(l.isBeautified());
		assertEquals(2, l.getIdealShape().numComponents());
		TLine a = (TLine) l.getIdealShape().getComponent(0), b = (TLine) l.getIdealShape().getComponent(1);
		assertAt(10, 10, a.getP1(), 1e-9);
		// The fitted corner may fall up to one point spacing, 4 px, from (170, 10).
		assertAt(170, 10, a.getP2(), 4);
		// The two segments must share the corner exactly.
		assertAt(a.getP2().getX(), a.getP2().getY(), b.getP1(), 1e-9);
		assertAt(170, 170, b.getP2(), 1e-9);

		// moved and beautified again (as DrawPanel does after a drag), the shape follows
		l.translate(5, 7);
		// Setting the same type again refits the shape to the moved points. Otherwise it would
		// stay at the old place.
		l.setBeautifiedType(l.getBeautifiedType());
		assertAt(15, 17, ((TLine) l.getIdealShape().getComponent(0)).getP1(), 1e-9);

		// read back from its XML it is the same kind of beautified stroke
		TStroke back = TStroke.getTStrokesFromXML(l.toXML()).get(0);
		assertTrue(back.isBeautified());
		assertEquals(2, back.getIdealShape().numComponents());
		// shown as drawn again (DrawPanel.original, or a rotated copy of it), it paints and reads back as drawn, keeping its kind
		l.setBeautified(false);
		assertNull(l.getIdealShape());
		back = TStroke.getTStrokesFromXML(l.toXML()).get(0);
		assertFalse(back.isBeautified());
		assertNull(back.getIdealShape());
		// The beautified type survives the round trip even though no ideal shape is stored.
		assertEquals(TStroke.POLYLINE, back.getBeautifiedType());

		l.setBeautifiedType(TStroke.LINE);
		TLine line = (TLine) l.getIdealShape();
		assertAt(15, 17, line.getP1(), 1e-9);
		// LINE joins the stroke's ends: (10, 10) and (170, 170), each moved by (5, 7).
		assertAt(175, 177, line.getP2(), 1e-9);
		// Type -1 removes the beautification and its ideal shape.
		l.setBeautifiedType(-1);
		assertFalse(l.isBeautified());
		assertNull(l.getIdealShape());
	}

	@Test
	void arcGoesThroughTheMiddleOfTheStroke() {
		// 120 degrees of a circle of radius 80 about (200, 200), clockwise on the screen
		TStroke s = new TStroke();
		for (int i = 0; i <= 40; i++) {
			double t = Math.toRadians(3 * i);
			s.addPoint(new TPoint(200 + 80 * Math.cos(t), 200 + 80 * Math.sin(t), 10 * i));
		}
		s.setBeautifiedType(TStroke.ARC);
		TArc arc = (TArc) s.getIdealShape();
		assertAt(200, 200, arc.getCenter(), 1e-6);
		assertEquals(80, arc.getRadius(), 1e-6);
		// An angle of 1 rad (about 57°) lies inside the 0–120° drawn; (120, 200) lies at 180°,
		// outside the arc.
		assertTrue(arc.pointIsOn(new TPoint(200 + 80 * Math.cos(1), 200 + 80 * Math.sin(1), 0L), 0.5));
		assertFalse(arc.pointIsOn(new TPoint(200 - 80, 200, 0L), 0.5));
	}

	@Test
	void aDefaultSpiralIsMadeWithoutHanging() {
		// assertTimeoutPreemptively runs the constructor on another thread and abandons it after 5
		// s, so a hang fails the test instead of blocking the run.
		TSpiral s = Assertions.assertTimeoutPreemptively(Duration.ofSeconds(5), () -> new TSpiral());
		assertEquals(0, s.getWidth());
	}
}
