package edu.mit.sketch.danclock.io;

import edu.mit.sketch.danclock.model.Clock;
import edu.mit.sketch.danclock.model.DigitSymbol;
import edu.mit.sketch.danclock.model.HandSymbol;
import edu.mit.sketch.danclock.model.Point;
import edu.mit.sketch.danclock.model.Stroke;
import edu.mit.sketch.danclock.model.Test;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Used to output data into files, namely in XML format.
 */
public class Writer
{
	//prevent instantiation
	private Writer() { }
	
	/**
	 * Outputs the data in Test into the specified OutputStream in XML format.
	 * 
	 * @param test					the Test object to be written to file
	 * @param out					the OutputStream (i.e. FileOutputStream) that will receive the XML
	 * @throws IOException			if an I/O error occurs
	 * @throws FileNotFoundException	if the specified file could not be found
	 */
	public static void outputXML(Test test, OutputStream out) throws IOException, FileNotFoundException
	{
		//build XML document
		Element root = new Element("clocksketch");
		
		// The date is written only as an XML comment, so it is for readers of the file and is not
		// stored as data.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("h:mmaa MM/dd/yyyy");
		String dateString = dateFormatter.format(test.getInformation().getTestDate());
		root.addContent(new Comment(new StringBuilder(" Test Date: ").append(dateString).append(" ").toString()));
		
		root.addContent(makeInfoElement(test));
		
		Clock command = test.getCommandClock();
		root.addContent(makeClockElement(command, "command"));
		
		Clock copy = test.getCopyClock();
		root.addContent(makeClockElement(copy, "copy"));
		
		root.addContent(makePeripheralStrokesElement(test));
		
		root.addContent(makeRawElement(test));
		
		//output doc to file
		Document doc = new Document(root);
		
		// Pretty formatting adds indentation and line breaks between elements.
		XMLOutputter writer = new XMLOutputter(Format.getPrettyFormat());
		writer.output(doc, out);
	}
	
	/**
	 * Creates an Element (with the name "info") containing the information
	 * in the TestInfo.
	 * Format:
	 * <info>
	 * 		<patient first="..." last="..." />
	 * 		<doctor first="..." last="..." />
	 * 		<clinic_id></clinic_id>
	 * 		<comments></comments>
	 * </info>
	 * 
	 * @param test					the Test whose TestInfo the information will be pulled from
	 * @return						an Element containing the information
	 */
	private static Element makeInfoElement(Test test)
	{
		Test.TestInfo info = test.getInformation();
		
		//build patient, doctor, clinic_ID, and comments elements
		Element patientE = new Element("patient");
		patientE.setAttribute("first", info.getPatientFirst());
		patientE.setAttribute("last", info.getPatientLast());
		
		Element doctorE = new Element("doctor");
		doctorE.setAttribute("first", info.getDoctorFirst());
		doctorE.setAttribute("last", info.getDoctorLast());
		
		Element clinicE = new Element("clinic_id");
		clinicE.addContent(info.getClinicID());
		
		Element commentsE = new Element("comments");
		commentsE.addContent(info.getComments());
		
		//bundle elements in info element and return
		Element infoE = new Element("info");
		infoE.addContent(patientE);
		infoE.addContent(doctorE);
		infoE.addContent(clinicE);
		infoE.addContent(commentsE);
		
		return infoE;
	}
	
	/**
	 * Creates a representation of a Point as an XML element.
	 * A format description of the point in Element form follows:
	 * <point x="122.0252" y="33.5212"
	 * time="543167300" pressure="20" extrapolated="false"/>
	 * 
	 * @param point					the point to convert
	 * @return						the XML representation (as an Element object) of the Point
	 */
	private static Element makePointElement(Point point)
	{
		// Coordinates are zero-padded to three integer digits and rounded to four decimals;
		// 5.12345 is written as 005.1234 or 005.1235 depending on rounding mode, and values of
		// 1000 or more keep all their digits.
		NumberFormat xyFormatter = new DecimalFormat("000.0000");
		// Pressure is padded to three digits, so 20 is written as 020; Parser reads it back with
		// getIntValue, which accepts the leading zeros.
		NumberFormat pFormatter = new DecimalFormat("000");
		
		//set values
		Element pointE = new Element("point");
		pointE.setAttribute("x", xyFormatter.format(point.getX()));
		pointE.setAttribute("y", xyFormatter.format(point.getY()));
		// Time is written as the raw long without padding.
		pointE.setAttribute("time", String.valueOf(point.getTime()));
		pointE.setAttribute("pressure", pFormatter.format(point.getPressure()));
		pointE.setAttribute("extrapolated", String.valueOf(point.isExtrapolated()));
		
		return pointE;
	}
	
