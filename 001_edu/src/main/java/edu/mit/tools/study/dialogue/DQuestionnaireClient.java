/*
 * Runs as the questionnaire device of a study. It reports itself as "DQuestionnaire" and, when
 * told to start executing, builds a DQuestionnaireData recorder and shows the pre- or post-study
 * form chosen by the start parameter.
 */
package edu.mit.tools.study.dialogue;

import edu.mit.tools.study.StudyClient;
import edu.mit.tools.study.questionnaire.QuestionnaireUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A client which has a questionnaire UI on it, for gathering information from the participants.
 */
public class DQuestionnaireClient extends StudyClient {
		
	/**
	 * These values are what DQuestionnaire carries as its iteration and returns as the start
	 * parameter, so they must match the switch cases below.
	 */
	public final static int PRE  = 0;
	public final static int POST = 1;
	
	public DQuestionnaireClient( String propertiesFile ){
		super( propertiesFile );
	}
	
	public void sendSpecs() {
		Properties sys = System.getProperties();
		String os      = sys.getProperty( "os.name" );
		m_out.println( "DQuestionnaire" + "," +
					   "Displays questionnaire" + "," +
					   os                       );
	}

	public String getSuffix() {
		return ".questionnaire";
	}


	public void startExecuting( String studyID, String path, String localPath, String file, String startCommnadParameter ) {
		super.startExecuting( studyID, path, localPath, file, startCommnadParameter );
		QuestionnaireUI q = null;
		// Constructing the recorder appends the participant name, file name and date to
		// questionnaire.txt, so each start adds a fresh header block.
		DQuestionnaireData questions = new DQuestionnaireData( studyID, new File( path ), new File( localPath ), "questionnaire.txt", this );
		JPanel header = getHeader( studyID );
		// A non-numeric parameter throws NumberFormatException here, and any number other than 0
		// or 1 falls to the empty default and shows nothing.
		int part = Integer.parseInt( startCommnadParameter );
		switch( part ) {
		case PRE:
			q = questions.getPreQuestionnaire( "Pre-Study Questionnaire" );
			JFrame f = q.getFrame();
			// Only the pre-study form gets the yellow banner with the participant ID. The variable
			// f declared in this case is reused in the next one, since both share the switch
			// block's scope.
			f.getContentPane().add( header, BorderLayout.NORTH );
			f.setVisible( true );
			break;
			
		case POST:
			q = questions.getPostQuestionnaire( "Post-Study Questionnaire" );
			f = q.getFrame();
			f.setVisible( true );
			break;
			
		default:
		}
	}
		
	private JPanel getHeader( String id ) {
		JPanel panel       = new JPanel();
		String head        = "****    Your ID# will be " + id + ". You should write it down now.    ****";
		JLabel header      = new JLabel( head );
		Font oldFont       = header.getFont();
		header.setFont( new Font( oldFont.getName(), Font.BOLD, oldFont.getSize() ) );
		panel.setBackground( Color.YELLOW );
		header.setForeground( Color.RED );
		panel.add( header );
		return panel;
	}

	
	public static void main(String[] args) {
		try {
			if (args.length != 1) {
				throw new IllegalArgumentException("Must have one command line argument");
			}
			String propertiesFile  = args[0];
		    new DQuestionnaireClient(propertiesFile);
		}
		catch (IllegalArgumentException e) {
			System.out.println("You must enter exactly one argument: \n" +
			                   "1. The name of the properties file\n" );
			e.printStackTrace();
		}
	}
}
