package edu.mit.util;

import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.speech.Speech;
import edu.mit.sketch.toolkit.MediaInfo;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.SketcherIndex;
import edu.mit.sketch.toolkit.SketcherInfo;
import edu.mit.sketch.viewer.SketchHistoryPanel;
import edu.mit.sketch.viewer.SpeechViewPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MovieWriter {
    

    public static boolean confirmOperation (Component parent) {
	String message = "You are about to save the sketch as a movie. This entails the following steps:\n";
	message += "1) Choosing a directory for the image and audio files\n";
	message += "2) Choosing the options for the images and the audio tracks\n";
	message += "3) Running the supplied batch file on a linux machine with transcode installed\n";
	message += "\nDo you wish to continue with this operation?";

	int confirm =
	    JOptionPane.showConfirmDialog(parent,
					  message,
					  "Confirm Save Sketch as Movie",
					  JOptionPane.YES_NO_OPTION);
	// OK_OPTION shares its value with YES_OPTION, so a Yes answer counts as confirmation.
	return (confirm == JOptionPane.OK_OPTION);
    }

    /** return true iff we were successful. pop up appropriate dialogs. */
    public static boolean promptWriteMovie ( SketchHistoryPanel sketchPanel,
				      SpeechViewPanel speechViewPanel,
				      Component parent,
				      File dir ) {
	if (confirmOperation(parent)) {
	    if (dir == null)
		dir = new File (".");

	    File saveDirectory = promptSaveDirectory(parent, dir);
	    if (saveDirectory == null)
		return false;

	    // if they hit okay, proceed() will control whether or not to go on.
	    MovieWriter mw = new MovieWriter();

	    // The dialog is modal, so setVisible blocks until Ok is pressed or the window is closed;
	    // closing it leaves proceed() false.
	    MovieOptionsDialog mod = mw.new MovieOptionsDialog
		((Frame)parent, dir, sketchPanel.getHistory());
	    mod.setVisible(true);
	    
	    if (mod.proceed()) {
	      // grab desired options from the dialog
	      String filenamePrefix = mod.getFilenamePrefix();
	      ImageType imageType = mod.getImageType();
	      int fps = mod.getFPS();
	      
	      ArrayList<String> ids = mod.getAudioIds();
	      
	      RangeType rangeType = mod.getRangeType();
	      
	      long movieStartInMillis;
	      long movieEndInMillis;
	      if (rangeType == RangeType.SLIDERS) {
		RangeModel range = sketchPanel.getAnimationRange();
		
		// get the range of actions/times indicated by the sliders.
		int lowerVal = range.getLowerValue();
		long lowerTime = sketchPanel.getHistory().
		  getMultimodalActionFactory().getTimeForAction (lowerVal);
		int upperVal = range.getUpperValue();
		long upperTime = sketchPanel.getHistory().
		  getMultimodalActionFactory().getTimeForAction (upperVal);
		
		// pad the start/end times with the buffer amount
		long extraBuffer = mod.getRangeBuffer() * 1000;
		long lowerMin = sketchPanel.getHistory().getStartTime();
		long upperMax = sketchPanel.getHistory().getEndTime();
		// don't go past the end or the beginning of the history.
		movieStartInMillis = Math.max(lowerTime - extraBuffer,
						    lowerMin);
		movieEndInMillis = Math.min(upperTime + extraBuffer,
						      upperMax);
	      } else {
		movieStartInMillis = sketchPanel.getHistory().getStartTime();
		movieEndInMillis = sketchPanel.getHistory().getEndTime();
	      }
	      
	      // store old names for strokes, in case we want to change them.
	      boolean oldShowIndicators = sketchPanel.getHistory().
		getMultimodalActionFactory().getShowIndicators();
	      
	      // Nicknames are captured for all sketchers before any are overwritten, so the restore
	      // below can undo edits from the dialog.
	      HashMap<String, String> idToOldNickName =
		new HashMap<String, String>();
	      for (SketcherInfo si :
		     sketchPanel.getHistory().getSketcherIndex().getSketchers()) {
		idToOldNickName.put (si.getId(), si.getNickName());
	      }
	      
	      if (mod.getShowIndicators()) {
		sketchPanel.getHistory().getMultimodalActionFactory().
		  setShowIndicators(true);
		
		for (NickNamePanel nnp : mod.getNickNames()) {
		  sketchPanel.getHistory().getSketcherIndex().
		    setSketcherNickname(nnp.getId(), nnp.getNickName());
		}
	      }  else {
		sketchPanel.getHistory().getMultimodalActionFactory().
		  setShowIndicators(false);
	      }
	      // clear the speech pane, if any
	      if (speechViewPanel != null) 
		speechViewPanel.clearAndUpdate();
	      
	      // prepare for image writing
	      double millisBetweenFrames = (1000/ (double) fps);
	      // Frame count is truncated, so a 10,500 ms range at 30 fps gives (10500*30)/1000 = 315
	      // numbered frames 0..314; a zero or negative range gives none.
	      long numberOfFrames = ((movieEndInMillis - movieStartInMillis)
				     * fps) / 1000;
	      double frameTime = (double) movieStartInMillis;
	      
	      ArrayList<String> filenames = new ArrayList<String>();
	      ArrayList<String> commands = new ArrayList<String>();
	      ArrayList<String> deleteCommands = new ArrayList<String>();
	      
	      try {
		for (int i = 0; i < numberOfFrames; i++) {
		  
		  // truncate to whole millis (writeImage takes long).
		  long frame = (long) Math.floor(frameTime);
		  String name = filenamePrefix + "-" + i;
		  
		  String fileName = writeImage (saveDirectory, name,
					    imageType, sketchPanel, frame);
		  filenames.add(fileName);
		  frameTime += millisBetweenFrames;
		}
		// get last frame
		String fileName =
		  writeImage (saveDirectory, filenamePrefix +
			      "-" + numberOfFrames, imageType, sketchPanel,
			      movieEndInMillis);
		filenames.add(fileName);
		
		// now deal with the audio tracks.
		
		// file names of audio to merge together (if necessary).
		ArrayList<String> audioFiles = new ArrayList<String>();
		
		// only looking at the audio tracks that the user selected.
		for (int i = 0; i < ids.size(); i++) {
		  String id = ids.get(i);
		  // find track in the media index.
		  MediaInfo mi = sketchPanel.getHistory().
		    getMediaIndex().getMediaInfoById(id);
		  
		  // copy audio track to new dir.
		  long audioStartTime = mi.getStartTimeInMillis();
		  
		  // assume this is relative to original sketch file
		  // directory.
		  File sourceFile = new File (dir, mi.getFilename());
		  // Copies keep the source file name, so two tracks with the same name in different
		  // folders overwrite each other here.
		  File destFile = new File (saveDirectory, sourceFile.getName());
		  copyFile (sourceFile, destFile);
		  
		  File audioSegment = new File (saveDirectory, "trim_" +
						destFile.getName());
		  String audioSegmentFilename = audioSegment.getName();
		  // adjust times for the track start, and convert ints to
		  // sec's.
		  double startSeconds = convertTimeFromMillisToSec
		    ((int) (movieStartInMillis - (audioStartTime)));
		  // Duration is end offset minus start offset, e.g. movie 5,000..15,000 ms against a track
		  // starting at 1,000 ms gives start 4.0 s and duration 10.0 s.
		  double durationSeconds = convertTimeFromMillisToSec
		    ((int) (movieEndInMillis- (audioStartTime)))
		  - startSeconds;
		  
		  // trim the audio file down to the desired size.
		  String soxCommand =
		    "sox " + destFile.getName()
		    
		    // resample to 16000 sps:
		    + " -r 16000 "
		    
		    // unsigned sample encoding
		    + "-u "
		    // 16 bit, one channel.
		    + "-w -c 1" + " "
		    + audioSegmentFilename + " trim " + startSeconds + " " +
		    durationSeconds + "\n";
		  
		  // delete the intermediate files.
		  deleteCommands.add("rm " + destFile.getName() + "\n");
		  deleteCommands.add ("rm " + audioSegment.getName() + "\n");
		  
		  commands.add(soxCommand);
		  
		  audioFiles.add(audioSegmentFilename);
		}
		
		File imageListFile =
		  new File (saveDirectory, "imageList.txt");
		// One image file name per line, in frame order; transcode reads frames in this order.
		BufferedWriter out =
		  new BufferedWriter (new FileWriter(imageListFile));
		// add filenames to imagelist.txt.
		for (String name : filenames) {
		  out.write(name + "\n");
		  // add image files to list of files to delete.
		  deleteCommands.add("rm " + name + "\n");
		}
		out.close();
		
		deleteCommands.add("rm " + imageListFile.getName() + "\n");
		
		// command to create image file (with no sound yet).
		String vidStr = "transcode -i " + imageListFile.getName()
		  + " -x imlist,null -z -k -y ffmpeg,null -F mpeg4 -o"
		  + " movie_pic.avi -f ";
		// Frame rate passed to transcode must match the fps used to space the frames, or playback
		// speed changes.
		vidStr += fps + " --use_rgb -g 720x480" + "\n";
		
		commands.add (vidStr);
		
		String soundFile = null;
		// With no checked tracks soundFile stays null and the silent video becomes the final
		// movie.
		if (audioFiles.size() == 1) {
		  soundFile = audioFiles.get(0);
		}
		// make one audio track to merge in with the image track
		// (soxmix merges two at a time).
		else if (audioFiles.size() > 1) {
		  // Tracks are folded pairwise: with three tracks, merged1.wav = a + b and merged2.wav =
		  // merged1.wav + c, and the last merged name becomes the soundtrack.
		  for (int i = 0; i < audioFiles.size(); i++) {
		    // sound file produced in the previous iteration.
		    if (i == 0) {
		      soundFile = audioFiles.get(0);
		    } else {
		      
		      // current merged sound file.
		      String mergeName = "merged" + i + ".wav";
		      // merge previous soundFile with next sound file.
		      String mergeCommand = "soxmix " + soundFile + " "
			+ audioFiles.get(i) + " " + mergeName + "\n";
		      
		      // add commands to merge the two tracks together.			
		      commands.add (mergeCommand);
		      // Each merge reads the previous result, so the commands must stay in this order in
		      // the generated script.
		      soundFile = mergeName;
		      // delete intermediate tracks
		      deleteCommands.add("rm " + mergeName + "\n");
		    }
		  }
		}
		
		// final piece of puzzle: merge the sound track (if
		// available)
		// with the images.
		if (soundFile != null) {
		  // The audio merge reads movie_pic.avi, so it has to come after the video command already
		  // added to the list.
		  String mergeCommand = "transcode -i movie_pic.avi -p "
		    + soundFile + " -P 1 -o movie.avi -y raw";
		  commands.add (mergeCommand);
		  deleteCommands.add("rm movie_pic.avi\n");
		} else {
		  // keep movie_pic.avi around (but fix its name).
		  File movieFile = new File (saveDirectory, "movie_pic.avi");
		  // This rename runs now, before the script has produced movie_pic.avi, so it only affects
		  // a file already left in the directory.
		  movieFile.renameTo(new File (saveDirectory, "movie.avi"));
		}
		
		// write commands to .bat file.
		File batFile = new File (saveDirectory, "runMe.bat");
		out = new BufferedWriter (new FileWriter(batFile));
		// Both generated scripts start with a bash line and contain relative names, so they are
		// meant to run from inside the save directory.
		out.write("#!/bin/bash\n");
		for (String command : commands) {
		  out.write (command);
		}
		out.close();
		
		// write delete commands to .bat file.
		File batDeleteFile = new File (saveDirectory, "deleteFiles.bat");
		out = new BufferedWriter (new FileWriter (batDeleteFile));
		out.write("#!/bin/bash\n");
		for (String command: deleteCommands) {
		    out.write (command);
		  }
		out.close();
		
		return true;
	      }
	      catch (ImageWriterException e) {
		// notify user something went wrong.
		JOptionPane.showMessageDialog(parent, e.toString(),
					      "Error Writing Images", 
					      JOptionPane.ERROR_MESSAGE);
	      }
	      catch (IOException e) {
		JOptionPane.showMessageDialog(parent, e.toString(),
					      "Error Writing File", 
					      JOptionPane.ERROR_MESSAGE);
		return false;
	      }
	      finally {
		// restore old labels
		sketchPanel.getHistory().getMultimodalActionFactory().
		  setShowIndicators (oldShowIndicators);
		// Runs on every exit path, including errors, so the history's indicator flag and every
		// sketcher nickname are put back to the values saved before the dialog options were
		// applied.
		for (String id : idToOldNickName.keySet()) {
		  sketchPanel.getHistory ().getSketcherIndex().
		    setSketcherNickname (id, idToOldNickName.get(id));
		}
		if (speechViewPanel != null)
		  speechViewPanel.clearAndUpdate();
	      }
	    }
	}
	return false;
    }
    
    
    public enum ImageType {
	JPG, PNG
    }
    
    public enum RangeType {
	WHOLE, SLIDERS
    }
    
    class MovieOptionsDialog extends JDialog implements ActionListener {
	private ImageType m_images;
	private RangeType m_range;
	// filename prefix (before the number, and the extension +
	// period).
	private JTextField m_filename;
	private JFormattedTextField m_fps;
	// for range selection (if user requests sliders).
	private JFormattedTextField m_buffer;
	private JLabel m_bufferLabel;
	
	// which audio tracks to merge into the soundtrack
	private ArrayList<JCheckBox> m_audioCheckBoxes;
	
	private boolean m_okHit;
	
	// whether or not to show stroke indicators (for certain stroke
	// groups only, if necessary)
	private boolean m_showIndicators;
	
	// list of nicknames to show, editable by user
	private ArrayList<NickNamePanel> m_nickNames;

  public MovieOptionsDialog(Frame parent, File file, 
          MultimodalActionHistory history) {
    super(parent, "Movie Options", true);

    m_images = ImageType.PNG;
    m_range = RangeType.SLIDERS;
    m_okHit = false;
    m_showIndicators = false;

    // Dialog labeling output file types
    JLabel filenameLabel = new JLabel("Base file name: ");
    m_filename = new JTextField();
    m_filename.setText(file.getName() + "-movie-image");
    m_filename.setColumns(30);

    // Combine filename JLabel and Textfield
    JPanel filenamePanel = new JPanel(new BorderLayout());
    filenamePanel.add(filenameLabel, "West");
    filenamePanel.add(m_filename, "Center");
    filenamePanel.setBorder(BorderFactory.createTitledBorder("Filename"));

    // Allow user to specify how images should be saved.
    JRadioButton pngButton = new JRadioButton("Save image files in png format");
    pngButton.setMnemonic(KeyEvent.VK_P);
    pngButton.setActionCommand("png");
    pngButton.setSelected(true);

    JRadioButton jpgButton = new JRadioButton("Save image files in jpg format");
    jpgButton.setMnemonic(KeyEvent.VK_J);
    jpgButton.setActionCommand("jpg");

    ButtonGroup imageGroup = new ButtonGroup();
    imageGroup.add(pngButton);
    imageGroup.add(jpgButton);

    pngButton.addActionListener(this);
    jpgButton.addActionListener(this);

    // combine image editor panels into radio box
    JPanel radioPanel = new JPanel(new BorderLayout());
    radioPanel.add(pngButton, "North");
    radioPanel.add(jpgButton, "Center");

    // value for frames per second.
    JLabel fpsLabel = new JLabel("Frames per second: ");
    m_fps = new JFormattedTextField(NumberFormat.getIntegerInstance());
    m_fps.setColumns(3);
    m_fps.setValue(new Integer(30));

    // combine fps panels into one GUI object.
    JPanel fpsPanel = new JPanel();
    fpsPanel.setLayout(new BorderLayout());
    fpsPanel.add(fpsLabel, "West");
    fpsPanel.add(m_fps, "Center");

    // combine image editor panels into overall panel
    JPanel imagePanel = new JPanel(new BorderLayout());
    imagePanel.setBorder(BorderFactory.createTitledBorder("Image settings"));
    imagePanel.add(radioPanel, "North");
    imagePanel.add(fpsPanel, "Center");
    imagePanel.validate();

    // allow user to change the stroke group labels as desired.
    m_nickNames = new ArrayList<NickNamePanel> ();

    JPanel indicatorSelection = new JPanel(new BorderLayout());
    JRadioButton hideButton = new JRadioButton("Hide stroke indicators");
    hideButton.setMnemonic(KeyEvent.VK_H);
    hideButton.setActionCommand("hideIndicators");
    hideButton.setSelected(true);

    JRadioButton showButton = new JRadioButton("Show stroke indicators");
    showButton.setMnemonic(KeyEvent.VK_S);
    showButton.setActionCommand("showIndicators");

    hideButton.addActionListener(this);
    showButton.addActionListener(this);

    ButtonGroup indicatorSelectGroup = new ButtonGroup();
    indicatorSelectGroup.add(hideButton);
    indicatorSelectGroup.add(showButton);

    SketcherIndex si = history.getSketcherIndex();

    // editable text boxes describing the stroke groups.
    JPanel labels = new JPanel();
    labels.setLayout(new GridLayout(0, 1));

    // create a label for each sketcher by default.
    for (SketcherInfo sinfo : si.getSketchers()) {
      // default value for jtextfields
      String name = sinfo.getNickName();
      // if no nick name, just use id (won't be too bad).
      if (name == null)
        name = sinfo.getId();

      NickNamePanel nnp = new NickNamePanel(sinfo.getId(), name);
      // Fields start disabled to match the default hide selection.
      nnp.setNickNameEnabled(false);

      labels.add(nnp);
      // add the underlying panel
      m_nickNames.add(nnp);
    }

    JPanel iButtons = new JPanel(new BorderLayout());
    iButtons.add(hideButton, "North");
    iButtons.add(showButton, "Center");

    indicatorSelection.add(new JLabel("Select whether to show or hide " +
            "stroke indicators and labels."), "North");
    indicatorSelection.add(iButtons, "Center");
    indicatorSelection.add(labels, "South");
    indicatorSelection.setBorder(BorderFactory.createTitledBorder("Indicator " +
            "selection"));

    m_audioCheckBoxes = new ArrayList<JCheckBox>();


    // get all of the audio files in the history.
    HashMap<String, String> sourceIds = new HashMap<String, String>();
    for (MultimodalAction a : history.getActions()) {
      if (a instanceof Speech) {
        Speech s = (Speech) a;
        String sourceId = s.getProperty("source");
        // Keyed by source, so several speech actions from one track give one checkbox, labelled
        // with the last author seen.
        sourceIds.put(sourceId, s.getProperty("author"));
      }
    }

    for (String sourceId : sourceIds.keySet()) {
      // define a JCheckBox for each audio file/track.
      MediaInfo mi = history.getMediaIndex().getMediaInfoById(sourceId);
      // The loop stops at the first source id missing from the media index, so later tracks get no
      // checkbox; HashMap order decides which those are.
      if (mi == null)
        break;

      String aId = sourceIds.get(sourceId);
      String nickName = history.getSketcherIndex().
              getSketcherNickname(aId);

      JCheckBox cb = new JCheckBox("Use audio for " + nickName +
              " in file " + mi.getFilename(), false);
      // The checkbox name carries the media id, which getAudioIds returns for checked boxes.
      cb.setName(sourceId);
      m_audioCheckBoxes.add(cb);
    }

    // container for checkboxes
    JPanel audioTracksPanel = new JPanel();
    audioTracksPanel.setLayout(new GridLayout(0, 1));

    audioTracksPanel.add(new JLabel("Select the audio tracks to use in the " +
            "movie:"));

    for (JCheckBox checkbox : m_audioCheckBoxes) {
      audioTracksPanel.add(checkbox);
    }

    audioTracksPanel.setBorder(BorderFactory.createTitledBorder("Audio Tracks"));

    // whether to use the whole slide show, or just what's indicated
    // by the slide show sliders.
    JPanel timeSelect = new JPanel(new BorderLayout());

    timeSelect.add(new JLabel("Select whether to encode the whole movie or " +
            "just the part between the slides."), "North");


    JRadioButton rangeButton = new JRadioButton("Use the range sliders");
    rangeButton.setMnemonic(KeyEvent.VK_R);
    rangeButton.setActionCommand("sliders");
    rangeButton.setSelected(true);
    JRadioButton wholeMovieButton = new JRadioButton("Save the whole movie");
    wholeMovieButton.setMnemonic(KeyEvent.VK_W);
    wholeMovieButton.setActionCommand("whole");
    rangeButton.addActionListener(this);
    wholeMovieButton.addActionListener(this);

    ButtonGroup timeSelectGroup = new ButtonGroup();
    timeSelectGroup.add(wholeMovieButton);
    timeSelectGroup.add(rangeButton);

    m_bufferLabel = new JLabel("Extra time to add at start/end (in " +
            "seconds): ");
    m_buffer = new JFormattedTextField(NumberFormat.getIntegerInstance());
    m_buffer.setValue(new Integer(3));
    m_buffer.setColumns(3);

    // combine buffer panels into one GUI object.
    JPanel bufferPanel = new JPanel();
    bufferPanel.setLayout(new BorderLayout());
    bufferPanel.add(m_bufferLabel, "West");
    bufferPanel.add(m_buffer, "Center");

    JPanel buttons = new JPanel(new BorderLayout());
    buttons.add(wholeMovieButton, "North");
    buttons.add(rangeButton, "Center");


    timeSelect.add(buttons, "Center");
    timeSelect.add(bufferPanel, "South");

    timeSelect.setBorder(BorderFactory.createTitledBorder("Time selection"));

    // master ok button at the bottom.
    JButton okButton = new JButton("Ok");
    okButton.setActionCommand("ok");
    okButton.addActionListener(this);

    JPanel one = new JPanel(new BorderLayout());
    one.add(filenamePanel, "North");
    one.add(imagePanel, "Center");
    if (m_audioCheckBoxes.size() > 0) {
      one.add(audioTracksPanel, "South");
    }

    JPanel two = new JPanel(new BorderLayout());
    two.add(one, "North");
    two.add(indicatorSelection, "Center");
    two.add(timeSelect, "South");

    JPanel three = new JPanel(new BorderLayout());
    three.add(two, "North");
    three.add(okButton, "Center");

    add(three);
    validate();
    pack();


  }

  /** handle options. Remember buttons choices */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    if (command.equals("jpg")) {
      m_images = ImageType.JPG;
    } else if (command.equals("png")) {
      m_images = ImageType.PNG;
    } else if (command.equals("whole")) {
      m_range = RangeType.WHOLE;
      // The buffer only applies to slider ranges, so it is greyed out for the whole movie.
      m_buffer.setEnabled(false);
      m_bufferLabel.setEnabled(false);
    } else if (command.equals("sliders")) {
      m_range = RangeType.SLIDERS;
      m_buffer.setEnabled(true);
      m_bufferLabel.setEnabled(true);
    } // prevent the window from going away until this happens.
    else if (command.equals("ok")) {
      m_okHit = true;
      setVisible(false);
    }
    // change the labels
    else if (command.equals("showIndicators")) {
      m_showIndicators = true;
      for (NickNamePanel nnp : m_nickNames) {
        nnp.setNickNameEnabled(true);
      }
    } else if (command.equals("hideIndicators")) {
      m_showIndicators = false;
      for (NickNamePanel nnp : m_nickNames) {
        nnp.setNickNameEnabled(false);
      }
    }
  }

  // return timewise range of interest if applicable.
  public RangeType getRangeType() {
    return m_range;
  }

  // get image file type.
  public ImageType getImageType() {
    return m_images;
  }

  public String getFilenamePrefix() {
    return m_filename.getText();
  }

  public int getFPS() {
    // Assumes an integer value; fps of zero leads to a divide in millisBetweenFrames producing
    // infinity and no loop frames.
    return ((Number) m_fps.getValue()).intValue();
  }

  public int getRangeBuffer() {
    return ((Number) m_buffer.getValue()).intValue();
  }

  // get state of the indicator selection button             
  public boolean getShowIndicators() {
    return m_showIndicators;
  }

  public ArrayList<NickNamePanel> getNickNames() {
    return m_nickNames;
  }

  public boolean proceed() {
    return m_okHit;
  }

  public ArrayList<String> getAudioIds() {
    ArrayList<String> ids = new ArrayList<String>();
    // only looking at the audio tracks that the user checked
    for (JCheckBox checkBox : m_audioCheckBoxes) {
      if (checkBox.isSelected()) {
        ids.add(checkBox.getName());
      }
    }
    return ids;
  }
}

