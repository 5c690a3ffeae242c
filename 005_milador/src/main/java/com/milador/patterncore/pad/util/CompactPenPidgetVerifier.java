/*
 * Finds which pixels of a pen-pattern layout fall on active cells, records each cell's bounding
 * rectangle, and writes those cells as nested XML groups plus SVG outlines. Either constructor
 * scans points through apaCheckBuzz, which decodes the layout from the pidget id and, on a hit,
 * registers the point in activeAreas and listOfActiveAreas. The constructor throws if an inactive
 * point lies inside a rectangle already recorded. createCompactPenPidgetXML and markActiveAreas
 * only read the rectangles the constructor filled, so they must run after it. For the keyboard
 * type, kthGetKeyboardKey names each cell and cells without a key are dropped.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.Pidget;
import com.milador.patterncore.pad.PadCompactPenPidget;
import com.milador.patterncore.pad.PadException;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CompactPenPidgetVerifier {

	/**
	 * Added around each cell when building group bounds; apaCheckBuzz also uses it as the offset
	 * of the first cell from the origin.
	 */
	private static final int PIDGET_GROUP_MARGIN = 24;
	private static final short COMPACT_KEYBOARD_PIDGET_TYPE = 14;
	/**
	 * Matches the 18 entries in each row of the cellCounts table in apaCheckBuzz.
	 */
	private static final int MAX_GROUPS = 18;
	/**
	 * Equals the largest cell count in cellCounts, 25.
	 */
	private static final int MAX_PIDGETS = 25;

	/**
	 * Punctuation keys that get a word in the pidget name instead of the character itself; for
	 * example "+" with prefix SK_ becomes SK_plus.
	 */
	private static final HashMap keyNameMap = new HashMap<String, String>();
	static {
		CompactPenPidgetVerifier.keyNameMap.put("+", "plus");
		CompactPenPidgetVerifier.keyNameMap.put("@", "at");
		CompactPenPidgetVerifier.keyNameMap.put(";", "semicolon");
		CompactPenPidgetVerifier.keyNameMap.put(".", "fullstop");
		CompactPenPidgetVerifier.keyNameMap.put("-", "hyphen");
		CompactPenPidgetVerifier.keyNameMap.put("_", "underline");
	}

	private PadCompactPenPidget cppToVerify;
	private short pidgetId;

	/**
	 * Indexed [groupRow][groupColumn][pidgetRow][pidgetColumn]; an entry stays null until a point
	 * of that cell is registered.
	 */
	private Rectangle[][][][] activeAreas = new Rectangle[MAX_GROUPS][MAX_GROUPS][MAX_PIDGETS][MAX_PIDGETS];
	/**
	 * Holds the same Rectangle objects as activeAreas, in registration order, so widening one with
	 * add updates both; findArea and markActiveAreas walk this list.
	 */
	private ArrayList listOfActiveAreas = new ArrayList<Rectangle>();
	/**
	 * MAX_VALUE leaves the group range unlimited for the first constructor; the second constructor
	 * narrows it, so registerPointInActiveArea drops cells outside the requested rows and columns.
	 */
	private int groupRows = Integer.MAX_VALUE;
	private int groupCols = Integer.MAX_VALUE;

	/**
	 * Scans every point of the pidget's width by height, column by column, against its own id.
	 * Active points widen their cell rectangles; an inactive point already inside a recorded
	 * rectangle raises PadException.
	 */
	public CompactPenPidgetVerifier(PadCompactPenPidget cppToVerify) throws PadException {
		this.cppToVerify = cppToVerify;
		this.pidgetId = (short) cppToVerify.getId();

		for (int x = 0; x < cppToVerify.getWidth(); x++) {
			for (int y = 0; y < cppToVerify.getHeight(); y++) {
				if (!apaCheckBuzz(pidgetId, x, y) && findArea(x, y) != null)
					throw new PadException("Point " + x + ", " + y
							+ " reported as being outside of its area "
							+ "(i.e. area is not rectangular).");
			}
		}
	}

	/**
	 * Scans from the origin with no pidget object and keeps only groups below the given row and
	 * column counts. The window starts at 144 by 144 and is pushed out whenever an active point is
	 * found, so it ends 144 columns after the last active column. For example, a hit at (100, 130)
	 * raises maxX to 244 and maxY to 274.
	 */
	public CompactPenPidgetVerifier(short pidgetId, int pidgetGroupRows,
			int pidgetGroupColumns) throws PadException {

		cppToVerify = null;
		this.pidgetId = pidgetId;
		groupRows = pidgetGroupRows;
		groupCols = pidgetGroupColumns;

		// The scanned region keeps growing as long as active points are found.
		int MAX_DIST = 6 * 24;
		int maxX = MAX_DIST;
		int maxY = MAX_DIST;
		for (int x = 0; x < maxX; x++) { // For each column
			for (int y = 0; y < maxY; y++) { // For each row
				if (apaCheckBuzz(pidgetId, x, y)) {
					maxX = x + MAX_DIST;
					// The inner loop rereads maxY on each pass, so the current column is extended
					// too; x only grows, so maxX never shrinks.
					maxY = Math.max(maxY, y + MAX_DIST);
				} else {
					// Columns are scanned in order, so a rectangle covers only the points seen so
					// far; an inactive point inside it means the cell's shape is not a rectangle.
					if (findArea(x, y) != null)
						throw new PadException("Point " + x + ", " + y
								+ " reported as being outside of its area "
								+ "(i.e. area is not rectangular).");
				}
			}
		}
	}

	/**
	 * Adds a green outline for every registered cell. With a pidget object, rectangles are shifted
	 * from pidget-relative to page coordinates by its left and top.
	 */
	public void markActiveAreas(SVGViewableList svgList) {
		for (int i = 0; i < listOfActiveAreas.size(); i++) {
			Rectangle rect = (Rectangle) listOfActiveAreas.get(i);
			if (cppToVerify != null) {
				svgList.add(new SVGArea(new Rectangle(cppToVerify.getLeft()
						+ rect.x, cppToVerify.getTop() + rect.y, rect.width,
						rect.height), Color.green, null));
			} else {
				svgList.add(new SVGArea(new Rectangle(rect.x, rect.y,
						rect.width, rect.height), Color.green, null));
			}
		}
	}

	/**
	 * Writes one compactpenpidget element holding a pidgetgroup for each non-empty group and a
	 * pidget for each cell, all shifted by left and top. Also adds blue outlines for cells and
	 * groups and a magenta one for the whole.
	 */
	public void createCompactPenPidgetXML(int left, int top,
			String keyPidgetPrefix, PrintStream outStream,
			SVGViewableList svgList) {

		String INDENT_CHAR = "\t";
		String START_INDENT = INDENT_CHAR;

		// Pads three-digit hex ids to four digits: 0x0e20 (3616) gives "0x0e20".
		String pidgetIdString = (pidgetId < 4096 ? "0x0" : "0x")
				+ Integer.toHexString(pidgetId);
		Rectangle compactPenPidgetArea = null;
		// Group elements are buffered because the enclosing element's bounds are the union of all
		// groups, which is known only after the loop.
		StringBuffer xmlBuffer = new StringBuffer();

		for (int gr = 0; gr < MAX_GROUPS; gr++) {
			for (int gc = 0; gc < MAX_GROUPS; gc++) {
				Rectangle pidgetGroupArea = null;
				StringBuffer pidgetXmlBuffer = new StringBuffer();

				for (int pr = 0; pr < MAX_PIDGETS; pr++) {
					for (int pc = 0; pc < MAX_PIDGETS; pc++) {
						Rectangle pidget = activeAreas[gr][gc][pr][pc];

						if (pidget != null) {
							String pidgetName = "Buzz_gr" + gr + "gc" + gc
									+ "pr" + pr + "pc" + pc;
							String keyboardMapping = null;

							if (Pidget.getType(pidgetId) == COMPACT_KEYBOARD_PIDGET_TYPE) {
								keyboardMapping = kthGetKeyboardKey(gr, gc, pr,
										pc);

								if (keyboardMapping == null) {
									// Positions without a key get no pidget.
									continue;
								}

								// Special names are used as they are. Other single characters are
								// upper-cased and longer names such as backspace are kept, so with
								// prefix SK_ "q" gives SK_Q and "+" gives SK_plus.
								String specialName = (String) CompactPenPidgetVerifier.keyNameMap
										.get(keyboardMapping);
								if (specialName == null) {
									if (keyboardMapping.length() == 1) {
										keyboardMapping = keyboardMapping
												.toUpperCase();
									}
									pidgetName = keyPidgetPrefix
											+ keyboardMapping;
								} else {
									pidgetName = keyPidgetPrefix + specialName;
								}
							}

							// Cloned so the stored rectangle stays unchanged. A recorded rectangle
							// spans the first to the last active pixel, for example x 25 and width
							// 12 for a 14-pixel cell whose edges at 24 and 38 are inactive, so
							// growing by one restores x 24 and width 14.
							pidget = (Rectangle) pidget.clone();
							pidget.grow(1, 1);
							pidget.translate(left, top);

							svgList.add(new SVGArea((Rectangle) pidget.clone(),
									Color.blue, keyboardMapping));

							pidgetXmlBuffer
									.append(START_INDENT
											+ INDENT_CHAR
											+ INDENT_CHAR
											+ "<pidget id=\""
											+ pidgetIdString
											+ "\" "
											+ "name=\""
											+ pidgetName
											+ "\" "
											+ "left=\""
											+ pidget.x
											+ "\" top=\""
											+ pidget.y
											+ "\" "
											+ "width=\""
											+ pidget.width
											+ "\" height=\""
											+ pidget.height + "\" />\n");

							// The margin is added only for the group bounds, after the pidget line
							// has used the unpadded rectangle.
							pidget.grow(PIDGET_GROUP_MARGIN,
									PIDGET_GROUP_MARGIN);
							if (pidgetGroupArea == null) {
								pidgetGroupArea = (Rectangle) pidget.clone();
							} else {
								pidgetGroupArea.add(pidget);
							}
						}
					}
				}

				// A group with no emitted cell writes nothing; this includes keyboard groups where
				// no position has a key.
				if (pidgetGroupArea != null) {
					if (compactPenPidgetArea == null) {
						compactPenPidgetArea = (Rectangle) pidgetGroupArea
								.clone();
					} else {
						compactPenPidgetArea.add(pidgetGroupArea);
					}

					xmlBuffer
							.append(START_INDENT + INDENT_CHAR
									+ "<pidgetgroup name=\"" + "Buzz_gr" + gr
									+ "gc" + gc + "\" " + "left=\""
									+ pidgetGroupArea.x + "\" top=\""
									+ pidgetGroupArea.y + "\" " + "width=\""
									+ pidgetGroupArea.width
									+ "\" height=\""
									+ pidgetGroupArea.height + "\">\n");
					xmlBuffer.append(pidgetXmlBuffer);
					xmlBuffer.append(START_INDENT + INDENT_CHAR
							+ "</pidgetgroup>\n\n");

					svgList.add(new SVGArea(pidgetGroupArea, Color.blue, null));
				}
			}
		}
		// If no cell was emitted, compactPenPidgetArea is still null here and is dereferenced
		// below, so at least one emitted cell is required.
		outStream.print(START_INDENT
				+ "<compactpenpidget xmlns=\"com.milador.pagetemplate.compactpenpidget\" ");
		outStream.println("id=\"" + pidgetIdString + "\" " + "name=\""
				+ "Buzz" + "\" " + "left=\"" + compactPenPidgetArea.x
				+ "\" top=\"" + compactPenPidgetArea.y + "\" " + "width=\""
				+ compactPenPidgetArea.width + "\" height=\""
				+ compactPenPidgetArea.height + "\">\n");
		outStream.print(xmlBuffer);
		outStream.println(START_INDENT + "</compactpenpidget>");

		svgList.add(new SVGArea(compactPenPidgetArea, Color.magenta, null));
	}

	/**
	 * Starts a zero-size rectangle at the first point of a cell and widens it with later points,
	 * so its right and bottom edges lie on the farthest points.
	 */
	private void registerPointInActiveArea(int gr, int gc, int pr, int pc,
			int x, int y) {
		if (gr >= groupRows || gc >= groupCols) {
			return;
		}
		Rectangle area = activeAreas[gr][gc][pr][pc];
		if (area == null) {
			area = activeAreas[gr][gc][pr][pc] = new Rectangle(x, y, 0, 0);
			listOfActiveAreas.add(area);
		} else {
			area.add(x, y);
		}
	}

	/**
	 * Returns the first recorded rectangle containing the point. Right and bottom edges count as
	 * inside, matching how add builds the rectangles.
	 */
	private Rectangle findArea(int x, int y) {
		for (int i = 0; i < listOfActiveAreas.size(); i++) {
			Rectangle r = (Rectangle) listOfActiveAreas.get(i);
			if (x >= r.x && x <= r.x + r.width && y >= r.y
					&& y <= r.y + r.height) {
				return (Rectangle) listOfActiveAreas.get(i);
			}
		}
		return null;
	}

	/**
	 * Builds a one-row, two-column layout for id 0x0e20 and writes its XML at (32, 1256) with key
	 * prefix SK_. Then renders every outline to an SVG of 0x2000 by 0x2000.
	 */
	public static void main(String args[]) throws Exception {
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		CompactPenPidgetVerifier cppv = new CompactPenPidgetVerifier(
				(short) 0x0e20, 1, 2);

		SVGViewableList svgViewableList = new SVGViewableList();

		// The output directory is the first argument (the temporary directory by default).
		File outDir = new File(args.length > 0 ? args[0] : System.getProperty("java.io.tmpdir"));
		PrintStream outStream = new PrintStream(new FileOutputStream(
				new File(outDir, "GeneratedXML.xml")));

		cppv.createCompactPenPidgetXML(32, 1256, "SK_", outStream,
				svgViewableList);
		outStream.close();

		PageTemplateViewer.output(svgViewableList,
				new File(outDir, "GenerateTest.svg"), 0x2000, 0x2000);
	}

	/**
	 * Outline of one rectangle as a closed SVG path drawn at 0.3 stroke opacity, with an optional
	 * text label.
	 */
	private class SVGArea extends SVGViewable {

		private Rectangle rect;
		private String text;

		public SVGArea(Rectangle rect, Color color, String text) {
			this.rect = rect;
			setLineColor(color);
			this.text = text;
		}

		public String toSVG(SVGRenderingDirective renderingDirective) {
			StringBuffer retBuffer = new StringBuffer();

			retBuffer.append("<path " + "id='");
			retBuffer.append(getId());
			retBuffer
					.append("' style='stroke-opacity: 0.3; stroke:#"
							+ getLineColorAsRGB() + "; stroke-width:"
							+ getLineWidth() + "'");
			retBuffer.append(" d='" + "M " + rect.x + " " + rect.y
					+ " L " + (rect.x + rect.width) + " " + rect.y + " L "
					+ (rect.x + rect.width) + " " + (rect.y + rect.height)
					+ " L " + rect.x + " " + (rect.y + rect.height) + " "
					+ "Z " + "");
			retBuffer.append(" '/> \r\n ");

			if (text != null)
				retBuffer.append(new SVGText(text, rect.x + 1, rect.y
						+ rect.width / 2).toSVG());
			return retBuffer.toString();
		}
	}

	/**
	 * The bits above the low byte give the pattern type: 0x0e20 gives 0x0e.
	 */
	private int P_GET_TYPE(int pidgetId) {
		return pidgetId >> 8;
	}

	/**
	 * The low byte holds the layout options: 0x0e20 gives 0x20.
	 */
	private int P_GET_ID(int pidgetId) {
		return pidgetId & 0xFF;
	}

	/**
	 * Replaces the whole buffer content, so kthGetKeyboardKey ends with at most one key.
	 */
	private void strcpy(StringBuffer copyTo, String copyFrom) {
		copyTo.setLength(0);
		copyTo.append(copyFrom);
	}

	/**
	 * Returns true when the point falls strictly inside a cell of the layout encoded by pidgetId,
	 * and as a side effect registers the point in that cell's rectangle.
	 */
	private boolean apaCheckBuzz(int pidgetId, int pointX, int pointY) {

		int groupColumn = -1;
		int groupRow = -1;
		int pidgetColumn = -1;
		int pidgetRow = -1;
		int pat;

		// cellCounts[a][b] is the number of cells in the b'th group of
		// pattern type a
		int[][] cellCounts = { { 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0 }, { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 4, 5, 7, 10, 12, 13, 15, 25 },
				{ 1, 1, 1, 1, 1, 2, 2, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 4, 11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };

		// colOffsets[a][b] shifts each row of the b'th group of pattern type a
		int[][] colOffsets = { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				{ 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };

		// Cell sizes, first row for x, second row for y
		int[][] sizes = {
				{ 7, 14, 14, 28 }, { 7, 7, 14, 28 } };

		// Gap after each cell, chosen by spaceIndex.
		int[] spacings =
		// 3, 7, 14, 28
		{ 3, 7, 14, 28 };

		// Only types 0x0a to 0x0e are laid out; each becomes row 0 to 4 of the tables above. For
		// example 0x0e20 gives 4, whose two groups have 4 and 11 cells.
		int pidgetType = P_GET_TYPE(pidgetId) - 0x0a;

		if ((pidgetType < 0) || (pidgetType > 4))
			return false;

		// Find row and column location

		int[] coords = new int[2];
		int sizeIndex;
		int spaceIndex;
		int groupIndex;
		int cellIndex;
		int cumulative;
		boolean eInside;
		boolean success;

		// Bits 4-5 of the low byte select the cell size and bits 6-7 the spacing; 0x20 gives size
		// index 2 (14 by 14) and spacing index 0 (3).
		sizeIndex = (P_GET_ID(pidgetId) >> 4) & 0x3;
		spaceIndex = (P_GET_ID(pidgetId) >> 6) & 0x3;

		// The first pass finds the row from the y-coordinate,
		// the second pass the column from the x-coordinate.

		coords[0] = pointX;
		coords[1] = pointY;

		pidgetRow = 0;

		// The y pass must run first: it sets pidgetRow, which the x pass uses for the per-row
		// shift, and groupRow, which registration needs.
		for (pat = 1; pat >= 0; pat--) {
			cumulative = PIDGET_GROUP_MARGIN;
			groupIndex = 0;
			eInside = false;
			// Groups are walked from the margin at 24, and a zero count ends the table row. Each
			// group is first shifted by colOffsets times the current pidgetRow times the size,
			// over 7; in type 4, group 1 moves 3*row*14/7, which is 6 pixels per row.
			while ((cumulative <= coords[pat]) && (groupIndex < MAX_GROUPS)
					&& (cellCounts[pidgetType][groupIndex] != 0)) {
				/* Is the click in the current group? */
				cumulative += (colOffsets[pidgetType][groupIndex] * pidgetRow * sizes[pat][sizeIndex])
						/ sizes[0][0];

				cellIndex = 0;
				// Cells lie end to end with spacing between them, and a point must lie strictly
				// between a cell's edges. With size 14 and spacing 3, group 0 spans 24-38, 41-55,
				// 58-72 and 75-89, so x 50 in row 0 hits cell 1, which is key 2 on the keyboard.
				while ((cumulative < coords[pat])
						&& (cellIndex < cellCounts[pidgetType][groupIndex])) {
					if (coords[pat] < (cumulative + sizes[pat][sizeIndex])) {
						/* Is the click on the current cell? */
						if (pat == 0) {
							groupColumn = groupIndex;
							pidgetColumn = cellIndex;
							registerPointInActiveArea(groupRow, groupColumn,
									pidgetRow, pidgetColumn, pointX, pointY);
							return true;
						}
						groupRow = groupIndex;
						pidgetRow = cellIndex;
						eInside = true;
					}
					cellIndex++;
					// After the last cell, cumulative sits one spacing past that cell's end; the
					// step below cancels it, so the next group starts 72 later, for example 89 +
					// 72 = 161.
					cumulative += sizes[pat][sizeIndex] + spacings[spaceIndex];
				}
				// Step to the start of the next group
				cumulative += 72 - spacings[spaceIndex];
				groupIndex++;
			}

			// A point outside every row or every column stops here.
			if (!eInside) {
				success = false;
				return success;
			}

		}

		return false;
	}

	/**
	 * Maps a cell position to its key text, or returns null when the position has no key. Only
	 * group row 0 is mapped: column 0 as a numeric pad and column 1 as a letter keyboard; for
	 * example (0, 1, 3, 9) gives clearall.
	 */
	String kthGetKeyboardKey(int groupRow, int groupColumn, int pidgetRow,
			int pidgetColumn) {

		StringBuffer key = new StringBuffer();

		switch (groupRow) {
		case 0:
			switch (groupColumn) {
			case 0:
				switch (pidgetRow) {
				case 0:
					switch (pidgetColumn) {
					case 0:
						strcpy(key, "1");
						break;
					case 1:
						strcpy(key, "2");
						break;
					case 2:
						strcpy(key, "3");
						break;
					}
					break;
				case 1:
					switch (pidgetColumn) {
					case 0:
						strcpy(key, "4");
						break;
					case 1:
						strcpy(key, "5");
						break;
					case 2:
						strcpy(key, "6");
						break;
					}
					break;
				case 2:
					switch (pidgetColumn) {
					case 0:
						strcpy(key, "7");
						break;
					case 1:
						strcpy(key, "8");
						break;
					case 2:
						strcpy(key, "9");
						break;
					}
					break;
				case 3:
					switch (pidgetColumn) {
					case 0:
						strcpy(key, "+");
						break;
					case 1:
						strcpy(key, "0");
						break;
					}
					break;
				}
				break;
			case 1:
				switch (pidgetRow) {
				case 0:
					switch (pidgetColumn) {
					case 0:
						strcpy(key, "q");
						break;
					case 1:
						strcpy(key, "w");
						break;
					case 2:
						strcpy(key, "e");
						break;
					case 3:
						strcpy(key, "r");
						break;
					case 4:
						strcpy(key, "t");
						break;
					case 5:
						strcpy(key, "y");
						break;
					case 6:
						strcpy(key, "u");
						break;
					case 7:
						strcpy(key, "i");
						break;
					case 8:
						strcpy(key, "o");
						break;
					case 9:
						strcpy(key, "p");
						break;
					case 10:
						strcpy(key, CompactPenPidgetVerifier.KEYBOARD_BACKSPACE);
						break;
					}
					break;
				case 1:
					switch (pidgetColumn) {
					case 0:
						strcpy(key, "a");
						break;
					case 1:
						strcpy(key, "s");
						break;
					case 2:
						strcpy(key, "d");
						break;
					case 3:
						strcpy(key, "f");
						break;
					case 4:
						strcpy(key, "g");
						break;
					case 5:
						strcpy(key, "h");
						break;
					case 6:
						strcpy(key, "j");
						break;
					case 7:
						strcpy(key, "k");
						break;
					case 8:
						strcpy(key, "l");
						break;
					case 9:
						strcpy(key, "@");
						break;
					case 10:
						strcpy(key, ";");
						break;
					}
					break;
				case 2:
					switch (pidgetColumn) {
					case 0:
						strcpy(key, "z");
						break;
					case 1:
						strcpy(key, "x");
						break;
					case 2:
						strcpy(key, "c");
						break;
					case 3:
						strcpy(key, "v");
						break;
					case 4:
						strcpy(key, "b");
						break;
					case 5:
						strcpy(key, "n");
						break;
					case 6:
						strcpy(key, "m");
						break;
					case 7:
						strcpy(key, ".");
						break;
					case 8:
						strcpy(key, "-");
						break;
					case 9:
						strcpy(key, "_");
						break;
					}
					break;
				case 3:
					switch (pidgetColumn) {
					case 9:
						strcpy(key, CompactPenPidgetVerifier.KEYBOARD_CLEAR);
						break;
					}
					break;
				}
				break;
			}
			break;
		}
		return key.length() == 0 ? null : key.toString();
	}

	private static final int BUZZ_M = 24;
	/**
	 * 10 through 14 equal the type range apaCheckBuzz accepts, since it subtracts 0x0a and keeps
	 * results 0 to 4.
	 */
	private static final int PT_BUZZ_FIRST = 10;
	private static final int PT_BUZZ_LAST = 14;

	private static final boolean TRUE = true;
	private static final boolean FALSE = false;

	/** names for keys that are more than one character */
	private static final String KEYBOARD_BACKSPACE = "backspace";
	private static final String KEYBOARD_CLEAR = "clearall";
}
