/*
 * Translates one sketch constraint (a named predicate over shape arguments, with a negation flag)
 * into optimization terms for two builders: minimized terms, required conditions and needed
 * variables for a Mathematica notebook, and equalities, inequalities and minimized terms for a
 * Matlab function. add first rewrites the constraint into a canonical name and argument order,
 * then offers it to a fixed chain of handlers until one reports it handled. Each term is built as
 * text by joining argument names with suffixes such as .p1.x, .minx, .center or .length. Many
 * negated constraints are expressed by negating the minimized term, which rewards breaking the
 * positive form, and several of them add nothing to Matlab.
 */
package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.beautify.MathematicaFunctions;
import edu.mit.sketch.language.beautify.MatlabFunction;
import edu.mit.sketch.language.beautify.MatlabInequality;
import edu.mit.sketch.language.parser.ConstraintDef;

import java.util.List;
import java.util.Vector;

/**
 * Has no fields, so each call works only on the builders and constraint passed to it.
 */
public class MathematicaConstraints {

	/**
	 * Adds constraints to Mathematica's notebook.
	 * 
	 * @param mf
	 *            Mathematica file
	 * @param matlab
	 *            Matlab function
	 * @param def
	 *            constraint object
	 */
	public static void add(MathematicaFunctions mf, MatlabFunction matlab, ConstraintDef def) {
		boolean done = false;
		// From here on, handlers see only canonical names; for example below(a, b) arrives as
		// above(b, a).
		def = syntacticSugar(def);

		// The || short-circuits, so the first handler that returns true stops the chain and the
		// order matters: location tries the y axis before the x axis, and addDistance runs only
		// for constraints no earlier handler took.
		done = done || addLineOrientation(mf, matlab, def);
		done = done || addSize(mf, matlab, def);
		done = done || addAngle(mf, matlab, def);
		done = done || addLocation(mf, matlab, def, "y");
		done = done || addLocation(mf, matlab, def, "x");
		done = done || addDistance(mf, matlab, def);

		// Logs the sugared constraint and whether any handler claimed it, including unhandled
		// ones.
		System.out.println(done + ": " + def);
	}

	/** Adds the constraint that one shape contains another. */
	public static boolean addContainment(MathematicaFunctions mf, ConstraintDef def) {
		String name = def.getName();
		boolean not = def.isNot();
		// A negated contains adds nothing and returns false.
		if (!not && name.equals("contains")) {
			// Each min term is the first shape's bound minus the matching bound of the second;
			// each max term is the second shape's bound minus the first's.
			mf.addMinimize(def.getArg(0) + ".minx - " + def.getArg(1) + ".minx");
			mf.addMinimize(def.getArg(0) + ".miny - " + def.getArg(1) + ".miny");
			mf.addMinimize(def.getArg(1) + ".maxx - " + def.getArg(0) + ".maxx");
			mf.addMinimize(def.getArg(1) + ".maxy - " + def.getArg(0) + ".maxy");
			mf.addNeeded(def.getArg(0) + ".minx");
			mf.addNeeded(def.getArg(0) + ".miny");
			mf.addNeeded(def.getArg(0) + ".maxx");
			mf.addNeeded(def.getArg(0) + ".maxy");
			mf.addNeeded(def.getArg(1) + ".minx");
			mf.addNeeded(def.getArg(1) + ".miny");
			mf.addNeeded(def.getArg(1) + ".maxx");
			mf.addNeeded(def.getArg(1) + ".maxy");
			return true;
		}
		return false;
	}

