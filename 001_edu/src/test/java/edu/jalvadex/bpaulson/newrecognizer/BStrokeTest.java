/*
 * Builds noisy strokes and checks which fit the primitive recogniser ranks first. It covers a
 * straight line, a 120° arc, a full circle without composite fits, and an L whose corner should
 * yield a composite fit with two parts.
 */
package edu.jalvadex.bpaulson.newrecognizer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.util.ArrayList;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** The primitive recogniser's best fit for hand-drawn-like strokes (points with 0.5 px noise). */
class BStrokeTest {

	/**
	 * The fixed seed makes the noise repeat from run to run.
	 */
	private final Random random = new Random(5);

	private TStroke stroke(double[][] pts) {
		TStroke s = new TStroke();
		long t = 0;
		for (double[] p : pts)
			s.addPoint(new TPoint(p[0] + random.nextGaussian() * 0.5, p[1] + random.nextGaussian() * 0.5, t += 10));
		return s;
	}

	private TStroke arc(double degrees, int n) {
		double[][] p = new double[n][];
		for (int i = 0; i < n; i++) {
			// The angle runs from 0 to the given degrees inclusive, on a circle of radius 80 about
			// (200, 200).
			double a = Math.toRadians(degrees) * i / (n - 1);
			p[i] = new double[] { 200 + 80 * Math.cos(a), 200 + 80 * Math.sin(a) };
		}
		return stroke(p);
	}

	private String best(TStroke s, boolean composite) {
		// The first fit in the returned list is taken as the best.
		return new BStroke(s).recognize(composite).get(0).getName();
	}

	@Test
	void lineAndArcFits() {
		double[][] line = new double[60][];
		for (int i = 0; i < 60; i++)
			line[i] = new double[] { 10 + 3 * i, 20 + 1.5 * i };
		assertEquals("Line", best(stroke(line), true));
		assertEquals("Arc", best(arc(120, 60), true));
		assertEquals("Circle", best(arc(360, 80), false));
	}

	@Test
	void cornersSplitACompositeStroke() {
		double[][] l = new double[80][];
		// 40 points along y = 10 from x = 10 to 166, then 40 points down x = 170 from y = 14 to
		// 170.
		for (int i = 0; i < 40; i++)
			l[i] = new double[] { 10 + 4 * i, 10 };
		for (int i = 0; i < 40; i++)
			l[40 + i] = new double[] { 170, 14 + 4 * i };
		ArrayList<Fit> fits = new BStroke(stroke(l)).recognize(true);
		assertEquals("Polyline", fits.get(0).getName());
		ComplexFit complex = null;
		for (Fit f : fits)
			if (f instanceof ComplexFit)
				complex = (ComplexFit) f;
		// The composite fit splits the L at its corner into one sub-fit per leg.
		assertEquals(2, complex.getSubFits().size());
		// without composite fits the primitives alone are ranked
		for (Fit f : new BStroke(stroke(l)).recognize(false))
			assertEquals(false, f instanceof ComplexFit || f.getName().equals("Polyline"));
	}
}
