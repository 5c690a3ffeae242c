package edu.mit.tools.study;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.util.Random;

import javax.swing.JOptionPane;

public abstract class Study {

	protected GenericFile m_rootStudyDirectory;			//top level directory
	protected GenericFile m_studyDirectory;				//directory containing study
	protected GenericFile m_localStudyDirectory;		//local directory for this study
	protected File m_notesFile;							//file containing study notes
	protected File m_progressFile;						//file containing progress information
	protected Properties m_props;						//study properties
	
	protected String m_studyID;							//random study id
	protected int m_studyNumber;						//study number
	protected int m_currentTask;						//index of current task
	protected Properties m_progress = new Properties();	//registers progress through study
	protected ArrayList<Task> m_taskList;				//list of study tasks
	
	protected boolean m_variablesSet = false;
		
	// constants
	private static String progressFileName = "progress.xml";
	private static String notesFileName = "studyNotes.txt";
	
	public int getTaskNumber()
	{
		return m_currentTask;
	}
	
	public String getStudyID()
	{
		return m_studyID;
	}
	
	public abstract String getStudyName();
	
	/**
	 * Throws IndexOutOfBoundsException once every task has been passed, because nextTask lets the
	 * index reach the list size.
	 */
	public Task getCurrentTask()
	{
		return m_taskList.get(m_currentTask);
	}
	
	public ArrayList<Task> getTasks()
	{
		// Returns a copy of the list, so callers can reorder or trim it without touching
		// m_taskList; the Task objects themselves are shared.
		ArrayList<Task> temp = new ArrayList<Task>();
		temp.addAll(m_taskList);
		return temp;
	}
	
