package edu.mit.multimodal.coreference;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarkableManagerTest {
    @TempDir
    Path dir;

    static final String[] WORDS = { "the", "piston", "moves", "it", "goes", "up", "it", "stops" };

    /** An AG file of words and markables; marks are {first word, last word, ID, IDENT or null}. */
    File agFile(String name, String[][] marks) throws Exception {
        StringBuilder x = new StringBuilder("<AGSet id=\"talk\"><Timeline id=\"talk:T1\"></Timeline>"
            + "<AG id=\"talk:AG1\" type=\"words\" timeline=\"talk:T1\">");
        for (int i = 0; i <= WORDS.length; i++) {
            x.append("<Anchor id=\"talk:AG1:Anc" + i + "\" offset=\"" + i * 100 + ".0\" unit=\"milliseconds\" signals=\"\"></Anchor>");
        }
        int n = 0;
        for (int i = 0; i < WORDS.length; i++) {
            x.append("<Annotation id=\"talk:AG1:Ann" + (n++) + "\" type=\"utterance\" startAnchor=\"talk:AG1:Anc" + i
                + "\" endAnchor=\"talk:AG1:Anc" + (i + 1) + "\"><Feature name=\"word\">" + WORDS[i] + "</Feature></Annotation>");
        }
        for (String[] m : marks) {
            x.append("<Annotation id=\"talk:AG1:Ann" + (n++) + "\" type=\"Markable\" startAnchor=\"talk:AG1:Anc" + m[0]
                + "\" endAnchor=\"talk:AG1:Anc" + (Integer.parseInt(m[1]) + 1) + "\"><Feature name=\"ID\">" + m[2] + "</Feature>"
                + (m[3] == null ? "" : "<Feature name=\"IDENT\">" + m[3] + "</Feature>") + "</Annotation>");
        }
        File f = dir.resolve(name).toFile();
        Files.writeString(f.toPath(), x.append("</AG></AGSet>").toString());
        return f;
    }

    @Test
    void muc6ScoresMissingAndSpuriousLinks() throws Exception {
        // key: "the piston", "it", "it" are one entity; response splits off the second "it"
        MarkableManager key = new MarkableManager(agFile("key.xml", new String[][] {
            { "0", "1", "1", null }, { "3", "3", "2", "1" }, { "6", "6", "3", "2" } }));
        MarkableManager response = new MarkableManager(agFile("response.xml", new String[][] {
            { "0", "1", "1", null }, { "3", "3", "2", "1" }, { "6", "6", "3", null } }));
        assertEquals("the piston ", key.getMarkables()[0].getWords());
        MUC6Results r = MarkableManager.evaluate(key, response);
        assertEquals(1, key.getNumEntities());
        assertEquals(2, response.getNumEntities());
        assertEquals(1, r.false_negatives);
        assertEquals(0, r.false_positives);
        assertEquals(0.5, r.recall(), 1e-9);
        assertEquals(1.0, r.precision(), 1e-9);
    }

    @Test
    void arffPairsEachMarkableWithEarlierOnesBackToItsAntecedent() throws Exception {
        ArffMaker am = new ArffMaker(agFile("talk.conll.xml", new String[][] {
            { "0", "1", "1", null }, { "3", "3", "2", null }, { "6", "6", "3", "1" } }));
        weka.core.Instances data = am.getInstances(null);
        // "it"(2) with "the piston"; "it"(3) with "it"(2), then "the piston", its antecedent
        assertEquals(3, data.numInstances());
        assertEquals("COREFERS", data.classAttribute().name());
        assertEquals(1.0, data.instance(0).classValue() + data.instance(2).classValue(), 1e-9);
    }
}
