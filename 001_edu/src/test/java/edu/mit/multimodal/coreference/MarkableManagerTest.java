/*
 * Builds annotation-graph files of an eight-word talk with markables, then reads them through
 * MarkableManager and the tools built on it. The tests check MUC-6 coreference scoring, ARFF pair
 * export, a one-leaf decision tree, the tagging of missing syntactic roles, and the gesture ARFF
 * tool run over a corpus folder. agFile writes the words on 100 ms anchors and one Markable
 * annotation per mark. The file name decides whether a syntactic role is stored with each
 * markable.
 */
package edu.mit.multimodal.coreference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.multimodal.CorpusManager;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarkableManagerTest {
    @TempDir
    Path dir;

    /**
     * Word i spans anchors i and i + 1, which is i × 100 to (i + 1) × 100 ms.
     */
    static final String[] WORDS = { "the", "piston", "moves", "it", "goes", "up", "it", "stops" };

    /**
     * An AG file of words and markables; marks are {first word, last word, ID, IDENT or null}.
     * A .conll.xml file carries the syntactic role that MarkableManager writes.
     */
    File agFile(String name, String[][] marks) throws Exception {
        StringBuilder x = new StringBuilder("<AGSet id=\"talk\"><Timeline id=\"talk:T1\"></Timeline>"
            + "<AG id=\"talk:AG1\" type=\"words\" timeline=\"talk:T1\">");
        // The loop uses <= so there is one more anchor than there are words, and the last word has
        // an end anchor: anchors 0 to 8.
        for (int i = 0; i <= WORDS.length; i++) {
            x.append("<Anchor id=\"talk:AG1:Anc" + i + "\" offset=\"" + i * 100 + ".0\" unit=\"milliseconds\" signals=\"\"></Anchor>");
        }
        int n = 0;
        // n runs on from the words into the markables, so with eight words the first markable is
        // Ann8.
        for (int i = 0; i < WORDS.length; i++) {
            x.append("<Annotation id=\"talk:AG1:Ann" + (n++) + "\" type=\"utterance\" startAnchor=\"talk:AG1:Anc" + i
                + "\" endAnchor=\"talk:AG1:Anc" + (i + 1) + "\"><Feature name=\"word\">" + WORDS[i] + "</Feature></Annotation>");
        }
        for (String[] m : marks) {
            // The end anchor is the last word plus one, so mark {"0", "1"} spans anchors 0 to 2,
            // "the piston". An IDENT feature is written only for a non-null link, and a role only
            // for .conll.xml names.
            x.append("<Annotation id=\"talk:AG1:Ann" + (n++) + "\" type=\"Markable\" startAnchor=\"talk:AG1:Anc" + m[0]
                + "\" endAnchor=\"talk:AG1:Anc" + (Integer.parseInt(m[1]) + 1) + "\"><Feature name=\"ID\">" + m[2] + "</Feature>"
                + (m[3] == null ? "" : "<Feature name=\"IDENT\">" + m[3] + "</Feature>")
                + (name.endsWith(".conll.xml") ? "<Feature name=\"syntactic_role\">unknown</Feature>" : "") + "</Annotation>");
        }
        File f = dir.resolve(name).toFile();
        // Nested names such as the gesture test's corpus path need their folders created first.
        f.getParentFile().mkdirs();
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
        // Each word is followed by a space, including the last.
        assertEquals("the piston ", key.getMarkables()[0].getWords());
        // MUC-6 worked numbers: the key's one entity has 3 markables and so 2 links. The response
        // splits it into {1,2} and {3}, so recall is (3 - 2) / 2 = 0.5. The response's only link
        // is right, so precision is 1 and one link is missing.
        MUC6Results r = MarkableManager.evaluate(key, response);
        assertEquals(1, key.getNumEntities());
        assertEquals(2, response.getNumEntities());
        assertEquals(1, r.false_negatives);
        assertEquals(0, r.false_positives);
        assertEquals(0.5, r.recall(), 1e-9);
        assertEquals(1.0, r.precision(), 1e-9);
    }

    @Test
    void aMarkableReferringForwardSharesItsHeadsEntity() throws Exception {
        // "it" refers to the later "the piston", which is canonized only through it
        String[][] marks = { { "3", "3", "1", "2" }, { "6", "7", "2", null } };
        MarkableManager key = new MarkableManager(agFile("key.xml", marks));
        // A key scored against an identical response must reach recall 1.
        MUC6Results r = MarkableManager.evaluate(key, new MarkableManager(agFile("response.xml", marks)));
        assertEquals(1, key.getNumEntities());
        assertEquals(1.0, r.recall(), 1e-9);
    }

    @Test
    void arffPairsEachMarkableWithEarlierOnesBackToItsAntecedent() throws Exception {
        ArffMaker am = new ArffMaker(agFile("talk.conll.xml", new String[][] {
            { "0", "1", "1", null }, { "3", "3", "2", null }, { "6", "6", "3", "1" } }));
        // Markable 2 has no link and markable 3 links to markable 1, so the pairs run back only as
        // far as each antecedent.
        weka.core.Instances data = am.getInstances(null);
        // "it"(2) with "the piston"; "it"(3) with "it"(2), then "the piston", its antecedent
        assertEquals(3, data.numInstances());
        assertEquals("COREFERS", data.classAttribute().name());
        // Only instance 2 pairs a markable with its coded antecedent. The class indices of
        // instances 0 and 2 summing to 1 means these two pairs are labeled differently.
        assertEquals(1.0, data.instance(0).classValue() + data.instance(2).classValue(), 1e-9);
    }

    @Test
    void muc6TreeWithNoPairToSplitIsOneLeaf() throws Exception {
        // one entity in one document: no two instances of different entities, so no split
        weka.core.Instances data = new weka.core.Instances(new StringReader("@relation r\n@attribute DOCUMENT {d}\n"
            + "@attribute ENTITY {e}\n@attribute F {a,b}\n@attribute COREFERS {yes,no}\n@data\nd,e,a,yes\nd,e,b,yes\n"));
        // Index 3 is COREFERS, the last attribute.
        data.setClassIndex(3);
        MUC6DecisionTree tree = new MUC6DecisionTree();
        tree.buildClassifier(data);
        // Index 0 is "yes", the only class in the data, so the single leaf predicts it.
        assertEquals(0.0, tree.classifyInstance(data.instance(1)), 1e-9);
    }

    @Test
    void markablesWithoutAStoredRoleAreTagged() throws Exception {
        // a small tagger model, trained on the stemmed words as linguify tags them
        File train = dir.resolve("train.txt").toFile();
        // One sentence per line, each token word_TAG, using the stemmed forms the tagger will see.
        Files.writeString(train.toPath(), "the_DT piston_NN move_VBZ it_PRP go_VBZ up_RP it_PRP stop_VBZ\n"
            + "it_PRP move_VBZ the_DT piston_NN\n");
        String model = dir.resolve("tiny.tagger").toString();
        // Training writes the model to the given path, which the MaxentTagger constructor then
        // loads.
        MaxentTagger.main(new String[] { "-model", model, "-trainFile", "format=TEXT," + train, "-tagSeparator", "_",
            "-arch", "words(-1,1)" });
        // A .linguistics.xml name stores no syntactic role, so linguifyAG must tag both markables.
        MarkableManager mm = new MarkableManager(agFile("talk.linguistics.xml", new String[][] {
            { "0", "1", "1", null }, { "6", "7", "2", null } }));
        String ag = mm.linguifyAG(new MaxentTagger(model));
        // "stop", the sentence's last verb, follows "the piston"; "it stops", stemmed like the
        // sentence, starts before it too, so neither role is unknown
        assertTrue(ag.contains("<Feature name=\"sentence_verb\">stop</Feature>"), ag);
        assertFalse(ag.contains("<Feature name=\"syntactic_role\">unknown</Feature>"), ag);
    }

    @Test
    void gestureArffMakerPrintsTheArffOfAPrefix() throws Exception {
        // the corpus folder of prefix 07SDP, with hand tracks for the markables' frames
        String d = "07/diagram_piston/";
        agFile(d + "07SDP.conll.xml", new String[][] { { "0", "1", "1", null }, { "3", "3", "2", "1" } });
        // Thirty identical two-column lines in each hand file, enough for the markables' frames.
        File hands = dir.resolve(d + "07SDP.hands").toFile();
        hands.mkdirs();
        Files.writeString(new File(hands, "hand.ybk").toPath(), "10\t20\n".repeat(30));
        Files.writeString(new File(hands, "hand.pbk").toPath(), "30\t40\n".repeat(30));
        // s_basedir and System.out are global; both are restored in finally so later tests see the
        // originals.
        String base = CorpusManager.s_basedir;
        PrintStream out = System.out;
        ByteArrayOutputStream arff = new ByteArrayOutputStream();
        CorpusManager.s_basedir = dir.toString();
        System.setOut(new PrintStream(arff, true));
        try {
            GestureArffMaker.main(new String[] { "07SDP" });
        } finally {
            System.setOut(out);
            CorpusManager.s_basedir = base;
        }
        // The printed text is read back as ARFF to count its instances.
        weka.core.Instances data = new weka.core.Instances(new StringReader(arff.toString()));
        assertEquals(1, data.numInstances()); // "it" with "the piston", its antecedent
        // The class attribute is the last one.
        assertEquals("COREFERS", data.attribute(data.numAttributes() - 1).name());
    }
}
