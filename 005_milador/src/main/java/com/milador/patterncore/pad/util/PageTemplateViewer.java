/*
 * Reads a pad or page template XML file and writes an SVG drawing of its layout. The constructor
 * parses the file, takes the first pagetemplate element and fills a list of drawable elements in a
 * fixed order: grid, template outline, continuous window, then each compact pen pidget with its
 * groups and pidgets, then the template's own groups and pidgets. output wraps each list element's
 * SVG between an XML prolog and an SVG root. main turns command-line options into a mode map and
 * runs either one file or every .xml file of a directory through the constructor and output.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.pad.PadCompactPenPidget;
import com.milador.patterncore.pad.PadException;
import com.milador.patterncore.pad.PadPageTemplate;
import com.milador.patterncore.pad.PadParser;
import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Class used to view pagetemplates. It generates an SVG-file which can be
 * viewed in a web-browser. Use method "main" and see method "help" for command
 * line arguments.
 */
public class PageTemplateViewer {

	/**
	 * Vertical spacing used by SVGPadArea to place a pidget's hex id line this far above its name
	 * line.
	 */
	public static final int TEXT_HEIGHT = 6;
	static String[] docTypes = { "pad", "pagetemplate" };
	static String[] SUPPORTED_PAGETEMPLATE_VERSIONS = { "pagetemplate1.0",
			"pagetemplate1.1" };
	static String[] SUPPORTED_PAD_VERSIONS = { "pad1.1", "pad1.0", "pad0.5",
			"pad0.4", "pad_03" };
	/**
	 * Paired by index with docTypes: type "pad" accepts the versions in SUPPORTED_PAD_VERSIONS and
	 * "pagetemplate" those in SUPPORTED_PAGETEMPLATE_VERSIONS, so both arrays must keep the same
	 * order.
	 */
	static String[][] docVersions = { SUPPORTED_PAD_VERSIONS,
			SUPPORTED_PAGETEMPLATE_VERSIONS };
	private PadPageTemplate padPageTemplate;
	/**
	 * Elements in drawing order; SVG paints later elements over earlier ones, so the grid lies
	 * underneath and pidgets on top.
	 */
	private SVGViewableList svgViewableList = new SVGViewableList();
	private int width = 0;
	private int height = 0;
	/**
	 * Display modes: -1 hides that kind of element and any other value shows it. The constructor
	 * overwrites all five from the mode map, so these initial values never take effect.
	 */
	private int gridMode = -1;
	private int continuousWindowMode = 0;
	private int compactMode = -1;
	private int pidgetGroupMode = 0;
	private int pidgetMode = 0;

