package edu.mit.sketch.system.data;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.JMCommunicator;
import edu.mit.sketch.toolkit.SimpleClassifier3;
import edu.mit.sketch.toolkit.StrokeData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class TaskStudyData
{
    private static final Logger LOG = Logger.getLogger("drg.taskstudy");

    private ArrayList m_strokeGroups;
    private DbLabel m_label;

    private ArrayList m_errors;

    public TaskStudyData(ArrayList strokeGroups, DbLabel label)
    {
        // The list is kept, not copied. Each element must be an ArrayList of StrokeData, and its
        // index becomes the group number sent to Matlab.
        m_strokeGroups = strokeGroups;
        m_label = label;
        m_errors = new ArrayList();
        // Errors are computed once, here, and m_errors is not updated afterwards.
        this.calculateAllErrors();
    }

    /**
     * Go through all the stroke groups and calculate the errors for all of them.
     */
    private void calculateAllErrors()
    {
        for (int groupNum = 0; groupNum < m_strokeGroups.size(); groupNum++) {
            ArrayList group = (ArrayList) m_strokeGroups.get(groupNum);
            m_errors.add(this.calculateErrors(group));
        }
    }

    /**
     * Calculate the errors for one group of strokes.
     * @param group ArrayList of StrokeData objects
     * @return an array of doubles
     */
    private double[] calculateErrors(ArrayList group)
    {
        double[] errors = new double[group.size()];
        int count = 0;
        for (int i=0; i<group.size(); i++) {
            StrokeData stroke = (StrokeData) (group.get(i));
            double err = this.calculateError(stroke);
            // Negative values mark classifier failure or an unsupported label and are dropped
            // along with MAX_VALUE. So a group's array can be shorter than the group, and cannot
            // be matched to strokes by position.
            if (err>=0 && err!=Double.MAX_VALUE) {
                errors[count++] = err;
            } else {
                LOG.warn("Weird stroke error for: "+group.get(i));
            }
        }
        // Trim the set down to what we calculated
        double[] results = new double[count];
        for (int i=0; i<count; i++) {
            results[i] = errors[i];
        }
        return results;
    }

    /**
     * Calculate the error of a stroke.
     * @param stroke the stroke to test
     * @return a double
     */
    private double calculateError(StrokeData stroke)
    {
        // First run the classifier
        SimpleClassifier3 classifier = new SimpleClassifier3(stroke);
        try {
            classifier.classify();
        } catch (Exception e) {
            LOG.error("Bad classifier", e);
            // -1 is the failure marker that calculateErrors filters out.
            return -1;
        }

        // Now get the correct error depending on what we're labeled
        if (m_label == DbLabel.LINE) {
            return classifier.getLineError();
        } else if (m_label == DbLabel.ELLIPSE) {
            return classifier.getEllipseError();
        } else if (m_label == DbLabel.POLYLINE || m_label == DbLabel.POLYGON) {
            return classifier.getPolygonError();
        } else if (m_label == DbLabel.ARC) {
            LOG.error("Don't know how to do arcs");
            return -1;
        } else {
            LOG.error("Bad label: "+m_label);
            return -1;
        }
    }

    /**
     * This dumps the data to matlab to do various stats calculations on it.
     */
    public void sendToMatlab()
    {
        // Called before every send, so sendToMatlab can run without any earlier setup.
        JMCommunicator.initialize(); // Just in case
        // Set up the figure
        String matlab = "figure(1); clf; hold on;";
        JMCommunicator.evalString(matlab);

        String[] colors = new String[] {"b","g","r","c","m","y","k"};

        JMCommunicator.evalString("ts = [];");

        for (int i=0; i<m_errors.size(); i++) {
            double[] errors = (double[]) m_errors.get(i);
            String var = "t"+i;
            JMCommunicator.putArrayOriginal(var, errors);
            // Seven colours, so group 7 reuses blue.
            JMCommunicator.evalString("plot(sort("+var+"),'"+colors[i % colors.length]+"')");
            // Add it to the data
            JMCommunicator.evalString("ts = [ts; [ones("+errors.length+",1) * "+i+", "+var+"']];");
        }
        JMCommunicator.evalString("hold off;");
        // Do Kruskal-Wallis (non-parametric anova), then show the multicomparison
        matlab = "[p,anovatab,stats] = kruskalwallis(ts(:,2), ts(:,1)); figure; multcompare(stats);";
        JMCommunicator.evalString(matlab);
    }

    /**
     * Find the strokes with the given label in the given context.
     * @param db the database to query
     * @param label the type of symbol to look for
     * @param context the context id
     * @return an ArrayList of StrokeData
     */
    public static ArrayList findStrokes(Database db, DbLabel label, int context)
        throws SQLException
    {
        // The base query
        ArrayList lines = new ArrayList();
        PreparedStatement ps = db.loadStatement("findLabledStrokesForContext");
        // Fill in the params
        ps.setInt(1, label.getId());
        ps.setInt(2, context);
        // Run the query
        ResultSet results = ps.executeQuery();
        while (results.next()) {
            // First get the stroke
            int strokeId = results.getInt("stroke_id");
            // One stroke per result row, in query order; a stroke returned twice appears twice.
            lines.add(db.getStroke(strokeId));
        }
        return lines;
    }


    public static void main(String[] args)
    {
        Logging.startLogging();
        try {
            DbLabel label = DbLabel.POLYLINE;
            ArrayList sets = new ArrayList();
            Database db = new Database();
            // Contexts 1 to 4 become groups 0 to 3.
            for (int i=0; i<4; i++) {
                ArrayList strokes = TaskStudyData.findStrokes(db, label, i+1);
                sets.add(strokes);
            }

            TaskStudyData tsd = new TaskStudyData(sets, label);
            tsd.sendToMatlab();

        } catch (Exception e) {
            System.out.println("Trouble");
            e.printStackTrace();
        }
    }

}
