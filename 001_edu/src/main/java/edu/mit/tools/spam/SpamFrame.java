/*
 * Builds the main window of a movie annotation tool on QuickTime for Java. A tool bar and menus
 * drive a PlayMovie player, a TimeLinePanel holds timelines of events, and separate Notes, Audio
 * and Video frames sit beside it. Every tool bar button and the File and Edit menu items share one
 * MyActions handler that dispatches on the event source, and numpad keys reach the same code by
 * clicking those buttons. Opening a movie creates or reuses the player, sizes the timeline, then
 * loads per-movie audio samples into the sound panel, creating the sample file first if it is
 * missing. Timeline edits become undoable by pushing a clone of the model before the change.
 */
package edu.mit.tools.spam;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.movies.Movie;
import quicktime.std.movies.media.AudioMediaHandler;
import quicktime.std.movies.media.Media;
import quicktime.util.QTUtils;

/**
 * Registers itself with the player in initVideo as a TimeUpdateListener, and owns the shared state
 * (player, timeline panel, undo stacks, sound samples, settings) that all the handlers below use.
 */
public class SpamFrame extends JFrame implements TimeUpdateListener {
  
    /**
     * Opens the QuickTime session before building the frame, since the constructor and later movie
     * loading rely on it. Any failure during start-up closes the session and exits with status 0.
     */
    public static void main(String args[]) {
	Frame f;
	
	try {
	    QTSession.open();
	    f = new SpamFrame("Simple Painless Annotation of Movies");
	    f.setVisible(true);
	    f.toFront();
	}
	catch (Exception e){
	    QTSession.close();
	    System.exit(0);
	}        
    }
    
