/*
 * Treats two line-like shapes as perpendicular when their angle difference, folded into 0 to 180
 * degrees, lies strictly between 75 and 105. If getLAC cannot resolve either shape to a line, the
 * result is false.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFPerpendicular extends JFConstraint implements Userfunction
{
   public JFPerpendicular()
   {
      setName("perpendicular");
      setDescription("The two lines are perpendicular.");
      String[] argTypes = {"LAC","LAC"};
      m_argTypes = argTypes;
   }

   public boolean solve()
   {
      return solve(getArg(0),getArg(1));
   }

  public static boolean solve(DrawnShape shape1, DrawnShape shape2)
  {

     TLine line1 = getLAC(shape1,"perpendicular");
     if (line1 == null) return false;
     
     TLine line2 = getLAC(shape2,"perpendicular");
     if (line2 == null) return false;
     
     double l1angle = line1.getAngleInDegrees();
     double l2angle = line2.getAngleInDegrees();
     double diff = l1angle - l2angle;
     
     while (diff >= 180) {diff = diff - 180;}
     while (diff < 0) {diff = diff + 180;}
     
      // Example: angles 10 and 95 give -85, folded to 95, which passes; angles 10 and 190 give
      // -180, folded to 0, which fails.
      if (diff> 75 && diff < 105)
      {
         return true;
      }
      else{
         return false;
      }
  }
}
