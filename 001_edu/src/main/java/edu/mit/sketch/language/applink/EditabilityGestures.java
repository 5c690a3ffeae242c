package edu.mit.sketch.language.applink;

import edu.mit.sketch.language.io.LSDHandler;
import edu.mit.sketch.language.parser.CommandString;
import edu.mit.sketch.language.parser.EditingDef;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Adds gestures for all working basic gestures.
 *
 * Warning: the logic for the gestures in this file is fairly naive in
 * that it assumes simple logic for all gestures, i.e.
 * shape.copy()== name.copy()(which isn't always true) and hence a shape
 * may need to be checked afterwards to make sure that all the gestures
 * operate properly
 */
public class EditabilityGestures extends AppLink {
    /**
     * Set by connect to the last viewable shape whose isImported property is "true". Each
     * collected EditingDef whose checkbox the user ticked is added to this shape's ShapeDef.
     */
    DrawnShape shape = null;
    LSDHandler handler = new LSDHandler();
    /**
     * The dialog's checkboxes, one per gesture label in the same order, kept so connect can read
     * which the user ticked.
     */
    JCheckBox[] chkBoxes = null;

    /**
     * Builds one trigger/action pair for each viewable shape except the imported one. After the
     * dialog returns OK, adds each distinct pair whose checkbox is ticked to the imported shape's
     * definition and saves it.
     */
    public void connect() {
        System.out.println("Yippee! There are "+getViewableShapes().size()+
                           " shapes.");
        // This will allow it to work on all shapes
        // (not treat duplicate shapes more than once)
        ArrayList<EditingDef> list = new ArrayList<EditingDef>();
        // Each matched type name is kept once, in first-seen order. These names become the
        // dialog's checkbox labels.
        ArrayList<String> gestures = new ArrayList<String>();
        for(DrawnShape s : getViewableShapes()) {
            //don't go through the shape that this was summoned from
            if("true".equals(s.getProperty("isImported"))) {
                shape = s;
                continue;
            }
            EditingDef editDef = new EditingDef();
            CommandString c1 = new CommandString("");
            CommandString c2 = new CommandString("");
            
            boolean isEditGesture = true;
            // The branch order decides which single gesture a shape with several types gets:
            // Scaleable before Rotatable, then Selectable, then Movable. Rotatable2 and Rotatable
            // share the label "Rotatable".
            if(s.isOfType("Scaleable")) {
                System.out.println("Scaleable");
                if( !gestures.contains("Scaleable")) {
                    gestures.add("Scaleable");
                }
                c1.setCommand("drag boundBottomRight");
                c2.setCommand("scale this boundBottomRight boundTopLeft");
            } else if(s.isOfType("Rotatable2") || s.isOfType("Rotatable")) {
                System.out.println("Rotatable");
                if( !gestures.contains("Rotatable")) {
                    gestures.add("Rotatable");
                }
                c1.setCommand("drag boundBottomRight");
                c2.setCommand("rotate this center");
            } else if(s.isOfType("Selectable")) {
                System.out.println("Selectable");
                if( !gestures.contains("Selectable")) {
                    gestures.add("Selectable");
                }
                c1.setCommand("doubleclick center");
                c2.setCommand("select this");
            } else if(s.isOfType("Movable")) {
                System.out.println("Movable");
                if( !gestures.contains("Movable")) {
                    gestures.add("Movable");
                }
                c1.setCommand("drag center");
                c2.setCommand("move this");
            } else {
                System.out.println("no editability shape type");
                isEditGesture = false;
            }
            // Shapes with no editability type add nothing, so no EditingDef with an empty trigger
            // is kept.
            if(isEditGesture) {
                editDef.setTrigger(c1);
                editDef.addAction(c2);
                //check to see if this gesture has already been added: only a newly seen label
                //adds one, so the list stays in step with the labels and their checkboxes
                if(list.size() < gestures.size())
                    list.add(editDef);
            }
        }

        String[] chkBoxText = {"Actions by Status", "Injects by Status", "Injects by Priority"};
       
        // Keeps the labels in the same order as the gestures list.
        String[] displayList = new String[gestures.size()];
        for(int i = 0; i < gestures.size(); i++ )
            displayList[i] = gestures.get(i);
   
        // Nothing is changed unless the dialog returns 0 (OK). Cancel (2) and Esc or closing (-1)
        // both return early.
        int ret = constCheckBox("Select The Editing behaviours you want to add.", "Our Footer", 
                                displayList);
        // user has cancelled
        if (ret != 0)
            return;

 
        //add the editing gestures the user ticked
        for(int i = 0; i < list.size(); i++) {
            if(!chkBoxes[i].isSelected())
                continue;
            // Each pass reads the definition from the shape, adds one EditingDef, stores it back
            // and saves it. The handler therefore saves once per gesture.
            ShapeDef sDef = shape.getShapeDef();
            EditingDef editDef = list.get(i);
            sDef.addEditing(editDef);
            shape.setShapeDef(sDef);
            handler.save(sDef); 
        }
    }
    /**
     * Construct a Checkbox Dialog to give an array of checkbox. User can choose
     * 0:OK, 2:CANCEL, -1:Esc
     * 
     * @return the option chosen in the dialog
     */
    public int constCheckBox(String labelTxt, String footerTxt, String[] chkBoxTxt) {
        // One checkbox per label, all starting unchecked.
        chkBoxes = new JCheckBox[chkBoxTxt.length];

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JPanel bannerPanel = new JPanel();
        bannerPanel.setLayout(new BorderLayout());

        JPanel chkboxPanel = new JPanel();
        // GridLayout with a nonzero row count fixes the rows at 2 and adds columns as needed. Four
        // labels give two rows of two.
        chkboxPanel.setLayout(new GridLayout(2,3));
        
        JPanel footerPanel = new JPanel();
        footerPanel.setLayout(new BorderLayout());
        
        JLabel askLabel = new JLabel(labelTxt, SwingConstants.CENTER);
        askLabel.setForeground(Color.black);
        askLabel.setOpaque(true);
        bannerPanel.add(askLabel, BorderLayout.NORTH);
       
        for (int i = 0; i < chkBoxTxt.length; i++) {
            chkBoxes[i] = new JCheckBox(chkBoxTxt[i], false);
            chkboxPanel.add(chkBoxes[i]);
        }
        
        JLabel askFooter = new JLabel(footerTxt, SwingConstants.CENTER);
        askFooter.setForeground(Color.black);
        askFooter.setOpaque(true);
        footerPanel.add(askFooter);
        // The footer label stays in the layout but is hidden, so footerTxt is not shown.
        askFooter.setVisible(false);
        
        panel.add(bannerPanel, BorderLayout.NORTH);
        panel.add(chkboxPanel, BorderLayout.CENTER);
        panel.add(footerPanel, BorderLayout.SOUTH);
       
        // With a null parent the dialog is centred on the screen. The call blocks until the user
        // answers.
        int answer = JOptionPane.showConfirmDialog(null, panel, "Choose Data",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return answer;
    }
}
