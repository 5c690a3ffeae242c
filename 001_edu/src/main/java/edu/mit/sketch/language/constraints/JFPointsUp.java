/*
 * Decides whether an arc's bump is up by comparing the y of the arc's center with the y of its
 * line's midpoint, after both are rotated by the negated orientation. The instance solve reads the
 * arc and the orientation from the rule arguments and hands them to the static check. generateTrue
 * runs that check at orientation zero on each accessible shape of type Arc and keeps the strings
 * the vector space model accepts. The math generators are empty, so this constraint adds no terms.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.beautify.MathematicaFunctions;
import edu.mit.sketch.language.nearmiss.VectorSpaceModel;
import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RArc;
import edu.mit.sketch.language.shapes.RPoint;

import java.util.List;
import java.util.Vector;

import jess.Userfunction;

/**
 * Returns true if an arc is pointing upwards
 * (doesn't assume anything about the arc's height or width)
 */
public class JFPointsUp extends JFConstraint implements Userfunction
{
    /**
     *  Standard constructor
     */
    public JFPointsUp()
    {
        setName("pointsUp");
        setDescription("The arc.direction has an angle of 90.  The bump is at the top.");
        // Order matters: index 0 is read as the arc and index 1 as the integer orientation in
        // solve().
        String []argTypes = { "Arc", "Integer" };
        m_argTypes = argTypes;
        setOrientationDependent(true);
    }

    public boolean solve()
    {
        RArc ra = (RArc) getArg(0);
        int orientation = getArgI(1);
        
        return solve(ra, (double)orientation);
    }

    public static boolean solve(DrawnShape s)
    {
        // The cast fails with a ClassCastException for any shape that is not an RArc; 0.0 means no
        // rotation.
        return solve((RArc)s, 0.0);
    }

    public static boolean solve(RArc ra, double orientation)
    {
        boolean returnval = false;
        
        Point linemidpoint = ((RPoint)ra.getRLine().get("midpoint")).getAWT();
        Point acenter = ((RPoint)ra.get("center")).getAWT();
        // Both points are rotated into the orientation's frame before comparing and rotated back
        // afterwards, so they end as they were found.
        linemidpoint.rotate(-1.0 * orientation);
        acenter.rotate(-1.0 * orientation);
        // True only when the center's y is more than 2 units below the midpoint's y. Example:
        // center 40, midpoint 45 gives 42 < 45, true; center 44 gives 46 < 45, false.
        if (2.0 + acenter.y < linemidpoint.y)
            returnval = true;
        linemidpoint.rotate(orientation);
        acenter.rotate(orientation);
        
        return returnval;
    }

    public static List<String> generateTrue(ShapeCollection shapes, VectorSpaceModel vsm)
    {
        List<String> v = new Vector<String>();
        List<String> names = shapes.getAccessibleShapeNames(1);
        for (int i = 0; i < names.size(); i++) {
            DrawnShape s = shapes.get(names.get(i));
            if (s.isOfType("Arc")) {
                String string = "pointsUp " + names.get(i);
                // The string is recorded only when vsm.add returns true for it.
                if (vsm.add(string, solve((RArc)s, 0.0)))
                    v.add(string);
            }
        }
        return v;
    }


    public static void generateMath(MathematicaFunctions mf, ConstraintDef cd)
    {
    }


    public static void generateNotMath(MathematicaFunctions mf, ConstraintDef cd)
    {
    }
}
