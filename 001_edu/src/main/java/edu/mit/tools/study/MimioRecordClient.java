/*
 * Study client that shows a full-screen sketch pad, records pen strokes during a recording, and
 * saves them to a file named from the file argument plus .mimio. startExecuting clears the pad and
 * remembers both save directories. stopRecording hides the frame, writes the strokes, falls back
 * to the local directory if the main save fails, and reports the outcome through the inherited
 * sendStatusMsg and sendErrorMsg. The pad is one static instance shared by every object of this
 * class.
 */
package edu.mit.tools.study;

import java.awt.BorderLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JFrame;

public class MimioRecordClient extends StudyClient {
	private static MimioRecord mimioRecord = new MimioRecord();
	
	private String m_path;
	private String m_localPath;
	private String m_filename;

	//add in components in the frame that for display
    private final JFrame m_frame = new JFrame("MimioRecord");   // top level frame to hold everything
	    
    public MimioRecordClient(String propertiesFile){
        super(propertiesFile);
        
        
	    m_frame.getContentPane().add(mimioRecord, BorderLayout.CENTER);
	    m_frame.setSize(400, 400);
	    m_frame.setVisible(true);
        
    	m_frame.addWindowListener(new WindowAdapter() {
    		public void windowClosing(WindowEvent e) {
    			// Closing the window ends the whole process.
    			System.exit(0);
    		}
    	});
    	
    	//fullscreen the client
    	GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
    	gd.setFullScreenWindow(m_frame);
    }

    public void sendSpecs(){
	    Properties sys = System.getProperties();
	    String os = sys.getProperty("os.name");
	    // Sends one comma-separated line: client name, description and operating system name.
	    m_out.println("Mimio,Captures pen input from the Mimio,"+os);
    }
    public String getSuffix() {
		return ".mimio";
    }
    
    public void startExecuting(String studyID, String path, String localPath, String file, String startCommandParameter) {
        super.startExecuting(studyID, path, localPath, file, startCommandParameter);
        
        m_frame.setVisible(true);
	m_path = path;
	m_localPath = localPath;
        // For example, file s1_c2 gives s1_c2.mimio in both the main and the local directory.
        m_filename = file + getSuffix();
        mimioRecord.padReset();
    }
    
    public void stopRecording() {
        super.stopRecording();
        m_frame.setVisible(false);
        
        File dir = new File(m_path);
        File file = new File(dir, m_filename);        
        System.out.println("Mimio done recording to: " + file.getPath());        
        boolean success = mimioRecord.padSave(file);
        if(success) {
            sendStatusMsg("Saved");
        }
        else {
            System.out.println("normal save failed, trying local save");
			File localDir = new File(m_localPath);
			// The local directory and its parents are created first, since padSave returns false
			// when the FileWriter cannot open a file in a missing directory.
			localDir.mkdirs();
			File localFile = new File(localDir, m_filename);
			boolean success2 = mimioRecord.padSave(localFile);
			if(success2) {
				// A local save that succeeds is still sent as an error message, not a status.
				sendErrorMsg("Saved locally!");
			}
			else {
	            sendErrorMsg("Could not save at all!");
			}
        }
    }
    
    public void disconnect() {
        m_frame.setVisible(false);
        super.disconnect();
    }
    
    public static void main(String[] args){
    	if(args.length != 1){
    	    System.out.println("You must enter exactly one argument. \nThat argument must be the name of the properties file.");
    	}else{
    	    String propertiesFile = args[0];
    	    new MimioRecordClient(propertiesFile);
    	}
    }
}