	/**
	 * Requires the angle between lines 0 and 1 to equal (or, if negated, differ
	 * from) the angle between lines 2 and 3.
	 * 
	 * @param mf
	 *            Mathematica file
	 * @param def
	 *            constraint with four line arguments
	 * @return true if handled.
	 */
	public static boolean addEqualAngle(MathematicaFunctions mf, ConstraintDef def) {
		String name = def.getName();
		boolean not = def.isNot();
		if (!not && name.equals("equalAngle")) {
			mf.addRequired("arctan((" + def.getArg(0) + ".p2.y - " + def.getArg(0) + ".p1.y) / (" + def.getArg(0) + ".p2.x - " + def.getArg(0) + ".p1.x)) - arctan((" + def.getArg(1) + ".p2.y - " + def.getArg(1) + ".p1.y) / (" + def.getArg(1) + ".p2.x - " + def.getArg(1) + ".p1.x)) == arctan((" + def.getArg(2) + ".p2.y - " + def.getArg(2) + ".p1.y) / (" + def.getArg(2) + ".p2.x - " + def.getArg(2) + ".p1.x))" + " - arctan((" + def.getArg(3) + ".p2.y - " + def.getArg(3) + ".p1.y) / (" + def.getArg(3) + ".p2.x - " + def.getArg(3) + ".p1.x))");
			return true;
		}
		if (not && name.equals("equalAngle")) {
			// Same expression with != in place of ==.
			mf.addRequired("arctan((" + def.getArg(0) + ".p2.y - " + def.getArg(0) + ".p1.y) / (" + def.getArg(0) + ".p2.x - " + def.getArg(0) + ".p1.x)) - arctan((" + def.getArg(1) + ".p2.y - " + def.getArg(1) + ".p1.y) / (" + def.getArg(1) + ".p2.x - " + def.getArg(1) + ".p1.x)) != arctan((" + def.getArg(2) + ".p2.y - " + def.getArg(2) + ".p1.y) / (" + def.getArg(2) + ".p2.x - " + def.getArg(2) + ".p1.x))" + " - arctan((" + def.getArg(3) + ".p2.y - " + def.getArg(3) + ".p1.y) / (" + def.getArg(3) + ".p2.x - " + def.getArg(3) + ".p1.x))");
			return true;
		}
		return false;
	}

	/**
	 * Adds distance-based constraint to the mathematica file.
	 * 
	 * @param mf
	 *            Mathematica file
	 * @param def
	 *            a distance constraint.
	 * @return true if done.
	 */
	public static boolean addDistance(MathematicaFunctions mf, MatlabFunction matlab, ConstraintDef def) {
		String name = def.getName();
		boolean not = def.isNot();
		// Runs before any name test, so every constraint that reaches this last handler is passed
		// to Matlab, whether or not a branch below handles it.
		matlab.addConstraint(def);
		if (!not && name.equals("coincident")) {
			// x squared is error if not coincident.
			mf.addMinimize("1000*((" + def.getArg(0) + ".x - " + def.getArg(1) + ".x)^2 + " + "(" + def.getArg(0) + ".y - " + def.getArg(1) + ".y)^2)");
			mf.addNeeded(def.getArg(0) + ".x");
			mf.addNeeded(def.getArg(1) + ".x");
			mf.addNeeded(def.getArg(0) + ".y");
			mf.addNeeded(def.getArg(1) + ".y");
			return true;
		}
		if (not && name.equals("coincident")) {
			// Same term with its sign flipped, so minimizing pushes the two points apart.
			mf.addMinimize("-1000*((" + def.getArg(0) + ".x - " + def.getArg(1) + ".x)^2 + " + "(" + def.getArg(0) + ".y - " + def.getArg(1) + ".y)^2)");
			mf.addNeeded(def.getArg(0) + ".x");
			mf.addNeeded(def.getArg(1) + ".x");
			mf.addNeeded(def.getArg(0) + ".y");
			mf.addNeeded(def.getArg(1) + ".y");
			return true;
		}

		if (!not && name.equals("near")) { // Minimize the distance
											// between the two centers
			mf.addMinimize("(" + centerOf(def.getArg(0)) + ".x - " + centerOf(def.getArg(1)) + ".x)^2 + (" + centerOf(def.getArg(0)) + ".y - " + centerOf(def.getArg(1)) + ".y)^2");
			mf.addNeeded(centerOf(def.getArg(0)) + ".x");
			mf.addNeeded(centerOf(def.getArg(0)) + ".y");
			mf.addNeeded(centerOf(def.getArg(1)) + ".x");
			mf.addNeeded(centerOf(def.getArg(1)) + ".y");
			return true;
		}
		if (not && name.equals("near")) { // Maximize the distance
											// between the two centers
			mf.addMinimize("-((" + centerOf(def.getArg(0)) + ".x - " + centerOf(def.getArg(1)) + ".x)^2 + (" + centerOf(def.getArg(0)) + ".y - " + centerOf(def.getArg(1)) + ".y)^2)");
			mf.addNeeded(centerOf(def.getArg(0)) + ".x");
			mf.addNeeded(centerOf(def.getArg(0)) + ".y");
			mf.addNeeded(centerOf(def.getArg(1)) + ".x");
			mf.addNeeded(centerOf(def.getArg(1)) + ".y");
			return true;
		}

		return false;
	}

