/*
 * Labeling screen where the user picks exactly one class for each stroke. makeInterface builds a
 * white panel showing the stroke at scale 1 above a row of class buttons, and setStroke swaps the
 * displayed stroke and keeps its record. A button press marks the chosen class true and every
 * other button's class false on that record before passing it to strokeLabeled. Records are
 * requested from the manager with a count of 50 under this UI's name, and are wrapped as
 * LabelItems in the order returned.
 */
package edu.mit.sketch.label;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.sketch.toolkit.StrokeData;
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
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class ChooseBestLabel extends LabelUI implements ActionListener {
    private static final Logger LOG = Logging.LABEL;

    private LabelingButtons m_labelingButtons;
    private SketchDisplay m_strokePanel;
    private StrokeData m_stroke;
    private StrokeSet m_strokeSet;
    private ClassificationRecord m_record;

    /** Create a new ChooseBestLabel object.
     *  @param manager the manager that creates this labeler.
     *  @param labelerName the person who is doing the labeling,
     *         typically user.name Java system property.
     */
    public ChooseBestLabel(RemoteLabelManager manager, String labelerName) {
        super(manager, labelerName);
    }

    /**
     * The stroke set created here is reused for every stroke; setStroke only replaces its
     * contents.
     */
    protected JPanel makeInterface() {
        m_labelingButtons=new LabelingButtons(this);
        m_strokeSet=new StrokeSet();
        m_strokePanel=new SketchDisplay(m_strokeSet, Color.blue);
        m_strokePanel.setScaleToFit(false);
        m_strokePanel.setScale(1.0);
        m_strokePanel.setOpaque(true);
        m_strokePanel.setBackground(Color.white);
        JPanel strokeBox=GuiUtils.centeredPanel(m_strokePanel);
        strokeBox.setOpaque(true);
        strokeBox.setBackground(Color.white);
        strokeBox.setBorder(BorderFactory.createTitledBorder("Stroke to classify"));
        JPanel mainPanel=new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(strokeBox, BorderLayout.CENTER);
        mainPanel.add(m_labelingButtons, BorderLayout.SOUTH);
        return mainPanel;
    }

    protected void setStroke(ClassificationRecord record) {
        m_record=record;
        m_stroke=record.getStroke();
        m_strokeSet.clearStrokes();
        m_strokeSet.addStroke(m_stroke);
        m_strokePanel.strokeSetsUpdated();
    }

    /**
     * The command string names a label. Each button's label is compared to it by reference, so the
     * record ends up with a true or false entry for every class on the buttons.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        String command=actionEvent.getActionCommand();
        DbLabel label=DbLabel.getLabel(command);
        for(int i=0; i<m_labelingButtons.getNumClasses(); ++i) {
            DbLabel testLabel=m_labelingButtons.getNthClassLabel(i);
            m_record.setLabel(testLabel, testLabel==label);
        }
        strokeLabeled(m_record);
    }
    
    protected ArrayList loadStrokesToLabel() throws SQLException, RemoteException {
        ClassificationRecord[] records=(ClassificationRecord[])null;
        // Passes 50 as the count, with this UI's name and the labeler's name identifying the
        // request.
        records=getManager().getRecordsToLabel(50, getLabelUIName(), getLabelerName(true));
        // When no records come back, closeUpShop is called with a notice that all flagged strokes
        // have been labeled.
        if(records==null || records.length==0) {
            closeUpShop("All strokes currently flagged for labeling have been labled, please notify labeling-admin@lab.example.", false);
        }
        ArrayList queryOrder = new ArrayList();

        for(int i=0; i<records.length; ++i) {
            queryOrder.add(new LabelItem(records[i]));
        }
        return queryOrder;
    }

    protected String getInstructionFile() {
        return "Best.html";
    }

    protected String getLabelUIName() {
        return "Best";
    }

    public static void main(String[] args) {
        Logging.startLogging();
        LabelingSuite.startUI(0);
    }
}
