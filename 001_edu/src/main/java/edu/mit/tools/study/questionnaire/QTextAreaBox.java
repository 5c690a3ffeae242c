/*
 * Questionnaire row for a free-text answer in a multi-line, word-wrapping text area; getAnswer
 * returns the tag, the connector and whatever text the area holds at the time of the call.
 */
package edu.mit.tools.study.questionnaire;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JTextArea;

public class QTextAreaBox extends QBox{
		
	private String m_answerTag;
	private Box m_box;
	private JTextArea m_textArea;
	
	public QTextAreaBox(String question, String answerTag)
	{
        m_answerTag = answerTag;
        
        m_textArea = makeTextArea();
		
        m_box = makeBox(makeLabel(question), m_textArea);
	}
	
	public String getAnswer() {
		
		return m_answerTag + TAG_CONNECTOR + m_textArea.getText();
	}

	public Component getComponent() {
        return m_box;
	}

}
