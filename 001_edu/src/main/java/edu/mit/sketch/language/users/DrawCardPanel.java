package edu.mit.sketch.language.users;

import edu.mit.sketch.language.shapes.Stroke;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
* Shows a description and lets the user draw the described shape.
*
**/

public class DrawCardPanel extends JPanel{

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 3256726160749639988L;

	int             m_shapenum = 0;
	StudyPanel       m_deck;
	 
	/**
	 * The timer starts before the first description is fetched, and that fetch may loop over
	 * several files, so fetch time counts toward the first shape.
	 */
	long          m_startShapeTime;
	DescriptionGetter      m_dg;
	JTextArea m_descriptionTextArea;
	DrawPanel m_drawPanel;
	String m_userid;
	StudyWriter  m_sw;
	     
	/**
	 * Creates the panel with the first description and the drawing area.
	 * 
	 * @param deck The study panel to notify after each drawing
	 * @param userid The id of the current user
	 * @param writefile The file the drawings are written to
	 * @param dg The source of descriptions
	 * 
	 */
	public DrawCardPanel(StudyPanel deck, String userid, String writefile,
			DescriptionGetter dg){
		super();
		this.setLayout(new BorderLayout());
		m_deck = deck;
		m_userid = userid;
		this.setBackground(Color.white);
		Date now = new Date();
		m_startShapeTime = now.getTime();
		m_dg = dg;
		m_sw = new StudyWriter(writefile, "S");

		m_descriptionTextArea = new JTextArea(8, 200);
		System.out.println("About to set description");
		m_descriptionTextArea.setText(m_dg.getNextDescription());
		m_descriptionTextArea.setEditable(false);
		m_descriptionTextArea.setLineWrap(true);
		m_descriptionTextArea.setWrapStyleWord(true);

		JLabel directions = new JLabel("");
		directions.setPreferredSize(new Dimension(200, 80));
		directions.setText("<html>Draw the shape described above in the space below." +
				"Click UNDO to delete the last drawn stroke.<html>");
		
		m_drawPanel = new DrawPanel();
		m_drawPanel.setPreferredSize(new Dimension(200, 400));
		JButton finished = new JButton("Finished");
		finished.addActionListener(new DoneButtonListener());

		JPanel controlpanel = new JPanel(new BorderLayout());
		controlpanel.add(m_drawPanel,BorderLayout.CENTER);
		controlpanel.add(directions,BorderLayout.NORTH);
		controlpanel.add(finished, BorderLayout.SOUTH);

		this.add(m_descriptionTextArea,BorderLayout.CENTER);
		this.add(controlpanel, BorderLayout.SOUTH);
		// A card after the first is shown only after the earlier sections, so the first shape's
		// clock starts when the card is shown, not when it was built at program start.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent event) {
				m_startShapeTime = new Date().getTime();
			}
		});
	}
	
	/**
	 * Each stroke's string is followed by a space; an empty list gives "".
	 */
	private String makeStrokeData(List<Stroke> strokes){
		String data = "";
		
		for(int i = 0; i < strokes.size(); i++){
			Stroke s = strokes.get(i);
			data+=s.getStrokeString()+" ";
		}
		
		return data;
	}
	
	private class DoneButtonListener implements ActionListener{
		public void actionPerformed(ActionEvent event){
			Date now = new Date();
			long totalShapeTime = now.getTime() - m_startShapeTime;
			// The record uses the current description file, so it must be written before
			// getNextDescription picks another one. The audio file name is left empty.
			String data = makeStrokeData(m_drawPanel.getStrokes());
			String filename = m_sw.write(m_dg.getDir().getPath(),
					data,totalShapeTime, m_userid, m_shapenum, "");
			
			try{
				// Paints the whole card, description and drawing, into an off-screen image the
				// size of this panel. This has to happen before the strokes are cleared.
				VolatileImage vvi = createVolatileImage(getWidth(), getHeight());
				paint(vvi.createGraphics());
				
				BufferedImage vi = vvi.getSnapshot();
				// Every "txt" in the returned name is replaced, so "txtdata/s1.txt" becomes
				// "jpgdata/s1.jpg".
				File jpgFile = new File(filename.replaceAll("txt", "jpg"));
				ImageIO.write(vi,"jpg", jpgFile);
				vi.flush();
			}
			catch(IOException e){
				e.printStackTrace();
			}
			m_drawPanel.clear();
			// The shape number advances only after both files are written, so they share the old
			// number.
			m_shapenum++;
			m_startShapeTime = now.getTime();
			String description = m_dg.getNextDescription();
			// With every description used, the section is over, as when Skip Section is chosen.
			if(description == null)
				m_deck.skip();
			else
				m_descriptionTextArea.setText(description);

			m_deck.checkTime();
		}
	}


}