    /**
     * Order matters. Settings are loaded first, the Notes and Audio frames are shown, then the
     * tool bar, timeline panel, menus, window listener and key bindings are attached.
     * timelinepanel and ta_text are field initializers, so they already exist when this body runs.
     * An IOException from reading the bundled settings reaches main.
     */
    SpamFrame(String frameTitle) throws QTException, IOException {
	super(frameTitle);
	// Settings ship as a resource; a spam.properties in the working directory overrides them.
	props = new Properties();
	props.load(SpamFrame.class.getResourceAsStream("spam.properties"));
	if (new File("spam.properties").exists()) props.load(new FileInputStream("spam.properties"));
	
	setBackground(bgColor);
        setBounds(0,0,800,780); // x,y,width,height
        
        Container content = getContentPane();
	content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
	
	// Notes frame
	JFrame notes_frame = new JFrame("Notes");
	JScrollPane sp_text = new JScrollPane(ta_text);
	sp_text.setBorder(new TitledBorder(new EtchedBorder(), "Notes"));
	sp_text.setPreferredSize(new Dimension(300,900));
	notes_frame.getContentPane().add(sp_text);
	notes_frame.pack();
	notes_frame.setVisible(true);
	notes_frame.setLocation(1000,100);
	notes_frame.toFront();

	// The sound panel is built before any movie exists; it gets its samples only later, from
	// readSounds.
	sw_panel = new SpamSoundPanel(this);
	JFrame audio_frame = new JFrame("Audio");
	audio_frame.getContentPane().add(sw_panel);
	audio_frame.pack();
	audio_frame.setVisible(true);
	audio_frame.setLocation(500,400);
	audio_frame.toFront();

	// Each button is created from a MyActions whose name becomes its label. MyActions tells the
	// buttons apart by comparing the event source with these fields, so each field must hold the
	// button the tool bar returned.
	tool_bar = new JToolBar();
	event_back_button = tool_bar.add(new MyActions("<<"));
	event_back_button.setToolTipText("Jump to previous event: Press Numpad 7");
	slow_back_button = tool_bar.add(new MyActions("<~"));
	slow_back_button.setToolTipText("Play backwards in slow motion: Press Numpad 1");
	frame_back_button = tool_bar.add(new MyActions("< :"));
	frame_back_button.setToolTipText("Step backwards one frame: Press Numpad 4");
	// The play button's label doubles as its state: k_play_text means stopped and k_pause_text
	// means playing, and togglePlayer reads it.
	playButton = tool_bar.add(new MyActions(k_play_text)); 
	playButton.setToolTipText("Play/Pause: Press Numpad 5");
	frame_forward_button = tool_bar.add(new MyActions(": >"));
	frame_forward_button.setToolTipText("Step forwards one frame: Press Numpad 6");
	slow_forward_button = tool_bar.add(new MyActions("~>"));
	slow_forward_button.setToolTipText("Play in slow motion: Press Numpad 3");
	event_forward_button = tool_bar.add(new MyActions(">>"));
	event_forward_button.setToolTipText("Jump to next event: Press Numpad 9");
	tool_bar.addSeparator();
	// The anchor button's label also carries state. It reads "Start Event" before the first press
	// and "Finish Event" while an anchor is down, and MyActions flips it after each dropAnchor.
	drop_anchor_button = tool_bar.add(new MyActions("Start Event"));
	drop_anchor_button.setToolTipText("Set the start or stop point for a new event: Press Numpad 2");
	raise_anchor_button = tool_bar.add(new MyActions("Forget Event"));
	raise_anchor_button.setToolTipText("Cancel the creation of a new event: Press Numpad 8");
	content.add(tool_bar);
	
	content.add(timelinepanel);

	// The menu items go through MyActions, as the tool bar buttons do.
	menuBar = new JMenuBar();
	fileMenu = new JMenu("File");
	openMovieMenu = fileMenu.add(new MyActions("Open Movie..."));
	restartQuickTimeMenu = fileMenu.add(new MyActions("Restart QuickTime"));
	quitMenu = fileMenu.add(new MyActions("Quit"));
	menuBar.add(fileMenu);
	editMenu = new JMenu("Edit");
	undo_menu = editMenu.add(new MyActions("Undo"));
	redo_menu = editMenu.add(new MyActions("Redo"));
	// Both start disabled because both stacks are empty; undoableAction, undo and redo keep the
	// enabled states in step with the stacks.
	undo_menu.setEnabled(false);
	redo_menu.setEnabled(false);
	set_step_menu = editMenu.add(new MyActions("Set Step Size..."));
	set_rate_menu = editMenu.add(new MyActions("Set Playback Rate..."));
	menuBar.add(editMenu);
	audioMenu = new JMenu("Audio");
	speechAnalysisMenu = audioMenu.add(new MyActions("Speech Analysis"));
	menuBar.add(audioMenu);
	makeBindingsMenu();
	makeTimelineMenu();
	setJMenuBar(menuBar);
	
	// Quit the app when the user clicks on the close box.
	addWindowListener (new WindowAdapter () {
		public void windowOpened (WindowEvent ev) {}
		public void windowClosing(WindowEvent e)  {
		    QTSession.close(); 
		    try{dispose();}catch(Exception e2){};
		}
		public void windowClosed(WindowEvent e)  {
		    System.exit(0);
		} 
	    });
	
	// Set up keyboard shortcuts
	ActionMap global_action_map;
	InputMap global_input_map;
	
	// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the numpad keys work whenever focus is anywhere
	// inside this frame's content pane, not only on one component.
	global_input_map = ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	global_action_map = ((JComponent)getContentPane()).getActionMap();
	
	KeyStroke anchor_stroke = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0);
	KeyStroke escape_stroke = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0);
	KeyStroke start_stroke = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, 0);
	KeyStroke slowmo_forward_stroke = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0);
	KeyStroke slowmo_back_stroke = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0);
	KeyStroke one_back_stroke = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0);
	KeyStroke one_forward_stroke = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0);
	KeyStroke tab_back_stroke = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0);
	KeyStroke tab_forward_stroke = KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0);

	global_input_map.put(anchor_stroke, "timeline_element_anchor");
	global_input_map.put(escape_stroke, "timeline_element_lift_anchor");
	global_input_map.put(start_stroke, "start_pause_movie");
	global_input_map.put(slowmo_forward_stroke, "slowmo_fo_movie");
	global_input_map.put(slowmo_back_stroke, "slowmo_ba_movie");
	global_input_map.put(one_forward_stroke, "one_fo_movie");
	global_input_map.put(one_back_stroke, "one_ba_movie");
	global_input_map.put(tab_forward_stroke, "tab_fo_movie");
	global_input_map.put(tab_back_stroke, "tab_ba_movie");
	
	// Each binding calls doClick on the matching button, so a key follows the same MyActions path
	// as a click. That includes the label changes that togglePlayer and the anchor logic depend
	// on.
	global_action_map.put("timeline_element_anchor", new AbstractAction(){
		public void actionPerformed(ActionEvent ae){drop_anchor_button.doClick();}});
	global_action_map.put("timeline_element_lift_anchor", new AbstractAction(){
		public void actionPerformed(ActionEvent ae){raise_anchor_button.doClick();}});
	global_action_map.put("start_pause_movie", new AbstractAction(){
		public void actionPerformed(ActionEvent ae){playButton.doClick();}});
	global_action_map.put("slowmo_fo_movie", new AbstractAction(){
		public void actionPerformed(ActionEvent ae){slow_forward_button.doClick();}});
	global_action_map.put("slowmo_ba_movie", new AbstractAction(){
		public void actionPerformed(ActionEvent ae){slow_back_button.doClick();}});
	global_action_map.put("one_fo_movie", new AbstractAction(){
		public void actionPerformed(ActionEvent ae){frame_forward_button.doClick();}});
	global_action_map.put("one_ba_movie", new AbstractAction(){
		public void actionPerformed(ActionEvent ae){frame_back_button.doClick();}});
	global_action_map.put("tab_fo_movie", new AbstractAction(){
		public void actionPerformed(ActionEvent ae){event_forward_button.doClick();}});
	global_action_map.put("tab_ba_movie", new AbstractAction(){
		public void actionPerformed(ActionEvent ae){event_back_button.doClick();}});


	// Clicking the frame pulls focus into it, so the numpad bindings above start receiving keys.
	addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e){e.getComponent().requestFocus();}});
	
	pack();
	setResizable(true);
    }
    
    /**
     * One action class serves all tool bar buttons and the File and Edit menu items. It chooses
     * what to do by comparing the event source with the stored component fields, so a new
     * MyActions item also needs a branch here.
     */
    class MyActions extends AbstractAction {
	
	MyActions(String name){
	    super(name);
	}
	
	public void actionPerformed(ActionEvent event) {
	    if (event.getSource() == openMovieMenu) {
		doGetMovie();
	    }
	    else if (event.getSource() == restartQuickTimeMenu) {
		doRestartQuickTime();
	    }
	    else if (event.getSource() == speechAnalysisMenu) {
		// speech analysis is not handled here
	    }
	    else if (event.getSource() == drop_anchor_button) {
		dropAnchor();
		// The label is flipped after dropAnchor has run, so it shows the new state: "Finish Event"
		// once the start point is set, "Start Event" once the event is added. Forget Event is
		// enabled only while an anchor is down.
		if (drop_anchor_button.getText().equals("Start Event")){
		    drop_anchor_button.setText("Finish Event");
		    raise_anchor_button.setEnabled(true);
		}
		else{
		    drop_anchor_button.setText("Start Event");
		    raise_anchor_button.setEnabled(false);
		}
	    }
	    else if (event.getSource() == raise_anchor_button) {
		raiseAnchor();
	    }
	    else if (event.getSource() == quitMenu) {
		System.exit(0);
	    }
	    else if (event.getSource() == playButton) {
		togglePlayer();
	    }
	    else if (event.getSource() == event_forward_button){
		// Jumps stop the player first. With no current timeline they go to the end or the start of
		// the movie; otherwise to the next or previous element from the current time. setTime
		// clamps the target, so the end jump lands on duration minus 1.
		stopPlayer();
		if (timelinepanel.getCurrentTimeLine() == null) 
		    setTime(pm.getDuration());
		else setTime(timelinepanel.getCurrentTimeLine().getNextElement(pm.getTime()));
	    }
	    else if (event.getSource() == event_back_button){
		stopPlayer();
		if (timelinepanel.getCurrentTimeLine() == null) 
		    setTime(0);
		else setTime(timelinepanel.getCurrentTimeLine().getPrevElement(pm.getTime()));
	    }
	    else if (event.getSource() == frame_forward_button){
		pm.stepForward();
	    }
	    else if (event.getSource() == frame_back_button){
		pm.stepBackward();
	    }
	    else if (event.getSource() == slow_back_button){
		// Slow motion runs at 0.3 times the set rate, negated for backwards: with play_rate 2,
		// forward is 0.6 and backward is -0.6. The play button then shows pause, so the next
		// Play/Pause press stops playback.
		pm.startPlayer((float)(0.0 - 0.3*play_rate));
		playButton.setText(k_pause_text);
	    }
	    else if (event.getSource() == slow_forward_button){
		pm.startPlayer((float)(0.3*play_rate));
		playButton.setText(k_pause_text);
	    }
	    else if (event.getSource() == undo_menu) {
		undo();
	    }
	    else if (event.getSource() == redo_menu) {
		redo();
	    }
	    else if (event.getSource() == set_step_menu) {
		getNewStepSize();
	    }
	    else if (event.getSource() == set_rate_menu) {
		getNewRate();
	    }
	    else{ErrorHandler.smallError("Got an event from an unknown source: " + event.getSource());}
	}
    }
    
    /**
     * Creates the player for the first movie and its own Video frame; later movies reuse both
     * through loadMovie. Resizing the Video frame passes the new size on to the player.
     */
    public void initVideo(QTFile qtf) throws QTException {
	
	pm             = new PlayMovie(qtf);
	pm.addUpdateListener(this);
	
	video_frame = new JFrame("Video");
	video_frame.getContentPane().add(pm.getComponent().asComponent());
	video_frame.pack();
	video_frame.setVisible(true);
	video_frame.setLocation(100,500);
	video_frame.toFront();
	video_frame.addComponentListener(new ComponentAdapter() {
		public void componentResized(ComponentEvent e){
		    pm.setSize(e.getComponent().getSize());
		}
		
		public void componentHidden(ComponentEvent e){}
		
		public void componentMoved(ComponentEvent e){}
		
		public void componentShown(ComponentEvent e){}
	    });
    }
    
    /**
     * True only when a player exists and has a display component, which holds once initVideo has
     * run.
     */
    public boolean hasMovie(){
	if (pm!= null && pm.getComponent() != null){return true;}
	else {return false;}
    }
    
    /**
     * Two-press event creation keyed on anchorPoint, where -1 means no anchor. The first press
     * stores the current movie time and marks it on the current timeline. The second removes the
     * mark and adds an element from the stored time to the current time, so presses at 120 and 300
     * add 120 to 300. Both presses need a loaded movie and a current timeline.
     */
    public void dropAnchor(){
	if (anchorPoint == -1){
	    anchorPoint = pm.getTime();
	    timelinepanel.getCurrentTimeLine().setAnchor(anchorPoint);
	    repaint();
	}
	else if (anchorPoint >= 0){
	    timelinepanel.getCurrentTimeLine().removeAnchor();
	    int old_anchor_point = anchorPoint;
	    anchorPoint = -1;
	    // The snapshot is taken after the anchor mark is removed and before addElement, so undo
	    // returns the timeline to its state without the new element.
	    undoableAction();
	    timelinepanel.getCurrentTimeLine().addElement(old_anchor_point, pm.getTime());
	    repaint();
	}
    }
    
    /**
     * Cancels an event in progress. It drops any anchor without adding an element and resets the
     * anchor button, so the next press starts a fresh event.
     */
    public void raiseAnchor(){
	drop_anchor_button.setText("Start Event");
	raise_anchor_button.setEnabled(false);
	timelinepanel.getCurrentTimeLine().removeAnchor();
	anchorPoint = -1;
	repaint();
    }
    
    /**
     * Chooses by the play button's label; any other label does nothing.
     */
    public void togglePlayer(){
	if (playButton.getText().equals(k_play_text)){
	    startPlayer();
	}
	else if (playButton.getText().equals(k_pause_text)){
	    stopPlayer();
	}
    }
    
    public void stopPlayer() {
	if (pm != null){
	    pm.stopPlayer();	
	    playButton.setText(k_play_text);
	}
    }
    
    /**
     * Does nothing until a movie is loaded. It turns region-only playback off before starting at
     * play_rate, so an earlier playRegion limit does not carry over.
     */
    public void startPlayer(){
	if (pm != null){
	    pm.playRegionOnly(false);
	    pm.startPlayer(play_rate);
	    playButton.setText(k_pause_text);
	}
    }

    /**
     * Clamps the time to the movie, from 0 to duration minus 1, then moves both the player and the
     * displayed time. With duration 500, -5 becomes 0 and 600 becomes 499.
     */
    public void setTime(int p_time){
	if (p_time <= 0){
	    pm.setTime(0);
	    updateTime(0);
	}
	else if (p_time >= pm.getDuration()){
	    pm.setTime(pm.getDuration() - 1);	
	    updateTime(pm.getDuration() - 1);
	}
	else {
	    pm.setTime(p_time);
	    updateTime(p_time);
	}
    }
    
    /**
     * Plays only the given frame span at the current rate when the player accepts it. Otherwise it
     * reports a small error and leaves playback alone.
     */
    public void playRegion(int p_startFrame, int p_stopFrame){
	if (pm.playFrameSegment(p_startFrame, p_stopFrame)){
	    pm.startPlayer(play_rate);
	    playButton.setText(k_pause_text);
	}
	else{ErrorHandler.smallError("Invalid region for playback: SpamFrame.playRegion()");}
    }
    
    /**
     * Asks for a movie with QuickTime's file dialog and appends its folder to the in-memory
     * spam.video_location value with a ';' separator, then loads the movie. Any exception from the
     * dialog or from loading is reported and ends the call. QuickTime memory is reclaimed either
     * way.
     */
    public void doGetMovie() {
	try {
	    stopPlayer();
	    qtf = QTFile.standardGetFilePreview (QTFile.kStandardQTFileTypes);
	    String movie_dirs = props.getProperty("spam.video_location");
	    props.setProperty("spam.video_location", movie_dirs + ";" + qtf.getParent());
	    loadMovie(qtf);
	}
	catch (Exception e) {
	    ErrorHandler.handleError("Could not load this movie properly", e);
	    return;
	}
	finally {
	    QTUtils.reclaimMemory();
	}
    }

    /**
     * The first load builds the player and Video frame; later loads swap the movie into the
     * existing player. The movie is bounded to the Video frame's content size less 5 pixels. The
     * timeline is lengthened if the movie has more frames, and it never shrinks. The display is
     * reset to time 0 before the audio samples are read.
     */
    protected void loadMovie (QTFile qtf) {
	try {
	    if (pm == null){
		initVideo(qtf);
	    }
	    else{pm.setMovie(qtf);}
	    pm.getMovie().setBounds(new QDRect(video_frame.getContentPane().getSize().width-5, video_frame.getContentPane().getSize().height-5));
	    
	    System.out.println("playback rate: " + pm.getMovie().getRate());
	    System.out.println("preferred playback: " + pm.getMovie().getPreferredRate());
	    System.out.println("time scale: " + pm.getMovie().getTimeScale());
	    System.out.println("time base rate: " + pm.getMovie().getTimeBase().getRate());
	    System.out.println("duration: " + pm.getDuration());
	    
	    if (pm.getDuration() > timelinepanel.getNumFrames()){timelinepanel.setNumFrames(pm.getDuration());}
	    updateTime(0);
	    pack();
	    repaint();
	    // Backslashes become slashes so the base-name slicing below also works for Windows paths.
	    // The .dat name is the text between the last '/' and the last '.', so C:\clips\talk.mov
	    // gives talk.dat.
	    String qtf_name = qtf.getPath().replace('\\','/');
	    String audio_loc = props.getProperty("spam.audio_location");
	    // substring(1, length - 1) drops the first and last character of the setting, so the
	    // stored value needs one extra character at each end, such as surrounding quotes. The
	    // other location settings in this class are trimmed the same way.
	    audio_loc = audio_loc.substring(1,audio_loc.length() - 1);
	    String audio_data_name = qtf_name.substring(qtf_name.lastIndexOf('/') + 1, qtf_name.lastIndexOf('.')) + ".dat";
	    File audio_data_file = new File(audio_loc,audio_data_name);
	    // A missing sample file is generated from the movie by StripSound. A QTException there is
	    // reported, and the code still tries to open the file, so a file that was never written
	    // ends in the FileNotFoundException message below.
	    if (!audio_data_file.exists()){
		try{
		    StripSound s = new StripSound(pm.getMovie(), audio_data_file);
		    ErrorHandler.smallError(audio_data_name + " not found.".concat("\nCreating audio data file.\n")
					    .concat("This may take a while..."));
		    s.run();
		}
		catch(QTException qte){
		    ErrorHandler.handleError("Invalid movie, could not process audio", qte); }
		audio_data_file = new File(audio_loc,audio_data_name);	
	    }
	    try{
		FileInputStream audioData = new FileInputStream(audio_data_file);
		if (audioData != null) {
		    readSounds(audioData);
		}
	    }
	    catch(FileNotFoundException e2){ErrorHandler.handleError("Audio data file was not written", e2);}	
	}
	catch (QTException e) {
	    ErrorHandler.handleError("Could not load movie: " + qtf.getPath(), e);
	}
    }
    
    /**
     * Call before changing the timeline model. It pushes a clone of the current model and clears
     * redo, since a new change ends the old redo history.
     */
    public void undoableAction(){
	try{
	    undo_stack.push(timelinepanel.cloneModel());
	    redo_stack.removeAllElements();
	    undo_menu.setEnabled(true);
	    redo_menu.setEnabled(false);
	}
	catch(java.lang.CloneNotSupportedException e){
	    ErrorHandler.handleError("Undo might be broken.", e);
	}
    }
    
    /**
     * Saves the current model for redo, then restores the most recent snapshot. The undo item is
     * disabled whenever undo_stack is empty, and that is what keeps pop from throwing
     * EmptyStackException.
     */
    public void undo(){
	try{
	    redo_stack.push(timelinepanel.cloneModel());
	    timelinepanel.setModel((TimeLineModel)undo_stack.pop());
	    redo_menu.setEnabled(true);
	    if (undo_stack.isEmpty()){undo_menu.setEnabled(false);}
	    pack();
	    repaint();
	}
	catch (java.lang.CloneNotSupportedException e){
	    ErrorHandler.handleError("Undo might be broken.", e);
	}
    }
    
    /**
     * Mirrors undo: the current model goes onto undo_stack and the newest redo snapshot becomes
     * the model. pack and repaint make the window fit the restored timelines.
     */
    public void redo(){
	try{
	    undo_stack.push(timelinepanel.cloneModel());
	    undo_menu.setEnabled(true);
	    timelinepanel.setModel((TimeLineModel)redo_stack.pop());
	    undo_menu.setEnabled(true);
	    if (redo_stack.isEmpty()){redo_menu.setEnabled(false);}
	    pack();
	    repaint();
	}
	catch (java.lang.CloneNotSupportedException e){
	    ErrorHandler.handleError("Undo might be broken.", e);
	}
    }
    
    /**
     * Writes each element as one line to the file named by spam.referents_location, after trimming
     * that value's first and last character. Elements must be Strings. Any failure, including a
     * cast error, is reported rather than thrown.
     */
    public void saveReferents(Vector refs) {
	String path = props.getProperty("spam.referents_location");
	path = path.substring(1,path.length()-1);
	try{
	    File file = new File(path);
	    PrintStream fout = new PrintStream(new FilterOutputStream(new FileOutputStream(file)));
	    for (int i=0; i<refs.size(); i++) {
		fout.println((String)refs.elementAt(i));
	    }
	}
	catch(Exception e){
	    ErrorHandler.handleError("Could not write referents file.", e);
	}
    }

    /**
     * Reads the referents file line by line into a Vector of Strings, stopping when the reader
     * reports nothing ready. It returns null after reporting any failure, so callers must handle
     * null.
     */
    public Vector getReferents(){
	Vector output = new Vector();
	String path = props.getProperty("spam.referents_location");
	path = path.substring(1,path.length()-1);
	try{
	    File file = new File(path);
	    BufferedReader reader = new BufferedReader(new FileReader(file));
	    while (reader.ready()) {
		output.add(reader.readLine());
	    }
	    return output;
	}
	catch(Exception e){
	    ErrorHandler.handleError(
			    "Failed to read handshapes from: " + path +
			    "\nLook in spam.properties" +
			    " and set the handshapes file location" +
			    " correctly.",
			    e);
	    return null;
	}
    }

    /**
     * Uses the same reading loop as getReferents, for the handshapes file, and copies the lines
     * into an array of the same length. It returns null on any failure; an empty file gives an
     * empty array.
     */
    public String[] getHandShapes(){
	String[] output = null;
	String path = props.getProperty("spam.handshapes_location");
	path = path.substring(1,path.length()-1);
	try{
	    File file = new File(path);
	    BufferedReader reader = new BufferedReader(new FileReader(file));
	    Vector v_output = new Vector();
	    while (reader.ready()) {
		v_output.add(reader.readLine());
	    }
	    output = new String[v_output.size()];
	    for (int i=0; i<v_output.size(); i++) {
		output[i] = (String)v_output.elementAt(i);
	    }
	    return output;
	}
	catch(Exception e){
	    ErrorHandler.handleError(
			    "Failed to read handshapes from: " + path +
			    "\nLook in spam.properties" +
			    " and set the handshapes file location" +
			    " correctly.",
			    e);
	    return null;
	}
    }

    /**
     * Closes and reopens the QuickTime session, hides the old Video frame, and builds a new player
     * and frame from the last opened file. A movie must have been opened first, since video_frame
     * and qtf are used directly. A QTException here goes to fatalError.
     */
    public void doRestartQuickTime() {
	try {
           QTUtils.reclaimMemory();
	   QTSession.close();
	   QTSession.open();
	   video_frame.setVisible(false);
	   initVideo(qtf);

           JOptionPane.showMessageDialog(this,
					 "QuickTime has been restarted.",
					 "",
					 JOptionPane.ERROR_MESSAGE);
	}
	catch (QTException e) {
	    ErrorHandler.fatalError("Could not restart QuickTime.\n",e);
	}
    }	
    
    /**
     * Offers the player's current step size as the default. Cancelling returns null, which
     * parseInt rejects like any non-number, so the error message appears and the step size stays
     * unchanged.
     */
    public void getNewStepSize(){
	String frame_increment_str = JOptionPane.showInputDialog(this, "Please enter the desired step size).", ""+pm.getStepSize());
	try{
	    int frame_increment = Integer.parseInt(frame_increment_str);
	    pm.setStepSize(frame_increment);
	}
	catch(NumberFormatException e){
	    JOptionPane.showMessageDialog(this,
					frame_increment_str + " is not a valid step size.",
					"Invalid Input",
					JOptionPane.ERROR_MESSAGE);
	}
    }
    
    /**
     * play_rate scales normal play, slow motion (0.3 of it) and region playback. A new value takes
     * effect on the next start; a movie already playing keeps its rate.
     */
    public void getNewRate(){
	String play_rate_str = JOptionPane.showInputDialog(this, "Please enter the desired playback rate.", ""+play_rate);
	try{
	    play_rate = Float.parseFloat(play_rate_str);
	}
	catch(NumberFormatException e){
	    JOptionPane.showMessageDialog(this,
					play_rate_str + " is not a valid playback rate.",
					"Invalid Input",
					JOptionPane.ERROR_MESSAGE);
	}
    }
    
    /**
     * Show and Hide both call toggleShowBindings and keep their enabled states opposite, so only
     * the item matching the current state can be chosen; Hide starts disabled. Cancel Current
     * Binding also starts disabled.
     */
    protected void makeBindingsMenu(){
	JMenu bindings_menu = new JMenu("Bindings");
	bindings_menu.setMnemonic(KeyEvent.VK_B);
	show_bindings_menu = new JMenuItem("Show Bindings");
	hide_bindings_menu = new JMenuItem("Hide Bindings");
	show_bindings_menu = bindings_menu.add(show_bindings_menu);
	hide_bindings_menu = bindings_menu.add(hide_bindings_menu);
	show_bindings_menu.setMnemonic(KeyEvent.VK_S);
	hide_bindings_menu.setMnemonic(KeyEvent.VK_H);
	hide_bindings_menu.setEnabled(false);
	show_bindings_menu.addActionListener(
					    new AbstractAction()
					    {
						public void actionPerformed(ActionEvent e)
						{
						    timelinepanel.toggleShowBindings();
						    show_bindings_menu.setEnabled(false);
						    hide_bindings_menu.setEnabled(true);
						}
					    }
					    );
	hide_bindings_menu.addActionListener(
					     new AbstractAction()
					     {
						 public void actionPerformed(ActionEvent e)
						 {
						     timelinepanel.toggleShowBindings();
						     show_bindings_menu.setEnabled(true);
						     hide_bindings_menu.setEnabled(false);
						 }
					     }
					     );
	cancel_binding_menu = new JMenuItem("Cancel Current Binding");
	cancel_binding_menu = bindings_menu.add(cancel_binding_menu);
	cancel_binding_menu.addActionListener(
					    new AbstractAction()
					    {
						public void actionPerformed(ActionEvent e)
						{
						    // Clearing current_binding drops any binding being built, and the
						    // cursor goes back to the default.
						    timelinepanel.current_binding = null;
						    show_bindings_menu.setEnabled(true);
						    cancel_binding_menu.setEnabled(false);
						    timelinepanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						    timelinepanel.repaint();
						}
					    }
					    );
	cancel_binding_menu.setEnabled(false);
	JMenuItem edit_bindings_menu = new JMenuItem("Edit Bindings");
	edit_bindings_menu = bindings_menu.add(edit_bindings_menu);
	edit_bindings_menu.addActionListener(
					    new AbstractAction()
					    {
						public void actionPerformed(ActionEvent e)
						{
						    // The snapshot is taken before the dialog opens so that Cancel can
						    // undo() back to it. That also restores any bindings deleted in the
						    // dialog.
						    undoableAction();
						    final JDialog bindings_dlg = new JDialog(timelinepanel.theApp, "Bindings");
						    
						    // One row per binding, with four cells each: first event, second
						    // event, semantics text and Delete. With no bindings the row count is
						    // 0, which GridLayout treats as any number of rows.
						    GridLayout manager = new GridLayout(timelinepanel.bindings.size(), 4);
						    JPanel p_bindings = new JPanel(manager);
						    // These two vectors are filled in step, so index j in one matches
						    // index j in the other when OK copies the texts back.
						    final Vector semantics_fields = new Vector();
						    final Vector semantics_bindings = new Vector();
						    for (int i = 0; i < timelinepanel.bindings.size(); i++)
							{
							    final Binding current = timelinepanel.bindings.bindingAt(i);
							    // Each event button is labelled with the timeline number followed
							    // directly by the event's start, and it plays that event when
							    // pressed.
							    final JButton b_event1 = new JButton(
													String.valueOf(current.timeline_1) +
													current.getEvent1(timelinepanel).m_start);
							    b_event1.addActionListener(
												 new AbstractAction()
												 {
												     public void actionPerformed(ActionEvent e)
												     {
													 current.getEvent1(timelinepanel).play();
												     }
												 }
												 );
							    p_bindings.add(b_event1);
							    final JButton b_event2 = new JButton(
												    String.valueOf(current.timeline_2) +
												    current.getEvent2(timelinepanel).m_start);
							    b_event2.addActionListener(
												 new AbstractAction()
												 {
												     public void actionPerformed(ActionEvent e)
												     {
													 current.getEvent2(timelinepanel).play();
												     }
												 }
												 );
							    p_bindings.add(b_event2);
							    final JTextField t_semantics =
								new JTextField(timelinepanel.bindings.bindingAt(i).semantics);
							    p_bindings.add(t_semantics);
							    semantics_fields.add(t_semantics);
							    semantics_bindings.add(current);
							    final JButton b_delete = new JButton("Delete");
							    b_delete.addActionListener(
											     new AbstractAction()
											     {
												 public void actionPerformed(ActionEvent e)
												 {
												     // Deleting removes the binding from the model at
												     // once but only disables its row, which stays
												     // visible until the dialog closes.
												     timelinepanel.bindings.remove(current);
												     b_event1.setEnabled(false);
												     b_event2.setEnabled(false);
												     t_semantics.setEnabled(false);
												     b_delete.setEnabled(false);
												 }
											     }
											     );
							    p_bindings.add(b_delete);
							}
						    JScrollPane sp_bindings = new JScrollPane(p_bindings);
						    final JButton b_ok = new JButton("OK");
						    final JButton b_cancel = new JButton("Cancel");
						    b_ok.addActionListener(
									     new AbstractAction()
									     {
										 public void actionPerformed(ActionEvent e)
										 {
										     // OK writes every field's text into its binding,
										     // including rows already deleted, then closes the
										     // dialog. Any deletes have already changed the model
										     // in place.
										     for (int j = 0; j < semantics_fields.size(); j++)
											 ((Binding)semantics_bindings.elementAt(j)).semantics =
											     ((JTextField)semantics_fields.elementAt(j)).getText();
										     bindings_dlg.dispose();
										 }
									     }
									     );
						    b_cancel.addActionListener(
									       new AbstractAction()
									       {
										   public void actionPerformed(ActionEvent e)
										   {
										       undo();
										       bindings_dlg.dispose();
										   }
									       }
									       );
						    Container content = bindings_dlg.getContentPane();
						    JPanel p_buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 20, 10));
						    p_buttons.setMaximumSize(new Dimension(200,500));
						    p_buttons.add(b_ok);
						    p_buttons.add(b_cancel);
						    content.add(sp_bindings, BorderLayout.CENTER);
						    content.add(p_buttons, BorderLayout.SOUTH);
						    // The dialog is modal, so setVisible blocks until OK or Cancel
						    // disposes it.
						    bindings_dlg.setModal(true);
						    bindings_dlg.pack();
						    bindings_dlg.toFront();
						    bindings_dlg.setVisible(true);
						}
					    }
					    );
	menuBar.add(bindings_menu);
    }

    /**
     * Every item here works on the panel's current timeline. Delete and Clear Events take an undo
     * snapshot first; Add does not.
     */
    protected void makeTimelineMenu(){	
	JMenu timelineMenu = new JMenu("Timelines");
	timelineMenu.setMnemonic(KeyEvent.VK_T);
	JMenuItem add_timeline_menu = new JMenuItem("Add...");
	add_timeline_menu = timelineMenu.add(add_timeline_menu);
	add_timeline_menu.setMnemonic(KeyEvent.VK_A);
	add_timeline_menu.addActionListener(
					    new AbstractAction() {
						public void actionPerformed(ActionEvent event) {
						    timelinepanel.addTimeLine();
						}
					    }
					    );
	JMenuItem delete_timeline_menu = new JMenuItem("Delete");
	delete_timeline_menu = timelineMenu.add(delete_timeline_menu);
	delete_timeline_menu.setMnemonic(KeyEvent.VK_D);
	delete_timeline_menu.addActionListener(
					    new AbstractAction() {
						public void actionPerformed(ActionEvent event) {
						    undoableAction();
						    timelinepanel.removeTimeLine(timelinepanel.getCurrentTimeLine());
						    pack();
						}
					    }
					    );
	JMenuItem clear_events_menu = new JMenuItem("Clear Events");
	clear_events_menu = timelineMenu.add(clear_events_menu);
	clear_events_menu.setMnemonic(KeyEvent.VK_C);
	clear_events_menu.addActionListener(
					    new AbstractAction() {
						public void actionPerformed(ActionEvent event) {
						    undoableAction();
						    timelinepanel.clearTimeLine(timelinepanel.getCurrentTimeLine());
						    repaint();
						}
					    }
					    );
	JMenuItem list_timeline_menu = new JMenuItem("List Events");
	list_timeline_menu = timelineMenu.add(list_timeline_menu);
	list_timeline_menu.setMnemonic(KeyEvent.VK_L);
	list_timeline_menu.addActionListener(
					    new AbstractAction() {
						public void actionPerformed(ActionEvent event) {
						    timelinepanel.getCurrentTimeLine().showEventList();
						}
					    }
	                                    );
	JMenuItem make_audio_menu = new JMenuItem("Select Audio Timeline");
	make_audio_menu = timelineMenu.add(make_audio_menu);
	make_audio_menu.setMnemonic(KeyEvent.VK_S);
	make_audio_menu.addActionListener(
					    new AbstractAction() {
						public void actionPerformed(ActionEvent event) {
						    // Records the index of the currently selected timeline as the audio
						    // timeline.
						    audio_timeline_index = 
								timelinepanel.getCurrentTimeLineIndex();
						}
					    }
	                                    );
	menuBar.add(timelineMenu);

	JMenuItem highlight_anaphora_menu = new JMenuItem("Highligh Anaphora");
	highlight_anaphora_menu = timelineMenu.add(highlight_anaphora_menu);
	highlight_anaphora_menu.setMnemonic(KeyEvent.VK_H);
	highlight_anaphora_menu.addActionListener(
					    new AbstractAction() {
						public void actionPerformed(ActionEvent event) {
						    // The selected timeline index is saved before highlighting runs on the
						    // speech timeline, which is index 0. It is restored afterwards whether
						    // or not highlighting threw.
						    int cur_timeline_index = 
								timelinepanel.getCurrentTimeLineIndex();
						    try{
							TextAnalyzer.highlightAnaphora(getSpeechTimeLine());
							timelinepanel.repaint();
						    }
						    catch(Exception e){
							ErrorHandler.handleError(
										"Problem highlighting anaphora",
										e);
						    }
						    timelinepanel.setSelectedTimeline(cur_timeline_index);
						}
					    }
					    );

	JMenuItem annotate_gestures_menu = new JMenuItem("Annotate Gestures");
	annotate_gestures_menu = timelineMenu.add(annotate_gestures_menu);
	annotate_gestures_menu.setMnemonic(KeyEvent.VK_G);
	annotate_gestures_menu.addActionListener(
					    new AbstractAction() {
						public void actionPerformed(ActionEvent event) {
						    timelinepanel.getCurrentTimeLine().annotateGestures();
						}
					    }
					    );
    }       
   
    /**
     * Scales a sample index to a movie time by duration divided by sample count, then rounds. With
     * duration 3000 and 1500 samples, sample 100 gives frame 200. all_sound must already be
     * loaded.
     */
    public int computeFrameFromSample(int sample){
	return Math.round(
			  (float)sample *
			  ((float)pm.getDuration()/all_sound.length));
    }
    
    /**
     * Inverse of computeFrameFromSample: with the same 3000 and 1500, frame 200 gives sample 100.
     */
    public int computeSampleFromFrame(int frame){
	return Math.round(
			  (float)frame *
			  ((float)all_sound.length/pm.getDuration()));
    }
    
    /**
     * Moves the timeline cursor and the sound panel to the new time. Before audio is loaded
     * all_sound is null, and the resulting NullPointerException is swallowed, so only the timeline
     * updates.
     */
    public void updateTime(int newTime){
	timelinepanel.updateTime(newTime);
	try{sw_panel.setTime(computeSampleFromFrame(newTime));}
	catch(NullPointerException e){}
    }
    
    /**
     * The sample count is the audio track's sample count divided by 64. With several audio tracks
     * the last one wins, and with none the array is empty. Each byte of the file becomes one
     * sample scaled by 1/128, so -64 gives -0.5. Bytes past the sample count are skipped.
     */
    public void readSounds(FileInputStream f){
	int num_samples = 0;
	try{
	    Movie m = pm.getMovie();	    
	    for (int i = 1; i <= m.getTrackCount(); i++){
		Media media = Media.fromTrack(m.getIndTrack(i));
		if (media.getHandler() instanceof AudioMediaHandler){
		    num_samples = media.getSampleCount()/64;
		}
	    }
	    all_sound = new float[num_samples];
	    int counter = 0;
	    if (f != null){
		int available_bytes = f.available();
		byte[] data_buffer = new byte[available_bytes];
		// Reads in chunks sized by available(), advancing counter by that size each time, until
		// nothing more is available.
		while (available_bytes > 0){
		    f.read(data_buffer);
		    for (int i = 0; i < available_bytes; i++){
			if (counter + i < num_samples){
			    all_sound[counter + i]= (float)data_buffer[i]/128;
			}
		    }
		    counter += available_bytes;
		    available_bytes = f.available();
		    data_buffer = null;
		    data_buffer = new byte[available_bytes];
		}
		f.close();
	    }
	    // The panel receives the array even when the stream was null, in which case it is all
	    // zeros.
	    sw_panel.setSamples(all_sound);
	    sw_panel.redrawPage();
	}
	catch (Exception e) {
	    ErrorHandler.handleError("Problem reading the sound from this movie", e);
	}
    }
    
    /**
     * The speech timeline is always the panel's timeline 0.
     */
    public TimeLine getSpeechTimeLine(){return timelinepanel.getTimeLine(0);}
    
    public void addSpeechElement(int p_startFrame, int p_stopFrame){
	getSpeechTimeLine().addElement(p_startFrame, p_stopFrame);
	timelinepanel.repaint();
    }
    
    /**
     * Converts the frame range to sample indices for the sound panel's highlight, then moves the
     * movie to the start of the range.
     */
    public void highlightSoundRegion(int p_startFrame, int p_stopFrame){
	sw_panel.highlightRegion(computeSampleFromFrame(p_startFrame), computeSampleFromFrame(p_stopFrame));
	setTime(p_startFrame);
    }
    
    protected static final Color bgColor = Color.darkGray;
    
    /**
     * Rate multiplier for normal play; slow motion uses 0.3 of it.
     */
    protected float play_rate = 1;
    /**
     * -1 means no event start is set; otherwise it holds a movie time stored by dropAnchor.
     */
    protected int anchorPoint = -1;
    /**
     * Play button labels. togglePlayer compares against them, so these values decide which state
     * the button is read as.
     */
    protected String k_pause_text = "| |";
    protected String k_play_text = "| >";
    
    int consecutive_quiets = 0;
    static int sound_consec_thresh = 35;	
    static int sound_level_thresh = 4;	
    
    protected PlayMovie pm;
    protected JFrame video_frame;
    protected Button findMovieButton;	 
    protected JToolBar tool_bar;
    protected JButton playButton;
    protected JButton event_back_button;
    protected JButton frame_back_button;
    protected JButton slow_back_button;
    protected JButton event_forward_button;
    protected JButton frame_forward_button;
    protected JButton slow_forward_button;
    protected JButton drop_anchor_button;
    protected JButton raise_anchor_button;
    protected SpamSoundPanel sw_panel;
    protected JTextArea ta_text = new JTextArea(1,40);
    
    protected JMenuBar menuBar;	 
    protected JMenu fileMenu;	 
    protected JMenu editMenu;
    protected JMenu audioMenu;
    protected JMenuItem openMovieMenu;	 
    protected JMenuItem restartQuickTimeMenu;
    protected JMenuItem quitMenu;
    protected JMenuItem show_soundwave_menu;
    protected JMenuItem speechAnalysisMenu;
    protected JMenuItem undo_menu;
    protected JMenuItem redo_menu;
    protected JMenuItem set_rate_menu;
    protected JMenuItem set_step_menu;
    protected JMenuItem show_bindings_menu;
    protected JMenuItem hide_bindings_menu;
    protected JMenuItem cancel_binding_menu;
    
    /**
     * Hold TimeLineModel clones. The top of undo_stack is the state before the latest undoable
     * change.
     */
    protected Stack undo_stack = new Stack();
    protected Stack redo_stack = new Stack();
    
    /**
     * Created by a field initializer, with this frame passed in, before the constructor body runs,
     * so the constructor can add it to the content pane.
     */
    public TimeLinePanel timelinepanel = new TimeLinePanel(this);
    public int audio_timeline_index = 0;
    
    protected float[][] all_bands;
    /**
     * Sound samples from readSounds, null until a movie's audio has been read. Its length sets the
     * frame-to-sample ratio.
     */
    protected float[] all_sound;
    /**
     * The last movie file chosen, reused by doRestartQuickTime.
     */
    protected QTFile qtf = null;
    /**
     * Holds the settings read in this class: spam.video_location, spam.audio_location,
     * spam.referents_location and spam.handshapes_location.
     */
    protected Properties props;
}
