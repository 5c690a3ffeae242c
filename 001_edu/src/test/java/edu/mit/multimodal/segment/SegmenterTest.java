/*
 * Tests the feature and interpolated segmenters on the test corpus, using cached language-model
 * posteriors instead of running SRILM. It also checks how SegmentResults pool counts and score
 * errors. writeSegs writes one .seg file per transcript. Both segmenters are initialized with the
 * corpus folder, -x and -e options, and the cache folder after -s.
 */
package edu.mit.multimodal.segment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.multimodal.Transcripts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SegmenterTest {
    @TempDir
    Path dir;

    /** The language-model posteriors SRILM would give, cached as the segmenters read them. */
    static void writeSegs(File segs, String name, int words) throws Exception {
        // After the "<s> 0" line comes one line per word: 0.9 where i % 5 == 4 and 0.1 elsewhere.
        // Ten words therefore give 0.9 at entries 4 and 9.
        StringBuilder b = new StringBuilder("<s> 0\n");
        for (int i = 0; i < words; i++) {
            b.append("w ").append(i % 5 == 4 ? "0.9" : "0.1").append('\n');
        }
        Files.writeString(new File(segs, name + ".seg").toPath(), b.toString());
    }

    @Test
    void featureSegmenterCrossValidatesOnCachedPosteriors() throws Exception {
        File corpus = Transcripts.corpus(Files.createDirectory(dir.resolve("corpus")).toFile());
        File segs = Files.createDirectory(dir.resolve("segs")).toFile();
        writeSegs(segs, "t1.xml", 10);
        writeSegs(segs, "t2.xml", 8);
        // four speakers: the first two again under other names
        Files.copy(new File(corpus, "t1.xml").toPath(), new File(corpus, "t3.xml").toPath());
        Files.copy(new File(corpus, "t2.xml").toPath(), new File(corpus, "t4.xml").toPath());
        writeSegs(segs, "t3.xml", 10);
        writeSegs(segs, "t4.xml", 8);
        FeatureSegmenter fs = new FeatureSegmenter();
        // With -x 2 the test expects two recall values from evaluate.
        fs.initialize(new String[] { corpus.getPath(), "-x", "2", "-e", "2", "-s", segs.getPath() });
        SegmentResultTracker results = fs.evaluate();
        assertEquals(2, results.recall().length);
        assertTrue(results.toString().startsWith("Rec:"));
    }

    @Test
    void featureDataGivesEachGapItsOwnLanguageModelPosterior() throws Exception {
        File corpus = Files.createDirectory(dir.resolve("corpus")).toFile();
        File segs = Files.createDirectory(dir.resolve("segs")).toFile();
        Transcripts.corpus(corpus);
        // t2 is replaced, so t1 through t4 become four identical ten-word transcripts.
        new File(corpus, "t2.xml").delete();
        for (int i = 2; i <= 4; i++) {
            Files.copy(new File(corpus, "t1.xml").toPath(), new File(corpus, "t" + i + ".xml").toPath());
        }
        for (int i = 1; i <= 4; i++) {
            writeSegs(segs, "t" + i + ".xml", 10);
        }
        InterpolatedSegmenter is = new InterpolatedSegmenter();
        is.initialize(new String[] { corpus.getPath(), "-x", "2", "-e", "2", "-s", segs.getPath(), "-Q" });
        PrintStream out = System.out;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        System.setOut(new PrintStream(rows, true));
        try {
            is.printFeatureData(is.corpus);
        } finally {
            System.setOut(out);
        }
        // the cached posteriors are 0.9 at entries 4 and 9, which belong to gaps 3 and 8
        StringBuilder lm = new StringBuilder();
        for (String row : rows.toString().split("\n")) {
            // Feature rows start with two tab-separated numbers; the first is the language-model
            // posterior.
            if (row.matches("[0-9.]+\t[0-9.]+\t.*")) {
                lm.append(row.substring(0, row.indexOf('\t'))).append(' ');
            }
        }
        // Ten words leave nine gaps, and the four identical transcripts repeat the same nine
        // values.
        assertEquals("0.1 0.1 0.1 0.9 0.1 0.1 0.1 0.1 0.9 ".repeat(4), lm.toString());
    }

    @Test
    void segmentResultsPoolCountsAndScoreErrorsNegated() {
        SegmentResults a = new SegmentResults();
        a.true_positives = 3;
        a.false_negatives = 1;
        a.false_positives = 1;
        SegmentResults b = new SegmentResults();
        b.true_positives = 1;
        b.false_negatives = 3;
        // Pooled counts are tp 4, fn 4, fp 1. Recall is 4 / (4 + 4) = 0.5 and precision is 4 / (4
        // + 1) = 0.8.
        SegmentResults all = a.combine(b);
        assertEquals(0.5, all.recall(), 1e-9);
        assertEquals(0.8, all.precision(), 1e-9);
        // The errors are fp 1 plus fn 4, over 8 reference boundaries (tp + fn). The result is
        // negated, so a higher score is better.
        assertEquals(-(1 + 4) / 8.0, all.score(SegmentResults.SLER), 1e-9);
    }
}