// Panel for labels of each sketcher
class NickNamePanel extends JPanel {

    JLabel m_nameLabel;
    JTextField m_nameField;
    String m_id;
    
    public NickNamePanel (String id, String name) {
	m_nameField = new JTextField(30);
	m_id = id;
	setLayout(new BorderLayout());
	m_nameLabel = new JLabel("Label for " + name + ": ");
	add(m_nameLabel, "West");
	m_nameField.setText(name);
	add(m_nameField, "Center");
    }
    
    public String getNickName () {
	return m_nameField.getText();
    }
    
    public void setNickNameEnabled (boolean enabled) {
	m_nameField.setEnabled(enabled);
	m_nameLabel.setEnabled(enabled);
    }
    
    public String getId () {
	    return m_id;
    }
    
}

private static String writeImage (File dir, String name,
			  ImageType imageType,
			  SketchHistoryPanel panel, 
				  long time) throws ImageWriterException {
    
    // The panel is moved to the given time before capture, so this changes the panel's displayed
    // state.
    panel.showToTime(time);
    
    BufferedImage image = panel.getMovieImage();
    
    // The extension is the enum name, giving upper-case ".PNG" or ".JPG".
    String suffix = imageType.toString();
    String filename = name + "." + suffix;
    
    ImageWriter.writeImage(new File(dir, filename).getPath(), image);
    
    return filename;
}

