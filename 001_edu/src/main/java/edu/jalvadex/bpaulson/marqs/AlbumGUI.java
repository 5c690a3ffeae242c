/*
 * Runs the main MARQS window: it reads the saved albums from albums.xml, builds a toolbar whose
 * buttons are enabled or disabled to match the current album, and lays out display, thumbnail and
 * music player panels around that album. The albums list and the current album are the shared
 * state; loadAlbum is the central refresh that sets button states and hands the album to the
 * panels, and most actions end by calling it. Sketch frames and the background retraining thread
 * work through the public getters and setters (getAlbums, setClassifier, setCurrentSketch,
 * retrain). On window close, every album is serialized back to the same XML file before the
 * process exits.
 */
package edu.jalvadex.bpaulson.marqs;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import edu.jalvadex.bpaulson.linclassifier.LinearClassifier;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AlbumGUI extends JFrame {

	/* Fields ----------------------------------------------------------------- */

	private static final long	serialVersionUID	= 8391056697869344965L;

	// Text strings
	private final String		currentText			= " Current Album: ";

	// Some paths
	// The icons and albums.xml ship beside these classes; "resources/marqs/" (from the working
	// directory) is used when the classes are not in a directory.
	public static final String	path				= resourceDir();
	/**
	 * Both startup reading and shutdown writing use this one path, so the file read at launch is
	 * the one overwritten on exit.
	 */
	private final String		albumFile			= path + "albums.xml";

	/* Panels and components ---------------------------------------------------------------- */

	// Data model and view panel
	private JPanel				viewPanel;
	/**
	 * Starts empty, so a missing or unparsable albums file leaves the application with no albums
	 * and most buttons disabled.
	 */
	private ArrayList<Album>	albums				= new ArrayList<Album>();
	/**
	 * The album every button acts on; it is assigned by parseXMLFile, addAlbum, deleteCurrent and
	 * loadAlbum.
	 */
	private Album				current;
	/**
	 * Mirrors the play/pause button state; only play and pause change it, and only after the
	 * thumbnail panel call has not thrown.
	 */
	private boolean				slideShowPlaying	= false;

	// Linear classifier
	private LinearClassifier	classifier;
	/**
	 * Replaced by each retrain call, so the getter returns the most recently started training
	 * thread.
	 */
	private RetrainThread		retrainThread;

	// XML File
	private Document			xmlDoc;

	// Indicates which application element is focused
	public int					focusedComponent	= -1;
	public static final int		COMPONENT_THUMBNAIL_PANEL	= 0;
	public static final int		COMPONENT_PLAYER_PANEL		= 1;

	// Toolbar
	private JToolBar			toolBar;

	// Buttons
	private JButton				open;
	private JButton				search;
	private JButton				add;
	private JButton				delete;
	private JButton				edit;
	private JButton				removeSketch;
	private JButton				playPause;
	private JButton				addPic;
	private JButton				addMusic;
	private JButton				removePic;
	private JButton				removeMusic;
	private JLabel				currentAlbum;
	private JTextField			albumName;
	private JPanel				topPanel;

	// Sub-panels
	private PlayerPanel			playerPanel;
	private ThumbnailPanel		thumbPanel;
	private DisplayPanel		displayPanel;
	private JPanel				subPanel;

	// File type filters
	private ImageFilter			imageFilter;
	private AudioFilter			audioFilter;
	private SupportedFilter		supportedFilter;

	// Allows you to view and add files
	private JFileChooser		chooser;

	/* Constructors ----------------------------------------------------------------- */

	public AlbumGUI() {
		super("MARQS");
		setSize(800, 600);

		/* Handle window events
		 * ---------------------------------------------------------------------------- */
		addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(WindowEvent event) {}

			@Override
			public void windowClosing(WindowEvent event) {
				// Stops music before saving and exiting.
				playerPanel.stopPlayer();
				if (current != null) {
					// The name field is also synced on key release; copying it here makes sure the
					// last edit is in the album before saving.
					current.setName(albumName.getText());
				}
				writeXMLAlbums();
				// Exits the JVM directly, so the saving above has to finish inside this handler.
				System.exit(0);
			}

			@Override
			public void windowClosed(WindowEvent event) {}

			@Override
			public void windowIconified(WindowEvent event) {}

			@Override
			public void windowDeiconified(WindowEvent event) {}

			@Override
			public void windowActivated(WindowEvent event) {}

			@Override
			public void windowDeactivated(WindowEvent event) {}

		});

		/* Handle drag and drop
		 * ---------------------------------------------------------------------------- */
		JComponent c = (JComponent) getContentPane();
		// Data dropped onto the content pane goes to DragHandler, which is given this frame.
		c.setTransferHandler(new DragHandler(this));

		// Load the various file filters
		imageFilter = new ImageFilter();
		audioFilter = new AudioFilter();
		supportedFilter = new SupportedFilter();

		// Read the user's existing albums and assign current album to first album
		readXMLAlbums();

		/* Toolbar with buttons
		 * ---------------------------------------------------------------------------- */
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setFocusable(false);

		open = new JButton();
		open.setIcon(new ImageIcon(path + "open.gif"));
		open.setToolTipText("Open Album");
		open.setFocusable(false);
		open.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				openAlbum();
			}
		});
		// The enabled states set here only cover startup; loadAlbum recomputes them each time an
		// album is loaded.
		if (albums.size() == 0) {
			open.setEnabled(false);
		}

		search = new JButton();
		search.setIcon(new ImageIcon(path + "search.gif"));
		search.setToolTipText("Search Sketch Query");
		search.setFocusable(false);
		search.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				displaySketchPanel(true, "Search By Sketch");
			}
		});
		if (albums.size() == 0) {
			search.setEnabled(false);
		}

		add = new JButton();
		add.setIcon(new ImageIcon(path + "add.gif"));
		add.setToolTipText("Add New Album");
		add.setFocusable(false);
		add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				addAlbum();
			}
		});

		delete = new JButton();
		delete.setIcon(new ImageIcon(path + "delete.gif"));
		delete.setToolTipText("Delete Album");
		delete.setFocusable(false);
		if (albums.size() == 0) {
			delete.setEnabled(false);
		}
		delete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				deleteCurrent();
			}
		});

		edit = new JButton();
		edit.setIcon(new ImageIcon(path + "edit.gif"));
		edit.setToolTipText("Edit Album Sketch");
		edit.setFocusable(false);
		if (albums.size() == 0) edit.setEnabled(false);
		edit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				displaySketchPanel(false, "Edit Sketch");
			}
		});

		removeSketch = new JButton();
		removeSketch.setIcon(new ImageIcon(path + "removesketch.gif"));
		removeSketch.setToolTipText("Remove Example Sketches");
		removeSketch.setFocusable(false);
		if (albums.size() == 0) {
			removeSketch.setEnabled(false);
		} else if (albums.get(0).getSketchSet().size() == 0) {
			removeSketch.setEnabled(false);
		}
		removeSketch.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				showRemoveExampleFrame();
			}
		});

		playPause = new JButton();
		playPause.setIcon(new ImageIcon(path + "play.gif"));
		playPause.setToolTipText("Start Slideshow");
		playPause.setFocusable(false);
		if (albums.size() == 0) {
			playPause.setEnabled(false);
		} else {
			// With no pictures there is nothing for the slideshow to show, so play starts
			// disabled.
			if (current.numPictures() <= 0) {
				playPause.setEnabled(false);
			}
		}
		playPause.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// One button toggles both ways; the slideShowPlaying flag decides which action
				// this click performs.
				if (slideShowPlaying) {
					pause();
				} else {
					play();
				}
			}
		});

		addPic = new JButton();
		addPic.setIcon(new ImageIcon(path + "addpic.gif"));
		addPic.setToolTipText("Add Picture to Album");
		addPic.setFocusable(false);
		if (albums.size() == 0) addPic.setEnabled(false);
		addPic.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				showChooser(imageFilter);
			}
		});

		addMusic = new JButton();
		addMusic.setIcon(new ImageIcon(path + "addmusic.gif"));
		addMusic.setToolTipText("Add Music to Album");
		addMusic.setFocusable(false);
		if (albums.size() == 0) addMusic.setEnabled(false);
		addMusic.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				showChooser(audioFilter);
			}
		});

		removePic = new JButton();
		removePic.setIcon(new ImageIcon(path + "removepic.gif"));
		removePic.setToolTipText("Remove Picture from Album");
		removePic.setFocusable(false);
		if (albums.size() == 0) {
			removePic.setEnabled(false);
		} else {
			if (current.numPictures() <= 0) {
				removePic.setEnabled(false);
			}
		}
		removePic.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				thumbPanel.removeSelected();
				repaint();
			}
		});

		removeMusic = new JButton();
		removeMusic.setIcon(new ImageIcon(path + "removemusic.gif"));
		removeMusic.setToolTipText("Remove Music from Album");
		removeMusic.setFocusable(false);
		if (albums.size() == 0) {
			removeMusic.setEnabled(false);
		} else {
			if (current.numPictures() <= 0) {
				removeMusic.setEnabled(false);
			}
		}
		removeMusic.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				playerPanel.removeSelected();
			}
		});

		// Add them all
		toolBar.add(open);
		toolBar.add(search);
		toolBar.add(add);
		toolBar.add(delete);
		toolBar.add(edit);
		toolBar.add(removeSketch);
		toolBar.add(playPause);
		toolBar.add(addPic);
		toolBar.add(addMusic);
		toolBar.add(removePic);
		toolBar.add(removeMusic);

		viewPanel = new JPanel();
		viewPanel.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent event) {}

			@Override
			public void keyPressed(KeyEvent event) {
				// Arrow keys move the picture selection only while the view panel has keyboard
				// focus; it is made focusable further down.
				if (event.getKeyCode() == KeyEvent.VK_LEFT) {
					thumbPanel.selectPrevPicture();
				} else if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
					thumbPanel.selectNextPicture();
				}
			}

			@Override
			public void keyReleased(KeyEvent event) {
				// If something is selected, delete key pressed deletes it
				if (event.getKeyCode() == KeyEvent.VK_DELETE) {
					if (focusedComponent == COMPONENT_PLAYER_PANEL) {
						playerPanel.removeSelected();
					} else if (focusedComponent == COMPONENT_THUMBNAIL_PANEL) {
						thumbPanel.removeSelected();
					}
				}
			}
		});

		/* Add everything to the content pane
		 * ---------------------------------------------------------------------------- */
		setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.PAGE_END);
		getContentPane().add(viewPanel, BorderLayout.CENTER);

		// Text fields at the top
		topPanel = new JPanel();
		currentAlbum = new JLabel(currentText);
		if (albums.size() > 0) {
			albumName = new JTextField(albums.get(0).getName(), 20);
		} else {
			albumName = new JTextField(20);
		}
		albumName.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent event) {}

			@Override
			public void keyPressed(KeyEvent event) {}

			
			@Override
			public void keyReleased(KeyEvent event) {
				// Writes the name back on every key release, so the album name follows the field
				// as the user types.
				if (current != null) {
					current.setName(albumName.getText());
				}
			}
		});

		// Anchor the label and name field to the bottom right of the top panel
		SpringLayout s = new SpringLayout();
		// Puts the name field 5 px in from the panel's right edge and bottom, and the label 5 px
		// left of the field; the label's bottom is 8 px up instead of 5.
		topPanel.setLayout(s);
		s.putConstraint(SpringLayout.EAST, albumName, -5, SpringLayout.EAST, topPanel);
		s.putConstraint(SpringLayout.EAST, currentAlbum, -5, SpringLayout.WEST, albumName);
		s.putConstraint(SpringLayout.SOUTH, albumName, -5, SpringLayout.SOUTH, topPanel);
		s.putConstraint(SpringLayout.SOUTH, currentAlbum, -8, SpringLayout.SOUTH, topPanel);

		topPanel.add(currentAlbum);
		topPanel.add(albumName);
		toolBar.add(topPanel);

		// Create the various sub-panels
		displayPanel = new DisplayPanel();
		displayPanel.setBorder(new TitledBorder(new EtchedBorder(), "Display"));
		if (albums.size() > 0) {
			// Both panels receive the first album, matching the current album chosen by
			// parseXMLFile, or null when there are no albums.
			playerPanel = new PlayerPanel(albums.get(0), this);
		} else {
			playerPanel = new PlayerPanel(null, this);
		}
		playerPanel.setBorder(new TitledBorder(new EtchedBorder(), "Music Player"));
		if (albums.size() > 0) {
			thumbPanel = new ThumbnailPanel(albums.get(0), displayPanel, this);
		} else {
			thumbPanel = new ThumbnailPanel(null, displayPanel, this);
		}
		thumbPanel.setBorder(new TitledBorder(new EtchedBorder(), "Pictures"));

		subPanel = new JPanel();
		subPanel.setLayout(new BorderLayout());
		subPanel.add(thumbPanel, BorderLayout.CENTER);
		subPanel.add(playerPanel, BorderLayout.EAST);

		BorderLayout layout = new BorderLayout();

		viewPanel.setLayout(layout);
		viewPanel.add(displayPanel, BorderLayout.CENTER);
		viewPanel.add(subPanel, BorderLayout.SOUTH);
		viewPanel.repaint();
		viewPanel.setFocusable(true);

		// Background thread; wait for the first training to finish
		retrainThread = new RetrainThread(this);
		retrainThread.setPriority(Thread.NORM_PRIORITY);
		retrainThread.start();
		// Blocks the constructor in a loop until the first RetrainThread reports done, so a
		// classifier has been set before the window is shown.
		while (!retrainThread.isDone()) {}
	}

	private static String resourceDir() {
		// Finds open.gif beside this class; a file: URL means the classes sit in a directory, and
		// its parent folder plus a separator becomes the prefix.
		URL u = AlbumGUI.class.getResource("open.gif");
		if (u != null && "file".equals(u.getProtocol())) {
			try {
				return new File(u.toURI()).getParent() + File.separator;
			} catch (java.net.URISyntaxException e) {
				// fall through to the working directory
			}
		}
		// Relative to the working directory; used when the resource is inside an archive, missing,
		// or its URL cannot be turned into a URI.
		return "resources/marqs/";
	}

	/* Main method to start ----------------------------------------------------------------- */
	public static void main(String[] args) {
		AlbumGUI frame = new AlbumGUI();
		frame.setVisible(true);
	}

	/*========================================================================================
	 * 
	 * 
	 * 
	 * ALBUM METHODS
	 * 
	 * 
	 * 
	 *======================================================================================*/

	/* Read Albums from XML
	 * ---------------------------------------------------------------------------- */

	private void readXMLAlbums() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;

		// Try to parse the file if there is one to parse
		try {
			// Rejects any DOCTYPE and keeps entity references unexpanded, so the albums file is
			// parsed as plain elements.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			// If albums.xml is absent this throws an IOException, which is printed, and the
			// application starts with an empty album list.
			xmlDoc = db.parse(albumFile);
			parseXMLFile();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	private void parseXMLFile() {
		Element root = xmlDoc.getDocumentElement();
		if (albums == null) {
			albums = new ArrayList<Album>();
		}

		// getElementsByTagName matches Album elements at any depth under the root, in document
		// order, so the first one in the file becomes current.
		NodeList albumElems = root.getElementsByTagName("Album");
		for (int i = 0; i < albumElems.getLength(); i++) {
			Element e = (Element) albumElems.item(i);
			Album a = Album.getAlbumFromXML(e);
			albums.add(a);
		}

		if (albums.size() > 0) {
			current = albums.get(0);
			// From the constructor this runs before the components exist: the first dereference in
			// loadAlbum throws NullPointerException, so only its catch (removeNotFound) and the
			// revalidation run here.
			loadAlbum(current);
		}

	}
	
	/** Writes the entire album list out to the XML albums.xml file */
	private void writeXMLAlbums() {

		// Create a new document
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			// Starts from a new document each time, so albums removed during the session do not
			// reappear in the saved file.
			xmlDoc = db.newDocument();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		}

		// Add the root node
		Element root = xmlDoc.createElement("Albums");
		xmlDoc.appendChild(root);

		// Add in the albums
		for (Album a : albums) {
			// Each Album produces its own element, created in this document so it can be appended.
			root.appendChild(a.getXMLElement(xmlDoc));
		}

		// Write the document
		printXML(xmlDoc, albumFile);

	}
	
	/* Write a document to an XML file
	 * ---------------------------------------------------------------------------- */

	public static void printXML(Document doc, String fname) {
		try {
			// Uses the Xerces serializer (org.apache.xml.serialize from xercesImpl).
			// The output stream is never closed here.
			OutputFormat format = new OutputFormat(doc);
			format.setIndenting(true);
			// Opening the stream replaces any existing file content before the serializer writes
			// the indented document.
			FileOutputStream fs = new FileOutputStream(new File(fname));
			XMLSerializer s = new XMLSerializer(fs, format);
			s.serialize(doc);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* Add an album
	 * ---------------------------------------------------------------------------- */
	private void addAlbum() {
		// Pauses first because the new album will replace the pictures the slideshow is showing.
		if (slideShowPlaying) pause();
		String name = "New Album ";
		int num = 1;
		boolean nameAlreadyExists = true;
		// Finds the smallest free suffix with a case-insensitive check: with albums "New Album 1"
		// and "new album 2", 1 and 2 are taken and the loop stops at "New Album 3".
		while (nameAlreadyExists) {
			nameAlreadyExists = false;
			for (int i = 0; i < albums.size() && !nameAlreadyExists; i++) {
				if (albums.get(i).getName().compareToIgnoreCase(name + num) == 0) {
					nameAlreadyExists = true;
				}
			}
			if (nameAlreadyExists) {
				num++;
			}
		}
		name += num;

		// The suggestion can be edited; Cancel returns null and nothing is added.
		name = JOptionPane.showInputDialog(this, "Enter new album name:", name);

		if (name != null) {
			// Add it
			current = new Album(name);
			albums.add(current);
			albumName.setText(name);

			// Update button activation
			addPic.setEnabled(true);
			delete.setEnabled(true);
			addMusic.setEnabled(true);
			removeSketch.setEnabled(false);

			// loadAlbum sets every button for the new, still empty album, then the sketch frame
			// opens so the album gets its first sketch.
			loadAlbum(current);
			displaySketchPanel(false, "Create sketch for album");
		}
	}

	/* Show file chooser
	 * ---------------------------------------------------------------------------- */
	private void showChooser(FileFilter defaultFilter) {

		// Various setup
		chooser = new JFileChooser();
		chooser.addChoosableFileFilter(imageFilter);
		chooser.addChoosableFileFilter(audioFilter);
		chooser.addChoosableFileFilter(supportedFilter);
		chooser.setAccessory(new ImagePreview(chooser));
		chooser.setMultiSelectionEnabled(true);
		chooser.setFocusable(false);
		chooser.setFileFilter(defaultFilter); // Sets the file filter

		// Now do the actual adding
		int returnVal = chooser.showDialog(this, "Add");
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File[] files = chooser.getSelectedFiles();

			// Add the files to the current album
			current.addFiles(files);
			// Reloading refreshes the thumbnails, player and button states after the new files are
			// added.
			loadAlbum(current);
		}

		chooser.setSelectedFile(null);
		// Runs whether the dialog was approved or cancelled.
		ImagePreview.stopPreview(); // Stop the preview once the chooser is closed
	}

	/* Load an album (New Album added, album switched, etc)
	 * ---------------------------------------------------------------------------- */
	public void loadAlbum(Album a) {
		// A NullPointerException anywhere in this block skips the remaining steps, including the
		// assignment to current, and goes to the catch.
		try {
			// Stop the slide show
			if (slideShowPlaying) {
				pause();
			}

			// A null album means nothing is loaded: the name field and every album action are
			// disabled, and search stays on only while other albums exist.
			if (a == null) {
				albumName.setText("");
				albumName.setEnabled(false);

				open.setEnabled(false);
				delete.setEnabled(false);
				edit.setEnabled(false);
				removeSketch.setEnabled(false);
				playPause.setEnabled(false);
				addPic.setEnabled(false);
				addMusic.setEnabled(false);
				removePic.setEnabled(false);
				removeMusic.setEnabled(false);

				if (albums.size() <= 0) {
					search.setEnabled(false);
				}
			} else {
				// Set data model
				albumName.setText(a.getName());
				albumName.setEnabled(true);

				// Enable the correct buttons
				open.setEnabled(true);
				delete.setEnabled(true);
				edit.setEnabled(true);
				playPause.setEnabled(true);
				addPic.setEnabled(true);
				addMusic.setEnabled(true);
				search.setEnabled(true);

				// Runs before the counts below so they reflect any missing files the user just
				// chose to drop.
				removeNotFound(a);
				if (a.numMusicFiles() > 0) {
					removeMusic.setEnabled(true);
				} else {
					removeMusic.setEnabled(false);
				}

				if (a.numPictures() > 0) {
					removePic.setEnabled(true);
				} else {
					removePic.setEnabled(false);
					// Overrides the play enabling above when the album has no pictures.
					playPause.setEnabled(false);
				}

				if (a.getSketchSet().size() == 0) {
					removeSketch.setEnabled(false);
				} else {
					removeSketch.setEnabled(true);
				}
			}

			// Update the views
			displayPanel.clearScreen();
			// The false flag differs from addFile, which calls setAlbum with true before it
			// reloads.
			playerPanel.setAlbum(a, false);
			thumbPanel.setAlbum(a);

			if (a.numPictures() > 0) {
				playPause.setEnabled(true);
			}

			// Update global
			current = a;
		} catch (NullPointerException e) {
			removeNotFound(a);
		}

		// Refresh the layout
		this.validate();
		this.repaint();
	}

	/**
	 * Set by the retraining thread through setClassifier; null until the first training has
	 * finished.
	 */
	public LinearClassifier getClassifier() {
		return classifier;
	}

	/**
	 * Starts a new RetrainThread at normal priority; unlike the constructor, this returns without
	 * waiting for it.
	 */
	public void retrain() {
		retrainThread = null;
		retrainThread = new RetrainThread(this);
		retrainThread.setPriority(Thread.NORM_PRIORITY);
		retrainThread.start();
	}

	public void setClassifier(LinearClassifier classifier) {
		this.classifier = classifier;
	}

	public RetrainThread getRetrainThread() {
		return retrainThread;
	}

	/* Remove files that have been deleted from the system
	 * ---------------------------------------------------------------------------- */
	private void removeNotFound(Album a) {
		// Lets callers pass a null album, which happens from loadAlbum's catch.
		if (a == null) return;

		ArrayList<AlbumObject> notFound = new ArrayList<AlbumObject>();

		// Music files are checked first, then pictures; each file whose exists() is false is
		// listed once in the dialog.
		for (int i = 0; i < a.numMusicFiles(); i++) {
			AlbumObject ao = a.getMusicFiles().get(i);
			if (!ao.exists()) {
				notFound.add(ao);
			}
		}

		for (int i = 0; i < a.numPictures(); i++) {
			AlbumObject ao = a.getPictures().get(i);
			if (!ao.exists()) {
				notFound.add(ao);
			}
		}

		// Now ask what should happen
		if (notFound.size() > 0) {
			String str = "The following files were not found on the system: " + "\n";
			for (int i = 0; i < notFound.size(); i++) {
				str = str + "\t" + notFound.get(i).getName() + "\n";
			}
			str = str + "Would you like to remove these files from the current album?";
			// Option type 0 is YES_NO_OPTION; the null parent centres the dialog on the screen
			// rather than over this frame.
			int result = JOptionPane.showConfirmDialog(null, str, "Files Not Found", 0);

			if (result == JOptionPane.YES_OPTION) {
				a.remove(notFound);
			}
		}

	}

	private void deleteCurrent() {
		// Relies on current being set; the delete button is disabled when no album is loaded.
		int result = JOptionPane.showConfirmDialog(this, "Are you sure you wish to delete this album?\n"
				+ current.getName(), "Confirm Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (result == JOptionPane.YES_OPTION) {
			if (slideShowPlaying) pause();
			int index = albums.indexOf(current);
			albums.remove(current);
			if (albums.size() == 0) {
				loadAlbum(null);
			} else if (index != 0) {
				current = albums.get(index - 1);
				loadAlbum(current);
			} else {
				current = albums.get(0);
				loadAlbum(current);
			}
		}
		// Retraining restarts so the classifier follows the changed album list.
		retrain();
	}

	/* Pause the slideshow
	 * ---------------------------------------------------------------------------- */
	public void pause() {
		try {
			// If the thumbnail panel throws a NullPointerException, the icon and flag stay as they
			// were.
			thumbPanel.stopSlideshow();

			// Show the play symbol
			playPause.setIcon(new ImageIcon(path + "play.gif"));
			playPause.setToolTipText("Start Slideshow");
			slideShowPlaying = false;
		} catch (NullPointerException e) {
			// Don't do anything
		}
	}

	/* Play
	 * ---------------------------------------------------------------------------- */
	public void play() {
		try {
			// Same rule as pause: the button and flag change only after the thumbnail panel has
			// started the slideshow.
			thumbPanel.startSlideshow();

			// Show the pause symbol
			playPause.setIcon(new ImageIcon(path + "pause.gif"));
			playPause.setToolTipText("Pause Slideshow");
			slideShowPlaying = true;
		} catch (NullPointerException e) {
			// Don't do anything
		}
	}

	/* Open an album
	 * ---------------------------------------------------------------------------- */
	public void openAlbum() {
		Object[] options = new Object[albums.size()];
		for (int i = 0; i < albums.size(); i++) {
			options[i] = albums.get(i).getName();
		}
		// Needs at least one album for the default selection; the open button is disabled when
		// there are none.
		String result = (String) JOptionPane.showInputDialog(this, "Please select an album to open:", "Open Album",
				JOptionPane.PLAIN_MESSAGE, new ImageIcon(path + "open.gif"), options, albums.get(0).getName());

		if (result != null) {
			boolean found = false;
			// Matches the chosen name case-insensitively and loads the first match, so among names
			// that differ only in case the earliest album wins.
			for (int i = 0; i < albums.size() && !found; i++) {
				if (albums.get(i).getName().compareToIgnoreCase(result) == 0) {
					found = true;
					loadAlbum(albums.get(i));
				}
			}
		}
	}

	/* Add a file to the current album
	 * ---------------------------------------------------------------------------- */
	public void addFile(File file) {
		// Add the files to the current album
		current.addFile(file);
		// Both panels get the album directly, the player with the true flag, and loadAlbum then
		// refreshes the button states.
		thumbPanel.setAlbum(current);
		playerPanel.setAlbum(current, true);
		loadAlbum(current);

		// Refresh the layout
		this.validate();
		this.repaint();
	}

	/* Add a file to the current album
	 * ---------------------------------------------------------------------------- */
	public void addFile(URL url) {
		// Add the files to the current album
		current.addFile(url);
		thumbPanel.setAlbum(current);
		playerPanel.setAlbum(current, true);
		loadAlbum(current);

		// Refresh the layout
		this.validate();
		this.repaint();
	}

	/*========================================================================================
	 * 
	 * 
	 * 
	 * SKETCH METHODS
	 * 
	 * 
	 * 
	 *======================================================================================*/

	/* Show the search/edit sketch frame
	 * ---------------------------------------------------------------------------- */
	public void displaySketchPanel(boolean showSearch, String title) {
		int padding = toolBar.getSize().height;
		int x = this.getLocationOnScreen().x + 5;
		// Lines the frame up 5 px from the window's left and sets its top to window top + height −
		// SketchFrame.ySize − toolbar height; e.g. a window at y 100 and 600 tall with a 40 px
		// toolbar gives 660 − ySize.
		int y = this.getLocationOnScreen().y + this.getSize().height - SketchFrame.ySize - padding;

		if (slideShowPlaying) {
			// Clicking the button runs its listener, which calls pause and swaps the icon back to
			// play.
			playPause.doClick();
		}

		// Show the frame
		SketchFrame sp;
		if (showSearch) {
			// A search starts with an empty sketch; editing opens the current album's sketch.
			sp = new SketchFrame(showSearch, title, x, y, this, null);
		} else {
			sp = new SketchFrame(showSearch, title, x, y, this, current.getSketch());
		}

		sp.setVisible(true);
	}

	/*========================================================================================
	 * 
	 * 
	 * 
	 * GETTERS AND SETTERS
	 * 
	 * 
	 * 
	 *======================================================================================*/

	public ArrayList<Album> getAlbums() {
		return albums;
	}

	public void setCurrentSketch(Sketch sketch) {
		if (sketch != null) {
			// A non-null sketch replaces the album's sketch and makes removal possible; null
			// clears every example sketch and disables the button.
			current.setSketch(sketch);
			removeSketch.setEnabled(true);
		} else {
			current.removeAllSketches();
			removeSketch.setEnabled(false);
		}
	}

	public void addSketchToCurrent(Sketch sketch) {
		// Adds an example without changing the remove-sketch button state.
		current.addSketch(sketch);
	}

	/* Remove example sketches from current album ---------------------------------------------------------------------------- */
	public void showRemoveExampleFrame() {
		int padding = toolBar.getSize().height;
		int x = this.getLocationOnScreen().x + 5;
		// Same placement as the sketch frame, but for a frame one third of SketchFrame.ySize tall.
		int y = this.getLocationOnScreen().y + this.getSize().height - SketchFrame.ySize / 3 - padding;

		// Extract a set of small images
		ImageIcon[] images = new ImageIcon[current.getSketchSet().size()];
		for (int i = 0; i < current.getSketchSet().size(); i++) {
			Sketch sketch = (Sketch) current.getSketchSet().get(i);
			Image img = sketch
					.getScaledImage(SketchFrame.xSize, SketchFrame.ySize, 1.0 / current.getSketchSet().size());
			images[i] = new ImageIcon(img);
		}

		// Show the frame
		RemoveExampleFrame f = new RemoveExampleFrame(x, y, SketchFrame.xSize, SketchFrame.ySize / 3,
				current.getSketchSet(), images, this);
		f.setVisible(true);
	}
}
