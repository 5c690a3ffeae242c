/*
 * Checks whether the parentheses in a text pane's text balance, and records for each '(' the
 * character offset of its closing ')'. The check runs once, from either constructor. Afterwards,
 * hasError, getLine and getError report the first problem found. Balanced text also starts a
 * one-second Swing timer that calls clearStyle once.
 */
package edu.mit.sketch.language.parser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextPane;

public class ParenthesisChecker {

	/// Data members
	private JTextPane m_text_pane;
	/**
	 * Sized for fewer than 200 '(' at first, grown when the text holds more; a -1 always follows
	 * the last match.
	 */
	private int []m_forward_parens = new int[200]; 
	private int []m_matchingParens = new int[200];
	private javax.swing.Timer m_color_timer = null;
	private int m_line = -1;
	private boolean m_error = true;
	private String m_serror = "";
	
	/// Constructors
	public ParenthesisChecker(String text) {
		m_text_pane = new JTextPane();
		m_text_pane.setText(text);
		TextPaneStyles.set(m_text_pane);
		check(m_text_pane);
	}
	public ParenthesisChecker(JTextPane text_pane) {
		check(text_pane);
	}
	
	/// Member functions
	private void check(JTextPane text_pane) {
		m_text_pane = text_pane;
		String text = text_pane.getText();
		int num_paren = 0;
		int total_paren = 0;
		int i, c;
		// m_matchingParens[i] is matching paren for
		// ith '('
		int open_count = 0;
		for (i = 0; i < text.length(); i++) if (text.charAt(i) == '(') open_count++;
		// Counting '(' first lets both arrays grow to open_count + 1, so at least one -1 entry
		// follows the last '(' even when all are matched.
		if (open_count >= m_matchingParens.length) {
			m_matchingParens = new int[open_count + 1];
			m_forward_parens = new int[open_count + 1];
		}
		for (i = 0; i < m_matchingParens.length; i++) m_matchingParens[i] = -1;
		for (i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			if (c == '(') {
				m_forward_parens[num_paren] = i;
				setColor(num_paren);
				num_paren++;
				total_paren++;
			} else if (c == ')') {
				num_paren--;
				setColor(num_paren);
				// A ')' with no open '(' drives the depth below zero; checking stops here, leaving
				// m_error true and m_line at this character offset.
				if (num_paren < 0) {
						m_line = i;
						m_serror = "missing opening parenthesis";
				  return;
				}
				// Scanning down from the newest '(' finds the nearest one still unmatched, so in
				// "(a(b))" the ')' at 4 fills entry 1 and the ')' at 5 fills entry 0.
				for(int j = total_paren - 1; j >= 0; j--) {
					if (m_matchingParens[j] == -1) {
						m_matchingParens[j] = i;
						break;
					}
				}
			}
		}
		if (num_paren > 0) {
			for (i = 0; i < num_paren; i++) {
				setColor(-1);
				// This is the offset of the last character, not a line number.
				m_line = text.length() - 1;
				m_serror = "missing closing parenthesis";
			}
		}
		if (num_paren == 0) {
			m_color_timer = new javax.swing.Timer(1000, new ColorTimerListener());
			m_color_timer.start();
			m_error = false;
		}
	}
	public int[] getMatchingParens() {
		for (int i = 0;m_matchingParens[i] != -1&& i< m_matchingParens.length; i++) {
		}
		return m_matchingParens;
	}
	public void resetColors() {
		if (m_color_timer != null) m_color_timer.stop();
	}
	private class ColorTimerListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			clearStyle();
			m_color_timer.stop();
		}
	}
	private void setColor(int paren) {
		String color = "Red";
		while (paren > 5) paren = paren - 6;
		switch(paren) {
			case 0: color = "Blue"; break;
			case 1: color = "Green"; break;
			case 2: color = "Cyan"; break;
			case 3: color = "Magenta"; break;
			case 4: color = "Orange"; break;
			case 5: color = "Yellow"; break;
		}
	}
	public void clearStyle() {
	}
	/// Accessors
	public boolean hasError() {
		return m_error;
	}
	public int getLine() {
		// Character offset of the error, or -1 if none was found.
		return m_line;
	}
	public String getError() {
		return m_serror;
	}
}