	/**
	 * @param inputFile
	 * @param modeMap
	 * @throws PadException
	 */
	public PageTemplateViewer(File inputFile, HashMap modeMap)
			throws PadException {
		PadParser parser = new PadParser();
		Document doc = parser.parseGeneric(inputFile, docTypes, docVersions);
		// The parser's show stopper is checked before the document, so a parse failure is reported
		// with its cause rather than as a missing document.
		Exception spEx = parser.getShowStopper();
		if (spEx != null) {
			throw new PadException(" showStopper ", spEx);
		}
		if (doc == null)
			throw new PadException("no document returned");

		// Only the first pagetemplate element is read; any further ones are ignored.
		NodeList nodeList = doc.getElementsByTagName("pagetemplate");
		if (nodeList.getLength() < 1)
			throw new PadException("nodelist length == 0");

		padPageTemplate = PadPageTemplate.read(nodeList.item(0));
		width = padPageTemplate.getWidth();
		height = padPageTemplate.getHeight();

		// update display mode for different viewable elements
		gridMode = modeMap.containsKey("grid") ? Integer.parseInt((String) modeMap
				.get("grid"))
				: -1;
		// Values must be numeric strings; a non-numeric value makes parseInt throw
		// NumberFormatException, which main reports. A missing key means shown (0) for every kind
		// except grid, which defaults to hidden (-1).
		compactMode = modeMap.containsKey("compact") ? Integer
				.parseInt((String) modeMap.get("compact")) : 0;
		continuousWindowMode = modeMap.containsKey("cont") ? Integer
				.parseInt((String) modeMap.get("cont")) : 0;
		pidgetGroupMode = modeMap.containsKey("pgroup") ? Integer
				.parseInt((String) modeMap.get("pgroup")) : 0;
		pidgetMode = modeMap.containsKey("pidget") ? Integer
				.parseInt((String) modeMap.get("pidget")) : 0;

		// create SVG representation
		if (gridMode != -1) // add grid
			svgViewableList.add(new SVGGrid(width, height));
		// add template outline
		svgViewableList.add(new SVGTemplateOutline(padPageTemplate));
		// add continuous window
		SVGContinuousWindow contWind;
		// The window is drawn unless cont is -1 or the window has both zero width and zero height;
		// a window with only one zero dimension is still drawn.
		if (continuousWindowMode == -1
				|| (0 == padPageTemplate.getContinuousWindow().getWidth() && 0 == padPageTemplate
						.getContinuousWindow().getHeight())) {
			// do nothing - window not added
		} else {
			contWind = new SVGContinuousWindow(padPageTemplate
					.getContinuousWindow());
			svgViewableList.add(contWind);
		}
		// compactmodes
		SVGCompact svgCompact;
		// For each compact pen pidget, its outline is added first, then each of its groups
		// followed by that group's pidgets, so a group's outline lies under its own pidgets.
		Iterator it = padPageTemplate.getCompactPenPidgets();
		while (it.hasNext()) { // compacts
			PadCompactPenPidget padCompact = (PadCompactPenPidget) it.next();
			if (compactMode != -1) {
				svgCompact = new SVGCompact(padCompact);
				svgViewableList.add(svgCompact);
			}
			Iterator pidgetGroups = padCompact.getPidgetGroups();
			while (pidgetGroups.hasNext()) { // pidgetgroups in compact pen
				PadPidgetGroup pidgetGroup = (PadPidgetGroup) pidgetGroups
						.next();
				if (pidgetGroupMode != -1) {
					SVGPidgetGroup svgPidgetGroup = new SVGPidgetGroup(
							pidgetGroup);
					svgViewableList.add(svgPidgetGroup);
				}
				Iterator pidgets = pidgetGroup.getPidgets();
				while (pidgets.hasNext()) { // pidgets
					PadPidget pidget = (PadPidget) pidgets.next();
					if (pidgetMode != -1) {
						SVGPidget svgPidget = new SVGPidget(pidget, pidgetGroup);
						svgViewableList.add(svgPidget);
					}
				}
			}
			// The verifier gets the whole list only after this compact's groups and pidgets are in
			// it, so it also sees everything added earlier. It runs even when every display mode
			// is -1.
			CompactPenPidgetVerifier cppv = new CompactPenPidgetVerifier(
					padCompact);
			cppv.markActiveAreas(svgViewableList);
		}

		// pidgetgroups
		SVGPidgetGroup svgPidgetGroup;
		SVGPidget svgPidget;
		// Groups placed directly on the template, outside any compact pen pidget, come last, in
		// the same group-then-pidgets order.
		it = padPageTemplate.getPidgetGroups();
		while (it.hasNext()) {
			PadPidgetGroup padPidgetGroup = (PadPidgetGroup) it.next();
			if (pidgetGroupMode != -1) {
				svgPidgetGroup = new SVGPidgetGroup(padPidgetGroup);
				svgViewableList.add(svgPidgetGroup);
			}
			Iterator pidgets = padPidgetGroup.getPidgets();
			while (pidgets.hasNext()) { // pidgets
				PadPidget pidget = (PadPidget) pidgets.next();
				if (pidgetMode != -1) {
					svgPidget = new SVGPidget(pidget, padPidgetGroup);
					svgViewableList.add(svgPidget);
				}
			}
		}
	}

