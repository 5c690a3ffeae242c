/*
 * Treats two line-like shapes as parallel when their angle difference, folded into 0 to 180
 * degrees, is under 15 or over 165. Folding makes direction irrelevant, so a line and its reverse
 * count as parallel.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFParallel extends JFConstraint implements Userfunction
{
   public JFParallel()
   {
      setName("parallel");
      setDescription("The two lines are parallel.  They have the same slope.");
      String[] argTypes = {"LAC","LAC"};
      m_argTypes = argTypes;
   }

   public boolean solve()
   {
      return solve(getArg(0),getArg(1));
   }

   public static boolean solve(DrawnShape shape1, DrawnShape shape2)
   {
     TLine line1 = getLAC(shape1,"parallel");
     if (line1 == null) return false;
     
     TLine line2 = getLAC(shape2,"parallel");
     if (line2 == null) return false;
    
     double l1angle = line1.getAngleInDegrees();
     double l2angle = line2.getAngleInDegrees();
     double diff = l1angle - l2angle;
     
     while (diff >= 180) {diff = diff - 180;}
     while (diff < 0) {diff = diff + 180;}
     
     // Example: angles 2 and 175 give -173, folded to 7, which passes; angles 2 and 100 give -98,
     // folded to 82, which fails.
     if(diff < 15 || diff > 165)
     {
        return true;
     }
       
      return false; 
    }
}
