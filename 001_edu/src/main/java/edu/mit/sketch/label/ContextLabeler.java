/*
 * Shows the stroke being labeled in red on top of the rest of its sketch in blue, with a row of
 * label buttons below, and accepts one label per stroke. setStroke reloads the sketch only when
 * the stroke's db.sketchId changes. It then puts the previous stroke back into the blue set and
 * moves the new one into the red set. actionPerformed sets every class on the current record, true
 * only for the clicked one, and passes the record to strokeLabeled. loadStrokesToLabel asks the
 * manager for up to 50 records and wraps each in a LabelItem.
 */
package edu.mit.sketch.label;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.viewer.SketchDisplay;
import edu.mit.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Label UI that shows the stroke to classify highlighted within its
 * original sketch and lets the user pick one label for it.
 */
public class ContextLabeler extends LabelUI implements ActionListener
{
    private static final Logger LOG = Logging.LABEL;
    private LabelingButtons m_labelingButtons;
    /**
     * All strokes of the loaded sketch except the one being labeled, which is taken out so it is
     * drawn only once, in red.
     */
    private StrokeSet m_sketchStrokes;
    private SketchDisplay m_sketchPanel;
    /**
     * Holds only the stroke being labeled. Both displays share this same set, so one change shows
     * up in both.
     */
    private StrokeSet m_selectedStrokes;
    private SketchDisplay m_strokePanel;
	/**
	 * Record shown last; the next setStroke needs it to return that stroke to the blue set.
	 */
	private ClassificationRecord m_record;
    /**
     * Id of the sketch now in m_sketchStrokes; null before the first load, so the first setStroke
     * always loads.
     */
    private Integer m_currentSketch;

    public ContextLabeler(RemoteLabelManager manager, String labelerName)
    {
        super(manager, labelerName);
    }

    protected JPanel makeInterface()
    {
        JPanel mainPanel = new JPanel();

        m_labelingButtons = new LabelingButtons(this);

        m_sketchStrokes = new StrokeSet();
        m_selectedStrokes = new StrokeSet();

        m_strokePanel = new SketchDisplay(m_selectedStrokes, Color.blue);
        m_sketchPanel = new SketchDisplay(m_sketchStrokes, Color.blue);
        // The red set is layered over the blue sketch, giving the highlighted-in-context view.
        m_sketchPanel.addStrokeSet(m_selectedStrokes, Color.red);
        m_sketchPanel.setScaleToFit(false);

        // Build the panels
        JPanel strokeDisplay = GuiUtils.centeredPanel(m_strokePanel);
        strokeDisplay.setBorder(
                             BorderFactory.createTitledBorder("Stroke to classify"));

        Box sketchBox = Box.createVerticalBox();
        sketchBox.add(m_sketchPanel.getZoomControls());
        sketchBox.add(new JScrollPane(m_sketchPanel));
        sketchBox.setBorder(
                             BorderFactory.createTitledBorder("Original Sketch"));

        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(sketchBox, BorderLayout.CENTER);
        mainPanel.add(m_labelingButtons, BorderLayout.SOUTH);

        // The stroke panel is built but not added to the layout.

        return mainPanel;
    }

    private void updateSketch(int sketchId) throws SQLException, RemoteException
    {
        // The set is cleared and refilled in place rather than replaced, because the display was
        // built around this same StrokeSet object.
        StrokeSet strokes = getManager().getSketch(sketchId);

        m_sketchStrokes.clearStrokes();
        m_sketchStrokes.addStrokes(strokes);
    }


    protected void setStroke(ClassificationRecord record)
    {
        // Consecutive records from the same sketch reuse the loaded strokes; only a different
        // sketch id costs a reload.
        Integer newSketch = (Integer) record.getStroke().getProperty("db.sketchId");

        if (m_currentSketch == null || !m_currentSketch.equals(newSketch)) {
            try {
                updateSketch(newSketch);
            } catch (Exception e) {
                LOG.error(e);
                // On a load failure the session is closed and m_record and m_currentSketch keep
                // their old values.
                closeUpShop("We've had trouble while loading the data", false);
                return;
            }

            // A new sketch has no previous stroke to put back
            m_record = null;
            m_currentSketch = newSketch;
        }

        // The order matters. With strokes A then B from one sketch, the first call loads the
        // sketch and removes A; the second call adds A back, then removes B.
        if (m_record != null) {
            // Add back the last stroke to the sketch panel
            m_sketchStrokes.addStroke(m_record.getStroke());
        }


        m_record = record;

        // Remove this stroke from the sketch panel
        m_sketchStrokes.removeStroke(m_record.getStroke());

        m_selectedStrokes.clearStrokes();
		m_selectedStrokes.addStroke(m_record.getStroke());

        // Both displays are refreshed because both draw m_selectedStrokes.
        m_sketchPanel.strokeSetsUpdated();
        m_strokePanel.strokeSetsUpdated();
    }


    public void actionPerformed(ActionEvent actionEvent)
    {
        // User has made a choice about a stroke, update the record and rebroadcast
        String command = actionEvent.getActionCommand();
        DbLabel label = DbLabel.getLabel(command);

        // Start clean and just fill in what's new.
        for (int i = 0; i < m_labelingButtons.getNumClasses(); i++) {
            DbLabel testLabel = m_labelingButtons.getNthClassLabel(i);

            m_record.setLabel(testLabel, (testLabel == label));
        }

        strokeLabeled(m_record);
    }

    protected ArrayList loadStrokesToLabel()
        throws SQLException, RemoteException
    {
		ClassificationRecord[] records = null;

        // Requests at most 50 records for the "Context" UI name and this labeler.
        records = getManager().getRecordsPerSketchToLabel(50,
                getLabelUIName(), getLabelerName(true));
        // A null or empty answer closes the session and yields an empty list, so there is nothing
        // to show.
        if (records == null || records.length == 0) {
            this.closeUpShop("All strokes currently flagged for labeling have been labled," +
                    " please notify study-admin@labeling.example.", false);
            return new ArrayList();
        }

		ArrayList queryOrder = new ArrayList();
        for (int i = 0; i < records.length; i++) {
            queryOrder.add(new LabelItem(records[i]));
        }

        return queryOrder;
    }

    protected String getInstructionFile()
    {
        return "Context.html";
    }

   	protected String getLabelUIName()
   	{
        return "Context";
    }

    public static void main(String[] args)
    {
        Logging.startLogging();

        // Task index 3 is also the index LabelApplet maps to the "Context" task.
        LabelingSuite.startUI(3);
    }
}
