/*
 * Decides whether two lines can be merged into one. They must be within 10 degrees of parallel and
 * must cross or meet end to start. Their outermost endpoints must be l1's p1 and l2's p2. Unlike
 * the other constraints here, it overrides call to bind two RLine shapes from Jess slots 1 and 2
 * before solving.
 */
package edu.mit.sketch.language.constraints;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Context;
import jess.JessException;
import jess.Value;
import jess.ValueVector;

public class JFMergable extends JFFunction
{
   
   public JFMergable()
   {
      setName("mergable");
   }
   
   public Value call(ValueVector vv, Context context) throws JessException {
     checkArguments(vv,3);
     // Arguments are added in order, so slot 1 becomes getArg(0), l1, and slot 2 becomes l2.
     addArg(getShape(vv,context,1,"RLine"));
     addArg(getShape(vv,context,2,"RLine"));
     return toValue(solve());
   }
   
   public boolean solve()
   {
      TLine l1 = (TLine) getArg(0);
      TLine l2 = (TLine) getArg(1);
       
      double l1angle = l1.getAngleInDegrees();
      double l2angle = l2.getAngleInDegrees();
      double diff = l1angle - l2angle;
      
      //diff ends up between 0 and 180
      while (diff < 0) {diff = diff + 180;}
      // Example: angles 5 and 178 give -173, raised to 7, which passes the diff < 10 test.
      while (diff >= 180) {diff = diff - 180;}
         
      TPoint rp11 = (TPoint) l1.get("p1");
      TPoint rp12 = (TPoint) l1.get("p2");
      TPoint rp21 = (TPoint) l2.get("p1");
      TPoint rp22 = (TPoint) l2.get("p2");
      
      double longdistance = rp11.distance(rp22);
      
      // No other endpoint pair may be farther apart than l1's p1 and l2's p2, so the points run
      // roughly p11, p12, p21, p22 along the merged line.
      if(rp12.distance(rp22) > longdistance ) return false;
      if(rp12.distance(rp21) > longdistance ) return false;
      if(rp11.distance(rp21) > longdistance ) return false;
      
      // rp12.near(rp21) covers the end-to-start meeting when the lines do not intersect.
      if ((l1.intersects(l2) || rp12.near(rp21)) && (diff < 10 || diff > 170)) return true;
      else
         return false;
   }
}
