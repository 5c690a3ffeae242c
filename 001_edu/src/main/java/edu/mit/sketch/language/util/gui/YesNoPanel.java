package edu.mit.sketch.language.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Purpose:
 * A Subform which contains a question, a yes button, a no button,
 * and a submit button. The answer is given to the parent class.
 */    
public class YesNoPanel extends JPanel {

	/**
	 * Default Serial Version for generation
	 */
	private static final long serialVersionUID = -4611470391977406038L;

	/**
	 * The parent that instantiates YesNoPanel
	 */
	private YesNoAble m_parent;
	
	/**
	 * The label that holds the question that the YesNoPanel
	 * is being asked
	 */
	private JLabel m_question;
	
	/**
	 * Radiobutton which keeps track of whether yes is selected
	 */
	private JRadioButton m_yes;
	
	/**
	 * Radiobutton which keeps track of whether no is selected
	 */
	private JRadioButton m_no;
	
	/**
	 * RadioButton that is selected while neither Yes nor No has been
	 * chosen. Submitting in this state shows an error.
	 */
	private JRadioButton m_notSet;
	
	/**
	 * Keeps track of whether a yes or no answer was given to the question
	 */
	private ButtonGroup m_group;
	
	/**
	 * Button for the user to specify that the answer has been specified
	 */
	private JButton m_submit;
	
	/**
	 * Constructor
	 * 
	 * Create the YesNoPanel and create all the listeners for
	 * the buttons.
	 * @param parent	Traces which YesNoAble object calls the class
	 */
	public YesNoPanel( YesNoAble parent, String label ){
		m_yes = new JRadioButton("Yes");
		m_no = new JRadioButton("No");
		// Selecting this third hidden-choice button is how the group shows that there is no answer
		// yet. A ButtonGroup cannot be cleared otherwise.
		m_notSet = new JRadioButton("Thinking");
		m_group = new ButtonGroup();
		m_submit = new JButton("Submit");
		m_parent = parent;
		
		this.setOpaque(false);
		this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		this.setAlignmentX(0.5f);

		m_question = new JLabel(label);
		m_group.add(m_yes);
		m_group.add(m_no);
		m_group.add(m_notSet);
		// The panel starts in the unanswered state, which Submit rejects.
		m_notSet.setSelected(true);
		m_question.setOpaque(false);
		
		this.add(m_question);
		this.add(m_yes);
		this.add(m_no);
		this.add(m_notSet);
		this.add(m_submit);
		
		m_yes.setOpaque(false);
		m_no.setOpaque(false);
		m_notSet.setOpaque(false);
		
		m_submit.addActionListener(new SubmitListener());
	}
	
	/**
	 * SubmitListener
	 * When a question is answered, pass the answer to the parent.
	 * Return if the result was a yes or a no. If no one is answered,
	 * pop up an error dialog and say it isn't good.
	 */
	public class SubmitListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(m_notSet.isSelected()){
				// The dialog has no parent component, so it is centred on the screen and not over
				// this panel.
				JOptionPane.showMessageDialog(null, "ERROR: Please select yes or no");
				return;
			} else {
				m_parent.yesNoAnswer(m_yes.isSelected());
				// The panel resets to unanswered after each submission, so the same answer cannot
				// be submitted twice without choosing again.
				m_notSet.setSelected(true);
			}
		}
	}
		
}
