/*
 * Checks the alignment code on a small corpus written into a temporary folder. The overlap and
 * optimizing aligners are scored against the coded bindings. A hand-written aligner shows how the
 * tester counts right, wrong and missed bindings. The fast binding list's score, the parameter
 * evolver's generations and the float genome's decoding are then checked one by one. Every test
 * that needs a corpus writes its own under the JUnit temp folder.
 */
package edu.mit.multimodal.alignment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.multimodal.Binding;
import edu.mit.multimodal.BindingList;
import edu.mit.multimodal.Gesture;
import edu.mit.multimodal.MultiTranscript;
import edu.mit.multimodal.Referent;
import edu.mit.multimodal.ReferentList;
import edu.mit.multimodal.Speech;
import edu.mit.multimodal.SpeechList;
import edu.mit.multimodal.TranscriptAnalyzer;
import edu.mit.multimodal.Transcripts;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlignmentTest {
    /**
     * JUnit gives each test a fresh folder, so each corpus is written from scratch.
     */
    @TempDir
    Path dir;

    @Test
    void overlapAlignerFindsTheCodedBindings() throws Exception {
        File corpus = Transcripts.corpus(dir.toFile());
        // The test expects five true positives and no false positives from the corpus path. That
        // makes precision and recall both 1, so the F-measure is exactly 1.
        AlignmentTester.EvaluationResults r = new OverlapAligner().evaluate(corpus.getPath());
        assertEquals(5, r.true_positives);
        assertEquals(0, r.false_positives);
        assertEquals(1.0, r.fMeasure(), 1e-9);
    }

    @Test
    void optimizingAlignerScoresOnTrainingTranscripts() throws Exception {
        MultiTranscript mt = new MultiTranscript(Transcripts.corpus(dir.toFile()), 1.0);
        AlignmentTester.EvaluationResults r = new OptimizingAligner(mt.training).evaluate(false);
        // True positives plus false negatives counts the key's bindings, five here, whatever the
        // aligner proposes. A recall of 1.0 means none of them were missed.
        assertEquals(5, r.true_positives + r.false_negatives);
        assertEquals(1.0, r.recall(), 1e-9);
    }

    @Test
    void exhaustiveAlignmentKeepsABindingWithNoTimeGap() {
        SpeechList s = new SpeechList();
        s.addEvent(new Speech(100, 200, "this"));
        ReferentList e = new ReferentList();
        e.addEvent(new Referent(new Gesture(100, 250, "deictic"), Gesture.kStroke));
        // "this" starts with the stroke, so binding them costs nothing and is the best alignment
        assertEquals(1, new OptimizingAligner(null).exhaustiveAlign(s, e).size());
    }

    @Test
    void testerCountsWrongAndMissedBindings() throws Exception {
        MultiTranscript mt = new MultiTranscript(Transcripts.corpus(dir.toFile()), 1.0);
        // binds every reference to the first referent: right only where that is the key's
        Aligner first = (SpeechList s, ReferentList e) -> {
            BindingList out = new BindingList();
            // The references are every "this" and every "here", joined into one list.
            SpeechList refs = s.findWord("this").combine(s.findWord("here"));
            for (int i = 0; i < refs.size(); i++) {
                out.addBinding(new Binding(e.getReferent(0), refs.getSpeech(i)));
            }
            return out;
        };
        // Worked numbers: 2 of the 5 proposed bindings are right, so 3 are wrong and 5 - 2 = 3 key
        // bindings are missed. Precision is 2 / (2 + 3) = 0.4.
        AlignmentTester.EvaluationResults r = AlignmentTester.evaluate(first, mt.training, false);
        assertEquals(2, r.true_positives);
        assertEquals(3, r.false_positives);
        assertEquals(3, r.false_negatives);
        assertEquals(0.4, r.precision(), 1e-9);
    }

    @Test
    void fastBindingListScoresGainOverBindingNothing() throws Exception {
        MultiTranscript mt = new MultiTranscript(Transcripts.corpus(dir.toFile()), 1.0);
        TranscriptAnalyzer ta = mt.training[0];
        OptimizingAligner oa = new OptimizingAligner(mt.training);
        SpeechList s = ta.getUtterances();
        ReferentList e = ta.getReferents();
        FastBindingList list = new FastBindingList(s, e);
        // With no bindings the score is 0: the list scores the gain over binding nothing.
        assertEquals(0.0, list.evaluate(oa), 1e-9);
        Binding b = new Binding(e.getReferent(0), s.findWord("this").getSpeech(0));
        // The gain of one binding is the unassigned-reference penalty it removes, plus the
        // referent's unassigned penalty it removes, minus the binding's own cost.
        double one = oa.unassigned_reference_penalty + oa.penalizeUnassigned(e.getReferent(0)) - oa.evaluate(b);
        assertEquals(one, list.evaluateWithBinding(b, oa), 1e-9);
        // evaluateWithBinding only previews a score; the list is still empty afterwards.
        assertEquals(0, list.size());
        list.addBinding(b);
        // the same reference and referent again earn nothing back, they only cost
        assertEquals(one - oa.evaluate(b), list.evaluateWithBinding(b, oa), 1e-9);
        // The test requires that adding to the clone leaves the original at one binding.
        FastBindingList copy = (FastBindingList) list.clone();
        copy.addBinding(b);
        assertEquals(1, list.size());
    }

    @Test
    void parameterEvolverKeepsTheBestGenomeAcrossGenerations() throws Exception {
        File corpus = Transcripts.corpus(dir.toFile());
        ParameterEvolver pe = new ParameterEvolver(corpus.getPath());
        // The genome holds eleven floats, each taking its mantissa bits plus its exponent bits.
        pe.initPop(11 * (GAFloat.base_precision + GAFloat.exp_precision));
        double best = pe.population[pe.best_index].fitness;
        pe.newGeneration();
        // The best fitness may not fall, so the best genome of one generation must survive into
        // the next.
        assertTrue(pe.population[pe.best_index].fitness >= best);
    }

    @Test
    void genomeDecodesMantissaAndExponent() {
        GAFloat ga = new GAFloat(1, 12, 1) {
            // The fitness is unused here; only the decoding of bits is tested.
            public double evaluate(double[] params) {
                return 0;
            }
        };
        // Twelve bits make one float: bits 0-7 are the mantissa, with bit 0 worth 128, and bits
        // 8-11 are the exponent, with bit 8 worth 8 and bit 11 worth 1. The value is (mantissa +
        // 1) / 256 × 2^(exponent - 8).
        boolean[] g = new boolean[12];
        g[0] = true; // mantissa 128 -> (128 + 1) / 256
        g[8] = true; // exponent 8 -> 2^(8 - 8)
        assertEquals(129 / 256.0, ga.getParams(g)[0], 1e-12);
        g[11] = true; // exponent 9 -> doubles
        assertEquals(129 / 128.0, ga.getParams(g)[0], 1e-12);
    }
}