	/**
	 * Add a location (above, below) constraint.
	 * 
	 * @param mf
	 *            Mathematica file.
	 * @param def
	 *            requested location constraint.
	 * @param xy
	 *            either "x" or "y"
	 * @return true if handled.
	 */
	public static boolean addLocation(MathematicaFunctions mf, MatlabFunction matlab, ConstraintDef def, String xy) {
		String name = def.getName();
		boolean not = def.isNot();
		// These guards keep each name on its own axis: since add tries "y" then "x", above,
		// overlapAbove and sameY are handled on y, and leftOf, overlapLeftOf and sameX on x. Names
		// not listed here pass on to the branches below.
		if (name.equals("above") && xy.equals("x")) {
			return false;
		}
		if (name.equals("leftOf") && xy.equals("y")) {
			return false;
		}
		if (name.equals("sameY") && xy.equals("x")) {
			return false;
		}
		if (name.equals("sameX") && xy.equals("y")) {
			return false;
		}
		if (name.equals("overlapAbove") && xy.equals("x")) {
			return false;
		}
		if (name.equals("overlapLeftOf") && xy.equals("y")) {
			return false;
		}
		// above/below -- for leftOf/right, pass in "x" instead.
		if (name.equals("above") || name.equals("leftOf")) {
			if (!not) {
				// With xy "y", above(a, b) gives (a.maxy < b.miny): a's largest y must lie below
				// b's smallest y.
				mf.addRequired("(" + def.getArg(0) + ".max" + xy + " < " + def.getArg(1) + ".min" + xy + ")");
			}
			if (not) {
				// The negation requires the first shape's max to pass the second shape's min
				// instead.
				mf.addRequired("(" + def.getArg(0) + ".max" + xy + " > " + def.getArg(1) + ".min" + xy + ")");
			}
			mf.addNeeded(def.getArg(0) + ".max" + xy);
			mf.addNeeded(def.getArg(1) + ".min" + xy);
			// Matlab's inequality pairs the same two bounds with offset 0, extended by 0.125 times
			// each shape's length; it is added only for positive polarity.
			MatlabInequality mi = new MatlabInequality(def.getArg(0) + ".max" + xy, def.getArg(1) + ".min" + xy, 0);
			mi.add(def.getArg(0) + ".length", 0.125);
			mi.add(def.getArg(1) + ".length", 0.125);
			if (!not) {
				matlab.addInequality(mi);
			}

			return true;
		}

		// overlapAbove/overlapLeftOf
		if (!not && (name.equals("overlapAbove") || name.equals("overlapLeftOf"))) {
			matlab.addInequality(def.getArg(1) + ".min" + xy, def.getArg(0) + ".max" + xy, -1);
			
			MatlabInequality mi = new MatlabInequality(def.getArg(0) + ".center." + xy, def.getArg(1) + ".center." + xy, -10);
			matlab.addInequality( mi);
			
			mf.addNeeded(def.getArg(0) + ".max" + xy);
			mf.addNeeded(def.getArg(1) + ".min" + xy);
			mf.addNeeded(def.getArg(0) + ".center." + xy);
			mf.addNeeded(def.getArg(1) + ".center." + xy);

			return true;
		}

		// sameX/sameY
		if (!not && (name.equals("sameX") || name.equals("sameY"))) {
			// Squared axis gap between centers; centers at x = 4 and x = 7 cost (4 - 7)^2 = 9.
			mf.addMinimize("(" + centerOf(def.getArg(0)) + "." + xy + " - " + centerOf(def.getArg(1)) + "." + xy + ")^2");
			matlab.addEquality(def.getArg(0) + ".center." + xy, def.getArg(1) + ".center." + xy, 0);
			mf.addNeeded(centerOf(def.getArg(0)) + "." + xy);
			mf.addNeeded(centerOf(def.getArg(1)) + "." + xy);
			return true;
		}
		// maximize distance between centers
		if (not && (name.equals("sameX") || name.equals("sameY"))) {
			// Negated form rewards a large gap and goes only to Mathematica.
			mf.addMinimize("-(" + centerOf(def.getArg(0)) + "." + xy + " - " + centerOf(def.getArg(1)) + "." + xy + ")^2");
			mf.addNeeded(centerOf(def.getArg(0)) + "." + xy);
			mf.addNeeded(centerOf(def.getArg(1)) + "." + xy);
			return true;
		}
		return false;
	}

