/*
 * A panel for labeling one stroke with any number of classes. It has a vertical toolbar of check
 * boxes built from the CLASSES table, the stroke display and a Done button. Each class key and
 * ENTER are registered in the panel's WHEN_IN_FOCUSED_WINDOW input map, so a key toggles its box
 * and ENTER finishes. doneWithStroke sets every class on a new record for the shown stroke, clears
 * the boxes and hands the record to the listener. main runs a demo whose listener prints each
 * record and answers by calling setStroke with the next stroke from a .drs file.
 */
package edu.mit.sketch.label;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeReader;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.viewer.SketchDisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**This class is a user interface element for labeling a single
 * sketch stroke.  The stroke is shown next to a toolbar of
 * check boxes, one per class, each with its own key binding.
 */
public class LabelSingleStroke extends JPanel
{
    private static final Logger LOG = Logging.DATA;
    /**
     * Triples of command, display label and key letter, with class n starting at index 3n; class 3
     * is "ellipse", "Ellipse/Circle", "e". The 30 entries give 10 classes. Key letters must be
     * distinct, because a repeated letter's binding would overwrite the earlier one.
     */
    private static final String[] CLASSES = {
        "line", "Line", "l",
        "polyline", "Polyline", "p",
        "polygon", "Polygon", "g",
        "ellipse", "Ellipse/Circle", "e",
        "arc", "Arc", "a",
        "open_curve", "Open curve", "o",
        "closed_curve", "Closed curve", "c",
        "spiral", "Spiral", "s",
        "too_small", "Too Small", "t",
        "unsure", "unsure", "u",
    };

    private JToolBar m_labelingPanel;
    private SketchDisplay m_strokePanel;
    /**
     * Check boxes in CLASSES order, filled by makeCheckBox.
     */
    private ArrayList m_checkBoxes;
    private JButton m_doneButton;
    /**
     * Holds exactly the one stroke on display; doneWithStroke reads it at index 0.
     */
    private StrokeSet m_strokeSet;
    /**
     * Null until setLabelListener is called; until then Done only clears the boxes.
     */
    private StrokeLabelListener m_listener;


