/*
 * Drives the shape recogniser with synthetic straight strokes and checks which shapes it reports,
 * in what order, and where their named points land. Each test builds a fresh recogniser, feeds
 * strokes one at a time through addShape, then reads the shape list back. An arrow is expected
 * before a rectangle, and strokes that complete no shape stay as lines. The last test builds a
 * one-shape domain from an inline definition instead of the sample file.
 */
package edu.mit.sketch.language.recognizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.Stroke;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The recogniser on the shipped sample domain (Arrow, Rectangle), from strokes. */
class ShapeRecognizerTest {
	/**
	 * A clock shared by every stroke point in every test: it grows by 10 per point, so each new
	 * stroke starts later than the one before.
	 */
	private static long s_time = 0;

	/** A straight stroke of 20 points. */
	static Stroke stroke(double x1, double y1, double x2, double y2) {
		Stroke s = new Stroke();
		// Dividing by 19 puts point 0 exactly on (x1, y1) and point 19 exactly on (x2, y2);
		// stroke(200, 100, 50, 100) steps from x 200 down to x 50 by about 7.9.
		for (int i = 0; i < 20; i++)
			s.addPoint(new TPoint(x1 + (x2 - x1) * i / 19, y1 + (y2 - y1) * i / 19, s_time += 10));
		return s;
	}

	static List<String> types(ShapeRecognizer r) {
		List<String> t = new ArrayList<String>();
		for (DrawnShape s : r.getShapes())
			t.add(s.getRecogType());
		return t;
	}

	static ShapeRecognizer recognizer() {
		// The file is set on the class before the handler is created, so the load on the next line
		// reads the sample domain.
		LDLHandler.setFile(new File(Constants.getLdlDir() + "sample.ldl"));
		DomainList domain = new LDLHandler().load(null);
		return new ShapeRecognizer(domain);
	}

	@Test
	void findsArrowAndRectangle() {
		ShapeRecognizer r = recognizer();
		// The shaft runs from the tip at x 200 back to the tail at x 50, and the two head lines
		// leave the tip; the checks below expect head x 200 and tail x 50, within 1.
		r.addShape(stroke(200, 100, 50, 100));
		r.addShape(stroke(200, 100, 180, 85));
		r.addShape(stroke(200, 100, 180, 115));
		r.addShape(stroke(300, 50, 500, 50));   // top
		r.addShape(stroke(300, 50, 300, 150));  // left
		r.addShape(stroke(500, 50, 500, 150));  // right
		r.addShape(stroke(300, 150, 500, 150)); // bottom
		assertEquals(List.of("Arrow", "Rectangle"), types(r));
		DrawnShape arrow = r.getShapes().get(0);
		assertEquals(200, ((TPoint) arrow.get("head")).getX(), 1);
		assertEquals(50, ((TPoint) arrow.get("tail")).getX(), 1);
	}

	@Test
	void linesDrawnEitherWay() {
		ShapeRecognizer r = recognizer();
		r.addShape(stroke(50, 100, 200, 100));  // the shaft, tail first
		r.addShape(stroke(180, 85, 200, 100));  // head lines, drawn towards the tip
		r.addShape(stroke(180, 115, 200, 100));
		r.addShape(stroke(500, 50, 300, 50));   // top, right to left
		r.addShape(stroke(300, 150, 300, 50));  // left, upwards
		r.addShape(stroke(500, 150, 300, 150)); // bottom, right to left
		r.addShape(stroke(500, 150, 500, 50));  // right, upwards
		assertEquals(List.of("Arrow", "Rectangle"), types(r));
		DrawnShape arrow = r.getShapes().get(0);
		assertEquals(200, ((TPoint) arrow.get("head")).getX(), 1);
		assertEquals(50, ((TPoint) arrow.get("tail")).getX(), 1);
		assertEquals(300, ((TPoint) r.getShapes().get(1).get("topleft")).getX(), 1);
	}

	@Test
	void brandonsPrimitivesToo() {
		ShapeRecognizer r = recognizer();
		// Switches the processor to the other primitive recogniser before any stroke arrives; the
		// same three arrow strokes must still give an arrow.
		r.getProcessor().setRecognizer(ShapeRecognizer.BRANDON);
		r.addShape(stroke(200, 100, 50, 100));
		r.addShape(stroke(200, 100, 180, 85));
		r.addShape(stroke(200, 100, 180, 115));
		assertEquals(List.of("Arrow"), types(r));
	}

	@Test
	void rejectsNearMisses() {
		ShapeRecognizer r = recognizer();
		// a square: not (equalLength top left) fails
		r.addShape(stroke(300, 50, 400, 50));
		r.addShape(stroke(300, 50, 300, 150));
		r.addShape(stroke(400, 50, 400, 150));
		r.addShape(stroke(300, 150, 400, 150));
		// an arrow whose head lines do not meet the shaft
		r.addShape(stroke(200, 300, 50, 300));
		// The head lines start at x 230, 30 past the shaft's end at 200, so no arrow forms and all
		// seven strokes stay as lines.
		r.addShape(stroke(230, 300, 210, 285));
		r.addShape(stroke(230, 300, 210, 315));
		assertTrue(types(r).stream().allMatch("Line"::equals), types(r).toString());
		assertEquals(7, r.getShapes().size());
	}

	/** A shape is found without its optional component when nothing is drawn for it. */
	@Test
	void optionalComponentMayBeMissing() {
		DomainList domain = new DomainList("test");
		domain.addShapeDef(new ShapeDef("(define shape Rails\n  (components\n    (Line a)\n    (Line b)\n"
				+ "    (optional Line c)\n    )\n  (constraints\n    (parallel a b)\n    )\n  )\n"));
		ShapeRecognizer r = new ShapeRecognizer(domain);
		r.addShape(stroke(100, 100, 300, 100));
		r.addShape(stroke(100, 200, 300, 200));
		assertEquals(List.of("Rails"), types(r));
	}
}
