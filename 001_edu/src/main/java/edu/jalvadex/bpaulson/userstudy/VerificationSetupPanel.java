/*
 * Builds a Swing form for defining a verification-type user study: a save directory, a title, a
 * user info filename, free-form user info items, and rows giving a shape description, directory
 * and count. Save gathers the non-empty rows into a UserStudyInfo and serializes it, either to a
 * local file or, in applet mode, by sending a target path plus the serialized bytes to a CGI
 * script whose host and paths sit in static fields. Load deserializes a UserStudyInfo from a file
 * or URL and rebuilds the rows when its type is verify, otherwise handing the source to the parent
 * frame. Any non-null constructor argument turns on applet mode, which hides local browsing and
 * Save As.
 */
package edu.jalvadex.bpaulson.userstudy;

import edu.jalvadex.hammond.io.FileHelper;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Form panel whose row fields are kept in parallel lists that save reads and openOps refills;
 * currentFile links the form to the study it was loaded from or saved to.
 */
public class VerificationSetupPanel extends JPanel {

	private static final long serialVersionUID = 3120964454950642028L;
	private JLabel studyTitleLbl = new JLabel("  Study Title:  ");
	private JTextField studyTitle = new JTextField(25);
	private JLabel dirLocLbl = new JLabel("  Save Directory:   ");
	private JTextField dirLoc = new JTextField(25);
	private JLabel userInfoLbl = new JLabel("  User Info Filename:   ");
	private JTextField userInfoLoc = new JTextField(20);
	/**
	 * One text field per user info row, in the order addInfo created them; index i matches row i
	 * in c12.
	 */
	private ArrayList<JTextField> info = new ArrayList<JTextField>();
	/**
	 * shapeDesc, shapeDir and num grow together in addShape, so the same index always names the
	 * same shape row, and save relies on that.
	 */
	private ArrayList<JTextField> shapeDesc = new ArrayList<JTextField>();
	private ArrayList<JTextField> shapeDir = new ArrayList<JTextField>();
	private ArrayList<JTextField> num = new ArrayList<JTextField>();
	private ArrayList<JTextField> imageDir = new ArrayList<JTextField>();
	private JButton addInfo = new JButton("Add Info...");
	private JButton addShape = new JButton("Add Shape...");
	private JButton browse = new JButton("Browse...");
	private JButton load = new JButton("Load");
	private JButton save = new JButton("Save");
	private JButton saveAs = new JButton("Save As");
	private JButton newStudy = new JButton("New");
	private JPanel c1, c11, c12, c13, c2, c21, c22;
	/**
	 * This one layout object is installed on both c12 and c21, and gbc is mutated before each add;
	 * GridBagLayout copies the constraints when a component is added, so reusing gbc does not
	 * disturb earlier rows.
	 */
	private GridBagLayout gbl = new GridBagLayout();
	private GridBagConstraints gbc = new GridBagConstraints();
	/**
	 * Null means the form has no save target yet; otherwise it holds an absolute file path or a
	 * URL string.
	 */
	private String currentFile = null;
	/**
	 * Written by askSave and checked by its callers immediately afterward to abort load or new
	 * study.
	 */
	private boolean saveCancelled = false;
	private UserStudyInfo usi;
	private UserStudySetupFrame parent;
	/**
	 * Filled by the constructor with Java2D shape names; the constructor appends the six names
	 * again on every construction.
	 */
	public static ArrayList<String> java2D = new ArrayList<String>();
	// URL stuff
	private JFileChooser c;
	private UserStudyVerifyInfoFilter usvFilter = new UserStudyVerifyInfoFilter();
	/**
	 * True when any of the three constructor arguments is non-null; it selects URL-based loading
	 * and CGI-based saving.
	 */
	private boolean appletMode = false;
	/**
	 * Host, script paths and directories used in applet mode; they are static, so every instance
	 * shares the values set by the last constructor that supplied them.
	 */
	public static final String HTTP = "http://";
	public static String USER_STUDY_PATH = "";
	public static String SRL_URL = "";
	public static String SRL_PATH = "";
	public static String CGI_SCRIPT = "";
	public static String MAKEDIR = "";
	public static String LISTFILES = "";

