/*
 * Questionnaire row offering one choice among fixed categories, shown as radio buttons in a single
 * ButtonGroup; the answer is read back from whichever button is selected.
 */
package edu.mit.tools.study.questionnaire;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class QRadioButtonBox extends QBox{
	
	Box m_box;
	ButtonGroup m_buttons;
	String m_answerTag;
	public QRadioButtonBox(String label, List<String> categories)
    {
        this(label, label, categories);
    }
    
	public QRadioButtonBox(String label,
            String answerTag,
            List<String> categories)
	{
		Box buttonBox = makeBox();
		m_buttons = new ButtonGroup();
		m_answerTag = answerTag;
				
		for(String category : categories)
		{
			JRadioButton current = new JRadioButton(category);
            // The action command carries the category text, so getAnswer can recover the chosen
            // label from the group's selected ButtonModel.
            current.setActionCommand(category);
            current.setBackground(java.awt.Color.white);
			m_buttons.add(current);
			buttonBox.add(current);
		}
		buttonBox.setAlignmentX(Component.RIGHT_ALIGNMENT);
		
		m_box = makeBox(makeLabel(label), buttonBox);
	}
	
	public String getAnswer() {
        String selection;
        // Before any click the group has no selection, and the answer then reads, for example,
        // "Tag: No selection".
        if(m_buttons.getSelection()==null)
            selection = "No selection";
        else selection = m_buttons.getSelection().getActionCommand();
		return m_answerTag+TAG_CONNECTOR+selection;
	}

	public Component getComponent() {
        
		return m_box;
	}
}
