/*
 * Jess calls this function with two line arguments and gets back whether the two lines nearly
 * overlap. Both lines must fit within the span of the first line, must intersect, and must differ
 * in direction by less than 10 degrees. call fills the argument list that solve reads back.
 */
package edu.mit.sketch.language.constraints;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Context;
import jess.JessException;
import jess.Value;
import jess.ValueVector;

public class JFCollapsable extends JFFunction {
	public JFCollapsable() {
		setName("collapsable");
	}

	public Value call(ValueVector vv, Context context) throws JessException {
		checkArguments(vv, 3);
		// The shapes are taken from positions 1 and 2 of the argument vector, and solve reads them
		// back as arguments 0 and 1, so the order in which they are added matters.
		addArg(getShape(vv, context, 1, "RLine"));
		addArg(getShape(vv, context, 2, "RLine"));
		return toValue(solve());
	}

	public boolean solve() {
		TLine l1 = (TLine) getArg(0);
		TLine l2 = (TLine) getArg(1);
		double l1angle = l1.getAngleInDegrees();
		double l2angle = l2.getAngleInDegrees();

		// Find the angular difference within [0,180)
		double diff = l1angle - l2angle;
		// Reduces the difference to [0,180), so a line's direction is ignored. For example, 175
		// and 2 give 173, and min(173, 7) = 7 passes the 10-degree test below.
		while (diff < 0) {
			diff += 180;
		}
		while (diff >= 180) {
			diff -= 180;
		}

		TPoint rp11 = (TPoint) l1.get("p1");
		TPoint rp12 = (TPoint) l1.get("p2");
		TPoint rp21 = (TPoint) l2.get("p1");
		TPoint rp22 = (TPoint) l2.get("p2");
		// The first line's length bounds every other endpoint distance, including the second
		// line's own length, so the second line cannot reach outside the first line's span.
		double longdistance = rp11.distance(rp12);

		if (rp12.distance(rp22) > longdistance)
			return false;
		if (rp12.distance(rp21) > longdistance)
			return false;
		if (rp11.distance(rp21) > longdistance)
			return false;
		if (rp11.distance(rp22) > longdistance)
			return false;
		if (rp21.distance(rp22) > longdistance)
			return false;
		if (l1.intersects(l2) && Math.min(diff, 180 - diff) < 10)
			return true;
		else
			return false;
	}
}
