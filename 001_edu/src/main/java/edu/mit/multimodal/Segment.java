/*
 * Time span, built from bounds or an XML element, that takes the words inside it from a full
 * speech list via getSpeechWindow_startstop; getSpeech returns null until setSpeech runs.
 */
package edu.mit.multimodal;

import org.w3c.dom.Element;

public class Segment extends Event {
    protected SpeechList words = null;

    public Segment(int p_start, int p_stop) {
	super(p_start, p_stop);
    }

    public Segment(Element e) {
	super(e);
    }

    public void setSpeech(SpeechList full_sl) {
	words = full_sl.getSpeechWindow_startstop(start, stop);
    }

    public SpeechList getSpeech() {
	return words;
    }

}