/** return the dir to save. */
public static File promptSaveDirectory (Component parent, File dir) {

    // if not actually a directory.
    if (!dir.isDirectory())
	dir = dir.getParentFile();
    
    JFileChooser fc = new JFileChooser(dir);
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fc.setDialogTitle("Choose a Directory for the Movie Files");
    
    int returnVal = fc.showSaveDialog(parent);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
	
	File saveDirectory = fc.getSelectedFile();
	return saveDirectory;
    } else {
	return null;
    }
}


/**
 * Copy the contents of one file to another, assuming nothing odd about
 * them (like one is a directory or a symlink, etc..).
 *
 * <p> If destFile doesn't exist already, this method will create
 * it. The destFile*will be written over if it exists*. If missing
 * path information, these files will be assumed to be in the current
 * working directory.
 */
public static void copyFile(File sourceFile, File destFile) throws IOException {
    
    // FileOutputStream also creates or truncates the target, so the file is overwritten whether or
    // not it existed.
    if (!destFile.exists()) {
	destFile.createNewFile();
    }
    
    FileChannel source = null;
    FileChannel destination = null;
    
    try {
	source = new FileInputStream(sourceFile).getChannel();
	destination = new FileOutputStream(destFile).getChannel();
	
	// Copies in one transfer from position 0 for the source's full size.
	destination.transferFrom(source, 0, source.size());
    }
    
    finally {
	// Each channel is closed independently so a failure opening the second still closes the first.
	if (source != null) 
	    source.close();
	if (destination != null) 
	    destination.close();
    }
}

// converts milliseconds to seconds.
private static double convertTimeFromMillisToSec(int timeInMillis) {
    return (double)(timeInMillis)/1000.0;
}

}
