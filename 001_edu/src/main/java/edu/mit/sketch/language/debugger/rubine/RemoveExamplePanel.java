package edu.mit.sketch.language.debugger.rubine;

import edu.mit.sketch.language.parser.ShapeDef;
import edu.jalvadex.hammond.sketch.shapes.TRubineStroke;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel to display an example stroke and hold the necessary information
 * to enable/disable the stroke from being used as an example for the shape.
 * Basically the button listener is set up to swap between two icons and
 * prevent the stroke from being used for recognition.
 * 
 *
 */
public class RemoveExamplePanel extends JPanel{
	private static final long serialVersionUID = -1898742220326934953L;
	private ShapeDef sd;
	private TRubineStroke ts;
	private int width;
	private int height;
	private JButton button;
	private ImageIcon deleteIcon = new ImageIcon("resources/images/cancel.gif");
	private ImageIcon icon;
	private boolean deleted = false;
	private RubineTrainGUI parent;
	
	/**
	 * Constructor to create the panel.
	 * @param gui Pointer to the parent gui for keeping track of changes.
	 * @param s Corresponding shape definition.
	 * @param t Rubine stroke to display/use.
	 * @param w Width of the image.
	 * @param h Height of the image.
	 */
	public RemoveExamplePanel(RubineTrainGUI gui, ShapeDef s, TRubineStroke t, int w, int h){
		parent = gui;
		width = w;
		height = h;
		sd = s;
		ts = t;
		// The icon is rendered once at construction, so later changes to the stroke do not redraw
		// it.
		icon = new ImageIcon(t.getScaledImage(width, height, 1.0));
		button = new JButton(icon);
		button.setFocusable(false);
		button.setBackground(Color.WHITE);
		
		// set up the button to swap between icons
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				if(deleted){ // add example back to recognition set
					// The contains check stops a second click from adding a duplicate if the
					// stroke is already back in the set.
					if(!sd.getTrainSet().contains(ts))
						sd.getTrainSet().add(ts);
					deleted = false;
					button.setIcon(icon);
					// Both branches mark the parent GUI as changed, so its close handler refreshes
					// the domain list.
					parent.setChanged(true);
				}
				else{ // remove example from recognition set
					sd.getTrainSet().remove(ts);
					deleted = true;
					button.setIcon(deleteIcon);
					parent.setChanged(true);
				}
				
				// Repaints two levels up, the grid and its container, so this panel must stay
				// nested at least that deep.
				getParent().getParent().repaint();
			}
		});
		add(button);
	}
}
