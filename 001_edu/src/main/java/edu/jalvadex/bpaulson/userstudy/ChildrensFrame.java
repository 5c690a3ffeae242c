/*
 * Runs a children's shape study in a Swing frame: the child is asked to draw a named shape, the
 * first stroke is saved as XML, run through the recognizer, and a correct or incorrect panel is
 * shown before the next prompt. The constructor parses the location, server path and script
 * arguments into static fields, then childrenLoadStudy chooses local or applet storage and sets
 * the mode to collect, so setupCollect picks a free user number and calls getAnother for the first
 * prompt. Each save or verify answer raises numDrawn for the current shape until done() holds.
 * Local runs write files under the working directory; applet runs send a server path plus text to
 * server scripts for writing, making directories and listing files.
 */
package edu.jalvadex.bpaulson.userstudy;

import edu.jalvadex.bpaulson.newrecognizer.BStroke;
import edu.jalvadex.bpaulson.newrecognizer.Fit;
import edu.jalvadex.hammond.io.FileHelper;
import edu.jalvadex.hammond.sketch.input.DrawPanel;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A shape-drawing program designed to be easy enough for young children to use.
 *
 */
public class ChildrensFrame extends JFrame {
	private static final long serialVersionUID = 8527824330515486239L;

	public static String appTitle = "Learn Your Shapes!";
	public static File currDir = new File(".");
	public static String dir = "";
	public static String userInfoFile = "userinfo.txt";
	/**
	 * Display names; index i here lines up with shapeDirs, numToDraw, numToAllow, images and
	 * files, and checkPrim compares the recognizer's fit name against these case-insensitively.
	 */
	public static String[] shapes = { "Arc", "Circle", "Ellipse", "Curve",
			"Helix", "Line", "Spiral" };

	/**
	 * Folder names under dir, one per entry of shapes, also used as the prefix of every saved
	 * drawing's file name.
	 */
	public static String[] shapeDirs = { "arc", "circle", "ellipse", "curve",
			"helix", "line", "spiral" };

	public static String[] userInfo = new String[0];

	/**
	 * Drawings needed per shape in one session; done() compares numDrawn against it, and
	 * childrenLoadStudy sums it into totalExamples (7 with these values) for the progress bar.
	 */
	public static int[] numToDraw = new int[] { 1, 1, 1, 1, 1, 1, 1 };

	/**
	 * Per-shape stroke cap handed to drawPanel.setMaxStrokesToAllow each time that shape is asked
	 * for.
	 */
	public static int[] numToAllow = new int[] { 1, 1, 1, 1, 1, 1, 1 };

	/**
	 * Parallel to colorsLbl, so one combo box index selects both the visible label and the stroke
	 * color.
	 */
	public static Color[] colors = { Color.black, Color.blue, Color.cyan,
			Color.green, Color.magenta, Color.orange, Color.pink, Color.red,
			Color.yellow, };

	public static String[] colorsLbl = { "Black", "Blue", "Cyan", "Green",
			"Magenta", "Orange", "Pink", "Red", "Yellow" };

	public static String[] imageDirs;

	/**
	 * Example pictures per shape, first index matching shapes; when set, getAnother shows one as a
	 * thumbnail and save treats its description as a file path.
	 */
	public static ImageIcon[][] images;

	public static int MODE_COLLECT = 0;
	public static int MODE_VERIFY = 1;

	/**
	 * Thumbnail height in pixels; the width is passed as -1 so scaling keeps the picture's aspect
	 * ratio.
	 */
	public static int THUMB_SIZE = 100;

	/**
	 * Its length is how many leading characters parseURLPath, parseCGIBin and convertURLToPath
	 * skip.
	 */
	public static final String HTTP = "http://";

	/**
	 * SRL_URL is the host parsed from the location; SRL_PATH is the server file-system prefix that
	 * convertURLToPath puts in place of the URL prefix.
	 */
	public static String SRL_URL = "";
	public static String SRL_PATH = "";

	/**
	 * Script paths, all derived from one cgi argument by parseCGIBin.
	 */
	public static String CGI_SCRIPT = "";
	public static String MAKEDIR = "";
	public static String LISTFILES = "";

	// The images ship beside these classes; "resources/children/" (from the working directory) is
	// used when the classes are not in a directory.
	public static String RESOURCES = resourceDir();

	/**
	 * Returns the folder holding smile.jpg, with a trailing separator so file names can be
	 * appended, when the class comes from a file: URL; other protocols or a bad URI fall back to
	 * the relative folder.
	 */
	private static String resourceDir() {
		URL u = ChildrensFrame.class.getResource("smile.jpg");
		if (u != null && "file".equals(u.getProtocol())) {
			try {
				return new File(u.toURI()).getParent() + File.separator;
			} catch (java.net.URISyntaxException e) {
				// fall through to the working directory
			}
		}
		return "resources/children/";
	}

	/**
	 * True when a location URL was given; selects the server-script branch over local file access
	 * throughout.
	 */
	protected boolean appletMode = false;
	protected DrawPanel drawPanel = new DrawPanel();
	private String pleaseDraw = "Draw this! - ";
	private String pleaseSelect = "Click on the following! - ";
	private JLabel instructions = new JLabel(pleaseDraw);
	private JLabel shapeName = new JLabel(shapes[0]);
	private JPanel instructionPanel = new JPanel();
	private JPanel middlePanel = new JPanel();
	private JButton clear = new JButton("Clear");
	private JButton save = new JButton("Check");

