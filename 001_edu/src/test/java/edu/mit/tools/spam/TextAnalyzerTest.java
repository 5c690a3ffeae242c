/*
 * Parses a Speech timeline from an XML string and runs TextAnalyzer.highlightAnaphora on it. Only
 * events whose utterance holds an anaphor should get the HIGHLIGHT colour; the rest keep the
 * timeline's blue.
 */
package edu.mit.tools.spam;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class TextAnalyzerTest {

    @Test
    void highlightsTheSpeechEventsHoldingAnAnaphor() throws Exception {
        // "thistle" contains "this" but must stay blue, so matching is by whole word. "HERE." must
        // still match despite its capitals and the trailing period.
        String xml = "<timeline name=\"Speech\"><slot_label>Speaker</slot_label><slot_label>Utterance</slot_label>"
            + event(0, "A", "put this one") + event(10, "A", "thistle") + event(20, "B", "over HERE.") + "</timeline>";
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        TimeLine speech = new TimeLine(e, Color.blue, null);
        TextAnalyzer.highlightAnaphora(speech);
        Color[] got = new Color[3];
        for (int i = 0; i < 3; i++) {
            got[i] = ((TimeLine.TimeLineElement) speech.events.elementAt(i)).m_color;
        }
        assertEquals(TextAnalyzer.HIGHLIGHT, got[0]);
        assertEquals(Color.blue, got[1]);
        assertEquals(TextAnalyzer.HIGHLIGHT, got[2]);
    }

    /**
     * Each event lasts 5 units from its start, and its slot names match the two slot_label entries
     * above.
     */
    static String event(int start, String speaker, String words) {
        return "<event><start_time>" + start + "</start_time><stop_time>" + (start + 5) + "</stop_time>"
            + "<slot slot_name=\"Speaker\">" + speaker + "</slot><slot slot_name=\"Utterance\">" + words + "</slot></event>";
    }
}