    public LabelSingleStroke()
    {
        makeLabelingPanel();

        m_strokeSet = new StrokeSet();
        m_strokePanel = new SketchDisplay(m_strokeSet, Color.blue);
        m_strokePanel.setScaleToFit(false);
        // With fitting off and a scale of 1.0, the stroke is drawn at its own size.
        m_strokePanel.setScale(1.0);
        m_listener = null;

        Box strokeBox = Box.createVerticalBox();
        strokeBox.setBorder(
                BorderFactory.createTitledBorder("Stroke to classify"));
        strokeBox.add(m_strokePanel);
        strokeBox.setMinimumSize(new Dimension(200, 200));

        Action doneAction = new AbstractAction("Done") {
                public void actionPerformed(ActionEvent actionEvent)
                    { doneWithStroke(); }
            };

        // Alt+D triggers Done as well as ENTER.
        doneAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_D));
        m_doneButton = new JButton(doneAction);
        // The ENTER key binding is registered with this panel rather than
        // the top-level container, since the panel is always visible
        // when it is used for labeling.
        KeyStroke keyStroke = KeyStroke.getKeyStroke("ENTER");
        InputMap map = this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

        map.put(keyStroke, "Done_key");
        this.getActionMap().put("Done_key", doneAction);

        setLayout(new BorderLayout());
        add(strokeBox, BorderLayout.CENTER);
        add(m_labelingPanel, BorderLayout.WEST);
        add(m_doneButton, BorderLayout.SOUTH);
    }

    public void setStroke(StrokeData stroke)
    {
        // Clearing first keeps the set at exactly one stroke.
        m_strokeSet.clearStrokes();
        m_strokeSet.addStroke(stroke);
        m_strokePanel.strokeSetsUpdated();
    }

    public void setLabelListener(StrokeLabelListener listener)
    {
        m_listener = listener;
    }


    /**
     * Collects the checked commands and clears every box, so the next stroke starts unchecked.
     * The listener gets a record of the stroke with every class set: true for the checked ones.
     */
    private void doneWithStroke()
    {
        LinkedList labels = new LinkedList();
        // Requires a prior setStroke; otherwise index 0 does not exist.
        ClassificationRecord record = new ClassificationRecord(m_strokeSet.getStrokeAt(0));
        Iterator it = m_checkBoxes.iterator();
        while (it.hasNext())
        {
            JCheckBox checkBox = (JCheckBox)it.next();

            if(checkBox.isSelected())
            {
                labels.add(checkBox.getActionCommand());
            }
            // Every class gets a value. Checking arc and spiral gives those two true and the other
            // eight false.
            record.setLabel(DbLabel.getLabel(checkBox.getActionCommand()), checkBox.isSelected());

            checkBox.setSelected(false);
        }

        if (m_listener != null) {
            m_listener.strokeLabeled(record);
        }
    }


    /**
     * Lets a key binding press the box as a click would: doClick toggles it and fires its
     * listeners.
     */
    class CheckBoxAction extends javax.swing.AbstractAction
    {
        private JCheckBox theBox;
        
        public CheckBoxAction(JCheckBox box)
        {
            theBox = box;
        }
        
        public void actionPerformed(ActionEvent actionEvent)
        {
            theBox.doClick();
        }
    }

    private JCheckBox makeCheckBox(int n)
    {
        String label = getNthClassLabel(n);
        String cmd = getNthClassCommand(n);
        String key   = getNthClassKey(n);
        JCheckBox checkBox = new JCheckBox(label);

        // Upper-casing gives a key name such as "L" that getKeyStroke parses; the binding is the
        // plain key with no modifier.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(key.toUpperCase());

        checkBox.setActionCommand(cmd);
        // The mnemonic also makes Alt plus the letter toggle the box.
        checkBox.setMnemonic(keyStroke.getKeyCode());

        CheckBoxAction action = new CheckBoxAction(checkBox);

        InputMap map = this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The action name is built from the key, so each binding gets a distinct entry in the
        // action map.
        map.put(keyStroke, "BoxChecked_" + key);
        this.getActionMap().put("BoxChecked_" + key, action);

        m_checkBoxes.add(checkBox);

        return checkBox;
    }

    private int getNumClasses()
    {
        return CLASSES.length / 3;
    }

    private String getNthClassCommand(int n)
    {
        return CLASSES[n*3];
    }

   private String getNthClassLabel(int n)
    {
        return CLASSES[n*3+1];
    }

    private String getNthClassKey(int n)
    {
        return CLASSES[n*3+2];
    }


    private void makeLabelingPanel()
    {
        m_labelingPanel = new JToolBar("Classification Toolbar", JToolBar.VERTICAL);
        // Capacity is set to the class count; the boxes are added in the loop below.
        m_checkBoxes = new ArrayList(getNumClasses());

        for (int i = 0; i < getNumClasses(); i++) {
            m_labelingPanel.add(makeCheckBox(i));
        }
    }

    private static void createAndShowGUI()
    {
        // Create and set up the window.
        JFrame f = new JFrame("Test Labeler");

        List s = null;

        try {
            s = StrokeReader.loadStrokes(new File(s_file));
        } catch (IOException ex) {
            System.out.println("Trouble opening file");
            System.exit(1);
        }

        // The loaded strokes go into a StrokeSet, and the first one is shown before any labeling.
        final StrokeSet ss = new StrokeSet(new ArrayList(s));
        StrokeData sd = ss.getStrokes().get(0);
        final LabelSingleStroke labeler = new LabelSingleStroke();
        StrokeLabelListener listner = new StrokeLabelListener() {
            // Starts at 1 because stroke 0 is already shown when the first label arrives.
            int index = 1;

            /**
             * This routine is called by the stroke labeler.
             */
            public void strokeLabeled(ClassificationRecord record)
            {
                System.out.println(record.getStroke() + " isa " + record);
                labeler.setStroke(ss.getStrokeAt(index++));
            };
        };

        labeler.setStroke(sd);
        labeler.setLabelListener(listner);

        f.getContentPane().add(labeler);

        //Display the window.
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setSize(new Dimension(640, 480));
        f.setVisible(true);
    }


    /** the .drs file the demo shows (its argument) */
    private static String s_file = "/home/labeler/data/floorplan-data/100301/100301-Floorplan-present1.drs";

    public static void main(String[] args)
    {
        Logging.startLogging();
        // A first argument replaces the default .drs file.
        if (args.length > 0) s_file = args[0];

        //Schedule a job for event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                createAndShowGUI();
            }
        });
    }

}
