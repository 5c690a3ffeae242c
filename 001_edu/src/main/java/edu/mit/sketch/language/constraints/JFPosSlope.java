/*
 * Classifies a line-like shape as having a positive slope by taking its angle relative to the
 * orientation, folding it into the range 0 to under 180, and accepting 15 through 75 degrees.
 * getLAC supplies the line, and a null result makes the answer false. The instance solve reads the
 * shape and the orientation from the rule arguments. generateTrue tests each accessible shape that
 * passes isLAC at orientation zero and keeps the strings the vector space model accepts.
 * generateMath and generateNotMath each emit one weighted squared term over the line's endpoints,
 * to be minimized.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.beautify.MathematicaFunctions;
import edu.mit.sketch.language.nearmiss.VectorSpaceModel;
import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.language.shapes.RLine;

import java.util.List;
import java.util.Vector;

import jess.Userfunction;

/**
 * Returns true if a RLine has a positive slope
 * (doesn't assume anything about the line)
 */
public class JFPosSlope extends JFConstraint implements Userfunction {

    /**
     *  Standard constructor
     */
    public JFPosSlope()
    {
        setName("posSlope");
        setDescription("The line has a positive slope.  It is pointing up and to the right "
                       + "Both the x-value and the y-value of one endpoint of the line are less "
                       + "than the x-value and the y-value of the other endpoint.");
        // Index 0 must be something getLAC can turn into a line; index 1 is the orientation read
        // by getArgI(1).
        String []argTypes = { "LAC", "Integer" };
        m_argTypes = argTypes;
        setOrientationDependent(true);
    }

    public boolean solve()
    {
        DrawnShape shape = getArg(0);
        int orientation = getArgI(1);

        return solve(shape, (double)orientation);
    }

    public static boolean solve(DrawnShape s)
    {
        return solve(s, 0.0);
    }

    public static boolean solve(DrawnShape shape, double orientation)
    {
        RLine line = getLAC(shape, "posSlope");
        // No line means the constraint simply fails instead of throwing.
        if (line==null) return false;
        
        // The loops wrap by 180 because a line at 210 degrees is the same line as one at 30.
        // Example: angle 30 with orientation 90 gives -60, then 120, false; angle 210 with
        // orientation 0 gives 30, true.
        double angle = line.getAngle() - orientation;
        while(angle<0)angle+=180.0;
        while(angle>=180)angle-=180.0;
                                     // want angle to be between 15 and 75 degrees
        return (angle >= 15 && angle <= 75);
    }

    public static List<String> generateTrue(ShapeCollection shapes, VectorSpaceModel vsm)
    {
        List<String> v = new Vector<String>();
        List<String> names = shapes.getAccessibleShapeNames(1);
        for (int i = 0; i < names.size(); i++) {
            DrawnShape s = shapes.get(names.get(i));
            // Shapes that are not line-like are skipped and never reach the model.
            if (!isLAC(s)) continue;
            String string = "posSlope " + names.get(i);
            if (vsm.add(string, solve(s, 0.0)))
                v.add(string);
        }
        return v;
    }

    public static void generateMath(MathematicaFunctions mf, ConstraintDef cd)
    {
        // The squared term is zero when p2.x - p1.x equals p1.y - p2.y, meaning the x run matches
        // the y drop. Example: p1 = (0,10) and p2 = (10,0) give 10 - 10 = 0. The factor 1000
        // weights it.
        mf.addMinimize(
                "1000 * ((" + cd.getArg(0) + ".p2.x - " + cd.getArg(0) + ".p1.x) - (" + cd.getArg(0) + ".p1.y - " + cd.getArg(0) + ".p2.y))^2"
                );
    }

    public static void generateNotMath(MathematicaFunctions mf, ConstraintDef cd)
    {
        // The same expression negated, so minimizing it pushes those two differences apart.
        mf.addMinimize(
                "-1000 * ((" + cd.getArg(0) + ".p2.x - " + cd.getArg(0) + ".p1.x) - (" + cd.getArg(0) + ".p1.y - " + cd.getArg(0) + ".p2.y))^2"
                );
    }
}
