package edu.mit.sketch.language.users;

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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * One card of the study: shows a shape, collects its components and their relationships, and
 * writes one record per shape when Finished is pressed.
 */
public class StructureCardPanel extends JPanel
{
	private static final long serialVersionUID = 4121128156284728886L;
	private PicturePanel m_picturepanel;
	private JTextArea m_textarea;
	private JTextArea m_componenttextarea;
	PictureGetter m_pg;
	StudyWriter m_dw;
	int m_shapenum;
	String m_userid;
	StudyPanel m_deck;
	long m_startShapeTime;
	
	public StructureCardPanel(StudyPanel deck, String userid, String descriptionfile, PictureGetter pg)
	{
		super(new BorderLayout());
		setBackground(Color.white);
		
		//Initialization of variables
		m_deck = deck;
		m_shapenum = 0;
		m_userid = userid;
		Date now = new Date();
		m_startShapeTime = now.getTime();
		m_pg = pg;
		m_dw = new StudyWriter(descriptionfile,"D");
		
		// Picture Panel
		m_picturepanel = new PicturePanel(m_pg.getNextPicture());
		// The panel has no size yet during construction, so getWidth() is 0 here; only the heights
		// (300, 50, 100) take effect.
		m_picturepanel.setPreferredSize(new Dimension(getWidth(),300));
		
		//The first area of text for components
		JLabel componentdirections = new JLabel("");
		componentdirections.setPreferredSize(new Dimension(getWidth(),50));
		componentdirections.setText("<html>List all of the simple geometric shapes in the shape shown. " +
						"Create names for each of them of the form line1, line2, circle1, arc1.</html>");
		
		// JTextArea's constructor takes (rows, columns), so this asks for getWidth() rows and 100
		// columns.
		m_componenttextarea = new JTextArea(getWidth(),100);
		m_componenttextarea.setPreferredSize(new Dimension(getWidth(),100));
		m_componenttextarea.setLineWrap(true);
		m_componenttextarea.setWrapStyleWord(true);
		
		JPanel components = new JPanel(new BorderLayout());
		components.add(componentdirections, BorderLayout.NORTH);
		components.add(m_componenttextarea, BorderLayout.CENTER);
		
		//The second area of text for additional details
		JLabel directions = new JLabel("");
		directions.setPreferredSize(new Dimension(getWidth(),50));
		directions.setText("<html>Using the names you just created above, " +
						"describe the relationships between the components.</html>");
		
		m_textarea = new JTextArea(getWidth(),150);
		m_textarea.setLineWrap(true);
		m_textarea.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(m_textarea);
		
		JPanel constraints = new JPanel(new BorderLayout());
		constraints.add(directions, BorderLayout.NORTH);
		constraints.add(scrollPane, BorderLayout.CENTER);
		
		//Done Button
		JButton finished = new JButton("Finished");
		// The listener reads the fields at click time, so it always sees the current picture and
		// text.
		finished.addActionListener(new DoneButtonListener());
		
		//Control Panel
		JPanel controlpanel = new JPanel(new BorderLayout());
		controlpanel.add(components, BorderLayout.NORTH);
		controlpanel.add(constraints, BorderLayout.CENTER);
		
		//Panel Layout
		this.add(m_picturepanel, BorderLayout.NORTH);
		this.add(controlpanel, BorderLayout.CENTER);
		this.add(finished, BorderLayout.SOUTH);
		
		// This card is shown only after the earlier sections, so the first shape's clock starts
		// when the card is shown, not when it was built at program start.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent event) {
				m_startShapeTime = new Date().getTime();
			}
		});
	}				
	
	//Finished Button Listener.  Writes to text file and resets
	private class DoneButtonListener implements ActionListener
	{
	    public void actionPerformed(ActionEvent event)
	    {
	    	Date now = new Date();
	    	// Time spent on this shape since the card was shown or the last Finished press, e.g.
	    	// 45000 for 45 seconds.
	    	long totalShapeTime = now.getTime()-m_startShapeTime; // in milliseconds
	    	String data = "Components: "+m_componenttextarea.getText()+
	    		"\nConstraints:"+m_textarea.getText();
	    	// The image path is read before the picture is replaced below, so the record names the
	    	// shape that was described.
	    	m_dw.write(m_picturepanel.getImagePath(), data, totalShapeTime, m_userid, m_shapenum,"");
	    	m_shapenum++;
	    	// Reusing the same timestamp starts the next shape's clock exactly where this one
	    	// ended.
	    	m_startShapeTime = now.getTime();
			m_textarea.setText("");
			m_componenttextarea.setText("");
			String picture = m_pg.getNextPicture();
			// With every picture used, the section is over, as when Skip Section is chosen.
			if(picture == null)
				m_deck.skip();
			else
				m_picturepanel.setImage(picture);
			// Called last so a section change happens only after this shape's record is written.
			m_deck.checkTime();
	    }
	}
}
