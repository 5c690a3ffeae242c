/*
 * Lets a labeler confirm strokes in bulk: it pages through strokes a classifier assigned to one
 * label, shown as thumbnails in a grid, one size bucket at a time. Clicking a cell toggles it into
 * a selected set. Done stores the current label as a hand label for every unselected stroke, then
 * shows each selected stroke in turn in a second window for manual labeling. When the selected set
 * empties, the next page is fetched, moving to the next size bucket, and then to the next label,
 * whenever a query returns nothing. The stroke-to-id map and the selected set are shared by the
 * grid, the batch insert and the per-stroke labeler, and hold only until the next page is loaded.
 */
package edu.mit.sketch.label;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.sketch.system.data.SketchDbException;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.viewer.SketchDisplay;
import edu.mit.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/** This class has a window which presents a large set of stroke thumbnails.
 *  The user can select any stroke which is NOT an instance of a given class.
 *  Then these selected strokes can be classified in a secondary UI.
 */
public class BatchConfirmThenLabel extends JPanel {
    private static final Logger LOG = Logging.DATA;

    /**
     * Upper bounds of the size buckets, walked in ascending order; the last one admits every
     * stroke that is left.
     */
    private static final int[] SIZES={100, 125, 150, 175, 200, 225, 250, 275, 300, 350, Integer.MAX_VALUE};

    /**
     * Labels are reviewed in this order; each name is turned into an id through the database when
     * queried.
     */
    private static final String[] LABELS={"line", "arc", "polyline", "polygon", "text", "too_small", "ellipse"};

    private static final String CLASSIFIER="SimpleClassifier3";
    private static final String HAND_LABELED="HandLabeled";

    private static final Border NORMAL_BORDER=BorderFactory.createEtchedBorder();
    private static final Border SELECTED_BORDER=BorderFactory.createLineBorder(Color.red, 2);

    private Database m_db;
    /**
     * Maps each stroke in the current grid to its database id; cleared whenever a new page is
     * loaded.
     */
    private HashMap m_strokes;
    private JPanel m_strokePanel;
    private JLabel m_instruction;
    /**
     * Strokes the user clicked as not matching the current label; always a subset of the keys of
     * m_strokes.
     */
    private HashSet m_selected;

    /**
     * Ids of the classifier whose output is being confirmed and of the hand-labeled classifier
     * that every stored label is written under.
     */
    private final int m_handLabeledId;
    private final int m_classifierId;

    private PreparedStatement m_insertStatement;
    private JFrame m_labelerGui;
    private LabelSingleStroke m_singleLabeler;
    /**
     * Index into SIZES for the current bucket; m_label is likewise an index into LABELS.
     */
    private int m_size;
    private int m_label;
    private String m_labelerName;

