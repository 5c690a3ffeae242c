/*
 * Serves RemoteLabelManagerImpl over RMI on a free local port and has two labelers fetch and label
 * strokes through LabelingSuite.getManager, found through the labelserver.host property. For each
 * labeler, the three strokes of a fresh study must be offered, labelled LINE true and ARC false,
 * then no longer offered for that condition. The stored labels are then counted, and TaskStudyData
 * must find the study's lone line. The property, server and registry are cleared in finally.
 */
package edu.mit.sketch.label;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DatabaseTest;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.sketch.system.data.TaskStudyData;
import edu.mit.sketch.toolkit.StrokeData;

/**
 * The label manager served over RMI on 127.0.0.1, as StartLabelServer binds it, and two labelers
 * fetching and labelling strokes through LabelingSuite's client lookup.
 */
public class LabelServerTest
{
    @Test
    void twoLabelersLabelTheSameStrokesOverRmi() throws Exception
    {
        Database db = DatabaseTest.connect();
        int study = DatabaseTest.addStudy(db, "label test " + System.nanoTime());
        Set<Integer> ours = new HashSet<Integer>();
        // Ids of this study's strokes, so strokes from other studies that the server offers are
        // skipped.
        for (int sketch : db.getSketchesForStudy(study))
            ours.addAll(db.getStrokes(sketch).values());

        int port;
        // Port 0 lets the system choose a free port; the socket is closed so the registry can bind
        // that port.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        Registry registry = LocateRegistry.createRegistry(port);
        RemoteLabelManagerImpl server = new RemoteLabelManagerImpl();
        Naming.rebind("//127.0.0.1:" + port + "/LabelManagerServer", server);
        // Host and port for LabelingSuite.getManager's lookup.
        System.setProperty("labelserver.host", "127.0.0.1:" + port);
        // A fresh condition means no earlier labels hide strokes or add to the counts.
        String condition = "test " + System.nanoTime();
        try {
            for (String labeler : new String[] { "ann", "bob" }) {
                RemoteLabelManager manager = LabelingSuite.getManager();
                // The large limit lets every unlabelled stroke come back, including the three of
                // this study.
                ClassificationRecord[] records = manager.getRecordsToLabel(100000, condition, labeler);
                int mine = 0;
                for (ClassificationRecord r : records) {
                    if (!ours.contains(r.getStrokeId())) continue;
                    mine++;
                    r.setLabel(DbLabel.LINE, true);
                    r.setLabel(DbLabel.ARC, false);
                }
                assertEquals(3, mine, labeler + " gets the three new strokes");
                manager.insertLabelings(records, condition, labeler);
                // After insertLabelings none of this study's strokes is offered again to the same
                // labeler and condition.
                for (ClassificationRecord r : manager.getRecordsToLabel(100000, condition, labeler))
                    assertFalse(ours.contains(r.getStrokeId()), "labelled strokes are not offered again");
                assertEquals(2, manager.getSketch(db.getSketchesForStudy(study)[0]).getNumStrokes());
            }
            ResultSet r = db.runQuery("SELECT count(*) FROM hand_classified_strokes WHERE condition = '" + condition
                                      + "' AND value AND class = 3");
            r.next();
            // Three strokes times two labelers gives at least six stored rows.
            assertTrue(r.getInt(1) >= 6, "each labeler's line labels are stored");
            // the study's task 2 holds one line: TaskStudyData finds it among the lines of context 2
            Object lone = db.getSketch(db.getSketchesForStudy(study)[1]).getStrokes().get(0).getProperty("db.id");
            boolean found = false;
            for (Object s : TaskStudyData.findStrokes(db, DbLabel.LINE, 2))
                found |= lone.equals(((StrokeData)s).getProperty("db.id"));
            assertTrue(found);
        } finally {
            System.clearProperty("labelserver.host");
            // Unexporting with force ends the RMI export even if calls are still in progress.
            UnicastRemoteObject.unexportObject(server, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
