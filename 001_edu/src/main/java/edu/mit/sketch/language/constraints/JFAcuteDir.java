package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

public class JFAcuteDir extends JFConstraint
{
	/**
	 * The lines are directional as defined by the ordering of p1 and p2.
	 * The angle between the two lines is acute when measuring in a clockwise
	 * direction.
	 */
		public JFAcuteDir()
	{
		setName("acuteDir");
		setDescription("The lines are directional lines, with the direction taken from Point p1 " +
					   "to Point p2.  The angle between the two lines is acute when measuring in " +
					   "the clockwise direction.");
		String[] argTypes = {"LAC","LAC"};
		m_argTypes=argTypes;
	}

	
	public boolean solve()
	{
		DrawnShape shape1 = getArg(0);
		DrawnShape shape2 = getArg(1);
		return solve(shape1,shape2);
	}
		public static boolean solve(DrawnShape shape1, DrawnShape shape2)
	{
		TLine line1=JFConstraint.getLAC(shape1,"acuteDir");
		if(line1==null) return false;
		TLine line2=JFConstraint.getLAC(shape2,"acuteDir");
		if (line2==null) return false;
		double l1angle=line1.getProp("angle");
		double l2angle=line2.getProp("angle");
		// Direction is taken into account, so the difference is wrapped into 0..360, not 0..180. A
		// difference of 190 is therefore not acute.
		double diff = (l2angle-l1angle)%360;
		if (diff<0) diff=diff+360;
		if ((diff<80) && (diff>10))
			return true;
		return false;
	}
}
