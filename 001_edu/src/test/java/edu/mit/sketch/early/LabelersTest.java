/*
 * Drives the two hand-labelling tools headlessly on an L-shaped stroke written by StrokeWriter.
 * CornerLabeler is opened on the file, answers yes to its first candidate and saves an element
 * line that LabeledSketchReader reads back. Labeler first gets its label list from Labeler.main,
 * then a box-shaped lasso stroke selects vertices, and the saved sketch and its XML file are
 * checked. The last test shows the XML is written beside a sketch saved without a .drs ending.
 */
package edu.mit.sketch.early;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeWriter;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LabelersTest {

    /**
     * A closed rectangle of five points with times 0 to 4, drawn as a lasso.
     */
    static StrokeData box(double x1, double y1, double x2, double y2) {
        return new StrokeData(new Point[] { new Point(x1, y1, 0), new Point(x2, y1, 1), new Point(x2, y2, 2),
                new Point(x1, y2, 3), new Point(x1, y1, 4) });
    }

    @Test
    void cornerLabelerSavesTheAnsweredCandidatesAsElementsOfTheirStroke(@TempDir Path dir) throws Exception {
        File drs = dir.resolve("abc1.drs").toFile();
        StrokeWriter.writeStrokesToFile(drs, 1.0, "L", List.of(EarlyToolsTest.lStroke(10)));
        CornerLabeler pad = new CornerLabeler();
        // Open, answer the first candidate, then save, in that order.
        pad.Padopen(drs);
        pad.Padyes();
        File out = dir.resolve("abc1-labeled.drs").toFile();
        pad.Padsave(out);

        String text = Files.readString(out.toPath());
        assertTrue(text.startsWith("name=test\n"), text);
        // One element line: label 0 on stroke 0 over the vertices from start to end.
        Matcher m = Pattern.compile("\\{ \\( 0 \\)\\( 0 (\\d+) (\\d+) \\) \\}").matcher(text);
        assertTrue(m.find(), text);
        // the L's only corner candidate holds vertex 25, its corner
        assertTrue(Integer.parseInt(m.group(1)) <= 25 && 25 <= Integer.parseInt(m.group(2)), text);
        // the saved file is what FeatureFileCreator's reader takes
        LabeledSketch back = LabeledSketchReader.loadLabeledSketch(out);
        assertEquals(1, back.getElements().size());
        assertEquals(1, back.getStrokeData().size());
    }

    @Test
    void labelerSavesTheLassoedPartsAsAnElementAndAShapeInTheXml(@TempDir Path dir) throws Exception {
        Path labels = dir.resolve("labels.txt");
        Files.writeString(labels, "StudyName corners\nDomainName shapes\nCorner 0x10\n");
        File drs = dir.resolve("abc1.drs").toFile();
        StrokeWriter.writeStrokesToFile(drs, 1.0, "L", List.of(EarlyToolsTest.lStroke(10)));
        try {
            // main reads the label file first; without a display it then throws HeadlessException,
            // and any frames it made are disposed after.
            Labeler.main(new String[] { labels.toString() });
        } catch (HeadlessException e) {
            // no display: the label file is read before the window is made
        }
        for (Frame frame : Frame.getFrames()) frame.dispose();

        Labeler labeler = new Labeler();
        labeler.openFile(drs);
        // lasso the corner at (50,150): vertices 22..28 lie inside
        labeler.handleStroke(box(30, 135, 65, 165));
        labeler.saveElement();
        File out = dir.resolve("abc1-labeled.drs").toFile();
        labeler.saveAll(out);

        String text = Files.readString(out.toPath());
        // "Corner 0x10" in the label file gives the element the label 16, and the selection gives
        // vertices 22 to 28 of stroke 0.
        assertTrue(text.startsWith("name=test\n{ ( 16 )( 0 22 28 ) }\n"), text);
        String xml = Files.readString(dir.resolve("abc1-labeled.xml"));
        // The XML file takes the sketch's name with ".xml" and records the study and the label
        // type.
        assertTrue(xml.contains("study=\"corners\"") && xml.contains("source=\"hand-labeled\" time=\"0\" type=\"Corner\""), xml);
    }

    @Test
    void labelerSavedWithoutDrsEndingKeepsTheSketchBesideTheXml(@TempDir Path dir) throws Exception {
        Path labels = dir.resolve("labels.txt");
        Files.writeString(labels, "StudyName corners\nDomainName shapes\nCorner 0x10\n");
        try {
            Labeler.main(new String[] { labels.toString() });
        } catch (HeadlessException e) {
        }
        for (Frame frame : Frame.getFrames()) frame.dispose();
        File drs = dir.resolve("abc1.drs").toFile();
        StrokeWriter.writeStrokesToFile(drs, 1.0, "L", List.of(EarlyToolsTest.lStroke(10)));
        Labeler labeler = new Labeler();
        labeler.openFile(drs);
        // The sketch is saved as given, with no ending, and the XML is still written as
        // abc1-labeled.xml beside it.
        File out = dir.resolve("abc1-labeled").toFile();
        labeler.saveAll(out);
        assertTrue(Files.readString(out.toPath()).startsWith("name=test\n"), Files.readString(out.toPath()));
        assertTrue(Files.exists(dir.resolve("abc1-labeled.xml")));
    }
}
