package edu.jalvadex.bpaulson.marqs;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * This class defines a display panel for
 * images.  Basically, any time an image
 * is to be shown to the user, it will be
 * shown in a DisplayPanel.
 */
public class DisplayPanel extends JPanel {
	private static final long serialVersionUID = -7487542960033773348L;
	protected BufferedImage image;
	/**
	 * height is static and shared by every DisplayPanel; it holds the height of whichever panel
	 * painted last.
	 */
	protected static int padding = 15, height;
	protected ThumbnailPanel thumbPanel;
	
	/**
	 * Creates a panel to hold a picture
	 * 
	 * @param bi	The image to be displayed
	 */
	public DisplayPanel(BufferedImage bi){
		image = bi;
	}
	
	/**
	 * Creates an empty display panel
	 */
	public DisplayPanel(){
		
	}
	
	/**
	 * 
	 * @return	The image this is displaying
	 */
	public BufferedImage getImage(){
		return image;
	}
	
	/**
	 * Displays the given image
	 * 
	 * @param i	The image to display
	 */
	public void setImage(BufferedImage i){
		image = i;
	}
	
	/**
	 * Paints the component.  This is where the image
	 * is drawn onto the screen.
	 */
	protected void paintComponent(Graphics g){
		if(image != null){
			int x, y, posX, posY;
			y = this.getHeight() - padding*2;
			// The width is scaled to keep the aspect ratio: a 400x200 image in a 230-pixel panel
			// gets y = 200 and x = 400.
			x = image.getWidth()*y/image.getHeight();
			posY = padding;
			posX = (this.getWidth() - (padding*2) - x)/2;
			g.drawImage(image, posX, posY, x, y, this);
		}
		// This is recorded even with no image, so getModifiedWidthHeight can measure before any
		// image is shown.
		height = getHeight();
	}
	
    /**
     * Computes the size the image would be drawn at
     * 
     * @param img	The image to measure
     * @return		The scaled width and height
     */
	public static int[] getModifiedWidthHeight(BufferedImage img){
    	int[] size = new int[2];
    	// This depends on a panel having painted at least once; before that height is 0 and the
    	// result is negative.
    	size[1] = height - (padding*2);
		size[0] = img.getWidth()*size[1]/img.getHeight();
		return size;
    }
	
	/**
	 * Adds a reference to the calling thumbnail panel to this panel
	 * 
	 * @param p	The thumbnail panel
	 */
	public void setThumbnailPanel(ThumbnailPanel p){
		thumbPanel = p;
	}
	
	/**
	 * Clears the screen
	 */
	public void clearScreen(){
		setImage(null);
		 this.getParent().validate();
		 this.getParent().repaint();
	}
}
