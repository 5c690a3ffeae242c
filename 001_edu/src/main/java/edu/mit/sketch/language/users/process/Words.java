/*
 * Keeps one Word per distinct string and writes the tallies as comma-separated rows. addWord
 * updates the entry with an exactly matching string or appends a new one. print sorts by
 * descending total before writing.
 */
package edu.mit.sketch.language.users.process;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

public class Words {
	private List<Word> m_words = new Vector<Word>();
	
	public void addWord(String w, String section, String type) {
		Word word;
		
		// Linear lookup, so adding n distinct words takes on the order of n squared comparisons.
		for (int i=0 ; i<m_words.size() ; i++) {
			word = m_words.get(i);
			
			if (word.getWord().equals(w)) {
				word.add(section,type);
				return;
			}
		}
		
		word = new Word(w);
		word.add(section, type);
		m_words.add(word);
	}
	
	public void print(String outputFile) {
		sortTotal();
	    	try {
	    		// Overwrites the output file; on an I/O error, a message and stack trace are
	    		// printed and the file may be partly written.
	    		FileWriter writer = new FileWriter(outputFile);
	        	PrintWriter out = new PrintWriter(writer);
	        	
	        	for (int i=0 ; i<m_words.size() ; i++) {
	        		Word word = m_words.get(i);
	        		out.println(word.printString());
	        	}
	        	
	        	writer.close();
        	}catch (IOException e) {
        		System.out.println("Error printing out to file.");
        		e.printStackTrace();
        	}
	}
	
	// bubble sort, alphabetical order
	public void sortAlpha() {
		for (int i=0 ; i<m_words.size() ; i++) {
			for (int j=0 ; j<m_words.size()-1 ; j++) {
				Word word1 = m_words.get(j);
				Word word2 = m_words.get(j+1);
        			// Swaps by removing the later element and reinserting it one place earlier.
        			if (word1.getWord().compareTo(word2.getWord()) > 0)  {
        				m_words.remove(j+1);
        				m_words.add(j,word2);
				}
			}
		}
	}
	// bubble sort, largest total first
	public void sortTotal() {
		for (int i=0 ; i<m_words.size() ; i++) {
			for (int j=0 ; j<m_words.size()-1 ; j++) {
				Word word1 = m_words.get(j);
				Word word2 = m_words.get(j+1);
        			// Strict less-than never swaps equal totals, so ties keep their first-seen
        			// order; for example, totals 2, 5a, 5b become 5a, 5b, 2.
        			if (word1.getTotal() < word2.getTotal()) {
        				m_words.remove(j+1);
        				m_words.add(j,word2);
				}
			}
		}
	}
}
