/*
 * Defines the dialogue study as a fixed sequence of tasks: a pre-study questionnaire, five named
 * conditions each linked to an instructions page, then a post-study questionnaire. The study name
 * is "dialogue".
 */
package edu.mit.tools.study.dialogue;

import edu.mit.tools.study.Study;
import edu.mit.tools.study.Task;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Class to define the Dialogue Study.
 */
public class DialogueStudy extends Study {

	private static String INSTRUCTIONS_ROOT = "file:///I:/drg/resources/dialogue_user_study/";
	private static String INSTRUCTIONS = INSTRUCTIONS_ROOT + "dialogueInstructions.html";

	protected void fillConditionList() {
		try {
			// Every task is built before any is added, so if one URL fails to parse, the list is
			// left empty rather than half filled.
			m_taskList = new ArrayList<Task>();

			DQuestionnaire pre     = new DQuestionnaire( DQuestionnaireClient.PRE );
			DQuestionnaire post    = new DQuestionnaire( DQuestionnaireClient.POST );
			DCondition cond1       = new DCondition( "Warmup", new URL( INSTRUCTIONS_ROOT + "intro1.htm" ) );
			// These four conditions share one page and differ only in the query string.
			DCondition cond2 	   = new DCondition( "Floorplan", new URL( INSTRUCTIONS + "?one" ) );
			DCondition cond3       = new DCondition( "AC_DC", new URL( INSTRUCTIONS + "?two" ) );
			DCondition cond4       = new DCondition( "Adder", new URL( INSTRUCTIONS + "?three" ) );
			DCondition cond5       = new DCondition( "Project", new URL( INSTRUCTIONS + "?four" ) );

			// Specify the task order.
			m_taskList.add( pre );
			m_taskList.add( cond1 );
			m_taskList.add( cond2 );
			m_taskList.add( cond3 );
			m_taskList.add( cond4 );
			m_taskList.add( cond5 );
			m_taskList.add( post );
		} catch( MalformedURLException e ){
			e.printStackTrace();
		}
	}
	

	public String getStudyName() {
		return "dialogue";
	}
	
}
