/*
 * Tallies how often one word appears in each study section and text type, with one counter per
 * Beginner or Experienced type and a single counter for Structured.
 */
package edu.mit.sketch.language.users.process;

public class Word {
	private String m_word = "";
	
	private int m_beginnerDesc = 0;
	private int m_beginnerVocal = 0;
	private int m_experiencedDesc = 0;
	private int m_experiencedVocal = 0;
	private int m_structured = 0;
	
	public Word(String word) {
		m_word = word;
	}
	
	/**
	 * Raises at most one counter: a pair like Beginner with an unknown type changes nothing, while
	 * Structured counts whatever the type.
	 */
	public void add(String section, String type) {
		if (section.equals("Beginner") && type.equals("Description"))
			m_beginnerDesc++;
		if (section.equals("Beginner") && type.equals("Vocal"))
			m_beginnerVocal++;
		if (section.equals("Experienced") && type.equals("Description"))
			m_experiencedDesc++;
		if (section.equals("Experienced") && type.equals("Vocal"))
			m_experiencedVocal++;
		if (section.equals("Structured"))
			m_structured++;
	}
	
    	public String getWord() {
    		return m_word;
    	}

    	public int getBeginnerDesc() {
    		return m_beginnerDesc;
    	}

	public int getBeginnerVocal() {
		return m_beginnerVocal;
	}

	public int getExperiencedDesc() {
		return m_experiencedDesc;
	}

	public int getExperiencedVocal() {
		return m_experiencedVocal;
	}

	public int getStructured() {
		return m_structured;
	}
	
    	public int getTotal() {
    		return m_structured+m_beginnerDesc+m_beginnerVocal+m_experiencedDesc+m_experiencedVocal;
    	}
    	
    	/**
    	 * Row order is word, beginner description, beginner vocal, experienced description,
    	 * experienced vocal, structured, then total, joined by comma and space.
    	 */
    	public String printString() {
    		return m_word + ", " + m_beginnerDesc + ", " + m_beginnerVocal + ", " + 
    			m_experiencedDesc + ", " + m_experiencedVocal + ", " + m_structured + ", " + getTotal();
    	}
}