	/**
	 * Adds all relevant size-related constraints to the mathematica file.
	 * 
	 * @param mf
	 *            MathematicaFile
	 * @param def
	 *            constraint object
	 * @return true if the constraint is done.
	 */
	private static boolean addSize(MathematicaFunctions mf, MatlabFunction matlab, ConstraintDef def) {
		String name = def.getName();
		boolean not = def.isNot();
		// equalLength/equalArea (if lines)
		// Positive Polarity

		if (!not && (name.equals("equalLength") || name.equals("equalArea") && def.getArg(0).toLowerCase().startsWith("line") && def.getArg(1).toLowerCase().startsWith("line"))) {
			mf.addMinimize("(" + def.getArg(0) + ".length - " + def.getArg(1) + ".length)^2");
			matlab.addEquality(def.getArg(0) + ".length", def.getArg(1) + ".length", 0);
			return true;
		}

		// equalLength/equalArea (if lines)
		// Negative Polarity
		if (not && (name.equals("equalLength") || name.equals("equalArea") && def.getArg(0).toLowerCase().startsWith("line") && def.getArg(1).toLowerCase().startsWith("line"))) {
			// Negated form rewards unequal lengths and adds nothing to Matlab.
			mf.addMinimize("-(" + def.getArg(0) + ".length - " + def.getArg(1) + ".length)^2");
			return true;
		}

		// longer/larger (if lines)
		// Positive Polarity
		if (!not && name.equals("longer") || name.equals("larger") && def.getArg(1).toLowerCase().startsWith("line") && def.getArg(0).toLowerCase().startsWith("line")) {
			// Linear, not squared: lengths 9 (first) and 4 (second) give 4 - 9 = -5, so a longer
			// first argument lowers the cost. Matlab gets the same pair as an inequality with
			// offset -20.
			mf.addMinimize("(" + def.getArg(1) + ".length - " + def.getArg(0) + ".length)");
			matlab.addInequality(def.getArg(1) + ".length", def.getArg(0) + ".length", -20);
			return true;
		}

		// longer/larger (if lines)
		// Negative Polarity
		if (not && name.equals("longer") || name.equals("larger") && def.getArg(1).toLowerCase().startsWith("line") && def.getArg(0).toLowerCase().startsWith("line")) {
			// Sign flipped so the second argument is favoured as longer; nothing goes to Matlab.
			mf.addMinimize("-(" + def.getArg(1) + ".length - " + def.getArg(0) + ".length)");
			return true;
		}

		// equalArea for non-lines
		// Positive Polarity
		if (!not && name.equals("equalArea") && !def.getArg(0).toLowerCase().startsWith("line") && !def.getArg(1).toLowerCase().startsWith("line")) {
			mf.addRequired(def.getArg(0) + ".area == " + def.getArg(1) + ".area");
			mf.addNeeded(def.getArg(0) + ".area");
			mf.addNeeded(def.getArg(0) + ".height");
			mf.addNeeded(def.getArg(0) + ".width");
			mf.addNeeded(def.getArg(1) + ".area");
			mf.addNeeded(def.getArg(1) + ".height");
			mf.addNeeded(def.getArg(1) + ".width");

			mf.addNeeded(def.getArg(0) + ".minx");
			mf.addNeeded(def.getArg(0) + ".miny");
			mf.addNeeded(def.getArg(0) + ".maxx");
			mf.addNeeded(def.getArg(0) + ".maxy");
			mf.addNeeded(def.getArg(1) + ".minx");
			mf.addNeeded(def.getArg(1) + ".miny");
			mf.addNeeded(def.getArg(1) + ".maxx");
			mf.addNeeded(def.getArg(1) + ".maxy");
			return true;
		}

		// equalArea for non-lines
		// Negative Polarity
		if (not && name.equals("equalArea") && !def.getArg(0).toLowerCase().startsWith("line") && !def.getArg(1).toLowerCase().startsWith("line")) {
			// areas must differ by a factor of at least 1.5
			mf.addRequired("(" + def.getArg(0) + ".area >= 1.5*" + def.getArg(1) + ".area || " + def.getArg(0) + ".area*1.5 <= " + def.getArg(1) + ".area)");
			mf.addNeeded(def.getArg(0) + ".area");
			mf.addNeeded(def.getArg(0) + ".height");
			mf.addNeeded(def.getArg(0) + ".width");
			mf.addNeeded(def.getArg(1) + ".area");
			mf.addNeeded(def.getArg(1) + ".height");
			mf.addNeeded(def.getArg(1) + ".width");

			mf.addNeeded(def.getArg(0) + ".minx");
			mf.addNeeded(def.getArg(0) + ".miny");
			mf.addNeeded(def.getArg(0) + ".maxx");
			mf.addNeeded(def.getArg(0) + ".maxy");
			mf.addNeeded(def.getArg(1) + ".minx");
			mf.addNeeded(def.getArg(1) + ".miny");
			mf.addNeeded(def.getArg(1) + ".maxx");
			mf.addNeeded(def.getArg(1) + ".maxy");
			return true;
		}

		// larger for lines and other objects
		// Positive Polarity
		if (!not && name.equals("larger")) {
			if (def.getArg(1).toLowerCase().startsWith("line")) {
				// The second argument is a line: minimizing its length minus the first shape's
				// width^2 + height^2 favours the first shape being larger, so only the first
				// shape's box variables are needed.
				mf.addMinimize("(" + def.getArg(1) + ".length - (" + def.getArg(0) + ".width^2 + " + def.getArg(0) + ".height^2))");
				mf.addNeeded(def.getArg(0) + ".height");
				mf.addNeeded(def.getArg(0) + ".width");
				mf.addNeeded(def.getArg(0) + ".minx");
				mf.addNeeded(def.getArg(0) + ".miny");
				mf.addNeeded(def.getArg(0) + ".maxx");
				mf.addNeeded(def.getArg(0) + ".maxy");
				return true;
			}

			if (def.getArg(0).toLowerCase().startsWith("line")) {
				// The first argument is the line: the negated difference favours its length
				// exceeding the second shape's width^2 + height^2.
				mf.addMinimize("-(" + def.getArg(0) + ".length - (" + def.getArg(1) + ".width^2 + " + def.getArg(1) + ".height^2))");
				mf.addNeeded(def.getArg(1) + ".height");
				mf.addNeeded(def.getArg(1) + ".width");
				mf.addNeeded(def.getArg(1) + ".minx");
				mf.addNeeded(def.getArg(1) + ".miny");
				mf.addNeeded(def.getArg(1) + ".maxx");
				mf.addNeeded(def.getArg(1) + ".maxy");
				return true;
			}

			// Neither is a line: boxes 3 by 4 and 1 by 2 give -((9 + 16) - (1 + 4)) = -20,
			// rewarding a larger first shape.
			mf.addMinimize("-((" + def.getArg(0) + ".width^2 + " + def.getArg(0) + ".height^2) - (" + def.getArg(1) + ".width^2 + " + def.getArg(1) + ".height^2))");
			mf.addNeeded(def.getArg(0) + ".height");
			mf.addNeeded(def.getArg(0) + ".width");
			mf.addNeeded(def.getArg(1) + ".height");
			mf.addNeeded(def.getArg(1) + ".width");
			mf.addNeeded(def.getArg(0) + ".minx");
			mf.addNeeded(def.getArg(0) + ".miny");
			mf.addNeeded(def.getArg(0) + ".maxx");
			mf.addNeeded(def.getArg(0) + ".maxy");
			mf.addNeeded(def.getArg(1) + ".minx");
			mf.addNeeded(def.getArg(1) + ".miny");
			mf.addNeeded(def.getArg(1) + ".maxx");
			mf.addNeeded(def.getArg(1) + ".maxy");
			return true;
		}

		// larger, Negative Polarity: swap the arguments and retry
		if (not && name.equals("larger")) {
			// Swaps the arguments and clears the flag, so the recursive call takes the positive
			// larger branch and recursion stops after one level.
			ConstraintDef newDef = new ConstraintDef();
			newDef.setName("larger");
			newDef.setNot(!not);
			List<String> ls = new Vector<String>();
			ls.add(def.getArg(1));
			ls.add(def.getArg(0));
			newDef.setArgs(ls);
			return addSize(mf, matlab, newDef);
		}

		return false;
	}

