/*
 * Shows a full-screen window that stacks question rows vertically. When the All Done button is
 * pressed, it closes the window and appends one answer line per question to a file. Callers create
 * the window and then add QBox rows through addQuestion in display order. Saving tries the remote
 * directory first and falls back to a local one, reporting the outcome through StudyClient
 * messages.
 */
package edu.mit.tools.study.questionnaire;

import edu.mit.tools.study.StudyClient;

import java.awt.BorderLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class QuestionnaireUI {
    
	private JFrame m_frame;
    private JPanel m_content;
    
    /**
     * Rows are kept in insertion order, and writeAnswers walks this list, so the lines in the file
     * follow the order in which questions were added.
     */
    private ArrayList<QBox> m_questions;

	private File m_remoteFileDir;
	private File m_localFileDir;
	private String m_filename;
	private StudyClient m_sc;

    
    public QuestionnaireUI(String title,
            File remoteFileDir,
            File localFileDir,
            String filename,
            StudyClient sc)
    {
        m_remoteFileDir = remoteFileDir;
        m_localFileDir = localFileDir;
        m_filename = filename;
        m_sc = sc;
        m_frame = new JFrame(title);
        m_frame.getContentPane().setLayout(new BorderLayout());
        
        m_content = new JPanel();
        m_content.setLayout(new BoxLayout(m_content, BoxLayout.Y_AXIS));
        m_content.setBackground(java.awt.Color.white);
        
        JButton done = new JButton("All Done");
        done.addActionListener(new AbstractAction()
        {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) 
        {
                // Disposing the frame leads to the windowClosed handler below, which sends the
                // completion status; the row components are still reachable, so writeAnswers can
                // read their text afterwards.
                m_frame.dispose();
        	writeAnswers();
                
        }	
        
        });
        
        m_frame.getContentPane().add(m_content, java.awt.BorderLayout.CENTER);
        m_frame.getContentPane().add(done, java.awt.BorderLayout.SOUTH);
        
        // Closing from the title bar neither hides the window nor saves anything; the All Done
        // button is the path that writes the answers.
        m_frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_frame.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				m_sc.sendStatusMsg("Questionnaire done");
			}

        });
		
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

        gd.setFullScreenWindow(m_frame);

        m_questions = new ArrayList<QBox>();
    }
    
    public void addQuestion(QBox question)
    {
        m_content.add(question.getComponent());
        m_questions.add(question);
    }
    
    public JFrame getFrame()
    {
        return m_frame;
    }
    
    private void writeAnswers()
    {
    	try {
			File f = new File(m_remoteFileDir, m_filename);
			// The file is opened in append mode with auto-flush, so repeated runs add lines to the
			// same file instead of overwriting it.
			PrintStream stream = new PrintStream(new FileOutputStream(f, true),
					true);
			
			for (QBox question : m_questions) {
				stream.println(question.getAnswer());
			}
			stream.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			try
			{
				// This branch is reached when the remote file can't be opened; the local directory
				// is created first so the local FileOutputStream has a parent directory to write
				// into.
				m_localFileDir.mkdirs();
				File localFile = new File(m_localFileDir, m_filename);
				PrintStream localStream = new PrintStream(
						new FileOutputStream(localFile,true),true);
				
				for(QBox question : m_questions)
				{
					localStream.println(question.getAnswer());
				}
				localStream.close();
				m_sc.sendErrorMsg("Saved data to local file!");
			}
			catch(FileNotFoundException localException)
			{
				localException.printStackTrace();
				m_sc.sendErrorMsg("Couldn't save data at all");
			}
		}
    }
}
