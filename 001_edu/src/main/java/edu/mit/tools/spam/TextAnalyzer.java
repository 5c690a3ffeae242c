package edu.mit.tools.spam;

import java.awt.Color;

/**
 * Marks the speech events whose words hold a spoken reference to a gesture ("this", "here").
 */
public class TextAnalyzer {
    public static final String[] ANAPHORA = { "this", "here" };
    public static final Color HIGHLIGHT = Color.yellow;

    /**
     * Colours every event of the speech timeline whose utterance (the "Utterance" slot, else the
     * first slot) holds an anaphor.
     */
    public static void highlightAnaphora(TimeLine speech) {
	int slot = 0;
	// Without labels the first slot is used. If several labels read "Utterance", the last match
	// wins.
	for (int i = 0; speech.slot_labels != null && i < speech.slot_labels.length; i++) {
	    if ("Utterance".equalsIgnoreCase(speech.slot_labels[i])) {
		slot = i;
	    }
	}
	for (int i = 0; i < speech.events.size(); i++) {
	    TimeLine.TimeLineElement e = (TimeLine.TimeLineElement) speech.events.elementAt(i);
	    // Events with fewer slots than the chosen index are left uncoloured rather than failing.
	    if (e.slot_values != null && slot < e.slot_values.length && hasAnaphor(e.slot_values[slot])) {
		e.m_color = HIGHLIGHT;
	    }
	}
    }

    public static boolean hasAnaphor(String utterance) {
	if (utterance == null) {
	    return false;
	}
	// The text is lower-cased and split on anything but a-z and apostrophes, so "This," and
	// "HERE." match, but "this's" stays one word and does not.
	for (String word : utterance.toLowerCase().split("[^a-z']+")) {
	    for (String a : ANAPHORA) {
		if (a.equals(word)) {
		    return true;
		}
	    }
	}
	return false;
    }
}