	private JButton imageButton = new JButton();

	private JPanel buttonPanel = new JPanel();
	private JComboBox colorSelect = new JComboBox(colorsLbl);
	private ColorComboBoxRenderer renderer = new ColorComboBoxRenderer();

	/**
	 * In collect mode, the XML file the current drawing will be saved to; in verify mode, this
	 * user's answer log.
	 */
	protected String filename = "";
	/**
	 * Per-user log pairing each picture shown with the drawing file that was saved for it.
	 */
	protected String collectFilename = "";

	/**
	 * Completed drawings or answers per shape this session, parallel to numToDraw.
	 */
	protected int[] numDrawn;
	protected int currShape;
	protected int currImage;
	/**
	 * Times each picture of each shape has been shown, used by getAnother to rotate pictures
	 * evenly.
	 */
	protected int[][] imageShown;
	/**
	 * Raised by probing until no stored data exists for that number, so each participant gets
	 * fresh file names.
	 */
	protected int userNum = 0;

	private int mode = -1;
	/**
	 * A File in local mode and a URL in applet mode; every use casts by appletMode.
	 */
	private Object shapeShown = null;
	/**
	 * For each shape, the drawings chosen by getFiles; verify walks them in order using numDrawn
	 * as the index.
	 */
	private Object[][] files;
	/**
	 * numShown and numCorrect feed the accuracy line written when verification ends.
	 */
	private int numShown = 0;
	private int numCorrect = 0;
	private boolean done = false;

	private JProgressBar progress;
	private int totalExamples = 0;
	/**
	 * Completed items across all shapes; it is the progress bar value.
	 */
	protected int total = 0;

	protected Font font = new Font("Comic Sans MS", Font.PLAIN, 32);

	/**
	 * Log of recognizer results, set to dir + "/collect.txt" by childrenLoadStudy.
	 */
	protected String primFilename = "";
	protected CorrectPanel correctPanel;
	protected IncorrectPanel incorrectPanel;
	/**
	 * Switches the middle area among the "draw", "correct" and "incorrect" cards.
	 */
	protected CardLayout cards;
	protected String loc;

	protected JButton srlLogo = new JButton();
	protected JButton tamuLogo = new JButton();

	/**
	 * The server strings are parsed first because childrenLoadStudy, makeDir and the user-number
	 * probe read those static fields; a null loc means local mode.
	 */
	public ChildrensFrame(String loc, String unix, String cgi) {

		if (unix != null) {
			this.setUnixPath(unix);
		}

		if (loc != null) {
			this.parseURLPath(loc);
		}

		if (cgi != null) {
			this.parseCGIBin(cgi);
		}
		
		this.setSize(800, 600);
		this.setResizable(false);

		this.loc = loc;
		// Must run before the icons are loaded, since in applet mode it replaces RESOURCES with a
		// URL base.
		childrenLoadStudy(loc);
		correctPanel = new CorrectPanel(appletMode);
		incorrectPanel = new IncorrectPanel();

		srlLogo.setBorder(null);
		srlLogo.setFocusable(false);
		srlLogo.setEnabled(false);
		tamuLogo.setBorder(null);
		tamuLogo.setFocusable(false);
		tamuLogo.setEnabled(false);

		if (!appletMode) {
			save.setIcon(new ImageIcon(RESOURCES + "ok.gif"));
			clear.setIcon(new ImageIcon(RESOURCES + "clear.gif"));
			srlLogo.setIcon(new ImageIcon(RESOURCES + "srl.png"));
			srlLogo.setDisabledIcon(new ImageIcon(RESOURCES + "srl.png"));
			tamuLogo.setIcon(new ImageIcon(RESOURCES + "tamu.gif"));
			tamuLogo.setDisabledIcon(new ImageIcon(RESOURCES + "tamu.gif"));
		} else {
			// In applet mode RESOURCES is a URL prefix, so every icon is fetched through a URL,
			// and any failure ends the session.
			try {
				save.setIcon(new ImageIcon(new URL(RESOURCES + "ok.gif")));
				clear
						.setIcon(new ImageIcon(new URL(RESOURCES + "clear.gif")));
				srlLogo.setIcon(new ImageIcon(new URL(RESOURCES + "srl.png")));
				tamuLogo.setIcon(new ImageIcon(new URL(RESOURCES + "tamu.gif")));
				srlLogo.setDisabledIcon(new ImageIcon(new URL(RESOURCES
						+ "srl.png")));
				tamuLogo.setDisabledIcon(new ImageIcon(new URL(RESOURCES
						+ "tamu.gif")));
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Unable to load images!");
				exit();
			}
		}

		setTitle(appTitle);

		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());

		tamuLogo.setPreferredSize(new Dimension(198, 56));
		tamuLogo.setHorizontalAlignment(JButton.LEFT);
		srlLogo.setHorizontalAlignment(JButton.RIGHT);
		topPanel.add(tamuLogo, BorderLayout.WEST);
		topPanel.add(instructionPanel, BorderLayout.CENTER);
		topPanel.add(srlLogo, BorderLayout.EAST);
		instructionPanel.add(instructions);
		instructionPanel.add(shapeName);
		instructionPanel.add(imageButton);
		imageButton.setBackground(Color.white);
		imageButton.setBorder(null);

		renderer.setColorList(colors);
		renderer.setTextList(colorsLbl);
		colorSelect.setRenderer(renderer);