	/**
	 * The unix and userStudy arguments only store paths and cgi is split into host and script
	 * paths; each non-null one also enables applet mode before the layout below is built.
	 */
	public VerificationSetupPanel(UserStudySetupFrame parent, String unix,
			String userStudy, String cgi) {
		this.parent = parent;
		java2D.add("Arc");
		java2D.add("Circle");
		java2D.add("Ellipse");
		java2D.add("GeneralPath");
		java2D.add("Line");
		java2D.add("Rectangle");

		if (unix != null) {
			setUnixPath(unix);
			appletMode = true;
		}
		if (userStudy != null) {
			setUserStudyPath(userStudy);
			appletMode = true;
		}

		if (cgi != null) {
			parseCGIBin(cgi);
			appletMode = true;
		}

		// top panel
		JPanel topPanel = new JPanel();
		JPanel t1 = new JPanel();
		t1.add(dirLocLbl);
		t1.add(dirLoc);
		// Local directory browsing is offered only outside applet mode.
		if (!appletMode) {
			t1.add(browse);
		}

		JPanel t2 = new JPanel();
		t2.add(studyTitleLbl);
		t2.add(studyTitle);

		topPanel.setLayout(new BorderLayout());
		topPanel.add(t1, BorderLayout.NORTH);
		topPanel.add(t2, BorderLayout.SOUTH);

		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				browse();
			}
		});

		// center panel
		JPanel centerPanel = new JPanel();
		c1 = new JPanel();
		c11 = new JPanel();
		c12 = new JPanel();
		c12.setLayout(gbl);
		c13 = new JPanel();

		c1.setBorder(new TitledBorder(new EtchedBorder(), "User Information"));
		c11.setLayout(new BoxLayout(c11, BoxLayout.X_AXIS));
		c11.add(userInfoLbl);
		c11.add(userInfoLoc);

		c13.add(addInfo);
		addInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				addInfo();
			}
		});

		c1.setLayout(new BorderLayout(5, 5));
		c1.add(c11, BorderLayout.NORTH);
		c1.add(c12, BorderLayout.CENTER);
		c1.add(c13, BorderLayout.SOUTH);

		c2 = new JPanel();
		c21 = new JPanel();
		c21.setLayout(gbl);
		c22 = new JPanel();
		c2.setBorder(new TitledBorder(new EtchedBorder(), "Shape Information"));
		c2.setLayout(new BorderLayout(5, 5));
		c2.add(c22, BorderLayout.SOUTH);
		c2.add(c21, BorderLayout.CENTER);

		c22.add(addShape);
		addShape.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				addShape();
			}
		});

		centerPanel.setLayout(new GridLayout(2, 1));
		centerPanel.add(c1);
		centerPanel.add(c2);

		// bottom panel
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(newStudy);
		bottomPanel.add(load);
		bottomPanel.add(save);
		if (!appletMode) {
			bottomPanel.add(saveAs);
		}
		load.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				load();
			}
		});
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				save();
			}
		});
		saveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				saveAs();
			}
		});
		newStudy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				newStudy();
			}
		});

		// set up panel layout
		this.setLayout(new BorderLayout(10, 10));
		this.add(topPanel, BorderLayout.NORTH);
		this.add(centerPanel, BorderLayout.CENTER);
		this.add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * The chooser is shared with load and saveAs, so directory-only mode is set just for this pick
	 * and then restored to files and directories.
	 */
	private void browse() {
		if (c == null) {
			c = new JFileChooser();
		}
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int val = c.showOpenDialog(this);
		if (val == JFileChooser.APPROVE_OPTION) {
			File f = c.getSelectedFile();
			dirLoc.setText(f.getPath());
		}
		c.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	}

	/**
	 * Locally, the user is first offered a save and may cancel; in applet mode the study is opened
	 * from a URL typed by the user.
	 */
	private void load() {
		if (!appletMode) {
			askSave();
			if (saveCancelled) {
				return;
			}
			if (c == null) {
				c = new JFileChooser();
			}
			c.setFileFilter(usvFilter);
			int val = c.showOpenDialog(this);
			if (val == JFileChooser.APPROVE_OPTION) {
				File f = c.getSelectedFile();
				open(f);
			}
		} else {
			String x = JOptionPane
					.showInputDialog("Please enter the URL of the study you wish to load:");
			try {
				// A malformed URL raises MalformedURLException, an IOException, so it reaches the
				// catch below; read errors inside open are reported by readStudy itself.
				URL u = new URL(x);
				open(u);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null,
						"Could not load user study file: bad URL!");
			}

		}
	}

	/**
	 * Cancel sets saveCancelled; Yes saves before returning; any other answer, including closing
	 * the dialog, continues without saving.
	 */
	private void askSave() {
		int val = JOptionPane
				.showConfirmDialog(this,
						"Would you like to save you current study?");
		saveCancelled = (val == JOptionPane.CANCEL_OPTION);
		if (saveCancelled) {
			return;
		}
		if (val == JOptionPane.YES_OPTION) {
			save();
		}
	}

	/**
	 * Locally, an unsaved study goes through saveAs, which sets currentFile and calls back here;
	 * in applet mode a null currentFile is allowed and writeStudy derives the target path from the
	 * directory.
	 */
	private void save() {
		if (currentFile == null && !appletMode) {
			saveAs();
			return;
		}

		if (!checkUserInfoFile()) {
			return;
		}

		String title = studyTitle.getText();
		if (title.compareToIgnoreCase("") == 0) {
			JOptionPane.showMessageDialog(this,
					"Error!  Title not entered.");
			return;
		}

		int type = -1;
		type = UserStudyInfo.TYPE_VERIFY;

		String dir = dirLoc.getText();
		if (dir.compareToIgnoreCase("") == 0) {
			JOptionPane.showMessageDialog(this,
					"Error!  Directory location not entered.");
			return;
		}

		String userInfoFile = userInfoLoc.getText();
		if (userInfoFile.compareToIgnoreCase("") == 0) {
			JOptionPane.showMessageDialog(this,
					"Error!  User info file location not entered.");
			return;
		}

		// Blank user info rows are dropped, so stored items are the non-empty ones in row order.
		ArrayList<String> uinfo = new ArrayList<String>();
		for (int i = 0; i < info.size(); i++) {
			if (info.get(i).getText().compareToIgnoreCase("") != 0) {
				uinfo.add(info.get(i).getText());
			}
		}
		String[] userInfo = new String[uinfo.size()];
		for (int i = 0; i < uinfo.size(); i++) {
			userInfo[i] = uinfo.get(i);
		}

		ArrayList<String> s = new ArrayList<String>();
		ArrayList<String> sd = new ArrayList<String>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		ArrayList<String> id = new ArrayList<String>();
		// A row is kept only if its description is non-blank, and an unparsable count becomes 0;
		// rows (Circle,/a,5), (blank,/b,3), (Line,/c,x) give shapes [Circle, Line], dirs [/a, /c],
		// numToDraw [5, 0].
		for (int i = 0; i < shapeDesc.size(); i++) {
			if (shapeDesc.get(i).getText().compareToIgnoreCase("") != 0) {
				Integer it = null;
				try {
					it = new Integer(num.get(i).getText());
				} catch (NumberFormatException e) {
					it = 0;
				}
				s.add(shapeDesc.get(i).getText());
				sd.add(shapeDir.get(i).getText());
				n.add(it);
				id.add("");
			}
		}
		String[] shapes = new String[s.size()];
		for (int i = 0; i < s.size(); i++) {
			shapes[i] = s.get(i);
		}
		String[] shapeDirs = new String[sd.size()];
		for (int i = 0; i < sd.size(); i++) {
			shapeDirs[i] = sd.get(i);
		}
		// Every kept shape gets a maximum of -1 and an empty image directory, so all arrays passed
		// to UserStudyInfo have the same length.
		int[] numToDraw = new int[n.size()];
		int[] maxToAllow = new int[n.size()];
		for (int i = 0; i < n.size(); i++) {
			numToDraw[i] = n.get(i);
			maxToAllow[i] = -1;
		}
		String[] iDir = new String[id.size()];
		for (int i = 0; i < id.size(); i++) {
			iDir[i] = id.get(i);
		}

		usi = new UserStudyInfo(title, type, dir, userInfoFile, userInfo,
				shapes, shapeDirs, numToDraw, maxToAllow, iDir);
		writeStudy();
	}

	/**
	 * Does nothing beyond the user info check in applet mode, where the button is not shown.
	 */
	private void saveAs() {
		if (!checkUserInfoFile()) {
			return;
		}
		if (!appletMode) {
			if (c == null) {
				c = new JFileChooser();
			}

			c.setFileFilter(usvFilter);

			int val = c.showSaveDialog(this);

			if (val == JFileChooser.APPROVE_OPTION) {
				File f = c.getSelectedFile();
				// A chosen name that does not exist gets the verify extension appended and is
				// created empty; an existing file is used as chosen.
				if (!f.exists()) {
					f = new File(f.getAbsoluteFile()
							+ "."
							+ UserStudyInfoFilter.USERSTUDY_VERIFYINFO_EXT);
					try {
						f.createNewFile();
					} catch (IOException e) {
						JOptionPane
								.showMessageDialog(this,
										"Error: unable to write to selected file!");
						return;
					}
				}
				if (!f.canWrite()) {
					JOptionPane.showMessageDialog(this,
							"Error: unable to write to selected file!");
					return;
				}
				// With currentFile now set, save writes directly instead of returning here.
				currentFile = f.getAbsolutePath();
				save();
			}
		}
	}

	/**
	 * newSetup clears currentFile, so it is saved first and restored; rows are then rebuilt
	 * through addInfo and addShape so list indexes line up with the loaded arrays.
	 */
	private void openOps() {
		String file = currentFile;
		newSetup();
		currentFile = file;

		dirLoc.setText(usi.getDir());
		userInfoLoc.setText(usi.getUserInfoFile());
		studyTitle.setText(usi.getTitle());

		for (int i = 0; i < usi.getUserInfo().length; i++) {
			addInfo();
			info.get(i).setText(usi.getUserInfo()[i]);
		}
		for (int i = 0; i < usi.getShapes().length; i++) {
			addShape();
			shapeDesc.get(i).setText(usi.getShapes()[i]);
			shapeDir.get(i).setText(usi.getShapeDirs()[i]);
			num.get(i).setText(String.valueOf(usi.getNumToDraw()[i]));
		}

		getParent().getParent().getParent().repaint();
	}

	/**
	 * readStudy reads from currentFile, so the path is set first and put back if reading fails or
	 * the study has another type.
	 */
	public void open(File f) {
		String oldFile = currentFile;
		currentFile = f.getAbsolutePath();
		if (!readStudy()) {
			currentFile = oldFile;
			return;
		}

		openOps();
	}

	public void open(URL u) {
		String old = currentFile;
		currentFile = u.toString();
		if (!readStudy(u)) {
			currentFile = old;
			return;
		}

		openOps();
	}

	/**
	 * The new row goes at gridy equal to the current count, so with two items the next label reads
	 * Item 3 and sits at row 2.
	 */
	private void addInfo() {
		int currSize = info.size();
		JLabel lbl = new JLabel("Item " + (currSize + 1) + ":  ");
		JTextField f = new JTextField(30);
		info.add(f);
		gbc.gridx = 0;
		gbc.gridy = currSize;
		c12.add(lbl, gbc);
		gbc.gridx = 1;
		c12.add(f, gbc);
		getParent().getParent().getParent().repaint();
	}

	/**
	 * The columns are description, directory, optional Browse, count; without Browse in applet
	 * mode the count label and field shift one column left. f2 is final so the Browse listener can
	 * fill it.
	 */
	private void addShape() {
		int currSize = num.size();
		JLabel l1 = new JLabel("Description " + (currSize + 1) + ":  ");
		JLabel l2 = new JLabel(" Directory:  ");
		JLabel l3 = new JLabel(" NumToVerify:  ");
		final JTextField f1 = new JTextField(15);
		final JTextField f2 = new JTextField(10);
		JTextField f3 = new JTextField(5);
		JButton browse = new JButton("Browse...");

		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				browse(f2);
			}
		});

		shapeDesc.add(f1);
		shapeDir.add(f2);
		num.add(f3);

		gbc.gridx = 0;
		gbc.gridy = currSize;
		c21.add(l1, gbc);
		gbc.gridx++;
		c21.add(f1, gbc);
		gbc.gridx++;
		c21.add(l2, gbc);
		gbc.gridx++;
		c21.add(f2, gbc);
		gbc.gridx++;
		if (!appletMode) {
			c21.add(browse, gbc);
			gbc.gridx++;
		}
		c21.add(l3, gbc);
		gbc.gridx++;
		c21.add(f3, gbc);

		getParent().getParent().getParent().repaint();
	}

	private void newStudy() {
		askSave();
		if (saveCancelled) {
			return;
		}
		newSetup();
	}

	/**
	 * The lists are replaced and the two row panels emptied, so old fields are dropped from both
	 * the data and the display.
	 */
	private void newSetup() {
		currentFile = null;
		info = new ArrayList<JTextField>();
		shapeDesc = new ArrayList<JTextField>();
		shapeDir = new ArrayList<JTextField>();
		num = new ArrayList<JTextField>();
		imageDir = new ArrayList<JTextField>();
		c12.removeAll();
		c21.removeAll();
		dirLoc.setText("");
		userInfoLoc.setText("");
		studyTitle.setText("");
		getParent().getParent().getParent().repaint();
	}

	/**
	 * Locally the study is serialized straight to currentFile; in applet mode it is sent to the
	 * CGI script built from the static host and path fields.
	 */
	private void writeStudy() {
		if (!appletMode) {
			try {
				FileOutputStream os = new FileOutputStream(currentFile);
				ObjectOutputStream oos = new ObjectOutputStream(os);
				if (usi != null) {
					oos.writeObject(usi);
				}
				JOptionPane.showMessageDialog(null, "Save successful.");
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null,
						"Error writing user study to file!\n"
								+ e.getMessage());
				e.printStackTrace();
			}
		} else {
			if (usi != null) {
				// Only for a new study are the user study path and the study directory created
				// before writing.
				if (currentFile == null) {
					// if it's a new study, lets make sure that the srl
					// directory exists.
					CollectionSetupPanel.makeDir(USER_STUDY_PATH);
					CollectionSetupPanel.makeDir(usi.getDir());
				}
				try {
					URL u = new URL("http", SRL_URL, CGI_SCRIPT);
					String studyName = usi.getDir();
					// The study name is the last path segment of the directory, ignoring one
					// trailing slash: /srl/studies/shapes/ gives shapes.
					if (studyName.endsWith("/")) {
						studyName = studyName.substring(0,
								studyName.length() - 1);
					}
					studyName = studyName.substring(
							studyName.lastIndexOf('/') + 1);
					String data = "";

					// A new study is written to dir/name.usv, for example
					// /srl/studies/shapes/shapes.usv; an existing one goes back to the path it was
					// loaded from.
					if (currentFile == null) {
						data = usi.getDir() + "/" + studyName + ".usv";
					} else {
						data = currentFile;
					}
					// The request body is the converted path on one line, then the serialized
					// bytes decoded as ISO-8859-1, which maps each byte to one character so the
					// bytes survive the text round trip, then a blank line.
					data = CollectionSetupPanel.convertURLToPath(data) + "\n";
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(os);
					oos.writeObject(usi);
					oos.close();
					os.close();
					data += os.toString("ISO-8859-1");
					data += "\n\n";

					FileHelper.write(u, data, StandardCharsets.ISO_8859_1);

					JOptionPane.showMessageDialog(null, "Save successful.");
				} catch (IOException e) {
					JOptionPane.showMessageDialog(null, e.getMessage());
				}
			}
		}
	}

	/**
	 * A study of any other type is passed to the parent frame with the file and false is returned
	 * so the caller keeps its previous file; any exception, including a failed cast, shows one
	 * generic error.
	 */
	private boolean readStudy() {
		try {
			FileInputStream is = new FileInputStream(currentFile);
			ObjectInputStream ois = CollectionSetupPanel.openStudyStream(is);

			usi = (UserStudyInfo) ois.readObject();
			if (usi.getType() == UserStudyInfo.TYPE_VERIFY) {
				return true;
			} else {
				parent.switchTab(new File(currentFile));
				return false;
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Error reading user study file!");
			return false;
		}
	}

	/**
	 * Same as the file version but streaming from the URL, and the error message includes the
	 * exception text.
	 */
	private boolean readStudy(URL url) {
		try {
			URLConnection conn = url.openConnection();
			conn.connect();

			ObjectInputStream ois = CollectionSetupPanel.openStudyStream(conn.getInputStream());

			usi = (UserStudyInfo) ois.readObject();
			if (usi.getType() == UserStudyInfo.TYPE_VERIFY) {
				return true;
			} else {
				parent.switchTab(url);
				return false;
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Error reading user study file! " + e.getMessage());
			return false;
		}
	}

	/**
	 * Fills one row's directory field; the verify filter is removed so directories are not hidden,
	 * and load and saveAs reinstall it before use.
	 */
	private void browse(final JTextField f) {
		if (c == null) {
			c = new JFileChooser();
		}
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		c.removeChoosableFileFilter(usvFilter);
		int val = c.showOpenDialog(this);
		if (val == JFileChooser.APPROVE_OPTION) {
			f.setText(c.getSelectedFile().getAbsolutePath());
		}
		c.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	}

	private boolean checkNumToVerify() {
		for (int i = 0; i < num.size(); i++) {
			Integer n = new Integer(num.get(i).getText());
			String fn = shapeDir.get(i).getText();
			if (fn.substring(0, 7).compareToIgnoreCase(HTTP) != 0) {
				File f = new File(shapeDir.get(i).getText());
				if (n > f.listFiles().length) {
					JOptionPane.showMessageDialog(this, "Error: directory "
							+ shapeDir.get(i).getText()
							+ " does not contain " + n + " files!");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Locally, the user info file is dir/filename; if it already exists the user must answer Yes
	 * to go on, and any other answer stops the save. In applet mode the check always passes.
	 */
	private boolean checkUserInfoFile() {
		if (!appletMode) {
			File f = new File(dirLoc.getText() + "/" + userInfoLoc.getText());
			if (f.exists()) {
				int v = JOptionPane
						.showConfirmDialog(
								this,
								"User information file already exists!  Choosing this file may cause the information in this file to be overwritten.  Do you wish to continue?");
				if (v == JOptionPane.YES_OPTION) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Writes a static field, so the value applies to every instance.
	 */
	public void setUnixPath(String p) {
		SRL_PATH = p;
	}

	public void setUserStudyPath(String p) {
		USER_STUDY_PATH = p;
	}

	public void parseCGIBin(String p) {
		// split "http://host/path/" into the host and the script directory
		String tmp = p.substring(HTTP.length());
		String cgi = tmp.substring(tmp.indexOf('/'));
		CGI_SCRIPT = cgi + "writefile";
		MAKEDIR = cgi + "makedir";
		LISTFILES = cgi + "listfiles";
		SRL_URL = tmp.substring(0, tmp.indexOf('/'));

	}

}
