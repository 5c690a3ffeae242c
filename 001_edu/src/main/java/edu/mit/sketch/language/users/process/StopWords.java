/*
 * Loads a stop-word list, one word per line, and answers exact membership queries.
 */
package edu.mit.sketch.language.users.process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class StopWords {
	private List<String> m_stop;
	
	public StopWords(String stopFile) {
		m_stop = loadStopWords(stopFile);
	}
	
	public List<String> loadStopWords(String file) {
		List<String> stop = new Vector<String>();
		String inputLine;
		// If reading fails, the error is printed and only the words read so far are kept, possibly
		// none, so less gets filtered.
		try {
			FileReader reader = new FileReader(file);
			BufferedReader in = new BufferedReader(reader);
		    
		    	inputLine = in.readLine();
		    	while (inputLine != null) {
			    	stop.add(inputLine);
				inputLine = in.readLine();
		    	}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stop;
	}
	
	/**
	 * Linear scan with case-sensitive equality; stray whitespace on a list line keeps that entry
	 * from matching.
	 */
	public boolean isStop(String w) {
		for (int i=0 ; i<m_stop.size(); i++) {
			String stopword = m_stop.get(i);
			if (stopword.equals(w))
				return true;
		}
		return false;
	}
}
