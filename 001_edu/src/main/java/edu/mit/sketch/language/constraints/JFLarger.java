/*
 * Decides whether one shape is bigger than another by reducing each to one size: the largest of
 * its width, its height and, for a TLine only, its length. The first size must beat the second by
 * more than 10. The instance solve delegates to the static form on the two bound arguments.
 */
package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import jess.Userfunction;

public class JFLarger extends JFConstraint implements Userfunction
{
    public JFLarger()
    {
        setName("larger");
        setDescription("The area of the bounding box of Arg1 is larger than the area of the bounding box of Arg2. When comparing two lines, the actual length of the line is used.");
        String[] argTypes = {"NPoint","NPoint"};
        m_argTypes = argTypes;
    }

    public boolean solve(){
      return solve(getArg(0),getArg(1));
    }

  public static boolean solve(DrawnShape s1, DrawnShape s2)
  {
	  double size1 = 0;
	  double size2 = 0;
		  
      // Non-line shapes keep 0 here, so only width and height decide their size.
      if (TLine.class.isInstance(s1)) // if Line
      	size1 = s1.getProp("length");
      if (TLine.class.isInstance(s2)) // if Line
      	size2 = s2.getProp("length");
      
      if (s1.getProp("width") > size1) size1 = s1.getProp("width"); 
      if (s1.getProp("height") > size1) size1 = s1.getProp("height");  
            
      if (s2.getProp("width") > size2) size2 = s2.getProp("width"); 
      if (s2.getProp("height") > size2) size2 = s2.getProp("height"); 
      
      // Example: s1 is 40 by 30, giving 40; s2 is a line of length 25 in a 20 by 15 box, giving
      // 25; 40 > 35, so true.
      if (size1 > size2 + 10) return true;
      else
    	  return false;
  }

  
}