	public boolean nextTask()
	{
		// nextTask advances even when the current index is the last one, so m_currentTask can
		// reach m_taskList.size(); getCurrentTask must not be called until tasksLeft() is checked
		// again.
		if(m_currentTask < m_taskList.size())
		{
			m_currentTask++;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * True while m_currentTask is a valid index, i.e. 0 through size-1; with 3 tasks, index 3
	 * means all are done.
	 */
	public boolean tasksLeft()
	{
		if(m_currentTask < m_taskList.size())
			return true;
		else
			return false;
	}
	
	/**
	 * Gets the remote directory to store the specified task's data
	 * @param t the task
	 * @return the directory to store that task's data
	 */
	public GenericFile getRemoteTaskDirectory(Task t)
	{
		return t.getDirectory(m_studyDirectory);
	}
	
	
	/**
	 * During the study, we usually only care about the remote study directory
	 * But we might as well store the local one too
	 * @param t the task
	 * @return the local directory to store that task's data
	 */
	public GenericFile getLocalTaskDirectory(Task t)
	{
		return t.getDirectory(m_localStudyDirectory);
	}
	
	/**
	 * Gets the root study directory
	 */
	public static File getRootStudyDir(Properties props)
	{
		String winDirStr = props.getProperty("rootWindowsFilePath");
		String linDirStr = props.getProperty("rootLinuxFilePath");
		
		GenericFile rootStudyDirectory = new GenericFile(winDirStr, linDirStr);
		
		// list() returns null when the path is missing or is not a directory; that case ends the
		// whole program instead of returning.
		if(rootStudyDirectory.getFile().list() == null)
		{
			System.err.println(rootStudyDirectory.getFile().getPath() + " is not a valid study directory.");
			System.exit(0);
		}
		
		return rootStudyDirectory.getFile();
	}
	
	/**
	 * Gets the root study directory
	 */
	public File getRootStudyDir()
	{
		return m_rootStudyDirectory.getFile();	
	}
	
	public void setupStudy(Properties properties)
	{	
		m_props = properties;
		String winDirStr = m_props.getProperty("rootWindowsFilePath");
		String linDirStr = m_props.getProperty("rootLinuxFilePath");
		
		m_rootStudyDirectory = new GenericFile(winDirStr, linDirStr);
		
		// Same check as the static getRootStudyDir; generateIDs relies on it, because it reads
		// list() again without a null test.
		if(m_rootStudyDirectory.getFile().list() == null)
		{
			System.err.println(m_rootStudyDirectory.getFile().getPath() + " is not a valid study directory.");
			System.exit(0);
		}
	}
		
	/**
	 * Starts the study by generating all the necessary variables
	 */
	public void initializeStudy()
	{
		// A resumed study has already restored its IDs and directories, so it skips generateIDs
		// and does not create a new study directory.
		if(!m_variablesSet)
			generateIDs();
		
		// create list of tasks
		fillConditionList();
		
		// Runs after fillConditionList, so a new or restarted study always begins at the first
		// task.
		m_currentTask = 0;
	}
	
	/**
	 * Creates list of tasks
	 */
	protected abstract void fillConditionList();
	
	/**
	 * Generates random study ID
	 */
	protected void generateIDs()
	{
		ArrayList<String> usedNames = new ArrayList<String>();
	
		// Every entry in the root directory counts as used, including files that are not studies,
		// so no new ID can match an existing name.
		String files[] = m_rootStudyDirectory.getFile().list();
		for(int i = 0; i < files.length; i++)
			usedNames.add(files[i]);
		
		// the directory has files not used for study purposes -- rethink how we number studies
		Random r = new Random();
	
		// Math.abs(Integer.MIN_VALUE) stays negative, so an ID can occasionally start with a minus
		// sign.
		m_studyID = Integer.toString(Math.abs(r.nextInt()));
		
		while(usedNames.contains(m_studyID))
			m_studyID = Integer.toString(Math.abs(r.nextInt()));
		
		m_studyDirectory = m_rootStudyDirectory.getGenericFile(m_studyID);
		// Only the remote study directory is created here; the local directory is only given a
		// path.
		m_studyDirectory.getFile().mkdirs();
		m_notesFile = new File(m_studyDirectory.getFile(), notesFileName);
		m_progressFile = new File(m_studyDirectory.getFile(), progressFileName);
		
		GenericFile localRoot = new GenericFile(m_props.getProperty("localRootWindowsFilePath"),
				  m_props.getProperty("localRootLinuxFilePath"));
		
		m_localStudyDirectory = localRoot.getGenericFile(m_studyID);
				
		// The study number is the count of root entries before this study's directory was made,
		// e.g. 5 existing entries gives study number 5.
		m_studyNumber = files.length;
		// Must follow the assignment of m_notesFile, because writeToFile appends to that file.
		writeToFile(null, "This is study number: " + m_studyNumber + " with ID: " + m_studyID);
	
		m_variablesSet = true;
	}
	
	/**
	 * Appends a time-stamped note to the notes file.
	 * @param t the task being recorded (or null, if none)
	 * @param comments comments to record during that task
	 */
	public void writeToFile(Task t, String comments)
	{
		try
		{
			// Opened in append mode, so each call adds one entry and never overwrites earlier
			// notes.
			PrintStream out = new PrintStream(new FileOutputStream(m_notesFile, true));
	        Date time = new Date();
	        out.println("________________________________________");
	        out.println(time.toString());
	        
	        String description = "";
	        if(t != null)
	            description  = t.getName();
	        
	        // A task whose name is empty gets no description line, the same as a null task.
	        if(description.length() != 0)
	        	out.println(description);
	
	        out.println();
	
	        out.println("Comments:");
	        out.println(comments);
	        out.println("----------------------------------------");
	
	        out.println();
	        out.println();
	        out.close();
		}
		catch(FileNotFoundException e)
		{
			JOptionPane.showMessageDialog(null, "Could not find notes file!",
    				"Error!", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/** write the current time as the start time to the notes file
	 */
	public void writeStartTime()
	{
		try
		{
			PrintStream out = new PrintStream(new FileOutputStream(m_notesFile, true));
			out.println("start time of recording: " + System.currentTimeMillis());
			out.close();
		}
		catch(FileNotFoundException e)
		{
		}		
	}
	
	/** write the end time to the notes file
	 */
	public void writeEndTime()
	{
		try
		{
			PrintStream out = new PrintStream(new FileOutputStream(m_notesFile, true));
			out.println("end time of recording: " + System.currentTimeMillis());
			out.close();
		}
		catch(FileNotFoundException e)
		{
		}				
	}
	
	/** write a note to the notes file
	 */
	public void writeNote(String note)
	{
		try
		{
			PrintStream out = new PrintStream(new FileOutputStream(m_notesFile, true));
			out.println(note);
			out.close();
		}
		catch(FileNotFoundException e)
		{
		}						
	}
	
	/**
	 * Gets the possible properties file from the saved task
	 * @param directory the directory to search for the saved task file
	 * @return the stored properties or null if it was invalid
	 */
	public static Properties getPropertiesFromFile(File directory)
	{
		try
		{
			File progressFile = new File(directory, progressFileName);
			
			FileInputStream fs = new FileInputStream(progressFile);
		    
			Properties p = new Properties();
			// loadFromXML expects the format written by storeToXML in saveProgress.
			p.loadFromXML(fs);
			
			return p;
		}
		catch(InvalidPropertiesFormatException e)
		{
			JOptionPane.showMessageDialog(null,
	                "Invalid progress file -- could not restore progress" + e.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
	        return null;
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(null, 
					"Error loading progress file -- could not restore progress" + e.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}
	
	/**
	 * Loads this study's progress to continue an old study
	 * @param loadedProperties
	 * @param props
	 * @return if the study was successfully loaded
	 */
	public boolean loadProgress(Properties loadedProperties, Properties props)
	{
		// The loaded properties replace the current progress, so storeProgress later writes over
		// these same keys.
		m_progress = loadedProperties;
		setupStudy(props);
	
		// Order matters: loadVariables supplies m_studyID for restoreDirectories, and
		// fillConditionList must fill m_taskList before loadTaskPosition walks through it.
		boolean success = loadVariables();
		
		if(success)
		{
			restoreDirectories();
			fillConditionList();
			// The result of loadTaskPosition is ignored, so a missing or bad "currentCondition"
			// still counts as a successful load.
			loadTaskPosition();
		}
		
		return success;
	}
	
	/**
	 * Saves all this study's properties to a file
	 */
	public void saveProgress()
	{
		try
		{
			// The keys are set before the file is written, so the saved XML holds the current task
			// index.
			storeProgress();
			FileOutputStream fs = new FileOutputStream(m_progressFile);
			m_progress.storeToXML(fs, "Progress of user study");
		}
		catch(FileNotFoundException e)
		{
			JOptionPane.showMessageDialog(null, "Progress file not found!",
    				"Error!", JOptionPane.ERROR_MESSAGE);
		} 
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(null, 
		        		"IO error when writing progress file!",
		        		"Error!", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Store all necessary information to resume the study later
	 */
	protected void storeProgress()
	{
		m_progress.setProperty("studyID", m_studyID);
		m_progress.setProperty("studyNumber", Integer.toString(m_studyNumber));
		// Stored as "currentCondition"; loadTaskPosition reads the same key back.
		m_progress.setProperty("currentCondition", Integer.toString(m_currentTask));
		m_progress.setProperty("studyType", getStudyName());
	}
	
	/**
	 * Loads study variables that do not depend on other objects
	 * @return true if successful
	 */
	protected boolean loadVariables()
	{
		try
		{
			String id = m_progress.getProperty("studyID");
			if(id == null)
				return false;
			m_studyID = id;
			
			String num = m_progress.getProperty("studyNumber");
			if(num == null)
				return false;
			
			m_studyNumber = Integer.parseInt(num);
			
			return true;
		}
		catch(NumberFormatException e)
		{
			JOptionPane.showMessageDialog(null,
	                "Could not restore progress" + e.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
	        return false;
		}

	}
	
	/**
	 * Resumes the study at the correct position
	 * (i.e. the condition that wasn't completed last time)
	 * @return true if successful
	 */
	protected boolean loadTaskPosition()
	{
		try
		{
			String cond = m_progress.getProperty("currentCondition");
			if(cond == null)
				return false;
			int currentTask = Integer.parseInt(cond);
		
			boolean success = true;
			// Every task before the saved index gets status 3 as it is passed. If the saved index
			// is larger than the task list, getCurrentTask throws before nextTask can return
			// false.
			while(success && getTaskNumber() < currentTask)
			{
				getCurrentTask().setStatus(3);
				success = nextTask();
			}
		
			// Set directly so the position equals the saved value even when the loop stopped
			// early.
			m_currentTask = currentTask;
			return true;
		}
		catch(NumberFormatException e)
		{
			JOptionPane.showMessageDialog(null,
	                "Could not restore progress" + e.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
	        return false;
		}
	}
	
	/**
	 * Restores directories this study is saving its data
	 */
	private void restoreDirectories()
	{
		// Unlike generateIDs, this does not call mkdirs, so the study directory must already exist
		// on the remote root.
		m_studyDirectory = m_rootStudyDirectory.getGenericFile(m_studyID);
		m_notesFile = new File(m_studyDirectory.getFile(), notesFileName);
		m_progressFile = new File(m_studyDirectory.getFile(), progressFileName);
	
		GenericFile localRoot = new GenericFile(m_props.getProperty("localRootWindowsFilePath"),
				  m_props.getProperty("localRootLinuxFilePath"));
			
		m_localStudyDirectory = localRoot.getGenericFile(m_studyID);
		writeToFile(null, "Resuming study!");
		
		// Set so that a later initializeStudy does not create a new ID and directory.
		m_variablesSet = true;
	}
	
}
