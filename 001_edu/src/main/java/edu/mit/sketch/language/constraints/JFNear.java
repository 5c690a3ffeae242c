/*
 * Reports whether two shapes are near by comparing the distance between their centers with a fixed
 * limit of 20; the instance solve applies this to the two bound arguments.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;

import jess.Userfunction;

public class JFNear extends JFConstraint implements Userfunction
{
   
   public JFNear()
   {
      setName("near");
      setDescription("Arg1 is close to Arg2. Near is usually on the order of 10-20 pixels although the exact parameter is set by the recognition system.");
      String[] argTypes = {"Point","Point"};
      m_argTypes = argTypes;
   }
   
   public boolean solve(){
      return solve(getArg(0),getArg(1));
   }
   
   public static boolean solve(DrawnShape s1, DrawnShape s2)
   {
      int length = 20;
      // The test is strict: a distance of 19.9 counts as near, exactly 20 does not.
      if(s1.getCenter().distance(s2.getCenter()) < (length))
      {
         return true;
      }
      else return false;
   }

}