    public BatchConfirmThenLabel(String labelerName) throws SQLException, SketchDbException {
        m_labelerName=labelerName;
        m_size=0;
        m_label=0;
        m_strokes=new HashMap();
        m_db=new Database();
        m_classifierId=m_db.getClassifier(CLASSIFIER);
        m_handLabeledId=m_db.getClassifier(HAND_LABELED);
        m_selected=new HashSet();
        m_strokePanel=new JPanel();
        // Shared insert statement taking stroke id, label id, classifier id and labeler name, used
        // both for the batch in processResults and for single rows in addLabel.
        m_insertStatement=m_db.loadStatement("insertClassification");
        m_strokePanel.setBorder(BorderFactory.createTitledBorder("All the same class"));
        JButton done=new JButton("Done");
        done.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) {
            try {
                processResults();
            }
            catch(SQLException e) {
                sqlErrorReport("Trouble while processing results", e);
            }
        }; });
        JButton quit=new JButton("Quit");
        quit.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) {
            System.exit(0);
        }; });
        JButton debug=new JButton("Debug");
        // Logs the first grid cell that is narrower or shorter than the current size bucket, then
        // stops.
        debug.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) {
            Component[] boxes=m_strokePanel.getComponents();
            for(int i=0; i<boxes.length; ++i) {
                Dimension d=boxes[i].getSize();
                if(d.width<getCurrentSize() || d.height<getCurrentSize()) {
                    LOG.error("width: " + d.width + " should be > " + getCurrentSize());
                    LOG.error("height: " + d.height + " should be > " + getCurrentSize());
                    break;
                }
            }
        }; });
        Box toolbar=Box.createHorizontalBox();
        m_instruction=new JLabel("Instructions:");
        toolbar.add(m_instruction);
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(done);
        toolbar.add(quit);
        toolbar.add(debug);
        setLayout(new BorderLayout());
        add(m_strokePanel, BorderLayout.CENTER);
        add(toolbar, BorderLayout.SOUTH);
        // The labeler window must exist before any result is processed; the starting label and
        // size are chosen here, but no strokes are loaded until updateStrokeUI is called.
        buildLabelerGui();
        findStartingPoint();
    }
    
    private void buildLabelerGui() throws SQLException {
        m_labelerGui=new JFrame("Hand Label Strokes");
        m_singleLabeler=new LabelSingleStroke();
        m_singleLabeler.setLabelListener(new StrokeLabelListener(){
            public void strokeLabeled(ClassificationRecord labels){
                // Each checked class is stored for the stroke, then the next selected stroke is
                // shown.
                try {
                    // Only labels whose value is true are inserted; labels set to false add no
                    // row.
                    Iterator it=labels.getLabels().iterator();
                    while(it.hasNext()) {
                        DbLabel label=(DbLabel)it.next();
                        if(labels.getLabel(label).booleanValue())
                            addLabel(labels.getStroke(), getLabelId(label.getName()));
                    }
                    // Moves on to the next selected stroke, or hides this window and loads the
                    // next page when none remain.
                    promptForCorrectLabel();
                }
                catch(SQLException e) {
                    sqlErrorReport("Trouble while storing a label", e);
                }
            }
        });
        m_labelerGui.getContentPane().add(m_singleLabeler);
        m_labelerGui.setSize(new Dimension(640, 480));
        GuiUtils.centerFrame(m_labelerGui, false);
    }
    
    /**
     * Throws NullPointerException if the stroke is not in the current grid.
     */
    private void addLabel(StrokeData stroke, int labelId) throws SQLException {
        // The id comes from the current page's map, so this must run before updateStrokeUI clears
        // it.
        Integer x=(Integer)m_strokes.get(stroke);
        int strokeId=x.intValue();
        m_insertStatement.setInt(1, strokeId);
        m_insertStatement.setInt(2, labelId);
        m_insertStatement.setInt(3, m_handLabeledId);
        m_insertStatement.setString(4, m_labelerName);
        LOG.debug("Labeling: "+m_insertStatement);
        m_insertStatement.executeUpdate();
    }
    
    /**
     * Every stroke the user left unselected is stored as a hand label of the current label, in
     * one batch.
     */
    private void processResults() throws SQLException {
        int labelId=getCurrentLabelId();
        // Queues one row per unselected stroke so the whole page is written in one executeBatch
        // call; with every stroke selected the batch is empty.
        m_insertStatement.clearBatch();
        Iterator it=m_strokes.keySet().iterator();
        while(it.hasNext()) {
            StrokeData stroke=(StrokeData)it.next();
            if(!m_selected.contains(stroke)) {
                Integer x=(Integer)m_strokes.get(stroke);
                int strokeId=x.intValue();
                m_insertStatement.setInt(1, strokeId);
                m_insertStatement.setInt(2, labelId);
                m_insertStatement.setInt(3, m_handLabeledId);
                m_insertStatement.setString(4, m_labelerName);
                m_insertStatement.addBatch();
                LOG.debug("Labeling: "+m_insertStatement);
            }
        }
        m_insertStatement.executeBatch();
        // Selected strokes are then labeled one by one; the grid is refreshed only after the last
        // of them.
        promptForCorrectLabel();
    }
    
    private void promptForCorrectLabel() throws SQLException {
        Iterator it=m_selected.iterator();
        if(!it.hasNext()) {
            m_labelerGui.setVisible(false);
            updateStrokeUI();
            return;
        }
        StrokeData stroke=(StrokeData)it.next();
        // Removing the stroke before showing it means each selected stroke is offered exactly
        // once, and the emptied set later signals that the page is finished.
        it.remove();
        //add it to the labelerGUI here;
        //make the visibile
        m_singleLabeler.setStroke(stroke);
        m_labelerGui.setVisible(true);
        
    }

    public void addStrokeToGrid(StrokeData stroke, int strokeId) throws SQLException {
        // Each cell shows its stroke at scale 1 with no fit-to-size, centered vertically by glue.
        m_strokes.put(stroke, new Integer(strokeId));
        List singleStroke=Collections.singletonList(stroke);
        StrokeSet ss=new StrokeSet(singleStroke);
        SketchDisplay display=new SketchDisplay(ss, Color.blue);
        display.setScaleToFit(false);
        display.setScale(1.0);
        Box box=Box.createVerticalBox();
        box.add(Box.createGlue());
        box.add(display);
        box.add(Box.createGlue());
        box.setBorder(NORMAL_BORDER);
        box.addMouseListener(new StrokeCellListener(stroke, box));
        m_strokePanel.add(box);
    }

    private class StrokeCellListener extends MouseAdapter {
        StrokeData stroke;
        Box box;

        public StrokeCellListener(StrokeData sd, Box bx) {
            stroke=sd;
            box=bx;
        }

        public void mouseClicked(MouseEvent e) {
            boolean selected=selectStroke(stroke);
            LOG.debug("Clicked on: "+stroke);
            if(selected) box.setBorder(SELECTED_BORDER);
            else box.setBorder(NORMAL_BORDER);
        }
    }

    public boolean selectStroke(StrokeData stroke) {
        // Toggles membership: returns false when the stroke was already selected and is now
        // removed, true when it is newly added.
        if(m_selected.remove(stroke)) return false;
        else {
            m_selected.add(stroke);
            return true;
        }
    }

    private int[] getGridSize() {
        Dimension size=m_strokePanel.getSize();
        LOG.debug("Size: "+size);
        int[] gridSize=new int[2];
        // Rows and columns are how many cells of the current size plus a 10-pixel gap fit, clamped
        // to 1..5 rows and 1..6 columns. For a 1000 by 600 panel at size 100, (600-30)/110 gives 5
        // rows and (1000-10)/110 gives 9, clamped to 6 columns. A panel not yet laid out has size
        // 0, giving a 1 by 1 grid.
        gridSize[0]=Math.min(5, Math.max(1, (size.height-30)/(getCurrentSize()+10)));
        gridSize[1]=Math.min(6, Math.max(1, (size.width-10)/(getCurrentSize()+10)));
        LOG.debug("Grid = "+gridSize[0]+"rows by "+gridSize[1]+" cols");
        return gridSize;
    }
    
    public void updateStrokeUI() throws SQLException {
        LOG.debug("Fetching more strokes");
        // An empty page advances the size bucket; after the last bucket it wraps to the first and
        // moves to the next label, telling the user; after the last label it stops with a done
        // message.
        while(!updateStrokes()) {
            ++m_size;
            if(m_size>=SIZES.length) {
                m_size=0;
                ++m_label;
                if(m_label>=LABELS.length) {
                    LOG.info("No more strokes to classify!");
                    m_strokePanel.add(new JLabel("You are done!"));
                    return;
                }
                JOptionPane.showMessageDialog(this, "You are now ready to classify the: "+LABELS[m_label]+"s", "Next class", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        // Needed because updateStrokes replaced the panel's children and layout.
        revalidate();
    }

    private void findStartingPoint() throws SQLException {
        // Searches with the largest size bound for the first label, in LABELS order, that still
        // has a matching stroke.
        PreparedStatement ps=m_db.loadStatement("findUnlabeledStrokesUnderSize");
        ps.setInt(1, m_classifierId);
        ps.setInt(3, m_handLabeledId);
        ps.setInt(4, SIZES[SIZES.length-1]);
        ps.setInt(5, SIZES[SIZES.length-1]);
        ps.setInt(6, 2);
        LOG.debug("Looking for: "+ps);
        int label=-1;
        int id;
        StrokeData sd=null;
        for(int i=0; i<LABELS.length; ++i) {
            LOG.debug("Trying label: "+LABELS[i]);
            ps.setInt(2, getLabelId(LABELS[i]));
            ResultSet results=ps.executeQuery();
            if(results.next()) {
                LOG.debug("Found starting label: "+LABELS[i]);
                m_label=i;
                id=results.getInt("id");
                sd=m_db.getStroke(id);
                break;
            }
        }
        // The first stroke's larger bounding dimension picks the first bucket whose bound exceeds
        // it; a 130 by 90 stroke gives 130, which passes 100 and 125 and lands on 150, index 2.
        Rectangle r=sd.getDataPoints().getBounds();
        int size=Math.max(r.width, r.height);
        for(int i=0; i<SIZES.length; ++i) {
            LOG.debug("Trying size: "+SIZES[i]);
            if(size<SIZES[i]) {
                LOG.debug("Found starting size: "+SIZES[i]);
                m_size=i;
                break;
            }
        }
    }
    
    private boolean updateStrokes() throws SQLException {
        LOG.debug("Now doing size: "+getCurrentSize());
        LOG.debug("Now doing label: "+getCurrentLabel());
        // The previous page's id map and cells are discarded here, so this must run only after
        // that page's labels have been stored.
        m_strokes.clear();
        m_strokePanel.removeAll();
        int[] gridSize=getGridSize();
        // With the 5 by 6 example this gives 30 cells, while the sixth query parameter is capped
        // at 10.
        int ncells=gridSize[0]*gridSize[1];
        m_strokePanel.setLayout(new GridLayout(gridSize[0], gridSize[1], 2, 2));
        PreparedStatement ps=m_db.loadStatement("findUnlabeledStrokesUnderSize");
        int labelId=getCurrentLabelId();
        int size=getCurrentSize();
        ps.setInt(1, m_classifierId);
        ps.setInt(2, labelId);
        ps.setInt(3, m_handLabeledId);
        ps.setInt(4, getCurrentSize());
        ps.setInt(5, getCurrentSize());
        // Parameters are bound as classifier id, label id, hand-labeled classifier id, the size
        // bound twice, then min(10, ncells).
        ps.setInt(6, Math.min(10, ncells));
        ResultSet results=ps.executeQuery();
        boolean ret=false;
        // Stops at whichever runs out first, the grid cells or the result rows; returns true if at
        // least one stroke was added.
        for(int i=0; i<ncells && results.next(); ++i) {
            int id=results.getInt("id");
            StrokeData sd=m_db.getStroke(id);
            addStrokeToGrid(sd, id);
            ret=true;
        }
        String title="Each of these should be a "+getCurrentLabel();
        m_strokePanel.setBorder(BorderFactory.createTitledBorder(title));
        m_instruction.setText("Select each stroke that is either not exclusively a "+getCurrentLabel());
        return ret;
    }

    private int getLabelId(String label) throws SQLException {
        return m_db.getStrokeLabel(label);
    }
    
    private int getCurrentLabelId() throws SQLException {
        return getLabelId(getCurrentLabel());
    }
    
    private String getCurrentLabel() {
        return LABELS[m_label];
    }
    
    private int getCurrentSize() {
        return SIZES[m_size];
    }

    /** Reports an SQL errror to the end user who is most likely going to be a non-technical
     *  user and thus the error message is more verbose than the logged message.
     *@param message a quick note to the user about what ID was trying to be obtained.
     *@param e the actual SQLException.
     */
    private void sqlErrorReport(String message, Exception e) {
        LOG.error("SQL Error: "+message, e);
        JOptionPane.showMessageDialog(null, "We are sorry but this software has goofed.  "+
            "I'm not sure what went wrong so I can't give you any useful advice.  Sorry about that.",
            "Database Error",
            JOptionPane.ERROR_MESSAGE);
    }

    /** Queries the current user for a name.
     */
    private static String getUsername() {
        String query="What is your user id?";
        String name=null;
        // Defaults to the OS login name, or the literal "username" when that property is missing.
        String defaultName=System.getProperty("user.name", "username");
        while(true) {
            name=(String)JOptionPane.showInputDialog(null, query, "Who are you?",
            JOptionPane.QUESTION_MESSAGE, null,
            null, defaultName);
            // Cancel exits the program with status 1; an empty entry or the unchanged fallback
            // "username" re-asks with a firmer prompt.
            if(name==null) {
                System.out.println("Labeling canceled because user didn't supply username");
                System.exit(1);
            } else if(name.equals("username") || name.equals("")) {
                query="You need to enter a username to label data";
            } else {
                return name;
            }
        }
    }


    private static void createAndShowGUI() {
        String name=getUsername();
        LOG.debug("User = "+name);
        JFrame f=new JFrame("test strokeLabeler");
        BatchConfirmThenLabel labeler=null;
        try {
            labeler=new BatchConfirmThenLabel(name);
            f.getContentPane().add(labeler, BorderLayout.CENTER);
            // The size is fixed before the first load because the grid dimensions are computed
            // from the panel size; any exception during setup or that load exits with status 2.
            f.setSize(1024, 768);
            f.setResizable(false);
            f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            GuiUtils.centerFrame(f, true);
            labeler.updateStrokeUI();
        } catch(Exception e) {
            Logging.DATA.error("SQL Error", e);
            System.out.println("SQL Error");
            System.exit(2);
        }
    }

    public static void main(final String[] args) {
        Logging.startLogging();
        // Building the GUI is deferred to the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            createAndShowGUI();
        }; });
    }

}
