/*
 * Resolves Arg1 to a TLine with getLAC and returns TLine.sameSide applied to Arg2. A null line
 * from getLAC makes the constraint false.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFOnOneSide extends JFConstraint implements Userfunction
{

   public JFOnOneSide()
   {
      setName("onOneSide");
      setDescription("The center of the Arg1 and the center of the Arg2 are on the same side of the line.  If you draw a line between the two center points, this new line does not cross the Line l when the two lines are extended to infinity.");
      String[] argTypes = {"LAC","DrawnShape"};
      m_argTypes = argTypes;
   }

   public boolean solve(){
      return solve(getArg(0),getArg(1));
   }

  public static boolean solve(DrawnShape s1, DrawnShape s2)
  {
     TLine l = getLAC(s1,"sameSide");
     if (l == null) return false;
            
    // The side test itself is left to TLine; this method only adds the null guard in front of it.
    return l.sameSide(s2);
  }

}
