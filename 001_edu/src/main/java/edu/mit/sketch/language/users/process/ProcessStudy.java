/*
 * Counts word use across study transcripts. For each folder of .txt files, it extracts the vocal
 * or the description text, splits it into lowercase words, drops stop words and tallies the rest
 * by section and type in a shared Words table. The constructor runs everything in order: load stop
 * words, process five folder and type pairs, then write the table to out.txt. The base folder
 * comes from the study.data.dir property, defaulting to the working directory.
 */
package edu.mit.sketch.language.users.process;

import edu.mit.sketch.language.util.io.FileAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class ProcessStudy {
	private StopWords sw;
	private Words m_words = new Words();

	public ProcessStudy() {
		String startname = new File(System.getProperty("study.data.dir", ".")).getPath() + File.separator;
		
		sw = new StopWords(startname + "stop.txt");

		processDir(startname + "Beginner",		"Beginner",		"Description");
		processDir(startname + "Beginner",		"Beginner",		"Vocal");
		processDir(startname + "Experienced",	"Experienced", 	"Description");
		processDir(startname + "Experienced",	"Experienced", 	"Vocal");
		// Structured is read only as Description, and Word counts all Structured entries in one
		// column.
		processDir(startname + "Structured",	"Structured", 	"Description");
		
		m_words.print(startname + "out.txt");
	}
	
	public void processDir(String dirname, String section, String type) {
	    	File dir = new File(dirname);
	    	int numFiles = edu.mit.sketch.language.util.io.FileAccess.numFiles(dir,".txt");
	    	for (int i=0 ; i<numFiles ; i++) {
	    		//Files
	    		File file = edu.mit.sketch.language.util.io.FileAccess.getIthFile(dir,".txt",i);
	    		try {
		    		FileReader reader = new FileReader(file.getPath());
			    	BufferedReader in = new BufferedReader(reader);
	    			String s = "";
	    			
	    			if (type.equals("Vocal"))
	    				s = getVocal(in);
	    			else
	    				s = getDescription(in);
	    			
	    			processString(s,section,type);
	    			
	    			reader.close();
	    		}catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	}
	
	/**
	 * Collects text from the first "Vocal:" line up to the next line labelled "Description". From
	 * the Vocal line it keeps only the part after the first colon, and it keeps later lines whole.
	 * A Description line that comes before any Vocal line gives an empty result.
	 */
	private String getVocal(BufferedReader in) throws IOException  {
		String vocal = "";
		String inputLine = in.readLine();
		boolean foundvocal = false;
		while (inputLine != null) {
    			StringTokenizer tokenizer = new StringTokenizer(inputLine,":");
    			// An empty line has no type token and is treated as an empty type.
    			String type = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
		    		if (type.equals("Description"))
    				break;
    			else if (foundvocal) {
    				vocal = vocal.concat(inputLine) + "\n";
    			}
    			else if (type.equals("Vocal")) {
    				String token = "";
   				if (tokenizer.hasMoreTokens())
   					token = tokenizer.nextToken();
    				vocal = token + " ";
    				foundvocal = true;
    			}
		    	inputLine = in.readLine();
		}
    		return vocal;
	}
	
	/**
	 * Keeps the text after the first "Description:" label up to the next colon, then every later
	 * line whole; a file with no such label gives an empty string.
	 */
	private String getDescription(BufferedReader in) throws IOException {
		String description = "";
		String inputLine = in.readLine();
		boolean founddesc = false;
		while (inputLine != null) {
		    	if (founddesc)
		    		description = description.concat(inputLine) + "\n";
		    	else {
    				StringTokenizer tokenizer = new StringTokenizer(inputLine,":");
    				String type = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
    				if (type.equals("Description")) {
    					description = tokenizer.nextToken() + "\n";
				        	founddesc = true;
    				}
    			}
    			inputLine = in.readLine();
		}
    		return description;
	}
	
	public void processString (String s, String section, String type) {
		// Splits on spaces, newlines and common punctuation; words are lowercased before the stop
		// check, so the stop list must be lowercase to match.
		StringTokenizer st = new StringTokenizer(s, " .,:;\n()");
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			word = word.toLowerCase();
			if (!sw.isStop(word))
				m_words.addWord(word,section,type);
		}
	}
	
	//runs the program
	public static void main(String[] args) {	
		new ProcessStudy();
	}
}