	/**
	 * Add angle of line constraints.
	 * 
	 * @param mf
	 *            Mathematica file.
	 * @param def
	 *            ConstraintDef containing requested constraint.
	 * @return true if handled.
	 */
	private static boolean addLineOrientation(MathematicaFunctions mf, MatlabFunction matlab, ConstraintDef def) {
		String name = def.getName();
		boolean not = def.isNot();

		// horizontal
		// Positive Polarity
		if (name.equals("horizontal") && !not) {
			// Squared gap between endpoint y values: p1.y = 2 and p2.y = 5 cost 9. Matlab gets the
			// exact equality.
			String s = "(" + def.getArg(0) + ".p1.y - " + def.getArg(0) + ".p2.y)^2";
			if (not) {
				s = "-" + s;
			}
			mf.addMinimize(s);
			matlab.addEquality(def.getArg(0) + ".p1.y", def.getArg(0) + ".p2.y", 0);
			return true;
		}

		// horizontal
		// Negative Polarity
		if (name.equals("horizontal") && not) {
			// Rewards a vertical spread between the endpoints; only Mathematica gets it.
			mf.addMinimize("-(" + def.getArg(0) + ".p1.y - " + def.getArg(0) + ".p2.y)^2");
			return true;
		}

		// vertical
		// Positive Polarity
		if (name.equals("vertical") && !not) {
			// Same as horizontal on x: p1.x = 1 and p2.x = 4 cost 9.
			mf.addMinimize("(" + def.getArg(0) + ".p1.x - " + def.getArg(0) + ".p2.x)^2");
			matlab.addEquality(def.getArg(0) + ".p1.x", def.getArg(0) + ".p2.x", 0);
			return true;
		}

		// vertical
		// Negative Polarity
		if (name.equals("vertical") && not) {
			mf.addMinimize("-(" + def.getArg(0) + ".p1.x - " + def.getArg(0) + ".p2.x)^2");
			return true;
		}

		// posSlope
		// Positive Polarity
		if (name.equals("posSlope") && !not) {
			// Zero when dx equals p1.y - p2.y: p1 (0,0) and p2 (3,-3) give (3 - 3)^2 = 0, while p2
			// (3,3) gives (3 + 3)^2 = 36.
			String s = "((" + def.getArg(0) + ".p2.x - " + def.getArg(0) + ".p1.x) - (" + def.getArg(0) + ".p1.y - " + def.getArg(0) + ".p2.y))^2";
			mf.addMinimize(s);
			matlab.addMinimize(s);
			return true;
		}

		// posSlope
		// Negative Polarity
		if (name.equals("posSlope") && not) {
			mf.addMinimize("-((" + def.getArg(0) + ".p2.x - " + def.getArg(0) + ".p1.x) - (" + def.getArg(0) + ".p1.y - " + def.getArg(0) + ".p2.y))^2");
			return true;
		}

		// negSlope
		// Positive Polarity
		if (name.equals("negSlope") && !not) {
			// Zero when dx equals dy: p1 (0,0) and p2 (3,3) give 0, while p2 (3,-3) gives 36.
			String s = "((" + def.getArg(0) + ".p2.x - " + def.getArg(0) + ".p1.x) - (" + def.getArg(0) + ".p2.y - " + def.getArg(0) + ".p1.y))^2";
			mf.addMinimize(s);
			matlab.addMinimize(s);
			return true;
		}

		// negSlope
		// Negative Polarity
		if (name.equals("negSlope") && not) {
			mf.addMinimize("-((" + def.getArg(0) + ".p2.x - " + def.getArg(0) + ".p1.x) - (" + def.getArg(0) + ".p2.y - " + def.getArg(0) + ".p1.y))^2");
			return true;
		}

		// diagonal
		// positive polarity
		if (name.equals("diagonal") && !not) {
			// Zero whenever |dx| equals |dy|, whatever the slope's sign: dx = 3, dy = -3 gives (9
			// - 9)^2 = 0. No Matlab term is added.
			mf.addMinimize("((" + def.getArg(0) + ".p2.x - " + def.getArg(0) + ".p1.x)^2 - (" + def.getArg(0) + ".p2.y - " + def.getArg(0) + ".p1.y)^2)^2");
			return true;
		}

		// diagonal
		// negative polarity
		if (name.equals("diagonal") && not) {
			mf.addMinimize("-((" + def.getArg(0) + ".p2.x - " + def.getArg(0) + ".p1.x)^2 - (" + def.getArg(0) + ".p2.y - " + def.getArg(0) + ".p1.y)^2)^2");
			return true;
		}

		return false;
	}

