package com.milador.patterncore.pad.util;

import java.util.StringTokenizer;

/**
 * Generates CompactPenPidget group matrix checkbox layouts.
 */
public class BuzzGenerator {

	public static final String NAMESPACE_CPP = "com.milador.pagetemplate.compactpenpidget";
	
	public static final String[] CPP_ARGS = {"left","top","id","name"};
	
	/**
	 * Group extent along one axis: boxes, gaps between boxes, and a margin on both sides. Example:
	 * size 14, 3 boxes, pad 14, margin 24 gives 42+28+48=118. Zero boxes gives just 2*space.
	 */
	public static int groupSize(int boxSize, int boxCount, int pad, int space)
	{
		return boxSize * boxCount + pad * Math.max(boxCount - 1, 0) + 2 * space;
	}

	/**
	 * Same as above plus extra room for staggered rows, e.g. 118+10=128.
	 */
	public static int groupSize(int boxSize, int boxCount, int pad, int space, int offset)
	{
		return boxSize * boxCount + pad * Math.max(boxCount - 1, 0) + 2 * space + offset;
	}

	/**
	 *
	 * @param args [size=<checkbox size>] [pad=<space between boxes>] [margin=<space around box groups>]
	 *             [left=<x>] [top=<y>] [id=<0x....>] [name=<name>]
	 *             [offsets=(o1,o2,o3,..)] [group0BoxCount [group1BoxCount [...]]]
	 *
	 * Defaults: size=14, pad=14, margin=24, left=0, top=0, id=0x0a00, name=BuzzPidget
	 */

