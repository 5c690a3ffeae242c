/*
 * Study client that prints the matching ink image with lpr after each recording. The printer name
 * comes from the required printer property, and the process exits without it. stopRecording starts
 * a new Timer whose task runs 15 seconds later on the timer thread, lists the recording directory
 * for names that start with the recorded file name and end in ink.gif, and sends exactly one
 * non-empty match to lpr. Zero matches, several matches, an empty file or an exec failure are
 * reported instead of printing.
 */
package edu.mit.tools.study;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class PrintClient extends StudyClient{
    /**
     * Replaced in the constructor by the property value, and a null value exits the process.
     */
    private String m_printerName = "";
    
    private String m_path;
    private String m_filename;
    
    private Timer m_timer;
    
    public PrintClient(String propertiesFile){
        super(propertiesFile);
        
        m_printerName = m_props.getProperty("printer");
        if(m_printerName == null){
            System.err.println("printer not specified in properties file");
            System.exit(-1);
        }
    }
    
     public void sendSpecs(){
     	 Properties sys = System.getProperties();
	    String os = sys.getProperty("os.name");
	    // Sends one line of comma-separated specs: client name, description and operating system
	    // name.
	    m_out.println("Print,Prints the tablet sketches out, "+os);
     }
     public String getSuffix() {
         // An empty suffix, so the bare file name from startExecuting serves as the prefix in the
         // ink file search.
         return "";
     }
    

    public void startExecuting(String studyID, String path, String localPath, String file, String startCommandParameter) {
        super.startExecuting(studyID, path, localPath, file, startCommandParameter);
        m_path = path;
        m_filename = file;
    }

    public void stopRecording() {
        super.stopRecording();
        // A new Timer is created for each recording, and each one starts its own thread.
        m_timer = new Timer();
        // wait before printing so the ink file has been written
        m_timer.schedule(new PrintFileTask(new File(m_path), m_filename), 15 * 1000);
    }
    
    private void printFile(File dir, String filename){
        if(dir != null){
            if (dir.isDirectory()) {
                // process the directory
                NameFilter nameFilter = new NameFilter(filename, "ink.gif");
                // Create an array of just the files
                File[] files = dir.listFiles(nameFilter);
                
                if (files.length <= 0){
                    sendErrorMsg("No ink files available!");
                    return;
                }
                // Several matches are refused rather than picking one, e.g. prefix s1 matches both
                // s1_ink.gif and s10_ink.gif.
                if (files.length > 1) {
                    sendErrorMsg(files.length + " ink files found.");
                    return;
                }
                
                File f = files[0];
                if(f.length() == 0) {
                    sendStatusMsg("Ink file was empty");
                    return;
                }
                try {
                    // The arguments are passed as an array, so a path with spaces stays one
                    // argument. The status message is sent without waiting for lpr to finish or
                    // checking its exit code.
                    Runtime.getRuntime().exec(new String[] {"lpr", "-P"+m_printerName, f.getAbsolutePath()});
                    sendStatusMsg("printed ink file to printer "+m_printerName);
                } catch (IOException e) {
                    System.out.println("error executing print process");
                    sendErrorMsg("error executing print process");
                }
                
            } else {
                sendErrorMsg("Not a directory");
            }
        
        }
    }
    
    public static void main(String[] args){
        if(args.length != 1){
            System.out
                    .println("You must enter exactly one argument. \nThat argument must be the name of the properties file.");
        }
        else{
            String propertiesFile = args[0];
            new PrintClient(propertiesFile);
        }
    }
    
    class PrintFileTask extends TimerTask {
        private File m_dir;
        private String m_filename;
        
        public PrintFileTask(File dir, String filename) {
            m_dir = dir;
            m_filename = filename;
        }
        
        public void run() {
            printFile(m_dir, m_filename);
        }
    }
    
public class NameFilter implements FilenameFilter {

    private String m_start;
    private String m_end;

    public NameFilter(String start, String end) {
        m_start = start;
        m_end = end;
    }

    public boolean accept(File dir, String name) {
        // Both ends must match, e.g. start s1 with end ink.gif accepts s1_ink.gif but not
        // s1.mimio.
        if (name.startsWith(m_start) && name.endsWith(m_end)) {
            return true;
        }
        return false;
    }
}
}
