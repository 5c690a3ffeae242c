/*
 * Tests whether a line-like shape slopes negatively. Its angle, less the orientation, is folded
 * into 0 to 180 degrees, and 105 through 165 inclusive is accepted. The one-argument solve uses
 * orientation 0; the instance solve takes it from the second bound argument. A shape that getLAC
 * cannot turn into a TLine fails.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFNegSlope extends JFConstraint implements Userfunction
{

  public JFNegSlope()
  {
      setName("negSlope");
      setDescription(" The line has a negative slope. It is pointing down and to the right The x-value of Point p1 is less than the x-value of Point p2 and the y-value of Point p1 is greater than the y-value of Point p2, where Point p1 and Point p2 are the two endpoints.");
      String[] argTypes = {"LAC","Integer"};
      m_argTypes = argTypes;
      setOrientationDependent(true);
  }

  public boolean solve()
  {
      DrawnShape r1 = getArg(0);
    int orientation = getArgI(1);
    return solve(r1, orientation);
  }

 public static boolean solve(DrawnShape s)
 {
 	return solve(s,0);
  }

  public static boolean solve(DrawnShape s, double orientation)
  {
     TLine line = getLAC(s,"negSlope");
     if (line == null) return false;
     
     double angle = line.getAngleInDegrees();
     angle = angle - orientation;
     while (angle >= 180) angle = angle - 180;
     while (angle < 0) angle = angle + 180;
     
     // Example: angle -45 with orientation 0 folds to 135 and passes; angle 60 with orientation
     // -60 becomes 120 and passes.
     if (angle >= 105 && angle <= 165) return true;
     else return false;
  }

}
