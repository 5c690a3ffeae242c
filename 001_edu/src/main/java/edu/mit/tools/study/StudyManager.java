package edu.mit.tools.study;

import edu.mit.tools.study.dialogue.DialogueStudy;
import edu.mit.tools.study.sketch.SketchControllerClient;
import edu.mit.tools.study.sketch.SketchNoteEvent;
import edu.mit.tools.study.sketch.SketchNoteListener;
import edu.mit.tools.study.trimodal.TrimodalStudy;
import edu.mit.util.ResourceFinder;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class StudyManager implements ConditionUIListener, ControlUIListener, SketchNoteListener {
	/* top level frame */
	private JFrame m_frame;
	
	/* main UI components */
	private ConditionUI m_conditionUI; // panel specific to each condition
	private ControlUI m_controlUI; // controls that stay the same for each condition
	private StudyServerUI m_studyServerUI; // UI indicating status of devices and server	
	
	
	/* the study and server */
	private StudyServer m_studyServer;
	
	private SketchControllerClient m_sketchControllerClient = null;
		
	/* condition information */
	
	
	private boolean m_conditionStarted = false; // true when we've started a condition and not finished
	
	
	private Timer m_timer; // used for time limits in instructions/conditions
	private int m_timeRemaining;
	
	/* other */
	private Properties m_properties;
	private Study m_currentStudy = null; // current study
	private File m_loadFile = null;
	
	// components used by the promptForFile function
	private JList m_list;
	private JDialog m_dialog;
	
	/**
	 * Create an instance of study manager with the specified properties file
	 * @param propertiesFile the name of the properties file
	 */
	public StudyManager (String propertiesFile){
		m_properties = loadProperties(propertiesFile);
		m_studyServer= new StudyServer(m_properties);
		String runSketch = m_properties.getProperty("runSketchComm");
	    // Sketch communication is optional; with it off the client stays null and StudyServerUI is
	    // given null.
	    if("true".equalsIgnoreCase(runSketch)) {
          m_sketchControllerClient= new SketchControllerClient(m_properties);
          m_sketchControllerClient.addSketchNoteListener(this);
          m_studyServer.setSketchCommunicator(m_sketchControllerClient.getSketchCommunicator());
          
        } 
		m_studyServerUI = new StudyServerUI(m_studyServer, m_sketchControllerClient);
		m_conditionUI = new ConditionUI();
		m_conditionUI.addConditionUIListener(this);
		m_controlUI = new ControlUI();
		m_controlUI.addControlUIListener(this);
		
		m_frame = new JFrame("Study Manager");
		m_frame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		m_frame.addWindowListener(
				new WindowAdapter() {
		            public void windowClosing(WindowEvent e) {
		                exit();
		            }
		        }
		);
		m_frame.getContentPane().setLayout(new BoxLayout(m_frame.getContentPane(), BoxLayout.Y_AXIS));
		m_frame.getContentPane().add(m_studyServerUI.getPanel());
		m_frame.getContentPane().add(m_conditionUI.getPanel());
		m_frame.getContentPane().add(m_controlUI.getPanel());
		
		m_frame.setSize(800, 800);
		
		m_frame.validate();
		m_frame.setVisible(true);
	}
	
	/**
	 * Load in all the properties from the Properties file
	 * @param propertiesFile the name of the properties file
	 * @return the Properties holding all the properties; the program exits if the file can't be read
	 */
	private Properties loadProperties(String propertiesFile) {
		Properties props = new Properties();
		try {
			URL loc = ResourceFinder.getResourceURL(propertiesFile);
			// The resource URL's path is opened as a plain file, so the properties must be on the
			// file system and not packed in an archive.
			props.load(new FileInputStream(loc.getPath()));
		} catch (IOException e){
			System.out.println("Error reading properties file. Exiting!");
			System.exit(-1);
		}
		return props;
	}
	
	/**
	 * Handle the condition UI actions
	 */
	public void conditionUIChanged(ConditionUIEvent e) {
		// Event types from the condition panel, in order: show instructions, record, stop, restart
		// and skip.
		if(e.getType() == 0) {
			showInstructions(); 
		} else if (e.getType() == 1) {
			runTask();
		} else if(e.getType() == 2) {
			taskDone();
		} else if(e.getType() == 3) {
			restartTask();
		} else if(e.getType() == 4) {
			skipTask();
		}
	}
	
	/**
	 * Handle the control UI actions
	 */
	public void controlUIChanged(ControlUIEvent e) {
		// Event types from the control panel, in order: new study, load progress, next task, study
		// done and exit.
		if(e.getType() == 0) {
			startNewStudy();
		} else if(e.getType() == 1) {
			File f = promptForFile();
			if(f != null) {
				loadProgress(f);
			}
		} else if(e.getType() == 2) {
			nextTask();
		} else if(e.getType() == 3) {
			studyDone();
		} else if(e.getType() == 4) {
			exit();
		}
	}
	
	/**
	 * Handle the sketch note information
	 */
	public void sketchNote(SketchNoteEvent sne) {
		String note = sne.getNote();
		StringTokenizer st = new StringTokenizer(note, ",");
		String type = st.nextToken();
		if (type.toLowerCase().equals("newpage") && st.countTokens() == 1){
			// if there's a study going on, add it to the notes; otherwise, ignore it
			if(m_currentStudy != null) {
				String timeStr = st.nextToken();
				
				m_currentStudy.writeNote("new page started at: " + timeStr);
				
			}
		}
		else {
			System.out.println("unrecognized sketch note type: <" + type + ">");
		}
	}
	/**
	 * Check if a device is currently connected to the server
	 * @param device the device name
	 * @return true if the device is connected, false otherwise
	 */
	public boolean deviceConnected( String device){
		return m_studyServer.deviceConnected( device);
	}
	
	
	/**
	 * Start up a whole new study, creating the study property file
	 */
	private void startNewStudy() {
		
		
		/* create the new study based on the type */		
		m_currentStudy = getNewStudy(m_properties);
		m_currentStudy.setupStudy(m_properties);
		m_currentStudy.initializeStudy();
		m_currentStudy.saveProgress();
		
		
		
		m_conditionStarted = false;
		
		/* Update the UI */
		m_frame.setTitle("Study Manager - " + m_currentStudy.getStudyID());
		m_controlUI.newStudyStarted();
		
		m_conditionUI.enableInstructions();
		m_conditionUI.updateTable(m_currentStudy.getTasks(), m_currentStudy.getTaskNumber());
	}
	
	/**
	 * Get a new study of the specified type
	 * @param properties the properties that describe the study
	 * @return the study
	 */
	private Study getNewStudy(Properties properties) {
		String studyType = properties.getProperty("studyType");
		if (studyType != null){
			if (studyType.equalsIgnoreCase("trimodal")){
				return new TrimodalStudy();
			} else if(studyType.equalsIgnoreCase("dialogue")) {
				return new DialogueStudy();
			}
		}
		return new TrimodalStudy(); 
	}
	
	/**
	 * Show the instructions on the devices
	 * This call should only be made if we are not in a condition
	 */
	private void showInstructions() {
		m_conditionStarted = true;
		Task t = m_currentStudy.getCurrentTask();
		resetTimer();
		boolean success = true;
		
		if (t.hasInstructions()){
			// make sure all the required instruction devices are present
			Set<String> instructionDevices = t.getRequiredInstructionDevices();
			// If the operator declines to continue without the missing devices, success stays
			// true, so Record is still enabled even though no instructions were sent.
			if (requiredDevicesOk(instructionDevices)) {
				m_studyServer.setActiveDevices(instructionDevices);
				URL instructions = t.getInstructionURL();
				success = m_studyServer.instructions(instructions);
				
				// add a timer is there is a time limit for the instructions
				if(success) {
					if(t.hasInstructionTimeLimit()) {
						m_timer = new Timer(true);
						m_timer.schedule(new InstructionTimerTask(t.getInstructionTimeLimit()), 0, 1000);
					}
				}
				else {
					popError("Instructions command not executed!");
				}
			} 
	    }
		
		if(success) {
			m_conditionUI.enableRecord();
			m_conditionUI.updateTable(m_currentStudy.getTasks(), m_currentStudy.getTaskNumber());
		}
	}
	
	
	/**
	 * Run the current condition
	 * This should only be called after the instructions have been shown
	 */
	private void runTask() {
		m_conditionStarted = true;
		Task t = m_currentStudy.getCurrentTask();
		
		
		// end the instructions!
		boolean success=true;
		if(t.hasInstructions()) {
			success = m_studyServer.endInstructions();
		}
	    resetTimer();
		
		if(success) {
			// start the Task, get what devices are required for that Task
			Set<String> devices = t.getRequiredDevices();
			
			if(requiredDevicesOk(devices)) {
				// set the active devices
				m_studyServer.setActiveDevices(devices);
				
				// construct the remote file where the data is to be saved
			
				
				GenericFile recDir = m_currentStudy.getRemoteTaskDirectory(t);
				// The remote task directory is created before the start command, so the server has
				// somewhere to write its recording.
				recDir.getFile().mkdirs();
				GenericFile localRecDir = m_currentStudy.getLocalTaskDirectory(t);
				m_currentStudy.writeStartTime();
				   
				// write the command to the server
			    success = m_studyServer.startExecuting( m_currentStudy.getStudyID(), recDir, localRecDir, t.getName(), t.getStartCommandParameter());
			    
	    
			    if(success) {
			    	// update the UI, add a timer if necessary
			    	if(t.hasTaskTimeLimit()) {
			    		m_timer = new Timer(true);
			    		m_timer.schedule(new ConditionTimerTask(t.getTaskTimeLimit()), 0, 1000);
			    	}
			    	m_conditionUI.setRecordLight(true);
			    	
			    	m_conditionUI.enableStop();
			    	m_conditionUI.updateTable(m_currentStudy.getTasks(), m_currentStudy.getTaskNumber());
			    	
			    }
			    else{
			    	// A failed start is followed by stop so no device is left half-started.
			    	m_studyServer.stop();
			    	popError("Run command failed!");
			    }
			} 
		}
		else{
			popError("End instructions command failed");
		}
	}
	

    
	
	/**
	 * Called when the task has been completed; the stop button has been pressed
	 * This only stops the current condition, it doesn't start the next one.
	 */
	private void taskDone() {
		boolean success = true;
		Task t = m_currentStudy.getCurrentTask();
		
				
		m_currentStudy.writeEndTime();
		
		// stop the server from running the condition
		success = m_studyServer.stop();
		m_conditionUI.setRecordLight(false);
		
		// mark the task as completed
		t.setStatus(1);
		resetTimer();
		
		// pop up the server error if there is one
		if(!success) {
			popError("Stop recording failed!");
		}
		
		m_conditionUI.doneRecording();
		m_controlUI.recordingFinished();
		m_conditionUI.updateTable(m_currentStudy.getTasks(), m_currentStudy.getTaskNumber());
	}
	
	/**
	 * Called when one wants to move on to the next condition
	 */
	private void nextTask() {
		
		boolean completed = false;
		Task t = m_currentStudy.getCurrentTask();
		completed = t.getStatus() == 1;
		
		if(!completed) {
			JOptionPane.showMessageDialog(null, "The current condition is not completed!\nPlease complete the current condition before moving on.", "Current condition not completed!", JOptionPane.ERROR_MESSAGE);
		} else {
			// write comments
			
			m_currentStudy.writeToFile(t, m_conditionUI.getComments());
			m_conditionUI.clearComments();
			
			boolean success = m_currentStudy.nextTask();
			if(!success) {
				popError("Error going to next Task!");
			}
			// Progress is saved even when advancing failed, so the saved file matches the state
			// shown in the table.
			m_currentStudy.saveProgress();
			m_conditionStarted = false;
		
			m_conditionUI.updateTable(m_currentStudy.getTasks(), m_currentStudy.getTaskNumber());
			if(m_currentStudy.tasksLeft()) {
				m_conditionUI.enableInstructions();
				m_controlUI.newStudyStarted();

			} 
			else { 
				
				m_controlUI.endOfConditions();
			}
			 
			
		}
		
	}
	
	
	
	/**
     * Restart the Task that is currently ongoing
     */
	private void restartTask(){
		boolean success = m_studyServer.stop();
		m_conditionUI.setRecordLight(false);
		if(!success) {
			popError("Tried to stop condition for restart, but something failed.");
		}
		
		// reset timer
		resetTimer();
		
		m_conditionStarted = false;
		m_conditionUI.updateTable(m_currentStudy.getTasks(), m_currentStudy.getTaskNumber());
		m_conditionUI.enableInstructions();
		m_controlUI.newStudyStarted();

	}
	

	/**
	 * Skip the current condition
	 */
	private void skipTask(){
		Task t = m_currentStudy.getCurrentTask();
		// stop the server
		boolean success = m_studyServer.stop();
		m_conditionUI.setRecordLight(false);
		if(!success) {
			popError("Tried to stop condition for skip, but something failed.");
		}
		
		// reset timer
		resetTimer();
		
		// set the status to skipped
		t.setStatus(2);
		m_conditionUI.doneRecording();
		m_controlUI.recordingFinished();
		
		// go on to the next condition	
		boolean success2 = m_currentStudy.nextTask();
		if(!success2) {
			popError("Error going to next Task!");
		}
		

		m_currentStudy.saveProgress();
		m_conditionStarted = false;
		m_conditionUI.clearComments();
		m_conditionUI.updateTable(m_currentStudy.getTasks(), m_currentStudy.getTaskNumber());
		if(m_currentStudy.tasksLeft()) {
			m_conditionUI.enableInstructions();
			m_controlUI.newStudyStarted();

		} 
		else { 
			
			m_controlUI.endOfConditions();
		}
			
		
	}
	
	
	
	/**
	 * Check whether the devices in the Set are available
	 * @param deviceSet the set of devices to check
	 * @return whether all the required devices are available
	 */
	private boolean requiredDevicesOk(Set<String> deviceSet) {
		String missing = "";
		Iterator<String> it = deviceSet.iterator();
		while (it.hasNext()){
			String device = it.next();
			if (!deviceConnected(device)){
				if(missing.length() == 0){
					missing = device;
				}
				else{
					missing += ", " + device;
				}
				
				
		    }
	    }
		if(missing.length() == 0) {
			return true;
		}
		
		int response = JOptionPane.showOptionDialog(null, "The following devices are missing: " + missing + "\nDo you want to continue with the available devices?", "Devices Missing!", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
	    if(response == JOptionPane.YES_OPTION) {
	    	return true;
	    }
	    
	   
	    return false;
		
		
	}
	
	
	/**
	 * 
	 * Call when the study is done
	 * This is called when the study is completed. It saves the global notes
	 * and closes out the study.
	 */
	private void studyDone() {
		// save notes to file!

		m_currentStudy.writeToFile(null, m_controlUI.getGlobalNotes());
		m_controlUI.clearGlobalNotes();
		
		m_controlUI.endOfStudy();
		
		m_frame.setTitle("Study Manager");
	}
	
	
	
	/**
	 * Exit out of the application. Prompt the user first
	 */
	private void exit() {
		if(m_conditionStarted) {
			JOptionPane.showMessageDialog(null, "Sorry, a condition is ongoing. You cannot exit.", "Exit disallowed", JOptionPane.WARNING_MESSAGE);
		} else {
			int response = JOptionPane.showOptionDialog(null, "Are you sure you want to exit?", "Exit Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
			if(response == JOptionPane.YES_OPTION) {
				boolean success = m_studyServer.disconnectAll();
				if(!success) {
					popError("Tried to disconnect all for exit, but something failed.");
				}
				m_frame.dispose();
				System.exit(0);
			}
		}
		
		
	}
	
	/**
	 * Pop up a message showing the server error
	 * @param errorStr the error message from the server
	 */
	private void popError(String errorStr) {
		JOptionPane.showMessageDialog(null, "The following error was reported: " + errorStr, "A command failed!", JOptionPane.ERROR_MESSAGE);
	}
	

	
	/**
	 * Load the study progress from the specified file
	 * @param file the study progress file
	 * @return whether the progress was loaded
	 */
	private boolean loadProgress(File file) {
		Properties studyProgress = Study.getPropertiesFromFile(file);
		Study loadedStudy = getNewStudy(studyProgress);
		boolean success = loadedStudy.loadProgress(studyProgress, m_properties);
		if(success)  {
			m_currentStudy = loadedStudy;
			m_conditionStarted = false;
		
			m_frame.setTitle("Study Manager - " + m_currentStudy.getStudyID());
			m_conditionUI.updateTable(m_currentStudy.getTasks(), m_currentStudy.getTaskNumber());
			m_conditionUI.clearComments();
		
			if(m_currentStudy.tasksLeft()) {
				m_controlUI.newStudyStarted();

				m_conditionUI.enableInstructions();
			} else {
				m_conditionUI.doneRecording();
				m_controlUI.endOfConditions();
			}
		}
		return success;
	}
	
	/**
	 * Find the file to open up to a study
	 * @return the study file to load, null if no file was chosen
	 */
	private File promptForFile() {
		JFrame frame = null;
		// The dialog is rebuilt on each call and kept in a field so the anonymous button listeners
		// can dispose it and record the choice in m_loadFile.
		m_dialog = new JDialog(frame, "Load in-progress study", true);
		Container content = m_dialog.getContentPane();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		content.setBackground(Color.white);
		
		JLabel prompt = new JLabel("Which study number do you want to load?");
		content.add(prompt);
		
		// create a list of the directories 
		String[] files = null;
		if(m_currentStudy != null) {
			files = m_currentStudy.getRootStudyDir().list();
		} else {
			files = Study.getRootStudyDir(m_properties).list();
		}
		
		m_list = new JList(files);
		m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(m_list);
		content.add(scroll);
		
		Box buttons = new Box(BoxLayout.X_AXIS);
		JButton load = new JButton("Load");
		load.addActionListener(new AbstractAction() {
		    private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// get the file out of the list and createt the file based on the current study
				String filename = (String)m_list.getSelectedValue();
				if(filename == null) {
					m_loadFile = null;
				} else {
					if(m_currentStudy != null) {
						m_loadFile = new File(m_currentStudy.getRootStudyDir(), filename);
					} else {
						m_loadFile = new File( Study.getRootStudyDir(m_properties), filename);
					}
				}
				m_dialog.dispose(); // causes the original method to continue running
			}
		});
		
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new AbstractAction() {
		    private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				m_loadFile = null;
				m_dialog.dispose(); // causes the function to continue running
			}
		});
		buttons.add(load);
		buttons.add(cancel);
		
		
		content.add(buttons);
		
		m_dialog.setSize(300, 500);
		// The dialog is modal, so this call blocks until Load or Cancel disposes it; only then
		// does the method return m_loadFile.
		m_dialog.setVisible(true); // pauses this loop until the dialog is disposed
		
		return m_loadFile;
	}
	

    
    /**
     * Reset the condition timer
     */
    private void resetTimer() {
        if(m_timer != null) {
        	m_timer.cancel();
        	m_timer = null;
        }
        m_conditionUI.clearTime();
    }
    
    
    /**
     * Both timer tasks share m_timeRemaining and m_timer with the manager, so only one time limit
     * can be counted down at a time; constructing a task overwrites the remaining seconds.
     */
    class ConditionTimerTask extends TimerTask {
        /**
         * make a new timer task for the condition 
         * @param time time limit in seconds
         */
        public ConditionTimerTask(int time) {
            m_timeRemaining = time;
        }
        
   
        /**
         * Runs once a second on the timer thread, not the Swing thread. At zero it cancels the
         * timer and hands the expiry to the Swing thread, which shows a blocking message and then
         * ends the task as if Stop had been pressed, unless Stop, Restart or Skip has reset this
         * timer first, or while the message shows; each tick also pushes the remaining seconds to the UI, so a limit of 3
         * shows 2, 1, 0.
         */
        public void run() {
     
            if (m_timeRemaining <= 0){
                final Timer expired = m_timer;
                if(expired != null)
                    expired.cancel();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if(expired == null || m_timer != expired)
                            return;
                        JOptionPane.showMessageDialog(m_frame, "Time has expired for this condition.  Please alert the participants", "Time Expired", JOptionPane.PLAIN_MESSAGE);
            
                
                        if(m_timer == expired)
                            taskDone();
                    }
                });

          
            }
            else{
      
                 m_timeRemaining--;
            }
            m_conditionUI.updateTime(m_timeRemaining);
        }

    }
	

    class InstructionTimerTask extends TimerTask {
      /**
       * make a new timer task for the instructions 
       * @param time time limit in seconds
       */
      public InstructionTimerTask(int time) {
          m_timeRemaining = time;
      }
      
 
      /**
       * Same countdown as the condition timer, but on expiry it only ends the instructions on the
       * devices; the manager stays ready to record and the operator still has to start the task.
       */
      public void run() {
   
          if (m_timeRemaining <= 0){
              if(m_timer != null)
                  m_timer.cancel();
              JOptionPane.showMessageDialog(m_frame, "Time has expired for the instructions.  Please alert the participants", "Time Expired", JOptionPane.PLAIN_MESSAGE);
              
              boolean success = m_studyServer.endInstructions();

              if(!success) {
            	  popError("An error occurred when trying to end the instructions!");
              }
        
          }
          else{
    
               m_timeRemaining--;
          }
          m_conditionUI.updateTime(m_timeRemaining);
      }

  }


	/**
	 * Entry point
	 * @param argv
	 */
	public static void main(String[] argv) {
		// lengthen the preferences sync interval
		System.setProperty("java.util.prefs.syncInterval","2000000");
		if(argv.length != 1){
			System.out.println("You must enter exactly one argument. " + "\nThat argument must be the name of the properties file.");
		} else {
			String propertiesFile = argv[0];		
		    new StudyManager(propertiesFile);
		}
	}


}
