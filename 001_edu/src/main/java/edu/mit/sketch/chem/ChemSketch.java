/*
 * Collects pen strokes in a Swing panel, sends them through ChemClassifier, turns the classified
 * stroke groups into SketchComponents and then into a Graph, and paints strokes, components and
 * the graph. In WRITE mode, handleStroke appends each stroke and increments modifications. A
 * low-priority thread in run compares modifications with updates every 100 ms and calls recognize,
 * which runs classify, then buildStructure, then correctSketch when chemknowledge is set.
 * buildStructure publishes its result into finalcomponents under that list's lock, and
 * paintComponent reads it under the same lock. The other paths cover hand labeling of strokes and
 * batch training, labeling and testing over directories, which append result rows to text files
 * under chempath.
 */
package edu.mit.sketch.chem;

import edu.mit.sketch.chem.graph.CDXML;
import edu.mit.sketch.chem.graph.Graph;
import edu.mit.sketch.chem.graph.GraphVertex;
import edu.mit.sketch.geom.GeometricObject;
import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.geom.Vertex;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;
import edu.mit.sketch.ui.CESketchPanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class ChemSketch extends CESketchPanel implements StrokeDataListener, Runnable {

	/**
	 * Created at the end of the constructor. All classification, training and alternative
	 * interpretations go through this one instance, so its state is shared by the UI and the
	 * recognition thread.
	 */
	ChemClassifier classifier = null; 
	/**
	 * Incremented on every change to strokes (draw, erase, undo). run compares it with updates,
	 * and a difference triggers a recognition pass. openFile sets both to zero so that loading a
	 * file alone starts no pass.
	 */
	int modifications = 0;
	int updates = 0;
	/**
	 * recognize forces a full pass while the stroke count is at most this value. With the default
	 * 3, sketches of one to three strokes are always recognized from scratch.
	 */
	public static int backtrack = 3;
	/**
	 * When true, recognize follows buildStructure with correctSketch.
	 */
	public static boolean chemknowledge = true;
	private List<StrokeData> strokes;
	private List<SketchComponent> components;
	private List<SketchComponent> finalcomponents;
	private Graph graph;
	/**
	 * Holds plain stroke indices when filled by getStrokes, or encoded stroke ends (2*i for the
	 * start of stroke i, 2*i+1 for its end) when filled by getStrokeEnds.
	 */
	private List<Integer> selectedStrokes;
	private GeometricObject selectionShape;
	/**
	 * The last file opened, which openFile replaces with the sibling .lbl file when one exists.
	 * drsFile keeps the sketch file, and every derived path (.lbl, .ref, .test, .cdxml) is built
	 * from drsFile.
	 */
	private File inputFile;
	private File drsFile;
	/**
	 * One label per stroke index, in the form kind-firstIndex, with -text appended for text.
	 * Unlabeled entries hold none. paintComponent and labelStrokes tolerate an array shorter than
	 * strokes.
	 */
	public String[] strokeLabels = null;
	private int endlabelcount = 1;
	public static String trainFile = null;
	public static String labelFilePath = null;
	/**
	 * In TEST mode the Correct button overwrites these three values from the input field, read as
	 * three space-separated numbers such as 3.0 0.6 1.0. connectthreshold is multiplied by the
	 * classifier's bondLength before it goes to connectGraph, and doublethreshold scales the
	 * distance limits in doubleBond.
	 */
	public static double polythreshold = 3.0;
	public static double connectthreshold = 0.6;
	public static double doublethreshold = 1.0;

	private static JPanel bottomPanel;
	private static JPanel topPanel;
	private static JTextField inputField;
	private static JButton saveButton;
	private static JButton saveTestButton;
	private static JButton openButton;
	private static JButton newButton;
	private static JButton undoButton;
	private static JButton recButton;
	private static JButton trainButton;
	private static JButton retrainButton;
	private static JButton trainAllButton;
	private static JButton testButton;
	private static JButton testAllButton;
	private static JButton labelAllButton;
	private static JButton cdButton;
	private static JButton labelNoneButton;
	private static JButton labelBondButton;
	private static JButton labelWedgeButton;
	private static JButton labelHashButton;
	private static JButton labelTextButton;
	private static JButton modeButton;
	private static JButton displayButton;
	private static JButton correctButton;
	private static JCheckBox recCheck;
	
	/**
	 * Values of mode. modeButton cycles through them with (mode + 1) % 4, or % 2 in demo mode, so
	 * demo reaches only WRITE and ERASE.
	 */
	static int WRITE = 0;
	static int ERASE = 1;
	static int LABEL_STROKE = 2;
	static int TEST = 3;
		
	public static String chempath = "C:\\chemsketch";
	public int mode = LABEL_STROKE;
	public boolean display = false;
	public static boolean demo = false;
	boolean autorecognize = true;
	boolean labelmode = true;
	/**
	 * Set for the duration of recognize. A call that finds it set returns without doing any work.
	 */
	boolean busy = false;
	/**
	 * Set by undo and erase because strokes were removed. The next recognize then runs a full pass
	 * instead of an incremental one, and resets the flag.
	 */
	boolean clear = false;
	/**
	 * The external process started by saveCDXML. It is destroyed before each new export, so at
	 * most one is kept.
	 */
	Process chemdrawprocess = null;

	/**
	 * Builds both button bars and wires their listeners, creates the stroke and component lists
	 * and the classifier, starts the recognition thread, and launches two executables found under
	 * chempath. The panels and buttons are static fields, so main adds whichever panels the most
	 * recent constructor created.
	 */
	public ChemSketch() {

		bottomPanel = new JPanel();
		topPanel = new JPanel();
		
		saveButton = new JButton("Save");
		saveTestButton = new JButton("Save Test");
		openButton = new JButton("Open");
		newButton = new JButton("New");
		undoButton = new JButton("Undo");
		recButton = new JButton("Recognize");
		recCheck = new JCheckBox("AutoRecognize");
		trainButton = new JButton("Train");
		retrainButton = new JButton("Retrain");
		trainAllButton = new JButton("TrainAll");
		testButton = new JButton("Test");
		testAllButton = new JButton("TestAll");
		labelAllButton = new JButton("LabelAll");
		cdButton = new JButton("ChemDraw");
		labelNoneButton = new JButton("None");
		labelBondButton = new JButton("Bond");
		labelWedgeButton = new JButton("Wedge");
		labelHashButton = new JButton("Hash");
		labelTextButton = new JButton("Text");
		modeButton = new JButton("Label Mode");
		displayButton = new JButton("Show");
		correctButton = new JButton("Correct");
		inputField = new JTextField(5);
		inputField.setText("C:\\ChemSketch\\Results");
		inputField.setPreferredSize(new Dimension(50, 30));

		recCheck.setSelected(true);
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.LINE_AXIS));
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));
		openButton.setAlignmentX(RIGHT_ALIGNMENT);


		// Demo mode shows a reduced bottom bar that includes the mode button, and starts in WRITE
		// mode with the overlay off. Otherwise there is a full bottom bar plus a top bar holding
		// the path field and the mode and label buttons.
		if (!demo){
			bottomPanel.add(newButton);
			bottomPanel.add(openButton);
			bottomPanel.add(saveButton);
			bottomPanel.add(undoButton);
			topPanel.add(inputField);
			topPanel.add(modeButton);
			
			// labelmode is set only in its field initializer, so the label buttons are always
			// added here.
			if (labelmode){
				topPanel.add(labelNoneButton);
				topPanel.add(labelBondButton);
				topPanel.add(labelWedgeButton);
				topPanel.add(labelHashButton);
				topPanel.add(labelTextButton);
			}
			
			bottomPanel.add(displayButton);
			bottomPanel.add(trainButton);
			bottomPanel.add(retrainButton);
			bottomPanel.add(trainAllButton);
			bottomPanel.add(testButton);
			bottomPanel.add(testAllButton);
			bottomPanel.add(labelAllButton);
			bottomPanel.add(recButton);
			bottomPanel.add(cdButton);
			bottomPanel.add(correctButton);
		}else{
			bottomPanel.add(modeButton);
			bottomPanel.add(newButton);
			bottomPanel.add(openButton);
			bottomPanel.add(saveButton);
			bottomPanel.add(undoButton);
			bottomPanel.add(recButton);
			bottomPanel.add(cdButton);
			display = false;
			mode = WRITE;
		}
		bottomPanel.add(recCheck);

		// display switches on the graph overlay, the boxes around multi-stroke groups and the
		// stroke index numbers in paintComponent.
		displayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				display = !display;
				repaint();
			}
		});

		saveTestButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveTestLabels();
			}
		});

		recCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBox cb = (JCheckBox) e.getSource();
				if (cb.isSelected())
					autorecognize = true;
				else
					autorecognize = false;
			}
		});

		// Offers the last opened path, or chempath\sketch.drs when nothing has been opened. save
		// then picks the format from the extension the user chooses.
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				String saveName = chempath+"\\sketch.drs";
				if (inputFile != null)
					saveName = inputFile.getPath();
				chooser.setSelectedFile(new File(saveName));
				if (chooser.showSaveDialog(ChemSketch.this) == JFileChooser.APPROVE_OPTION){
					File file = chooser.getSelectedFile();
					save(file);
				}
			}
		});

		// The dialog starts at the last opened file, or at chempath\Results. The filter shows
		// directories and names ending in drs. Several files can be selected, but only the first
		// is opened.
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File where = inputFile;
				if (where == null){
					where = new File(chempath+"\\Results\\");
				}
				JFileChooser chooser = new JFileChooser(where); 
				FileFilter filter = new FileFilter() {
					public boolean accept(File file) {
						if ((!file.getName().endsWith("drs"))&&!file.isDirectory())
							return false;
						return true;
					}

					public String getDescription() {
						return "Sketch Files";
					}
				};
				chooser.setFileFilter(filter);
				chooser.setMultiSelectionEnabled(true);

				if (chooser.showOpenDialog(ChemSketch.this) == JFileChooser.APPROVE_OPTION) {
					File[] files = chooser.getSelectedFiles();
					openFile(files[0]);				
				}

			}
		});

		// Each label button applies its kind to the current lasso selection through labelStrokes.
		labelNoneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				labelStrokes("none");
			}
		});

		labelBondButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				labelStrokes("bond");
			}
		});

		labelWedgeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				labelStrokes("wedge");
			}
		});

		labelHashButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				labelStrokes("hash");
			}
		});

		labelTextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				labelStrokes("text");
			}
		});

		// Outside TEST mode, first writes training data for the current strokes. In every mode it
		// then loads drsFile into the classifier, so a sketch must have been opened for drsFile to
		// be set.
		trainButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (mode != TEST)
					train(false);
				classifier.loadTrainFile(drsFile.getPath());
				repaint();
			}
		});

		// Same as Train, except that resetTrainFile runs before the load.
		retrainButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (mode != TEST)
					train(false);
				classifier.resetTrainFile();
				classifier.loadTrainFile(drsFile.getPath());
				repaint();
			}
		});

		trainAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				trainAll();
			}
		});

		testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testOne();
			}
		});

		testAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testAll();
			}
		});

		labelAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				labelAll();
			}
		});

		// replaceFirst takes a regular expression, and its dot matches any character, so the first
		// character followed by drs in the path is replaced. For C:\chemsketch\sketch.drs this
		// gives C:\chemsketch\sketch.cdxml.
		cdButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				File source = (drsFile != null) ? drsFile : new File(chempath+"\\sketch.drs");
				String path = source.getPath().replaceFirst(".drs",".cdxml");
				saveCDXML(path, true);
			}
		});

		// Runs a full, non-incremental pass regardless of the AutoRecognize box.
		recButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				recognize(false);
			}
		});

		// Empties the strokes before clearStrokes(true), so the label array shrinks to length zero
		// and finalcomponents is cleared. modifications does not change, so the thread starts no
		// pass.
		newButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				strokes.clear();
				clearStrokes(true);
				repaint();
			}
		});

		// Removes the newest stroke. Incrementing modifications makes the thread re-recognize, and
		// clear makes that pass a full one.
		undoButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (strokes.size()>0) {
					strokes.remove(strokes.size()-1);
					modifications ++;
					clear = true;
					repaint();
				}
			}
		});

		// Outside demo the cycle is WRITE(0) to ERASE(1) to LABEL_STROKE(2) to TEST(3) and back to
		// WRITE.
		modeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (demo){
					mode = (mode + 1) % 2;
				}
				else{
					mode = (mode + 1) % 4;
				}
				if (mode == WRITE)
					modeButton.setText("Sketch");
				else if (mode == ERASE)
					modeButton.setText("Erase");
				else if (mode == LABEL_STROKE)
					modeButton.setText("Label");
				else if (mode == TEST)
					modeButton.setText("Test");
			}
		});

		// In TEST mode, reads the three thresholds from the field (fewer than three tokens or a
		// non-number throws). It then rebuilds the structure from the stored labels and writes a
		// -r.cdxml export and a .test graph next to drsFile. In other modes it corrects the
		// current graph, which must already exist.
		correctButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (mode == TEST){
					StringTokenizer st = new StringTokenizer(inputField.getText()," ",false);
					polythreshold = Double.parseDouble(st.nextToken());
					connectthreshold = Double.parseDouble(st.nextToken());
					doublethreshold = Double.parseDouble(st.nextToken());
					recognizeLabel();
					String cdxmlpath = drsFile.getPath().replaceFirst(".drs","-r.cdxml");
					saveCDXML(cdxmlpath,true);
					String testpath = drsFile.getPath().replaceFirst(".drs",".test");
					graph.printGraph(testpath);
				}
				else{
					correctSketch();
				}
			}
		});

		strokes = new ArrayList<StrokeData>();
		selectedStrokes = new ArrayList<Integer>();
		components = new ArrayList<SketchComponent>();
		finalcomponents = new ArrayList<SketchComponent>();
		strokeLabels = null;
		// Registers the panel as its own stroke listener, so finished strokes arrive at
		// handleStroke.
		addStrokeDataListener(this);

		setOpaque(true);
		setBackground(Color.white);
		setForeground(Color.black);
		repaint();
		classifier = new ChemClassifier();
		listener.hidden = false;
		
		// Started after the classifier exists, because run may call recognize at any time from
		// here on.
		recognitionThread();

		// chempath is changed only after the thread starts, but before the executables are
		// launched, so in demo mode they are looked up in the working directory.
		if (demo){
			chempath = System.getProperty("user.dir");
		}
		
		// If either program fails to start, only a stack trace is printed and the panel keeps
		// working.
		try {
			Runtime r = Runtime.getRuntime();
			r.exec(new String[]{chempath+"\\InkCollection.exe"});
			r.exec(new String[]{chempath+"\\InkRecognition.exe"});
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Needs a built graph, so it must follow buildStructure. The classifier's bondLength is copied
	 * into the static CDXML.bondLength before conversion. Any earlier viewer process is destroyed
	 * whether or not load is set; with load false the file is only written.
	 */
	public void saveCDXML(String path, boolean load){
		try {
			CDXML.bondLength = classifier.bondLength;
			CDXML.convert(graph, path);
			String[] cmd = {chempath+"\\chemdraw.bat",path};
			if (chemdrawprocess != null){
				chemdrawprocess.destroy();
				chemdrawprocess = null;
			}
			if (load){
				chemdrawprocess = Runtime.getRuntime().exec(cmd);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * In LABEL_STROKE mode the drawn stroke is not kept. Its vertices form the polygon used to
	 * select strokes. In ERASE mode the eraser stroke removes every stroke that comes within 0.01
	 * of it.
	 */
	public void handleStroke(final StrokeData stroke) {
		if (mode == WRITE) {
			modifications ++;
			strokes.add(stroke);
		}
		else if (mode == LABEL_STROKE) {
			selectionShape = new edu.mit.sketch.geom.Polygon(stroke.getVertices());
			if (mode == LABEL_STROKE)
				getStrokes();
			else
				getStrokeEnds();
		}
		else if (mode == ERASE){
			// i is decremented after a removal because the list shifts left, so the stroke that
			// moved into slot i is still checked.
			for (int i=0; i<strokes.size(); i++) {
				StrokeData sd = strokes.get(i);
				if (Util.minDistance(stroke,sd)<0.01) {
					strokes.remove(i);
					i--;
				}
			}
			clear = true;
			modifications ++;
		}
		repaint();
	}
	
	
	/**
	 * When the field holds a path starting with C:, that directory is trained first. The parent
	 * directory of inputFile is then always trained as well, so inputFile must not be null.
	 * labelAll and testAll follow the same pattern.
	 */
	public void trainAll(){
		if (inputField.getText().startsWith("C:"))
			trainAllFiles(inputField.getText());
		trainAllFiles(inputFile.getParent());
	}
	
	public void labelAll(){
		if (inputField.getText().startsWith("C:"))
			labelAllFiles(inputField.getText());
		labelAllFiles(inputFile.getParent());
	}

	public void testAll(){
		if (inputField.getText().startsWith("C:"))
			testAllFiles(inputField.getText());
		testAllFiles(inputFile.getParent());
	}
	
	/**
	 * The label file is drsFile with a trailing .drs replaced by .lbl, using an escaped dot
	 * anchored to the end. The classifier gets a copy of the list, so later edits to strokes do
	 * not reach it.
	 */
	public void train(boolean append){
		String labelfile = drsFile.getPath().replaceFirst("\\.drs$", ".lbl");
		classifier.setStrokes(new ArrayList<StrokeData>(strokes));
		classifier.train(labelfile,append);
	}
	
	public void test(boolean incremental){
		classifier.classify(incremental);
	}
	

	// --- updates ---
	
	
	public void run(){
		// Polls instead of waiting. updates is copied before recognize runs, so strokes drawn
		// during a pass increment modifications again and trigger one more pass.
		while(true){
			if ((modifications != updates)&&(autorecognize)){
				updates = modifications;
				recognize(true);
			}
			Thread.yield();
			try {
				Thread.sleep(100);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Minimum priority, so the polling loop yields to the Swing event thread.
	 */
	public void recognitionThread() {
		Thread t = new Thread(this);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
	
	
	// --- recognition ---
	
	
	/**
	 * Recognize stroke structures (chemistry symbols) and
	 * clean-up the structures based on chemistry knowledge.
	 */
	public synchronized void recognize(boolean incremental){
		// The copy is handed over before the early returns, so the classifier holds the current
		// strokes even when the list is empty or a pass is already running.
		classifier.setStrokes(new ArrayList<StrokeData>(strokes));
		if (clear){
			incremental = false;
			clear = false;
		}
		if (strokes.size()==0) return;
		if (busy)
			return;
		busy = true;
		// With the default backtrack of 3 and only 2 strokes, the pass is full even when the
		// caller asked for an incremental one.
		if (strokes.size()<=ChemSketch.backtrack)
			incremental = false;
		// An incremental pass keeps the classifier's state and drops only the components. A full
		// pass resets labels and classifier state through clearStrokes(false), but keeps
		// finalcomponents, so the display shows the previous result until buildStructure replaces
		// it.
		if (incremental)
			components.clear();
		else
			clearStrokes(false);
		test(incremental);
		
		buildStructure();
		if (chemknowledge){
			correctSketch();
		}
		
		busy = false;
	}
	
	/**
	 * Builds the structure from the hand labels in strokeLabels instead of the classifier's own
	 * decisions. Batch labeling and the TEST-mode Correct button use this for reference graphs.
	 */
	public void recognizeLabel(){
		classifier.setStrokes(new ArrayList<StrokeData>(strokes));
		classifier.interpretLabels(strokeLabels);
		buildStructure();
	}
	
	/**
	 * Build the strucural representation of the structures found.
	 */
	public void buildStructure(){
		// The order matters: each step reads what the previous one produced. With a bondLength of
		// 40 and the default connectthreshold of 0.6, connectGraph receives 24 as its distance
		// threshold and 40 as the bond length.
		clearStructure();
		classifier.combineGroups();
		extractComponents();
		processComponents();
		buildGraph();
		graph.connectGraph(connectthreshold*classifier.bondLength,classifier.bondLength);
		
		// The list is swapped under the lock that paintComponent takes, so a paint never sees a
		// half-filled list.
		synchronized (finalcomponents) {
			finalcomponents.clear();
			finalcomponents.addAll(components);
		}
		repaint();
	}
	
	/**
	 * Clears all information about stroke structures and labels and optionally
	 * sketch components/structure.
	 * @param complete a <code>boolean</code> determining whether all structues
	 * should be cleared.
	 */
	synchronized void clearStrokes(boolean complete) {
		// The new label array matches the current stroke count, with every entry none. When
		// complete is false, finalcomponents is left alone.
		classifier.reset(complete);
		strokeLabels = new String[strokes.size()];
		for (int i=0; i<strokeLabels.length; i++)
			strokeLabels[i] = "none";
		endlabelcount = 1;

		clearStructure();
		if (complete) {
			synchronized (finalcomponents) {
				finalcomponents.clear();
			}
		}
	}

	/**
	 * Setting graph to null is why paintComponent checks the graph for null before drawing it.
	 */
	void clearStructure() {
		components.clear();
		graph = null;
	}

	// --- interface ---
	
	
	/**
	 * Paint display with recognized structures, hyperstrokes and labels.
	 */
	public void paintComponent(Graphics g) {
		// Strokes are colored by their label, or red when selected in label mode. Completed
		// components are painted over them. With display on, the graph, group boxes and stroke
		// indices are added.
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		// Draw all strokes, colored by their labels
		for (int i=0; i<strokes.size();i++) {
			g2.setStroke(new BasicStroke(2.0f));
			StrokeData sd = strokes.get(i);
			if ((mode == LABEL_STROKE)&&selectedStrokes.contains(i)) {
				g.setColor(Color.red);
				sd.paint(g);
			}
			else if ((strokeLabels != null) && (strokeLabels.length > i) && (strokeLabels[i]!=null) && (!strokeLabels[i].startsWith("none"))){
				if (strokeLabels[i].startsWith("hash")) 
					g.setColor(Color.green);
				else if (strokeLabels[i].startsWith("wedge")) 
					g.setColor(Color.cyan);
				else if (strokeLabels[i].startsWith("bond")) 
					g.setColor(Color.blue);
				else if (strokeLabels[i].startsWith("text")){ 
					g.setColor(Color.orange);
					// For a run of strokes sharing one text label, the recognized text is drawn
					// only once, under the first stroke of the run, 12 pixels below its box.
					if ((i == 0) || (!strokeLabels[i-1].equals(strokeLabels[i]))){
						g2.setFont(new Font("Helvetica", Font.BOLD, 12));
						g2.drawString(FileUtil.labelRecog(strokeLabels[i])+" ", 
								(int) strokes.get(i).getBoundingBox().x,
								(int) (strokes.get(i).getBoundingBox().y + strokes.get(i).getBoundingBox().getHeight()+12));
					}
				}
				sd.paint(g);
			}
			else {
				g.setColor(Color.gray);
				sd.paint(g);
			}

			if (mode == -1) {
				g.setColor(Color.red);
				if (selectedStrokes.contains(2*i)) {
					Point p = sd.vertices[0];
					g.drawOval((int)p.x, (int)p.y,2,2);
				}
				else if (selectedStrokes.contains(2*i+1)) {
					Point p = sd.vertices[sd.vertices.length-1];
					g.drawOval((int)p.x,(int)p.y,2,2);
				}
				if (selectedStrokes.contains(2*i)) {
					Point p = sd.vertices[0];
					g.drawOval((int)p.x, (int)p.y,2,2);
				}
				else if (selectedStrokes.contains(2*i+1)) {
					Point p = sd.vertices[sd.vertices.length-1];
					g.drawOval((int)p.x,(int)p.y,2,2);
				}
			}
		}
		
		
		// Draw extracted components
		List<SketchComponent> shown;
		// Copied under the lock so drawing does not hold it, and the recognition thread can
		// publish a new list while painting goes on.
		synchronized (finalcomponents) {
			shown = new ArrayList<SketchComponent>(finalcomponents);
		}
		for (int i=0; i<shown.size();i++) {
			SketchComponent sc = shown.get(i);
			if (!sc.visible)
				continue;
			StrokeGroup sgo = sc.origin;
			StrokeGroup sg = sc.component;
			g2.setStroke(new BasicStroke(2.0f));
			// For text, the recognized string is drawn in red below the group box, then the
			// group's strokes are drawn in orange. The text needs the group's first stroke to
			// still be in strokes.
			if (sc.label.equals("text")) {
				g.setColor(Color.red);
				if ((sg.recognitions!=null)&&(sg.recognitions.size()>0)
						&&(strokes.contains(sgo.strokes.get(0)))){
					g2.setFont(new Font("Helvetica", Font.BOLD, 16));
					g2.drawString(sg.recognitions.get(sg.recog), 
							(int)sg.boundingBox.x, (int) (sg.boundingBox.y+sg.boundingBox.getHeight()+16));
				}
				g.setColor(Color.orange);
			}
			else if (sc.label.equals("hash")) 
				g.setColor(Color.green);
			else if (sc.label.equals("wedge")) 
				g.setColor(Color.green);
			else if (sc.label.equals("bond")) 
				g.setColor(Color.blue);
			else if (sc.label.equals("benzene")) 
				g.setColor(Color.gray);

			// Strokes removed by undo or erase are skipped, even though a component built earlier
			// may still refer to them.
			for (int j=0; j<sgo.strokes.size(); j++) {
				StrokeData sd = sgo.strokes.get(j);
				if (strokes.contains(sd))
					sd.paint(g);
			}
		}

		if (display){
			g.setColor(Color.red);
			if (graph != null){
				g2.setStroke(new BasicStroke(2.0f));
				graph.paint(g2);
			}
			
		}

		// Boxes are drawn only for groups of more than one stroke. Each stroke's index is then
		// printed at the center of its bounding box.
		if (display){
			
			g2.setStroke(new BasicStroke(1.0f));
			for (int i=0; i<classifier.strokeGroups.size();i++) {
				StrokeGroup sg = classifier.strokeGroups.get(i);
				if (sg.strokes.size()>1){
					g.setColor(Color.green);
					sg.boundingBox.paint(g);
				}
			}
			
			for (int i=0; i<strokes.size();i++) {
				g.setColor(Color.gray);
				StrokeData sd = strokes.get(i);
				g2.setFont(new Font("Helvetica", Font.PLAIN, 10));
				g.drawString(i+"",
						(int)sd.getBoundingBox().x+(int)sd.getBoundingBox().getWidth()/2, 
						(int)sd.getBoundingBox().y+(int)sd.getBoundingBox().getHeight()/2);
			}
		}

	}

	
	// --- labeling ---
	
	
	/**
	 * Get strokes from operator selecting them.
	 */
	public void getStrokes() {
		// A stroke is selected when any of its vertices lies inside the lasso polygon. The inner
		// loop stops at the first hit, so each index is added at most once.
		selectedStrokes.clear();
		boolean added = false;
		for (int i = 0; i < strokes.size(); i++) {
			StrokeData sd = strokes.get(i);
			added = false;
			for (int j = 0; j < sd.vertices.length && !added; j++) {
				Vertex v = sd.vertices[j];
				if (selectionShape.containsGeometricObject(v)) {
					selectedStrokes.add(i);
					added = true;
				} 
			}
		}
		for (int sd : selectedStrokes) {
			System.out.println("Selected: " + sd);
		}
	}

	/**
	 * Only one end is recorded per stroke, and the start is checked first. For example, a lasso
	 * around the end of stroke 3 only adds 7, while a lasso around both ends of stroke 3 adds only
	 * 6.
	 */
	public void getStrokeEnds() {
		selectedStrokes.clear();
		for (int i = 0; i < strokes.size(); i++) {
			StrokeData sd = strokes.get(i);
			if (selectionShape.containsGeometricObject(sd.vertices[0])) {
				selectedStrokes.add(2 * i);
			} else if (selectionShape.containsGeometricObject(sd.vertices[sd.vertices.length-1])) {
				selectedStrokes.add(2 * i + 1);
			}
		}
	}

	/**
	 * Label pre-selected strokes.
	 * 
	 * @param label
	 *            The type of label to apply.
	 */
	public void labelStrokes(String label) {
		// Every selected stroke gets one label, named after the first selected index. Selecting
		// strokes 4 and 5 with Text while the field holds OH gives text-4-OH for both.
		if ((selectedStrokes == null)||(selectedStrokes.size() == 0))
			return;
		label = label+"-"+selectedStrokes.get(0);
		if (label.startsWith("text")) 
			label = label + "-" + inputField.getText();
		// The array is grown with none entries when strokes were drawn after it was last sized, so
		// the indices written below stay in range.
		if ((strokeLabels == null)||(strokeLabels.length < strokes.size())) {
			String[] grown = new String[strokes.size()];
			for (int i = 0; i < grown.length; i++)
				grown[i] = ((strokeLabels != null)&&(i < strokeLabels.length)) ? strokeLabels[i] : "none";
			strokeLabels = grown;
		}
		for (int i = 0; i < selectedStrokes.size(); i++) {
			int ref = selectedStrokes.get(i).intValue();
			strokeLabels[ref] = label;
		}
		// The selection is cleared, so pressing a second label button does nothing until a new
		// lasso is drawn.
		selectedStrokes.clear();
		repaint();
	}

	public void applyLabels() {
	}
	
	
	// --- recognized component analysis ---
	
	
	/**
	 * Extract sketch components from stroke structures.
	 */
	public void extractComponents(){
		// A group labeled bond or none is relabeled bond and split into one component per edge of
		// the stroke's fitted polygon. Any other group becomes a single component wrapping the
		// whole group.
		for (int i=0; i<classifier.combinedGroups.size(); i++){
			StrokeGroup sg = classifier.combinedGroups.get(i);
			
			if (sg.label.equals("bond") || sg.label.equals("none")){
				sg.label = "bond";
				for (int j=sg.startID; j<=sg.endID; j++){
					StrokeData stroke = classifier.strokes.get(j);
					Polygon poly = classifier.polygons.get(j);
					// A stroke without a polygon yields no bond components.
					if (poly == null) continue;
					StrokeData prev = null;
					for (int s=0; s<poly.npoints-1; s++){
						StrokeData nstroke = Util.subStroke(stroke,poly.getEdge(s));
						// Some physical limitation -> chemistry knowledge
						if ((nstroke != null)&&(poly.getEdge(s).length()>classifier.bondLength*0.1)&&
							((prev==null)||(Util.dotProduct(prev, nstroke)> 0))){
							StrokeGroup csg = new StrokeGroup(nstroke,j);
							// The component keeps the stroke index j and the polygon edge s, so it
							// can be traced back to the exact segment.
							csg.segmentID = s;
							csg.label = sg.label;
							SketchComponent sc = new SketchComponent(csg,sg);
							components.add(sc);
						}
						
					}
					
				}
			}
			else{
				StrokeGroup csg = new StrokeGroup(sg);
				SketchComponent sc = new SketchComponent(csg,sg);
				components.add(sc);
			}
		}
	}
	
	
	public void processComponents(){
		// Pairs up components that form one symbol. A later bond that doubleBond accepts is merged
		// into the earlier one, and so is a later wedge whose box lies within half a bondLength.
		// The origin groups are merged as well, so paintComponent draws every stroke of the merged
		// symbol.
		for (int i=0; i<components.size(); i++){
			SketchComponent sc1 = components.get(i);
			if (sc1.label.equals("bond")){
				StrokeData sd1 = sc1.component.strokes.get(0);
				for (int j = i+1; j<components.size(); j++){
					SketchComponent sc2 = components.get(j);
					StrokeData sd2 = sc2.component.strokes.get(0);
					if (sc2.label.equals("bond")){
						if (doubleBond(sd1,sd2)){
							sc1.component.addGroup(sc2.component);
							sc1.origin.addGroup(sc2.origin);
							components.remove(sc2);
						}
					}
				}
			}
			if (sc1.label.equals("wedge")){
				StrokeData sd1 = sc1.component.strokes.get(0);
				for (int j = i+1; j<components.size(); j++){
					SketchComponent sc2 = components.get(j);
					StrokeData sd2 = sc2.component.strokes.get(0);
					if (sc2.label.equals("wedge")){
						if ((Util.bbDistance(sd1,sd2) < 0.5*classifier.bondLength)){
							sc1.component.addGroup(sc2.component);
							sc1.origin.addGroup(sc2.origin);
							components.remove(sc2);
						}
					}
				}
			}
		}
	}

	
	public boolean doubleBond(StrokeData sd1, StrokeData sd2){
		// Four tests against the mean length of the two strokes. Strokes of length 40 and 60 give
		// a mean of 50: their minimum distance must exceed 2.5, their box distance must be below
		// 40 times doublethreshold, their maximum distance below 80 times doublethreshold, and
		// they must pass parallel with 0.85.
		double length = (sd1.getStrokeLength() + sd2.getStrokeLength())/2;
		if ((Util.minDistance(sd1,sd2)>0.05*length)&&
				(Util.bbDistance(sd1,sd2) < 0.8*length*doublethreshold)&&
				(Util.maxDistance(sd1,sd2) < 0.8*(sd1.getStrokeLength()+sd2.getStrokeLength())*doublethreshold)&&
				(Util.parallel(sd1, sd2,0.85))){
			return true;
		}
		else 
			return false;
	}
	
	
	// --- graph creation ---
	
	
	/**
	 * Build structural graph from sketch components.
	 */
	public void buildGraph(){
		// Components whose isEdge is true become graph edges. All others become vertices.
		graph = new Graph();
		for (int i=0; i<components.size(); i++){
			SketchComponent c = components.get(i);
			// Check for edges (bonds/wedges/hashes/texts)
			if (c.isEdge()){
				graph.addEdge(c);
			}
			// Atoms: components without a label; and benzene rings
			else{
				GraphVertex v = new GraphVertex(c);
				graph.addVertex(v);
			}
		}
	}
	
	
	// --- problem fixing ---
	
	
	public void correctSketch(){
		// Needs an existing graph. For each problem vertex, every distinct alternative the
		// classifier offers for the causes is tried and scored. An alternative wins only if it
		// both raises the score and lowers the problem count. Its score is prob minus half the
		// problem count: prob 0.8 with two problems scores -0.2, and an alternative with prob 0.7
		// and one problem scores 0.2 and wins.
		List<GraphVertex> problems = graph.findProblems();
		for (int i=0; i<problems.size(); i++){
			GraphVertex v = problems.get(i);
			StrokeGroup sg = null;
			if (v.source != null)
				sg = v.source.origin;
			List<StrokeGroup> causes = graph.causes(v);
			// Used when the vertex has no source component. causes must then be non-empty, or
			// get(0) throws.
			if (sg == null)
				sg = causes.get(0);
			
			int errors = problems.size();
			double bestscore = graph.prob()-errors*0.5;
			StrokeGroup best = sg;
			List<StrokeGroup> alts = new ArrayList<StrokeGroup>();
			
			for (StrokeGroup c : causes){
				for (StrokeGroup alt : classifier.alternatives(c)){
					if (!alts.contains(alt))
						alts.add(alt);
				}
			}
			System.out.println("Fixing "+i+" "+sg.startID+"-"+sg.endID+" "+sg.recognitions+" "+bestscore);
			for (int j=0; j<alts.size(); j++){
				StrokeGroup alt = alts.get(j);
				// Each trial rebuilds the whole structure. unTry then undoes it, so trials do not
				// build on each other. Only the best alternative is committed, with
				// forceInterpretation.
				classifier.tryInterpretation(alt);
				buildStructure();
				List<GraphVertex> altproblems = graph.findProblems();
				int alterrors = altproblems.size();
				double altscore = graph.prob()-alterrors*0.5;
				
				if ((altscore > bestscore)&&(alterrors < errors)){
					best = alt;
					bestscore = altscore;
				}
				classifier.unTry();
			}
			classifier.forceInterpretation(best);
		}
		// The structure is rebuilt after the last forced interpretation, so graph and
		// finalcomponents reflect every committed change.
		buildStructure();
	}
	
	
	
	// --- save/load to/from file ---

	
	
	public void openFile(File file) {
		// An .lbl file only loads labels, sized to the current stroke count, and returns. Anything
		// else is loaded as a sketch: the counters are reset, the classifier is cleared and
		// pointed at the file, and a sibling .lbl is loaded when present.
		inputFile = file;
		try {
			if (file.getName().endsWith("lbl")) {
				strokeLabels = FileUtil.loadLabels(file, strokes.size());
				labelFilePath = file.getPath();
				repaint();
				return;
			} else {

				// If this throws, strokes and drsFile keep their previous values and the rest of
				// the method still runs.
				strokes = FileUtil.loadSketch(file);
				drsFile = inputFile;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Zeroed so the recognition thread sees no pending change for the freshly loaded sketch.
		modifications = 0;
		updates = 0;
		if (classifier!=null){
			clearStrokes(true);
		}
		classifier.reset(true);
		classifier.setTrainFile(drsFile.getPath());
		// Check for labels file
		try {
			String labelfilepath = drsFile.getPath().replaceFirst("\\.drs$",".lbl");
			File labelfile = new File(labelfilepath);

			if (labelfile.exists()) {
				strokeLabels = FileUtil.loadLabels(labelfile,strokes.size());
				// inputFile now points at the label file, so the next Save dialog offers the .lbl
				// path.
				inputFile = labelfile;
				repaint();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		repaint();
	}
	
	
	/**
	 * The format follows the extension: .lbl writes the label array, and anything else writes the
	 * strokes. After saving strokes, clearStrokes(false) resets every label to none and clears the
	 * classifier's labels.
	 */
	public void save(File file) {
		try {
			if (file.getName().endsWith(".lbl")) {
				FileUtil.saveLabels(file, strokeLabels);
			} else {
				FileUtil.saveSketch(strokes, file);
				clearStrokes(false);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		// The panels are static and are created by the constructor, so they can only be added
		// after it returns. The top bar is left out in demo mode.
		System.setProperty("java.util.prefs.syncInterval","2000000");
		final JFrame frame = new JFrame("Chemistry Sketch Interpreter");
		ChemSketch chemsketch = new ChemSketch();
		frame.getContentPane().add(chemsketch, BorderLayout.CENTER);
		frame.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		if (!demo)
			frame.getContentPane().add(topPanel, BorderLayout.NORTH);
		frame.setSize(900, 600);
		frame.setVisible(true);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
	}

	
	// --- experiments ---
	
	
	
	public void saveTestLabels(){
		// Turns the classifier's current groups into labels in the same kind-firstIndex format as
		// labelStrokes, adding the chosen recognition for text. It writes them over the .lbl file
		// next to drsFile. Strokes not covered by any group stay null.
		strokeLabels = new String[classifier.strokes.size()];
		for (int i=0; i<classifier.strokeGroups.size(); i++){
			StrokeGroup sg = classifier.strokeGroups.get(i);
			for (int j=sg.startID; j<=sg.endID && j<strokeLabels.length;j++){
				strokeLabels[j] = sg.label+"-"+sg.startID;
				if (sg.label.startsWith("text")&&(sg.recognitions.size()>sg.recog))
					strokeLabels[j] = strokeLabels[j]+"-"+sg.recognitions.get(sg.recog);
			}
		}
		
		String labelfile = drsFile.getPath().replaceFirst("\\.drs$", ".lbl");
		try {
			FileUtil.saveLabels(new File(labelfile), strokeLabels);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void saveTestLabelsInt(){
		// Writes only the bare kind of each group, with no index or text, to the same .lbl path.
		strokeLabels = new String[classifier.strokes.size()];
		for (int i=0; i<classifier.strokeGroups.size(); i++){
			StrokeGroup sg = classifier.strokeGroups.get(i);
			for (int j=sg.startID; j<=sg.endID;j++){
				strokeLabels[j] = sg.label;
			}
		}
		String labelfile = drsFile.getPath().replaceFirst("\\.drs$", ".lbl");
		try {
			FileUtil.saveLabels(new File(labelfile), strokeLabels);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Runs labelAllFiles on each subdirectory, with automatic recognition off while it works.
	 */
	public void labelAllDirs(String path){
		File parentdir = new File(path);
		java.io.FileFilter filter = new java.io.FileFilter(){
			public boolean accept(File file){
				return file.isDirectory();
			}
		};
		File[] dirs = parentdir.listFiles(filter);
		autorecognize=false;
		for (File dir : dirs){
			labelAllFiles(dir.getAbsolutePath());
		}
		autorecognize=true;
	}
	

	/**
	 * path must be an existing directory. Without any drs files, the method descends one level
	 * through labelAllDirs. For each sketch it builds the graph from the hand labels and writes it
	 * to a .ref file, the reference that compareResults reads later.
	 */
	public void labelAllFiles(String path){
		File dir = new File(path);
		java.io.FileFilter filter = new java.io.FileFilter(){
			public boolean accept(File file){
				return file.getName().endsWith("drs");
			}
		};
		File[] files = dir.listFiles(filter);
		if (files.length == 0){
			labelAllDirs(path);
			return;
		}
		
		autorecognize = false;
		for (File file : files){
			System.out.println("Labeling file "+file.getName()+"...");
			classifier.verbose = false;
			openFile(file);
			recognizeLabel();
			String resultpath = drsFile.getPath().replaceFirst(".drs",".ref");
			graph.printGraph(resultpath);
		}
		autorecognize = true;
	}
	
	/**
	 * Runs trainAllFiles on each subdirectory, with automatic recognition off while it works.
	 */
	public void trainAllDirs(String path){
		File parentdir = new File(path);
		java.io.FileFilter filter = new java.io.FileFilter(){
			public boolean accept(File file){
				return file.isDirectory();
			}
		};
		File[] dirs = parentdir.listFiles(filter);
		autorecognize=false;
		for (File dir : dirs){
			trainAllFiles(dir.getAbsolutePath());
		}
		autorecognize=true;
	}

	/**
	 * Same descent rule as labelAllFiles. Each sketch is opened and trained from its own .lbl
	 * file, except files whose names contain any of the four listed substrings.
	 */
	public void trainAllFiles(String path){
		File dir = new File(path);
		java.io.FileFilter filter = new java.io.FileFilter(){
			public boolean accept(File file){
				return file.getName().endsWith("drs");
			}
		};
		File[] files = dir.listFiles(filter);
		if (files.length == 0){
			trainAllDirs(path);
			return;
		}
		
		autorecognize = false;
		for (File file : files){
			if (file.getName().contains("AscorbicAcid")||file.getName().contains("S1")||file.getName().contains("S3")||file.getName().contains("Warm"))
				continue;
			System.out.println("Training file "+file.getName()+"...");
			classifier.verbose = false;
			openFile(file);
			train(false);
		}
		autorecognize = true;
		trainFile = null;
	}
	
	

	/**
	 * Runs testAllFiles on each subdirectory, with automatic recognition off while it works.
	 */
	public void testAllDirs(String path){
		File parentdir = new File(path);
		java.io.FileFilter filter = new java.io.FileFilter(){
			public boolean accept(File file){
				return file.isDirectory();
			}
		};
		File[] dirs = parentdir.listFiles(filter);
		autorecognize=false;
		for (File dir : dirs){
			testAllFiles(dir.getAbsolutePath());
		}
		autorecognize=true;
	}

	
	
	/**
	 * A leave-one-out test. For each sketch, the training data is reset and every other drs file
	 * in the same directory is loaded. The sketch is then recognized, its graph is written to
	 * .test and exported without opening a viewer, and it is scored against its .lbl and .ref
	 * files. Files with Symbols in their name are skipped.
	 */
	public void testAllFiles(String path){
		File dir = new File(path);
		File parentdir = new File(dir.getParent());
		java.io.FileFilter parentfilter = new java.io.FileFilter(){
			public boolean accept(File file){
				return file.isDirectory();
			}
		};
		java.io.FileFilter filter = new java.io.FileFilter(){
			public boolean accept(File file){
				return file.getName().endsWith("drs");
			}
		};
		File[] files = dir.listFiles(filter);
		parentdir.listFiles(parentfilter);
		
		
		if (files.length == 0){
			testAllDirs(path);
			return;
		}
		
		autorecognize = false;
		for (File file : files){
			
			if (file.getName().contains("Symbols"))
				continue;
			
			classifier.resetTrainFile();
			for (File trainfile : files){
				if (!file.getName().equals(trainfile.getName())){
					classifier.loadTrainFile(trainfile.getPath());
				}
			}
			
			System.out.println("Testing file "+file.getName()+"...");
			classifier.verbose = false;
			openFile(file);
			recognize(false);
			String resultpath = drsFile.getPath().replaceFirst(".drs",".ref");
			String testpath = drsFile.getPath().replaceFirst(".drs",".test");
			graph.printGraph(testpath);
			String cdxmlpath = drsFile.getPath().replaceFirst(".drs",".cdxml");
			saveCDXML(cdxmlpath,false);
			evaluateLabels();
			compareResults(testpath, resultpath);
		}
		autorecognize = true;
	}

	
	/**
	 * Tests the currently opened sketch against the other drs files in its directory. Unlike
	 * testAllFiles, it does not call resetTrainFile before loading them. Its .ref file must
	 * already exist for compareResults.
	 */
	public void testOne(){
		
		File file = drsFile;
		File dir = new File(file.getParent());
		
		java.io.FileFilter filter = new java.io.FileFilter(){
			public boolean accept(File file){
				return file.getName().endsWith("drs");
			}
		};
		File[] files = dir.listFiles(filter);
		
		for (File trainfile : files){
			if (!file.getName().equals(trainfile.getName())){
				classifier.loadTrainFile(trainfile.getPath());
			}
		}
		
		recognize(false);
		String resultpath = drsFile.getPath().replaceFirst(".drs",".ref");
		String testpath = drsFile.getPath().replaceFirst(".drs",".test");
		graph.printGraph(testpath);
		String cdxmlpath = drsFile.getPath().replaceFirst(".drs",".cdxml");
		saveCDXML(cdxmlpath,false);
		compareResults(testpath, resultpath);
		evaluateLabels();
	}
	
	
	/**
	 * Same format as saveTestLabels, but returned instead of saved. Entries for strokes outside
	 * every group stay null.
	 */
	public String[] generateLabels(){
		String[] labels = new String[classifier.strokes.size()];
		
		for (int i=0; i<classifier.strokeGroups.size(); i++){
			StrokeGroup sg = classifier.strokeGroups.get(i);
			for (int j=sg.startID; j<=sg.endID && j<labels.length;j++){
				
				labels[j] = sg.label+"-"+sg.startID;
				if (sg.label.startsWith("text")&&(sg.recognitions.size()>sg.recog))
					labels[j] = labels[j]+"-"+sg.recognitions.get(sg.recog);
			}
		}
		return labels;
	}

	
	
	/**
	 * Gives every bond or none stroke its own label, bond-i, so each bond stroke stands as its own
	 * group, then writes the array back to the .lbl file.
	 */
	public void refineLabels(){
		for (int i=0; i<strokeLabels.length; i++){
			if (strokeLabels[i].startsWith("bond")||strokeLabels[i].startsWith("none"))
				strokeLabels[i] = "bond-"+i;
		}
		String labelfile = drsFile.getPath().replaceFirst("\\.drs$", ".lbl");
		try {
			FileUtil.saveLabels(new File(labelfile), strokeLabels);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Labels match when both the header and the recognized text agree, or when both are of the
	 * bond/none family. For example, bond-3 and none-7 match whatever their indices are.
	 */
	public boolean sameLabel(String l1, String l2){
		if (FileUtil.labelHeader(l1).equals(FileUtil.labelHeader(l2))&&
			FileUtil.labelRecog(l1).equals(FileUtil.labelRecog(l2)))
			return true;
		else if ((l1.startsWith("none")||l1.startsWith("bond")) && (l2.startsWith("none")||l2.startsWith("bond")))
			return true;
		return false;
	}
	
	
	/**
	 * Compares the two files line by line as lists. errors are test lines absent from the
	 * reference, and misses are reference lines absent from the test. It appends one row to
	 * chempath\results.txt: file name, errors, test lines, misses, reference lines.
	 */
	public void compareResults(String testfile, String reffile){
		ArrayList<String> ref = new ArrayList<String>();
		ArrayList<String> test = new ArrayList<String>();
		ArrayList<String> errors = new ArrayList<String>();
		ArrayList<String> misses = new ArrayList<String>();
		try {
			BufferedReader input_t = new BufferedReader(new FileReader(testfile));
			BufferedReader input_r = new BufferedReader(new FileReader(reffile));
			String line;
			while ((line = input_t.readLine()) != null) {
				test.add(line);
			}
			while ((line = input_r.readLine()) != null) {
				ref.add(line);
			}
			
			for (String l : test){
				if (!ref.contains(l)) errors.add(l);
			}
			
			for (String l : ref){
				if (!test.contains(l)) misses.add(l);
			}
			
			BufferedWriter fp = new BufferedWriter(new FileWriter(chempath+"\\results.txt",true));
			fp.write(drsFile.getName()+"\t"+
					errors.size()+"\t"+test.size()+"\t"+
					misses.size()+"\t"+ref.size()+"\n");
			fp.close();
		} catch (IOException e){
			e.printStackTrace();
		}
		
	}
	
	public void evaluateLabels(){
		// Recognizes again, then replaces strokeLabels with the hand labels from the .lbl file, so
		// the on-screen labels change to the reference.
		recognize(false);
		try {
			File labelfile = new File(drsFile.getPath().replaceFirst("\\.drs$",".lbl"));
			strokeLabels = FileUtil.loadLabels(labelfile,classifier.strokes.size());
		} catch (IOException e){
			e.printStackTrace();
		}
		ArrayList<String> problems = new ArrayList<String>();
		ArrayList<String> all = new ArrayList<String>();
		ArrayList<String> sproblems = new ArrayList<String>();
		ArrayList<String> sall = new ArrayList<String>();
		String[] labels = generateLabels();
		
		// Symbol labels carry their group's start index, so each distinct symbol is counted once,
		// while bond and none labels are counted per stroke. problems and all hold both kinds, and
		// sproblems and sall hold symbols only.
		for (int i=0; i<strokeLabels.length; i++){
			if (!sameLabel(labels[i],strokeLabels[i])){
				if (!strokeLabels[i].startsWith("bond") && !strokeLabels[i].startsWith("none")){
					if (!problems.contains(strokeLabels[i]))
						problems.add(strokeLabels[i]);
					if (!sproblems.contains(strokeLabels[i]))
						sproblems.add(strokeLabels[i]);
				}
				else problems.add(strokeLabels[i]);
			}
			if (!strokeLabels[i].startsWith("bond") && !strokeLabels[i].startsWith("none")){
				if (!all.contains(strokeLabels[i]))
					all.add(strokeLabels[i]);
				if (!sall.contains(strokeLabels[i]))
					sall.add(strokeLabels[i]);
			}
			else all.add(strokeLabels[i]);
		}
		
		try {
			// Appends one row to chempath\results-c.txt: file name, wrong and total counts, wrong
			// and total symbol counts, then the list of wrong symbol labels.
			BufferedWriter fp = new BufferedWriter(new FileWriter(chempath+"\\results-c.txt",true));
			fp.write(drsFile.getName()+"\t"+problems.size()+"\t"+all.size()+"\t"+
					(sproblems.size())+"\t"+
					sall.size()+
					"\t"+sproblems+"\n");
			fp.close();
		} catch (IOException e){
			e.printStackTrace();
		}		
		
		
	}

}
