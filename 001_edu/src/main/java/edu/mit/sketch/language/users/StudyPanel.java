/*
 * Runs the study as four timed sections, shown one at a time as cards in a CardLayout. Card panels
 * such as StructureCardPanel call checkTime after each Finished press, and checkTime moves to the
 * next card once the current section has run past seven minutes; skip moves on at once. m_session
 * counts the sections passed. Moving past the last card shows a thank-you dialog and exits.
 * m_startSessionTime is the one section clock that checkTime, skip and pause reset or shift.
 */
package edu.mit.sketch.language.users;

import java.awt.CardLayout;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class StudyPanel extends JPanel 
{
	private static final long serialVersionUID = 3545793286741898293L;
	long m_startSessionTime;
	CardLayout m_cl;                 // For the cards
	int m_session = 0;
	/**
	 * Every data path is rooted at the study.dir system property, or the working directory if it
	 * is unset; e.g. -Dstudy.dir=/x gives /x/Study/Data/Beginner.
	 */
	String m_start = new java.io.File(System.getProperty("study.dir", ".")).getPath() + "/";
	String m_beginnerfile = m_start+"Study/Data/Beginner";
	String m_drawnfile = m_start+"Study/Data/Drawn";
	String m_experiencedfile = m_start+"Study/Data/Experienced";
	String m_structurefile = m_start+"Study/Data/Structured";
	String m_shapefile = m_start+"Study/Shapes";
	String m_readydescfile = m_start+"Study/Processed/Ready";
	DescribeCardPanel m_describePanel;
	DescribeCardPanel m_experiencedDescribePanel;

	public StudyPanel()
	{
		super(new CardLayout());
		m_cl = (CardLayout)this.getLayout(); // For card layout
		
		// Cancelling this dialog yields null, and each card receives that value unchanged.
		String userid = JOptionPane.showInputDialog(null, "Enter User ID:");
		Date now = new Date();
		m_startSessionTime = now.getTime();

		// Make Picture Getter
		PictureGetter pg = new PictureGetter(m_shapefile);

		// Make Description Getter
		DescriptionGetter dg = new DescriptionGetter(m_readydescfile,pg);

		//Make Describe Panels
		m_describePanel = new DescribeCardPanel(this, userid, m_beginnerfile, pg);
		JPanel drawPanel = new DrawCardPanel(this, userid, m_drawnfile, dg);
		m_experiencedDescribePanel = new DescribeCardPanel(this, userid, m_experiencedfile, pg);
		// One PictureGetter is shared by both describe cards, the structure card and the
		// DescriptionGetter.
		JPanel structurePanel = new StructureCardPanel(this, userid, m_structurefile, pg);
		
		// Add card panels
		add(m_describePanel, "beginner");
		add(drawPanel, "draw");
		add(m_experiencedDescribePanel, "experienced");
		add(structurePanel, "structure");
		
		m_cl.first(this);		
	}
	
	// Checks to see if current section over
	public void checkTime()
	{
		Date now = new Date();
		long totalSessionTime = now.getTime()-m_startSessionTime;
		
		// 7 minutes
		if(totalSessionTime > 7*60000)
		{
			System.out.println("Changing!");
			m_startSessionTime = now.getTime();
			m_session++;
			// Cases 1 to 3 each show the next card, and a fourth expiry ends the study.
			switch(m_session)
			{
			case 1:
				m_cl.next(this);
				break;
			case 2:
				m_cl.next(this);
				break;
			case 3:
				m_cl.next(this);
				break;
			default:
				finished();
				break;
			}
		}
	}
	
	// Skips to next section
	public void skip()
	{
		Date now = new Date();
		m_session++;
		// A value above 3 means the structure card was current, so no card is left.
		if(m_session > 3)
			finished();
		else
			m_cl.next(this);
		m_startSessionTime = now.getTime();
	}
	
	// Pauses Application
	public void pause()
	{
		Date now = new Date();
		long totalSessionTime = now.getTime()-m_startSessionTime;
		JOptionPane.showMessageDialog(null, "Paused.\nClick to unpause.");
		now = new Date();
		// Elapsed time is saved before the modal dialog blocks, and the start is moved forward
		// after it closes, so paused time is not counted; e.g. 3 minutes in and 10 paused still
		// leaves the section at 3 minutes.
		m_startSessionTime = now.getTime()-totalSessionTime;
	}
	
	private void finished()
	{
		JOptionPane.showMessageDialog(null, "Your user study is complete.\nThank you for your time.");
		System.exit(0);
	}
}
