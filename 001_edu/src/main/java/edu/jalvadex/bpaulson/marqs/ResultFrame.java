package edu.jalvadex.bpaulson.marqs;

import edu.jalvadex.bpaulson.linclassifier.ClassificationResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class represents the frame that is
 * used to get feedback to the search engine's
 * decisions
 */
public class ResultFrame extends JFrame implements ActionListener{

	/** The generated serial ID */
	private static final long serialVersionUID = -434592453033442017L;
	
	/* instance variables */
	private JButton[] buttons;
	private JScrollPane scroll;
	private JPanel panel;
	private JPanel controlPanel;
	private JButton notFound;
	private JButton next;
	private JButton prev;
	private SketchFrame sketchFrame;
	private ArrayList<ClassificationResult> results;
	private int numResultsPerScreen, currPos = 0;
	private ImageIcon[] images;
	
	/**
	 * Creates the frame
	 * @param x	x-position to place frame
	 * @param y	y-position to place frame
	 * @param width	width of frame
	 * @param height	height of frame
	 * @param results	The results to be displayed
	 * @param images	images to be displayed in frame
	 * @param sf	The sketchframe that is associated with the results frame
	 */
	public ResultFrame(int x, int y, int width, int height, ArrayList<ClassificationResult> results, ImageIcon[] images, SketchFrame sf, int numResultsPerScreen) {
		super("Top " + numResultsPerScreen + " Results...");
		this.numResultsPerScreen = numResultsPerScreen;
		this.results = results;
		this.images = images;
		setLayout(new BorderLayout());
		
		//Set the position and size
		setLocation(x, y);
		setSize(width, height);
		setResizable(false);
		
		//Create the buttons
		panel = new JPanel();
		// Two columns, rounded up: 5 results per screen gives 3 rows.
		panel.setLayout(new GridLayout((numResultsPerScreen + 1)/2, 2));
		buttons = new JButton[numResultsPerScreen];
		// With fewer images than numResultsPerScreen, the remaining buttons stay null.
		for(int i = 0; i < numResultsPerScreen && i < images.length; i++){
			buttons[i] = new JButton();
			buttons[i].setFocusable(false);
			buttons[i].setBackground(Color.WHITE);
			buttons[i].setIcon(images[i]);
			buttons[i].addActionListener(this);
			panel.add(buttons[i]);
		}
		scroll = new JScrollPane(panel);
		getContentPane().add(scroll, BorderLayout.CENTER);
		
		//Create the not found button
		controlPanel = new JPanel();
		notFound = new JButton("Not Found");
		notFound.setIcon(new ImageIcon("cancel.gif"));
		notFound.setFocusable(false);
		notFound.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				sketchFrame.dispose();
				setVisible(false);
				dispose();
			}
			
		});
		
		// With 5 per screen and 7 results, the middle case labels the button "Next 2 Results".
		if(numResultsPerScreen * 2 <= results.size()){
			next = new JButton("Next " + numResultsPerScreen + " Results");
		}else if(results.size() > numResultsPerScreen){
			next = new JButton("Next " + (results.size()-numResultsPerScreen) + " Results");
		}else{
			next = new JButton("Next " + numResultsPerScreen + " Results");
			next.setEnabled(false);
		}
		next.setIcon(new ImageIcon("next.gif"));
		next.setFocusable(false);
		next.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				next();
			}
			
		});
		prev = new JButton("Previous " + numResultsPerScreen + " Results");
		prev.setEnabled(false);
		prev.setIcon(new ImageIcon("prev.gif"));
		prev.setFocusable(false);
		prev.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				prev();
			}
		});
		controlPanel.add(prev);
		controlPanel.add(next);
		getContentPane().add(controlPanel, BorderLayout.SOUTH);
		
		//Disable the sketch panel
		sketchFrame = sf;
		sketchFrame.setEnabled(false);
		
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
				sketchFrame.dispose();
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
	 */
	public void actionPerformed(ActionEvent arg0) {
		boolean stop = false;
		for(int i = 0; i < buttons.length && stop == false; i++){
			if((JButton)arg0.getSource() == buttons[i]){
				stop = true;
				// The result index is the page offset plus the button position: button 2 on page 1
				// with 5 per screen is result 7.
				int index = results.get(i + currPos*numResultsPerScreen).getClassChosen();
				sketchFrame.getGUI().loadAlbum(sketchFrame.getGUI().getAlbums().get(index));
				// The rank passed is one-based, one more than the result index.
				sketchFrame.addSketchToCurrent(i+1 + (currPos*numResultsPerScreen));
				sketchFrame.getGUI().retrain();

				sketchFrame.setEnabled(true);
				setVisible(false);
				dispose();
				// The sketch frame is re-enabled before it is disposed; the result frame is
				// disposed first.
				sketchFrame.dispose();
			}
		}
	}
	
	/**
	 * Sets up the results for the next page of results
	 */
	private void next(){
		prev.setEnabled(true);
		currPos++;
		setNextButtonText();
	}
	
	/**
	 * Sets up the results for the previous page of results
	 */
	private void prev(){
		next.setEnabled(true);
		currPos--;
		setNextButtonText();
		// currPos never drops below 0 because prev is disabled on the first page.
		if(currPos <= 0){
			prev.setEnabled(false);
		}
	}
	
	/**
	 * Updates the result buttons and the text of the next button
	 */
	private void setNextButtonText(){
		for(int i = 0; i < buttons.length; i++){
			try{
				// Past the last image the index is out of range, and the catch disables that
				// button instead of failing.
				buttons[i].setIcon(images[i + currPos*numResultsPerScreen]);
				buttons[i].setEnabled(true);
			}catch (Exception e) {
				buttons[i].setIcon(null);
				buttons[i].setEnabled(false);
			}
		}
		// A full next page needs at least numResultsPerScreen*(currPos+2) results; with 5 per
		// screen on page 0, 10 results.
		if(results.size() >= numResultsPerScreen*(currPos+2))
			next.setText("Next " + numResultsPerScreen + " Results");
		else if(results.size() > numResultsPerScreen*(currPos+1))
			next.setText("Next " + (results.size()-(numResultsPerScreen*(currPos+1))) + " Results");
		else{
			next.setText("Next " + numResultsPerScreen + " Results");
			next.setEnabled(false);
		}
	}

}
