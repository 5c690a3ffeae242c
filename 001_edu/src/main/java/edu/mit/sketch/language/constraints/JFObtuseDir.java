/*
 * Checks whether two directed lines form an obtuse angle by taking line2's angle minus line1's
 * modulo 360 and accepting values strictly between 100 and 170. Direction matters: reversing one
 * line shifts the value by 180, which moves any passing value out of range. JFObtuseMeet reuses
 * this check on temporary lines.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFObtuseDir extends JFConstraint implements Userfunction
{
    public JFObtuseDir()
    {
        setName("obtuseDir");
        setDescription("The lines are directional lines, with the direction taken from Point p1 to Point p2.  The angle between the two lines is obtuse when measuring in the clockwise direction.");
        String[] argTypes = {"LAC","LAC"};
        m_argTypes = argTypes;
    }

    public boolean solve(){
        return solve(getArg(0),getArg(1));
    }

    public static boolean solve(DrawnShape shape1, DrawnShape shape2){
        
        TLine line1 = getLAC(shape1,"obtuseDir");
        if (line1 == null) return false;
        
        TLine line2 = getLAC(shape2,"obtuseDir");
        if (line2 == null) return false;
        
        
        double l1angle = line1.getProp("angle");
        double l2angle = line2.getProp("angle");
        double diff = (l2angle - l1angle) % 360;
      
        // Example: angles 0 and -120 give -120, lifted to 240, which fails; angles 0 and 120 give
        // 120, which passes.
        if (diff < 0) diff += 360;
       
 
        if (diff > 100 && diff < 170)
        {
            return true;
        }
        else return false;
    }


}
