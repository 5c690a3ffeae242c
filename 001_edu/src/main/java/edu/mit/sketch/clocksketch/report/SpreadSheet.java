/*
 * Builds an Excel workbook in the binary .xls format, using Apache POI's HSSF classes, and writes
 * it to a file. The workbook holds one sheet per pen drawing. createSpreadSheet adds a sheet for
 * the command drawing and then one for the copy drawing. For each, getDrawingSheet writes
 * metadata, sorts the drawing's symbols into clock-face, hour-hand, minute-hand and digit sets,
 * and hands each set to a writer. Each writer fills one list per measurement while iterating its
 * set, then appends a titled block below what the sheet already holds, so the call order fixes the
 * vertical order of blocks on the sheet. The workbook is a field, so every sheet made on one
 * instance accumulates and is saved together.
 */
package edu.mit.sketch.clocksketch.report;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols;
import edu.mit.sketch.clocksketch.model.ClockFaceSymbol;
import edu.mit.sketch.clocksketch.model.DigitSymbol;
import edu.mit.sketch.clocksketch.model.Drawing;
import edu.mit.sketch.clocksketch.model.HandSymbol;
import edu.mit.sketch.clocksketch.model.PenDrawing;
import edu.mit.sketch.clocksketch.model.Symbol;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class SpreadSheet {

	private File file;
	/**
	 * Shared by every call on this instance: a second createSpreadSheet call adds two more sheets
	 * to this same workbook, and the file is then rewritten with all of them.
	 */
	private HSSFWorkbook workBook = new HSSFWorkbook();
	/**
	 * Created once in the constructor and reused for every header cell, so the workbook holds a
	 * single bold style rather than one per header.
	 */
	private HSSFCellStyle headerCellStyle;
	
	public SpreadSheet(File spreadSheetFile) {
		file = spreadSheetFile;
		// An empty file is created only when none exists; if creation throws, the trace is printed
		// and construction carries on regardless.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		headerCellStyle = workBook.createCellStyle();
		HSSFFont boldFont = workBook.createFont();
		// 700 is the bold weight; this font is attached only to the shared header style, so plain
		// rows keep the default font.
		boldFont.setBoldweight((short) 700);
		headerCellStyle.setFont(boldFont);
	}
	
	/**
	 * Always returns true, because failures while saving are caught and printed inside
	 * writeSpreadSheet rather than passed back here. The same metadata map feeds both sheets, so
	 * both show the same patient, doctor and clinic.
	 */
	public boolean createSpreadSheet(PenDrawing commandDrawing, PenDrawing copyDrawing, HashMap metadata) {
		getDrawingSheet(workBook, commandDrawing, metadata);
		System.gc();
		getDrawingSheet(workBook, copyDrawing, metadata);
		System.gc();
		// Saving happens once, after both sheets are built, so the file receives the whole
		// workbook in one write.
		writeSpreadSheet();
		return true;
	}
	
	/**
	 * Metadata is written first so it takes the top of the fresh sheet from row 0; every later
	 * block is placed relative to the last row already written.
	 */
	private HSSFSheet getDrawingSheet(HSSFWorkbook workbook, PenDrawing drawing, HashMap metadata) {
		HSSFSheet sheet = workbook.createSheet();
		writeMetaData(sheet, drawing, metadata);
		// TreeSets sort each group by the symbols' natural ordering, which fixes the column order
		// in every block; symbols that compare equal are kept only once.
		TreeSet<ClockFaceSymbol> clockSymbols = new TreeSet<ClockFaceSymbol>();
		TreeSet<DigitSymbol> digitSymbols = new TreeSet<DigitSymbol>();
		TreeSet<HandSymbol> minuteHandSymbols = new TreeSet<HandSymbol>();
		TreeSet<HandSymbol> hourHandSymbols = new TreeSet<HandSymbol>();
		
		for (Symbol symbol : drawing.getSymbols()) {
			if (symbol instanceof DigitSymbol) {
				if (symbol.getSize() > 0) // a numeral left out: no column, not counted, sized or ordered
					digitSymbols.add((DigitSymbol) symbol);
			} else if (symbol instanceof HandSymbol) {
				// Hands whose type is neither minute nor hour are dropped here, as are symbols of
				// any class other than the three tested.
				ClockSymbols.Symbols type = symbol.getSymbolType();
				if (type == ClockSymbols.Symbols.MINUTE_HAND) {
					minuteHandSymbols.add((HandSymbol) symbol);
				} else if (type == ClockSymbols.Symbols.HOUR_HAND) {
					hourHandSymbols.add((HandSymbol) symbol);
				}
			} else if (symbol instanceof ClockFaceSymbol) {
				clockSymbols.add((ClockFaceSymbol) symbol);
			}
		}
		// write each group
		writeClockFaceData(sheet, clockSymbols);
		// Hour hands come before minute hands, the pair block then reads both sets again, and the
		// number analysis is placed above the per-digit table.
		writeHandData(sheet, hourHandSymbols, true);
		writeHandData(sheet, minuteHandSymbols, false);
		writeHandMetaData(sheet, minuteHandSymbols, hourHandSymbols);
		writeNumberMetaData(sheet, digitSymbols);
		writeNumberData(sheet, digitSymbols);
		return sheet;
	}

	/**
	 * Lays out rows 0 to 8 of a fresh sheet: header at 0, then patient, doctor and clinic at 1 to
	 * 3. The double increment leaves row 4 blank, and the Drawing header sits at 5 with type,
	 * stroke count and time at 6 to 8. The last row is then 8, so the clock-face block starts at
	 * row 10.
	 */
	private void writeMetaData(HSSFSheet sheet, PenDrawing drawing, HashMap metadata) {
		int rowStart = getRowToStartOn(sheet);
		createHeaderRow(sheet, rowStart, "MetaData", new ArrayList());
		rowStart++;
		ArrayList patientList = new ArrayList();
		// metadata must map Patient and Doctor to maps with last and first entries. A missing
		// entry casts to null, and the get on the next line then throws NullPointerException.
		HashMap patientHashMap = (HashMap)metadata.get("Patient");
		patientList.add(patientHashMap.get("last"));
		patientList.add(patientHashMap.get("first"));
		createRow(sheet, rowStart, "Patient Name(Last, First)", patientList);
		rowStart++;
		ArrayList doctorList = new ArrayList();
		HashMap doctorHashMap = (HashMap)metadata.get("Doctor");
		doctorList.add(doctorHashMap.get("last"));
		doctorList.add(doctorHashMap.get("first"));
		createRow(sheet, rowStart, "Doctor Name(Last,First)", doctorList);
		rowStart++;
		ArrayList clinicList = new ArrayList();
		// The clinic value is later converted with toString, so it must be non-null.
		clinicList.add(metadata.get("Clinic"));
		createRow(sheet, rowStart, "Clinic ID", clinicList);
		rowStart++;
		rowStart++;
		createHeaderRow(sheet, rowStart, "Drawing", new ArrayList());
		rowStart++;
		ArrayList drawingList = new ArrayList();
		drawingList.add(drawing.getDrawingType());
		createRow(sheet, rowStart, "Drawing Type", drawingList);
		rowStart++;
		ArrayList strokeNum = new ArrayList();
		strokeNum.add(drawing.getStrokes().size());
		createRow(sheet, rowStart, "# of Strokes", strokeNum);	
		rowStart++;
		long timeStart = drawing.getStartOfDrawing();
		long timeEnd = drawing.getEndOfDrawing();
		// Timestamps are divided by 1000.0 to give seconds as a double, so a start of 2500 and an
		// end of 5000 write 2.5.
		double time = (timeEnd - timeStart) / 1000.0;
		ArrayList timeList = new ArrayList();
		timeList.add(time);
		createRow(sheet, rowStart, "Time(s)", timeList);
		rowStart++;
	}

	/**
	 * Every list grows in step with one loop, so index k of each list belongs to the same clock
	 * face and lands in column k+1, under that face's label in the header row.
	 */
	private void writeClockFaceData(HSSFSheet sheet, TreeSet<ClockFaceSymbol> clockFaces) {
		ArrayList names = new ArrayList();
		ArrayList numStrokes = new ArrayList();
		ArrayList speed1 = new ArrayList();
		ArrayList speed2 = new ArrayList();
		ArrayList speed3 = new ArrayList();
		ArrayList speed4 = new ArrayList();
		ArrayList horizDiam = new ArrayList();
		ArrayList vertDiam = new ArrayList();	
		ArrayList fittedHorizDiam = new ArrayList();
		ArrayList fittedVertDiam = new ArrayList();
		ArrayList horizSymm = new ArrayList();
		ArrayList vertSymm = new ArrayList();
		ArrayList ellipseHorizSymm = new ArrayList();
		ArrayList ellipseVertSymm = new ArrayList();
		ArrayList closedCurvePercent = new ArrayList();
		ArrayList closedCurveAngle = new ArrayList();
		ArrayList ellipseAngle = new ArrayList();
		ArrayList centerX = new ArrayList();
		ArrayList centerY = new ArrayList();
		ArrayList timeList = new ArrayList();
		ArrayList length = new ArrayList();
		for (ClockFaceSymbol clockFace : clockFaces) {
			names.add(clockFace.getLabel());
			numStrokes.add(clockFace.getStrokes().size());
			speed1.add(clockFace.getAvgPenSpeedFirstQuarter());
			speed2.add(clockFace.getAvgPenSpeedSecondQuarter());
			speed3.add(clockFace.getAvgPenSpeedThirdQuarter());
			speed4.add(clockFace.getAvgPenSpeedFourthQuarter());
			horizDiam.add(clockFace.getHorizontalDiameter());
			vertDiam.add(clockFace.getVerticalDiameter());
			// The fitted axis values are doubled for the diameter rows, so a fitted X value of 20
			// writes 40.
			fittedHorizDiam.add(clockFace.getFittedXAxis()*2.0);
			fittedVertDiam.add(clockFace.getFittedYAxis()*2.0);
			horizSymm.add(clockFace.getRegularHorizontalSymmetry());
			vertSymm.add(clockFace.getRegularVerticalSymmetry());
			ellipseHorizSymm.add(clockFace.getAngledHorizontalSymmetry());
			ellipseVertSymm.add(clockFace.getAngledVerticalSymmetry());
			closedCurvePercent.add(clockFace.getClosedCurvePercent());
			// Angles arrive in radians and are written in degrees, so an overlap of pi/2 shows as
			// 90.
			closedCurveAngle.add(Math.toDegrees(clockFace.getAngularOverlap()));
			ellipseAngle.add(Math.toDegrees(clockFace.getEllipseAngle()));
			centerX.add(clockFace.getCenterOfMass(false).getX());
			centerY.add(clockFace.getCenterOfMass(false).getY());
			long timeStart = clockFace.getStartOfSymbol();
			long timeEnd = clockFace.getEndOfSymbol();
			double time = (timeEnd - timeStart) / 1000.0;
			timeList.add(time);
			length.add(clockFace.getLength());
		}
		// The start row is read only after collecting, once the previous block is on the sheet.
		// With no clock faces the block still gets its header and every titled row, just with no
		// value cells.
		int rowStart = getRowToStartOn(sheet);
		createHeaderRow(sheet, rowStart, "ClockFace(s)", names);
		rowStart++;
		createRow(sheet, rowStart, "# Strokes", numStrokes);
		rowStart++;
		createRow(sheet, rowStart, "Time(s)", timeList);
		rowStart++;
		createRow(sheet, rowStart, "Length(mm)", length);
		rowStart++;
		createRow(sheet, rowStart, "Avg. Pen Speed 1st Quarter(mm/s)", speed1);
		rowStart++;
		createRow(sheet, rowStart, "Avg. Pen Speed 2nd Quarter(mm/s)", speed2);
		rowStart++;
		createRow(sheet, rowStart, "Avg. Pen Speed 3rd Quarter(mm/s)", speed3);
		rowStart++;
		createRow(sheet, rowStart, "Avg. Pen Speed 4th Quarter(mm/s)", speed4);
		rowStart++;
		createRow(sheet, rowStart, "Horizontal Diameter(mm)", horizDiam);
		rowStart++;
		createRow(sheet, rowStart, "Vertical Diameter(mm)", vertDiam);
		rowStart++;
		createRow(sheet, rowStart, "Fitted Horizontal Diameter(mm)", fittedHorizDiam);
		rowStart++;
		createRow(sheet, rowStart, "Fitted Vertical Diameter(mm)", fittedVertDiam);
		rowStart++;
		createRow(sheet, rowStart, "Horizontal Symmetry", horizSymm);
		rowStart++;
		createRow(sheet, rowStart, "Vertical Symmetry", vertSymm);
		rowStart++;
		createRow(sheet, rowStart, "Ellipse Horizontal Symmetry", ellipseHorizSymm);
		rowStart++;
		createRow(sheet, rowStart, "Ellipse Vertical Symmetry", ellipseVertSymm);
		rowStart++;
		createRow(sheet, rowStart, "Closed Curve %", closedCurvePercent);
		rowStart++;
		createRow(sheet, rowStart, "Closed Curve Angle", closedCurveAngle);
		rowStart++;
		createRow(sheet, rowStart, "Ellipse Angle", ellipseAngle);
		rowStart++;
		createRow(sheet, rowStart, "Center: X(mm)", centerX);
		rowStart++;
		createRow(sheet, rowStart, "Center: Y(mm)", centerY);
		rowStart++;
	}

	/**
	 * hourOrMinute true labels the block Hour Hands and false labels it Minute Hands; the rows
	 * written are the same either way.
	 */
	private void writeHandData(HSSFSheet sheet, TreeSet<HandSymbol> hands, boolean hourOrMinute) {
		ArrayList names = new ArrayList();
		ArrayList numStrokes = new ArrayList();
		ArrayList centerX = new ArrayList();
		ArrayList centerY = new ArrayList();
		ArrayList timeList = new ArrayList();
		ArrayList length = new ArrayList();
		ArrayList strokeDirection = new ArrayList();
		ArrayList arrowHeadDirection = new ArrayList();
		ArrayList distanceFromCenter = new ArrayList();
		ArrayList angle = new ArrayList();
		ArrayList angleDifference = new ArrayList();
		ArrayList handLength = new ArrayList();
		// As with clock faces, one loop feeds all lists, so each hand's values share a single
		// column under its label.
		for (HandSymbol symbol : hands) {
			names.add(symbol.getLabel());
			numStrokes.add(symbol.getStrokes().size());
			centerX.add(symbol.getCenterOfMass(false).getX());
			centerY.add(symbol.getCenterOfMass(false).getY());
			long timeStart = symbol.getStartOfSymbol();
			long timeEnd = symbol.getEndOfSymbol();
			double time = (timeEnd - timeStart) / 1000.0;
			timeList.add(time);
			length.add(symbol.getLength());
			// Direction results are stored through toString, like every value, whatever type these
			// methods return.
			strokeDirection.add(symbol.strokeDirection());
			arrowHeadDirection.add(symbol.arrowHeadDirection());
			distanceFromCenter.add(symbol.getDistanceFromCenter());
			angle.add(Math.toDegrees(symbol.getAngle()));
			angleDifference.add(Math.toDegrees(symbol.getIdealAngleDifference()));
			handLength.add(symbol.getHandLength());
		}
		int rowStart = getRowToStartOn(sheet);
		createHeaderRow(sheet, rowStart, (hourOrMinute ? "Hour Hands" : "Minute Hands"), names);
		rowStart++;
		createRow(sheet, rowStart, "# Strokes", numStrokes);
		rowStart++;
		createRow(sheet, rowStart, "Time(s)", timeList);
		rowStart++;
		createRow(sheet, rowStart, "Total Length (mm)", length);
		rowStart++;
		createRow(sheet, rowStart, "Hand Length(mm)", handLength);
		rowStart++;
		createRow(sheet, rowStart, "Center: X(mm)", centerX);
		rowStart++;
		createRow(sheet, rowStart, "Center: Y(mm)", centerY);
		rowStart++;
		createRow(sheet, rowStart, "Direction of Stroke", strokeDirection);
		rowStart++;
		createRow(sheet, rowStart, "Direction of ArrowHead", arrowHeadDirection);
		rowStart++;
		createRow(sheet, rowStart, "Distance from Center(mm)", distanceFromCenter);
		rowStart++;
		createRow(sheet, rowStart, "Angle", angle);
		rowStart++;
		createRow(sheet, rowStart, "Difference from Ideal Angle", angleDifference);
		rowStart++;
	}

	/**
	 * Pairs every hour hand with every minute hand, one column per pair. With 2 hour hands and 3
	 * minute hands this gives 6 columns, with the hour label in one row and the minute label
	 * directly below it. If either set is empty, the block holds only its header and empty titled
	 * rows.
	 */
	private void writeHandMetaData(HSSFSheet sheet, TreeSet<HandSymbol> minuteHands, TreeSet<HandSymbol> hourHands) {
		ArrayList minuteHandList = new ArrayList();
		ArrayList hourHandList = new ArrayList();
		ArrayList xIntersect = new ArrayList();
		ArrayList yIntersect = new ArrayList();
		ArrayList angleBetween = new ArrayList();
		for (HandSymbol hourHand : hourHands) {
			for (HandSymbol minuteHand : minuteHands) {
				hourHandList.add(hourHand.getLabel());
				minuteHandList.add(minuteHand.getLabel());
				// The returned point must be non-null, since its coordinates are read straight
				// away.
				Point2D intersect = hourHand.getImpliedIntersection(minuteHand);
				xIntersect.add(intersect.getX());
				yIntersect.add(intersect.getY());
				// The angle is hour minus minute, wrapped into (-180, 180] degrees.
				double angleDiff = HandSymbol.wrapAngleDifference(hourHand.getAngle() - minuteHand.getAngle());
				angleBetween.add(Math.toDegrees(angleDiff));
			}
		}
		int rowStart = getRowToStartOn(sheet);
		createHeaderRow(sheet, rowStart, "Hand Pairs", new ArrayList());
		rowStart++;
		createRow(sheet, rowStart, "Hour Hand", hourHandList);
		rowStart++;
		createRow(sheet, rowStart, "Minute Hand", minuteHandList);
		rowStart++;
		createRow(sheet, rowStart, "Intersection X(mm)", xIntersect);
		rowStart++;
		createRow(sheet, rowStart, "Intersection Y(mm)", yIntersect);
		rowStart++;
		createRow(sheet, rowStart, "Angle between Hands", angleBetween);
		rowStart++;
	}

	/**
	 * Same column scheme as the hand writer: one loop, one column per digit under its label, and
	 * rows appended below the number analysis block.
	 */
	private void writeNumberData(HSSFSheet sheet, TreeSet<DigitSymbol> digits) {
		ArrayList names = new ArrayList();
		ArrayList numStrokes = new ArrayList();
		ArrayList centerX = new ArrayList();
		ArrayList centerY = new ArrayList();
		ArrayList timeList = new ArrayList();
		ArrayList length = new ArrayList();
		ArrayList angle = new ArrayList();
		ArrayList angleDifference = new ArrayList();
		ArrayList width = new ArrayList();
		ArrayList height = new ArrayList();
		ArrayList distanceFromCircumference = new ArrayList();
		ArrayList outsideClockFace = new ArrayList();
		for (DigitSymbol symbol : digits) {
			names.add(symbol.getLabel());
			numStrokes.add(symbol.getStrokes().size());
			centerX.add(symbol.getCenterOfMass(false).getX());
			centerY.add(symbol.getCenterOfMass(false).getY());
			long timeStart = symbol.getStartOfSymbol();
			long timeEnd = symbol.getEndOfSymbol();
			double time = (timeEnd - timeStart) / 1000.0;
			timeList.add(time);
			length.add(symbol.getLength());
			distanceFromCircumference.add(symbol.getDistanceToClockFace());
			angle.add(Math.toDegrees(symbol.getAngle()));
			angleDifference.add(Math.toDegrees(symbol.getAngleDifference()));
			// The boolean is written as the text true or false through toString, as all values
			// are.
			outsideClockFace.add(symbol.isOutsideClockFace());
			Rectangle2D rect = symbol.getBoundingBox();
			width.add(rect.getWidth());
			height.add(rect.getHeight());
		}
		int rowStart = getRowToStartOn(sheet);
		createHeaderRow(sheet, rowStart, "Numbers", names);
		rowStart++;
		createRow(sheet, rowStart, "# Strokes", numStrokes);
		rowStart++;
		createRow(sheet, rowStart, "Time(s)", timeList);
		rowStart++;
		createRow(sheet, rowStart, "Length(mm)", length);
		rowStart++;
		createRow(sheet, rowStart, "Center: X(mm)", centerX);
		rowStart++;
		createRow(sheet, rowStart, "Center: Y(mm)", centerY);
		rowStart++;
		createRow(sheet, rowStart, "Width(mm)", width);
		rowStart++;
		createRow(sheet, rowStart, "Height(mm)", height);
		rowStart++;
		createRow(sheet, rowStart, "Outside Clockface", outsideClockFace);
		rowStart++;
		createRow(sheet, rowStart, "Angle", angle);
		rowStart++;
		createRow(sheet, rowStart, "Difference from Ideal Angle", angleDifference);
		rowStart++;
		createRow(sheet, rowStart, "Distance from Circumference(mm)", distanceFromCircumference);
		rowStart++;
	}

	/**
	 * Builds a summary block from the digit set: counts per value, the drawing order list, and the
	 * average bounding-box size. For digits whose values are 1, 3 and 3, Missing lists 2 and 4 to
	 * 12, and Repeated lists 3.
	 */
	private void writeNumberMetaData(HSSFSheet sheet, TreeSet<DigitSymbol> digits) {
		// Slot i counts how many digits of value i+1 were drawn; values above 12 are skipped so they
		// never index past the array.
		int[] numbers = new int[12];
		double avgWidthSum = 0;
		double avgHeightSum = 0;
		ArrayList orderDrawnIn = new ArrayList();
		for (DigitSymbol digit : digits) {
			int number = digit.getSymbolType().getNumber();
			if (number <= 12) {
				int count = numbers[number - 1];
				numbers[number - 1] = count + 1;
			}
			// Size sums include every digit in the set, even one with no strokes, and the averages
			// divide by the full set size, so widths 4 and 6 give an average width of 5.
			Rectangle2D rect = digit.getBoundingBox();
			avgWidthSum += rect.getWidth();
			avgHeightSum += rect.getHeight();
			// Only digits with at least one stroke enter the drawing order, in the TreeSet's
			// iteration order.
			if (digit.getStrokes().size() > 0) {
				orderDrawnIn.add(number);
			}
		}
		// A value is missing when its count is 0 and repeated when it is above 1.
		ArrayList missing = new ArrayList();
		ArrayList repeated = new ArrayList();
		// Values are reported 1-based: slot 0 stands for value 1, so a zero count in slot 11 adds
		// 12 to Missing.
		for (int i = 0; i < 12; i++) {
			int count = numbers[i];
			if (count == 0) {
				missing.add(i + 1);
			} else if (count > 1) {
				repeated.add(i + 1);
			}
		}
		ArrayList widthList = new ArrayList();
		// With no digits drawn this divides by zero and writes NaN rather than failing, since the
		// operands are doubles.
		widthList.add(avgWidthSum / digits.size());
		ArrayList heightList = new ArrayList();
		heightList.add(avgHeightSum / digits.size());
		int rowStart = getRowToStartOn(sheet);
		createHeaderRow(sheet, rowStart, "Number Analysis", new ArrayList());
		rowStart++;
		createRow(sheet, rowStart, "Missing", missing);
		rowStart++;
		createRow(sheet, rowStart, "Repeated", repeated);
		rowStart++;
		createRow(sheet, rowStart, "Order Drawn In", orderDrawnIn);
		rowStart++;
		createRow(sheet, rowStart, "Avg Width(mm)", widthList);
		rowStart++;
		createRow(sheet, rowStart, "Avg Height(mm)", heightList);
		rowStart++;
	}
	
	private void writeConfidenceData(HSSFSheet sheet, Drawing drawing) {}
	
	/**
	 * getLastRowNum gives 0 for a sheet with no rows, so the first block starts at row 0.
	 * Otherwise the block starts two past the last row, leaving one blank separator row, so a last
	 * row of 8 gives 10.
	 */
	private int getRowToStartOn(HSSFSheet sheet) {
		int rowStart = sheet.getLastRowNum();
		return (rowStart == 0 ? rowStart : rowStart + 2);
	}
	
	/**
	 * Column 0 gets the bold title, and the values, usually symbol labels, fill columns 1 onward
	 * as plain text without the bold style. The column index is a short because that is what this
	 * HSSF createCell takes.
	 */
	private void createHeaderRow(HSSFSheet sheet, int rowNum, String headerString, ArrayList cellValues) {
		HSSFRow headerRow = sheet.createRow(rowNum);
		HSSFCell headerCell = headerRow.createCell((short)0);
		headerCell.setCellValue(headerString);
		headerCell.setCellStyle(headerCellStyle);
		short cellNum = 1;
		for (Object cellValue : cellValues) {
			HSSFCell cell = headerRow.createCell(cellNum);
			cell.setCellValue(cellValue.toString());
			cellNum ++;
		}
	}
	
	/**
	 * Every value is stored as a text cell via toString, numbers included, so the sheet holds
	 * strings rather than numeric cells, and a null entry throws NullPointerException.
	 */
	private void createRow(HSSFSheet sheet, int rowNum, String rowTitle, ArrayList cellValues) {
		HSSFRow headerRow = sheet.createRow(rowNum);
		HSSFCell titleCell = headerRow.createCell((short)0);
		titleCell.setCellValue(rowTitle);
		short cellNum = 1;
		for(Object cellValue : cellValues) {
			HSSFCell cell = headerRow.createCell(cellNum);
			cell.setCellValue(cellValue.toString());
			cellNum++;
		}
	}
	
	/**
	 * The stream is opened without append, so the file is overwritten with the whole workbook,
	 * every sheet created so far. Either exception is printed and not rethrown.
	 */
	private void writeSpreadSheet() {
		try {
			FileOutputStream outputStream = new FileOutputStream(file);
			workBook.write(outputStream);
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
