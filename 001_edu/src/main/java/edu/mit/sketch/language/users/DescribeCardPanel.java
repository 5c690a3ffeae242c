package edu.mit.sketch.language.users;

import edu.jalvadex.hammond.io.AudioRecorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
* Shows a picture and lets the user type a description of it.
*
**/

public class DescribeCardPanel extends JPanel{

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 3544394716524655920L;
	private PicturePanel    m_picturepanel;    
	private JTextArea       m_textarea;

	PictureGetter      m_pg;   
	StudyWriter      m_dw;

	int             m_shapenum;
	String          m_userid;
	StudyPanel       m_deck;

	long          m_startShapeTime;
	AudioRecorder  m_ar;
	String         m_recfile;

	     
	/**
	 * Creates the panel with the first picture and the description area.
	 * 
	 * @param deck The study panel to notify after each description
	 * @param userid The id of the current user
	 * @param descriptionfile The file the descriptions are written to
	 * @param pg The source of pictures
	 * 
	 */
	public DescribeCardPanel(StudyPanel deck, String userid, String descriptionfile,
			PictureGetter pg){
		super(new BorderLayout());
		this.setBackground(Color.white);
		m_deck = deck;
		m_shapenum = 0;
		m_userid = userid;

		Date now = new Date();
		// The timer starts before the first picture is loaded, and PicturePanel waits for that
		// load, so load time counts toward the first shape.
		m_startShapeTime = now.getTime();
		m_pg = pg;
		m_dw = new StudyWriter(descriptionfile, "D");

		m_picturepanel = new PicturePanel(m_pg.getNextPicture());
		m_picturepanel.setSize(400, 200);

		JLabel directions = new JLabel("");
		directions.setPreferredSize(new Dimension(200, 80));
		directions.setText("<html>We want you to describe the shape you see above.  Imagine you are describing this shape to a computer that understands only simple geometric shapes and relationships between them.  First describe the shape aloud, then type the description below. </html>");
		
		m_textarea = new JTextArea(12, 200);
		m_textarea.setLineWrap(true);
		m_textarea.setWrapStyleWord(true);
		JButton finished = new JButton("Finished");
		finished.addActionListener(new DoneButtonListener());

		JPanel controlpanel = new JPanel(new BorderLayout());
		controlpanel.add(directions,BorderLayout.NORTH);
		controlpanel.add(m_textarea, BorderLayout.CENTER);
		controlpanel.add(finished, BorderLayout.SOUTH);

		this.add(m_picturepanel,BorderLayout.CENTER);
		this.add(controlpanel, BorderLayout.SOUTH);
		// A card after the first is shown only after the earlier sections, so the first shape's
		// clock starts when the card is shown, not when it was built at program start.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent event) {
				m_startShapeTime = new Date().getTime();
			}
		});
	}
	
	private class DoneButtonListener implements ActionListener{
		/**
		 * The record is written before the shape number advances and the picture changes, so it
		 * names the picture the text was typed for. Elapsed time is in milliseconds since the
		 * picture was shown. The timer restarts from the same click time, and checkTime runs only
		 * after the next picture is up.
		 */
		public void actionPerformed(ActionEvent event){
			Date now = new Date();
			long totalShapeTime = now.getTime() - m_startShapeTime;
		  m_dw.write(m_picturepanel.getImagePath(),m_textarea.getText(),
		      totalShapeTime, m_userid, m_shapenum,
		          m_recfile);
			  m_shapenum++;
			  m_startShapeTime = now.getTime();
			  m_textarea.setText("");
		      String picture = m_pg.getNextPicture();
		      // With every picture used, the section is over, as when Skip Section is chosen.
		      if(picture == null)
				m_deck.skip();
		      else
				m_picturepanel.setImage(picture);
			      
		      m_deck.checkTime();
		}
	}


}
