/*
 * Builds a Swing form for a collection-type user study and saves it as a serialized UserStudyInfo.
 * The form holds a title, a save directory, a user-info filename, a growing list of user-info
 * prompts and a growing list of shape rows. In local mode the object goes to a file picked with a
 * JFileChooser and is read back through a class-filtered ObjectInputStream. In applet mode it is
 * posted to CGI scripts whose host and paths the constructor parses into static fields.
 * currentFile links load, save and saveAs: save falls through to saveAs while it is null locally,
 * and open puts it back when a read fails.
 */
package edu.jalvadex.bpaulson.userstudy;

import edu.jalvadex.hammond.io.FileHelper;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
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

/**Panel used to set up collection user studies.
 */
public class CollectionSetupPanel extends JPanel{
	
	private static final long serialVersionUID = 8681318939675815962L;

	//Top part - title and directory
	private JLabel studyTitleLbl = new JLabel("  Study Title:  ");
	private JTextField studyTitle = new JTextField(25);
	private JLabel dirLocLbl = new JLabel("  Save Directory:   ");
	private JTextField dirLoc = new JTextField(25);
	
	//Upper Center part - user info
	private JLabel userInfoLbl = new JLabel("  User Info Filename:   ");
	private JTextField userInfoLoc = new JTextField(20);
	
	/**
	 * One field per user-info prompt, in display order; addInfo appends and newSetup replaces the
	 * list.
	 */
	private ArrayList<JTextField> info = new ArrayList<JTextField>();
	
	//Lower Center part - shape stuff
	private ArrayList<JTextField> shapeDesc = new ArrayList<JTextField>();
	/**
	 * shapeDesc, shapeDir, num, allow and imageDir are parallel: index i of each belongs to shape
	 * row i, because addShape appends one field to every list at once.
	 */
	private ArrayList<JTextField> shapeDir = new ArrayList<JTextField>();
	private ArrayList<JTextField> num = new ArrayList<JTextField>();
	private ArrayList<JTextField> allow = new ArrayList<JTextField>();
	private ArrayList<JTextField> imageDir = new ArrayList<JTextField>();
	
	//Bottom part - main buttons
	private JButton addInfo = new JButton("Add Info...");
	private JButton addShape = new JButton("Add Shape...");
	private JButton browse = new JButton("Browse...");
	private JButton load = new JButton("Load");
	private JButton save = new JButton("Save");
	private JButton saveAs = new JButton("Save As");
	private JButton newStudy = new JButton("New");
	
	/**
	 * c12 holds the user-info rows and c21 the shape rows; both use the shared gbl.
	 */
	private JPanel c1;
	private JPanel c11;
	private JPanel c12;
	private JPanel c13;
	private JPanel c2;
	private JPanel c21;
	private JPanel c22;
	
	/**
	 * A single GridBagLayout serves both c12 and c21, and gbc is reused, with gridx and gridy set
	 * before every add.
	 */
	private GridBagLayout gbl = new GridBagLayout();
	private GridBagConstraints gbc = new GridBagConstraints();
	
	/**
	 * Holds an absolute file path in local mode, the full URL string in applet mode, or null for a
	 * study not yet saved.
	 */
	private String currentFile = null;
	/**
	 * Written by askSave and read by load and newStudy right after that call.
	 */
	private boolean saveCancelled = false;
	
	private UserStudyInfo usi;
	private UserStudySetupFrame parent;
	
	//File chooser and filter for study files
	private JFileChooser c;
	private UserStudyCollectInfoFilter uscFilter = new UserStudyCollectInfoFilter();
	
	/**
	 * Set when any constructor argument is non-null; it hides both Browse and Save As and sends
	 * all I/O through the server scripts.
	 */
	private boolean appletMode = false;
	
	public static final String HTTP = "http://";
	/**
	 * These statics are shared by every instance and by the static helpers, so a second panel
	 * built with other arguments overwrites them.
	 */
	public static String USER_STUDY_PATH = "";
	public static String SRL_URL = "";
	public static String SRL_PATH = "";
	public static String CGI_SCRIPT = "";
	public static String MAKEDIR = "";
	public static String LISTFILES = "";
	
