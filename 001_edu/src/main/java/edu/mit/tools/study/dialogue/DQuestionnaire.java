/*
 * Describes a questionnaire task whose iteration number sets both its name, e.g. "Questionnaire
 * iteration 1" for 1, and the start parameter that DQuestionnaireClient parses to pick the pre or
 * post form. It writes into the root directory itself, needs only the device reporting itself as
 * "DQuestionnaire", and has no instructions or time limits.
 */
package edu.mit.tools.study.dialogue;

import edu.mit.tools.study.GenericFile;
import edu.mit.tools.study.Task;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * A class to represent the Questionnaire task by the user interface.
 */
public class DQuestionnaire extends Task {

	private int m_iteration = 0;
	
	public DQuestionnaire( final int ITERATION ){
		m_iteration = ITERATION;
	}

	public String getName() {
		String s = "Questionnaire iteration " + m_iteration;
		return s;
	}

	public GenericFile getDirectory( GenericFile rootDir ) {
		return rootDir;
	}

	public Set<String> getRequiredDevices() {
		HashSet<String> s = new HashSet<String>();
		String q          = "DQuestionnaire";
		s.add( q );
		return s;
	}

	public boolean hasInstructions() {
		return false;
	}

	public Set<String> getRequiredInstructionDevices() {
		return null;
	}

	public URL getInstructionURL() {
		return null;
	}

	public boolean hasInstructionTimeLimit() {
		return false;
	}

	public boolean hasTaskTimeLimit() {
		return false;
	}

	public int getInstructionTimeLimit() {
		return -1;
	}

	public int getTaskTimeLimit() {
		return -1;
	}

	public String getStartCommandParameter() {
		return String.valueOf ( m_iteration );
	}

}
