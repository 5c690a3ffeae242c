/*
 * Builds the main window for viewing, replaying, correcting and exporting pen-drawn clock
 * sketches; this frame is the listener for its menus, buttons, sliders, check boxes, panels and
 * window events. A load reads either an XML sketch file or raw pen data, splits raw strokes by
 * position into command, copy and information drawings, then rebuilds the central drawing panel
 * and a pair of analysis panels that share one information drawing. Saving, spreadsheet export and
 * report export each first rebuild the clocksketchData map from the information panel's fields, so
 * what is written reflects the form at the time of the call. The fields savedOnce,
 * tempFileBeingUsed, userProofing and willSaveLater carry state from loading and saving into
 * windowClosing, which decides whether a close exits or is held open. The stroke popup keeps the
 * stroke it replaced and its two halves so that the latest split can be undone.
 */
package edu.mit.sketch.clocksketch.gui;

import edu.mit.sketch.clocksketch.analysis.ClockSymbols;
import edu.mit.sketch.clocksketch.model.PenDrawing;
import edu.mit.sketch.clocksketch.model.PenPoint;
import edu.mit.sketch.clocksketch.model.PenStroke;
import edu.mit.sketch.clocksketch.model.PenSymbol;
import edu.mit.sketch.clocksketch.model.Point;
import edu.mit.sketch.clocksketch.model.Stroke;
import edu.mit.sketch.clocksketch.model.Symbol;
import edu.mit.sketch.clocksketch.penIO.PenIO;
import edu.mit.sketch.clocksketch.report.PDFReport;
import edu.mit.sketch.clocksketch.report.SpreadSheet;
import edu.mit.sketch.clocksketch.util.ErrorLogger;
import edu.mit.sketch.clocksketch.util.SimpleFileFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.CRC32;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Document;
import org.jdom.JDOMException;

/**
 *  
 *  The Graphic User Interface for ClockSketch. ClockSketch depends on the JDOM package.
 *  ClockSketch is the system that allows for viewing, editing and creating ClockSketch files, as well as auto classify
 * these drawings.
 **/
public class ClockFaceGUI extends JFrame implements ActionListener, ChangeListener, WindowListener, ComponentListener {

	/**
	 * Serialization identifier required because the frame is Serializable through JFrame.
	 */
	private static final long serialVersionUID = -4957612019730595006L;
	// Labels and action commands of the menu items and buttons
	private final class MenuCommands {
		/**
		 * Each constant is both the visible text of a menu item or button and the action command
		 * that actionPerformed compares against; a menu item with no explicit command reports its
		 * own text.
		 */
		public static final String QUIT = "Quit";

		public static final String LOAD = "Load";

		public static final String SAVE = "Save";

		public static final String CREATESPREADSHEET = "Save Spreadsheet";

		public static final String CREATEREPORT = "Save Report";

		public static final String SAVEAS = "Save As...";

		public static final String SHOWANALYSIS = "Show Analysis";

		public static final String ZOOMIN = "Zoom In";

		public static final String ZOOMOUT = "Zoom Out";

		public static final String ZOOMSCREEN = "Fit on Screen";

		public static final String PREFERENCES = "Preferences";

		/**
		 * STARTANIMATION and PAUSEANIMATION are swapped in as the text of the play button and the
		 * Play menu item, while the button's action command stays STARTANIMATION, so the same
		 * command toggles between pausing and playing.
		 */
		public static final String STARTANIMATION = "Play Sketch";

		public static final String PAUSEANIMATION = "Pause Sketch";

		public static final String CANCELANIMATION = "Cancel Sketch";

		public static final String SHOWTIMESTAMP = "Show Time Stamp";

		public static final String HELP = "Help";

		public static final String ABOUT = "About ClockSketch";

		public static final String PRINT = "Print";

		/**
		 * COMMAND, COPY and ALL are the action commands of the three radio buttons; the
		 * STARTANIMATION branch reads the selected one to choose which drawings to replay.
		 */
		public static final String COMMAND = "command";

		public static final String COPY = "copy";

		public static final String ALL = "all";

	}

	/**
	 * These are the data keys that can be used for customized CSK files
	 */
	public final class DataKeys {
		/**
		 * Key under which a raw pen file's CRC32 checksum is kept as a Long in clocksketchData; a
		 * raw load compares the stored value with the checksum of the text it just read.
		 */
		public static final String DATACHECKSUM = "DataCheckSum";

		/**
		 * PN, DRN and CID are the raw-format keys that loadClockSketchData copies into the
		 * information panel as patient name, doctor name and clinic id.
		 */
		public static final String PATIENTNAME = "PN";

		public static final String PATIENTFIRSTNAME = "PNF";

		public static final String PATIENTLASTNAME = "PNL";

		public static final String DOCTORNAME = "DRN";

		public static final String DOCTORFIRSTNAME = "DRNF";

		public static final String DOCTORLASTNAME = "DRNL";

		public static final String CLINICID = "CID";

		public static final String COMMENTS = "CMTS";

		public static final String DRAWINGDATE = "DRDT";

		public static final String FRAMEPOSITION = "FRMPOS";

		/**
		 * AP is read by loadClockSketchData as a Boolean that sets the print-on-close check box.
		 */
		public static final String AUTOPRINT = "AP";
	}

	/**
	 * the JLabel to display messages (i.e. "Loading Drawing...")
	 */
	private JLabel messageLabel = new JLabel("No Drawing Loaded");

	private JPanel imagePanel = new JPanel();

	/**
	 * Stays null until the first successful load, which is why the menu handlers test it before
	 * acting; each later load replaces it with a new panel.
	 */
	private DrawingPanel drawingPanel = null;

	/**
	 * Kept as a field so the upload constructor can hide the whole row of controls after loading.
	 */
	private JPanel buttonPanel = null;

	/**
	 * The panel houses panes that allow for verification and correction of classification
	 */
	private JSplitPane analysisPane = null;

	/**
	 * The copy and command analysis panels are created together by addAnalysisPanel, only when a
	 * load yields both drawing types; saving, exporting and replay read their drawings back from
	 * them.
	 */
	private AnalysisPanel analysisCopyPanel = null;

	private AnalysisPanel analysisOriginalPanel = null;

	private AnalysisPanel analysisInformationPanel = null;

	/**
	 * Drawing of information strokes shared by both analysis panels and written as the third
	 * drawing on save; a load creates an empty one when the file has none.
	 */
	private PenDrawing informationDrawing = null;

	/**
	 * Form holding patient, doctor, clinic, comments and drawing date; backup names, suggested
	 * file names and metadata are all read from it.
	 */
	private InformationPanel informationPanel = new InformationPanel();

	/**
	 * Replaced wholesale by each load with the map read from the file, and again by
	 * updateClockSketchMetaData before every save or export.
	 */
	HashMap clocksketchData = new HashMap(); // This maintains all the information from a load

	// file, to be rewritten upon save

	/*
	 *  Buttons and radio buttons at bottom of the gui
	 */
	private JButton loadButton = new JButton("Save Sketch");
	/**
	 * Serves as play and pause: its label changes, but its action command is always
	 * STARTANIMATION.
	 */
	private JButton drawButton = new JButton("Start Sketch");

	private JButton drawStopButton = new JButton("Stop Sketch");

	/**
	 * Holds the Copy, Command and All radio buttons; the selection's action command picks the
	 * drawings animated.
	 */
	private ButtonGroup whichDrawing = new ButtonGroup();

	/**
	 * Resets playback: cancels a running animation or just repaints, and restores the play label.
	 */
	private JButton drawCancelButton = new JButton("Reset Sketch");

	private JCheckBox showPoints = new JCheckBox("Show Points");

	private JCheckBox NoShowInitPointX = new JCheckBox("Omit Start Point X");

	private JCheckBox BoldHighlight = new JCheckBox("Extra bold highlight");

	private JCheckBox NoClassifDisp = new JCheckBox("No Classification Display");

	private JCheckBox showExtrapolatedPoints = new JCheckBox("Show Extrapolated Points");