	/**
	 * Add predicates related to angles between lines.
	 * 
	 * @param mf
	 *            MathematicaFile
	 * @param def
	 *            ConstraintDef
	 * @return true if handled.
	 */
	private static boolean addAngle(MathematicaFunctions mf, MatlabFunction matlab, ConstraintDef def) {
		String name = def.getName();
		boolean not = def.isNot();
		// acute
		// Positive Polarity
		if (!not && name.equals("acute")) {
			String s1 = getSin(def, 0);
			String s2 = getCos(def, 0);
			String s3 = getSin(def, 1);
			String s4 = getCos(def, 1);
			// Zero when sin d = -cos d: d = -45 degrees gives -0.7071 + 0.7071 = 0, scaled by 10.
			String s = "10 * ((" + s1 + " * " + s4 + " - " + s2 + "*" + s3 + ") + (" + s2 + "*" + s4 + " + " + s1 + "*" + s3 + "))^2";
			mf.addMinimize(s);
			matlab.addMinimize(s);
			return true;
		}

		// acute
		// Negative Polarity
		if (not && name.equals("acute")) {
			String s1 = getSin(def, 0);
			String s2 = getCos(def, 0);
			String s3 = getSin(def, 1);
			String s4 = getCos(def, 1);
			// Negated acute goes only to Mathematica.
			String s = "-10 * ((" + s1 + " * " + s4 + " - " + s2 + "*" + s3 + ") + (" + s2 + "*" + s4 + " + " + s1 + "*" + s3 + "))^2";
			mf.addMinimize(s);
			return true;
		}

		// obtuse
		// Positive Polarity
		if (!not && name.equals("obtuse")) {
			String s1 = getSin(def, 0);
			String s2 = getCos(def, 0);
			String s3 = getSin(def, 1);
			String s4 = getCos(def, 1);
			// Zero when sin d = cos d, for example d = 45 degrees.
			String s = "((" + s1 + " * " + s4 + " - " + s2 + "*" + s3 + ") - (" + s2 + "*" + s4 + " + " + s1 + "*" + s3 + "))^2";
			mf.addMinimize(s);
			matlab.addMinimize(s);
			return true;
		}

		// obtuse
		// Negative Polarity
		if (not && name.equals("obtuse")) {
			String s1 = getSin(def, 0);
			String s2 = getCos(def, 0);
			String s3 = getSin(def, 1);
			String s4 = getCos(def, 1);
			// Unlike negated acute, negated obtuse is sent to Matlab as well.
			String s = "-((" + s1 + " * " + s4 + " - " + s2 + "*" + s3 + ") - (" + s2 + "*" + s4 + " + " + s1 + "*" + s3 + "))^2";
			mf.addMinimize(s);
			matlab.addMinimize(s);
			return true;
		}

		// parallel
		// positive polarity
		if (!not && name.equals("parallel")) {
			// Compares the direction components of the two lines separately; opposite directions
			// (1,0) and (-1,0) give 10 * (1 - (-1))^2 = 40 for x and 0 for y. A negated parallel
			// is not handled here.
			String s1 = "10*(((" + def.getArg(0) + ".p2.x - " + def.getArg(0) + ".p1.x) /(" + def.getArg(0) + ".length^(1/2))) - ((" + def.getArg(1) + ".p2.x - " + def.getArg(1) + ".p1.x) / (" + def.getArg(1) + ".length^(1/2))))^2";
			String s2 = "10 * (((" + def.getArg(0) + ".p2.y - " + def.getArg(0) + ".p1.y) / (" + def.getArg(0) + ".length^(1/2))) - ((" + def.getArg(1) + ".p2.y - " + def.getArg(1) + ".p1.y) / (" + def.getArg(1) + ".length^(1/2))))^2";
			mf.addMinimize(s1);
			mf.addMinimize(s2);
			return true;
		}

		// perpendicular
		// either polarity; negated by sign
		if (name.equals("perpendicular")) {
			// Uses the raw direction vectors' dot product: (1,0) with (0,1) costs 0, (1,0) with
			// (2,0) costs 10 * 4 = 40.
			String min = "10*((" + def.getArg(1) + ".p2.x - " + def.getArg(1) + ".p1.x) * (" + def.getArg(0) + ".p2.x - " + def.getArg(0) + ".p1.x) + (" + def.getArg(1) + ".p2.y - " + def.getArg(1) + ".p1.y) * (" + def.getArg(0) + ".p2.y - " + def.getArg(0) + ".p1.y))^2";
			if (not) {
				min = "-" + min;
			}
			mf.addMinimize(min);
			matlab.addMinimize( min);
			return true;
		}
		
		// acuteDir
		if ( !not && name.equals( "acuteDir")) {
			// s1 is zero only when sin d = -.707106781 and s2 only when cos d = .707106781, so
			// both vanish at d = -45 degrees; only positive polarity is handled.
			String s1 = "((" + getSin(def, 0) + " * " + getCos(def,1) + 
			" - " + getCos(def, 0) + " * " + getSin(def,1) + ") + .707106781)^2";
			String s2 = "((" + getCos(def, 0) + " * " + getCos(def,1) + " + " +
			getSin(def, 0) + " * " + getSin(def,1) + ") - .707106781)^2";
			matlab.addMinimize( s1);
			matlab.addMinimize( s2);
			mf.addMinimize( s1);
			mf.addMinimize( s2);
			return true;
		}
		
		// obtuseDir
		if ( !not && name.equals( "obtuseDir")) {
			// Differs from acuteDir only in s2's sign, so both terms vanish when sine and cosine
			// are each -.707106781, at d = -135 degrees.
			String s1 = "((" + getSin(def, 0) + " * " + getCos(def,1) + 
			" - " + getCos(def, 0) + " * " + getSin(def,1) + ") + .707106781)^2";
			String s2 = "((" + getCos(def, 0) + " * " + getCos(def,1) + " + " +
			getSin(def, 0) + " * " + getSin(def,1) + ") + .707106781)^2";
			matlab.addMinimize( s1);
			matlab.addMinimize( s2);
			mf.addMinimize( s1);
			mf.addMinimize( s2);
			return true;
		}
		
		return false;
	}

	
	/**
	 * Line's x extent over length^(1/2); when .length holds the squared length this is the cosine
	 * of the line's direction.
	 */
	private static String getCos(ConstraintDef def, int arg) {
		return "(" + def.getArg(arg) + ".p2.x - " + def.getArg(arg) + ".p1.x) / (" + def.getArg(arg) + ".length^(1/2))";
	}

