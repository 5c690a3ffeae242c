/*
 * Server-side data access for the labeling study, built on named prepared statements from
 * Database. Both fetch methods bind the same four parameters: maximum classifications, condition,
 * labeler name and count. Each returned stroke id is loaded through Database.getStroke and wrapped
 * in a fresh ClassificationRecord. insertLabelings writes records one by one through
 * insertLabeling, which sends one batch per record with one row per label. insertReferral stores
 * who referred a labeler.
 */
package edu.mit.sketch.label;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.sketch.toolkit.StrokeData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class LabelManager
{
    private static final Logger LOG = Logging.DATA;

    /**
     * Bound as the first parameter of both find queries.
     */
    private static final int MAX_CLASSIFICATIONS = 3;
    private static final boolean RECORD_RESULTS = true;

    private Database m_db;

    public LabelManager(Database db)
    {
        m_db = db;
    }


    public ClassificationRecord[] fetchRecordsForLabeling(int numStrokes, String condition, String labelerName)
        throws SQLException
    {
        // The SQL text is kept in Database under this name; the four parameters must match its
        // placeholders in this order.
        PreparedStatement ps = m_db.loadStatement("findToClassify");

        ps.setInt(1, MAX_CLASSIFICATIONS);
        ps.setString(2, condition);
        ps.setString(3, labelerName);
        ps.setInt(4, numStrokes);

        ArrayList records = new ArrayList();
        ResultSet results = ps.executeQuery();
        while (results.next()) {
            // Column 1 of each row is a stroke id, and each stroke is fetched with its own
            // Database call.
            StrokeData stroke = m_db.getStroke(results.getInt(1));

            records.add(new ClassificationRecord(stroke));
        }

        // A short result is only logged; the returned array may have any length from zero up to
        // the requested count.
        if (records.size() < numStrokes) {
            LOG.warn("There were less strokes returned than requested from fetchRecordsForLabeling");
        }

        int num = records.size();
        ClassificationRecord[] theRecords = new ClassificationRecord[num];

        for (int i = 0; i < num; i++)
            theRecords[i] = (ClassificationRecord)records.get(i);

        return theRecords;
    }


    /**
     * Get records for at most numStrokes strokes of a single sketch that
     * still need labels in the given condition from this labeler.
     */
    public ClassificationRecord[] getRecordsFromSketch(int numStrokes, String condition, String labelerName)
        throws SQLException
    {
        PreparedStatement ps = m_db.loadStatement("findToClassifySketch");

        // Same parameter order as findToClassify, so both statements must use matching
        // placeholders.
        ps.setInt(1, MAX_CLASSIFICATIONS);
        ps.setString(2, condition);
        ps.setString(3, labelerName);
        ps.setInt(4, numStrokes);

        ArrayList records = new ArrayList();
        ResultSet results = ps.executeQuery();

        int count = 0;
        while (results.next()) { 
			count++;
            StrokeData stroke = m_db.getStroke(results.getInt(1));

            records.add(new ClassificationRecord(stroke));
        }

        LOG.debug("Loaded this many strokes: " + count);
        ClassificationRecord[] theRecords = new ClassificationRecord[count];
        // Because the array is presized to count, toArray fills and returns that same array.
        return (ClassificationRecord[]) records.toArray(theRecords);
    }


    public void insertLabelings(ClassificationRecord records[], String condition, String labelerName)
        throws SQLException
    {
        // A SQLException stops the loop, after the earlier records' batches have already been
        // executed.
        for (int i = 0; i < records.length; i++) {
            insertLabeling(records[i], condition, labelerName);
        }
    }

    public void insertLabeling(ClassificationRecord record, String condition, String labelerName)
         throws SQLException
    {
        PreparedStatement ps = m_db.loadStatement("insertLabeling");

        // Parameters 1 to 3 stay bound across the batch; only the label id and value change per
        // row.
        ps.setInt(1, record.getStrokeId());
        ps.setString(2, labelerName);
        ps.setString(3, condition);

        Iterator it = record.getLabels().iterator();
        while (it.hasNext()) {
            DbLabel label = (DbLabel) it.next();
            Boolean value = record.getLabel(label);
            // A single null value returns before executeBatch, so no row of this record is
            // written. With line=true and arc=null, nothing is inserted.
            if (value == null) {
                LOG.error("Null entry in RecordLabel (" + record + "):" + label);
                return;
            }

            ps.setInt(4, label.getId());
            ps.setBoolean(5, value.booleanValue());
            ps.addBatch();
        }

        // All of this record's labels are sent together as one batch.
        ps.executeBatch();
    }


    public void insertReferral(String labelerName, String referredBy)
        throws SQLException
    {
        // One row ties the labeler name to the referring name.
        PreparedStatement insert = m_db.loadStatement("insertStudyReferral");

        insert.setString(1, labelerName);
        insert.setString(2, referredBy);

        insert.executeUpdate();
    }


    public Database getDatabase()
    {
        return m_db;
    }


    public static void main(String[] args)
    {
    }
}
