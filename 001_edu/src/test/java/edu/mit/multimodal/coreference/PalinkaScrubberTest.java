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
        return "<Annotation id=\"t:AG1:Ann" + i + "\" type=\"utterance\" startAnchor=\"t:AG1:Anc" + (2 * i) + "\" endAnchor=\"t:AG1:Anc"
            + (2 * i + 1) + "\"><Feature name=\"word\">" + w + "</Feature></Annotation>";
    }

    @Test
    void surfaceMarkablesBecomeMarkableAnnotationsWithTheirCoreference() throws Exception {
        StringBuilder x = new StringBuilder("<AGSet id=\"t\"><Timeline id=\"t:T1\"></Timeline><AG id=\"t:AG1\" type=\"words\" timeline=\"t:T1\">");
        for (int i = 0; i < 8; i++) {
            x.append("<Anchor id=\"t:AG1:Anc" + i + "\" offset=\"" + i * 100 + ".0\" unit=\"milliseconds\" signals=\"\"></Anchor>");
        }
        x.append("<SU/><MARKABLE ID=\"1\">").append(word(0, "the")).append(word(1, "piston")).append("</MARKABLE>")
            .append(word(2, "moves")).append("<MARKABLE ID=\"2\"><COREFERENCE REFERRED=\"1\"/>").append(word(3, "it"))
            .append("</MARKABLE></AG></AGSet>");
        Path in = dir.resolve("palinka.xml");
        Files.writeString(in, x.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            PalinkaScrubber.main(new String[] { in.toString() });
        } finally {
            System.setOut(out);
        }
        String ag = buf.toString("UTF-8");
        assertTrue(ag.contains("type=\"SU\" startAnchor=\"t:AG1:Anc0\""), ag);
        assertTrue(ag.contains("type=\"Markable\" startAnchor=\"t:AG1:Anc0\" endAnchor=\"t:AG1:Anc3\"><Feature name=\"ID\">1</Feature>"), ag);
        assertTrue(ag.contains("startAnchor=\"t:AG1:Anc6\" endAnchor=\"t:AG1:Anc7\"><Feature name=\"ID\">2</Feature><Feature name=\"IDENT\">1</Feature>"), ag);
    }

    @Test
    void aMarkableNestedInAnotherInsideAnAnnotationIsAddedOnce() throws Exception {
        StringBuilder x = new StringBuilder("<AGSet id=\"t\"><Timeline id=\"t:T1\"></Timeline><AG id=\"t:AG1\" type=\"words\" timeline=\"t:T1\">");
        for (int i = 0; i < 4; i++) {
            x.append("<Anchor id=\"t:AG1:Anc" + i + "\" offset=\"" + i * 100 + ".0\" unit=\"milliseconds\" signals=\"\"></Anchor>");
        }
        x.append("<Annotation id=\"t:AG1:Ann9\" type=\"turn\" startAnchor=\"t:AG1:Anc0\" endAnchor=\"t:AG1:Anc3\">")
            .append("<MARKABLE ID=\"1\">").append(word(0, "the")).append("<MARKABLE ID=\"2\">").append(word(1, "piston"))
            .append("</MARKABLE></MARKABLE></Annotation></AG></AGSet>");
        Path in = dir.resolve("nested.xml");
        Files.writeString(in, x.toString());
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            PalinkaScrubber.main(new String[] { in.toString() });
        } finally {
            System.setOut(out);
        }
        String ag = buf.toString("UTF-8");
        assertEquals(2, ag.split("type=\"Markable\"").length - 1, ag);
    }
}
