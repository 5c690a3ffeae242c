/*
 * Constraint "touches": true when either endpoint of Arg1's line comes within 15 pixels of Arg2,
 * measured to Arg2's line when it has one and otherwise to its bounding box.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Userfunction;

public class JFTouches extends JFConstraint implements Userfunction {

	public JFTouches() {
		setName("touches");
		setDescription("An endpoint of Arg1 lies on Arg2: within 15 pixels of the line of Arg2, or of the bounding box of a shape that is no line.");
		String[] argTypes = {"LAC", "DrawnShape"};
		m_argTypes = argTypes;
	}

	public boolean solve() {
		return solve(getArg(0), getArg(1));
	}

	public static boolean solve(DrawnShape s1, DrawnShape s2) {
		TLine l1 = getLAC(s1, "touches");
		if (l1 == null)
			return false;
		TPoint[] ends = {l1.getP1(), l1.getP2()};
		// Returns on the first endpoint that is close enough, so both endpoints are tried before
		// giving up.
		for (TPoint p : ends) {
			double d;
			if (isLAC(s2)) {
				TLine l2 = s2.getLac();
				d = TLine.distance(p.getX(), p.getY(), l2.getP1().getX(), l2.getP1().getY(), l2.getP2().getX(), l2.getP2().getY());
			} else {
				// distance to the bounding box (0 inside it)
				double dx = Math.max(Math.max(s2.getProp("minX") - p.getX(), 0), p.getX() - s2.getProp("maxX"));
				// Same clamp for y, which is 0 inside the box: with minY 10 and maxY 40, a point
				// at y 50 gives dy = 10 and a point at y 20 gives 0.
				double dy = Math.max(Math.max(s2.getProp("minY") - p.getY(), 0), p.getY() - s2.getProp("maxY"));
				d = Math.hypot(dx, dy);
			}
			if (d < 15)
				return true;
		}
		return false;
	}
}