	/**
	 * Same as getCos with the y extent, giving the sine; the angle terms always pair the two for
	 * one argument.
	 */
	private static String getSin(ConstraintDef def, int arg) {
		return "(" + def.getArg(arg) + ".p2.y - " + def.getArg(arg) + ".p1.y) / (" + def.getArg(arg) + ".length^(1/2))";
	}
	
	
	/**
	 * If the name does not end in center, p1 or p2, then append .center to the string
	 */
	private static String centerOf(String name) {
		// Point or center references stay as they are ("line1.p1" is unchanged), other names get
		// ".center" ("rect1" becomes "rect1.center"); the test is on the name's ending only.
		if (name.endsWith("p1") || name.endsWith("p2") || name.endsWith("center")) {
			return name;
		}

		return name + ".center";
	}

	/**
	 * Allow syntactic sugar to be expanded.
	 */
	private static ConstraintDef syntacticSugar(ConstraintDef def) {
		ConstraintDef newDef = new ConstraintDef();
		boolean flipConstraints = false;

		// Each test reads the original name, so at most one rewrite applies, and each rewrite
		// swaps the first two arguments.
		if (def.getName().equals("smaller")) {
			newDef.setName("larger");
			flipConstraints = true;
		}

		// A negated larger becomes a non-negated larger with swapped arguments; larger(a, b)
		// negated reaches addSize as larger(b, a).
		if (def.getName().equals("larger") && def.isNot()) {
			newDef.setName("larger");
			flipConstraints = true;
		}

		if (def.getName().equals("rightOf")) {
			newDef.setName("leftOf");
			flipConstraints = true;
		}

		if (def.getName().equals("below")) {
			newDef.setName("above");
			flipConstraints = true;
		}

		if (def.getName().equals("overlapBelow")) {
			newDef.setName("overlapAbove");
			flipConstraints = true;
		}

		if (def.getName().equals("overlapRightOf")) {
			newDef.setName("overlapLeftOf");
			flipConstraints = true;
		}

		if (flipConstraints) {
			// Only the first two arguments are copied when flipping.
			List<String> ls = new Vector<String>();
			ls.add(def.getArg(1));
			ls.add(def.getArg(0));
			newDef.setArgs(ls);
			// A negated larger is expressed by the swap itself; other names keep their polarity.
			newDef.setNot(def.isNot() && !def.getName().equals("larger"));
		} else {
			newDef.setArgs(def.getArgs());
		}

		// No sugar applied; keep the original.
		if (newDef.getName().equals("")) {
			return def;
		}

		return newDef;
	}

}
