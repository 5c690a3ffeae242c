package edu.mit.tools.study.trimodal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * Encapsulates the data that we gather over a participant's interaction with us
 *
 */
public class Participant {
  /**
   * Constructs a participant with the given name.
   * @param p_name
   */
  public Participant(String p_name) {
    name = p_name;
    date_created = new Date();
    data = new Vector<String>();
  }
  
  /**
   * Sets up the directory for the participant to store the data
   * in. Do not call more than once (or you'll have "two sessions
   * where there actually was only one.")
   * 
   * @param dir This directory must exist.  If not,
   *            the method will crash.
   */
  public void initialize(File dir) {
    // Only FileNotFoundException is caught; a dir that does not exist makes dir.list() return null
    // and the loop throws.
    try {
      Random r = new Random();
      // Math.abs keeps the id non-negative except for Integer.MIN_VALUE, which stays negative.
      s_id = Integer.toString(Math.abs(r.nextInt()));
      /*Make sure the id is not already taken*/
      for (int i = 0; i < dir.list().length; i++) {  
        if (s_id.equals(dir.list()[i])) {
    
          /*Restart the search with a new id*/         
          i=0;
          s_id = Integer.toString(Math.abs(r.nextInt()));
        }
      }
      
      directory = new File(dir, s_id);
      // The directory is created before the details file is opened; if creation fails, the open
      // below fails.
      directory.mkdirs();
      // This is set before the details file is written, so it stays true even if that write fails.
      initialized = true;
      // write all our data to a file
      File info_file = new File(directory, "details");
      PrintStream info_stream = new PrintStream(new FileOutputStream(info_file));
      info_stream.println(name);
      info_stream.println(date_created.toString());
      info_stream.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      // I didn't throw an exception because quitting out at this point will really suck.
    }
  }
  
  /**
   * @return the directory where this participant's data should be
   * written.  If initialize() have not been called yet, this
   * function should return null.
   */
  public File getDirectory() {
    return directory;
  }
  
  /**
   * Adds the given string to the data already logged with the
   * participant.  This will appear in the aggregated Participant
   * log.
   * @param s
   */
  public void addData(String s) {
    data.add(s);
  }
  
  /**
   * Prints all the assorted infomation about this participant to the
   * participants details file.
   */
  public void printDetails() {
    try {
      // This rewrites the file written by initialize, repeating name and date and then every
      // logged line. With no initialize call, directory is null and the file lands in the working
      // directory.
      File info_file = new File(directory, "details");
      PrintStream info_stream = new PrintStream(new FileOutputStream(info_file));
      info_stream.println(name);
      info_stream.println(date_created.toString());
      for (int i = 0; i < data.size(); i++) {
        info_stream.println(data.elementAt(i));
      }
      info_stream.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      //I didn't throw an exception because quitting out at this point will really suck.
    }
  }
  
  boolean initialized = false;
  String name;
  String s_id;
  Date date_created;
  File directory;
  Vector<String> data;
}
