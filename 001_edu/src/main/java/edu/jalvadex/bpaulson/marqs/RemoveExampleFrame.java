package edu.jalvadex.bpaulson.marqs;

import edu.jalvadex.bpaulson.linclassifier.ExampleSet;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class represents the frame that is used
 * when the user decides to remove an example
 * from a class.
 * A list of the sketches is displayed and the user
 * will click on the sketches they want to remove
 * and when the frame is closed, they will be removed.
 */
public class RemoveExampleFrame extends JFrame implements ActionListener{

	/** The generated serial ID */
	private static final long serialVersionUID = -434592453033442017L;
	
	/* instance variables */
	private JButton[] buttons;
	private JScrollPane scroll;
	private JPanel panel;
	private AlbumGUI gui;
	private ExampleSet examples;
	private ImageIcon[] images;
	/**
	 * Buttons are tested by identity against this one instance, so only icons set from deleteIcon
	 * count as marked.
	 */
	private  ImageIcon deleteIcon = new ImageIcon("cancel.gif"); 
	
	/**
	 * Creates the frame
	 * 
	 * @param x	x-position to place frame
	 * @param y	y-position to place frame
	 * @param width	width of frame
	 * @param height	height of frame
	 * @param examples	ExampleSet to display and possibly remove items from
	 * @param images	images to be displayed in frame
	 * @param g	the album gui
	 */
	public RemoveExampleFrame(int x, int y, int width, int height, ExampleSet examples, ImageIcon[] images, AlbumGUI g) {
		super("Click on sketch to remove...");
		this.examples = examples;
		this.images = images;
		//Set the position and size
		setLocation(x, y);
		setSize(width, height);
		
		//Create the buttons
		panel = new JPanel();
		// The examples and images arrays are matched by index; images must have at least
		// examples.size() entries.
		buttons = new JButton[examples.size()];
		for(int i = 0; i < examples.size(); i++){
			buttons[i] = new JButton();
			buttons[i].setFocusable(false);
			buttons[i].setBackground(Color.WHITE);
			buttons[i].setIcon(images[i]);
			buttons[i].setText(""+((Sketch)examples.get(i)).getSearchRank());
			buttons[i].addActionListener(this);
			panel.add(buttons[i]);
		}
		scroll = new JScrollPane(panel);
		getContentPane().add(scroll);
		
		//Disable the album gui
		gui = g;
		// The album window is disabled until this frame closes, where it is enabled again.
		gui.setEnabled(false);
		
		//Add a listener so we know when the window
		//has been closed
		addWindowListener(new WindowListener(){

			public void windowOpened(WindowEvent arg0) {}
			/**
			 * Signals that the window is trying to close,
			 * this is where the necessary cleanup code
			 * goes.
			 */
			public void windowClosing(WindowEvent arg0) {
				removeSelectedExamples();
				//Re-enable the album gui
				gui.setEnabled(true);
				setVisible(false);
				dispose();
			}
			public void windowClosed(WindowEvent arg0) {}
			public void windowIconified(WindowEvent arg0) {}
			public void windowDeiconified(WindowEvent arg0) {}
			public void windowActivated(WindowEvent arg0) {}
			public void windowDeactivated(WindowEvent arg0) {}
			
		});
	}
	
	/**
	 * Action listener for the buttons in this frame
	 * 
	 * Just toggles the button's image
	 */
	public void actionPerformed(ActionEvent arg0) {
		boolean stop = false;
		for(int i = 0; i < buttons.length && stop == false; i++){
			if((JButton)arg0.getSource() == buttons[i]){
				stop = true;
				// Pressing a button again toggles it back to its own image, unmarking it.
				if(buttons[i].getIcon() == deleteIcon)
					buttons[i].setIcon(images[i]);
				else
					buttons[i].setIcon(deleteIcon);
			}
		}
	}
	
	/**
	 * Figures out what buttons are highlighted(currently set for removal)
	 * and removes them from the examples set
	 */
	private void removeSelectedExamples(){
		// Examples are removed from the highest index down so earlier removals do not shift the
		// indices still to be checked.
		for(int i = buttons.length-1; i >= 0; i--){
			if(buttons[i].getIcon() == deleteIcon)
				examples.remove(i);
		}
	}

}
