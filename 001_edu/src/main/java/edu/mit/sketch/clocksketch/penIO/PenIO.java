/*
 * Reads and writes clock-sketch pen data in two formats: a JDOM XML document with ClockSketchData
 * and PenData sections, and a plain-text file whose ClockSketch block holds typed key/value lines
 * and whose PenData block holds raw pen samples. For XML, writeXMLClockSketchFile builds the root
 * with getXMLDocument and then fills the metadata and drawing subtrees. getXMLPenData and
 * getXMLClockSketchData rebuild drawings, symbols, strokes, points and the metadata map from a
 * document returned by openXMLDocument. For text, writeClockSketchFile emits both blocks,
 * getClockSketchData parses the typed lines back into a map, getDataContents returns the raw
 * PenData text, and getData turns pen samples into timestamped strokes. The SAXBuilder and
 * XMLOutputter belong to each instance, while the text methods are static and share only the tag
 * and marker constants.
 */
package edu.mit.sketch.clocksketch.penIO;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols;
import edu.mit.sketch.clocksketch.model.ClockFaceSymbol;
import edu.mit.sketch.clocksketch.model.DigitSymbol;
import edu.mit.sketch.clocksketch.model.HandSymbol;
import edu.mit.sketch.clocksketch.model.PenDrawing;
import edu.mit.sketch.clocksketch.model.PenPoint;
import edu.mit.sketch.clocksketch.model.PenStroke;
import edu.mit.sketch.clocksketch.model.PenSymbol;
import edu.mit.sketch.clocksketch.model.Point;
import edu.mit.sketch.clocksketch.model.Stroke;
import edu.mit.sketch.clocksketch.model.Symbol;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class PenIO
{
	/**
	 * Marker compared case-insensitively with the first token of a line in getData; the token
	 * after it sets the base time of the stroke being collected and may contain commas or double
	 * quotes.
	 */
	public static String StrokeTimeStringID = "StartTime:";
	/**
	 * Marker compared case-insensitively with the first token of a line in getData; the integer
	 * token after it becomes the label of the stroke being collected.
	 */
	public static String StrokeRandomID = "RandomStrokeID:";

	/**
	 * Parser used by openXMLDocument; its entity features are switched in the constructor, before
	 * any document can be built with it.
	 */
	private SAXBuilder builder = new SAXBuilder();
	/**
	 * Pretty format indents the output, so saved XML puts each element on its own line.
	 */
	private XMLOutputter writer = new XMLOutputter(Format.getPrettyFormat());

	/**
	 * Type tags written between the key and the value in each ClockSketch line by
	 * writeClockSketchFile and matched exactly by getClockSketchData, so a line reads as key, tag,
	 * then value tokens.
	 */
	private static String DIMENSIONTYPE = "<Dimension>";
	private static String STRINGTYPE = "<String>";
	private static String BOOLEANTYPE = "<Boolean>";
	private static String INTTYPE = "<Int>";
	private static String DOUBLETYPE = "<Double>";
	private static String LONGTYPE = "<Long>";
	private static String DATETYPE = "<Date>";

	/**
	 * Both features are set here, so they already hold for every openXMLDocument call made on this
	 * instance.
	 */
	public PenIO()
	{
		//do not resolve external entities when reading sketch files
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}

	/**
	 * Parses the plain-text pen file named by args[0] with getData; with no argument, reading
	 * args[0] throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws Exception
	{
		String filename = args[0];
	    getData(filename);
	}

	/**
	 * Parses the URL with the configured builder; parse and read errors propagate as JDOMException
	 * or IOException, and the result is the input that getXMLPenData and getXMLClockSketchData
	 * expect.
	 */
	public Document openXMLDocument(URL url) throws JDOMException, IOException
	{
		Document document = builder.build(url);
		return document;
	}
	
	/**
	 * Adds ClockSketchData before PenData, so the metadata comes first under the root, then writes
	 * the pretty-printed XML through a buffered stream to the file. It returns true once output
	 * finishes; I/O failures are thrown instead of being reported as false.
	 */
	public boolean writeXMLClockSketchFile(File file, List<PenDrawing> drawings, HashMap clockData) throws IOException
	{
		Document doc = getXMLDocument("ClockSketchXMLFile");
		setXMLClockSketchData(doc, clockData);
		setXMLPenData(doc, drawings);
		
		FileOutputStream fileStream = new FileOutputStream(file);
		BufferedOutputStream bufferedFileStream = new BufferedOutputStream(fileStream);
		
		writer.output(doc, bufferedFileStream);
		
		return true;
	}
	
	/**
	 * The root name is chosen by the caller; the readers look only at children of whatever root is
	 * present, not at its name.
	 */
	public Document getXMLDocument(String rootLabel)
	{
		//Create the root element and use it to create the document.
		Element rootElement = new Element(rootLabel);
		//Set this document to version 0.90
		rootElement.setAttribute("version","0.90");
		return new Document(rootElement);
	}
	
	/**
	 * Writes the whole drawing tree under one PenData child of the root: drawing, symbol, stroke
	 * and point elements, plus each drawing's raw text in a RawData element. An existing PenData
	 * element is emptied first, so repeated calls replace its content instead of appending to it.
	 * getXMLPenData reads this layout back.
	 */
	public void setXMLPenData(Document doc, List<PenDrawing> drawings)
	{
		Element penData = doc.getRootElement().getChild("PenData");
		if(penData==null)
		{
			penData = new Element("PenData");
			doc.getRootElement().addContent(penData);
		}
		else penData.removeContent();
		
		//one drawing element per drawing
		for(PenDrawing drawing: drawings)
		{
			Element drawingData = new Element("drawing");
			//always write out the drawing type
			drawingData.setAttribute("type",String.valueOf(drawing.getDrawingType()));
			
			// Symbols come from the drawing's TreeSet, so they are written in that set's sort
			// order.
			TreeSet<Symbol> symbols = drawing.getSymbols();
			//one symbol data element per symbol in the given drawing
			for(Symbol symbol: symbols)
			{
				Element symbolElement = new Element("symbol");
				
				//always write both the symbol type and label
				symbolElement.setAttribute("label",symbol.getLabel());
				// These flags are written only when true; on reading, an absent attribute means
				// the matching setter is never called, so the symbol keeps its default.
				if(symbol.isHidden())
					symbolElement.setAttribute("hidden",String.valueOf(true));
				if(symbol.keepClassified())
					symbolElement.setAttribute("keepClassified",String.valueOf(true));
				// The willHideInfo flag is stored under the name showAnalysis, and getXMLPenData
				// passes that attribute back to setHideInfo, so the two sides stay paired.
				if(symbol.willHideInfo())
					symbolElement.setAttribute("showAnalysis",String.valueOf(true));
				
				//save the arrow head data if it is a hand
				if(symbol instanceof HandSymbol)
				{
					HandSymbol handSymbol = (HandSymbol) symbol;
					// Stored for every hand; on reading, the value -2 is ignored and any other
					// value is applied only once a clock face has been found.
					symbolElement.setAttribute("AHDirection",String.valueOf(handSymbol.arrowHeadDirection()));
				}
				
				String type = String.valueOf(symbol.getSymbolType());
				// Turns the printed type into an enum constant name: for example, "Minute Hand"
				// becomes "MINUTE_HAND", which ClockSymbols.Symbols.valueOf accepts when the file
				// is read.
				String typeFormatted = type.toUpperCase().replaceAll(" ","_");
				symbolElement.setAttribute("type",typeFormatted);
				
				Collection<Stroke> strokes = symbol.getStrokes();
				//one stroke data per stroke in the given symbol
				for(Stroke stroke: strokes)
				{
					Element strokeElement = new Element("stroke");

					strokeElement.setAttribute("label",stroke.getLabel());
					// The index keeps stroke numbering across saves; if any stroke is read back
					// without one, getXMLPenData renumbers every stroke.
					strokeElement.setAttribute("index",String.valueOf(stroke.getIndexNumber()));
					if (stroke.isHighlighted())
						strokeElement.setAttribute("highlight",String.valueOf(stroke.isHighlighted()));

					// Points are written in timestamp order, and getXMLPenData rebuilds each
					// stroke from them in document order.
					LinkedList<Point> points = stroke.getPointsByTimeStamp();
					//one point data per point in the given stroke
					for(Point point: points)
					{
						Element pointElement = new Element("point");

						String label = point.getLabel();
						if (label != null)
							pointElement.setAttribute("label",label);

						// US symbols force '.' as the decimal separator whatever the default
						// locale, and "#.0000" always gives four decimals with no leading zero:
						// 12.5 becomes "12.5000" and 0.25 becomes ".2500", both of which
						// getDoubleValue parses back.
						NumberFormat formatter = new DecimalFormat("#.0000", new DecimalFormatSymbols(Locale.US));
						String xCoordString = formatter.format(point.getX());
						String yCoordString = formatter.format(point.getY());
						
						// The y attribute holds the x coordinate and the x attribute holds y;
						// getXMLPenData reads them crosswise in the same way, so the two methods
						// must change together or coordinates come back swapped.
						pointElement.setAttribute("y",xCoordString);
						pointElement.setAttribute("x",yCoordString);
						pointElement.setAttribute("pressure",String.valueOf(point.getPressure()));
						pointElement.setAttribute("timestamp",String.valueOf(point.getUNIXTimeStamp()));
						
						// Both point flags are written only when true; getXMLPenData treats an
						// absent attribute as false.
						if(point.isExtrapolated())
							pointElement.setAttribute("extrapolated",String.valueOf(point.isExtrapolated()));
						if(point.isHooklet())
							pointElement.setAttribute("hooklet",String.valueOf(point.isHooklet()));
						
						strokeElement.addContent(pointElement);
					}
					
					symbolElement.addContent(strokeElement);
					
				} //end-for strokes
				
				drawingData.addContent(symbolElement);
				
			} //end-for symbols
			
			//save the actual dot data too!
			Element rawDataElement = new Element("RawData");
			// The drawing's raw text is stored as-is next to the parsed symbols; getXMLPenData
			// reads a RawData child for each drawing element.
			rawDataElement.setText(drawing.getActualData());
			drawingData.addContent(rawDataElement);
						
			penData.addContent(drawingData);
			
		} //end-for drawings
		
	}
	
	/**
	 * Each key becomes an element name; a Map value becomes that element's attributes, and any
	 * other value is cast to String and stored in a value attribute, so a non-String, non-Map
	 * value throws ClassCastException. For example, Patient mapped to first A and last B, plus
	 * Clinic mapped to C, yields <Patient first="A" last="B"/> and <Clinic value="C"/>, the shape
	 * getXMLClockSketchData expects.
	 */
	public void setXMLClockSketchData(Document doc, HashMap data)
	{
		Element clockSketchData = doc.getRootElement().getChild("ClockSketchData");
		if(clockSketchData==null)
		{
			clockSketchData = new Element("ClockSketchData");
			doc.getRootElement().addContent(clockSketchData);
		}
		else
		{
			clockSketchData.removeContent();
		}
		// This first pass only prints every entry to standard output, each nested map attribute on
		// its own tab-indented line; it changes nothing in the document.
		for (Object obj : data.entrySet())
		{
			Map.Entry<String, Object> entry = (Map.Entry) obj;
			System.out.print(entry.getKey() + " : ");
			if(entry.getValue() instanceof Map)
			{
				System.out.println();
				for(Map.Entry attrEntry : ((Map<String, String>) entry.getValue()).entrySet())
				{
					System.out.println("\t" + attrEntry.getKey() + " : " + attrEntry.getValue());
				}
			}
			else
			{
				System.out.println((String) entry.getValue());
			}
		}
		// The second pass builds the elements, in the HashMap's iteration order rather than
		// insertion order.
		Iterator iter = data.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry<String, Object> entry = (Map.Entry) iter.next();
			String key = entry.getKey();
			Object value = entry.getValue();

			Element element = new Element(key);
			if(value instanceof Map)
			{
				Iterator elementIter = ((Map<String, String>) value).entrySet().iterator();
				while (elementIter.hasNext())
				{
					Map.Entry<String, String> attrEntry = (Map.Entry) elementIter.next();
					String attr = attrEntry.getKey();
					String attrValue= attrEntry.getValue();
					
					element.setAttribute(attr, attrValue);
				}
			}
			else
			{
				element.setAttribute("value", (String) value);
			}

			clockSketchData.addContent(element);
		}
	}
	
	/**
	 * Rebuilds one PenDrawing per drawing element, in document order, from the layout written by
	 * setXMLPenData. Digit and hand symbols are collected separately because they can be linked to
	 * the clock face only after the PenDrawing exists. If any stroke lacks an index attribute,
	 * every stroke of every drawing is renumbered at the end.
	 */
	public List<PenDrawing> getXMLPenData(Document doc)
	{
		
		
		Element penData = doc.getRootElement().getChild("PenData");
		List<Element> penList = penData.getChildren();
		ArrayList<PenDrawing> drawings = new ArrayList<PenDrawing>();
		
		//keep track of if there was no index number saved for one of the elements:
		boolean addIndexNumbers = false;
		
		for(Element drawing: penList)
		{
			ArrayList<Symbol> symbols = new ArrayList<Symbol>();
			
			//handle the clock face separately, in case digits/hands have more 
          	// info to save, and assign to them
			ArrayList<DigitSymbol> digitSymbols = new ArrayList<DigitSymbol>();
			ArrayList<HandSymbol> handSymbols = new ArrayList<HandSymbol>();
			
			//need to save the arrow head directions separately if they were saved, 
          	// so they can be immediately set on the hands
			HashMap<HandSymbol,Integer> arrowHeadMappings = new HashMap<HandSymbol,Integer>();
			
			List<Element> symbolElements = drawing.getChildren("symbol");
			//one symbol data element per symbol in the given drawing
			for(Element symbolElement: symbolElements)
			{
				String symbollabel = symbolElement.getAttribute("label").getValue();
								
				// valueOf needs the exact constant name written by setXMLPenData; an unknown name
				// throws IllegalArgumentException.
				ClockSymbols.Symbols type = ClockSymbols.Symbols.valueOf(symbolElement.getAttributeValue("type"));
				PenSymbol penSymbol;
				// The symbol type picks the class: digits become DigitSymbol, CLOCKFACE becomes
				// ClockFaceSymbol, the hour and minute hands become HandSymbol, and anything else
				// becomes a plain PenSymbol.
				if(type.isDigit())
				{
					penSymbol = new DigitSymbol(type);
					digitSymbols.add((DigitSymbol)penSymbol);
				}
				else if(type == ClockSymbols.Symbols.CLOCKFACE)
				{
					penSymbol = new ClockFaceSymbol(type);
				}
				else if(type == ClockSymbols.Symbols.HOUR_HAND || type == ClockSymbols.Symbols.MINUTE_HAND)
				{
					penSymbol = new HandSymbol(type);
					handSymbols.add((HandSymbol)penSymbol);
					
					String arrowheadString = symbolElement.getAttributeValue("AHDirection");
					// Files without AHDirection leave the hand's arrowhead direction untouched.
					if(arrowheadString != null)
					{
						int arrowHeadDirection = Integer.parseInt(arrowheadString);
						
						//-2 means the direction was never set, so it is not applied
						if(arrowHeadDirection!=-2)
						{
							arrowHeadMappings.put((HandSymbol)penSymbol,arrowHeadDirection);
						}
					}
				}
				else
				{
					penSymbol = new PenSymbol(type);
				}
				penSymbol.setLabel(symbollabel);

				String hiddenString = symbolElement.getAttributeValue("hidden");
				if(hiddenString !=null)
					penSymbol.setHidden(Boolean.parseBoolean(hiddenString));

				String classifiedString = symbolElement.getAttributeValue("keepClassified");
				if(classifiedString !=null)
					penSymbol.setKeepClassified(Boolean.parseBoolean(classifiedString));

				String analysisString = symbolElement.getAttributeValue("showAnalysis");
				if(analysisString != null)
					penSymbol.setHideInfo(Boolean.parseBoolean(analysisString));

				List<Element> strokeElements = symbolElement.getChildren("stroke");
				//one stroke data per stroke in the given symbol
				for(Element strokeElement: strokeElements)
				{
					String strokeLabel = strokeElement.getAttributeValue("label");

					String highlightString = strokeElement.getAttributeValue("highlight");
					boolean highlight = false;
					if (highlightString != null)
						highlight = Boolean.parseBoolean(highlightString);

					// The index is parsed only after the stroke is built; if it is absent, the
					// renumbering flag is set instead.
					String indexNumberString = strokeElement.getAttributeValue("index");
	
					ArrayList<Point> points = new ArrayList<Point>();
					
					List<Element> pointElements = strokeElement.getChildren("point");
					//one point data per point in the stroke
					for(Element pointElement: pointElements)
					{
						String pointLabel = pointElement.getAttributeValue("label");

						String extrapolatedString = pointElement.getAttributeValue("extrapolated");
						boolean extrapolated = false;
						if(extrapolatedString != null)
							extrapolated = Boolean.parseBoolean(extrapolatedString);

						String hookletString = pointElement.getAttributeValue("hooklet");
						boolean hooklet = false;
						if(hookletString != null)
							hooklet = Boolean.parseBoolean(hookletString);

						try
						{
							// Reads the crosswise layout written by setXMLPenData: the y attribute
							// goes into x and the x attribute into y.
							double x = pointElement.getAttribute("y").getDoubleValue();
							double y = pointElement.getAttribute("x").getDoubleValue();
							long timestamp = pointElement.getAttribute("timestamp").getLongValue();
							int pressure = pointElement.getAttribute("pressure").getIntValue();

							PenPoint penPoint = new PenPoint(x,y,timestamp,pressure,extrapolated,hooklet);
							penPoint.setLabel(pointLabel);
							points.add(penPoint);
						}
						//catch any conversion errors, shouldn't happen
						catch(DataConversionException e)
						{
							// A point whose numbers can't be converted is dropped after its stack
							// trace is printed; the rest of the stroke is still built.
							e.printStackTrace();
						}
					}
					
					// A stroke is added even if every one of its points failed to convert, in
					// which case it has no points.
					PenStroke penStroke = new PenStroke(points);
					penStroke.setLabel(strokeLabel);
					penStroke.setHighlighted(highlight);
					if (indexNumberString != null)
					{
						// A non-numeric index throws NumberFormatException and stops the whole
						// load.
						int indexNumber = Integer.parseInt(indexNumberString);
						penStroke.setIndexNumber(indexNumber);
					}
					//need to add the index numbers to all the strokes
					else
					{
						addIndexNumbers = true;
					}

					penSymbol.addStroke(penStroke);
				}

				symbols.add(penSymbol);
			}

			//ORIGINAL drawings are loaded as COMMAND drawings
			ClockSymbols.Drawings type = ClockSymbols.Drawings.valueOf(drawing.getAttributeValue("type"));
			
			if(type == ClockSymbols.Drawings.ORIGINAL) type = ClockSymbols.Drawings.COMMAND; 
			
			PenDrawing penDrawing = new PenDrawing(symbols,type);
			
			/* the clock face symbol is only known once the drawing has been
			 * created, so it has to be assigned afterwards to the digit and
			 * hand symbols that were created earlier.
			 */
			ClockFaceSymbol clockFace = penDrawing.getClockFaceSymbol();
			// Without a clock face, digits and hands get no clock face link, and saved arrowhead
			// directions are not applied either.
			if(clockFace != null)
			{
				for(DigitSymbol symbol: digitSymbols)
				{
					symbol.setClockFaceSymbol(clockFace);
				}
				for(HandSymbol symbol: handSymbols)
				{
					symbol.setClockFaceSymbol(clockFace);
				}
				// Arrowhead directions are applied after the clock face has been set on the hands.
				for(Map.Entry<HandSymbol, Integer> entry: arrowHeadMappings.entrySet())
				{
					entry.getKey().setArrowHeadDirection(entry.getValue());
				}
			}
			
			penDrawing.setActualData(drawing.getChild("RawData").getText());
			
			drawings.add(penDrawing);
		}

		// Collects the strokes of every drawing into one TreeSet, so numbering follows Stroke's
		// natural ordering and runs from 0 to n-1: three strokes get 0, 1 and 2, whatever indices
		// were stored for some of them.
		if(addIndexNumbers)
		{
			TreeSet<Stroke> allStrokes = new TreeSet<Stroke>();
			for(PenDrawing drawing: drawings)
			{
				allStrokes.addAll(drawing.getStrokes());
			}
			
			int strokeIndex = 0;
			for(Stroke stroke: allStrokes)
			{
				stroke.setIndexNumber(strokeIndex);
				strokeIndex++;
			}
			return drawings;
		}
		
		return drawings;
	}
	
	/**
	 * Flattens ClockSketchData into a map whose keys join element and attribute names: Patient's
	 * first attribute becomes "Patientfirst" and Doctor's last becomes "Doctorlast", while Clinic
	 * and Comments use their value attribute. Only these four elements are read, and an absent
	 * attribute gives a null value.
	 */
	public HashMap getXMLClockSketchData(Document doc)
	{
		Element clockElement = doc.getRootElement().getChild("ClockSketchData");
		
		HashMap dataMap = new HashMap();
		Element patientElement = clockElement.getChild("Patient");
		Element doctorElement = clockElement.getChild("Doctor");
		Element clinicElement = clockElement.getChild("Clinic");
		Element commentElement = clockElement.getChild("Comments");
		
		String patientFirstName = patientElement.getAttributeValue("first");
		String patientLastName = patientElement.getAttributeValue("last");
		
		String doctorFirstName = doctorElement.getAttributeValue("first");
		String doctorLastName = doctorElement.getAttributeValue("last");
		
		String clinic = clinicElement.getAttributeValue("value");	
	
		String comments = commentElement.getAttributeValue("value");
		
		dataMap.put("Patientfirst",patientFirstName);
		dataMap.put("Patientlast",patientLastName);
		dataMap.put("Doctorfirst",doctorFirstName);
		dataMap.put("Doctorlast",doctorLastName);
		dataMap.put("Clinic",clinic);
		dataMap.put("Comments",comments);
		
		return dataMap;		
	}	
	
	/**
	 * Returns the lines between the first line whose first token is <PenData> and the next one
	 * whose first token is </PenData>, each followed by "\n". The tag lines themselves are left
	 * out and matching ignores case. Without a closing tag, everything after the opening tag is
	 * returned; without an opening tag, the buffer stays empty.
	 */
	public static StringBuffer getDataContents(String filename)
	{
		BufferedReader penInput = null;

		try
		{
			penInput = new BufferedReader(new FileReader(filename));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		StringBuffer dataContents = new StringBuffer();
		
		String line;
		boolean readContents = false;

		try
		{
			line = penInput.readLine();

			while (line != null)
			{

				// Splitting a line of only whitespace gives an empty array, so such a line is
				// skipped; an empty line gives one empty token, and inside PenData it is kept as a
				// bare "\n".
				String [] st = line.split("\\s");
				if(st.length != 0)
				{
					int l = line.length();
					ArrayList<String> lineTokens = new ArrayList<String>();

					for (int i = 0; i < st.length; i++)
					{
						String token = new String();
						token =  st[i];

						lineTokens.add(token);
					 }

					// Only the first token is compared, so "<PenData> extra" still opens the
					// section, while an indented tag does not, because its first token is empty.
					if (lineTokens.get(0).equalsIgnoreCase("<PenData>"))
					{
						readContents = true;
					}
					else if(lineTokens.get(0).equalsIgnoreCase("</PenData>"))
					{
						readContents = false;
						return dataContents;
					}

					else if (readContents)
					{
						dataContents.append(line+"\n");
					}
				}
				else
				{
					// Skipped lines advance the reader here and then continue, bypassing the read
					// at the bottom of the loop.
					try
					{
						line = penInput.readLine();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
					continue;
				}

				line = penInput.readLine();
			}
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		return dataContents;
	}
	/**
	 * Each PenData line of the form "x y timeDelta force" adds a point, a StartTime: line sets the
	 * stroke's base time, and a RandomStrokeID: line sets its label. Any other line with tokens
	 * closes the current stroke if it has points, and reading stops at </PenData>. A missing file
	 * throws FileNotFoundException; a read error prints a stack trace, and the strokes collected
	 * so far, plus any pending one, are returned.
	 */
	public static LinkedList<Stroke> getData(String filename) throws FileNotFoundException
	{
		BufferedReader penInput = null;

		penInput = new BufferedReader(new FileReader(filename));

		String line;

		long strokeStartTime;

		LinkedList<Point> points = new LinkedList<Point>();
		LinkedList<Stroke> strokes = new LinkedList<Stroke>();

		String randomStrokeID = "";

		Random randIDgenerator = new Random();

		int strokeCounter = 0;

		//points per line: x y time_delta force

		try
		{
			line = penInput.readLine();
			// A stroke without a StartTime: line counts from -1: deltas of 10 and then 5 give
			// timestamps 9 and 14.
			strokeStartTime = -1;
			boolean readContents = false;

			while (line != null)
			{

				String [] st = line.split("\\s");
				if(st.length != 0)
				{
					int l = line.length();
					ArrayList<String> lineTokens = new ArrayList<String>();

					for (int i = 0; i < st.length; i++)
					{
						String token = new String();
						token =  st[i];

						lineTokens.add(token);
					 }

					if (lineTokens.get(0).equalsIgnoreCase("<PenData>"))
					{
						readContents = true;
					}
					else if(lineTokens.get(0).equalsIgnoreCase("</PenData>"))
					{
						readContents = false;
						break;
					}
					else if (readContents && lineTokens.size() == 4 && isDouble(lineTokens.get(0)) && isDouble(lineTokens.get(1)) && isInteger(lineTokens.get(2)) && isInteger(lineTokens.get(3)))
					{
						String xString = lineTokens.get(0);
						String yString = lineTokens.get(1);

						double mmX = convertFromMiladorUnit(Double.parseDouble(xString));
						double mmY = convertFromMiladorUnit(Double.parseDouble(yString));

						int timeDelta = Integer.parseInt(lineTokens.get(2));

						// Each delta is measured from the previous point: after "StartTime: 2.5"
						// the base is 2500, and deltas of 10 and 5 give 2510 and then 2515.
						PenPoint point = new PenPoint(mmX,mmY,timeDelta + strokeStartTime,Integer.parseInt(lineTokens.get(3)));
						strokeStartTime = strokeStartTime + timeDelta;

						points.add(point);
					}
					else if (lineTokens.size()==2 && isDouble(removeTimeFormatting(lineTokens.get(1))) && lineTokens.get(0).equalsIgnoreCase(StrokeTimeStringID))
					{
						String timeString = lineTokens.get(1);
						double timeDouble = Double.parseDouble(removeTimeFormatting(timeString));

						// Multiplied by 1000 and truncated to a long: a token of "1,234.5" becomes
						// 1234.5 and then 1234500.
						timeDouble = timeDouble * 1000;
						strokeStartTime = (long) timeDouble;


					}

					else if (lineTokens.size()==2 && isInteger(lineTokens.get(1)) && lineTokens.get(0).equalsIgnoreCase(StrokeRandomID))
					{
						// The label keeps the token's original text, though it must parse as an
						// int to get here.
						randomStrokeID = lineTokens.get(1);
					}
					else if (points.size() != 0)
					{
						//keep track of the stroke number

						PenStroke stroke = new PenStroke(points, strokeCounter);
						strokeCounter++;


						// Without a RandomStrokeID: line, the label is the absolute value of a
						// random int, as text.
						if(randomStrokeID.equals(""))
								randomStrokeID = String.valueOf(Math.abs(randIDgenerator.nextInt()));

						stroke.setLabel(randomStrokeID);
						strokes.add(stroke);

						// Label, base time and point list are reset for the next stroke; a new
						// list is created instead of clearing the old one, which was handed to the
						// stroke.
						randomStrokeID = "";
						strokeStartTime = -1;

						points = new LinkedList<Point>();
					}
				}
				else
				{
					try
					{
						line = penInput.readLine();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
					continue;
				}

				line = penInput.readLine();
			}

		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		// The last stroke is kept even without a closing line.
		if (points.size() != 0)
		{
			// Uses the current strokeCounter, which always equals the number of strokes already
			// closed, so numbering continues without a gap.
			PenStroke stroke = new PenStroke(points, strokeCounter);

			if(randomStrokeID.equals(""))
			{
				randomStrokeID = String.valueOf(Math.abs(randIDgenerator.nextInt()));
			}
			stroke.setLabel(randomStrokeID);
			strokes.add(stroke);

		}
		return strokes;
	}
	/**
	 * Splits each line on whitespace and commas into key, type tag and values. Dimension needs
	 * exactly two integers; String joins all remaining tokens with single spaces; Int, Boolean,
	 * Double and Long take the first value token. Lines with only a key or an unknown tag, such as
	 * <ClockSketch> or pen samples, store nothing, and malformed numbers throw
	 * NumberFormatException.
	 */
	public static HashMap getClockSketchData(String filePath) throws IOException
	{
		BufferedReader fileInput = null;

		fileInput = new BufferedReader(new FileReader(filePath));

		HashMap userProperties = new HashMap();
		String line = null;

		try
		{
			line = fileInput.readLine();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		boolean readContents = false;

		while (line != null)
		{

			// Commas are delimiters too, so "Clinic <String> North, Wing" gives the tokens Clinic,
			// <String>, North and Wing and is stored as "North Wing".
			StringTokenizer st = new StringTokenizer(line, "\n\r\t\f, ");
			if(!st.hasMoreTokens())
			{
				try
				{
					line = fileInput.readLine();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				continue;
			}

            int l = line.length();//simply a way to test for length when running in the debugger
			LinkedList<String> lineTokens = new LinkedList<String>();

			while (st.hasMoreTokens())
			{
				String token = new String();
				token =  st.nextToken();

				// lastItem is always the key, and the substring at its last occurrence begins with
				// the key, so this test holds only when the key starts with "-"; a null then goes
				// before every later token, the type read becomes null, and the line stores
				// nothing.
				if(!lineTokens.isEmpty())
				{
					String lastItem = lineTokens.getFirst();
					int index = line.lastIndexOf(lastItem);
					if(line.substring(index).startsWith("-"))
					{
						lineTokens.add(null);
					}
				}
				lineTokens.add(token);
			}

			String key = lineTokens.getFirst();
			lineTokens.removeFirst();


			if (!lineTokens.isEmpty())
			{
				String type = lineTokens.getFirst();

				lineTokens.removeFirst();

				if (type != null)
				{
					// A Dimension line with anything other than two value tokens is skipped.
					if (type.equals(DIMENSIONTYPE) && lineTokens.size() == 2)
					{
						String width = lineTokens.get(0);
						String height = lineTokens.get(1);

						Dimension tempDimension = new Dimension(Integer.parseInt(width), Integer.parseInt(height));

						userProperties.put(key, tempDimension);

					}

					else if (type.equals(STRINGTYPE))
					{
						StringBuffer tempBuffer = new StringBuffer();

						for (String token : lineTokens)
						{
							tempBuffer.append(token + " ");
						}
						String temp = tempBuffer.toString().trim();

						userProperties.put(key,temp);
					}
					else if(type.equals(INTTYPE))
					{
						   String intString = lineTokens.getFirst();

							Integer tempInt= new Integer(intString);

							userProperties.put(key,tempInt);
					}
					else if(type.equals(BOOLEANTYPE))
					{
						String boolString  = lineTokens.getFirst();

						// The Boolean constructor yields true only for "true", ignoring case; any
						// other text stores false.
						Boolean tempBool = new Boolean(boolString);

						userProperties.put(key, tempBool);
					}

					else if(type.equals(DOUBLETYPE))
					{
						String doubleString = lineTokens.getFirst();

						Double tempDouble= new Double(doubleString);

						userProperties.put(key,tempDouble);
					}

					else if (type.equals(LONGTYPE))
					{
						String longString = lineTokens.getFirst();

						Long tempLong = new Long(longString);

						userProperties.put(key, tempLong);
					}

				}
			}

			// This readLine isn't wrapped, so an I/O error here propagates as IOException.
			line = fileInput.readLine();

		}
    	return userProperties;
	}



	/**
	 * Writes a tab-separated table: one header row, then one row per sample for each stroke, with
	 * the timestamp first and the sample's values after it, and a blank line after each stroke.
	 * Mismatched list sizes print a message to standard error and write nothing. For example, data
	 * {{1.0, 2.0}} with timestamps {100} gives the row "100\t1.0\t2.0\t". Each timestamps array
	 * needs at least as many entries as its stroke has rows.
	 */
	public static void makeSpreadsheetFile(ArrayList<double[][]> strokeData, ArrayList<long[]> timeStampsData, String[] headers, File file)
	{
    int i, j;


		if(strokeData.size() != timeStampsData.size())
		{
			System.err.println("Spreadsheet Array Mismatch");
			return;

		}
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		PrintWriter pos = new PrintWriter( fos);

		// Every header, the last one included, is followed by a tab.
		for(String header: headers)
			pos.print(header+"\t");

		pos.println();
		for(j = 0; j < strokeData.size(); j++)
		{
			double [][] data = strokeData.get(j);
			long [] timeStamps = timeStampsData.get(j);

			for(i = 0; i < data.length; i++)
			{
				pos.print(timeStamps[i]);
				pos.print("\t");
				for (double value: data[i])
				{
					pos.print(value);
					pos.print("\t");
				}
				pos.println();
			}
			pos.println();
		}

		pos.flush();
		pos.close();
	}

	/**
	 * Writes the format that getClockSketchData and getDataContents read: a <ClockSketch> block
	 * with one "key <Type> value" line per entry, in HashMap order, then penData between PenData
	 * tags. Null values and values other than Dimension, String, Integer, Boolean or Long are left
	 * out.
	 */
	public static void writeClockSketchFile(HashMap clockSketchData, String penData, File fileToWrite)
	{
		StringBuffer results = new StringBuffer();

		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(fileToWrite);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		PrintWriter pos = new PrintWriter( fos);

		pos.println("<ClockSketch>");
		Iterator entries = clockSketchData.entrySet().iterator();

		while (entries.hasNext())
		{

			Map.Entry nextEntry = (Map.Entry) entries.next();

			String key = (String) nextEntry.getKey();

			Object value = nextEntry.getValue();

			if (value != null)
			{
				if (value instanceof Dimension)
				{
					Dimension tempDimension = (Dimension) value;

					int widthInt = tempDimension.width;
					int heightInt = tempDimension.height;

					// Width comes before height, the order in which getClockSketchData passes the
					// two tokens to the Dimension constructor.
					pos.println(key + " " + DIMENSIONTYPE + " " + widthInt + " " + heightInt);
				}
				else if (value instanceof String)
				{
					String tempString  = (String) value;

					// getClockSketchData returns a String value with its commas and runs of
					// whitespace reduced to single spaces.
					pos.println(key + " " + STRINGTYPE + " " + tempString);
				}
				else if (value instanceof Integer)
				{
					Integer tempInt = (Integer) value;

					pos.println(key + " " + INTTYPE + " " + tempInt.intValue());
				}
				else if (value instanceof Boolean)
				{
					Boolean tempBool = (Boolean) value;

					pos.println(key + " " + BOOLEANTYPE + " " + tempBool.booleanValue());
				}
				else if (value instanceof Long)
				{
					Long tempLong = (Long) value;

					pos.println(key + " " + LONGTYPE + " " + tempLong.longValue());
				}
			}
		}

		pos.println("</ClockSketch>");
		pos.println("<PenData>");
		// penData is written unchanged and the closing tag follows it directly, so the tag begins
		// its own line, as getDataContents and getData need, only when penData ends with a
		// newline; text from getDataContents always does.
		pos.print(penData);
		pos.print("</PenData>");

		pos.flush();
		pos.close();
	}

	/**
	 * True whenever Double.parseDouble accepts s, which includes forms such as "1e3" and "NaN".
	 */
	private static boolean isDouble(String s)
	{
		try
		{
			Double.parseDouble(s);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Multiplies by 0.3: a raw value of 100 becomes 30.0. getData applies this to every x and y it
	 * reads.
	 */
	public static double convertFromMiladorUnit(double auNum)
	{

		return (.3 * auNum);
	}


	/**
	 * Removes commas and double quotes, so a quoted token of 1,234.5 becomes "1234.5" and parses
	 * as a number.
	 */
	private static String removeTimeFormatting(String s)
	{
		String numbers = s.replaceAll(",","");
		numbers = numbers.replaceAll("\"","");

		return numbers;
	}

	/**
	 * True when s parses as a long once commas and double quotes have been removed.
	 */
	private static boolean isTime(String s)
	{
		String timeString = removeTimeFormatting(s);

		return isLong(timeString);

	}
	private static boolean isLong( String s) {

		try
		{
			Long.parseLong(s);
			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * True only within int range: "2147483648" fails, so a data line with that delta or force is
	 * treated as a stroke separator in getData.
	 */
	private static boolean isInteger( String s)
	{
		try
		{
			Integer.parseInt(s);
			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}
}