	private static String xmlHeader() {
		StringBuffer retBuffer = new StringBuffer();
		// XML prolog with an internal DTD subset declaring st_ entities as reusable style strings
		// for the SVG content.
		retBuffer.append("<?xml version='1.0'  standalone='no'?>\r\n");
		retBuffer
				.append("<!DOCTYPE svg PUBLIC '-//W3C//DTD SVG 20000303 Stylable//EN' "
						+ "'http://www.w3.org/TR/2000/03/WD-SVG-20000303/DTD/svg-20000303-stylable.dtd' [\r\n");
		retBuffer
				.append("    <!ENTITY st_txtstd    'fill-rule:nonzero; clip-rule:nonzero; stroke:#000000; stroke-miterlimit:4;'>\r\n");
		retBuffer
				.append("    <!ENTITY st_txtfont   'font-family:Verdana;'>\r\n");
		retBuffer
				.append("    <!ENTITY st_txtsmall  'font-size:6;'>\r\n");
		retBuffer
				.append("    <!ENTITY st_txtcolor  'stroke:none; fill:#000000;'>\r\n");
		retBuffer
				.append("    <!ENTITY st_txterrcolor  'stroke:none; fill:#FF0000;'>\r\n");
		retBuffer
				.append("    <!ENTITY st_txtwarncolor  'stroke:none; fill:#BBAA00;'>\r\n");
		retBuffer
				.append("    <!ENTITY st_logocolor 'stroke:none; fill:#C1111E;'>\r\n");
		retBuffer
				.append("    <!ENTITY st_bg        'stroke:none; fill:#F0F0EB;'>\r\n");
		retBuffer
				.append("    <!ENTITY st_boxbg     'stroke:#C8C8BE; fill:#FFFFFF;'>\r\n");
		retBuffer
				.append("    <!ENTITY st_symbol    'stroke:none; fill:#000000;'>\r\n");
		retBuffer
				.append("    <!ENTITY st_button    'stroke:none; fill:#FFFFFF;'>\r\n");
		retBuffer.append("]>\r\n");
		return retBuffer.toString();
	}

	private static String svgHeader(int width, int height) {
		StringBuffer retBuffer = new StringBuffer();
		// Opens the svg root and a group with fill none. Both stay open until svgFooter closes
		// them, so output must append prolog, header, elements and footer in that order.
		retBuffer.append("<svg width='").append(width).append("' height='")
				.append(height).append("' xml:space='preserve'");
		retBuffer.append(" xmlns:Vendor='http://www.pattern-vendor.example/ns'>\r\n");
		retBuffer.append(" <g id = 'test' fill = 'none'> \r\n");
		return retBuffer.toString();
	}

	private static String svgFooter() {
		return "</g>\r\n" + " </svg>\r\n";
	}

	public static void output(SVGViewableList svgViewableList, File outputFile,
			int width, int height) throws IOException {
		// The whole document is built in memory and written in one call; FileWriter uses the
		// platform default character encoding.
		StringBuffer outputBuffer = new StringBuffer();
		outputBuffer.append(xmlHeader());
		outputBuffer.append(svgHeader(width, height));
		SVGViewable curSvgViewable;
		Iterator SVGViewableIterator = svgViewableList.iterator();
		while (SVGViewableIterator.hasNext()) {
			curSvgViewable = (SVGViewable) SVGViewableIterator.next();
			outputBuffer.append(curSvgViewable.toSVG());
		}
		outputBuffer.append(svgFooter());
		// Now write to the output file
		FileWriter outputFileWriter = new FileWriter(outputFile);
		outputFileWriter.write(outputBuffer.toString());
		outputFileWriter.close();
	}

	public static String help() {
		StringBuffer retBuffer = new StringBuffer();
		retBuffer
				.append("command-line options (to be separated by blanks): \n");
		retBuffer.append("help\t\tPrints this help message\n");
		retBuffer
				.append("dir=dirpath\tPath to directory with input files. SVG "
						+ "files will be stored in a subdirectory named 'svg'.\n");
		retBuffer.append("input=filepath\tPath to input file. "
				+ "Use either input/output or dir.\n");
		retBuffer.append("output=filepath\tPath to output file.\n");
		retBuffer
				.append("cont=i\t\tCont. window viewing option. i=0 -> default,"
						+ " i=-1 -> not displayed\n");
		retBuffer
				.append("compact=i\tCompactpenpidget viewing option. i=0 "
						+ "-> default, i=-1 -> not displayed\n");
		retBuffer
				.append("grid=i\t\tGrid viewing option. i=0 "
						+ "-> default, i=-1 -> not displayed\n");
		retBuffer
				.append("pgroup=i\tPidget group viewing option. i=0"
						+ " -> default, i=-1 -> not displayed\n");
		retBuffer.append("pidget=i\tPidget viewing option. i=0 -> default,"
				+ " i=-1 -> not displayed\n");
		return retBuffer.toString();
	}

