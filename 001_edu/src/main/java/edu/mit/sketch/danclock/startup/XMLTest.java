/*
 * Parses the raw stroke file named by the first argument and builds a Clock from the strokes. It
 * runs face and center classification on that clock, wraps it in a Test with fixed info, and
 * writes the Test as XML to standard output.
 */
package edu.mit.sketch.danclock.startup;

import edu.mit.sketch.danclock.io.Parser;
import edu.mit.sketch.danclock.io.Writer;
import edu.mit.sketch.danclock.model.Clock;
import edu.mit.sketch.danclock.model.Stroke;
import edu.mit.sketch.danclock.model.Test;

import java.io.File;
import java.util.SortedSet;

public class XMLTest {
	public static void main(String[] args) {
		if(args.length == 0)
			System.out.println("usage: XMLTest rawfile");
		else {
			SortedSet<Stroke> strokes;
			try{
				File rawFile = new File(args[0]);
				strokes = Parser.parseRaw(rawFile);
				Clock userClock = new Clock(strokes);
				userClock.classifyClockFace();
				userClock.classifyClockCenter();
				// The same Clock object serves as both the user's and the correct clock, so both
				// sides of the Test hold identical classification.
				Clock correctClock = userClock;
				Test.TestInfo info = new Test.TestInfo("bob", "pan", "john", "smith", "998", "good sketch");
				Test test = new Test(info, userClock, correctClock, strokes, "this is the raw data");
				Writer.outputXML(test, System.out);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}

	}

}
