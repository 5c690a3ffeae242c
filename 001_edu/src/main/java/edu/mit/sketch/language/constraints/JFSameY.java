/*
 * Tests whether two shapes share nearly the same center y and nearly the same height, each within
 * 20 units, in the frame given by an orientation. The static solve rotates both shapes by the
 * negated orientation, makes both comparisons, then rotates them back by the orientation. Unlike
 * sameX, no two-argument solve exists, so callers must pass an orientation. generateTrue walks
 * each unordered pair of accessible names, skipping stroke and bounding-box names, and records the
 * strings the vector space model accepts. The math generators weight the squared difference of the
 * two center y values and register both values with addNeeded.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.beautify.MathematicaFunctions;
import edu.mit.sketch.language.nearmiss.VectorSpaceModel;
import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RPoint;

import java.util.List;
import java.util.Vector;

import jess.Userfunction;

/**
 * Returns true of two DrawnShapes are vertically aligned
 * Testing to guarantee this constraint is stronger than leftOf
 */
public class JFSameY extends JFConstraint implements Userfunction
{

    /**
     *  Standard constructor
     */
    public JFSameY()
    {
        setName("sameY");
        setDescription("Arg1 and arg2 are vertically aligned. "
            + "The two endpoints are on the same vertical line on the screen.  "
            + "They share the same y value.  "
            + "This implies that leftOf(arg1, arg2) and rightOf(arg1, arg2) are both false.");
        // The two shapes come first and the integer orientation third, as read by getArg and
        // getArgI in solve().
        String []argTypes = { "DrawnShape", "DrawnShape", "Integer" };
        m_argTypes = argTypes;
        setOrientationDependent(true);
    }

    public boolean solve()
    {
        DrawnShape s1 = getArg(0);
        DrawnShape s2 = getArg(1);
        int orientation = getArgI(2);
        return solve(s1, s2, (double)orientation);
    }

    public static boolean solve(DrawnShape s1, DrawnShape s2, double orientation)
    {
        // Starting true and only clearing the flag lets the reverse rotation always run after the
        // checks, with no early return.
        boolean returnval = true;
        
        s1.rotate(-1.0 * orientation);
        s2.rotate(-1.0 * orientation);
        
        RPoint center1 = s1.getCenter();
        RPoint center2 = s2.getCenter();
        // The bound is inclusive: a gap of 20 passes. Example: center y 60 and 75 pass; heights 30
        // and 52 differ by 22, so the result is false.
        if (Math.abs(center1.getProp("y") - center2.getProp("y")) > 20.0)
            returnval = false;
        if (Math.abs(s1.getProp("height") - s2.getProp("height")) > 20.0)
            returnval = false;

        s1.rotate(orientation);
        s2.rotate(orientation);
        
        return returnval;
    }

    public static List<String> generateTrue(ShapeCollection shapes, VectorSpaceModel vsm)
    {
        List<String> v = new Vector<String>();
        List<String> names = shapes.getAccessibleShapeNames(1);
        for (int i = 0; i < names.size(); i++) {
            DrawnShape s1 = shapes.get(names.get(i));
            // j begins after i, so each pair is tested once and no shape is paired with itself.
            for (int j = i+1; j < names.size(); j++) {
                DrawnShape s2 = shapes.get(names.get(j));
                // Names ending in ".stroke" or ".boundingBox" are excluded from both positions.
                if (names.get(j).endsWith(".stroke"))
                    continue;
                if (names.get(i).endsWith(".stroke"))
                    continue;
                if (names.get(j).endsWith(".boundingBox"))
                    continue;
                if (names.get(i).endsWith(".boundingBox"))
                    continue;
                String string = "sameY " + names.get(i) + " " + names.get(j);
                if (vsm.add(string, solve(s1, s2, 0.0)))
                    v.add(string);
            }
        }
        return v;
    }

    public static void generateMath(MathematicaFunctions mf, ConstraintDef cd)
    {
        // Minimizing 1000 times the squared y gap pulls the two centers onto one y, and addNeeded
        // registers both y terms.
        mf.addMinimize("1000 * (" + centerOf(cd.getArg(0)) + ".y - " + centerOf(cd.getArg(1)) + ".y)^2");
        mf.addNeeded(centerOf(cd.getArg(0)) + ".y");
        mf.addNeeded(centerOf(cd.getArg(1)) + ".y");
    }

    public static void generateNotMath(MathematicaFunctions mf, ConstraintDef cd)
    {
        // The negated form makes the minimizer separate the two center y values.
        mf.addMinimize("-1000 * (" + centerOf(cd.getArg(0)) + ".y - " + centerOf(cd.getArg(1)) + ".y)^2");
        mf.addNeeded(centerOf(cd.getArg(0)) + ".y");
        mf.addNeeded(centerOf(cd.getArg(1)) + ".y");
    }
}
