package edu.mit.sketch.language.util.io;

import edu.jalvadex.hammond.io.ErrorMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
	A simple object with some useful methods for reading and writing files
**/
public class FileHelper {
    public static String load(String filename){
		File file = new File(filename);
	
		return load(file);
    }

    public static List<String> loadList(String filename){
		File file = new File(filename);

		return loadList(file);
    }
    // returns a string of the file
    public static String load(File file){
		// Every line, including the last, gains a trailing newline, so a file without one grows by
		// one character.
		String text = "";
		try {
			FileReader fileRead = new FileReader(file);
			BufferedReader in= new BufferedReader(fileRead); 
		
			String str;
			while ((str = in.readLine()) != null) {
				text = text + str + "\n";
			}
			in.close();
		} catch (IOException e) {
			// On a read error the text read so far is returned, possibly empty.
			ErrorMessage.funErrorMessage("Problem reading in file: " + file.getPath());
		}
		return text;
    }

    // returns the lines of the file
    public static List<String> loadList(File file){
		// A read error yields the lines read before it, never null.
		List<String> text = new ArrayList<String>();
		try {
			FileReader fileRead = new FileReader(file);
			BufferedReader in= new BufferedReader(fileRead); 
		
			String str;
			while ((str = in.readLine()) != null) {
				text.add(str);
			}
			in.close();
		} catch (IOException e) {
			ErrorMessage.funErrorMessage("Problem reading in file: " + file.getPath());
		}
		return text;
    }

    // writes the content to a new temp file in the given directory
    public static void writeTempFile(String fileName,String ending, File directory,String content){
	try {
	    // The name gets a generated unique part between fileName and ending; fileName needs at
	    // least three characters.
	    File tempfile = File.createTempFile(fileName, ending, directory);
	    write( tempfile,content);
	} catch(IOException e){
	    e.printStackTrace();
	    ErrorMessage.funErrorMessage("Problem creating temp file in dir: " + directory.getPath());
	}
    }
		
    // writes over a file specified by a file name
    public static void write(String filename, String text){
		File file = new File(filename);
	
		write(file, text);
    }
  
    // appends to a file specified by a file name
    public static void append(String filename, String text){
		File file = new File(filename);
	
		append(file, text);
    }
  
    // copies input file to output file
    public static void copy(String oldName, String newName){
		// A failed load still writes whatever text it got, possibly an empty file.
		write(newName, FileHelper.load(oldName));		
    }
    // copies input file to output file
    public static void copy(File oldFile, String newName){
		write(newName, FileHelper.load(oldFile));		
    }
    
    // writes over a file specified by a file
    public static void write(File file, String text){
		try {
			FileWriter writeFile = new FileWriter(file);
			PrintWriter out = new PrintWriter(writeFile);
			out.print(text);
			out.close();
		}
		catch (IOException e) {
	    	e.printStackTrace();
	    	ErrorMessage.funErrorMessage("Problem writing to file: " + file.getName());
		}
    }

    // appends to a file specified by a file
    public static void append(File file, String text){
		// Appending rereads the whole file and rewrites it, so each line also gains the newline
		// load adds.
		try {
			String earlier = "";
		
			if (file.exists())
				earlier = readAll(file);
			FileWriter writeFile = new FileWriter(file);
			PrintWriter out = new PrintWriter(writeFile);
			out.print(earlier + text);
			out.close();
		}
		catch (IOException e) {
	    	e.printStackTrace();
	    	ErrorMessage.funErrorMessage("Problem writing to file: " + file.getName());
		}
    }

    // returns a string of the file, as load does, but passes read errors on
    private static String readAll(File file) throws IOException {
		String text = "";
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String str;
			while ((str = in.readLine()) != null) {
				text = text + str + "\n";
			}
		} finally {
			in.close();
		}
		return text;
    }

    // lets the user pick a file to save to
    public static File chooseSaveFile(File directory, FileFilter filter,String title,String buttontext){
		JFileChooser fc = new JFileChooser(directory);
	
		fc.setApproveButtonText(buttontext);
		fc.setDialogTitle(title);
		fc.addChoosableFileFilter(filter);
	
		// A null parent centres the dialog on the screen.
		int returnVal = fc.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			directory = fc.getSelectedFile();
		} else {
			return null;	// doesn't want to continue
		}	
		return directory;
    }
    
    
    /**
     * Returns file unchanged if it already ends with suffix; otherwise either replaces a one to
     * four word-character extension or just appends suffix.
     */
    public static File specifySuffix(File file, String suffix, boolean dontReplaceSuffix) {
		if(file.getName().endsWith(suffix)){
		    return file;
		}
		if (!dontReplaceSuffix){
		    
		    
		    String pathName = file.getPath();
		    // Example: "a/shape.txt" with suffix ".xml" becomes "a/shape.xml"; "a/shape" becomes
		    // "a/shape.xml".
		    final String originalSuffix = "^(.*)\\.\\w{1,4}$";
		    if (pathName.matches(originalSuffix)) {
			file = new File(file.getPath().replaceFirst(originalSuffix, "$1"+ suffix));
		    }else{  
			file = new File(file.getPath()+ suffix);  
		    }
		}else
		{
		    file = new File(file.getPath()+ suffix);
		}
		
		return file;
    }
    
    /**
     * Returns null only when creation throws; an existing file is returned untouched.
     */
    public static File createFileIfNeeded(File file) {
		try {
		    if (! file.exists()) {
		    	file.createNewFile();
		    }
		} catch (IOException ex) {
		    ErrorMessage.funErrorMessage("Cannot Create New File.");
		    return null;
		}
	
		return file;
    }
    
    // lets the user pick a file to open
    public static File chooseOpenFile(File directory, FileFilter filter,String title,String buttontext){
		JFileChooser fc = new JFileChooser(directory);
	
		fc.addChoosableFileFilter(filter);
		fc.setDialogTitle(title);
		fc.setApproveButtonText(buttontext);
	
		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			directory = fc.getSelectedFile();
		} else {
			return null;	// doesn't want to continue
		}	
		return directory;
    }

   
    /**
     * An empty file name makes substring throw.
     */
    public static File capsSuffixCreateFile(File file, String suffix) {
    	if (file == null) 
    		return null;

	// make the name caps
    String capital = file.getName().substring(0, 1).toUpperCase();
    // Only the first character of the name is capitalised; the parent directory stays.
    file = new File(file.getParent(),capital + file.getName().substring(1));
    
    // add the suffix
    file = FileHelper.specifySuffix(file, suffix, false);
    
    // create the new file if needed
    file = FileHelper.createFileIfNeeded(file);
	
	return file;
    }
   

}
