/*
 * One timed spoken word or phrase with optional part-of-speech tag and stem, built from arguments
 * or read from an XML event element. segment splits the utterance on a delimiter into evenly timed
 * pieces that SpeechList gathers into word lists.
 */
package edu.mit.multimodal;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class Speech extends Event {

    public void setWord(String p_utt) {
	utterance = p_utt;
    }

    public String getWord() {
	return utterance;
    }

    public String getPOS() {
	return pos;
    }

    public String getStem() {
	return stem;
    }

    public double penalizeUnassigned() {
	return 0.0;
    }

    String utterance;
    String pos;
    String stem;

    public Speech(int p_start, int p_stop, String p_utterance) {
	super(p_start, p_stop);
	utterance = p_utterance;
	pos = null;
	stem = null;
    }

    public Speech(int p_start, int p_stop, String p_utterance, String p_pos, String p_stem) {
	super(p_start, p_stop);
	utterance = p_utterance;
	pos = p_pos;
	stem = p_stem;
    }

    /**
     * Copies span, utterance and tag; the stem stays null in the copy.
     */
    public Object clone() {
	Speech to_return;
	to_return = new Speech(start, stop, utterance);
	to_return.pos = pos;
	return to_return;
    }

    /**
     * Scans the slot children for one whose slot_name is Utterance; if none matches, the loop
     * leaves the last slot in e_utterance and its text is used. The first child must be a Text
     * node, and with no slots or no child the utterance becomes "#".
     */
    public Speech(Element current_event) {
	super(current_event);
	NodeList e_slots = current_event.getElementsByTagName("slot");
	Element e_utterance = null;
	for (int j = 0; j < e_slots.getLength(); j++) {
	    e_utterance = (Element) e_slots.item(j);
	    if (e_utterance.getAttribute("slot_name").equals("Utterance")) {
		break;
	    }
	}
	Text t_utterance = null;
	if (e_utterance != null) {
	    t_utterance = (Text) e_utterance.getFirstChild();
	}
	if (t_utterance != null) {
	    utterance = t_utterance.getData();
	}

	if (utterance == null) {
	    utterance = "#";
	}
    }

    /**
     * Overloads equals(Object) and needs this utterance to be non-null.
     */
    public boolean equals(Speech e) {
	if (super.equals(e) && utterance.equals(e.utterance)) {
	    return true;
	}
	return false;
    }

    public String toString() {
	return start + "-" + stop + ":\"" + utterance + "\"";
    }

    public void print() {
	System.out.println(toString());
    }

    public SpeechList segment(char delim) {
	// split takes a regex, so the delimiter char is read as a pattern; trailing empty pieces are
	// dropped while leading ones stay.
	String[] allwords = utterance.split(delim + "");
	int num_words = allwords.length;
	SpeechList output = new SpeechList();

	for (int i = 0; i < num_words; i++) {
	    // Integer division spreads the span evenly: start 100, stop 110 and 3 words give 100-103,
	    // 103-106 and 106-110, so neighbours share endpoints and the last piece takes the
	    // remainder.
	    int cur_start = start + ((stop - start) * i / num_words);
	    int cur_stop = start + ((stop - start) * (i + 1) / num_words);
	    Speech current = new Speech(cur_start, cur_stop, allwords[i]);
	    if (allwords[i] == null) {
		System.out.println("lost utterance while segmenting Speech.segment()");
	    }
	    output.addEvent(current);
	}
	return output;
    }
}