	public static void main(String[] argv) {
		try {
			String inputDirName = null;
			String inputFileName = null;
			String outputFileName = null;
			HashMap modeMap = new HashMap();
			for (int i = 0; i < argv.length; i++) {
				// A bare option with no "=" is stored as "-1", so "pidget" alone hides pidgets,
				// except "grid", stored as "0", so "grid" alone turns the grid on.
				String argValue = argv[i].equals("grid") ? "0" : "-1";
				// Splits at the first '=', so "a=b=c" gives name "a" and value "b=c". Names other
				// than help, input, output and dir go into the mode map unchecked, and any the
				// constructor does not read have no effect.
				int assignIndex = argv[i].indexOf('=');
				String argName;
				if (assignIndex < 0)
					argName = argv[i]; // no parameter value found (view option)
				else {
					argName = argv[i].substring(0, argv[i].indexOf('='));
					argValue = argv[i].substring(argv[i].indexOf('=') + 1);
				}
				if (argName.equals("help")) { // print help and return
					System.out.println(help());
					// Returning here skips the final "done!" line that every other path prints.
					return;
				} else if (argName.equals("input"))
					inputFileName = argValue;
				else if (argName.equals("output"))
					outputFileName = argValue;
				else if (argName.equals("dir"))
					inputDirName = argValue;
				else modeMap.put(argName, argValue);
			}
			// dir takes precedence; when it is given, input and output are ignored. Without dir,
			// both input and output must be present.
			if (inputDirName != null)
				createSvgForDir(new File(inputDirName), modeMap);
			else if (inputFileName != null && outputFileName != null)
				createSvgForFile(new File(inputFileName), new File(
						outputFileName), modeMap);
			else
			{
				System.out.println("You must specify either argument dir or " +
						"arguments input and output!");
			}
		} catch (Exception e) {
			// Any failure, including a non-numeric mode value, ends up here and is printed, after
			// which "done!" is still printed.
			System.out.println("exception " + e.toString() + " caught");
			e.printStackTrace();
		}
		System.out.println("done!");
	}

	private static void createSvgForFile(File inputFile, File outputFile, HashMap modeMap)
			throws Exception {
		PageTemplateViewer viewer = new PageTemplateViewer(inputFile, modeMap);
		// One is added to each dimension so lines drawn at x = width and y = height fall inside
		// the canvas; a 600 by 800 template gives a 601 by 801 SVG.
		output(viewer.svgViewableList, outputFile, viewer.width + 1,
				viewer.height + 1);
	}

	private static void createSvgForDir(File inputDir, HashMap modeMap) throws Exception
	{
		if (!inputDir.isDirectory())
		{
			throw new Exception("Argument for dir was not a directory.");
		}
		else
		{
			// Output goes to an "svg" subdirectory created on first use with a single mkdir, which
			// works because inputDir has already been shown to exist as a directory.
			File outputDir = new File(inputDir.getAbsolutePath() + "/svg");
			if (!outputDir.exists())
			{
				if (!outputDir.mkdir())
				{
					throw new Exception("Could not create output directory '" +
							outputDir.getAbsolutePath() + "'.");
				}
			}
			
			// Now handle all input files
			File files[] = inputDir.listFiles();
			for (int i=0;i<files.length;i++)
			{
				File file = files[i];
				// Only regular files whose names end in lowercase ".xml" are converted; the match
				// is case-sensitive.
				if (file.isFile() && file.getName().endsWith(".xml"))
				{
					// Check if this file needs to be processed
					File outputFile = new File(outputDir.getAbsolutePath() + "/" +
							file.getName().substring(0, file.getName().length() - 4) + ".svg");
					// The 4-character ".xml" suffix is replaced, so "page.xml" becomes
					// svg/page.svg. A file is skipped only when its SVG exists and is strictly
					// newer, so equal timestamps cause a rebuild.
					if (outputFile.exists() && outputFile.lastModified() > file.lastModified())
					{
						System.out.println("SVG for file '" + file.getName() + "' already up to date.");
					}
					else
					{
						// Not existing or file's older, it needs to be processed
						System.out.println("Creating SVG for file '" + file.getName() + "'...");
						// An exception from one file leaves this method, so files listed after it
						// are not processed.
						createSvgForFile(file, outputFile, modeMap);
					}
				}
			}
		}
	}
}
