/*
 * Tests each family of constraint classes through its static solve methods, on a 100-unit square
 * of lines and its two diagonals. The same constraints are then called through the Jess function
 * interface, where integer IDs from a ShapeIDList stand for shapes and results come back as TRUE
 * or FALSE. Last, a sample of constraint names must appear in makeConstraintArray.
 */
package edu.mit.sketch.language.constraints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.recognizer.ShapeIDList;

import java.util.HashSet;
import java.util.Set;

import jess.Context;
import jess.JessException;
import jess.RU;
import jess.Rete;
import jess.Value;
import jess.ValueVector;

import org.junit.jupiter.api.Test;

/** The LADDER constraints, each family true on shapes that satisfy it and false on others. */
class ConstraintsTest {
	/**
	 * A drawn line as the recogniser hands it to the constraints: typed by its primitive's isA
	 * chain and with the start/end aliases of sketch/primitives/Line.lsd.
	 */
	private static TLine line(double x1, double y1, double x2, double y2) {
		// Both points get time 0, so only geometry separates these lines.
		TLine l = new TLine(new TPoint(x1, y1, 0), new TPoint(x2, y2, 0));
		l.setType("Shape");
		l.setType("Line");
		// The aliases share the endpoint objects, so start and end are the very points p1 and p2.
		l.setSubShape("start", l.getP1());
		l.setSubShape("end", l.getP2());
		return l;
	}

	// a square of side 100 with its corners shared, screen coordinates (y down)
	private final TLine top = line(0, 0, 100, 0), bottom = line(0, 100, 100, 100);
	private final TLine left = line(0, 0, 0, 100), right = line(100, 0, 100, 100);
	/**
	 * rising runs from the lower-left corner (0,100) to the upper-right (100,0), and with y
	 * growing downward its slope counts as positive; falling is the other diagonal.
	 */
	private final TLine rising = line(0, 100, 100, 0), falling = line(0, 0, 100, 100);

	@Test
	void orientation() {
		assertTrue(JFHorizontal.solve(top));
		assertFalse(JFHorizontal.solve(left));
		assertTrue(JFVertical.solve(left));
		assertFalse(JFVertical.solve(top));
		assertTrue(JFPosSlope.solve(rising));
		assertFalse(JFPosSlope.solve(falling));
		assertTrue(JFNegSlope.solve(falling));
		assertTrue(JFSlanted.solve(rising));
		assertFalse(JFSlanted.solve(top));
		// From (0,100) to (30,0), the line rises 100 over 30 across, steep enough to count; the
		// next line rises 40 over 100 across and does not count.
		assertTrue(JFVerPosSlope.solve(line(0, 100, 30, 0)));
		assertFalse(JFVerPosSlope.solve(line(0, 100, 100, 60)));
		// the orientation argument turns the frame: a vertical line is horizontal at 90 degrees
		assertTrue(JFHorizontal.solve(left, 90));
	}

	@Test
	void position() {
		// The third argument is the orientation, as in the turned horizontal check; top at y 0
		// lies above bottom at y 100 because y grows downward.
		assertTrue(JFAbove.solve(top, bottom, 0));
		assertFalse(JFAbove.solve(bottom, top, 0));
		assertTrue(JFBelow.solve(bottom, top, 0));
		assertTrue(JFLeftOf.solve(left, right, 0));
		assertFalse(JFLeftOf.solve(right, left, 0));
		assertTrue(JFRightOf.solve(right, left, 0));
		assertFalse(JFRightOf.solve(left, right, 0));
	}

	@Test
	void size() {
		TLine shortLine = line(0, 0, 10, 0);
		// top is 100 long and shortLine is 10, so the comparison holds one way only.
		assertTrue(JFLarger.solve(top, shortLine));
		assertFalse(JFLarger.solve(shortLine, top));
		assertTrue(JFSmaller.solve(shortLine, top));
		assertFalse(JFSmaller.solve(top, shortLine));
		// top and bottom are both 100 long.
		assertTrue(JFEqualLength.solve(top, bottom));
		assertFalse(JFEqualLength.solve(top, shortLine));
	}

	@Test
	void connection() {
		// top and left both start at (0,0), but right ends at (100,100).
		assertTrue(JFCoincident.solve(top.get("p1"), left.get("p1")));
		assertFalse(JFCoincident.solve(top.get("p1"), right.get("p2")));
		assertTrue(JFConnected.solve(top, left));
		// top and bottom share no endpoint; they lie 100 apart.
		assertFalse(JFConnected.solve(top, bottom));
		// The stem starts at (50,0), the midpoint of top, and rises away from the square, so it
		// touches top but never reaches bottom at y 100.
		TLine stem = line(50, 0, 50, -40);
		assertTrue(JFTouches.solve(stem, top));
		assertFalse(JFTouches.solve(stem, bottom));
		assertTrue(JFIntersects.solve(rising, falling));
		// left and right are parallel, 100 apart, and never cross.
		assertFalse(JFIntersects.solve(left, right));
	}

	@Test
	void sides() {
		// middle is the vertical x = 50, longer than the square on both ends; the line at x = 10
		// lies on left's side of it, and right lies on the other side.
		TLine middle = line(50, -10, 50, 110);
		assertTrue(JFSameSide.solve(middle, left, line(10, 0, 10, 100)));
		assertFalse(JFSameSide.solve(middle, left, right));
		assertTrue(JFOppositeSide.solve(middle, left, right));
	}

	/** The Jess side: shape IDs in, TRUE/FALSE out, wrong calls refused. */
	@Test
	void calledAsJessFunction() throws JessException {
		ShapeIDList ids = new ShapeIDList();
		int a = ids.add(top), b = ids.add(bottom);
		// The ID list is set statically, so every later JFFunction call resolves IDs through it.
		JFFunction.setShapeIDList(ids);
		Context context = new Context(new Rete());
		JFConstraint above = new JFAbove();
		// Each call vector holds the function name first, then the two shape IDs and the
		// orientation.
		assertEquals("TRUE", above.call(args("above", a, b, 0), context).stringValue(context));
		assertEquals("FALSE", above.call(args("above", b, a, 0), context).stringValue(context));
		// A call missing its orientation argument, or naming an ID the list was not given, raises
		// JessException and returns no FALSE.
		assertThrows(JessException.class, () -> above.call(args("above", a, b), context));
		assertThrows(JessException.class, () -> above.call(args("above", a, 99, 0), context));
		JFConstraint below = new JFBelow();
		assertEquals("TRUE", below.call(args("below", b, a, 0), context).stringValue(context));
		assertEquals("FALSE", below.call(args("below", a, b, 0), context).stringValue(context));
	}

	@Test
	void everyConstraintIsListed() {
		Set<String> names = new HashSet<String>();
		// Names are gathered from a freshly built array of every constraint object.
		for (JFConstraint c : JFConstraint.makeConstraintArray())
			names.add(c.getName());
		for (String n : new String[] {"above", "touches", "vertical", "sameSide", "slanted", "smaller", "rightOf", "verPosSlope"})
			assertTrue(names.contains(n), n);
	}

	/**
	 * Builds a Jess call: the function name as a SYMBOL in slot 0, then each int as an INTEGER in
	 * order.
	 */
	private static ValueVector args(String name, int... values) throws JessException {
		ValueVector vv = new ValueVector();
		vv.add(new Value(name, RU.SYMBOL));
		for (int v : values)
			vv.add(new Value(v, RU.INTEGER));
		return vv;
	}
}
