/*
 * Builds a study through DatabaseTest.addStudy, runs XMLDump over the database and checks the
 * files it writes under a temp dir: one per study named prefix-study.xml, plus a file of final
 * labels. The first test also stores two matching labels for one stroke through the insertLabeling
 * statement and looks for the sketch, stroke, point and agreed label in the output. The second
 * parses a study's file as XML to confirm its two sketches form one document.
 */
package edu.mit.sketch.database;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DatabaseTest;
import edu.mit.sketch.system.data.DbLabel;

/**
 * XMLDump writes each study's sketches (points, then a stroke shape naming them) and the labels
 * two labelers agree on; skipped without a database.
 */
public class XMLDumpTest
{
    @Test
    void sketchesAndAgreedLabelsAreWrittenAsXml(@TempDir Path dir) throws Exception
    {
        Database db = DatabaseTest.connect();
        String study = "dump" + System.nanoTime();
        int studyId = DatabaseTest.addStudy(db, study);
        // The study's second sketch; its first stroke's db.id property gives the stroke id the
        // labels refer to.
        int sketch = db.getSketchesForStudy(studyId)[1];
        int stroke = (Integer)db.getSketch(sketch).getStrokes().get(0).getProperty("db.id");
        PreparedStatement label = db.loadStatement("insertLabeling");
        // Both labelers give the same stroke the same condition, LINE label and true value, so
        // their labels agree.
        for (String labeler : new String[] { "ann", "bob" }) {
            label.setInt(1, stroke);
            label.setString(2, labeler);
            label.setString(3, "Best");
            label.setInt(4, DbLabel.LINE.getId());
            label.setBoolean(5, true);
            label.executeUpdate();
        }

        XMLDump dump = new XMLDump();
        String prefix = dir.resolve("strokes").toString();
        dump.writeSketchesXML(prefix);
        // The per-study file name is the prefix, a dash, the study name and ".xml".
        String sketches = Files.readString(new File(prefix + "-" + study + ".xml").toPath());
        assertTrue(sketches.contains("<SKETCH id=\"" + sketch + "\">"));
        assertTrue(sketches.contains("<study>" + study + "</study>"));
        assertTrue(sketches.contains("<SHAPE type=\"Stroke\" id=\"" + stroke + "\">"));
        // A point of the added study, written with its coordinates and its time.
        assertTrue(sketches.contains("X=\"300.0\" Y=\"300.0\" TIME=\"1000\""));

        File labels = dir.resolve("final-labels.xml").toFile();
        dump.writeFinalLabelsXML(labels.getPath());
        assertTrue(Files.readString(labels.toPath()).contains(
            "<SHAPE condition=\"Best\" type=\"line\" study=\"" + study + "\" sketch=\"" + sketch + "\">"));
    }

    @Test
    void aStudyWithTwoSketchesIsWrittenAsOneXmlDocument(@TempDir Path dir) throws Exception
    {
        Database db = DatabaseTest.connect();
        String study = "dumpdoc" + System.nanoTime();
        int studyId = DatabaseTest.addStudy(db, study);
        try {
            String prefix = dir.resolve("strokes").toString();
            new XMLDump().writeSketchesXML(prefix);
            File file = new File(prefix + "-" + study + ".xml");
            // The parser throws if the file is not one well-formed document, so a count of 2 also
            // shows both SKETCH elements share one root.
            assertEquals(2, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getElementsByTagName("SKETCH").getLength());
        } finally {
            // The study is removed even when the assertion fails.
            DatabaseTest.removeStudy(db, studyId);
        }
    }
}
