package edu.mit.tools.study.trimodal;

import edu.mit.tools.study.Study;

import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

/**Representation of a trimodal study, in which a speaker and a listener
 * have a series of conversations in different modalities, while wearing
 * bright gloves to facilitate gesture recognition.
 * 
 *
 */

public class TrimodalStudy extends Study {

	private int m_studyParticipant1;
	private int m_studyParticipant2;
	
	
	/**Generates random binary values for m_studyParticipant1 and
	 * m_studyParticipant2.
	 */
	@Override
	protected void generateIDs() {
		super.generateIDs(); //generate the study number
		
		Random r = new Random();
		// nextInt can be negative, so the remainder is -1, 0 or 1; abs maps it to 0 or 1.
		int i = Math.abs(r.nextInt()%2);
		m_studyParticipant1 = i;
		// The two values are always complementary: one is 0 and the other is 1.
		m_studyParticipant2 = (i==0) ? 1 : 0;
	}
	
	/**Loads the Study's progress based upon previously generated counterbalancing
	 * variables.  
	 * @return false if participant's progress files could not be deciphered
	 */
	@Override
	protected boolean loadVariables() {

		boolean success = super.loadVariables();

		if(success) {
			try {
				String p1 = m_progress.getProperty("participant1");
				if(p1 != null){
					m_studyParticipant1 = Integer.parseInt(
							p1);
				} else {
					success = false;
				}
				
				String p2 = m_progress.getProperty("participant2");
				if(p2 != null){
					m_studyParticipant2 = Integer.parseInt(p2);
				} else {
					success = false;
				}
				
				// This overwrites the false set when a property is missing, so a missing
				// participant key still counts as success; only a NumberFormatException yields
				// false.
				success = true;
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(null, 
						"Could not restore progress"+e.toString(),
						"Error!",
						JOptionPane.ERROR_MESSAGE); 
				success = false;
			}
		}

		if(success) {
			// m_variablesSet mirrors the result, so a failed load also clears any earlier set
			// state.
			m_variablesSet = true;
		} else {
			m_variablesSet = false;

		}

		return success;
	}

	/**Stores the study variables represented by this Study object in the
	 * Properties object representing its progress, which can be saved to
	 * a properties file.
	 */
	@Override
	protected void storeProgress() {

		super.storeProgress();
		// Keys must match the ones read in loadVariables, or restored progress will not find them.
		m_progress.setProperty("participant1", Integer.toString(m_studyParticipant1));
		m_progress.setProperty("participant2", Integer.toString(m_studyParticipant2));

	}

	/**Fills the condition list with the appropriate conditions, based upon
	 * m_props and the study number
	 */
	@Override
	protected void fillConditionList()  {

		//initialize
		m_taskList = new ArrayList<>();
	
		//add the first questionnaire
		Questionnaire q1 = new Questionnaire(1);
		// Task order is fixed: questionnaire 1, then the factory conditions for this study number,
		// then questionnaires 2 and 3.
		m_taskList.add(q1);
		
		//add tasks from the factory
		m_taskList.addAll(TDConditionFactory.getConditionList(m_props, m_studyNumber));

		//add the last two questionnaires
		Questionnaire q2 = new Questionnaire(2);
		Questionnaire q3 = new Questionnaire(3);
		m_taskList.add(q2);		
		m_taskList.add(q3);
	}

	/**Returns "trimodal", which is the name of the study.
	 * 
	 * @return "trimodal"
	 */
	@Override
	public String getStudyName() {
	
		return "trimodal";
	}
}
