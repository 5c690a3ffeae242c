/*
 * A row of four mutually exclusive radio buttons, Draw, Object, Link and Text, that records the
 * selected one as mode 0 to 3 for getMode. Draw is selected and the mode is 0 at start.
 */
package edu.mit.sketch.uml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class UMLControlPanel extends JPanel {

	private static final long serialVersionUID = 3257571715306698290L;

  /**
   * Changes only in RadioButtonListener, after one of the four buttons fires an action.
   */
  private int mode;

  
  private final int ModeDraw = 0;
  private final int ModeObject = 1;
  private final int ModeLink = 2;

  private final int ModeText = 3;


  // Mode buttons
  private JRadioButton drawButton = new JRadioButton("Draw", true);
  private JRadioButton objectButton = new JRadioButton("Object", false);
  private JRadioButton linkButton = new JRadioButton("Link", false);
  private JRadioButton textButton = new JRadioButton("Text", false);

  public UMLControlPanel() {

	    mode = ModeDraw;        
	    RadioButtonListener listener = new RadioButtonListener();

	    // The group keeps exactly one button selected, so the listener always finds one match.
	    ButtonGroup controlGroup = new ButtonGroup();
	    controlGroup.add(drawButton);
	    controlGroup.add(objectButton);
	    controlGroup.add(linkButton);
	    controlGroup.add(textButton);
	    
	    add(drawButton);
	    add(objectButton);
	    add(linkButton);
	    add(textButton);
    
	    drawButton.addActionListener(listener);
	    objectButton.addActionListener(listener);
	    linkButton.addActionListener(listener);
	    textButton.addActionListener(listener);
  }

  public int getMode() {
    return mode;
  }

  private class RadioButtonListener implements ActionListener {
    /**
     * Reads whichever button is now selected rather than the event source, so one listener serves
     * all four buttons. For example, clicking Link sets mode 2.
     */
    public void actionPerformed(ActionEvent event) {
      if (drawButton.isSelected()) {
        mode = ModeDraw;
      } else if (objectButton.isSelected()) {
        mode = ModeObject;
      } else if (linkButton.isSelected()) {
        mode = ModeLink;
      } else if (textButton.isSelected()) {
        mode = ModeText;
      }
    }
  }
}