	public static void main(String args[])
	{
		int size = 14, pad = 14, space = 24;
		int[] groupSizesCol;
		int[] offsets = new int[] {};
		int width = 0, height = 0;
		int left = 0, top = 0;
		String id = "0x0a00";
		String cppName = "BuzzPidget";
		int props = 0;

		// print usage message when no arguments are passed
		if (args.length == 0)
		{
			System.out.println("BuzzGenerator [size=<checkbox size>] [pad=<space between boxes>] [margin=<space around box groups>]\n" +
				"    left=<x> top=<y> id=<0x....> name=<Buzz> offsets=(o1,o2,o3,o4) [<boxesCol0> [<boxesCol1> [...]]]\n" +
				"Defaults: size=14, pad=14, margin=24, left=<margin>, top=<margin>, id=0x0a00");
			System.exit(-1);
		}

		// preamble
		System.out.print("\t\t<compactpenpidget xmlns=\"" + NAMESPACE_CPP + "\" ");

		// pick up arguments
		props = 0;
		// props counts recognised key=value arguments; the box counts are assumed to follow all of
		// them, since they are read from index props onward.
		for (int i = 0; i < args.length; i++)
		{
            if (args[i].startsWith("size="))
			{
				size = Integer.parseInt(args[i].substring(args[i].indexOf('=') + 1));
				props++;
			} else if (args[i].startsWith("pad="))
			{
				pad = Integer.parseInt(args[i].substring(args[i].indexOf('=') + 1));
				props++;
			} else if (args[i].startsWith("margin="))
			{
				space = Integer.parseInt(args[i].substring(args[i].indexOf('=') + 1));
				props++;
			} else
			{
				// Matching is by prefix without "=", and the attribute is echoed into the opening
				// tag as it is given.
				for (int j = 0; j < CPP_ARGS.length; j++)
				{
					if (args[i].startsWith(CPP_ARGS[j]))
					{
						System.out.print(args[i].substring(0, args[i].indexOf(61)) + "=\"" + args[i].substring(args[i].indexOf('=') + 1) + "\" ");
						props++;
						if (args[i].startsWith("left="))
						{
							left = Integer.parseInt(args[i].substring(args[i].indexOf('=') + 1));
						} else if (args[i].startsWith("top="))
						{
							top = Integer.parseInt(args[i].substring(args[i].indexOf('=') + 1));
						} else if (args[i].startsWith("id="))
						{
							id = args[i].substring(args[i].indexOf('=') + 1);
						} else if (args[i].startsWith("name="))
						{
							cppName = args[i].substring(args[i].indexOf('=') + 1);
						}
					}
				}
			}
            // Checked separately from the chain above, so it still counts once even though it fell
            // through the else branch.
            if (args[i].startsWith("offsets="))
			{
				String offsetArg = args[i].substring(args[i].indexOf('(') + 1, args[i].indexOf(')'));
				StringTokenizer offsetTokenizer = new StringTokenizer(offsetArg, ",");
				offsets = new int[offsetTokenizer.countTokens()];
				int j = 0;
                while (offsetTokenizer.hasMoreTokens())
				{
                    offsets[j] = Integer.parseInt(offsetTokenizer.nextToken());
					j++;
				}
				props++;
			}
        }

		// pick up box counts from command line
		groupSizesCol = new int[args.length - props];
		for (int i = 0; i < groupSizesCol.length; i++)
		{
			groupSizesCol[i] = Integer.parseInt(args[i+props]);
		}
		// For each column, the largest stagger any offset produces, used to widen the total width.
		int[] maxOffsets = new int[groupSizesCol.length];
		for (int ii = 0; ii < Math.min(offsets.length, groupSizesCol.length * groupSizesCol.length); ii++)
		{
			int maxOffsetIndex = ii % groupSizesCol.length;
			// The stagger is scaled by the row count of the group row this offset belongs to,
			// matching the row-major indexing used for the emitted groups.
			int maxOffsetIndex2 = ii / groupSizesCol.length;
			if ((offsets[ii] * (groupSizesCol[maxOffsetIndex2]-1)) > maxOffsets[maxOffsetIndex])
				maxOffsets[maxOffsetIndex] = (offsets[ii] * (groupSizesCol[maxOffsetIndex2]-1));
		}

		// calculate lengths, "diagonal"
		for (int i = 0; i < groupSizesCol.length; i++)
		{
			// Groups are laid out in a square grid, but width and height sum each group once along
			// the diagonal, with a margin between neighbours.
			if (i > 0)
			{
				width += space;
				height += space;
			}
			if (offsets.length == 0)
			{
				width += groupSize(size, groupSizesCol[i], pad, space);
			} else
			{
				width += groupSize(size, groupSizesCol[i], pad, space, maxOffsets[i]);
			}
			height += groupSize(size, groupSizesCol[i], pad, space);
		}

		// dump the calculations, advance to first pidgetgroup
		System.out.print("width=\"" + width + "\" ");
		System.out.println("height=\"" + height + "\" >");

		// loop through groups to generate layout
		int gTop = top;
		for (int gr = 0; gr < groupSizesCol.length; gr++)
		{
			// new group row
			int gLeft = left;
			// Row height depends only on the row group's box count.
			int grz = groupSize(size, groupSizesCol[gr], pad, space);
			// loop through groups in row=gr
			for (int gc = 0; gc < groupSizesCol.length; gc++)
			{
				// new group, calculate size
				int offsetIndex = (gr * groupSizesCol.length + gc);
				// Offsets are indexed row-major across the grid, so at least groups squared
				// offsets are needed when any are given.
				int gcz = groupSize(size, groupSizesCol[gc], pad, space, (offsets.length != 0) ? (offsets[offsetIndex] * (groupSizesCol[gr]-1)) : 0);
				String gName = cppName + "_gr" + gr + "gc" + gc;
				// print out group header
				System.out.println(
					"\t\t\t<pidgetgroup name=\"" + gName + "\" " +
					"left=\"" + gLeft + "\" top=\"" + gTop + "\" " +
					"width=\"" + gcz + "\" height=\"" + grz + "\">");
				// new box, top left
				int bTop = gTop + space;
				// loop through boxes in group(gr, gc)
				for (int br = 0; br < groupSizesCol[gr]; br++)
				{
					// Each box row shifts right by its offset times the row index, giving a
					// slanted layout.
					int bLeft = gLeft + space + ((offsets.length == 0) ? 0 : (offsets[offsetIndex] * br));
					for (int bc = 0; bc < groupSizesCol[gc]; bc++)
					{
						// print out box
						String bName = gName + "br" + br + "bc" + bc;
						System.out.println(
							"\t\t\t\t<pidget id=\"" + id + "\" " +
							"name=\"" + bName + "\" " +
							"left=\"" + bLeft + "\" top=\"" + bTop + "\" " +
							"width=\"" + size + "\" height=\"" + size + "\" />");
						// adjust left coord, move to next checkbox in row=br
						bLeft = bLeft + size + pad;
					}
					// adjust top coord, move to next row of checkboxes
					bTop = bTop + size + pad;
				}
				System.out.println("\t\t\t</pidgetgroup>");
				gLeft = gLeft + gcz + space;
			}
			// The next row starts after this row's height plus one margin, matching the spacing in
			// the total height.
			gTop = gTop + grz + space;
		}

		// epilogue
		System.out.println("\t\t</compactpenpidget>");
	}
}
