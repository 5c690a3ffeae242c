/*
 * Shows the drawing window used either to save a sketch to the album window or to search the
 * albums with it. While it is open, the AlbumGUI is disabled, and closing, cancelling, saving or
 * searching enables it again. A slider over the total stroke time sets how much of the drawing the
 * DrawPanel shows. Search puts each album's sketch set into a DataSet, ranks the classes with
 * SingleClassifier or the album window's LinearClassifier, renders one sketch per top class at
 * quarter size and shows them in a ResultFrame.
 */
package edu.jalvadex.bpaulson.marqs;

import edu.jalvadex.bpaulson.linclassifier.ClassificationResult;
import edu.jalvadex.bpaulson.linclassifier.DataSet;
import edu.jalvadex.bpaulson.linclassifier.LinearClassifier;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SketchFrame extends JFrame {
	private static final long serialVersionUID = 8586918258152367160L;
	
	private DrawPanel drawPanel;
	
	// control panel
	private JPanel controlPanel;
		private JButton search,clear,cancel,save,write;
		private JSlider undoBar;
		private JLabel undoLabel;
		
	private AlbumGUI gui;
	
	/**
	 * Public static, so every frame uses the current values and any code can change them for later
	 * frames.
	 */
	public static int xSize = 600;
	public static int ySize = 450;
	
	/**
	 * showSearch picks the Search or the Save button; s, when not null, is loaded into the
	 * DrawPanel.
	 */
	public SketchFrame(boolean showSearch,String title,int x, int y,AlbumGUI albumGUI,Sketch s) {
		super(title);
		init(showSearch,x,y,albumGUI,s);
	}

	private void init(boolean showSearch,int x,int y,AlbumGUI albumGUI,Sketch s) {
		setSize(xSize,ySize);
		setLocation(x,y);
		setResizable(false);
		gui = albumGUI;
		// Keeps the album window disabled until one of the handlers below enables it again, much
		// like a modal dialog.
		gui.setEnabled(false);
		addWindowListener(new WindowListener() {
			@Override
			public void windowActivated(WindowEvent arg0) {}
			@Override
			public void windowClosed(WindowEvent arg0) {}
			// Closing from the title bar must also enable the album window again, or it would stay
			// disabled.
			@Override
			public void windowClosing(WindowEvent arg0) {
				gui.setEnabled(true);
				setVisible(false);
				dispose();
			}
			@Override
			public void windowDeactivated(WindowEvent arg0) {}
			@Override
			public void windowDeiconified(WindowEvent arg0) {}
			@Override
			public void windowIconified(WindowEvent arg0) {}
			@Override
			public void windowOpened(WindowEvent arg0) {}
		});
		
		controlPanel = new JPanel();
			search = new JButton("Search");
			search.setIcon(new ImageIcon(AlbumGUI.path + "search.gif"));
			search.addActionListener(new ActionListener() {
				// Unlike Save and Cancel, this hides the frame without disposing it; ResultFrame
				// is given this frame, and addSketchToCurrent reads its DrawPanel.
				public void actionPerformed(ActionEvent arg0) {
					search();
					gui.setEnabled(true);
					setVisible(false);
				}
			});
			save = new JButton("Save");
			save.setIcon(new ImageIcon(AlbumGUI.path + "ok.gif"));
			save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// An empty drawing is passed on as null rather than as an empty Sketch.
					if (drawPanel.getSketch().size() == 0) {
						gui.setCurrentSketch(null);
					}
					else
						gui.setCurrentSketch(drawPanel.getSketch());
					gui.setEnabled(true);
					setVisible(false);
					dispose();
				}
			});
			write = new JButton("Write");
			write.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					drawPanel.getSketch().writeToFile();
				}
			});
			clear = new JButton("Clear");
			clear.setIcon(new ImageIcon(AlbumGUI.path + "clear.gif"));
			clear.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					drawPanel.clear();
				}
			});
			cancel = new JButton("Cancel");
			cancel.setIcon(new ImageIcon(AlbumGUI.path + "cancel.gif"));
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					gui.setEnabled(true);
					setVisible(false);
					dispose();
				}
			});	
			
			undoBar = new JSlider();
			undoLabel = new JLabel("Undo:");
			
			controlPanel.add(undoLabel);
			controlPanel.add(undoBar);
			controlPanel.add(clear);
			controlPanel.add(cancel);
			if (showSearch)
				controlPanel.add(search);
			else
				controlPanel.add(save);
			
		// The slider maximum is the summed stroke time, as in Sketch.totalTime; e.g. strokes of
		// 300 and 500 give 800. Without a sketch, both ends are 0.
		if (s != null) {
			drawPanel = new DrawPanel(this,s);
			undoBar.setMinimum(0);
			int max = 0;
			for (int i=0;i<s.size();i++) {
				max += s.get(i).getTotalTime();
			}
			undoBar.setMaximum(max);
		}
		else {
			drawPanel = new DrawPanel(this);
			undoBar.setMinimum(0);
			undoBar.setMaximum(0);
		}
		// Starting at the maximum shows the whole drawing; the listener is added afterwards, so
		// this first setValue does not reach setTimeLimit.
		undoBar.setValue(undoBar.getMaximum());
		undoBar.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				drawPanel.setTimeLimit(undoBar.getValue());
				repaint();
			}
		});
		
		setLayout(new BorderLayout());
			getContentPane().add(drawPanel,BorderLayout.CENTER);
			getContentPane().add(controlPanel,BorderLayout.SOUTH);
	}
	
	/**
	 * Moving the value to the new maximum fires the change listener, so the DrawPanel shows the
	 * whole drawing again.
	 */
	public void setSliderMax(int x) {
		undoBar.setEnabled(false);
		undoBar.setMaximum(x);
		undoBar.setValue(undoBar.getMaximum());
		undoBar.setEnabled(true);
	}

	public AlbumGUI getGUI() {
		return gui;
	}
	
	private void search() {
		// This frame stays disabled for the search; the Search handler then hides it.
		setEnabled(false);

		boolean debug = true;
		int numResults = 4;
		
		Sketch query = drawPanel.getSavedSketch();
		ArrayList<ClassificationResult> results;
		
		DataSet sketches = new DataSet();
		// Each album's sketch set is added as one class, in album order.
		for (int i=0;i<gui.getAlbums().size();i++) {
			sketches.add(gui.getAlbums().get(i).getSketchSet());
		}
		// With no albums nothing happens; with exactly one there is nothing to rank, so that album
		// is loaded directly.
		if (sketches.size() < 1) return;
		if (sketches.size() == 1)
			gui.loadAlbum(gui.getAlbums().get(0));		
		else {
			// The nearest-example SingleClassifier is used when doSingle is true or the album
			// window has no LinearClassifier; otherwise the LinearClassifier ranks the classes.
			boolean doSingle = sketches.doSingle();
			if (doSingle) {
				results = SingleClassifier.classify(sketches, query,numResults);
				if (debug) {
					SingleClassifier.printResults(results);
					System.out.println("SINGLE");
				}
			}
			else {
				LinearClassifier c = gui.getClassifier();
				if (c == null) {
					results = SingleClassifier.classify(sketches, query,numResults);
					if (debug) {
						SingleClassifier.printResults(results);
						System.out.println("SINGLE");
					}
				}
				else {
					results = c.classify(query,numResults);
					if (debug) {
						LinearClassifier.printResults(results);
						System.out.println("LINEAR");
					}
				}
			}
			// SingleClassifier returns null for a null query; an empty list also shows no result
			// window.
			if (results == null) return;
			if (results.size() > 0) {
				ImageIcon[] images = new ImageIcon[results.size()];
				for (int i=0;i<results.size();i++) {
					
					// Each result is shown by the first sketch of its chosen class, drawn at the
					// DrawPanel's size and scaled to a quarter.
					Sketch s = (Sketch)sketches.get(results.get(i).getClassChosen()).get(0);
					Image img = s.getScaledImage(drawPanel.getWidth(),drawPanel.getHeight(),0.25);
					images[i] = new ImageIcon(img);
				}
				displayResultFrame(results,images);	
			}
		}
	
	}
	
	public void displayResultFrame(ArrayList<ClassificationResult> results,ImageIcon[] images) {
		// The result window opens at this frame's position and size and gets the ranked results
		// with their images.
		ResultFrame rf = new ResultFrame(getX(),getY(),getWidth(),getHeight(),results,images,this,4);
		rf.setVisible(true);
	}
	
	public void addSketchToCurrent(double searchRank) {
		// The rank is stored on the same Sketch object that is then handed to the album window.
		drawPanel.getSketch().setSearchRank(searchRank);
		gui.addSketchToCurrent(drawPanel.getSketch());
	}
	
	
}
