/*
 * Reads the guesses file written by AngleDetector and parses each record into an AngleData. It
 * then writes a report with one "error,singular" line per record, where singular is 1 if the real
 * angle is within 10 of 0, 90 or 180. The constructor does all the work, so constructing the
 * object runs the report.
 */
package edu.mit.sketch.language.users.gestalt;

import edu.mit.sketch.language.util.io.FileHelper;

import java.util.ArrayList;
import java.util.List;

public class DataReporter {
	private List<AngleData> m_data = new ArrayList<AngleData>();
	
	public DataReporter() {
		int userstart, comma, realstart, guessstart;
		String user, real, guess;
		String filetext = edu.mit.sketch.language.util.io.FileHelper.load(System.getProperty("gestalt.guesses", "angleguess.txt"));
		// Each pass consumes one record: the user up to the first comma, the real angle up to the
		// next comma, and the guess up to the newline, cutting the text after each.
		while (!filetext.equals("")) {
			userstart = filetext.indexOf("User:");
			comma = filetext.indexOf(",");
			user = filetext.substring(userstart+6,comma);
			filetext = filetext.substring(comma+1);
			filetext.trim();
			
			realstart = filetext.indexOf("Real:");
			comma = filetext.indexOf(",");
			real = filetext.substring(realstart+6,comma);
			filetext = filetext.substring(comma+1);
			filetext.trim();
			
			guessstart = filetext.indexOf("Guess: + 7");
			comma = filetext.indexOf("\n");
			guess = filetext.substring(guessstart+9,comma);
			filetext = filetext.substring(comma+1);
			filetext.trim();
			
			AngleData angledata = new AngleData(user,real,guess);
			m_data.add(angledata);
		}
		
		String text = "";
		for (AngleData data: m_data) {
			// Records with an error above 50 are left out of the report.
			if (data.getError() > 50)
				continue;
			text += data.getError() + "," + data.getSingular() + "\n";
		}
		edu.mit.sketch.language.util.io.FileHelper.write(System.getProperty("gestalt.report", "commadata.txt"),text);
	}

	
	public static void main(String[] args) {
		new DataReporter();
	}
}
