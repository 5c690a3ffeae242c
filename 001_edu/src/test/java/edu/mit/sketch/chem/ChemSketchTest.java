/*
 * Builds synthetic anisole sketches from point strokes and saves three of them with per-stroke
 * labels. A daemon socket client stands in for the handwriting recogniser, so ChemSketch can
 * train, label and test offline. The first test trains on two sketches, writes references for all
 * of them and recognises the third. It then checks the .arff, .ref, .cdxml and .test files and
 * results.txt. The second test drives ChemClassifier directly: it forces two strokes into one
 * group, then restores all the interpretations.
 */
package edu.mit.sketch.chem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.sketch.chem.classifiers.Candidate;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChemSketchTest {

    /**
     * One label per stroke, in the order anisole adds them: six ring bonds, the bond up (6), the O
     * text (7) and the bond beyond it (8).
     */
    static final String[] LABELS = { "bond-0", "bond-1", "bond-2", "bond-3", "bond-4", "bond-5", "bond-6",
            "text-7-O", "bond-8" };

    static StrokeData line(long t, double x1, double y1, double x2, double y2, long dt) {
        List<Point> p = new ArrayList<Point>();
        // Takes one sample about every 3 px, so a 60 px ring side gives n=20 and 21 points. The
        // endpoints must be at least 3 px apart, or n is 0.
        int n = (int) (Math.hypot(x2 - x1, y2 - y1) / 3);
        for (int i = 0; i <= n; i++)
            p.add(new Point(Math.round(x1 + (x2 - x1) * i / n), Math.round(y1 + (y2 - y1) * i / n), t + i * dt));
        return new StrokeData(p.toArray(new Point[0]));
    }

    /** A benzene ring drawn as six bonds, a bond up to an "O" and a bond on from it (anisole). */
    static List<StrokeData> anisole(long dt) {
        List<StrokeData> s = new ArrayList<StrokeData>();
        double[][] h = new double[7][];
        for (int i = 0; i <= 6; i++) {
            // Angles start at 30° and step by 60°, so h[6] repeats h[0] and the six lines close
            // the ring of radius 60 around (300,250).
            double a = Math.PI / 6 + i * Math.PI / 3;
            h[i] = new double[] { 300 + 60 * Math.cos(a), 250 + 60 * Math.sin(a) };
        }
        // Bond i starts at 1000+2000i ms, so the strokes start 2 s apart: 1000 … 11000, then
        // 13000, 15000 and 17000 below.
        for (int i = 0; i < 6; i++) s.add(line(1000 + 2000 * i, h[i][0], h[i][1], h[i + 1][0], h[i + 1][1], dt));
        // Vertex 4 lies at 270°, which is (300,190). The bond runs 60 px up the page to (300,130).
        s.add(line(13000, h[4][0], h[4][1], h[4][0], h[4][1] - 60, dt));
        List<Point> o = new ArrayList<Point>();
        // Draws a closed circle of 31 samples with radius 12 about (300,112), starting at its top.
        // Its bottom at y=124 leaves a 6 px gap above the bond.
        for (int i = 0; i <= 30; i++) {
            double a = 2 * Math.PI * i / 30 - Math.PI / 2;
            o.add(new Point(Math.round(h[4][0] + 12 * Math.cos(a)), Math.round(h[4][1] - 78 + 12 * Math.sin(a)), 15000 + i * dt));
        }
        s.add(new StrokeData(o.toArray(new Point[0])));
        // The last bond leaves from (318,104), to the upper right of the O, and ends at (370,74).
        s.add(line(17000, h[4][0] + 18, h[4][1] - 86, h[4][0] + 70, h[4][1] - 116, dt));
        return s;
    }

    /** Plays the Windows handwriting recogniser the panel talks to: one round stroke reads as O. */
    static void recogniserClient() {
        Thread t = new Thread(() -> {
            // The panel listens on loopback port 1601. This client counts the "stroke," lines
            // until "recognize", answers, and then resets the count for the next request.
            try (Socket s = new Socket("127.0.0.1", 1601)) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                int strokes = 0;
                for (String l; (l = in.readLine()) != null;) {
                    if (l.startsWith("stroke,")) strokes++;
                    else if (l.equals("recognize")) {
                        out.println(strokes == 1 ? "recognized, Strong O Weak 0" : "recognized, Weak x");
                        strokes = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // As a daemon, the thread never keeps the JVM running after the tests.
        t.setDaemon(true);
        t.start();
    }

    @Test
    void trainsOnLabeledSketchesThenRecognisesAnotherAsCdxmlMatchingItsLabels(@TempDir Path dir) throws Exception {
        // Each copy uses its own sampling interval (6, 7 and 8 ms), so the three sketches differ
        // in timing only.
        for (int n = 1; n <= 3; n++) {
            FileUtil.saveSketch(anisole(5 + n), dir.resolve("anisole" + n + ".drs").toFile());
            FileUtil.saveLabels(dir.resolve("anisole" + n + ".lbl").toFile(), LABELS);
        }
        // Both the static path and the classifier's own path end in a separator, because file
        // names are appended to them directly.
        ChemSketch.chempath = dir + File.separator;
        ChemSketch cs = new ChemSketch();
        cs.autorecognize = false;
        cs.classifier.chempath = dir + File.separator;
        recogniserClient();
        // Gives the client thread half a second to connect before anything is recognised.
        Thread.sleep(500);

        // Train (button): labels of the open sketch go to its .arff training files
        for (int n = 1; n <= 2; n++) {
            cs.openFile(dir.resolve("anisole" + n + ".drs").toFile());
            cs.train(false);
        }
        String text = Files.readString(dir.resolve("anisole1-Text.arff"));
        assertTrue(text.startsWith("@RELATION Text") && text.contains("\ntext, O, 2.0"), text);
        // LabelAll: the labelled structure of each sketch becomes its .ref
        cs.labelAllFiles(dir.toString());
        assertTrue(Files.readString(dir.resolve("anisole3.ref")).contains("recog v7 O"));
        // Test (button): recognise the open sketch, trained on the others
        cs.openFile(dir.resolve("anisole3.drs").toFile());
        cs.testOne();

        String cdxml = Files.readString(dir.resolve("anisole3.cdxml"));
        // Splitting with limit −1 counts every occurrence of "<b ". There are 8 of them, one per
        // bond label (0–6 and 8).
        assertEquals(8, cdxml.split("<b ", -1).length - 1, cdxml);
        assertTrue(cdxml.contains(">O</s>"), cdxml);
        assertEquals(Files.readString(dir.resolve("anisole3.ref")), Files.readString(dir.resolve("anisole3.test")));
        // results.txt: file, wrong, found, missed, expected
        assertEquals("anisole3.drs\t0\t9\t0\t9\n", Files.readString(Path.of(ChemSketch.chempath + "\\results.txt")));
    }

    @Test
    void restoringAllInterpretationsAfterAForcedGroupLeavesOneGroupPerStroke() {
        ChemClassifier c = new ChemClassifier();
        c.setStrokes(new ArrayList<StrokeData>(anisole(5)));
        // Each stroke gets recwindow empty candidates before reInterpret, which reads the matrix.
        c.candidateMatrix = new Candidate[c.strokes.size()][c.recwindow];
        for (Candidate[] row : c.candidateMatrix)
            for (int j = 0; j < row.length; j++) row[j] = new Candidate();
        c.reInterpret();
        // Groups ring bonds 0 and 1. Forcing this group turns the 9 single-stroke groups into 8,
        // and restoring brings back 9.
        StrokeGroup pair = new StrokeGroup(c.strokes.get(0), 0);
        pair.addStroke(c.strokes.get(1), 1);
        c.forceInterpretation(pair);
        assertEquals(8, c.strokeGroups.size());
        c.restoreInterpretations();
        assertEquals(9, c.strokeGroups.size());
    }
}
