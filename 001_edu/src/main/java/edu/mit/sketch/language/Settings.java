package edu.mit.sketch.language;

import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.recognizer.ShapeRecognizer;

import java.util.ArrayList;
import java.util.List;

/**
 * The recognisers running in this program, by number, so that the Jess functions (which carry
 * only numbers) reach a recogniser and its domain list.
 */
public class Settings {
	private static List<ShapeRecognizer> s_recognizers = new ArrayList<ShapeRecognizer>();

	/** Registers a recogniser and returns its number. */
	public static synchronized int addRecognizer(ShapeRecognizer recognizer) {
		s_recognizers.add(recognizer);
		// Numbers are list positions. Entries are never removed, so a number stays valid for the
		// life of the program.
		return s_recognizers.size() - 1;
	}

	public static synchronized ShapeRecognizer getRecognizer(int number) {
		// An unknown number throws IndexOutOfBoundsException.
		return s_recognizers.get(number);
	}

	public static synchronized DomainList getDomainList(int number) {
		return getRecognizer(number).getDomainList();
	}
}
