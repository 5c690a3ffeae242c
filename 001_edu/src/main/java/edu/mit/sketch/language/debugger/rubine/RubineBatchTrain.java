package edu.mit.sketch.language.debugger.rubine;

import edu.jalvadex.bpaulson.userstudy.FilesOnlyFilter;
import edu.jalvadex.bpaulson.userstudy.XMLFilter;
import edu.jalvadex.hammond.io.FileHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Batch train main class.  Lets the user select a directory of existing
 * example files, and the program combines up to MAX_TRAIN_EXAMPLES of them
 * into a single training file.
 * 
 *
 */
public class RubineBatchTrain{
	public static final int MAX_TRAIN_EXAMPLES = 25;
	
	/**
	 * Main function to load/move/store all the example shapes.
	 * @param args Command line parameters (unused).
	 */
	public static void main(String[] args){
		JFileChooser c = new JFileChooser();
		
		// The loop repeats until a dialog is cancelled, letting several training files be built in
		// one run.
		while(true){
			// select directory to choose examples from
			c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			c.setDialogTitle("Select the directory containing the batch training files");
			int returnVal = c.showOpenDialog(null);
			
			if(returnVal == JFileChooser.CANCEL_OPTION || returnVal == JFileChooser.ERROR_OPTION)
				System.exit(0);
			
			// get the directory and the files inside it
			File dir = c.getSelectedFile();
			File files[] = dir.listFiles(new FilesOnlyFilter());
			
			// now select a file to store the combined examples in
			c.setFileSelectionMode(JFileChooser.FILES_ONLY);
			c.setDialogTitle("Select a file to save the training file to");
			returnVal = c.showSaveDialog(null);
			
			if(returnVal == JFileChooser.CANCEL_OPTION || returnVal == JFileChooser.ERROR_OPTION)
				System.exit(0);
			else{
				File file = c.getSelectedFile();
				// The last four characters are compared to ".rub"; a path shorter than four
				// characters throws StringIndexOutOfBoundsException.
				if(file.getPath().substring((file.getPath().length() - 4)).compareToIgnoreCase(".rub") != 0)
					file = new File(file.getPath() + ".rub");
				
				// choose up to 25 Rubine examples at random
				File[] newFiles = new File[MAX_TRAIN_EXAMPLES];
				// With 25 or fewer files every file is used; newFiles then aliases the listed
				// array.
				if(files.length > MAX_TRAIN_EXAMPLES){
					int[] indeces = new int[MAX_TRAIN_EXAMPLES];
					for(int i = 0; i < indeces.length; i++){indeces[i] = -1;}
					
					// choose a random set of indeces which are not repeated
					for(int i = 0; i < 25; i++){
						int rand = (int) (Math.random() * files.length);
						while(contains(indeces, rand)){
							if(rand == (files.length-1))
								rand = 0;
							else
								rand++;
						}
						indeces[i] = rand;
						newFiles[i] = files[rand];
					}
				}
				else{
					newFiles = files;
				}
				
				// now combine the examples in one file
				try{
					BufferedWriter bw = new BufferedWriter(new FileWriter(file));
					// Only .xml files are written, so the output may hold fewer than 25 examples
					// if picks include other files.
					for(int i = 0; i < newFiles.length; i++){
						// skip non-xml documents
						if(XMLFilter.getExtension(newFiles[i]).compareToIgnoreCase(XMLFilter.XML_EXT) == 0){
							String data = FileHelper.load(newFiles[i]);
							bw.write(data);
						}
					}
					bw.close();
				}
				catch(IOException e){
					JOptionPane.showMessageDialog(null, e.getMessage());
					System.exit(0);
				}
			}
		}
	}
	
	
	/**
	 * Determines whether or not the current value exists in the array.
	 * @param array Array values to check.
	 * @param val Value to determine if it is in the array.
	 * @return True if the array contains the value, false otherwise.
	 */
	public static boolean contains(int[] array, int val){
		boolean contains = false;
		
		// Stops at the first match; the -1 sentinel never matches a real index.
		for(int i = 0; i < array.length && !contains; i++){
			if(array[i] == val)
				contains = true;
		}
		
		return contains;
	}
}
