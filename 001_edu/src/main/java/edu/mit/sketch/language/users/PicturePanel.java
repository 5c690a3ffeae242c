/*
 * Panel that shows one image centred inside a titled, layered border and remembers the path it was
 * loaded from. setImage loads the image through the toolkit and waits for it with a MediaTracker
 * before repainting, so the caller blocks until loading ends and paintComponent can use the
 * image's size.
 */
package edu.mit.sketch.language.users;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PicturePanel extends JPanel{
	private static final long serialVersionUID = 3257848762020868920L;
	private Image image;
	private String m_path = "";

	/**
	* Constructor for initially placing the image in the JPanel
	* 
	*/
	public PicturePanel(String path){
		m_path = path;
		this.setBackground(Color.white);
		setImage(path);
		
		Border blackline = BorderFactory.createLineBorder(Color.blue);
		Border raisedbevel = BorderFactory.createRaisedBevelBorder();
		Border loweredbevel = BorderFactory.createLoweredBevelBorder();
		// The raised bevel is outermost, the lowered bevel sits inside it, and the blue line is
		// innermost around the picture.
		Border compound = BorderFactory.createCompoundBorder(raisedbevel, loweredbevel);
		Border fancy = BorderFactory.createCompoundBorder(compound, blackline);
		TitledBorder tb = BorderFactory.createTitledBorder(fancy,
                "Describe the icon below:");
		tb.setTitleJustification(TitledBorder.CENTER);
		setBorder(tb);
		
		repaint();
	}
    
	
	public void setImage(String path){
		m_path = path;
		image = Toolkit.getDefaultToolkit().getImage(path);
		MediaTracker tracker = new MediaTracker( this );
	    tracker.addImage(image, 0);
	 
	    try {
	         // An interrupt is only printed, and the repaint still runs.
	         tracker.waitForID(0);
	    } catch (InterruptedException e) {
	        e.printStackTrace();
	     }
	    repaint();
	}
	
	public String getImagePath(){
		return m_path;
	}
	
	/**
	* Method used to draw the image to the JPanel
	* 
	* @param g the graphics to paint on
	*/
	public void paintComponent(Graphics g){
	      super.paintComponent(g);
	      Graphics2D g2 = (Graphics2D)g;
	      // Half of the free space goes on each side to centre the image. For example, a 400-wide
	      // panel with a 100-wide image gives x = 150.
	      int imagex = this.getWidth()/2 - image.getWidth(null)/2;
	      int imagey = this.getHeight()/2 - image.getHeight(null)/2;
	      g2.drawImage(image,imagex, imagey, null);
	   } 
}