	/**
	 * Creates a representation of a Stroke as an XML element.
	 * A format description of the stroke in Element form follows:
	 * <stroke>
	 * 		[Point elements]
	 * </stroke>
	 * All points in a Stroke are converted to XML point representation
	 * (to generate a point representation, see makePointElement).
	 * 
	 * @param stroke				the stroke to convert
	 * @return						the XML representation (as an Element object) of the Stroke
	 */
	private static Element makeStrokeElement(Stroke stroke)
	{	
		Element strokeE = new Element("stroke");
		
		//create and add point elements
		for (Point point : stroke.getPoints())
			strokeE.addContent(makePointElement(point));
		
		return strokeE;
	}
	
	/**
	 * Creates an Element representation of a Clock.
	 * A format description of the clock in Element form follows:
	 * <clock [type="command/copy"]>
	 * 		<face>
	 * 			[Stroke elements]
	 * 		</face>
	 * 		<center>
	 * 			[Stroke elements]
	 * 		</center>
	 * 		[hour_hand/minute_hand elements]
	 * 		[digit elements]
	 * 		<unclassified>
	 * 			[Stroke elements]
	 * 		</unclassified>
	 * </clock>
	 * 
	 * @param clock					the Clock to convert
	 * @param type					the type of clock
	 * @return						the Element representation of the Clock
	 */
	private static Element makeClockElement(Clock clock, String type)
	{
		//populate face
		Element faceE = new Element("face");
		for (Stroke stroke : clock.getFace().getStrokes())
			faceE.addContent(makeStrokeElement(stroke));
		
		//populate center
		Element centerE = new Element("center");
		for (Stroke stroke : clock.getCenter().getStrokes())
			centerE.addContent(makeStrokeElement(stroke));
		
		//populate hour/minute hands
		List<Element> handEs = new LinkedList<Element>();
		for (HandSymbol hand : clock.getHands())
		{
			//create a hand element -- name based on whether hand is hour/minute hand
			Element handE = new Element((hand.isHourHand() ? "hour_hand" : "minute_hand"));
			for (Stroke stroke : hand.getStrokes())
				handE.addContent(makeStrokeElement(stroke));
			
			handEs.add(handE);
		}
		
		//populate digits
		List<Element> digitEs = new LinkedList<Element>();
		for (DigitSymbol digit : clock.getDigits())
		{
			Element digitE = new Element("digit");
			digitE.setAttribute("numeral", String.valueOf(digit.getNumeral()));
			for (Stroke stroke : digit.getStrokes())
				digitE.addContent(makeStrokeElement(stroke));
			digitEs.add(digitE);
		}
		
		//populate unclassified strokes
		Element unclassifiedE = new Element("unclassified");
		List<Element> strokeEs = new LinkedList<Element>();
		for (Stroke stroke : clock.getUnclassifiedStrokes())
			strokeEs.add(makeStrokeElement(stroke));
		unclassifiedE.addContent(strokeEs);
		
		//bundle everything into a clock representation and return it
		Element clockE = new Element("clock");
		clockE.addContent(faceE);
		clockE.addContent(centerE);
		// Hands are added before digits; Parser looks them up by element name, so this order only
		// affects how the file reads.
		clockE.addContent(handEs);
		clockE.addContent(digitEs);
		clockE.addContent(unclassifiedE);
		// Parser keys on this attribute: "command" marks the command clock, any other value is
		// read as the copy.
		clockE.setAttribute("type", type);
		
		return clockE;
	}
	
	/**
	 * Makes an Element containing the peripheral strokes in the test.
	 * 
	 * @param test					the test to extract the strokes from
	 * @return						the Element containing the strokes
	 */
	private static Element makePeripheralStrokesElement(Test test)
	{
		// Copying into a TreeSet writes the peripheral strokes in Stroke order regardless of the
		// order Test returns them in.
		SortedSet<Stroke> strokes = new TreeSet<Stroke>(test.getPeripheralStrokes());
		
		//create stroke elements
		List<Element> strokeEs = new LinkedList<Element>();
		for (Stroke stroke : strokes)
			strokeEs.add(makeStrokeElement(stroke));
		
		//bundle strokes into peripheral_strokes element
		Element peripheralE = new Element("peripheral_strokes");
		peripheralE.addContent(strokeEs);
		
		return peripheralE;
	}
	
	/**
	 * Inserts the raw data of a Test into an Element.
	 * 
	 * @param test					the Test whose raw data will be extracted
	 * @return						the Element containing the raw data
	 */
	private static Element makeRawElement(Test test)
	{
		Element result = new Element("raw");
		// The leading newline places the raw block on its own line; Parser trims it off on load.
		result.addContent(new StringBuilder("\n").append(test.getRawData()).toString());
		
		return result;
	}
}
