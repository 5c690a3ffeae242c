package edu.mit.sketch.language.constraints;

import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import jess.Userfunction;

public class JFAcuteMeet extends JFConstraint implements Userfunction
{
	/**
	 * The lines meet at one of their endpoints.  The lines are directional lines
	 * pointing away from their meeting point.  These lines form an acute
	 * angle when measuring in a counterclockwise direction.  The specification
	 * of p1 and p2 have nothing to do with the direction of the lines when measuring the
	 * angle.
	 */
	public JFAcuteMeet ()
	{
		setName("acuteMeet");
		setDescription(" The lines meet at one of their endpoints.  The lines are directional lines " +
					   "pointing away from their meeting point.  These lines form an acute " +
					   "angle when measuring in a counterclockwise direction.  The specification " +
					   "of p1 and p2 have nothing to do with the direction of the lines when measuring the " +
					   "angle.");
		String[] argTypes = {"LAC","LAC"};
		m_argTypes=argTypes;
	}

	
	public boolean solve()
	{
		return solve(getArg(0),getArg(1));
	}

	/**
	 * Calculates acute meet
	 */
	public static boolean solve(DrawnShape shape1, DrawnShape shape2)
	{
		TLine line1=JFConstraint.getLAC(shape1,"acuteMeet");
		if(line1==null) return false;
		TLine line2=JFConstraint.getLAC(shape2,"acuteMeet");
		if (line2==null) return false;

		TPoint p11=(TPoint)line1.get("p1");
		TPoint p12=(TPoint)line1.get("p2");
		TPoint p21=(TPoint)line2.get("p1");
		TPoint p22=(TPoint)line2.get("p2");
		double dist11=p11.distance(p21);
		double dist12=p11.distance(p22);
		double dist21=p12.distance(p21);
		double dist22=p12.distance(p22);
		// Only the strictly closest endpoint pair is used. Ties between pairs, such as equal
		// distances, match no branch and the result is false.
		if ((dist11<dist12)&&(dist11<dist21)&&(dist11<dist22))
			if (JFCoincident.solve(p11,p21))
			{

				// Each temporary line is built to start at the meeting point, so both directions
				// point away from it before JFAcuteDir measures the angle.
				TLine l1=TLine.tempLine(p11, p12);
				TLine l2=TLine.tempLine(p21, p22);
				if(JFAcuteDir.solve(l1,l2)) return true;
			}
		if ((dist12<dist11)&&(dist12<dist21)&&(dist12<dist22))
			if (JFCoincident.solve(p11,p22))
			{
				TLine l1=TLine.tempLine(p11, p12);
				TLine l2=TLine.tempLine(p22, p21);
				if(JFAcuteDir.solve(l1,l2)) return true;
			}
		if ((dist21<dist11)&&(dist21<dist12)&&(dist21<dist22))
			if (JFCoincident.solve(p12,p21))
			{
				// Here line1's p2 is the meeting point, so its temporary line is reversed to run
				// from p12 to p11.
				TLine l1=TLine.tempLine(p12, p11);
				TLine l2=TLine.tempLine(p21, p22);
				if(JFAcuteDir.solve(l1,l2)) return true;
			}
		if ((dist22<dist11)&&(dist22<dist12)&&(dist22<dist21))
			if (JFCoincident.solve(p12,p22))
			{
				TLine l1=TLine.tempLine(p12, p11);
				TLine l2=TLine.tempLine(p22, p21);
				if(JFAcuteDir.solve(l1,l2)) return true;
			}

		return false;
	}
}
