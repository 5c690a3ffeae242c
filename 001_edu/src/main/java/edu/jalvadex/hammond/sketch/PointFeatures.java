/*
 * Holds the measured and derived values of one sketch point as public mutable fields and prints
 * them to standard out. print chooses how much to show by orignum. Point 0 shows only its
 * position, point 1 adds the deltas, lengths and v, and every other point shows acc, curv and
 * curvall instead of v. The three flags add CURV, SPEED and COMBO tags to the end of the line.
 */
package edu.jalvadex.hammond.sketch;

import java.text.DecimalFormat;

public class PointFeatures
{
	/**
	 * -1 until set. Because print tests only 0 and 1, an unset point prints in the full third
	 * format.
	 */
	public int orignum = -1;
	public double x;
	public double y;

	public double time;
	public double dx;
	public double dy;
	public double dt;
	public double dir;
	public double l;
	public double tl;
	public double acc;
	public double v;
	public double curv;
	public double curvall;

	public boolean isspeed = false;
	public boolean iscurv = false;
	public boolean iscombo = false;


	public void print()
	{
		String cornerinfo = "";
		if (iscurv)
		{
			cornerinfo += " CURV ";
		}
		if (isspeed)
		{
			cornerinfo += " SPEED ";
		}
		if (iscombo)
		{
			cornerinfo += " COMBO ";
		}

		// With these patterns x=12.6 prints as "13", dir=3.14159 as "3.14" and acc=0.000123 as
		// "0.0001".
		DecimalFormat abbrev0 = new DecimalFormat("#0");
		DecimalFormat abbrev2 = new DecimalFormat("#0.00");
		DecimalFormat abbrev4 = new DecimalFormat("#0.0000");

		if (orignum == 0)
		{
			System.out.println(orignum + ": x=" + abbrev0.format(x) + ",y="
												+ abbrev0.format(y) + cornerinfo);
		}
		else if (orignum == 1)
		{
			System.out.println(orignum + ": x=" + abbrev0.format(x) + ",y="
												+ abbrev0.format(y) + ",dx="
												+ abbrev0.format(dx) + ",dy="
												+ abbrev0.format(dy) + ",dt="
												+ abbrev0.format(dt) + ",dir="
												+ abbrev2.format(dir) + ",l="
												+ abbrev2.format(l) + ",tl="
												+ abbrev2.format(tl) + ",v=" + v
												+ cornerinfo);
		}
		else
		{
			System.out.println(orignum + ": x=" + abbrev0.format(x) + ",y="
												+ abbrev0.format(y) + ",dx="
												+ abbrev0.format(dx) + ",dy="
												+ abbrev0.format(dy) + ",dt="
												+ abbrev0.format(dt) + ",dir="
												+ abbrev2.format(dir) + ",l="
												+ abbrev2.format(l) + ",tl="
												+ abbrev2.format(tl) + ",acc="
												+ abbrev4.format(acc) + ",curv="
												+ abbrev4.format(curv) + ",curvall="
												+ abbrev2.format(curvall)
												+ cornerinfo);
		}
	}

}