		colorSelect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The selected index picks the matching entry of colors for new strokes.
				drawPanel.setStrokeColor(colors[colorSelect
						.getSelectedIndex()]);
			}
		});

		setLayout(new BorderLayout());

		JPanel bottomPanel = new JPanel();

		// Card names registered here are the ones showDrawPanel, showCorrectFrame and
		// showIncorrectFrame switch between.
		middlePanel.setLayout(new CardLayout());
		cards = (CardLayout) middlePanel.getLayout();
		middlePanel.add(drawPanel, "draw");
		middlePanel.add(correctPanel, "correct");
		middlePanel.add(incorrectPanel, "incorrect");

		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(middlePanel, BorderLayout.CENTER);

		bottomPanel.setLayout(new BorderLayout());
		JPanel progressPanel = new JPanel();
		JPanel colorPanel = new JPanel();
		colorPanel.add(colorSelect);

		// totalExamples was computed by childrenLoadStudy above, so the bar's range matches the
		// session length.
		progress = new JProgressBar(0, totalExamples);
		progress.setString("0% completed");
		progress.setStringPainted(true);
		progressPanel.add(progress);

		bottomPanel.add(colorPanel, BorderLayout.WEST);
		bottomPanel.add(progressPanel, BorderLayout.EAST);
		bottomPanel.add(buttonPanel, BorderLayout.CENTER);

		JLabel authors = new JLabel("Alex Doe and Sam Roe");
		JLabel copyRight = new JLabel(
				"Copyright \u00A9 2007 Example Study Group");
		copyRight.setHorizontalAlignment(JLabel.RIGHT);
		copyRight.setForeground(new Color(150, 150, 150));
		authors.setHorizontalAlignment(JLabel.LEFT);
		authors.setForeground(new Color(150, 150, 150));
		JPanel bp = new JPanel();
		bp.setLayout(new BorderLayout());
		bp.add(copyRight, BorderLayout.EAST);
		bp.add(authors, BorderLayout.WEST);

		bottomPanel.add(bp, BorderLayout.SOUTH);

		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		drawPanel.enableRightClickMenu(false);
		// Strokes are 3 pixels wide and the right-click menu is off so a child sees only drawing.
		drawPanel.setAutoClear(true);
		drawPanel.setStrokeWidth(3);

		boolean success = true;
		// childrenLoadStudy always sets MODE_COLLECT, so this runs setupCollect; setupVerify is
		// the path for the other mode.
		if (mode == MODE_COLLECT) {
			success = setupCollect();
		} else if (mode == MODE_VERIFY) {
			success = setupVerify();
		}

		if (!success) {
			exit();
		}

		Color panel1Color = Color.yellow;
		Color panel2Color = Color.yellow;
		Color font1Color = Color.blue;
		Color font2Color = Color.red;

		instructionPanel.setBackground(panel1Color);
		srlLogo.setBackground(panel1Color);
		tamuLogo.setBackground(panel1Color);
		topPanel.setBackground(panel1Color);

		bp.setBackground(panel2Color);
		bottomPanel.setBackground(panel2Color);
		buttonPanel.setBackground(panel2Color);
		colorPanel.setBackground(panel2Color);
		progressPanel.setBackground(panel2Color);

		instructions.setFont(font);
		instructions.setForeground(font1Color);
		shapeName.setFont(font);
		shapeName.setForeground(font2Color);
	}

	/**
	 * Sets up the buttons, the data directories and the user number for
	 * collecting drawings
	 * 
	 */
	private boolean setupCollect() {
		buttonPanel.add(clear);
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				drawPanel.clear();
			}
		});

		buttonPanel.add(save);
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// Only saves when there is a stroke and the first stroke has more than five
				// points, so taps and tiny marks are ignored and checkPrim gets a usable stroke.
				if (drawPanel.getStrokes().size() > 0) {
					if (drawPanel.getStrokes().get(0).numPoints() > 5) {
						save();
					}
				}
			}
		});

		// set up the directories incase they don't exist
		if (!appletMode) {
			// Local runs create dir and each shape folder on disk if missing.
			File mainDir = new File(dir);
			if (!mainDir.exists()) {
				mainDir.mkdir();
			}

			for (int i = 0; i < shapeDirs.length; i++) {
				File sdir = new File(dir + "/" + shapeDirs[i]);
				if (!sdir.exists()) {
					sdir.mkdir();
				}
			}
		} else {

			// Applet runs ask the server's makedir script for each folder instead.
			makeDir(dir);

			for (int i = 0; i < shapeDirs.length; i++) {
				makeDir(dir + "/" + shapeDirs[i]);
			}
		}

		numDrawn = new int[numToDraw.length];
		for (int i = 0; i < numDrawn.length; i++) {
			numDrawn[i] = 0;
		}

		// imageShown is shaped exactly like images so each picture has its own counter; it is
		// built only when the first shape has pictures.
		if (images != null && images[0] != null) {
			imageShown = new int[images.length][];
			for (int i = 0; i < imageShown.length; i++) {
				imageShown[i] = new int[images[i].length];
				for (int j = 0; j < imageShown[i].length; j++) {
					imageShown[i][j] = 0;
				}
			}
		}

		if (!appletMode) {
			// Probes for this user's first drawing of the first shape, shapeDirs[0] + userNum +
			// "-0." plus the extension; if users 0 and 1 already have one, the loop stops at 2.
			File f = new File(dir + "/" + shapeDirs[0] + "/" + shapeDirs[0]
					+ userNum + "-0." + XMLFilter.XML_EXT);
			while (f.exists()) {
				userNum++;
				f = new File(dir + "/" + shapeDirs[0] + "/" + shapeDirs[0]
						+ userNum + "-0." + XMLFilter.XML_EXT);
			}
		} else {
			try {
				URL u = new URL("http", SRL_URL, dir + "/" + shapeDirs[0]
						+ "/" + shapeDirs[0] + userNum + "-0."
						+ XMLFilter.XML_EXT);
				URLConnection c = u.openConnection();

				// On the server a response typed as XML means that file exists, so the number is
				// taken; any other type ends the probe, and an exception keeps the last number
				// tried.
				while (c.getContentType().compareToIgnoreCase("text/xml") == 0
						|| c.getContentType().compareToIgnoreCase(
								"application/xml") == 0) {
					userNum++;
					
					u = new URL("http", SRL_URL, dir + "/" + shapeDirs[0] + "/"
							+ shapeDirs[0] + userNum + "-0."
							+ XMLFilter.XML_EXT);
					c = u.openConnection();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Named after the final user number, so it must follow the probe.
		collectFilename = dir + "/user" + userNum + "collect.txt";

		boolean success = true;

		if (success) {
			// Sets the first prompt and the target file name before the frame is shown.
			getAnother();
		} else {
			return false;
		}
		return true;
	}

	private boolean setupVerify() {
		for (int i = 0; i < shapes.length; i++) {
			final String s = shapes[i];
			// One button per shape; each click passes that shape's name to buttonSelect.
			JButton b = new JButton(shapes[i]);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					buttonSelect(s);
				}
			});
			buttonPanel.add(b);
			// Creates the verify folder for each shape, where buttonSelect keeps one answer file
			// per drawing.
			makeDir(dir + "/" + s + "/verify/");
		}

		numDrawn = new int[numToDraw.length];
		for (int i = 0; i < numDrawn.length; i++) {
			numDrawn[i] = 0;
		}

		if (!appletMode) {
			// Probes userN verify.txt upward from the current number to find a number without an
			// answer log.
			File f = new File(dir + "/user" + userNum + "verify.txt");
			while (f.exists()) {
				userNum++;
				f = new File(dir + "/user" + userNum + "verify.txt");
			}
		} else {
			try {
				URL u = new URL("http", SRL_URL, dir + "/user" + userNum
						+ "verify.txt");
				URLConnection c = u.openConnection();

				// On the server a text/plain response counts as an existing log.
				while (c.getContentType().compareToIgnoreCase("text/plain") == 0) {
					userNum++;
					u = new URL("http", SRL_URL, dir + "/user" + userNum
							+ "verify.txt");
					c = u.openConnection();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		filename = dir + "/user" + userNum + "verify.txt";

		instructions.setText(pleaseSelect);

		boolean success = true;

		if (success) {
			// getFiles must fill files before verify reads from it.
			getFiles();
			verify();
		} else {
			return false;
		}
		return true;
	}

	private void buttonSelect(String s) {
		if (!appletMode) {
			// The shown drawing's name up to its first dot names its answer file, so "arc3-1.xml"
			// is logged in verify/arc3-1.txt.
			int period = ((File) shapeShown).getName().indexOf('.');
			File f = new File(shapeDirs[currShape] + "/verify/");
			if (!f.exists()) {
				f.mkdir();
			}
			String verFile = shapeDirs[currShape] + "/verify/"
					+ ((File) shapeShown).getName().substring(0, period)
					+ ".txt";
			try {
				// An answer is correct when the clicked name matches the shown shape's name,
				// ignoring case.
				if (shapes[currShape].compareToIgnoreCase(s) == 0) {
					numCorrect++;
				}

				FileWriter fw = new FileWriter(filename, true);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write("Shown: " + ((File) shapeShown).getName());
				bw.newLine();
				bw.write("Responded With: " + s);
				bw.newLine();
				bw.newLine();
				bw.close();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, "Error: Could not write to "
						+ filename);
			}
			try {

				// Each entry is exactly three lines (user, response, blank); numUsers divides this
				// file's line count by 3 to count who has seen the drawing.
				FileWriter fw = new FileWriter(verFile, true);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write("User: " + userNum);
				bw.newLine();
				bw.write("Responded With: " + s);
				bw.newLine();
				bw.newLine();
				bw.close();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, "Error: Could not write to "
						+ verFile);
			}

			drawPanel.clear();
			numDrawn[currShape]++;
			total++;
			updateProgress();
			// Further drawings are shown until every shape reaches its target, then the summary is
			// written and the session ends.
			if (!done()) {
				verify();
			} else {
				try {
					FileWriter fw = new FileWriter(filename, true);
					BufferedWriter bw = new BufferedWriter(fw);
					// The division is done in double, so 5 correct of 7 shown writes about 0.714.
					bw.write("Total: " + numCorrect + "/" + numShown);
					bw.newLine();
					bw
							.write("Accuracy: " + ((double) numCorrect / numShown));
					bw.newLine();
					bw.newLine();
					bw.close();
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this,
							"Error: Could not write to " + filename);
				}

				JOptionPane.showMessageDialog(this,
						"Thank you for participating!");
				exit();
			}
		} else {
			// Reduces the URL path to the base name, so "/data/arc/arc3-1.xml" becomes "arc3-1"
			// after cutting at the dot and then after the last slash.
			int period = ((URL) shapeShown).getPath().indexOf('.');
			makeDir(shapeDirs[currShape] + "/verify/");
			String tmp = ((URL) shapeShown).getPath().substring(0, period);
			tmp = tmp.substring(tmp.lastIndexOf('/') + 1);
			String verFile = shapeDirs[currShape] + "/verify/" + tmp + ".txt";

			try {
				if (shapes[currShape].compareToIgnoreCase(s) == 0) {
					numCorrect++;
				}

				// Each text sent to the write script starts with a server file path on its own
				// line, followed by the lines to add.
				String file1 = convertURLToPath(filename) + "\n";
				file1 += "Shown: " + tmp + ".xml" + "\n";
				file1 += "Responded With: " + s + "\n\n";

				String file2 = convertURLToPath(verFile) + "\n";
				file2 += "User: " + userNum + "\n";
				file2 += "Responded With: " + s + "\n\n";

				URL writeFile = new URL("http", SRL_URL, CGI_SCRIPT);
				FileHelper.write(writeFile, file1);
				FileHelper.write(writeFile, file2);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(this, "Error: Could not write to "
						+ filename);
			}
			drawPanel.clear();
			numDrawn[currShape]++;
			total++;
			updateProgress();
			if (!done()) {
				verify();
			} else {
				try {
					String file1 = convertURLToPath(filename) + "\n";
					file1 += "Total: " + numCorrect + "/" + numShown + "\n";
					file1 += "Accuracy: " + (double) numCorrect / numShown
							+ "\n\n";

					URL writeFile = new URL("http", SRL_URL, CGI_SCRIPT);
					FileHelper.write(writeFile, file1);
				} catch (IOException e) {
					JOptionPane
							.showMessageDialog(this, "Error: Could not write to "
									+ filename);
				}
				JOptionPane.showMessageDialog(this,
						"Thank you for participating!");
				exit();
			}
		}
	}

	private void verify() {
		// Starts at a random shape and steps forward, wrapping to 0, to the first shape still
		// short of its target; callers reach this only while done() is false.
		currShape = (int) (Math.random() * shapes.length);
		while (numDrawn[currShape] >= numToDraw[currShape]) {
			if (currShape == shapes.length - 1) {
				currShape = 0;
			} else {
				currShape++;
			}
		}
		// numDrawn[currShape] points at the next unused chosen drawing, so each one is shown once.
		shapeShown = files[currShape][numDrawn[currShape]];
		numShown++;
		if (!appletMode) {
			drawPanel.loadXML(((File) shapeShown).getAbsolutePath());
		} else {
			drawPanel.loadXML((URL) shapeShown);
		}
		// The child may add no more strokes than the loaded drawing has.
		drawPanel.setMaxStrokesToAllow(drawPanel.getStrokes().size());
		repaint();
	}

	protected void getAnother() {
		// Picks the shape the same way as verify: random start, then a cyclic walk to the first
		// shape still needing drawings.
		currShape = (int) (Math.random() * shapes.length);
		while (numDrawn[currShape] >= numToDraw[currShape]) {
			if (currShape == shapes.length - 1) {
				currShape = 0;
			} else {
				currShape++;
			}
		}
		if (images != null && images[currShape] != null) {
			currImage = (int) (Math.random() * images[currShape].length);

			// Finds the highest show count and whether all counts are equal; if equal, max is
			// raised by one so any picture qualifies.
			int max = imageShown[currShape][0];
			boolean allMaxed = true;
			for (int i = 1; i < imageShown[currShape].length; i++) {
				if (imageShown[currShape][i] > max) {
					allMaxed = false;
					max = imageShown[currShape][i];
				} else if (imageShown[currShape][i] < max) {
					allMaxed = false;
				}
			}
			if (allMaxed) {
				max++;
			}

			// Walks from the random picture to one shown fewer than max times; with counts
			// [1,0,1], max is 1 and the walk stops at index 1.
			while (imageShown[currShape][currImage] >= max) {
				if (currImage == imageShown[currShape].length - 1) {
					currImage = 0;
				} else {
					currImage++;
				}
			}

			ImageIcon thumb = images[currShape][currImage];
			thumb = new ImageIcon(thumb.getImage().getScaledInstance(-1,
					THUMB_SIZE, Image.SCALE_DEFAULT));
			imageButton.setIcon(thumb);

			repaint();
		}

		instructions.setText(pleaseDraw);
		shapeName.setText(shapes[currShape]);
		if (numToAllow != null) {
			drawPanel.setMaxStrokesToAllow(numToAllow[currShape]);
		}

		// For user 2 drawing their first arc this gives dir + "/arc/arc2-0." plus the extension;
		// the number after the dash is numDrawn for that shape.
		filename = dir + "/" + shapeDirs[currShape] + "/"
				+ shapeDirs[currShape] + userNum + "-" + numDrawn[currShape]
				+ "." + XMLFilter.XML_EXT;
	}

	/**
	 * True only when every shape has reached its target; the loop stops at the first shape still
	 * short.
	 */
	protected boolean done() {
		boolean done = true;
		for (int i = 0; i < numDrawn.length && done; i++) {
			if (numDrawn[i] < numToDraw[i]) {
				done = false;
			}
		}
		return done;
	}

	private void childrenLoadStudy(String loc) {
		// A null loc means local files under the working directory; otherwise loc is expected to
		// end with a slash and data lives at loc + "shape_data".
		if (loc == null) {
			appletMode = false;
			dir = currDir.getAbsolutePath() + "/" + "shape_data/";
		} else {
			
			appletMode = true;
			dir = loc + "shape_data";

			RESOURCES = loc.substring(0, loc.length() - 1);
			RESOURCES += "_images/";
		}

		totalExamples = 0;
		for (int i = 0; i < numToDraw.length; i++) {
			totalExamples += numToDraw[i];
		}
		// Also called from save when the child plays again, which recomputes these values before
		// restart.
		mode = MODE_COLLECT;
		primFilename = dir + "/collect.txt";
	}

	/**
	 * Writes the XML file and information files
	 */
	protected void save() {
		if (drawPanel.getStrokes().size() <= 0) {
			return;
		}

		if (appletMode) {

			try {

				// The server path header tells the write script where to store the XML.
				URL url = new URL("http", SRL_URL, CGI_SCRIPT);
				String path = filename;
				path = convertURLToPath(filename) + "\n";
				drawPanel.writeXML(url, path);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		} else {
			drawPanel.writeXML(filename);
		}
		if (images != null) {
			if (!appletMode) {
				// The picture's description is read as a file path; its name before the first dot
				// names the per-picture collect log, so "rainbow.jpg" logs to collect/rainbow.txt.
				File tmp = new File(images[currShape][currImage]
						.getDescription());
				int period = tmp.getName().indexOf('.');
				File fn = new File(filename);
				File f = new File(dir + "/" + shapeDirs[currShape]
						+ "/collect/");
				if (!f.exists()) {
					f.mkdir();
				}
				String collFile = dir + "/" + shapeDirs[currShape]
						+ "/collect/" + tmp.getName().substring(0, period)
						+ ".txt";

				try {
					FileWriter fw = new FileWriter(collectFilename, true);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write("Shown: " + tmp.getName());
					bw.newLine();
					bw.write("Drew: " + fn.getName());
					bw.newLine();
					bw.newLine();
					bw.close();
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this,
							"Error: Could not write to " + filename);
				}
				try {
					FileWriter fw = new FileWriter(collFile, true);
					BufferedWriter bw = new BufferedWriter(fw);
					bw.write("User: " + userNum);
					bw.newLine();
					bw.write("Drew: " + fn.getName());
					bw.newLine();
					bw.newLine();
					bw.close();
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this,
							"Error: Could not write to " + collFile);
				}
			} else {
				try {
					File tmp = new File(images[currShape][currImage]
							.getDescription());
					int period = tmp.getName().indexOf('.');
					// In applet mode dir starts with the full location URL, so filename parses as
					// a URL and its last path part is the drawn file's name.
					URL fn = new URL(filename);
					makeDir(dir + "/" + shapeDirs[currShape] + "/collect/");
					String collFile = dir + "/" + shapeDirs[currShape]
							+ "/collect/" + tmp.getName().substring(0, period)
							+ ".txt";

					String file1 = convertURLToPath(collectFilename) + "\n";
					file1 += "Shown: " + tmp.getName() + "\n";
					file1 += "Drew: "
							+ fn.getFile().substring(
									fn.getFile().lastIndexOf('/') + 1)
							+ "\n\n";

					String file2 = convertURLToPath(collFile) + "\n";
					file2 += "User: " + userNum + "\n";
					file2 += "Drew: "
							+ fn.getFile().substring(
									fn.getFile().lastIndexOf('/') + 1)
							+ "\n\n";

					URL writeFile = new URL("http", SRL_URL, CGI_SCRIPT);
					FileHelper.write(writeFile, file1);
					FileHelper.write(writeFile, file2);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		// checkPrim reads the strokes, so it has to come before drawPanel.clear().
		checkPrim();
		drawPanel.clear();
		numDrawn[currShape]++;
		total++;
		updateProgress();
		if (imageShown != null) {
			// Counts the picture getAnother chose so later prompts rotate to less-shown pictures.
			imageShown[currShape][currImage]++;
		}
		if (!done()) {
			getAnother();
		} else {
			int r = JOptionPane.showConfirmDialog(this,
					"Thank you for playing!  Do you want to play again?");

			// Playing again reloads the study settings and restart takes a new user number; any
			// other answer ends the session.
			if (r == JOptionPane.YES_OPTION) {
				childrenLoadStudy(loc);
				restart();

			} else {
				exit();
			}
		}
	}

	/**
	 * Checks the primitive recognition of the shape
	 */
	protected void checkPrim() {
		String contents = "User: " + userNum + "\n" + "Drew: " + filename
				+ "\n" + "Recognized As: ";
		// Only the first stroke is recognized, and the first Fit in the returned list is taken as
		// the guess.
		TStroke t = drawPanel.getStrokes().get(0);
		BStroke b = new BStroke(t);
		ArrayList<Fit> fits = b.recognize(false);
		Fit fit = (Fit) fits.get(0);

		String guess = "";

		guess = fit.getName();

		contents += guess + "\n";
		// A guess differing from the prompted name, ignoring case, adds the expected name to the
		// log and shows the incorrect panel; each panel pauses about two seconds before the log is
		// written.
		if (shapeName.getText().compareToIgnoreCase(fit.getName()) != 0) {
			contents += "Supposed To Be: " + shapeName.getText() + "\n";
			showIncorrectFrame();
		} else {
			showCorrectFrame();
		}

		if (!appletMode) {
			File f = new File(primFilename);

			if (!f.exists()) {
				try {
					f.createNewFile();
				} catch (IOException e) {
					JOptionPane
							.showMessageDialog(this,
									"Error: Could not save primitive verification information!");
					return;
				}
			}

			// A log that exists but cannot be written is reported and nothing is added.
			if (!f.canWrite()) {
				JOptionPane
						.showMessageDialog(this,
								"Error: Could not save primitive verification information!");
				return;
			}

			try {
				FileWriter fw = new FileWriter(f, true);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(contents);
				bw.newLine();
				bw.close();
			} catch (IOException e) {
				JOptionPane
						.showMessageDialog(this,
								"Error: Could not save primitive verification information!");
				return;
			}
		} else {
			try {
				URL u = new URL("http", SRL_URL, CGI_SCRIPT);
				// Sent with the server form of primFilename as its first line, like every other
				// write.
				String data = convertURLToPath(primFilename) + "\n" + contents
						+ "\n";
				FileHelper.write(u, data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}
		}
		showDrawPanel();
	}

	/**
	 * For each shape, picks numToDraw distinct drawings, preferring those fewest users have
	 * answered; a shape folder with too few drawings ends the session.
	 */
	private void getFiles() {
		if (!appletMode) {
			files = new File[shapeDirs.length][];
			for (int i = 0; i < shapeDirs.length; i++) {
				File sdir = new File(shapeDirs[i]);
				File[] farray = new File[numToDraw[i]];
				File[] all = sdir.listFiles(new FilesOnlyFilter());
				if (all.length < numToDraw[i]) {
					JOptionPane
							.showMessageDialog(this,
									"ERROR: number of shapes in "
											+ sdir.getAbsolutePath()
											+ " is less than the number needed to show!");
					exit();
				}
				boolean[] used = new boolean[all.length];
				int[] numUsers = new int[all.length];
				// minUser starts at the lowest answer count among the drawings.
				int minUser = Integer.MAX_VALUE;
				for (int j = 0; j < all.length; j++) {
					used[j] = false;
					int n = numUsers(all[j]);
					numUsers[j] = n;
					if (n < minUser) {
						minUser = n;
					}
				}
				for (int j = 0; j < numToDraw[i]; j++) {
					int r = (int) (Math.random() * all.length);
					int startR = r;
					// Skips drawings already picked or seen by more than minUser users; a full
					// cycle back to the start raises minUser. With counts [0,2,1] and two needed,
					// index 0 is picked first, then a failed cycle raises minUser to 1 and index 2
					// is picked.
					while (used[r] || numUsers[r] > minUser) {
						if (r == all.length - 1) {
							r = 0;
						} else {
							r++;
						}
						if (r == startR) {
							minUser++;
						}
					}

					used[r] = true;
					// Counts the pick so later choices in this pass see the drawing as more used.
					numUsers[r]++;
					farray[j] = all[r];
				}
				files[i] = farray;
			}
		} else {
			files = new URL[shapeDirs.length][];
			for (int i = 0; i < shapeDirs.length; i++) {
				URL[] farray = new URL[numToDraw[i]];
				// Gets the server's list of this shape folder's entries as full URL strings.
				ArrayList<String> all = listFiles(shapeDirs[i]);
				for (String s : all) {
					s = shapeDirs[i] + "/" + s;
				}
				if (all.size() < numToDraw[i]) {
					JOptionPane.showMessageDialog(this,
							"ERROR: number of shapes at " + shapeDirs[i]
									+ " is less than the number needed to show ("
									+ numToDraw[i] + ")!");
					exit();
				}
				boolean[] used = new boolean[all.size()];
				int[] numUsers = new int[all.size()];
				int minUser = Integer.MAX_VALUE;
				for (int j = 0; j < all.size(); j++) {
					used[j] = false;
					int n = numUsers(all.get(j));
					numUsers[j] = n;
					if (n < minUser) {
						minUser = n;
					}
				}
				for (int j = 0; j < numToDraw[i]; j++) {
					int r = (int) (Math.random() * all.size());
					int startR = r;
					while (used[r] || numUsers[r] > minUser) {
						if (r == all.size() - 1) {
							r = 0;
						} else {
							r++;
						}
						if (r == startR) {
							minUser++;
						}
					}
					used[r] = true;
					numUsers[r]++;
					try {
						farray[j] = new URL(all.get(r));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
				files[i] = farray;
			}
		}
	}

	/**
	 * Reads the drawing's answer file in verify/ (extension replaced by .txt) and returns lines
	 * divided by 3, since each answer takes three lines; a missing or unreadable file gives 0.
	 */
	private int numUsers(File f) {
		int num = 0;
		File newF = new File(f.getParentFile().getAbsoluteFile() + "/verify/"
				+ f.getName().replace("." + XMLFilter.XML_EXT, ".txt"));
		if (!newF.exists()) {
			return num;
		}
		try {
			FileReader fr = new FileReader(newF);
			BufferedReader br = new BufferedReader(fr);
			int numLines = 0;
			while (br.readLine() != null) {
				numLines++;
			}
			num = numLines / 3;
			return num;
		} catch (Exception e) {
			return num;
		}
	}

	/**
	 * Same count for an answer file fetched from a URL; any failure to connect or read gives 0.
	 */
	private int numUsers(String url) {
		int num = 0;
		try {
			URL u = new URL(url);
			URLConnection c = u.openConnection();
			c.setDoInput(true);
			BufferedReader rd = new BufferedReader(new InputStreamReader(c
					.getInputStream()));
			int numLines = 0;
			while (rd.readLine() != null) {
				numLines++;
			}
			num = numLines / 3;
			rd.close();
			return num;
		} catch (Exception e) {
			return num;
		}
	}

	public static String convertURLToPath(String url) {
		int num = HTTP.length() + SRL_URL.length();
		url = url.substring(num + 1);
		url = SRL_PATH + url;
		return url;
	}

	/**
	 * Sends the server path of one folder to the listfiles script and turns each reply line not
	 * starting with '.' into origF + "/" + name; errors leave the list as read so far.
	 */
	public static ArrayList<String> listFiles(String path) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			URL u = new URL("http", SRL_URL, LISTFILES);
			URLConnection c = u.openConnection();
			c.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(c.getOutputStream());
			String origF = path;
			path = convertURLToPath(path);
			wr.write(path + "\n");
			wr.flush();

			BufferedReader rd = new BufferedReader(new InputStreamReader(c
					.getInputStream()));
			String line;
			while ((line = rd.readLine()) != null) {
				if (line.charAt(0) != '.') {
					list.add(origF + "/" + line);
				}
			}
			wr.close();
			rd.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sends one server path to the makedir script; opening the reply stream makes the request
	 * complete, and every failure is ignored.
	 */
	public static void makeDir(String path) {
		try {
			URL u = new URL("http", SRL_URL, MAKEDIR);
			URLConnection c = u.openConnection();
			c.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(c.getOutputStream());
			path = convertURLToPath(path);
			wr.write(path + "\n");
			wr.flush();

			BufferedReader rd = new BufferedReader(new InputStreamReader(c
					.getInputStream()));
			wr.close();
			rd.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Local runs end the program; applet runs hide the frame and set done so the host can poll
	 * isDone.
	 */
	protected void exit() {
		if (!appletMode) {
			System.exit(0);
		} else {
			setVisible(false);
		}
		done = true;
	}

	public boolean isDone() {
		return done;
	}

	public void updateProgress() {
		progress.setValue(total);
		// Integer percentage, so 3 of 7 shows 42%; totalExamples must be above zero.
		progress.setString((total * 100 / totalExamples) + "% completed");
	}

	public void setUnixPath(String p) {
		SRL_PATH = p;
	}

	public void parseURLPath(String p) {
		String tmp = p.substring(HTTP.length());
		SRL_URL = tmp.substring(0, tmp.indexOf('/'));
	}

	public void parseCGIBin(String p) {
		String tmp = p.substring(HTTP.length());
		String cgi = tmp.substring(tmp.indexOf('/'));
		CGI_SCRIPT = cgi + "writefile";
		MAKEDIR = cgi + "makedir";
		LISTFILES = cgi + "listfiles";
	}

	public void showCorrectFrame() {
		// Check is disabled during the feedback pause and enabled again by showDrawPanel.
		save.setEnabled(false);
		drawPanel.clear();
		cards.show(middlePanel, "correct");
		// Paints at once because the sleep below blocks the calling thread, which would otherwise
		// delay the card from appearing.
		middlePanel.paintImmediately(0, 0, middlePanel.getWidth(),
				middlePanel.getHeight());

		try {
			Thread.currentThread();
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void showDrawPanel() {

		cards.show(middlePanel, "draw");
		middlePanel.paintImmediately(0, 0, middlePanel.getWidth(),
				middlePanel.getHeight());

		save.setEnabled(true);

	}

	public void showIncorrectFrame() {

		// The panel is given the prompted shape's name so it can show the right picture.
		incorrectPanel.setIconName(shapeName.getText(), appletMode);
		save.setEnabled(false);
		drawPanel.clear();
		cards.show(middlePanel, "incorrect");
		middlePanel.paintImmediately(0, 0, middlePanel.getWidth(),
				middlePanel.getHeight());

		try {
			Thread.currentThread();
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets per-session state without adding buttons or listeners again, since setupCollect
	 * already did that once.
	 */
	protected void restart() {

		numDrawn = new int[numToDraw.length];
		for (int i = 0; i < numDrawn.length; i++) {
			numDrawn[i] = 0;
		}

		if (images != null && images[0] != null) {
			imageShown = new int[images.length][];
			for (int i = 0; i < imageShown.length; i++) {
				imageShown[i] = new int[images[i].length];
				for (int j = 0; j < imageShown[i].length; j++) {
					imageShown[i][j] = 0;
				}
			}
		}

		if (!appletMode) {
			// Continues probing from the current number, so the next player moves past the
			// previous player's saved files.
			File f = new File(dir + "/" + shapeDirs[0] + "/" + shapeDirs[0]
					+ userNum + "-0." + XMLFilter.XML_EXT);
			while (f.exists()) {
				userNum++;
				f = new File(dir + "/" + shapeDirs[0] + "/" + shapeDirs[0]
						+ userNum + "-0." + XMLFilter.XML_EXT);
			}
		} else {
			try {
				URL u = null;
				u = new URL("http", SRL_URL, dir + "/" + shapeDirs[0] + "/"
						+ shapeDirs[0] + userNum + "-0." + XMLFilter.XML_EXT);
				URLConnection c = u.openConnection();

				while (c.getContentType().compareToIgnoreCase("text/xml") == 0
						|| c.getContentType().compareToIgnoreCase(
								"application/xml") == 0) {
					userNum++;
					u = new URL("http", SRL_URL, dir + "/" + shapeDirs[0] + "/"
							+ shapeDirs[0] + userNum + "-0." + XMLFilter.XML_EXT);
					c = u.openConnection();
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		collectFilename = dir + "/user" + userNum + "collect.txt";

		// Resets the bar by hand because updateProgress is only called after an item is finished.
		total = 0;
		progress.setValue(0);
		progress.setString("0% completed");
		getAnother();

	}
}
