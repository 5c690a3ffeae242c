/*
 * Builds transcript XML from words, gestures and word-to-stroke bindings. It writes a Speech
 * timeline, four gesture-phase timelines, a Phrase timeline, then Unit and Segments timelines each
 * split in half. corpus writes two such transcripts into a directory. Times given to ev are
 * multiplied by ten in the XML, and event positions in each timeline follow the order of the input
 * arrays.
 */
package edu.mit.multimodal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Writes small transcripts (words, gesture phases, phrases, segments, coded bindings) for tests. */
public class Transcripts {

    /**
     * ev(5, 9, "") writes start 50 and stop 90.
     */
    static String ev(int s, int e, String slots) {
        return "<event><start_time>" + s * 10 + "</start_time><stop_time>" + e * 10 + "</stop_time>" + slots + "</event>";
    }

    static String slot(String name, String value) {
        return "<slot slot_name=\"" + name + "\">" + value + "</slot>";
    }

    /** words: one word per 10 units; gestures: type then prepare/stroke/hold/retract spans. */
    public static String transcript(String[] words, Object[][] gestures, int[][] bindings) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?><transcript><movie name=\"speaker.mov\"/><timeline name=\"Speech\">");
        // Word i spans i·10 to i·10 + 10 before scaling, so 100 to 200 in the XML for i = 1.
        for (int i = 0; i < words.length; i++) {
            x.append(ev(i * 10, i * 10 + 10, slot("Utterance", words[i])));
        }
        x.append("</timeline>");
        String[] phases = { "Prepare", "Stroke", "Hold", "Retract" };
        // Each phase timeline gets one event per gesture, in array order, so event k of the Stroke
        // timeline is gesture k.
        for (int p = 0; p < 4; p++) {
            x.append("<timeline name=\"Gesture -- ").append(phases[p]).append("\">");
            for (Object[] g : gestures) {
                // g[0] is the type, and g[1] to g[4] are the prepare, stroke, hold and retract
                // spans.
                int[] span = (int[]) g[p + 1];
                x.append(ev(span[0], span[1], ""));
            }
            x.append("</timeline>");
        }
        x.append("<timeline name=\"Phrase\">");
        for (Object[] g : gestures) {
            // A phrase runs from the start of its prepare span to the end of its retract span.
            x.append(ev(((int[]) g[1])[0], ((int[]) g[4])[1], slot("Gesture Type", (String) g[0])));
        }
        for (String name : new String[] { "Unit", "Segments" }) {
            // Each pass closes the timeline opened before it, first Phrase and then Unit, and the
            // line after the loop closes Segments.
            x.append("</timeline><timeline name=\"" + name + "\">");
            // The halves are 0 to words·5 and words·5 to words·10. For 10 words that is 0–50 and
            // 50–100, written as 0–500 and 500–1000.
            x.append(ev(0, words.length * 5, "")).append(ev(words.length * 5, words.length * 10, ""));
        }
        x.append("</timeline>");
        for (int[] b : bindings) {
            // b[0] is a word's index in Speech and b[1] is a gesture's index in the Stroke
            // timeline.
            x.append("<binding timeline1=\"Speech\" event1=\"" + b[0] + "\" timeline2=\"Gesture -- Stroke\" event2=\"" + b[1] + "\" semantics=\"refers\"/>");
        }
        return x.append("</transcript>").toString();
    }

    /** Two speakers' transcripts, t1.xml and t2.xml, with "this"/"here" bound to gesture strokes. */
    public static File corpus(File dir) throws IOException {
        // Gestures are listed out of time order, so the third entry, 38 to 56, binds to "here" at
        // word 4, and the tracing gesture binds to the second "this".
        Files.writeString(new File(dir, "t1.xml").toPath(), transcript(
            new String[] { "so", "this", "piston", "goes", "here", "and", "this", "spring", "pushes", "back" },
            new Object[][] {
                { "deictic", new int[] { 5, 9 }, new int[] { 10, 25 }, new int[] { 25, 35 }, new int[] { 35, 38 } },
                { "tracing", new int[] { 55, 59 }, new int[] { 60, 75 }, new int[] { 75, 80 }, new int[] { 80, 85 } },
                { "deictic", new int[] { 38, 40 }, new int[] { 41, 52 }, new int[] { 52, 54 }, new int[] { 54, 56 } } },
            new int[][] { { 1, 0 }, { 6, 1 }, { 4, 2 } }));
        // Binds "this" at word 3 to the trajectory gesture and "here" at word 7 to the deictic
        // gesture.
        Files.writeString(new File(dir, "t2.xml").toPath(), transcript(
            new String[] { "the", "wheel", "turns", "this", "way", "then", "stops", "here" },
            new Object[][] {
                { "trajectory", new int[] { 25, 29 }, new int[] { 30, 45 }, new int[] { 45, 50 }, new int[] { 50, 52 } },
                { "deictic", new int[] { 65, 69 }, new int[] { 70, 80 }, new int[] { 80, 84 }, new int[] { 84, 88 } } },
            new int[][] { { 3, 0 }, { 7, 1 } }));
        return dir;
    }
}
