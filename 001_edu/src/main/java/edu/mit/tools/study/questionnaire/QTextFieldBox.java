/*
 * Questionnaire row for a short typed answer in a one-line text field whose column count the
 * caller sets; getAnswer joins the tag, the connector and the field's current text.
 */
package edu.mit.tools.study.questionnaire;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JTextField;

public class QTextFieldBox extends QBox{
	
	private String m_answerTag;
	private JTextField m_textField;
	private Box m_box;
	
	public QTextFieldBox(String question, int fieldSize)
	{
		this(question, question, fieldSize);
	}
	public QTextFieldBox(String question, String answerTag, int fieldSize)
	{
		m_answerTag = answerTag;
		
		m_textField = makeTextField(fieldSize);
		
		m_box = makeBox(makeLabel(question), m_textField);
	}
	
	public String getAnswer() {
		
		return m_answerTag+TAG_CONNECTOR+m_textField.getText();
	}

	public Component getComponent() {
		return m_box;
	}
}
