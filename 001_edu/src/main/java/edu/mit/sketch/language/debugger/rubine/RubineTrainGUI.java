package edu.mit.sketch.language.debugger.rubine;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.debugger.ShapeDefinitionFormPanel;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.jalvadex.hammond.sketch.input.DrawPanel;
import edu.jalvadex.hammond.sketch.shapes.TRubineStroke;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class to handle the GUI for management of the Rubine example shapes for each stroke.
 * Allows the instructor to individually select the examples for the recognizer.
 * 
 *
 */
public class RubineTrainGUI extends JFrame{
	private static final long serialVersionUID = 1856578055146318209L;
	
	private ShapeDef sd;
	
	private ShapeDefinitionFormPanel parent;
	
	private JCheckBox make;
	private JTabbedPane tab;
	private JPanel addPanel;
	private JPanel removePanel;
	private JPanel removeMainPanel;
	private DrawPanel drawPanel;
	
	private ArrayList<RemoveExamplePanel> examples;
	
	// flag to reset parent domain list
	private boolean changesMade = false;
	
	// pointer to this GUI (used for listeners)
	private RubineTrainGUI me = this;
	
	/**
	 * Constructor sets up the frame with textual data and the tabbed pane which
	 * should be used for train examples.
	 * @param s Shape definition which will be trained.
	 * @param p Parent panel which will be used for file management.
	 */
	public RubineTrainGUI(ShapeDef s, ShapeDefinitionFormPanel p){
		super("Rubine Trainer");
		
		sd = s;
		// Examples are loaded from the same path the close handler writes to, so edits made here
		// persist between sessions.
		sd.readExampleSetFromFile(Constants.getLsdDir() 
				+ sd.getLongName().replaceAll("\\.", "\\/") 
				+ ".rub");
		parent = p;
		setResizable(false);
		
		addWindowListener(new WindowListener(){
			public void windowActivated(WindowEvent arg0) {}
			public void windowClosed(WindowEvent arg0) {}
			// Runs on every close and always writes the example set back, even when nothing was
			// changed.
			public void windowClosing(WindowEvent arg0) {
				String file = Constants.getLsdDir() + sd.getLongName().replaceAll("\\.", "\\/") + ".rub";
				sd.writeExampleSetToFile(file);
				
				// The domain list is refreshed only after an add or remove; the parent is saved in
				// every case.
				if(changesMade)
					p.retrainDomainList();
				
				parent.save();
			}
			public void windowDeactivated(WindowEvent arg0) {}
			public void windowDeiconified(WindowEvent arg0) {}
			public void windowIconified(WindowEvent arg0) {}
			public void windowOpened(WindowEvent arg0) {}		
		});
		
		setSize(800,600);
		
		// create a panel with the title and make checkbox
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
		JLabel topLabel = new JLabel(sd.getLongName());
		topLabel.setAlignmentX(CENTER_ALIGNMENT);
		topPanel.add(topLabel);
		
		make = new JCheckBox("Make this a Rubine shape");
		make.setAlignmentX(CENTER_ALIGNMENT);
		make.addActionListener(new makeListener());
		if(sd.isRubine())
			make.setSelected(true);
		else
			make.setSelected(false);
		topPanel.add(make);
		
		setLayout(new BorderLayout());
		getContentPane().add(topPanel,BorderLayout.NORTH);
		
		// set up the tab pane
		tab = new JTabbedPane();
		tab.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent arg0) {
				// Index 1 is the remove tab, the second one added; the grid is rebuilt on each
				// visit so examples added on tab 0 appear.
				if(tab.getSelectedIndex() == 1){ // put up stuff for remove pane
					removeMainPanel.remove(removePanel);
					
					// lay out the removal panel
					removePanel = new JPanel();
					examples = new ArrayList<RemoveExamplePanel>();
					if(sd.getTrainSet() != null)
					for(int i = 0; i < sd.getTrainSet().size(); i++){
						// Every training example is cast to TRubineStroke, so the set must hold
						// only that type or a ClassCastException is thrown.
						RemoveExamplePanel p = new RemoveExamplePanel(me, 
							sd, (TRubineStroke) sd.getTrainSet().get(i), 150, 150);
						examples.add(p);
					}
					
					// remove panel should have 3 wide
					if(sd.getTrainSet() != null){
						// Rows are rounded up for three columns: 7 examples give 7/3 = 2, plus 1
						// for the remainder, which is 3 rows.
						int num = sd.getTrainSet().size()/3;
						if(sd.getTrainSet().size()%3 != 0) // account for remainder
							num++;
					
						removePanel.setLayout(new GridLayout(num, 3));
						for(RemoveExamplePanel p:examples)
							removePanel.add(p);
					}
					
					removeMainPanel.add(removePanel, BorderLayout.CENTER);
				}
			}
		});
		
		// set up the add panel
		addPanel = new JPanel();
		drawPanel = new DrawPanel();
		drawPanel.enableRightClickMenu(false);
		// One stroke is allowed, so Save always turns exactly the first stroke into one example.
		drawPanel.setMaxStrokesToAllow(1);
		JPanel buttonPanel = new JPanel();
		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(drawPanel.getStrokes().size() > 0){
					TRubineStroke ts = new TRubineStroke((TStroke) drawPanel.getStrokes().get(0));
					sd.addRubineTrainExample(ts);
					setChanged(true);
				}
				// The canvas is cleared even when nothing was drawn, so Save then does nothing
				// else.
				drawPanel.clear();
				
			}
		});
		JButton clear = new JButton("Clear");
		clear.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				drawPanel.clear();
			}
		});
		buttonPanel.add(clear);
		buttonPanel.add(save);
		addPanel.setLayout(new BorderLayout());
		addPanel.add(drawPanel,BorderLayout.CENTER);
		addPanel.add(buttonPanel,BorderLayout.SOUTH);
		
		// set up the remove panel
		removeMainPanel = new JPanel();
		removeMainPanel.setLayout(new BorderLayout());
		removePanel = new JPanel();
		removeMainPanel.add(removePanel, BorderLayout.CENTER);		
		JScrollPane scroll = new JScrollPane(removeMainPanel);
		
		tab.add(addPanel,"Add training examples");
		tab.add(scroll,"Remove training examples");
		getContentPane().add(tab,BorderLayout.CENTER);
		setVisible(true);
	}
	
	
	/**
	 * Listener to enable/disable whether or not a stroke is a Rubine shape.
	 *
	 */
	public class makeListener implements ActionListener{
		public void actionPerformed(ActionEvent arg0) {
			// The Rubine flag is changed at once on the shape and written out with the parent's
			// save on close.
			sd.setRubine(make.isSelected());
		}
	}
	
	
	/**
	 * Setter for the changes flag in the overall GUI.
	 * @param didChange True if changes were made, false otherwise.
	 */
	public void setChanged(boolean didChange){
		changesMade = didChange;
	}
}
