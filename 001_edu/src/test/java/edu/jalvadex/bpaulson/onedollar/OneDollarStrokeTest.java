/*
 * Registers one named template per symbol, then recognises unnamed strokes against the templates.
 * The unnamed strokes come at four other sizes and in another place, with fresh noise. Each must
 * take the name of its own symbol.
 */
package edu.jalvadex.bpaulson.onedollar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The $1 recogniser on two symbols, as OneDollarTest runs it: one template per symbol, then unseen
 * strokes of other sizes, places and noise are named after the nearest template.
 */
class OneDollarStrokeTest {

	/**
	 * The fixed seed makes the noise repeat from run to run.
	 */
	private final Random random = new Random(11);

	private TStroke circle(double r, double cx, double cy) {
		TStroke s = new TStroke();
		for (int i = 0; i <= 50; i++) {
			double a = 2 * Math.PI * i / 50;
			// 51 points with the last equal to the first. Each coordinate gets noise with a 1 px
			// deviation.
			s.addPoint(new TPoint(cx + r * Math.cos(a) + random.nextGaussian(), cy + r * Math.sin(a) + random.nextGaussian(), 10L * i));
		}
		return s;
	}

	private TStroke zigzag(double w, double ox, double oy) {
		TStroke s = new TStroke();
		for (int i = 0; i <= 40; i++) {
			// i / 10 picks one of four 10-point legs. Even legs rise from 0 toward 0.9·w and odd
			// legs fall from w, so i = 40 returns to 0.
			double up = (i / 10) % 2 == 0 ? (i % 10) * w / 10 : w - (i % 10) * w / 10;
			// x advances w/20 per point, so the zigzag is 2·w wide.
			s.addPoint(new TPoint(ox + i * w / 20 + random.nextGaussian(), oy + up + random.nextGaussian(), 10L * i));
		}
		return s;
	}

	@Test
	void unseenStrokesTakeTheNameOfTheirSymbol() {
		List<OneDollarStroke> templates = new ArrayList<OneDollarStroke>();
		templates.add(new OneDollarStroke(circle(50, 100, 100), "circle"));
		templates.add(new OneDollarStroke(zigzag(60, 0, 0), "zigzag"));
		// Test radii are 20, 45, 70 and 95, and test widths are 30, 45, 60 and 75.
		for (int i = 0; i < 4; i++) {
			// Built without a name, the stroke takes one from recognize.
			OneDollarStroke c = new OneDollarStroke(circle(20 + 25 * i, 300, 40));
			c.recognize(templates);
			assertTrue(c.isSameAs("circle"), "circle taken as " + c.getName());
			OneDollarStroke z = new OneDollarStroke(zigzag(30 + 15 * i, 50, 200));
			z.recognize(templates);
			assertTrue(z.isSameAs("zigzag"), "zigzag taken as " + z.getName());
		}
	}
}
