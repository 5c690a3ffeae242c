/*
 * Records questionnaire data for one participant to a text file and builds the question forms. The
 * constructor appends a name, file name and date header, and each form it returns is a
 * QuestionnaireUI given the same directories, file name and client. Every write tries the remote
 * directory first and falls back to the local directory, reporting the fallback or a total failure
 * to the study client.
 */
package edu.mit.tools.study.dialogue;

import edu.mit.tools.study.StudyClient;
import edu.mit.tools.study.questionnaire.QRadioButtonBox;
import edu.mit.tools.study.questionnaire.QTextAreaBox;
import edu.mit.tools.study.questionnaire.QTextFieldBox;
import edu.mit.tools.study.questionnaire.QuestionnaireUI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;

public class DQuestionnaireData {
	
	/**
	 * Tried first for each write. The file is opened in append mode, so earlier content is kept.
	 */
	private File m_remoteDir;
	/**
	 * Fallback location, created with mkdirs when the remote file can't be opened.
	 */
	private File m_localDir;
	private String m_filename;
	/**
	 * Receives error messages when data lands locally or can't be saved at all.
	 */
	private StudyClient m_sc;

	public DQuestionnaireData( String participantName, File remoteDir, File localDir, String filename, StudyClient sc ) {
		m_remoteDir = remoteDir;
		m_localDir  = localDir;
		m_filename  = filename;
		m_sc        = sc;
		writeToFile( "Name: " + participantName );
		writeToFile( "Filename: " + filename );
		Date date = new Date();
		writeToFile( "Date: " + date.toString() );
	}
	
	/**
	 * Builds a fresh form on each call, with the questions added in the order listed.
	 */
	public QuestionnaireUI getPreQuestionnaire( String title ) {
		QuestionnaireUI qui = new QuestionnaireUI( title, m_remoteDir, m_localDir, m_filename, m_sc );
		
		ArrayList<String> genders = new ArrayList<String>();
		genders.add( "Male" );
		genders.add( "Female" );
		qui.addQuestion( new QRadioButtonBox( "Gender", genders ) );
	
		qui.addQuestion( new QTextFieldBox( "Age", 3 ) );
		
		ArrayList<String> hands = new ArrayList<String>();
		hands.add( "Left" );
		hands.add( "Right" );
		qui.addQuestion( new QRadioButtonBox( "Dominant Hand", hands ) );

		qui.addQuestion( new QTextFieldBox( "Occupation", 10) );

		qui.addQuestion( new QTextFieldBox( "Nationality", 10) );

		qui.addQuestion( new QTextFieldBox( "First language", 10 ) );

		ArrayList<String> english = new ArrayList<String>();
		english.add( "Not at all" );
		english.add( "Barely" );
		english.add( "With effort" );
		english.add( "Almost fluently" );
		english.add( "Fluently" );
		qui.addQuestion( new QRadioButtonBox( "How well do you speak English?", "English spoken", english ) );
		
		qui.addQuestion( new QTextAreaBox( "Please list the countries where you have lived for at least two years.", "Countries of residence"  ) );
		
		ArrayList<String> tablet = new ArrayList<String>();
		tablet.add( "Never used one" );
		tablet.add( "Tried it" );
		tablet.add( "I own a Tablet PC" );
		qui.addQuestion( new QRadioButtonBox( "How familiar are you with tablet computers or pen-based user interfaces?", "Tablet use", tablet ) );

		qui.addQuestion( new QTextAreaBox( "Please describe any experience you have with public speaking, teaching, lecturing, etc.", "Experience teaching" ) );
		
		ArrayList<String> familiar = new ArrayList<String>();
		familiar.add( "None" );
		familiar.add( "A few classes" );
		familiar.add( "Use it frequently" );
		familiar.add( "I'm an expert" );
		qui.addQuestion( new QRadioButtonBox( "Which best describes your familiarity with circuits?", "Familiarity with circuits", familiar ) );
		
		return qui;
	}
	
	public QuestionnaireUI getPostQuestionnaire( String title ) {
		QuestionnaireUI qui = new QuestionnaireUI( title, m_remoteDir, m_localDir, m_filename, m_sc );
		
		qui.addQuestion( new QTextAreaBox( "What were your thoughts while sketching and talking about the circuits and design?", "Thoughts" ) );
		
		qui.addQuestion( new QTextAreaBox( "Do you have any other comments about the study?", "Comments" ) );
		
		return qui;		
	}
	
	/**
	 * Each call opens, writes one line and closes its own stream, so a failure affects only that
	 * line. If the remote file can't be opened, the line goes to the local copy instead, and later
	 * lines may still reach the remote file. Only FileNotFoundException is caught here.
	 */
	private void writeToFile( String text ) {
		try {
			File f             = new File( m_remoteDir, m_filename );
			PrintStream stream = new PrintStream( new FileOutputStream( f, true ), true );
			stream.println( text );
			stream.close();
			return;
		} catch( FileNotFoundException e) {
			e.printStackTrace();
			try {
				// The local directory may not exist yet, and mkdirs creates it with any missing
				// parents. Its result is not checked, because a failed open below is caught
				// anyway.
				m_localDir.mkdirs();
				File f             = new File( m_localDir, m_filename );
				PrintStream stream = new PrintStream( new FileOutputStream( f, true ), true );
				stream.println( text );
				stream.close();
				m_sc.sendErrorMsg( "Saved data to local file!" );
			} catch( FileNotFoundException e2 ) {
				e2.printStackTrace();
				m_sc.sendErrorMsg( "Couldn't save data at all" );
			}
		}
		return;
	}
}
