/*
 * Reads recording times for one dialogue directory from a studyNotes.txt file in its parent
 * directory. getTimes scans the file line by line and collects the start time, any new-page times
 * and the end time as they appear. It assigns them to a folder when a "___" separator line is
 * followed, two lines later, by a line beginning with that folder's name; a "Comments" line clears
 * what has been collected. getStartTime and getNewPageTimes return null when no block matches.
 */
package edu.mit.tools.viewer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ParseNotes
{
    /**
     * Returns the start time as written in the notes file. Returns null when the folder isn't
     * found, or when its block lacked a start or end time.
     */
    public static Long getStartTime(File dialogue_directory)
    {
        File top_level = dialogue_directory.getParentFile();
        File notes_file = new File(top_level, "studyNotes.txt");
        
        ArrayList<Long> times = getTimes(notes_file, dialogue_directory.getName());
        
        if(times == null)
            return null;
        
        // first time in this list
        return times.get(0);
    }
    
    public static List<Long> getNewPageTimes(File dialogue_directory)
    {
        File top_level = dialogue_directory.getParentFile();
        File notes_file = new File(top_level, "studyNotes.txt");
        
        ArrayList<Long> times = getTimes(notes_file, dialogue_directory.getName());
        if(times == null)
            return null;
        
        //get rid of the first one (which is the start time)
        times.remove(0);
        
        // get rid of the last one (which is the end time).
        times.remove(times.size()-1);
        return times;
    }
    
    /**
     * A later matching block replaces an earlier one. Matching is a case-insensitive prefix test,
     * so folder "d1" also matches a line for "d10". A missing or unreadable file ends the scan
     * quietly, but a number that Long.valueOf can't parse throws NumberFormatException to the
     * caller.
     */
    private static ArrayList<Long> getTimes(File notes_file, String folder_name)
    {
        boolean line_found = false;
        Long s_time = null;
        Long e_time = null;
        ArrayList<Long> temp = new ArrayList();
        ArrayList<Long> copy = null;
        try{
            BufferedReader br = new BufferedReader(new FileReader(notes_file));
            while(br.ready()){
                String line = br.readLine();
                if(line.startsWith("start time of recording: ")){
                    String start = line.substring("start time of recording: ".length());
                    s_time = Long.valueOf(start);
                }
                
                if(line.startsWith("new page started at: ")){
                    String newPage = line.substring("new page started at: ".length());
                    temp.add(Long.valueOf(newPage));
                }
                
                if(line.startsWith("end time of recording: ")){
                    String end = line.substring("end time of recording: ".length());
                    e_time = Long.valueOf(end);
                }
                
                // Skips the line after the separator and tests the one after that; if the file
                // ends sooner, the last line read is tested instead.
                if(line.startsWith("___")){
                    if(br.ready())
                        line = br.readLine();
                    
                    if(br.ready())
                        line = br.readLine();
                    if(line.toLowerCase().startsWith(folder_name.toLowerCase())){
                        line_found = true;
                        // The folder counts as found even without both times; in that case copy
                        // stays null and null is returned.
                        if(s_time != null && e_time != null){
                            copy = new ArrayList();
                            copy.add(s_time);
                            copy.addAll(temp);
                            copy.add(e_time);
                        }
                    }
                }
                
                // Checked after the separator test, so a block's times are cleared only after they
                // have been copied.
                if(line.startsWith("Comments")){
                    s_time = null;
                    temp.clear();
                    e_time = null;
                }
            }
        }catch(IOException ioe){
        }
        
        if(line_found)
            return copy;
        else
            return null;
    }

    /**
     * Prints the start time for the directory given as the only argument.
     */
    public static void main(String [] argv)
    {
        if(argv.length != 1){
            System.exit(0);
        }
        System.out.println("foo: " + getStartTime(new File(argv[0])));
    }
    
}
