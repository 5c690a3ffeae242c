/*
 * Runs PalinkaScrubber's main on small annotation-graph files and checks the text it prints. In
 * these files the word annotations are wrapped in SU and MARKABLE elements. The expected output
 * has each MARKABLE as a Markable annotation over its first word's start anchor and last word's
 * end anchor, with a COREFERENCE REFERRED target as its IDENT feature.
 */
package edu.mit.multimodal.coreference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PalinkaScrubberTest {
    @TempDir
    Path dir;

    static String word(int i, String w) {
        // Word i gets anchors 2i and 2i + 1, so word 3 spans Anc6 to Anc7.
        return "<Annotation id=\"t:AG1:Ann" + i + "\" type=\"utterance\" startAnchor=\"t:AG1:Anc" + (2 * i) + "\" endAnchor=\"t:AG1:Anc"
            + (2 * i + 1) + "\"><Feature name=\"word\">" + w + "</Feature></Annotation>";
    }

    /** The scrubber's output for a words AG of the given anchors and markup, read from a file. */
    String scrub(String name, int anchors, String markup) throws Exception {
        StringBuilder x = new StringBuilder("<AGSet id=\"t\"><Timeline id=\"t:T1\"></Timeline><AG id=\"t:AG1\" type=\"words\" timeline=\"t:T1\">");
        for (int i = 0; i < anchors; i++) {
            x.append("<Anchor id=\"t:AG1:Anc" + i + "\" offset=\"" + i * 100 + ".0\" unit=\"milliseconds\" signals=\"\"></Anchor>");
        }
        Path in = dir.resolve(name);
        Files.writeString(in, x.append(markup).append("</AG></AGSet>").toString());
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is captured as UTF-8 and decoded the same way, and the real System.out is
        // restored even if main throws.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            PalinkaScrubber.main(new String[] { in.toString() });
        } finally {
            System.setOut(out);
        }
        return buf.toString("UTF-8");
    }

    @Test
    void surfaceMarkablesBecomeMarkableAnnotationsWithTheirCoreference() throws Exception {
        // Eight anchors cover four words at two anchors each.
        String ag = scrub("palinka.xml", 8, "<SU/><MARKABLE ID=\"1\">" + word(0, "the") + word(1, "piston") + "</MARKABLE>"
            + word(2, "moves") + "<MARKABLE ID=\"2\"><COREFERENCE REFERRED=\"1\"/>" + word(3, "it") + "</MARKABLE>");
        assertTrue(ag.contains("type=\"SU\" startAnchor=\"t:AG1:Anc0\""), ag);
        // Markable 1 runs from "the" at Anc0 to the end of "piston" at Anc3.
        assertTrue(ag.contains("type=\"Markable\" startAnchor=\"t:AG1:Anc0\" endAnchor=\"t:AG1:Anc3\"><Feature name=\"ID\">1</Feature>"), ag);
        // REFERRED="1" becomes markable 2's IDENT feature.
        assertTrue(ag.contains("startAnchor=\"t:AG1:Anc6\" endAnchor=\"t:AG1:Anc7\"><Feature name=\"ID\">2</Feature><Feature name=\"IDENT\">1</Feature>"), ag);
    }

    @Test
    void aMarkableNestedInAnotherInsideAnAnnotationIsAddedOnce() throws Exception {
        // A turn annotation holds MARKABLE 1, which itself holds MARKABLE 2.
        String ag = scrub("nested.xml", 4, "<Annotation id=\"t:AG1:Ann9\" type=\"turn\" startAnchor=\"t:AG1:Anc0\" endAnchor=\"t:AG1:Anc3\">"
            + "<MARKABLE ID=\"1\">" + word(0, "the") + "<MARKABLE ID=\"2\">" + word(1, "piston") + "</MARKABLE></MARKABLE></Annotation>");
        // Split pieces minus one counts the occurrences: exactly two, one per markable, with no
        // duplicate for the nested one.
        assertEquals(2, ag.split("type=\"Markable\"").length - 1, ag);
    }
}
