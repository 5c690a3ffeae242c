/*
 * Shows one stroke at a time with a yes/no question about one label, and records the answer.
 * makeInterface builds the question label, the stroke display and the Yes/No buttons. setStroke
 * puts a record and its current label into them, so it must run after makeInterface.
 * loadStrokesToLabel pairs every fetched record with every label in m_labels and shuffles the
 * pairs. An answer button writes its boolean for the current label into the shown record and
 * passes the record to strokeLabeled.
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
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Shows one stroke at a time and asks a yes or no question about one label ("Is it a line?").
 * Each fetched stroke is asked about every label given, in a shuffled order; a record keeps the
 * answer for each label it was asked about.
 */
public class YesNoLabeler extends LabelUI {
    private static final Logger LOG = Logging.LABEL;

    /**
     * Every fetched record is paired with each of these labels, so each record yields
     * labels.length questions.
     */
    private final DbLabel[] m_labels;
    private final int m_numStrokes;
    private JLabel m_question;
    private SketchDisplay m_strokePanel;
    private StrokeSet m_strokeSet;
    /**
     * The record on view, replaced by each setStroke call; the answer buttons write into it.
     */
    private ClassificationRecord m_record;

    /**
     * @param manager the label server
     * @param labels the labels to ask about
     * @param labelerName the person who is labelling
     * @param numStrokes how many strokes to ask about
     */
    public YesNoLabeler(RemoteLabelManager manager, DbLabel[] labels, String labelerName, int numStrokes) {
        super(manager, labelerName);
        m_labels = labels;
        m_numStrokes = numStrokes;
    }

    protected JPanel makeInterface() {
        m_strokeSet = new StrokeSet();
        m_strokePanel = new SketchDisplay(m_strokeSet, Color.blue);
        // The stroke is drawn at its own coordinates at scale 1.0 rather than fitted to the panel.
        m_strokePanel.setScaleToFit(false);
        m_strokePanel.setScale(1.0);
        JPanel strokeBox = GuiUtils.centeredPanel(m_strokePanel);
        strokeBox.setBackground(Color.white);
        strokeBox.setBorder(BorderFactory.createTitledBorder("Stroke to classify"));

        m_question = new JLabel("", SwingConstants.CENTER);
        JToolBar answers = new JToolBar("Answer", JToolBar.HORIZONTAL);
        answers.add(answerButton("Yes", "y", true));
        answers.add(answerButton("No", "n", false));

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(m_question, BorderLayout.NORTH);
        mainPanel.add(strokeBox, BorderLayout.CENTER);
        mainPanel.add(answers, BorderLayout.SOUTH);
        return mainPanel;
    }

    private JButton answerButton(String text, String key, final boolean answer) {
        AbstractAction action = new AbstractAction(text) {
            public void actionPerformed(ActionEvent e) {
                // Needs a record from an earlier setStroke call. The answer goes to whichever
                // label the record reports as current.
                m_record.setLabel(m_record.getCurrentLabel(), answer);
                strokeLabeled(m_record);
            }
        };
        return LabelingButtons.makeButton(this, action, key, text.toLowerCase());
    }

    protected void setStroke(ClassificationRecord record) {
        m_record = record;
        m_question.setText("Is it a " + record.getCurrentLabel().getName() + "?");
        // The set is cleared first, so only the record's own stroke is ever shown.
        m_strokeSet.clearStrokes();
        m_strokeSet.addStroke(record.getStroke());
        m_strokePanel.strokeSetsUpdated();
    }

    /**
     * Asks the manager for up to m_numStrokes records under the "IsA" UI name and returns one
     * LabelItem per record-label pair.
     */
    protected ArrayList loadStrokesToLabel() throws SQLException, RemoteException {
        ClassificationRecord[] records =
            getManager().getRecordsToLabel(m_numStrokes, getLabelUIName(), getLabelerName(true));
        ArrayList queryOrder = new ArrayList();
        // A null result from the manager gives an empty list, not null.
        if (records == null) {
            return queryOrder;
        }
        for (int i = 0; i < records.length; i++) {
            for (int j = 0; j < m_labels.length; j++) {
                queryOrder.add(new LabelItem(m_labels[j], records[i]));
            }
        }
        // For example, 3 records and 2 labels give 6 items. Shuffling mixes them, so one stroke's
        // questions need not come one after another.
        Collections.shuffle(queryOrder);
        LOG.debug("Questions: " + queryOrder.size());
        return queryOrder;
    }

    protected String getInstructionFile() {
        return "IsA.html";
    }

    protected String getLabelUIName() {
        return "IsA";
    }
}
