/*
 * Resolves Arg1 to a TLine through getLAC and asks it whether Arg2 and Arg3 lie on opposite sides
 * of it. When getLAC yields null the constraint is false. The instance solve passes the three
 * bound arguments in order.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFOppositeSide extends JFConstraint implements Userfunction
{
  public JFOppositeSide()
  {
      setName("oppositeSide");
      setDescription("The center of the Arg1 and the center of the Arg2 are on the opposite side of Line l.  If you draw a line between the two center ponits, this new line will cross the Line l when the two lines are extended to infinity.");
      String[] argTypes = {"LAC","DrawnShape","DrawnShape"};
      m_argTypes = argTypes;
   }

    public boolean solve()
    {
        return solve(getArg(0),getArg(1),getArg(2));
    }

  public static boolean solve(DrawnShape shape1, DrawnShape shape2, DrawnShape shape3)
  {
    TLine line = getLAC(shape1,"oppositeSide");
    if (line == null) return false;
    
   	// Only the first shape is turned into a line; the other two pass straight through to TLine.
   	return line.oppositeSide(shape2, shape3);
  }

}