	/**Constructs a new CollectionSetupPanel object.
	 * @param parent The parent frame.
	 * @param unix The Unix path to the subdirectory where files corresponding to this object will be saved.  If null,
	 * not run in applet mode.
	 * @param userStudy The absolute path to the directory where the user study applet files can be found. If null, not run in applet mode.
	 * @param cgi The directory of the CGI scripts.  Example: http://www.host.example/cgi-bin/
	 */
	public CollectionSetupPanel(UserStudySetupFrame parent, String unix, String userStudy, String cgi){
		this.parent=parent;
		
		// Each argument switches on applet mode by itself, so one non-null value is enough.
		if(unix != null){
			setUnixPath(unix);
			appletMode=true;
		}
		
		if(userStudy != null){
			setUserStudyPath(userStudy);
			appletMode=true;
		}
		
		if(cgi != null){
			parseCGIBin(cgi);
			appletMode=true;
		}
		
		JPanel topPanel = new JPanel();
		JPanel t1 = new JPanel();
		t1.add(dirLocLbl);
		t1.add(dirLoc);
		// Local directory browsing is offered only outside applet mode.
		if(!appletMode){
			t1.add(browse);
		}
		JPanel t2 = new JPanel();
		t2.add(studyTitleLbl);
		t2.add(studyTitle);
		topPanel.setLayout(new BorderLayout());
		topPanel.add(t1,BorderLayout.NORTH);
		topPanel.add(t2,BorderLayout.SOUTH);
		
		browse.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				browse();
			}
		});
		
		JPanel centerPanel = new JPanel();
		c1 = new JPanel();
		c11 = new JPanel();
		c12 = new JPanel();
		c12.setLayout(gbl);
		c13 = new JPanel();
		c1.setBorder(new TitledBorder(new EtchedBorder(), "User Information"));
		
		c11.setLayout(new BoxLayout(c11,BoxLayout.X_AXIS));
		c11.add(userInfoLbl);
		c11.add(userInfoLoc);
		
		c13.add(addInfo);
		addInfo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				addInfo();
			}
		});
		
		c1.setLayout(new BorderLayout(5,5));
		c1.add(c11,BorderLayout.NORTH);
		c1.add(c12,BorderLayout.CENTER);
		c1.add(c13,BorderLayout.SOUTH);
		
		c2 = new JPanel();
		c21 = new JPanel();
		c21.setLayout(gbl);
		c22 = new JPanel();
		c2.setBorder(new TitledBorder(new EtchedBorder(), "Shape Information"));
		c2.setLayout(new BorderLayout(5,5));
		c2.add(c22,BorderLayout.SOUTH);
		c2.add(c21,BorderLayout.CENTER);
		
		c22.add(addShape);
		addShape.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				addShape();
			}
		});
		
		centerPanel.setLayout(new GridLayout(2,1));
		centerPanel.add(c1);
		centerPanel.add(c2);
		
		JPanel bottomPanel = new JPanel();
		
		bottomPanel.add(newStudy);
		bottomPanel.add(load);
		bottomPanel.add(save);
		// In applet mode save works out its own server target, so Save As is not shown.
		if(!appletMode){
			bottomPanel.add(saveAs);
		}
		load.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				load();
			}
		});
		save.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				save();
			}
		});
		saveAs.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				saveAs();
			}
		});
		newStudy.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				newStudy();
			}
		});
		
		setLayout(new BorderLayout(10,10));
		add(topPanel,BorderLayout.NORTH);
		add(centerPanel,BorderLayout.CENTER);
		add(bottomPanel,BorderLayout.SOUTH);
	}
	
	private void browse(){
		if(c==null){
			c = new JFileChooser();
		}
		// The chooser switches to directories only and drops the study filter for this pick.
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		c.removeChoosableFileFilter(uscFilter);
		int val = c.showOpenDialog(this);
		if(val==JFileChooser.APPROVE_OPTION){
			File f = c.getSelectedFile();
			dirLoc.setText(f.getPath());
		}
		// Restoring the mode lets load pick files again; load sets the filter again itself.
		c.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	}
	
	private void load(){
		// Only local mode offers to save the current study before replacing it.
		if(!appletMode){
			askSave();
			if(saveCancelled){
				return;
			}
			if(c==null){
				c = new JFileChooser();	
			}
			c.setFileFilter(uscFilter);
			int val = c.showOpenDialog(this);
			if(val==JFileChooser.APPROVE_OPTION){
				File f = c.getSelectedFile();
				open(f);
			}
		}else{
			// A string that is not a valid URL raises MalformedURLException, an IOException, and
			// ends in the bad-URL message; read errors are handled inside readStudy instead.
			String x = JOptionPane.showInputDialog("Please enter the URL of the study you wish to load:");
			try {
				URL u = new URL(x);
				open(u);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null,"Could not load user study file: bad URL!");
			}
		}
	}
	
	private void askSave(){
		// Cancel stops the caller's action; No continues it; only Yes saves first.
		int val = JOptionPane.showConfirmDialog(this,"Would you like to save you current study?");
		// Reassigned on every call, so no earlier answer carries over.
		saveCancelled = (val==JOptionPane.CANCEL_OPTION);
		if(saveCancelled){
			return;
		}else if(val==JOptionPane.YES_OPTION){
			save();
		}
	}
	
	@SuppressWarnings("boxing")
	private void save(){
		// With no file yet, saveAs picks one, sets currentFile and calls back here.
		if(currentFile==null && !appletMode){
			saveAs();
			return;
		}
		
		if(!checkUserInfoFile()){
			return;
		}
		
		//Get all data
		String title = studyTitle.getText();
		// The comparison with "" matches only an empty string, so a title of spaces passes.
		if(title.compareToIgnoreCase("")==0){
			JOptionPane.showMessageDialog(this, "Error!  Title not entered.");
			return;
		}
		
		int type = -1;
		type = UserStudyInfo.TYPE_COLLECT;
		
		String dir = dirLoc.getText();
		if(dir.compareToIgnoreCase("")==0){
			JOptionPane.showMessageDialog(this, "Error!  Directory location not entered.");
			return;
		}
		
		String userInfoFile = userInfoLoc.getText();
		if(userInfoFile.compareToIgnoreCase("")==0){
			JOptionPane.showMessageDialog(this, "Error!  User info file location not entered.");
			return;
		}
		
		// Blank prompts are dropped, so items renumber on reload: blank item 1 and "Age" in item 2
		// save as one item and come back as Item 1.
		ArrayList<String> uinfo = new ArrayList<String>();
		for(int i = 0; i < info.size(); i++){
			if(info.get(i).getText().compareToIgnoreCase("")!=0){
				uinfo.add(info.get(i).getText());
			}
		}
		String[] userInfo = new String[uinfo.size()];
		for(int i = 0; i < uinfo.size(); i++){
			userInfo[i]=uinfo.get(i);
		}
		
		ArrayList<String> s = new ArrayList<String>();
		ArrayList<String> sd = new ArrayList<String>();
		ArrayList<Integer> n = new ArrayList<Integer>();
		ArrayList<Integer> m = new ArrayList<Integer>();
		ArrayList<String> id = new ArrayList<String>();
		
		for(int i = 0; i < shapeDesc.size(); i++){
			// A row is kept only if its description, directory and NumToDraw are non-empty; other
			// rows are skipped without a message. ImageDir may be empty, but an empty MaxToAllow
			// fails the parse below.
			if(shapeDesc.get(i).getText().compareToIgnoreCase("")!=0 && shapeDir.get(i).getText().compareToIgnoreCase("")!=0 && num.get(i).getText().compareToIgnoreCase("")!=0){
				//Check if num and allow are integers
				Integer it = null;
				try{
					// Parses plain decimal text: "12" works, while " 12" or "1.5" goes to the
					// catch and skips that row.
					it=new Integer(num.get(i).getText());
				}catch(NumberFormatException e){
					JOptionPane.showMessageDialog(this,"Could not add shape "+(i+1)+" because the value in the NumToDraw field is not an integer.");
					continue;
				}
				Integer im;
				try{
					im=new Integer(allow.get(i).getText());
				}catch(NumberFormatException e){
					JOptionPane.showMessageDialog(this,"Could not add shape "+(i+1)+" because the value in the MaxToAllow field is not an integer.");
					continue;
				}
				
				s.add(shapeDesc.get(i).getText());
				sd.add(shapeDir.get(i).getText());
				n.add(it);
				m.add(im);
				id.add(imageDir.get(i).getText());
			}
		}
		// UserStudyInfo takes arrays, so each list is copied over, with the Integers unboxed into
		// the int arrays.
		String[] shapes = new String[s.size()];
		for(int i = 0; i < s.size(); i++){
			shapes[i]=s.get(i);
		}
		String[] shapeDirs = new String[sd.size()];
		for(int i = 0; i < sd.size(); i++){
			shapeDirs[i]=sd.get(i);
		}
		int[] numToDraw = new int[n.size()];
		for(int i = 0; i < n.size(); i++){
			numToDraw[i]=n.get(i);
		}
		int[] maxAllow = new int[m.size()];
		for(int i = 0; i < m.size(); i++){
			maxAllow[i]=m.get(i);
		}
		String[] iDir = new String[id.size()];
		for(int i = 0; i < id.size(); i++){
			iDir[i]=id.get(i);
		}
		
		// usi is replaced only after every check above has passed; an early return keeps the
		// previous object.
		usi = new UserStudyInfo(title,type,dir,userInfoFile,userInfo,shapes,shapeDirs,numToDraw,maxAllow,iDir);
		
		writeStudy();
	}
	
	private void saveAs(){
		if(!checkUserInfoFile()){
			return;
		}
		
		// In applet mode this does nothing.
		if(!appletMode){
			if(c==null){
				c = new JFileChooser();	
			}
			c.setFileFilter(uscFilter);
			int val = c.showSaveDialog(this);
			if(val==JFileChooser.APPROVE_OPTION){
				File f = c.getSelectedFile();
				//Check if allowed to write here
				if(!f.exists()){
					// A name that does not exist gets the collect-info extension and an empty file
					// is created, so canWrite below has a real file to test; an existing file
					// keeps its name.
					f = new File(f.getAbsoluteFile()+"."+UserStudyInfoFilter.USERSTUDY_COLLECTINFO_EXT);
					try {
						f.createNewFile();
					} catch (IOException e) {
						JOptionPane.showMessageDialog(this, "Error: unable to write to selected file!");
						return;
					}
				}
				if(!f.canWrite()){
					JOptionPane.showMessageDialog(this, "Error: unable to write to selected file!");
					return;
				}
				// Set before save so that save takes the file path instead of coming back here.
				currentFile = f.getAbsolutePath();
				save();
			}
		}
	}
	
	/**Opens up the user study file.
	 * @param f the File to open.
	 */
	public void open(File f){
		// currentFile is set first because readStudy reads from it, and it is restored when
		// reading fails or the study is of another type.
		String oldFile = currentFile;
		currentFile = f.getAbsolutePath();
		if(!readStudy()){
			currentFile = oldFile;
			return;
		}
		
		openOps();
	}
	
	private void openOps(){
		// newSetup clears currentFile, so the opened path is kept and written back.
		String openedFile = currentFile;
		newSetup();
		currentFile = openedFile;
		
		dirLoc.setText(usi.getDir());
		userInfoLoc.setText(usi.getUserInfoFile());
		studyTitle.setText(usi.getTitle());
		// The lists were just emptied, so each addInfo creates the field at index i that is filled
		// next.
		for(int i = 0; i < usi.getUserInfo().length; i++){
			addInfo();
			info.get(i).setText(usi.getUserInfo()[i]);
		}
		for(int i = 0; i < usi.getShapes().length; i++){
			addShape();
			shapeDesc.get(i).setText(usi.getShapes()[i]);
			shapeDir.get(i).setText(usi.getShapeDirs()[i]);
			num.get(i).setText(String.valueOf(usi.getNumToDraw()[i]));
			allow.get(i).setText(String.valueOf(usi.getMaxToAllow()[i]));
			imageDir.get(i).setText(String.valueOf(usi.getImageDirs()[i]));
		}
		
		//Refresh window so that everything shows up correctly
		this.getParent().getParent().getParent().repaint();
	}
	
	/**Opens up the study stored at URL u.
	 * @param u The URL to open.
	 */
	public void open(URL u){
		String old = currentFile;
		// The whole URL is kept, as convertURLToPath takes it when a later save writes back here.
		currentFile = u.toString();
		// On failure, including a study of another type, the previous currentFile comes back.
		if(!readStudy(u)){
			currentFile=old;
			return;
		}
		
		openOps();
	}
	
	private void addInfo(){
		// The new row goes at gridy equal to the current count: a third item sits at gridy 2 and
		// is labelled "Item 3".
		int currSize = info.size();
		JLabel lbl = new JLabel("Item "+(currSize+1)+":  ");
		JTextField f = new JTextField(30);
		info.add(f);
		
		gbc.gridx=0;
		gbc.gridy=currSize;
		c12.add(lbl,gbc);
		gbc.gridx=1;
		c12.add(f,gbc);
		
		// The getParent chain needs the panel nested at least three containers deep; otherwise it
		// throws NullPointerException.
		this.getParent().getParent().getParent().repaint();
	}
	
	//Adds shape info
	private void addShape(){
		// num gives the row count; all five shape lists always have the same size.
		int currSize = num.size();
		JLabel l1 = new JLabel("Description "+(currSize+1)+":  ");
		JLabel l2 = new JLabel(" Directory:  ");
		JLabel l3 = new JLabel(" NumToDraw:  ");
		JLabel l4 = new JLabel(" MaxToAllow:  ");
		JLabel l5 = new JLabel(" ImageDir:  ");
		JTextField f1 = new JTextField(15);
		JTextField f2 = new JTextField(10);
		JTextField f3 = new JTextField(5);
		JTextField f4 = new JTextField(5);
		JTextField f5 = new JTextField(15);
		shapeDesc.add(f1);
		shapeDir.add(f2);
		num.add(f3);
		allow.add(f4);
		imageDir.add(f5);
		gbc.gridx=0;
		gbc.gridy=currSize;
		c21.add(l1,gbc);
		gbc.gridx=1;
		c21.add(f1,gbc);
		gbc.gridx=2;
		c21.add(l2,gbc);
		gbc.gridx=3;
		c21.add(f2,gbc);
		gbc.gridx=4;
		c21.add(l3,gbc);
		gbc.gridx=5;
		c21.add(f3,gbc);
		gbc.gridx=6;
		c21.add(l4,gbc);
		gbc.gridx=7;
		c21.add(f4,gbc);
		gbc.gridx=8;
		c21.add(l5,gbc);
		gbc.gridx=9;
		c21.add(f5,gbc);
		// Each row gets its own Browse button tied to its ImageDir field f5.
		JButton browse = new JButton("Browse...");
		browse.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0){
				browse(f5);
			}
		});
		gbc.gridx=10;
		// The button is built in both modes but shown only locally.
		if(!appletMode){
			c21.add(browse,gbc);
		}
		
		this.getParent().getParent().getParent().repaint();
	}
	
	private void newStudy(){
		askSave();
		if(saveCancelled){
			return;
		}
		newSetup();
	}
	
	private void browse(JTextField f){
		if(c==null){
			c = new JFileChooser();
		}
		// Unlike browse(), this keeps the study filter and stores the absolute path in the given
		// field.
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int val = c.showOpenDialog(this);
		if(val==JFileChooser.APPROVE_OPTION){
			f.setText(c.getSelectedFile().getAbsolutePath());
		}
		c.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	}
	
	//Resets the GUI to new study status.
	private void newSetup(){
		// With currentFile null, the next save goes to saveAs locally or to the default server
		// path in applet mode.
		currentFile = null;
		
		// New lists replace the old ones, and the old fields are taken off the panels just below.
		info = new ArrayList<JTextField>();
		shapeDesc = new ArrayList<JTextField>();
		shapeDir = new ArrayList<JTextField>();
		num = new ArrayList<JTextField>();
		allow = new ArrayList<JTextField>();
		imageDir = new ArrayList<JTextField>();
		
		c12.removeAll();
		c21.removeAll();
		
		dirLoc.setText("");
		userInfoLoc.setText("");
		studyTitle.setText("");
		
		this.getParent().getParent().getParent().repaint();
	}
	
	private void writeStudy(){
		// Local mode writes to currentFile; with usi null only the stream header is written.
		if(!appletMode){
			try{
				FileOutputStream os = new FileOutputStream(currentFile);
				ObjectOutputStream oos = new ObjectOutputStream(os);
				
				if(usi!=null){
					oos.writeObject(usi);
				}
				oos.close();
				
				JOptionPane.showMessageDialog(null, "Save successful.");
			}catch(Exception e){
				JOptionPane.showMessageDialog(null, "Error writing user study to file!\n"+e.getMessage());
				e.printStackTrace();
			}
		}else{
			if(usi!=null){
				// A null currentFile in applet mode marks a first save, so the study root and the
				// study directory are made on the server first.
				if(currentFile==null){
					//Make the appropriate directories on the server
					makeDir(USER_STUDY_PATH);
					makeDir(usi.getDir());
				}
				
				try{
					URL u = new URL("http",SRL_URL,CGI_SCRIPT);
					
					//Get the actual name of the study
					String studyName = usi.getDir();
					if(studyName.endsWith("/")){
						studyName = studyName.substring(0, studyName.length()-1);
					}
					studyName = studyName.substring(studyName.lastIndexOf('/')+1);
					
					//If current file is null, the study file goes into the study directory
					String data;
					if(currentFile==null){
						// A first save targets <dir>/pilot.usc; a later save writes back to the
						// URL it was opened from.
						data = usi.getDir()+"/"+studyName+".usc";
					}else{
						data = currentFile;
					}
					
					//Convert URL to the server path
					data=convertURLToPath(data);
					// The request body is the server path on the first line, then the serialized
					// study, then a blank line. The bytes are carried one char each (ISO-8859-1)
					// and posted back the same way, so the study arrives unchanged.
					data = data + "\n";
					
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(os);
					oos.writeObject(usi);
					oos.close();
					os.close();
					data=data + os.toString("ISO-8859-1");
					data=data + "\n\n";
					
					FileHelper.write(u,data,StandardCharsets.ISO_8859_1);
					
					JOptionPane.showMessageDialog(null, "Save successful.");
				}catch(IOException e){
					JOptionPane.showMessageDialog(null,e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Reads from currentFile, which open has already set.
	 */
	private boolean readStudy(){
		try{
			FileInputStream is = new FileInputStream(currentFile);
			ObjectInputStream ois = openStudyStream(is);
			
			usi = (UserStudyInfo) ois.readObject();
			
			// A study of another type goes to the parent frame to switch tabs, and false makes
			// open restore currentFile.
			if(usi.getType()==UserStudyInfo.TYPE_COLLECT){
				return true;
			}else{
				parent.switchTab(new File(currentFile));
				return false;
			}
		}catch(Exception e){
			JOptionPane.showMessageDialog(null, "Error reading user study file!");
		}
		return false;
	}
	
	private boolean readStudy(URL url){
		try{
			URLConnection conn = url.openConnection();
			conn.connect();

			ObjectInputStream ois = openStudyStream(conn.getInputStream());
			usi = (UserStudyInfo) ois.readObject();
			
			if(usi.getType()==UserStudyInfo.TYPE_COLLECT){
				return true;
			}else{
				// Same handoff as the file case, but with the URL.
				parent.switchTab(url);
				return false;
			}
		}catch(Exception e){
			JOptionPane.showMessageDialog(null, "Error reading user study file! "+e.getMessage());
		}
		return false;
	}
	
	//Opens an object stream that only resolves the classes a user study file is made of
	static ObjectInputStream openStudyStream(InputStream in) throws IOException{
		return new ObjectInputStream(in){
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException{
				// Leading '[' characters are counted and stripped to find the element type: "[[I"
				// gives base "I" (a primitive array, let through), and "[Ljava.lang.String;" gives
				// "java.lang.String".
				String name = desc.getName();
				int i = 0;
				while(i < name.length() && name.charAt(i)=='['){
					i++;
				}
				String base = name.substring(i);
				if(i > 0){
					if(base.length()==1){
						return super.resolveClass(desc);
					}
					if(base.startsWith("L") && base.endsWith(";")){
						base = base.substring(1, base.length()-1);
					}
				}
				// Only this package's classes and the listed library types resolve; any other
				// class throws InvalidClassException, which the readStudy callers catch.
				if(base.startsWith("edu.jalvadex.bpaulson.userstudy.")
						|| base.equals("java.lang.String")
						|| base.equals("java.lang.Number")
						|| base.equals("java.lang.Integer")
						|| base.equals("java.lang.Boolean")
						|| base.equals("java.lang.Enum")
						|| base.equals("java.util.ArrayList")){
					return super.resolveClass(desc);
				}
				throw new InvalidClassException(name, "Unexpected class in user study file");
			}
		};
	}
	
	private boolean checkUserInfoFile(){
		//Check if file exists - if so, ask to proceed
		if(!appletMode){
			File f = new File(userInfoLoc.getText());
			if(f.exists()){
				int v = JOptionPane.showConfirmDialog(this, "User information file already exists!  Choosing this file may cause the information in this file to be overwritten.  Do you wish to continue?");
				if(v==JOptionPane.YES_OPTION){
					return true;
				}else{
					return false;
				}
			}else{
				return true;
			}
		}
		return true;
	}
	
	/**Sets the base Unix path under which files will be saved.
	 * @param p The path, from the top of the file system.
	 */
	public void setUnixPath(String p){
		SRL_PATH=p;
	}
	
	/**Sets the user study directory.
	 * @param p The path to the directory, e.g., "/home/studyuser/public_html/userstudy/"
	 */
	public void setUserStudyPath(String p){
		USER_STUDY_PATH=p;
	}
	
	/**Parses the CGI Bin path.
	 * @param p The CGI Bin path to the application.  Typically looks something like http://www.host.example/cgi-bin/
	 */
	public void parseCGIBin(String p){
		String tmp = p.substring(HTTP.length());
		String cgi = tmp.substring(tmp.indexOf('/'));
		CGI_SCRIPT = cgi+"writefile";
		MAKEDIR = cgi+"makedir";
		LISTFILES = cgi+"listfiles";
		SRL_URL = tmp.substring(0,tmp.indexOf('/'));
	}
	
	/**Lists all files and directories in a given path.
	 * @param path The path to check, in any directory
	 * @return A list of Strings where each element corresponds to the absolute path of a file or directory in the subdirectory.
	 */
	public static ArrayList<String> listFiles(String path){
		ArrayList<String> list = new ArrayList<String>();
		try{
			// Posts the converted path as one line to the listfiles script and reads back one name
			// per line.
			URL u = new URL("http",SRL_URL,LISTFILES);
			URLConnection c = u.openConnection();
			c.setDoOutput(true);
			
			OutputStreamWriter wr = new OutputStreamWriter(c.getOutputStream());
			String origF = path;
			path = convertURLToPath(path);
			wr.write(path+"\n");
			wr.flush();
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
			String line;
			while((line=rd.readLine())!=null){
				// Names starting with '.' are skipped; an empty line throws at charAt(0) and the
				// catch returns the names gathered so far.
				if(line.charAt(0)!='.'){
					// Results are built from the path as given, not from the converted server
					// path.
					list.add(origF+"/"+line);
				}
			}
			wr.close();
			rd.close();
			return list;
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	/**Attempts to create a directory on the server.  
	 * @param path The path of the directory to create.
	 */
	public static void makeDir(String path){
		// Every failure is ignored, so the caller cannot tell whether the directory was made.
		try{
			URL u = new URL("http",SRL_URL,MAKEDIR);
			URLConnection c = u.openConnection();
			c.setDoOutput(true);
			
			OutputStreamWriter wr = new OutputStreamWriter(c.getOutputStream());
			path = convertURLToPath(path);
			wr.write(path+"\n");
			wr.flush();
			
			// For HTTP, opening the response stream is what sends the request to the script.
			BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
			wr.close();
			rd.close();
		}catch(Exception e){}
	}
	
	public static String convertURLToPath(String url){
		int num = HTTP.length()+SRL_URL.length();
		url = url.substring(num+1);
		url = SRL_PATH+url;
		return url;
	}
}