	/**
	 * Slider positions 0 to 9 become image scales 1 to 10 in setImageScale.
	 */
	private JSlider imagescalingSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 9, 0);

	/**
	 * Slider positions -9 to 9 are turned into a playback speed factor in stateChanged.
	 */
	private JSlider timescalingSlider = new JSlider(SwingConstants.HORIZONTAL, -9, 9, 0);

	/**
	 * Shows the replay clock; hidden until playback starts and updated on each UPDATE_TIME event
	 * from the drawing panel.
	 */
	private JLabel animationTime = new JLabel("");

	/**
	 * The choosers are static, so all frames share them and they keep their last directory and
	 * selected file between calls.
	 */
	private static JFileChooser fileChooser = new JFileChooser();

	/**
	 * Directory that backupCopy writes into; the first constructor falls back to the user's home
	 * directory when none is given.
	 */
	private URL applicationSettingsDirectory = null;

	/**
	 * Target of a plain Save; set by each load and cleared in upload mode, so the first Save there
	 * goes through Save As.
	 */
	private File currentFile = null;

	/**
	 * Extension appended to saved and backed-up sketch names and used to detect the sketch format
	 * on load.
	 */
	private String fileExtension = ".csk";

	private SimpleFileFilter extensionFilter = new SimpleFileFilter(new String[] { fileExtension }, "ClockSketch CSK (*.csk)");

	/**
	 * Reader and writer for the XML sketch format; the raw-format helpers are called statically on
	 * PenIO.
	 */
	private PenIO penInput = new PenIO();

	private static JFileChooser spreadsheetFileChooser = new JFileChooser();

	private String excelFileExtension = ".xls";

	private SimpleFileFilter excelFilter = new SimpleFileFilter(new String[] { excelFileExtension }, "Excel (*.xls)");

	private static JFileChooser reportFileChooser = new JFileChooser();

	private String pdfFileExtension = ".pdf";

	private SimpleFileFilter pdfFilter = new SimpleFileFilter(new String[] { pdfFileExtension }, "Adobe PDF (*.pdf)");

	/**
	 * Base of the window title; upload mode appends " - Uploading" to it.
	 */
	private String title = "ClockSketch v1.0";

	/**
	 * Name of the loaded or saved file without its extension, shown in the title by retitle.
	 */
	private String titleFile = "";

	/**
	 * Zoom text such as "100%" shown in the title; reset on load and replaced by the drawing
	 * panel's reply on each zoom.
	 */
	private String zoomPercentileTitle = "";

	/**
	 * BorderLayout container: information form West and controls South at construction, then
	 * drawing Center and analysis pane East after a load.
	 */
	private JPanel topPanel = new JPanel();

	/**
	 * Recreated with each drawing panel; the zoom handlers read and restore its viewport position.
	 */
	private JScrollPane drawingScrollPane;

	/*
	 *   Variable listed below are to store information about events that have just happened, and are currently needed to do other
	 * tasks after the initial tasks was performed
	 */
	private int mouseX;

	private int mouseY;

	/**
	 * The zoom items are fields so that animation start and finish events can disable and
	 * re-enable them.
	 */
	private JMenuItem zoomOut;

	private JMenuItem zoomIn;

	private JMenuItem zoomScreen;

	/**
	 * The Sketch menu items start disabled and are enabled by the Load branch of actionPerformed
	 * after a successful load.
	 */
	private JMenuItem sketchPlay;

	private JMenuItem sketchStop;

	private JCheckBoxMenuItem sketchTimeStamp;

	/**
	 * Rebuilt on every popup trigger so that its items match the current selection and split
	 * state.
	 */
	private JPopupMenu popup;

	/**
	 * Stroke replaced by the most recent split; with splitLeft and splitRight it is the record
	 * that undo uses, so only the latest split can be undone.
	 */
	private Stroke splittedStroke = null;

	private Stroke splitLeft = null;

	private Stroke splitRight = null;

	/**
	 * When true, saves also write a backup and beep, and windowClosing runs its save prompt and
	 * auto-print checks.
	 */
	private boolean userProofing = true; // Designates whether to do presave/postsave taskes

	// with raw pen data

	private boolean willSaveLater = false;

	/**
	 * Set once a save succeeds or an XML file is loaded; windowClosing prompts only while it is
	 * false, and saveAsDrawing suggests a generated name only while it is false.
	 */
	private boolean savedOnce = false;

	/**
	 * Initial state of the print-on-close check box; a loaded file's metadata can override it.
	 */
	private final boolean startWithAutomaticPrintingChecked = false;

	/**
	 * When selected, windowClosing prints the sketch silently; its state is saved under the
	 * "Print" key.
	 */
	private JCheckBox printOnCloseCheckBox = new JCheckBox("Automatically Print?");

	/**
	 * True in upload mode; makes addAnalysisPanel classify the drawings automatically and makes
	 * windowClosing offer to save an unsaved sketch.
	 */
	private boolean tempFileBeingUsed = false;

	/**
	 * Replaced by each startProgressBar call; updateProgressBar and endProgressBar act on
	 * whichever bar and window were last started.
	 */
	private JProgressBar progressBar = new JProgressBar();

	private JWindow progressWindow;

	/**
	 * Sets up the gui: the file choosers, the panels and the menu bar.
	 * 
	 * @param applicationSettingsDirectoryPath
	 */
	public ClockFaceGUI(URL applicationSettingsDirectoryPath) {
		// Each step advances the splash screen's progress bar before the frame itself is shown.
		SplashScreen.setProgressBar(35, "Loading File Filters");
		// A null settings path falls back to the user's home directory as a URL; if that
		// conversion fails the field stays null.
		if (applicationSettingsDirectoryPath != null) {
			this.applicationSettingsDirectory = applicationSettingsDirectoryPath;
		} else {
			try {
				this.applicationSettingsDirectory = (new File(System.getProperty("user.home"))).toURL();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		SplashScreen.setProgressBar(40, "Loading File Filters");
		// The shared choosers get their titles and filters here; the sketch chooser's title and
		// button text are set again before each use because load and save share it.
		ClockFaceGUI.fileChooser.addChoosableFileFilter(this.extensionFilter);
		ClockFaceGUI.spreadsheetFileChooser.setDialogTitle("Save Analysis to Excel Spreadsheet");
		ClockFaceGUI.spreadsheetFileChooser.setApproveButtonText("Save");
		ClockFaceGUI.spreadsheetFileChooser.addChoosableFileFilter(this.excelFilter);
		ClockFaceGUI.reportFileChooser.setDialogTitle("Save Report to Adobe PDF");
		ClockFaceGUI.reportFileChooser.setApproveButtonText("Save");
		ClockFaceGUI.reportFileChooser.addChoosableFileFilter(this.pdfFilter);

		SplashScreen.setProgressBar(50, "Creating GUI");
		// These are to fit the general GUI design of chaining JPanels together...
		JPanel topPanel;
		// Only the controls and the information form are placed now; drawing and analysis panels
		// are added by a load.
		topPanel = this.getTopPanel();
		this.getContentPane().add(topPanel);
		SplashScreen.setProgressBar(60, null);

		this.setJMenuBar(this.makeMenuBar());
		SplashScreen.setProgressBar(70, null);

		this.setTitle(this.title);
		this.addWindowListener(this);
		SplashScreen.setProgressBar(75, null);

		this.addComponentListener(this);
		SplashScreen.setProgressBar(80, null);

		// pack runs before centerWindow because centering uses the packed size.
		this.pack();
		this.centerWindow();
		SplashScreen.setProgressBar(90, null);

		this.repaint();
		// Turning proofing on here makes later saves produce backups and beeps.
		this.userProofing = true;

	} // end constructor

	/**
	 * @param files the sketch file to load, optionally followed by "true" when the sketch is being uploaded
	 * @param applicationSettingsDirectoryPath
	 */
	public ClockFaceGUI(String[] files, URL applicationSettingsDirectoryPath) {
		this(applicationSettingsDirectoryPath);
		this.setVisible(true); // set visible first, so the running a background dialog can be displayed

		// The progress window is opened even when no file is given, and it is closed only inside
		// the file branch.
		this.startProgressBar("Loading sketch");

		// With an empty argument array nothing loads and the frame opens with no drawing.
		if (files.length >= 1) {
			System.out.println("Loading File: " + files[0]);
			File file = new File(files[0]);
			this.updateProgressBar(10, "Translating sketch");
			System.out.println("File loaded: " + file.getName());
			// tempFileBeingUsed is set before loading because addAnalysisPanel, called during the
			// load, reads it to decide whether to classify automatically.
			this.tempFileBeingUsed = files.length >= 2 && files[1].equalsIgnoreCase("true");

			// bareGUI true keeps any analysis pane hidden; a failed load is reported but the
			// constructor carries on to the display steps.
			PackagedError loadResponse = this.loadDrawingFromFile(file, true);
			if (loadResponse != null) {
				JOptionPane.showMessageDialog(this, loadResponse.getUserMessage(), "Error Uploading", JOptionPane.ERROR_MESSAGE);
			}

			// Upload mode: the raw file is backed up under a name built from the drawing date that
			// the load just set, and currentFile is cleared so that saving must pick a new file.
			if (files.length >= 2 && files[1].equalsIgnoreCase("true")) {
				// the sketch is being uploaded, so back up the raw file
				this.title = this.title + " - Uploading";
				this.updateProgressBar(50, "Backing up sketch");
				this.userProofing = true;
				this.currentFile = null;
				this.backupCopy(file, true);
				this.tempFileBeingUsed = true;
				this.titleFile = "";
				this.retitle();
			}
			this.updateProgressBar(80, "Displaying sketch...");
			// In this mode the control row is hidden, leaving the drawing and information form.
			this.buttonPanel.setVisible(false);
			if (this.analysisPane != null) {
				this.analysisPane.setVisible(false); // keep the analysis panel hidden

			}

			this.endProgressBar();
			// drawingPanel is still null if the load failed before building it, so the display
			// call is skipped then.
			if (this.drawingPanel != null) {
				this.drawingPanel.displayDrawing();
			}
		}
		// Ensures proofing is on whatever the load or upload steps did.
		this.userProofing = true; // this is just in case it gets turned off it is

		// on now

	} // end constructor

	private JPanel getTopPanel() {
		// BorderLayout positions are given as strings ("South", "West") when children are added.
		this.topPanel.setLayout(new BorderLayout());

		this.topPanel.setBackground(Color.WHITE);

		this.topPanel.add(this.getButtonPanel(), "South");
		this.topPanel.add(this.getInformationPanel(), "West");
		return this.topPanel;
	}

	/**
	 * Creates the file menu, zoom menu and sketch menu at the top of the frame
	 */
	private JMenuBar makeMenuBar() {
		// The platform's menu shortcut modifier, so accelerators use the native key on each
		// system.
		int defaultMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");

		// Menu items keep their text as action command, which actionPerformed compares with the
		// MenuCommands constants.
		JMenuItem load = new JMenuItem(MenuCommands.LOAD);
		load.addActionListener(this);
		load.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, defaultMask, false));

		JMenuItem save = new JMenuItem(MenuCommands.SAVE);
		save.addActionListener(this);
		save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, defaultMask, false));

		JMenuItem saveAs = new JMenuItem(MenuCommands.SAVEAS);
		saveAs.addActionListener(this);

		JMenuItem saveSpreadSheet = new JMenuItem(MenuCommands.CREATESPREADSHEET);
		saveSpreadSheet.addActionListener(this);

		JMenuItem saveReport = new JMenuItem(MenuCommands.CREATEREPORT);
		saveReport.addActionListener(this);

		JMenuItem print = new JMenuItem(MenuCommands.PRINT);
		print.addActionListener(this);
		print.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, defaultMask, false));

		JMenuItem quit = new JMenuItem(MenuCommands.QUIT);
		quit.addActionListener(this);
		quit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, defaultMask, false));

		fileMenu.add(load);
		fileMenu.add(save);
		fileMenu.add(saveAs);
		fileMenu.addSeparator();
		fileMenu.add(saveSpreadSheet);
		fileMenu.add(saveReport);
		fileMenu.add(print);
		fileMenu.addSeparator();
		fileMenu.add(quit);

		JMenu zoomMenu = new JMenu("Zoom");

		// Zoom In and Zoom Out change the drawing panel's zoom by factors 2 and 0.5 around the
		// current view centre.
		this.zoomOut = new JMenuItem(MenuCommands.ZOOMOUT);
		this.zoomOut.addActionListener(this);
		this.zoomOut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, defaultMask, false));

		this.zoomIn = new JMenuItem(MenuCommands.ZOOMIN);
		this.zoomIn.addActionListener(this);
		this.zoomIn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, defaultMask, false));

		this.zoomScreen = new JMenuItem(MenuCommands.ZOOMSCREEN);
		this.zoomScreen.addActionListener(this);
		this.zoomScreen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_0, defaultMask, false));

		zoomMenu.add(this.zoomOut);
		zoomMenu.add(this.zoomIn);

		JMenu animeMenu = new JMenu("Sketch");

		// Play and Cancel start disabled because there is no drawing yet.
		this.sketchPlay = new JMenuItem(MenuCommands.STARTANIMATION);
		this.sketchPlay.addActionListener(this);
		this.sketchPlay.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, defaultMask, false));
		this.sketchPlay.setEnabled(false);

		this.sketchStop = new JMenuItem(MenuCommands.CANCELANIMATION);
		this.sketchStop.addActionListener(this);
		this.sketchStop.setEnabled(false);

		// Check box item whose state the SHOWTIMESTAMP branch passes to the drawing panel.
		this.sketchTimeStamp = new JCheckBoxMenuItem(MenuCommands.SHOWTIMESTAMP);
		this.sketchTimeStamp.addActionListener(this);
		this.sketchTimeStamp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, defaultMask, false));
		this.sketchTimeStamp.setEnabled(false);

		animeMenu.add(this.sketchPlay);
		animeMenu.add(this.sketchStop);
		animeMenu.add(this.sketchTimeStamp);

		JMenu helpMenu = new JMenu("Help");

		JMenuItem help = new JMenuItem(MenuCommands.HELP);
		help.addActionListener(this);

		JMenuItem about = new JMenuItem(MenuCommands.ABOUT);

		helpMenu.add(help);
		helpMenu.add(about);

		// Only the menus added here appear in the menu bar.
		menuBar.add(fileMenu);
		menuBar.add(zoomMenu);
		menuBar.add(animeMenu);
		return menuBar;
	}

	private JPanel getButtonPanel() {
		// Builds a fresh panel and stores it, so the upload constructor can hide it later.
		this.buttonPanel = new JPanel();
		this.buttonPanel.setLayout(new FlowLayout());

		// The radio buttons' action commands are the MenuCommands COPY, COMMAND and ALL strings
		// read when playback starts.
		JRadioButton copyDrawingButton = new JRadioButton("Copy Sketch");
		copyDrawingButton.setActionCommand(MenuCommands.COPY);
		JRadioButton commandDrawingButton = new JRadioButton("Command Sketch");
		commandDrawingButton.setActionCommand(MenuCommands.COMMAND);
		JRadioButton allDrawings = new JRadioButton("All");
		allDrawings.setActionCommand(MenuCommands.ALL);
		this.whichDrawing.add(copyDrawingButton);
		this.whichDrawing.add(commandDrawingButton);
		this.whichDrawing.add(allDrawings);

		// All is selected at start, so replay shows both drawings until the user picks one.
		allDrawings.setSelected(true);

		this.loadButton.addActionListener(this);
		// The button labelled "Save Sketch" sends the Save command, so it behaves like File >
		// Save.
		this.loadButton.setActionCommand("Save");

		this.drawButton.addActionListener(this);
		// The play button always sends STARTANIMATION; the handler decides between play and pause
		// from the panel state.
		this.drawButton.setActionCommand(MenuCommands.STARTANIMATION);

		this.drawStopButton.addActionListener(this);
		this.drawCancelButton.addActionListener(this);
		this.drawCancelButton.setActionCommand(MenuCommands.CANCELANIMATION);

		this.showPoints.addActionListener(this);
		this.NoShowInitPointX.addActionListener(this);
		this.BoldHighlight.addActionListener(this);
		this.NoClassifDisp.addActionListener(this);
		this.showExtrapolatedPoints.addActionListener(this);

		// During construction no drawing exists, so these controls start disabled; the Load branch
		// enables them.
		if (this.drawingPanel == null) {
			this.drawButton.setEnabled(false);
			this.drawCancelButton.setEnabled(false);
			this.showPoints.setEnabled(false);
			this.NoShowInitPointX.setEnabled(false);
			this.NoClassifDisp.setEnabled(false);
			this.BoldHighlight.setEnabled(false);

		}
		this.printOnCloseCheckBox.setSelected(this.startWithAutomaticPrintingChecked);

		JLabel imageScaleLabel = new JLabel("Image Scale");
		this.imagescalingSlider.setEnabled(false);
		this.imagescalingSlider.setMinorTickSpacing(1);
		this.imagescalingSlider.setPaintTicks(true);

		// Labels sit at positions 0, 4 and 9, which setImageScale turns into scales 1, 5 and 10.
		Hashtable<Integer, JLabel> imageScaleLabelTable = new Hashtable<Integer, JLabel>();
		imageScaleLabelTable.put(new Integer(0), new JLabel("1x"));
		imageScaleLabelTable.put(new Integer(4), new JLabel("5x"));
		imageScaleLabelTable.put(new Integer(9), new JLabel("10x"));
		this.imagescalingSlider.setLabelTable(imageScaleLabelTable);
		this.imagescalingSlider.setPaintLabels(true);
		this.imagescalingSlider.setSnapToTicks(true);

		JLabel timeScaling = new JLabel("Speed");
		this.timescalingSlider.setEnabled(false);
		// Speed changes reach stateChanged, which applies them only once a drag ends.
		this.timescalingSlider.addChangeListener(this);
		this.timescalingSlider.setMinorTickSpacing(1);
		this.timescalingSlider.setPaintTicks(true);

		// Labels match stateChanged's mapping: 0 gives 1x, 4 gives 5x, 9 gives 10x, -4 gives 1/5x
		// and -9 gives 1/10x.
		Hashtable<Integer, JLabel> timeScaleLabelTable = new Hashtable<Integer, JLabel>();
		timeScaleLabelTable.put(new Integer(0), new JLabel("1x"));
		timeScaleLabelTable.put(new Integer(-9), new JLabel("1/10x"));
		timeScaleLabelTable.put(new Integer(9), new JLabel("10x"));

		timeScaleLabelTable.put(new Integer(4), new JLabel("5x"));
		timeScaleLabelTable.put(new Integer(-4), new JLabel("1/5x"));
		this.timescalingSlider.setLabelTable(timeScaleLabelTable);
		this.timescalingSlider.setPaintLabels(true);
		this.timescalingSlider.setSnapToTicks(true);

		// Three stacked columns in the flow panel: drawing choice, action buttons, then check
		// boxes with the speed slider.
		JPanel drawingSelectionPanel = new JPanel();
		drawingSelectionPanel.setLayout(new BoxLayout(drawingSelectionPanel, BoxLayout.Y_AXIS));
		drawingSelectionPanel.add(copyDrawingButton);
		drawingSelectionPanel.add(commandDrawingButton);
		drawingSelectionPanel.add(allDrawings);
		this.buttonPanel.add(drawingSelectionPanel);

		JPanel bPanel = new JPanel();
		bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.Y_AXIS));
		bPanel.add(this.loadButton);
		bPanel.add(this.drawButton);
		bPanel.add(this.drawCancelButton);
		this.buttonPanel.add(bPanel);

		JPanel sliderPanel = new JPanel();
		sliderPanel.setLayout(new BoxLayout(sliderPanel, BoxLayout.Y_AXIS));
		JPanel checkBoxesPanel = new JPanel();
		checkBoxesPanel.add(this.showPoints);
		checkBoxesPanel.add(this.NoShowInitPointX);
		checkBoxesPanel.add(this.BoldHighlight);
		checkBoxesPanel.add(this.NoClassifDisp);
		checkBoxesPanel.add(this.printOnCloseCheckBox);
		sliderPanel.add(checkBoxesPanel);
		sliderPanel.add(timeScaling);
		sliderPanel.add(this.timescalingSlider);
		this.buttonPanel.add(sliderPanel);

		// Fixed size keeps the row from reflowing as the time text changes during replay.
		this.animationTime.setBackground(Color.WHITE);
		this.animationTime.setMinimumSize(new Dimension(125, 35));
		this.animationTime.setPreferredSize(new Dimension(125, 35));
		this.animationTime.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
		this.animationTime.setFont(new Font(this.animationTime.getFont().getName(), Font.BOLD, 16));
		this.animationTime.setVisible(false);
		this.buttonPanel.add(this.animationTime);

		this.buttonPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		return this.buttonPanel;
	}

	/**
	 * Get the small panel that houses the single line of text that displays information
	 * 
	 * @return JPanel message Panel
	 */
	private JPanel getMessagePanel() {
		// Single-row panel wrapping messageLabel.
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new FlowLayout());

		messagePanel.add(this.messageLabel);

		return messagePanel;
	}

	/**
	 * Get the small panel that houses the information about the patient doctor
	 * 
	 * @return JPanel information Panel
	 */
	private JPanel getInformationPanel() {
		// Returns the shared form instance, so the panel placed in the frame is the same one read
		// by save and export.
		return this.informationPanel;
	}

	/**
	 * Displays the context sensitive menu
	 * 
	 * @param e mouse event, to determine if it is in fact a popup, and where to display it
	 */
	private void handlePopup(MouseEvent e) {
		// Called from both press and release because platforms differ on which of the two is the
		// popup trigger.
		if (e.isPopupTrigger()) {
			// A menu appears only when a stroke is selected or a split can be undone; otherwise
			// the right click does nothing.
			if (this.drawingPanel.getSelectedStroke() != null || this.splittedStroke != null) {
				this.popup = new JPopupMenu();
				JMenuItem clearSelected = new JMenuItem("deselect stroke");
				JMenuItem splitSelected = new JMenuItem("split stroke");
				JMenuItem undoSplit = new JMenuItem("undo last stroke split");
				// Deselect and split need a selection; undo needs a recorded split; both groups
				// can appear together.
				if (this.drawingPanel.getSelectedStroke() != null) {
					this.popup.add(clearSelected);
					this.popup.add(splitSelected);
				}
				if (this.splittedStroke != null) {
					this.popup.add(undoSplit);
				}

				clearSelected.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Clears the point and stroke selection, then redraws without highlight.
						ClockFaceGUI.this.drawingPanel.setSelectedPoint(null);
						ClockFaceGUI.this.drawingPanel.setSelectedStroke(null);
						ClockFaceGUI.this.drawingPanel.displayDrawing();
					}
				});

				splitSelected.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Points with a time stamp up to and including the selected point's go to
						// the early half, later ones to the late half; for points stamped 100,
						// 110, 120, 130 split at 110, the halves are {100, 110} and {120, 130}.
						Stroke selectedStroke = ClockFaceGUI.this.drawingPanel.getSelectedStroke();
						Point selectedPoint = ClockFaceGUI.this.drawingPanel.getSelectedPoint();
						Symbol parentSymbol = selectedStroke.getParentSymbol();

						Stroke earlySplit = new PenStroke(new TreeSet());
						Stroke lateSplit = new PenStroke(new TreeSet());

						long splitTime = selectedPoint.getUNIXTimeStamp();

						Iterator<Point> pointsIterator = selectedStroke.getPointsByTimeStamp().iterator();
						while (pointsIterator.hasNext()) {
							Point point = pointsIterator.next();
							if (point.getUNIXTimeStamp() <= splitTime) {
								earlySplit.addPoint(point);
							} else {
								lateSplit.addPoint(point);
							}
						}

						// The selection is cleared before checking, so it is gone whether or not
						// the split happens.
						ClockFaceGUI.this.drawingPanel.setSelectedStroke(null);
						ClockFaceGUI.this.drawingPanel.setSelectedPoint(null);

						// Both halves need at least two points; splitting the example at 100
						// leaves one point in the early half, so nothing changes.
						if (earlySplit.getPointsByTimeStamp().size() > 1 && lateSplit.getPointsByTimeStamp().size() > 1) {
							// The halves copy the original's index number, label and parent
							// symbol, so they stay in the same part of the classification.
							earlySplit.setIndexNumber(selectedStroke.getIndexNumber());
							earlySplit.setLabel(selectedStroke.getLabel());
							earlySplit.setParentSymbol(parentSymbol);
							lateSplit.setIndexNumber(selectedStroke.getIndexNumber());
							lateSplit.setLabel(selectedStroke.getLabel());
							lateSplit.setParentSymbol(parentSymbol);

							// The parent symbol swaps the original stroke for the two halves.
							parentSymbol.removeStroke(selectedStroke);
							parentSymbol.addStroke(earlySplit);
							parentSymbol.addStroke(lateSplit);

							// Recording the split overwrites any earlier record, so only this
							// split can be undone afterwards.
							ClockFaceGUI.this.splittedStroke = selectedStroke;
							ClockFaceGUI.this.splitLeft = earlySplit;
							ClockFaceGUI.this.splitRight = lateSplit;

							ClockFaceGUI.this.drawingPanel.displayDrawing();
							// Both analysis trees are rebuilt because the stroke set of a symbol
							// changed.
							ClockFaceGUI.this.analysisCopyPanel.rebuildStrokeTreeModel();
							ClockFaceGUI.this.analysisOriginalPanel.rebuildStrokeTreeModel();
						} else {
							// A rejected split also drops the record of any earlier split, so the
							// undo item no longer appears.
							ClockFaceGUI.this.splittedStroke = null;
							ClockFaceGUI.this.drawingPanel.displayDrawing();
						}
					}
				});

				undoSplit.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Undo takes the parent symbol from the early half, removes both halves
						// and puts the original stroke back, then clears the record and rebuilds
						// the trees.
						Symbol parentSymbol = ClockFaceGUI.this.splitLeft.getParentSymbol();
						parentSymbol.removeStroke(ClockFaceGUI.this.splitLeft);
						parentSymbol.removeStroke(ClockFaceGUI.this.splitRight);
						parentSymbol.addStroke(ClockFaceGUI.this.splittedStroke);

						ClockFaceGUI.this.splittedStroke = null;
						ClockFaceGUI.this.splitLeft = null;
						ClockFaceGUI.this.splitRight = null;

						ClockFaceGUI.this.drawingPanel.setSelectedStroke(null);
						ClockFaceGUI.this.drawingPanel.setSelectedPoint(null);
						ClockFaceGUI.this.drawingPanel.displayDrawing();
						ClockFaceGUI.this.analysisCopyPanel.rebuildStrokeTreeModel();
						ClockFaceGUI.this.analysisOriginalPanel.rebuildStrokeTreeModel();
					}
				});
				this.popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	// ********************************************************************
	// *************** METHODS THAT INITIATE ACTIONS **********************
	// ********************************************************************

	private void addDrawingPanel(List<PenDrawing> drawings) {
		// A new panel and scroll pane are built for each load; loadDrawingFromFile removes the
		// previous ones before calling this.
		this.drawingPanel = new DrawingPanel(drawings);
		this.drawingPanel.addActionListener(this);
		this.drawingScrollPane = new JScrollPane(this.drawingPanel);

		this.drawingPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only the left button selects; other buttons are printed to standard output.
				if (e.getButton() != MouseEvent.BUTTON1) {
					System.out.println(e.getButton());
				} else {
					// Gathers the strokes of the drawings held by the analysis panels; without
					// analysis panels the set stays empty and no click can select anything.
					TreeSet<Stroke> allStrokes = new TreeSet<Stroke>();

					PenDrawing copyDrawing = null, commandDrawing = null, infoDrawing = null;
					if (ClockFaceGUI.this.analysisCopyPanel != null) {
						copyDrawing = ClockFaceGUI.this.analysisCopyPanel.getDrawing();
					}
					if (ClockFaceGUI.this.analysisOriginalPanel != null) {
						commandDrawing = ClockFaceGUI.this.analysisOriginalPanel.getDrawing();
					}
					if (ClockFaceGUI.this.analysisInformationPanel != null) {
						infoDrawing = ClockFaceGUI.this.analysisInformationPanel.getDrawing();
					}

					if (copyDrawing != null) {
						for (Stroke stroke : copyDrawing.getStrokes()) {
							allStrokes.add(stroke);
						}
					}
					if (commandDrawing != null) {
						for (Stroke stroke : commandDrawing.getStrokes()) {
							allStrokes.add(stroke);
						}
					}
					if (infoDrawing != null) {
						for (Stroke stroke : infoDrawing.getStrokes()) {
							allStrokes.add(stroke);
						}
					}

					// Bounding box of all gathered strokes; its centre is taken as the point shown
					// at the centre of the panel.
					double minX = Double.MAX_VALUE;
					double minY = Double.MAX_VALUE;
					double maxX = -Double.MAX_VALUE;
					double maxY = -Double.MAX_VALUE;
					Iterator<Stroke> iterator = allStrokes.iterator();
					while (iterator.hasNext()) {
						Stroke s = iterator.next();
						Iterator<Point> pointsIterator = s.getPointsByTimeStamp().iterator();
						while (pointsIterator.hasNext()) {
							Point p = pointsIterator.next();
							if (p.getX() > maxX) {
								maxX = p.getX();
							}
							if (p.getX() < minX) {
								minX = p.getX();
							}
							if (p.getY() > maxY) {
								maxY = p.getY();
							}
							if (p.getY() < minY) {
								minY = p.getY();
							}
						}
					}

					// Converts the click from pixels to sketch units: offset from the panel centre
					// divided by the image scale, plus the bounding box centre. With the panel
					// centre at x 400, a click at x 500, scale 2 and a box from 0 to 200, xDist is
					// 50 and the sketch x is 150.
					Point2D.Double centerPixelCoord = new Point2D.Double(ClockFaceGUI.this.drawingPanel.getWidth() / 2.0,
							ClockFaceGUI.this.drawingPanel.getHeight() / 2.0);
					Point2D.Double clickPixelCoord = new Point2D.Double(e.getX(), e.getY());
					double xDist = 1.0 / ClockFaceGUI.this.drawingPanel.getImageScaleX() * (clickPixelCoord.getX() - centerPixelCoord.getX());
					double yDist = 1.0 / ClockFaceGUI.this.drawingPanel.getImageScaleY() * (clickPixelCoord.getY() - centerPixelCoord.getY());
					double clockCoordX = xDist + (maxX + minX) / 2.0;
					double clockCoordY = yDist + (maxY + minY) / 2.0;
					// The time stamp -1 only fills the constructor; the probe point is used for
					// distance alone.
					PenPoint clockPoint = new PenPoint(clockCoordX, clockCoordY, -1L);

					Stroke nearestStroke = null;
					Point nearestPoint = null;
					double nearestDist = Double.MAX_VALUE;

					// Finds the closest point of any gathered stroke to the probe point.
					for (Stroke stroke : allStrokes) {
						for (Point point : stroke.getPointsByTimeStamp()) {
							if (point.getDistance(clockPoint) < nearestDist) {
								nearestStroke = stroke;
								nearestPoint = point;
								nearestDist = point.getDistance(clockPoint);
							}
						}
					}

					Stroke selectedStroke = ClockFaceGUI.this.drawingPanel.getSelectedStroke();
					Point selectedPoint = ClockFaceGUI.this.drawingPanel.getSelectedPoint();

					boolean redraw = false;
					double clickThreshold = 10;
					// The nearest distance is turned back into pixels with the X scale and must be
					// under 10: 4 sketch units at scale 2 is 8 pixels and selects; with no strokes
					// the distance stays at its maximum and never selects.
					if (nearestDist * ClockFaceGUI.this.drawingPanel.getImageScaleX() < clickThreshold) {
						redraw = true;
						selectedStroke = nearestStroke;
						selectedPoint = nearestPoint;
					} else if (selectedStroke != null) {
						redraw = true;
						selectedStroke = null;
						selectedPoint = null;
					}

					ClockFaceGUI.this.drawingPanel.setSelectedStroke(selectedStroke);
					ClockFaceGUI.this.drawingPanel.setSelectedPoint(selectedPoint);

					if (redraw) {
						ClockFaceGUI.this.drawingPanel.displayDrawing();
					}
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Handle the popup window
				ClockFaceGUI.this.handlePopup(e);

				// The press position is stored after the popup check.
				ClockFaceGUI.this.mouseX = e.getX();
				ClockFaceGUI.this.mouseY = e.getY();
			}

			@Override
			public void mouseReleased(MouseEvent event) {
				ClockFaceGUI.this.handlePopup(event);
			}
		});

		// The scroll pane goes in the Center region of the top panel.
		this.topPanel.add(this.drawingScrollPane, "Center");
		this.drawingPanel.repaint();
		this.drawingPanel.revalidate();
	}

	private void retitle() {
		// For example title "Sketch", file "scan" and zoom "100%" give "Sketch - scan - 100%".
		this.setTitle(this.title + " - " + this.titleFile + " - " + this.zoomPercentileTitle);
	}

	/**
	 * centers the window
	 */
	private void centerWindow() {
		// Centres the frame on the screen at its current size: an 800 by 600 frame on a 1920 by
		// 1080 screen is placed at (560, 240).
		Dimension size = this.getSize();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		this.setBounds((screen.width - size.width) / 2, (screen.height - size.height) / 2, size.width, size.height);
	}

	private void startProgressBar(String message) {
		// Creates a new bar each time; with a null message no text is painted on it.
		this.progressBar = new JProgressBar();
		if (message != null) {
			this.progressBar.setString(message);
			this.progressBar.setStringPainted(true);
		}

		// The progress window is sized like the frame and centred the same way as centerWindow.
		this.progressWindow = new JWindow();
		this.progressWindow.add(this.progressBar);
		this.progressWindow.setVisible(true);
		Dimension size = this.getSize();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		this.progressWindow.setBounds((screen.width - size.width) / 2, (screen.height - size.height) / 2, size.width, size.height);
	}

	private void updateProgressBar(int progress, String progressMessage) {
		// The bar keeps its default range of 0 to 100, so progress values are percentages; a null
		// message keeps the current text.
		this.progressBar.setValue(progress);
		if (progressMessage != null) {
			this.progressBar.setString(progressMessage);
		}
	}

	private void endProgressBar() {
		// Hides the window, detaches the bar and releases the window's resources; startProgressBar
		// must have run first.
		this.progressWindow.setVisible(false);
		this.progressWindow.remove(this.progressBar);
		this.progressWindow.dispose();
	}

	private double[] getRelativeViewportPosition(JScrollPane scrollPane) {
		// Returns the centre of the visible area as a fraction of the full view size: a 1000 wide
		// view showing 400 from position 300 has its middle at 500, giving 0.5.
		java.awt.Point viewPosition = scrollPane.getViewport().getViewPosition();
		double viewX = viewPosition.getX();
		double viewY = viewPosition.getY();

		Dimension viewSize = scrollPane.getViewport().getExtentSize();
		double sizeX = viewSize.getWidth();
		double sizeY = viewSize.getHeight();

		double maxX = scrollPane.getViewport().getView().getWidth();
		double maxY = scrollPane.getViewport().getView().getHeight();

		double middleX = viewX + sizeX / 2.0;
		double middleY = viewY + sizeY / 2.0;

		double viewRatioX = middleX / maxX;
		double viewRatioY = middleY / maxY;

		return new double[] { viewRatioX, viewRatioY };

	}

	/**
	 * Reverses getRelativeViewportPosition after the view has been resized; with ratio 0.5, a new
	 * width 2000 and extent 400, the middle is 1000 and the view starts at 800.
	 */
	private void setRelativeViewportPosition(JScrollPane scrollPane, double[] ratios) {
		double viewRatioX = ratios[0];
		double viewRatioY = ratios[1];

		Dimension viewSize = scrollPane.getViewport().getExtentSize();
		double sizeX = viewSize.getWidth();
		double sizeY = viewSize.getHeight();

		double maxX = scrollPane.getViewport().getView().getWidth();
		double maxY = scrollPane.getViewport().getView().getHeight();

		double newMiddleX = viewRatioX * maxX;
		double newMiddleY = viewRatioY * maxY;

		int newViewX = (int) (newMiddleX - (sizeX / 2));
		int newViewY = (int) (newMiddleY - (sizeY / 2));

		// The start is clamped to the view: ratio 0.05 at width 2000 gives a start of -100, which
		// becomes 0; starts that would show past the end are pulled back to width minus extent.
		if (newViewX < 0) {
			newViewX = 0;
		} else if (newViewX + sizeX > maxX) {
			newViewX = (int) (maxX - sizeX);
		}
		if (newViewY < 0) {
			newViewY = 0;
		} else if (newViewY + sizeY > maxY) {
			newViewY = (int) (maxY - sizeY);
		}

		scrollPane.getViewport().setViewPosition(new java.awt.Point(newViewX, newViewY));
	}

	/**
	 * the method that starts the loading process, called by the actionPerformed method
	 * @return true if a drawing was chosen and loaded
	 */
	private boolean chooseDrawing() {
		// The shared chooser is retitled for opening since save also uses it.
		ClockFaceGUI.fileChooser.setDialogTitle("Open ClockSketch File");
		ClockFaceGUI.fileChooser.setApproveButtonText("Open");
		int returnVal = ClockFaceGUI.fileChooser.showOpenDialog(new JFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = ClockFaceGUI.fileChooser.getSelectedFile();
			// bareGUI false leaves the analysis pane visible; any load error is shown here and
			// counts as not loaded.
			PackagedError loadResponse = this.loadDrawingFromFile(file, false);
			if (loadResponse != null) {
				JOptionPane.showMessageDialog(this, loadResponse.getUserMessage(), "Error Uploading", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		} else {
			// Cancelling leaves the current drawing untouched and only updates the message label.
			this.repaint();
			this.messageLabel.setText("Loading Cancelled...");
		}

		return false;
	}

	/**
	 * updates the clocksketchData hashmap (this.clocksketchData)
	 */
	private void updateClockSketchMetaData() {
		// Replacing the map drops every key a load stored, including DataCheckSum, so saves and
		// exports carry only the keys set below.
		this.clocksketchData = new HashMap(); // remove data

		// already in here

		String patientNameFirst = this.informationPanel.getPatientFirstName();
		String patientNameLast = this.informationPanel.getPatientLastName();
		String doctorNameFirst = this.informationPanel.getDoctorFirstName();
		String doctorNameLast = this.informationPanel.getDoctorLastName();
		String clinicID = this.informationPanel.getClinicID();
		String comments = this.informationPanel.getComments();

		// Patient and doctor names are stored as nested maps under "last" and "first".
		HashMap patientHash = new HashMap();
		patientHash.put("last", patientNameLast);
		patientHash.put("first", patientNameFirst);
		this.clocksketchData.put("Patient", patientHash);

		HashMap doctorHash = new HashMap();
		doctorHash.put("last", doctorNameLast);
		doctorHash.put("first", doctorNameFirst);
		this.clocksketchData.put("Doctor", doctorHash);

		this.clocksketchData.put("Clinic", clinicID);
		this.clocksketchData.put("Comments", comments);

		// The print-on-close state is stored as the string "true" or "false".
		this.clocksketchData.put("Print", String.valueOf(this.printOnCloseCheckBox.isSelected()));
	}

	/**
	 * Saves the current drawing to a file. updates the clockdrawingdata hashmap in the process
	 * @param saveFile existing or new file to save to
	 * @param makeBeep whether to beep after saving
	 * 
	 * @return a PackagedError object, which could have a null exception for certain errors
	 * @see PackagedError
	 */
	private PackagedError saveDrawing(File saveFile, boolean makeBeep) {
		// An existing read-only file is rejected before anything is written or refreshed.
		if ((saveFile.exists() && !saveFile.canWrite())) {
			return new PackagedError("The file, " + saveFile.getName() + " is read-only. Please save to a different file.", null);
		} else {
			// Metadata is rebuilt from the form first, so the file gets the current field values.
			updateClockSketchMetaData();
			// Writing needs both analysis panels; the drawings are written in the order copy,
			// command, information.
			if (this.analysisCopyPanel != null && this.analysisOriginalPanel != null) {

				ArrayList<PenDrawing> drawings = new ArrayList<PenDrawing>();
				drawings.add(this.analysisCopyPanel.getDrawing());
				drawings.add(this.analysisOriginalPanel.getDrawing());
				drawings.add(this.informationDrawing);

				try {
					this.penInput.writeXMLClockSketchFile(saveFile, drawings, this.clocksketchData);

				} catch (IOException e) {
					return new PackagedError("There was an error in writing the file.\nPlease try saving to a different file.", e);
				}

				// With proofing on, every successful save also leaves a read-only backup and
				// beeps, even when the caller asked for no beep.
				if (this.userProofing) {
					this.backupCopy(saveFile, false);
					makeBeep = true;
				}
				this.savedOnce = true;
				if (makeBeep) {
					Toolkit.getDefaultToolkit().beep();
				}
				System.out.println("File Saved");
			} else {
				// Without both analysis panels nothing is written and the caller gets an error
				// carrying only a message.
				String errorMessage = "Unknown Error";
				if (this.analysisCopyPanel == null && this.analysisOriginalPanel == null) {
					errorMessage = "There is no drawing to be saved.";
				} else if (this.analysisCopyPanel != null) {
					errorMessage = "The copy drawing could not be found.";
				} else if (this.analysisOriginalPanel == null) {
					errorMessage += "The command drawing could not be found.";
				}

				return new PackagedError(errorMessage, null);
			}

		}

		return null;
	}

	/**
	 * Save as called from File menu, called from the windowCloser method to initiate the file chooser
	 */
	private boolean saveAsDrawing() {
		ClockFaceGUI.fileChooser.setDialogTitle("Save Sketch As...");
		ClockFaceGUI.fileChooser.setApproveButtonText("Save");

		String patientLastName = this.informationPanel.getPatientLastName();
		String patientFirstName = this.informationPanel.getPatientFirstName();
		// Spaces in the first name become hyphens so the suggested name has no spaces; the last
		// name is used as typed.
		patientFirstName = patientFirstName.replaceAll(" ", "-");

		// A generated name is suggested only before the first save, such as
		// "Last-First-Second-yyyy-MM-dd-HH-mm-ss.csk" built from the drawing date.
		if (!this.savedOnce) { // if this hasnt been saved once, then create a

			// suggesteFile; else save via just a name

			File currentDirectory = ClockFaceGUI.fileChooser.getCurrentDirectory();
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String dateString = dateFormatter.format(this.informationPanel.getDrawingDate());
			String fileName = patientLastName + "-" + patientFirstName + "-" + dateString + this.fileExtension;
			File suggestedFile = new File(fileName);
			ClockFaceGUI.fileChooser.setSelectedFile(suggestedFile);
		}
		// An open dialog is used with its button relabelled Save.
		int option = ClockFaceGUI.fileChooser.showOpenDialog(this);

		if (option == JFileChooser.APPROVE_OPTION) {
			File file = ClockFaceGUI.fileChooser.getSelectedFile();
			String fileCheck = file.toString();

			// The extension test is case sensitive: "sketch" becomes "sketch.csk", while
			// "sketch.CSK" becomes "sketch.CSK.csk".
			if (!fileCheck.endsWith(this.fileExtension)) {
				fileCheck += this.fileExtension;
				file = new File(fileCheck);
			}
			// On failure the message is shown and false tells windowClosing to keep the window
			// open.
			PackagedError saveResponse = this.saveDrawing(file, false);
			if (saveResponse != null) {
				JOptionPane.showMessageDialog(this, saveResponse.getUserMessage(), "Error Saving As", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The title shows the saved name without its extension.
			String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
			this.titleFile = fileName;
			this.retitle();
			this.savedOnce = true;
			return true;

		} else {
			// On cancel, the chooser is reset to the current name and false is returned, so
			// windowClosing keeps the window open.
			if (this.savedOnce) {
				// After cancelling, the chooser goes back to the current file name for the next
				// save.
				ClockFaceGUI.fileChooser.setSelectedFile(new File(this.titleFile));
			}
			return false;
		}
	}

	/**
	 * simple class to package exceptions in, plus an accompanying user friendly message.
	 *
	 */
	private class PackagedError {

		/**
		 * Null when the error came from a check rather than a thrown exception.
		 */
		private Exception exception;

		private String userfriendlyExplaination;

		/**
		 * An exception, when present, is printed and logged with the message at construction time,
		 * so callers need not log it again.
		 */
		public PackagedError(String errorMessage, Exception e) {
			if (e != null) {
				e.printStackTrace();
				ErrorLogger.logException(e, errorMessage);
			}
			this.exception = e;
			this.userfriendlyExplaination = errorMessage;
		}

		public Exception getException() {
			return this.exception;
		}

		public String getUserMessage() {
			// Falls back to the exception's own message when no friendly text was given.
			if (this.userfriendlyExplaination != null) {
				return this.userfriendlyExplaination;
			} else {
				return this.exception.getMessage();
			}
		}
	}

	/**
	 * Loads a file, can be raw pen data or XML .csk
	 * 
	 * @param file
	 * @param bareGUI
	 * @return a PackagedError if loading failed, otherwise null
	 */
	private PackagedError loadDrawingFromFile(File file, boolean bareGUI) {
		// Only the first line is read to detect the format; the full reading happens below along
		// the chosen path.
		String filePath = file.toString();

		BufferedReader penBuffer = null;
		boolean xmlFile = false;
		try {
			penBuffer = new BufferedReader(new FileReader(filePath));
			String line = penBuffer.readLine();

			// an empty file has no first line
			if (line != null) {
				// A first line containing "<?xml" selects the XML path; any other first line,
				// including a missing one, uses the raw path.
				xmlFile = line.contains("<?xml");
				boolean rawFormat = line.startsWith("<ClockSketch");

				// A .csk file that is neither XML nor starts with "<ClockSketch" gets a warning,
				// but loading still continues as raw pen data.
				if (filePath.endsWith(this.fileExtension) && !xmlFile && !rawFormat) {
					JOptionPane
							.showMessageDialog(
									this,
									"The file you have selected to open does\nnot appear to be in the ClockSketch format.\nThis may be because the sketch is an very old format, or corrupted.\nYou may not be able to see or work with this sketch.",
									"Old Format?", JOptionPane.WARNING_MESSAGE);
				}
			}

		} catch (FileNotFoundException e) {
			// A file that cannot be opened or read returns an error before any current drawing is
			// torn down.
			return new PackagedError("The file was not found at:\n" + filePath, e);
		} catch (IOException e) {
			return new PackagedError("There was an error from this file:\n" + filePath
					+ "\nIs the file hidden or being used by another application?", e);
		}

		LinkedList<Stroke> strokes = null;
		StringBuffer penData = new StringBuffer();
		List<PenDrawing> drawings = null;
		boolean oneStroke = false;
		if (xmlFile) {

			try {
				// XML path: parse the document, read its drawings, fill in missing values for
				// each, then load its metadata, which marks the sketch as saved.
				Document doc = this.penInput.openXMLDocument(file.toURL());

				drawings = this.penInput.getXMLPenData(doc);

				System.out.println("Loaded drawings");
				Iterator<PenDrawing> iterator = drawings.iterator();
				while (iterator.hasNext()) {
					PenDrawing drawing = iterator.next();
					System.out.println("Drawing: " + drawing);

					drawing.extrapolateMissingValues();

				}
				HashMap clockSketchData = this.penInput.getXMLClockSketchData(doc);
				this.loadXMLClockSketchData(clockSketchData);
			} catch (MalformedURLException e) {
				return new PackagedError("The CSK file could not be accessed at:\n" + file.getPath(), e);
			} catch (JDOMException e) {
				return new PackagedError(
						"The CSK file was found, but ClockSketch\nwas unable to parse the XML format correctly.\nPlease contact the Design Rationale Group with the\n file you were trying to load.", e);
			} catch (IOException e) {
				return new PackagedError("The CSK file was found, but could not be loaded\nDo you have privileges to access the file?",
						e);
			}

		} else {
			// Raw path: read the strokes, the raw text for checksumming and the metadata, then
			// split the strokes into drawings with rotation on.
			try {
				strokes = PenIO.getData(filePath);
				// Remembered so that a null result from createDrawings can be reported as an empty
				// page when there was at most one stroke.
				oneStroke = strokes.size() <= 1;
				penData = PenIO.getDataContents(filePath);
				HashMap fileHashMap = PenIO.getClockSketchData(filePath);
				this.loadClockSketchData(fileHashMap);
				drawings = this.createDrawings(strokes, true);

			} catch (FileNotFoundException e) {
				return new PackagedError("The raw pen information file could not be found.", e);
			} catch (IOException e) {
				return new PackagedError("There was an error in reading the raw pen information.", e);
			}
		}

		// A null result leaves the current drawing in place and marks the sketch as saved.
		if (drawings == null) {
			String message;
			if (oneStroke) {
				message = "This Sketch is an empty page and will not be loaded.";
			} else {
				message = "The Sketch could not be loaded, but it was not an empty page";
			}
			this.savedOnce = true;
			return new PackagedError(message, null);
		}

		// Raw files only: the first drawing, which createDrawings makes the command drawing, keeps
		// the raw pen text.
		if (!xmlFile) {
			System.out.println("Not XML File");
			PenDrawing drawing = drawings.get(0);
			drawing.setActualData(penData.toString()); // this stores the data read from the pen

			// CRC32 over the raw text's bytes in the platform's default charset.
			CRC32 checksumCRC32 = new CRC32();
			checksumCRC32.update(penData.toString().getBytes());
			long dataChecksum = checksumCRC32.getValue();

			drawing.extrapolateMissingValues();

			// The map here is the one read from the raw file; a stored checksum that differs
			// triggers a warning but the load continues, and a missing one is added so a later
			// save can carry it.
			if (this.clocksketchData.containsKey(DataKeys.DATACHECKSUM)) {
				Long clockCheckSum = (Long) this.clocksketchData.get(DataKeys.DATACHECKSUM);
				if (dataChecksum != clockCheckSum.longValue()) {
					JOptionPane.showMessageDialog(this,
							"Clocksketch believes the pen data has been altered and now may or may not be corrupted.",
							"Corrupt Pen Data", JOptionPane.ERROR_MESSAGE);
				}
			} else {
				System.out.println("Putting in checksum");
				this.clocksketchData.put(DataKeys.DATACHECKSUM, new Long(dataChecksum));
			}
		}
		// The new file becomes the target of plain Save before the old panels are removed.
		this.currentFile = file;

		// A running animation is cancelled and the old drawing panel is detached before its scroll
		// pane is removed from the frame.
		if (this.drawingPanel != null) {
			if (this.drawingPanel.isAnimationRunning()) {
				this.drawingPanel.cancelAnimation();
			}
			this.titleFile = "";
			this.zoomPercentileTitle = "100%";
			this.topPanel.remove(this.drawingScrollPane);
			this.drawingPanel.removeActionListener(this);
			this.drawingPanel.removeAll();
			this.drawingScrollPane.removeAll();
		}
		// The old analysis panels are removed and all analysis references, including the
		// information drawing, are cleared before the new ones are built.
		if (this.analysisPane != null) {
			this.topPanel.remove(this.analysisPane);
			this.analysisPane.remove(this.analysisCopyPanel);
			this.analysisPane.remove(this.analysisOriginalPanel);
			this.analysisCopyPanel.removeActionListener(this);
			this.analysisOriginalPanel.removeActionListener(this);
			this.analysisPane = null;
			this.analysisCopyPanel = null;
			this.analysisOriginalPanel = null;
			this.analysisInformationPanel = null;
			this.informationDrawing = null;
		}

		// The first INFORMATION drawing found becomes the shared information drawing.
		boolean containsInformationDrawing = false;
		for (PenDrawing drawing : drawings) {
			if (drawing.getDrawingType() == ClockSymbols.Drawings.INFORMATION) {
				containsInformationDrawing = true;
				this.informationDrawing = drawing;
				break;
			}
		}

		// Without one, an empty information drawing is appended, so the drawing panel and analysis
		// panels always receive one.
		if (!containsInformationDrawing) {
			this.informationDrawing = new PenDrawing(new TreeSet(), ClockSymbols.Drawings.INFORMATION);
			drawings.add(this.informationDrawing);
		}

		this.addDrawingPanel(drawings);

		PenDrawing copyDrawing = null;
		PenDrawing commandDrawing = null;
		// When several drawings share a type, the last one of each type wins; ORIGINAL and COMMAND
		// both count as the command drawing.
		Iterator<PenDrawing> iterator = drawings.iterator();
		while (iterator.hasNext()) {
			PenDrawing d = iterator.next();
			if (d.getDrawingType() == ClockSymbols.Drawings.COPY) {
				copyDrawing = d;
			} else if (d.getDrawingType() == ClockSymbols.Drawings.ORIGINAL || d.getDrawingType() == ClockSymbols.Drawings.COMMAND) {
				commandDrawing = d;
			}
		}
		// Analysis panels are built only when both drawings exist; without them saving reports an
		// error and replay has nothing to read.
		if (copyDrawing != null && commandDrawing != null) {
			this.addAnalysisPanel(copyDrawing, commandDrawing);
		}

		if (bareGUI) {
			if (this.analysisPane != null) {
				this.analysisPane.setVisible(false); // keep the analysis panel
				// hidden
			}
		}
		// The drawing date is the earliest drawing start over all drawings, copy and command
		// together.
		this.drawingPanel.revalidate(); // revalidate the JPanel that contains both drawings, so that
		// the
		// scrollbars become displayed

		// this sets the date of the drawing from the very first point stamp in the entire
		// drawing (copy + original)
		long startTime = Long.MAX_VALUE;
		for (PenDrawing drawing : drawings) {
			if (drawing.getStartOfDrawing() < startTime) {
				startTime = drawing.getStartOfDrawing();
			}
		}

		this.informationPanel.setDrawingDate(new Date(startTime));

		// The new panel takes the current Show Points setting.
		this.drawingPanel.showPoints(this.showPoints.isSelected());
		// The title gets the file name without its extension and the zoom is reset to 100%.
		String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
		this.messageLabel.setText("Drawing Loaded");
		this.titleFile = fileName;
		this.zoomPercentileTitle = "100%";
		this.retitle();
		// Pack and centre again because the new panels change the frame's preferred size.
		this.pack();
		this.centerWindow();
		this.repaint();

		return null;
	}

	/**
	 * This reads in the hashmap data loaded in from a raw drawing file, parses values, and keeps key values to the clockdrawingdata
	 * hashmap
	 * @param cData a hashmap of data extracted from file
	 * 
	 * @see HashMap
	 */
	private void loadClockSketchData(HashMap cData) {
		// Raw data counts as never saved, so Save As suggests a generated name and closing in
		// upload mode asks to save.
		this.savedOnce = false; // the sketch has not been saved from here yet

		// The raw file's map is kept whole, so its extra keys stay available for the checksum
		// check after loading.
		this.clocksketchData = cData;

		// The form is cleared first so fields missing from this file do not keep values from the
		// previous sketch.
		this.informationPanel.clearFields();

		if (this.clocksketchData.containsKey("PN")) {
			this.informationPanel.setPatientName((String) this.clocksketchData.get("PN"));
		}

		if (this.clocksketchData.containsKey("DRN")) {
			this.informationPanel.setDoctorName((String) this.clocksketchData.get("DRN"));
		}

		if (this.clocksketchData.containsKey("CID")) {
			this.informationPanel.setClinicID((String) this.clocksketchData.get("CID"));
		}

		this.clocksketchData.containsKey("CMTS");

		if (this.clocksketchData.containsKey(DataKeys.AUTOPRINT)) {
			// AP is expected as a Boolean in the raw map.
			this.printOnCloseCheckBox.setSelected(((Boolean) this.clocksketchData.get(DataKeys.AUTOPRINT)).booleanValue());
		}
	}

	private void loadXMLClockSketchData(HashMap cData) {
		// XML files count as saved, so Save As keeps the loaded name and closing does not prompt.
		this.savedOnce = true; // this keeps the file name the same

		this.clocksketchData = cData;

		this.informationPanel.clearFields();

		// XML metadata comes back with flat keys such as "Patientfirst" and "Doctorlast".
		if (this.clocksketchData.containsKey("Patientfirst")) {
			this.informationPanel.setPatientFirstName((String) this.clocksketchData.get("Patientfirst"));
		}

		if (this.clocksketchData.containsKey("Patientlast")) {
			this.informationPanel.setPatientLastName((String) this.clocksketchData.get("Patientlast"));
		}

		if (this.clocksketchData.containsKey("Doctorfirst")) {
			this.informationPanel.setDoctorFirstName((String) this.clocksketchData.get("Doctorfirst"));
		}

		if (this.clocksketchData.containsKey("Doctorlast")) {
			this.informationPanel.setDoctorLastName((String) this.clocksketchData.get("Doctorlast"));
		}

		if (this.clocksketchData.containsKey("Clinic")) {
			this.informationPanel.setClinicID((String) this.clocksketchData.get("Clinic"));
		}

		if (this.clocksketchData.containsKey("Comments")) {
			this.informationPanel.setCommentsText((String) this.clocksketchData.get("Comments"));
		}

		if (this.clocksketchData.containsKey("Print")) {
			this.printOnCloseCheckBox.setSelected(((Boolean) this.clocksketchData.get("Print")).booleanValue());
		}
	}

	/**
	 * after the file is loaded, this method creates the windows that have the trees that allow for correction of clock parts
	 * 
	 * @param copyDrawing
	 * @param originalDrawing
	 */
	private void addAnalysisPanel(PenDrawing copyDrawing, PenDrawing originalDrawing) {
		// Both panels receive the same information drawing, so changes made through either panel
		// reach the other.
		this.analysisOriginalPanel = new AnalysisPanel(originalDrawing, this.informationDrawing);
		this.analysisOriginalPanel.addActionListener(this);
		this.analysisCopyPanel = new AnalysisPanel(copyDrawing, this.informationDrawing);
		this.analysisCopyPanel.addActionListener(this);

		// Automatic classification runs only for uploads; loaded files keep the classification
		// they were saved with.
		if (this.tempFileBeingUsed) {
			this.analysisOriginalPanel.classifyDrawing();
			this.analysisCopyPanel.classifyDrawing();
		}

		// The copy panel sits on the left of the split and the command panel on the right, in the
		// East region.
		this.analysisPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.analysisCopyPanel, this.analysisOriginalPanel);

		this.topPanel.add(this.analysisPane, "East");
	}

	/**
	 * This creates a read-only backup file in the application settings directory: "raw--" plus the date of the clock for raw files,
	 * otherwise "save--" plus the patient name, the date of the save and the file name. This is called by the upload and save code.
	 * @param inputFile file from which data was loaded or saved
	 * @param isRaw whether the file holds raw pen data
	 * 
	 */
	private void backupCopy(File inputFile, boolean isRaw) {
		System.out.println("Beginning backup...");

		// One format serves both the drawing date and the save time in backup names.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date sketchDate = this.informationPanel.getDrawingDate();
		String drawDate = dateFormatter.format(sketchDate);

		Date currentTime = new Date();
		String saveDate = dateFormatter.format(currentTime);

		String fileName = inputFile.getName();
		// Names get the sketch extension: "pen.txt" becomes "pen.csk" and "data" becomes
		// "data.csk"; a dot at index 0 or 1 is not treated as an extension, so ".x" becomes
		// ".x.csk".
		if (!fileName.endsWith(this.fileExtension)) {
			int extIndex = fileName.lastIndexOf(".");
			if (extIndex > 1) {
				fileName = fileName.substring(0, extIndex) + this.fileExtension;
			} else {
				fileName += this.fileExtension;
			}
		}

		String patientLastName = this.informationPanel.getPatientLastName().trim();
		String patientFirstName = this.informationPanel.getPatientFirstName().trim();
		patientFirstName = patientFirstName.replaceAll(" ", "-");

		File outputFile;
		// Raw backups are named "raw--" plus the drawing date; saved backups are
		// "save--Last-First-" plus the save time, "---" and the normalised file name.
		if (isRaw) {
			outputFile = new File(this.applicationSettingsDirectory.getPath() + File.separator + "raw--" + drawDate
					+ this.fileExtension);
		} else {
			outputFile = new File(this.applicationSettingsDirectory.getPath() + File.separator + "save--" + patientLastName + "-"
					+ patientFirstName + "-" + saveDate + "---" + fileName);
		}
		try {
			// Copies character by character; a failed copy is only printed.
			FileReader in = new FileReader(inputFile);
			FileWriter out = new FileWriter(outputFile);
			int c;

			while ((c = in.read()) != -1) {
				out.write(c);
			}

			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The backup is made read-only after the copy attempt.
		outputFile.setReadOnly();
		System.out.println("Backup Completed");
	}

	private List<PenDrawing> createDrawings(LinkedList<Stroke> strokes, boolean rotateDrawings) {
		// An empty stroke list returns null, which the loader reports as an empty page.
		if (strokes.size() > 0) {
			Stroke firstStroke = strokes.getFirst();
			// A first stroke whose maximum X and Y are both under 20 is dropped; if it was the
			// only stroke the result is null.
			if (firstStroke.getMaxYCoordinate() < 20 && firstStroke.getMaxXCoordinate() < 20) {
				strokes.removeFirst();
			}
			if (strokes.isEmpty()) {
				System.out.println("No strokes found in drawing...");
				return null;
			}

			TreeSet<Stroke> originalStrokes = new TreeSet<Stroke>();
			TreeSet<Stroke> copyStrokes = new TreeSet<Stroke>();
			TreeSet<Stroke> writtenInfoStrokes = new TreeSet<Stroke>();

			Iterator<Stroke> strokeIterator = strokes.iterator();
			while (strokeIterator.hasNext()) {
				Stroke stroke = strokeIterator.next();
				double maxY = stroke.getMaxYCoordinate();
				double minY = stroke.getMinYCoordinate();
				double minX = stroke.getMinXCoordinate();
				double maxX = stroke.getMaxXCoordinate();

				// The horizontal divide between the command drawing (above) and the copy drawing
				// (below) is 466 Milador units converted to sketch units. Strokes entirely below it
				// go to the copy.
				double divide = PenIO.convertFromMiladorUnit(466);
				// X threshold used together with the vertical divide to pick out information
				// strokes.
				double writtenInfoDivide = 166;

				if (minY > divide) { // strokes entirely past the divide belong to the copy drawing
					copyStrokes.add(stroke);
				} else if (maxY <= divide) {
					// A stroke at or above the divide is information only when its minimum X
					// exceeds 166 and its maximum X exceeds 170; otherwise it belongs to the
					// command drawing.
					if (minX > writtenInfoDivide && maxX > writtenInfoDivide + 4) {
						writtenInfoStrokes.add(stroke);
					} else {
						originalStrokes.add(stroke);
					}
				} else { // this stroke is straddling the divide between copy and command
					// A straddling stroke goes to the side with the larger extent: from 10 above
					// the divide to 30 below, 30 beats 10 and it joins the copy.
					if ((maxY - divide) > (divide - minY)) { // straddling stroke is mostly on the copy side
						copyStrokes.add(stroke);
					} else { // straddling stroke is mostly on the command side
						if (minX > writtenInfoDivide && maxX > writtenInfoDivide + 4) {
							writtenInfoStrokes.add(stroke);
						} else {
							originalStrokes.add(stroke);
						}
					}
				}
			}

			// Builds a temporary drawing over all strokes and rotates it; the drawings below are
			// built from the same stroke objects.
			if (rotateDrawings) {
				PenDrawing rotateDrawing = new PenDrawing(new PenSymbol(strokes));
				rotateDrawing.rotateDrawing();
				rotateDrawing.getStrokes();
			}

			// All three groups start unclassified; classification happens later in the analysis
			// panels.
			PenSymbol originalSymbol = new PenSymbol(originalStrokes, ClockSymbols.Symbols.UNCLASSIFIED);
			PenSymbol copySymbol = new PenSymbol(copyStrokes, ClockSymbols.Symbols.UNCLASSIFIED);
			PenSymbol writtenSymbol = new PenSymbol(writtenInfoStrokes, ClockSymbols.Symbols.UNCLASSIFIED);

			PenDrawing copyDrawing = new PenDrawing(copySymbol, ClockSymbols.Drawings.COPY);
			copyDrawing.extrapolateMissingValues(); // this is needed to fill the velocity fields
			PenDrawing originalDrawing = new PenDrawing(originalSymbol, ClockSymbols.Drawings.COMMAND);
			originalDrawing.extrapolateMissingValues(); // this is needed to fill the velocity fields

			// The information drawing is built without filling in missing values.
			PenDrawing writtenDrawing = new PenDrawing(writtenSymbol, ClockSymbols.Drawings.INFORMATION);

			// Order is command, copy, information; the raw load path relies on the command drawing
			// being first.
			ArrayList<PenDrawing> drawings = new ArrayList<PenDrawing>();
			drawings.add(originalDrawing);
			drawings.add(copyDrawing);
			drawings.add(writtenDrawing);

			return drawings;
		}

		return null;
	}

	/**
	 * Prints the drawing panel; silent printing skips the print dialog
	 */
	public void printDrawing(boolean silentPrinting) {
		// Does nothing before a drawing is loaded.
		if (this.drawingPanel != null) {
			PrinterJob pj = PrinterJob.getPrinterJob();
			// The request asks for the first page only at normal quality.
			HashPrintRequestAttributeSet printerAttributes = new HashPrintRequestAttributeSet(new PrintRequestAttribute[] {
					new PageRanges(1, 1), PrintQuality.NORMAL });
			String patientName = this.informationPanel.getPatientName();
			// The print job is named after the patient, or a default when the name is empty.
			pj.setJobName(patientName.equals("") ? "ClockSketch Printout" : patientName);
			PageFormat defaultPageFormat = new PageFormat();
			Paper standardPaper = new java.awt.print.Paper();
			// Starts from a full-page imageable area and lets validatePage shrink it to the
			// printer's smallest allowed margins.
			standardPaper.setImageableArea(0, 0, standardPaper.getWidth(), standardPaper.getHeight());
			defaultPageFormat.setPaper(standardPaper);
			PageFormat minimumMargins = pj.validatePage(defaultPageFormat);

			pj.setPrintable(this.drawingPanel, minimumMargins);

			// Silent printing goes straight to the default printer; otherwise printing waits for
			// the dialog's approval.
			if (silentPrinting || pj.printDialog(printerAttributes)) {
				try {
					pj.print();
				} catch (PrinterException e1) {
					// The cause's message is preferred because it usually names the underlying
					// failure.
					String message = e1.getCause() != null ? e1.getCause().getMessage() : e1.getMessage();
					JOptionPane.showMessageDialog(this, "Printing failed due to: " + message, "Printing Failure",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	private void getSpreadSheetFile() {
		// A name is suggested only when the patient name is not blank, such as
		// "Name-yyyy-MM-dd-HH-mm-ss.xls" from the drawing date.
		String patientName = this.informationPanel.getPatientName();
		if (!(patientName.trim().length() == 0)) {
			File currentDirectory = ClockFaceGUI.spreadsheetFileChooser.getCurrentDirectory();
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String dateString = dateFormatter.format(this.informationPanel.getDrawingDate());
			String fileName = patientName + "-" + dateString + this.excelFileExtension;
			File suggestedFile = new File(fileName);
			ClockFaceGUI.spreadsheetFileChooser.setSelectedFile(suggestedFile);
		}
		int option = ClockFaceGUI.spreadsheetFileChooser.showOpenDialog(this);

		if (option == JFileChooser.APPROVE_OPTION) {
			File file = ClockFaceGUI.spreadsheetFileChooser.getSelectedFile();

			// An existing file must be readable and writable and must open for writing; opening
			// the stream empties the file.
			if (file.exists()) {
				if (!file.canRead() || !file.canWrite()) {
					JOptionPane
							.showMessageDialog(this, "The file you selected can not be opened.\nYou may still have it open in Excel",
									"Can Not Open File", JOptionPane.ERROR_MESSAGE);
					// Each failure shows a message and opens the chooser again; the loop ends when
					// a usable file is chosen or the dialog is cancelled.
					this.getSpreadSheetFile();
					return;
				}
				try {
					FileOutputStream outputTest = new FileOutputStream(file);
					outputTest.close();
				} catch (FileNotFoundException e) {
					JOptionPane.showMessageDialog(this, "The file you selected can not be opened.\nYou may still have it open in Excel",
							"Can Not Open File", JOptionPane.ERROR_MESSAGE);
					this.getSpreadSheetFile();
					return;
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this, "The file you selected can not be opened.\nYou may still have it open in Excel",
							"Can Not Open File", JOptionPane.ERROR_MESSAGE);
					this.getSpreadSheetFile();
					return;
				}

			}
			this.createSpreadSheetFile(file);
		}
	}

	private void createSpreadSheetFile(File file) {
		SpreadSheet spreadsheet = new SpreadSheet(file);
		// Metadata is refreshed from the form before writing; the command drawing is passed first,
		// then the copy.
		this.updateClockSketchMetaData();
		spreadsheet.createSpreadSheet(this.analysisOriginalPanel.getDrawing(), this.analysisCopyPanel.getDrawing(), this.clocksketchData);
	}

	private void getReportFile() {
		String patientName = this.informationPanel.getPatientName();
		// Same flow as getSpreadSheetFile, with a .pdf suggestion and the report writer.
		if (!(patientName.trim().length() == 0)) {
			File currentDirectory = ClockFaceGUI.reportFileChooser.getCurrentDirectory();
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String dateString = dateFormatter.format(this.informationPanel.getDrawingDate());
			String fileName = patientName + "-" + dateString + this.pdfFileExtension;
			File suggestedFile = new File(fileName);
			ClockFaceGUI.reportFileChooser.setSelectedFile(suggestedFile);
		}
		int option = ClockFaceGUI.reportFileChooser.showOpenDialog(this);

		if (option == JFileChooser.APPROVE_OPTION) {
			File file = ClockFaceGUI.reportFileChooser.getSelectedFile();

			if (file.exists()) {
				if (!file.canRead() || !file.canWrite()) {
					JOptionPane
							.showMessageDialog(this, "The file you selected can not be opened.\nYou may still have it open in Adobe Acrobat",
									"Can Not Open File", JOptionPane.ERROR_MESSAGE);
					this.getReportFile();
					return;
				}
				try {
					FileOutputStream outputTest = new FileOutputStream(file);
					outputTest.close();
				} catch (FileNotFoundException e) {
					JOptionPane.showMessageDialog(this, "The file you selected can not be opened.", "Can Not Open File",
							JOptionPane.ERROR_MESSAGE);
					this.getReportFile();
					return;
				} catch (IOException e) {
					JOptionPane
							.showMessageDialog(this, "The file you selected can not be opened.\nYou may still have it open in Adobe Acrobat",
									"Can Not Write to File", JOptionPane.ERROR_MESSAGE);
					this.getReportFile();
					return;
				}

			}
			this.createReportFile(file);
		}
	}

	private void createReportFile(File file) {
		PDFReport report = new PDFReport(file);
		this.updateClockSketchMetaData();
		// createReport signals failure by returning false, which is reported to the user.
		if (!report.createReport(this.analysisOriginalPanel.getDrawing(), this.analysisCopyPanel.getDrawing(), this.clocksketchData)) {
			JOptionPane.showMessageDialog(this, "The report could not be written.", "Can Not Write Report", JOptionPane.ERROR_MESSAGE);
		}
	}

	// ********************************************************************
	// *************** Manage events coming from the menu ****************
	// ********************************************************************

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// events from the menus, buttons, check boxes and panels
		Object source = e.getSource();
		// Most branches compare the action command; the check boxes, stop and cancel buttons and
		// drawing panel events are matched by source instead.
		String message = e.getActionCommand();

		if (message == ClockFaceGUI.MenuCommands.LOAD) {
			this.messageLabel.setText("Loading Drawing...");
			// The controls are enabled only after a successful load; a failed or cancelled load
			// leaves them as they were.
			if (this.chooseDrawing() && this.drawingPanel != null) {
				this.drawingPanel.displayDrawing();

				if (this.analysisPane != null) {
					this.analysisPane.setVisible(true);
				}

				this.imagescalingSlider.setEnabled(true);
				this.timescalingSlider.setEnabled(true);
				this.drawButton.setEnabled(true);
				this.drawCancelButton.setEnabled(true);
				this.showPoints.setEnabled(true);
				this.NoShowInitPointX.setEnabled(true);
				this.BoldHighlight.setEnabled(true);
				this.NoClassifDisp.setEnabled(true);

				this.sketchPlay.setEnabled(true);
				this.sketchStop.setEnabled(true);

				this.sketchTimeStamp.setEnabled(true);
				// The time stamp item starts out matching the drawing panel's current setting.
				this.sketchTimeStamp.setSelected(this.drawingPanel.showAnimationTime());

				this.drawingScrollPane.revalidate();
			}
		} else if (message == ClockFaceGUI.MenuCommands.STARTANIMATION) {
			// A running, unpaused animation is paused and the labels go back to Play; otherwise
			// the chosen drawings are passed to doAnimation and the labels become Pause.
			if (this.drawingPanel.isAnimationRunning() && !this.drawingPanel.isAnimationPaused()) {
				this.drawingPanel.pauseAnimation();
				this.drawButton.setText(ClockFaceGUI.MenuCommands.STARTANIMATION);
				this.sketchPlay.setText(ClockFaceGUI.MenuCommands.STARTANIMATION);
			} else {
				TreeSet animateDrawings = new TreeSet();
				// The selected radio button's command picks command, copy or both; any other value
				// also plays both.
				String drawingsToPlay = this.whichDrawing.getSelection().getActionCommand();
				if (drawingsToPlay == "command") {
					animateDrawings.add(this.analysisOriginalPanel.getDrawing());
				} else if (drawingsToPlay == "copy") {
					animateDrawings.add(this.analysisCopyPanel.getDrawing());
				} else if (drawingsToPlay == "all") {
					animateDrawings.add(this.analysisOriginalPanel.getDrawing());
					animateDrawings.add(this.analysisCopyPanel.getDrawing());
				} else { // default
					animateDrawings.add(this.analysisOriginalPanel.getDrawing());
					animateDrawings.add(this.analysisCopyPanel.getDrawing());
				}
				this.drawingPanel.doAnimation(animateDrawings);
				this.drawButton.setText(ClockFaceGUI.MenuCommands.PAUSEANIMATION);
				this.sketchPlay.setText(ClockFaceGUI.MenuCommands.PAUSEANIMATION);
				this.animationTime.setVisible(true);
			}
		} else if (source == this.drawStopButton) {
			// Pauses without changing the play button's label.
			this.drawingPanel.pauseAnimation();
		} else if (source == this.drawCancelButton) {

			// Labels are reset first; a running animation is cancelled, otherwise the panel is
			// just repainted.
			this.drawButton.setText(ClockFaceGUI.MenuCommands.STARTANIMATION);
			this.sketchPlay.setText(ClockFaceGUI.MenuCommands.STARTANIMATION);

			if (this.drawingPanel.isAnimationRunning()) {
				this.drawingPanel.cancelAnimation();
			} else {
				this.drawingPanel.repaint();
			}
		} else if (message == DrawingPanel.UPDATE_TIME) {
			// The drawing panel sends UPDATE_TIME during replay, and the label shows its current
			// time text.
			this.animationTime.setText(this.drawingPanel.getAnimationTime());
		} else if (source == this.showPoints) {
			// Each display check box passes its state to the drawing panel and repaints.
			this.drawingPanel.showPoints(this.showPoints.isSelected());
			this.drawingPanel.repaint();
		} else if (source == this.NoShowInitPointX) {
			this.drawingPanel.NoShowInitPointX(this.NoShowInitPointX.isSelected());
			this.drawingPanel.repaint();
		} else if (source == this.BoldHighlight) {
			this.drawingPanel.BoldHighlight(this.BoldHighlight.isSelected());
			this.drawingPanel.repaint();
		} else if (source == this.NoClassifDisp) {
			this.drawingPanel.NoClassifDisp(this.NoClassifDisp.isSelected());
			this.drawingPanel.repaint();
		} else if (source == this.showExtrapolatedPoints) {
			this.drawingPanel.showExtrapolatedPoints(this.showExtrapolatedPoints.isSelected());
			this.drawingPanel.repaint();
		} else if (message == MenuCommands.SHOWTIMESTAMP) {
			this.drawingPanel.setShowAnimationTime(this.sketchTimeStamp.isSelected());
		} else if (source == this.drawingPanel) {
			// Finishing re-enables scaling and zoom and hides the clock; starting disables them so
			// the view cannot change during replay.
			if (message == DrawingPanel.ANIMATION_FINISHED) {
				this.messageLabel.setText("Drawing Loaded");
				this.drawButton.setText(ClockFaceGUI.MenuCommands.STARTANIMATION);
				this.sketchPlay.setText(ClockFaceGUI.MenuCommands.STARTANIMATION);
				this.animationTime.setVisible(false);
				this.imagescalingSlider.setEnabled(true);
				this.timescalingSlider.setEnabled(true);
				this.zoomIn.setEnabled(true);
				this.zoomOut.setEnabled(true);
				this.zoomScreen.setEnabled(true);
				this.drawingPanel.invalidateBackground(false);
			} else if (message == DrawingPanel.ANIMATION_STARTED) {
				this.messageLabel.setText("Drawing...");
				this.imagescalingSlider.setEnabled(false);
				this.timescalingSlider.setEnabled(false);
				this.zoomIn.setEnabled(false);
				this.zoomOut.setEnabled(false);
				this.zoomScreen.setEnabled(false);
			}
		} else if (message == MenuCommands.ZOOMIN) {
			if (this.drawingPanel != null) {
				// The view centre is taken before zooming and restored afterwards, so the same
				// part of the sketch stays in view.
				double zoom = 2;
				double[] ratios = this.getRelativeViewportPosition(this.drawingScrollPane);

				this.zoomPercentileTitle = this.drawingPanel.setRelativeZoom(zoom);
				this.drawingPanel.repaint(); // this actually causes the zoom level to be

				// changed
				this.setRelativeViewportPosition(this.drawingScrollPane, ratios); // repositions the displayed area
				// so it is the same as what
				// it was before zoom
				this.retitle();
			}
		} else if (message == MenuCommands.ZOOMOUT) {
			if (this.drawingPanel != null) {
				double[] ratios = this.getRelativeViewportPosition(this.drawingScrollPane);

				this.zoomPercentileTitle = this.drawingPanel.setRelativeZoom(.5);
				this.drawingPanel.repaint(); // this actually causes the zoom level to be

				// changed
				this.setRelativeViewportPosition(this.drawingScrollPane, ratios); // repositions the displayed area
				// so it is the same as what
				// it was before zoom

				this.retitle();
			}
		} else if (message == MenuCommands.ZOOMSCREEN) {
			System.out.println("Not implemented");
		} else if (message == MenuCommands.QUIT) {
			// Quit sends a closing event so that windowClosing's save prompt and auto-print run as
			// for the window's close box.
			this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		} else if (message == MenuCommands.PRINT) {
			this.printDrawing(false);
		} else if (message == "RequestDrawingGraphicalUpdate") {
			// Sent by other panels when the drawing changes; the drawing panel recomputes its size
			// and repaints.
			this.drawingPanel.resetSize();
			this.drawingPanel.repaint();
		} else if (message == "RequestAnalysisRebuiild") {
			// A change in one analysis panel makes the other rebuild its stroke tree.
			if (source == this.analysisCopyPanel) {
				this.analysisOriginalPanel.rebuildStrokeTreeModel();
			} else {
				this.analysisCopyPanel.rebuildStrokeTreeModel();
			}
		} else if (message == ClockFaceGUI.MenuCommands.SAVE) {
			if (this.drawingPanel != null) {
				// Without a current file, as in upload mode, Save becomes Save As.
				if (this.currentFile != null) {
					PackagedError saveResponse = this.saveDrawing(this.currentFile, true);
					if (saveResponse != null) {
						JOptionPane.showMessageDialog(this, saveResponse.getUserMessage(), "Error Saving", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					this.saveAsDrawing();
				}
			}

		} else if (message == ClockFaceGUI.MenuCommands.SAVEAS) {
			if (this.drawingPanel != null) {
				this.saveAsDrawing();
			}
		} else if (message == ClockFaceGUI.MenuCommands.CREATESPREADSHEET) {
			// Spreadsheet and report export are offered only once a drawing is loaded.
			if (this.drawingPanel != null) {
				this.getSpreadSheetFile();
			}
		} else if (message == MenuCommands.CREATEREPORT) {
			if (this.drawingPanel != null) {
				this.getReportFile();
			}
		}

	}

	// ********************************************************************
	// ************** Manage events coming from the slider ****************
	// ********************************************************************

	private void setImageScale() {
		// Slider 0 to 9 becomes scale 1 to 10; position 4 gives 5, matching the 5x label.
		int scale = this.imagescalingSlider.getValue();
		scale++;
		this.drawingPanel.setImageScale(scale);
	}

	/**
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		Object source = e.getSource();
		if (source == this.imagescalingSlider) {
			this.setImageScale();
			// During replay the new scale is set but no full redraw is requested.
			if (!this.drawingPanel.isAnimationRunning()) {
				this.drawingPanel.displayDrawing();
			}
		} else if (source == this.timescalingSlider) {
			// Speed is applied only once the user releases the slider, not at every intermediate
			// value.
			if (!this.timescalingSlider.getValueIsAdjusting()) {
				double scale = this.timescalingSlider.getValue();
				// Maps the slider's -9..9 onto a playback time scale. Non-negative values rise by
				// one and negative values drop by one. Any result that is negative becomes
				// its negative reciprocal. Worked values: 4 gives 5, 9 gives 10, -4 gives -5 and
				// then 0.2, and -9 gives -10 and then 0.1. The centre value 0 gives 1.
				scale = scale >= 0 ? scale + 1 : scale - 1;
				if (scale < 0) {
					scale = -1 / scale;
				}
				this.drawingPanel.setTimeScale(scale);
			}
		}
	}

	// ********************************************************************
	// ************** Manage events coming from the window ****************
	// ********************************************************************

	/**
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		// JFrame applies its default close operation after listeners return, so the value set
		// during this call decides whether this close exits or is ignored.
		if (this.userProofing) {
			// A close that an earlier attempt kept open exits once nothing below keeps it open
			// again, e.g. after the sketch was saved from the File menu.
			this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			// The save prompt appears only in upload mode while nothing has been saved yet.
			if (!this.savedOnce && this.tempFileBeingUsed) {
				// Once the user has agreed to save, later close attempts skip the question and go
				// straight to the save steps.
				if (this.willSaveLater
						|| JOptionPane.showConfirmDialog(this, "Do you want to save the sketch?\n"
								+ "If you do not save now, the sketch will be lost.", "Save Sketch?", JOptionPane.YES_NO_OPTION) == 0) {
					this.willSaveLater = true;
					// Saving on close needs both the patient and the doctor name; otherwise a
					// message is shown and the window stays open.
					if (!(this.informationPanel.getPatientName().trim().length() == 0)
							&& !(this.informationPanel.getDoctorName().trim().length() == 0)) {
						boolean success = this.saveAsDrawing();
						if (success) {
							this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
						} else {
							// A cancelled or failed Save As keeps the window open.
							this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
						}
					} else {
						JOptionPane.showMessageDialog(this, "Please enter the Patient's and Doctor's name", "Missing information",
								JOptionPane.ERROR_MESSAGE);
						this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
					}
				}

			}

			// Printing runs whether or not the checks above keep the window open.
			if (this.printOnCloseCheckBox.isSelected()) { // prints the sketch on close
				this.printDrawing(true);
				JOptionPane.showMessageDialog(this, "The skecth is being printed to your default printer.", "Printing...",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosed(WindowEvent e) {
	}

	/**
	 * The remaining window and component callbacks satisfy the listener interfaces and do nothing.
	 */
	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Resizing during replay revalidates the scroll pane and marks the panel's background for
		// rebuilding so playback continues at the new size; outside replay nothing is done here.
		if (this.drawingPanel != null) {
			if (this.drawingPanel.isAnimationRunning()) {
				this.drawingScrollPane.revalidate();
				this.drawingPanel.invalidateBackground(true);
				this.drawingPanel.repaint();
				this.drawingPanel.revalidate();
			}
		}
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

}
