/*
 * Checks whether two undirected lines meet at an obtuse angle. It takes line2's angle minus
 * line1's, reduced modulo 180, and accepts results strictly between 100 and 170. Reversing a line
 * shifts its angle by 180, which the modulo removes.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFObtuse extends JFConstraint implements Userfunction
{
  public JFObtuse()
  {
      setName("obtuse");
      setDescription("The lines are not directional lines.   The angle between the two lines is obtuse when measuring in the clockwise direction.");
      String[] argTypes = {"LAC","LAC"};
      m_argTypes = argTypes;
  }

  public boolean solve()
  {
    return solve(getArg(0),getArg(1));
  }

  public static boolean solve (DrawnShape s1, DrawnShape s2)
  {

    TLine line1 = getLAC(s1,"obtuse");
    if (line1 == null) return false;
    
    TLine line2 = getLAC(s2,"obtuse");
    if (line2 == null) return false;
    
    
    double l1angle = line1.getProp("angle");
    double l2angle = line2.getProp("angle");
    
    //modulo isn't necessarily within range to start
    double diff = (l2angle - l1angle) % 180;
    
    //but our truth depends on it 
    if(diff < 0) {diff += 180;} 
      
    if (diff > 100 && diff < 170)
    {
      return true;
    }

    return false;
  }

}
