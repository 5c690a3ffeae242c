/*
 * Decides whether two lines meet at an endpoint and open at an obtuse angle. It finds the closest
 * of the four endpoint pairs and requires that pair to satisfy JFCoincident. It then builds
 * temporary lines that start at the meeting point and run to each line's far end, and hands them
 * to JFObtuseDir. Every failed case falls through to false.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Userfunction;

public class JFObtuseMeet extends JFConstraint implements Userfunction
{
   public JFObtuseMeet()
   {
      setName("obtuseMeet");
      setDescription("The lines meet at one of their endpoints.  The lines are directional lines pointing away from their meeting point.  These lines form an obtuse angle when measuring in a counterclockwise direction.  The specification of p1 and p2 have nothing to do with the direction of the lines when measuring the angle.");
      String[] argTypes = {"LAC","LAC"};
      m_argTypes = argTypes;
   }

   public boolean solve()
   {
      return solve(getArg(0),getArg(1));
   }

  public static boolean solve(DrawnShape shape1, DrawnShape shape2){
     
     TLine line1 = getLAC(shape1,"obtuseMeet");
     if (line1 == null) return false;

     TLine line2 = getLAC(shape2,"obtuseMeet");
     if (line2 == null) return false;
     
     TPoint p11 = (TPoint)line1.get("p1");
     TPoint p12 = (TPoint)line1.get("p2");
     TPoint p21 = (TPoint)line2.get("p1");
     TPoint p22 = (TPoint)line2.get("p2");
     
     // In each name the first digit picks line1's endpoint and the second picks line2's: dist21 is
     // line1's p2 to line2's p1.
     double dist11 = p11.distance(p21);
     double dist12 = p11.distance(p22);
     double dist21 = p12.distance(p21);
     double dist22 = p12.distance(p22);
         
     //now compare four endpoints and look for min
     if (dist11 < dist12 && dist11 < dist21 && dist11 < dist22)
     {
         if (JFCoincident.solve(p11,p21))
         {
             // Both temporary lines start at the shared endpoint, so their angles point away from
             // it, which is what the directed check measures.
             TLine l1 = TLine.tempLine(p11,p12);
             TLine l2 = TLine.tempLine(p21,p22);
             if (JFObtuseDir.solve(l1, l2))
                 return true;
         }
     }
     
     else if (dist12 < dist11 && dist12 < dist21 && dist12 < dist22)
     {
         if (JFCoincident.solve(p11,p22))
         {
             TLine l1 = TLine.tempLine(p11,p12);
             TLine l2 = TLine.tempLine(p22,p21);
             if (JFObtuseDir.solve(l1, l2)) 
                 return true;
         }
     }
     
     else if (dist21 < dist11 && dist21 < dist12 && dist21 < dist22)
     {
         if (JFCoincident.solve(p12,p21))
         {
             // Example: line1 from (0,0) to (10,0) and line2 starting at (10,0) make dist21 zero,
             // so l1 runs from (10,0) back to (0,0) and l2 runs from (10,0) to line2's p2.
             TLine l1 = TLine.tempLine(p12,p11);
             TLine l2 = TLine.tempLine(p21,p22);
             if (JFObtuseDir.solve(l1, l2)) 
                 return true;
         }
     }
     
     else  if (dist22 < dist11 && dist22 < dist12 && dist22 < dist21)
     {
         if (JFCoincident.solve(p12,p22))
         {
             TLine l1 = TLine.tempLine(p12,p11);
             TLine l2 = TLine.tempLine(p22,p21);
             if(JFObtuseDir.solve(l1, l2))
                 return true;
         }
     } 
         return false;
  }  
}
