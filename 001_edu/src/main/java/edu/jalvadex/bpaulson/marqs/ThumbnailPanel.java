package edu.jalvadex.bpaulson.marqs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * Shows the album's thumbnails in a scrollable flow and routes selection, the slideshow and the
 * pixel-swap transition into the linked DisplayPanel.
 */
public class ThumbnailPanel extends JPanel
{	
	private static final long serialVersionUID = -1579933230011450443L;
	
	private Album album;
	private AlbumGUI parent;
	
	private JPanel display;
	private JScrollPane scroll;
	private ArrayList<IconPanel> icons;
	
	private DisplayPanel displayPanel;
	
	/** Timer to switch between images */
	private Timer slideshow;
	
	/** Timer that drives the pixel transition between two images */
	private Timer pictureCycle;
	private int currentImage;
	
	/** Percentage of the way complete in changing between two photos of the slideshow */
	private double percentDone;
	/** The image currently being displayed */
	private BufferedImage oldImage;
	/** The image that is being transitioned to in the slideshow */
	private BufferedImage newImage;
	/** The width of the images that make up the slideshow */
	private int width;
	/** The height of the images that make up the slideshow */
	private int height;
	/** The time between screen updates during the slideshow transition */
	private int cycleTime;
	
	/**
	 * Instantiates and sets up the gui and timers of the panel.
	 * @param newAlbum Album object to grab images from
	 * @param dispPanel DisplayPanel that this object is connected to
	 * @param parentGui AlbumGUI that is the parent window
	 */
	public ThumbnailPanel(Album newAlbum, DisplayPanel dispPanel, AlbumGUI parentGui)
	{
		setDoubleBuffered(true);
		
		album = newAlbum;
		parent = parentGui;
		icons = new ArrayList<IconPanel>();
		
		//Establish the GUI
		display = new JPanel();
		display.setLayout(new FlowLayout());
		display.setDoubleBuffered(true);
		try
		{
			// With a null album the NullPointerException is swallowed and the panel starts with no
			// icons.
			for (int i = 0; i < album.numPictures(); i++)
			{
				IconPanel icon = new IconPanel(album.getThumbnail(i), album.getPictureFilename(i));
				icons.add(icon);
				display.add(icon);
			}
		}
		catch (NullPointerException e){}
		
		scroll = new JScrollPane(display);
		display.addMouseListener(new MouseListener() 
		{
			public void mouseClicked(MouseEvent event) {}
			
			public void mousePressed(MouseEvent event) 
			{
				// Exactly one icon ends up highlighted if the press hits one. A press on empty
				// space clears every highlight.
				for (int i = 0; i < icons.size(); i++)
				{
					//Determine which icon was clicked
					if (icons.get(i).isClicked(event.getX(), event.getY()))
					{
						//Highlight the panel
						icons.get(i).setHighlighted(true);
						//Display the image
						setImage(i);
						//Stop the slide show
						parent.pause();
					}
					else //Un-highlight other panels
						icons.get(i).setHighlighted(false);
				}
				//Set the focus to the album display
				parent.focusedComponent = 0;
				getParent().repaint();
			}
			
			public void mouseReleased(MouseEvent event) {}
			public void mouseEntered(MouseEvent event) {}
			public void mouseExited(MouseEvent event) {}
		});
		
		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
		
		displayPanel = dispPanel;
		displayPanel.setThumbnailPanel(this);
		
		slideshow = new Timer(5000, new ActionListener()
			{
				public void actionPerformed(ActionEvent event) 
				{		
					//Set up the two images between which the next transition will be done
					int prev = currentImage;
					// Each transition tick copies width*height*percentDone random pixels, so
					// starting at 0.1 makes the first tick swap a tenth of the pixel count.
					percentDone = 0.1;
					//Look for the next image to be displayed
					if (currentImage == (album.numPictures() - 1))
						currentImage = 0;
					else
						currentImage++;
					newImage = getBufferedImage(album.getImage(currentImage));
					// Both images are drawn at the new image's scaled size so they share one pixel
					// grid for the setRGB copy.
					int[] newSize = DisplayPanel.getModifiedWidthHeight(newImage);
					newImage = getBufferedImage(album.getImage(currentImage), newSize[0], newSize[1]);
					oldImage = getBufferedImage(album.getImage(prev), newSize[0], newSize[1]);
			        width = newSize[0];
			        height = newSize[1];
					
			        // Side of the equivalent square, e.g. 800x600 gives about 692, so cycleTime is
			        // 80.
			        int size = (int)Math.sqrt(width * height);
			        if (size < 500) cycleTime = 100;
			        else if (size < 700) cycleTime = 80;
			        else if (size < 800) cycleTime = 60;
			        else if (size < 900) cycleTime = 40;
			        else if (size < 1000) cycleTime = 30;
			        else cycleTime = 20;
					
					pictureCycle.start();
				}
			});
		
		// The 10 ms start delay only covers the first tick; each tick then resets the delay to
		// cycleTime.
		pictureCycle = new Timer(10, new ActionListener()
		{
			public void actionPerformed(ActionEvent event) 
			{
				//Update the picture cycle timer delay
				pictureCycle.setDelay(cycleTime);
				
				//If we have not yet displayed all of the new image, then keep going
		        if (percentDone < 1)
		        {
			        //Swap pixels between the old image and the new one based on the percentage done
		        	for (int i = 0; i < width * height * percentDone; i++)
			        {
			        	// Positions are random and may repeat, so some old pixels can survive. The
			        	// final setImage(currentImage) shows the whole new image.
			        	int x = (int)(Math.random() * width);
			        	int y = (int)(Math.random() * height);
			        	
			        	oldImage.setRGB(x, y, newImage.getRGB(x, y));
			        	setImage(oldImage);
			        }
			        //Increase percentage done
		        	percentDone += (0.1 + Math.abs(10 - (100 - cycleTime)) * 0.01);
		        }
		        
		        //If we are at the end of the transition, stop
		        else
		        {
		        	pictureCycle.stop();
		        	setImage(currentImage);
		        }
			}
		});
	}
	
	/**
	 * Sets the album displayed in the panel.
	 * @param a Album object to display
	 */
	public void setAlbum(Album a)
	{
		album = a;
		icons.clear();
		display.removeAll();
		
		try
		{
			for (int i = 0; i < album.numPictures(); i++)
			{
				IconPanel icon = new IconPanel(album.getThumbnail(i), album.getPictureFilename(i));
				icons.add(icon);
				display.add(icon);
			}
		}
		catch (NullPointerException e){}	
	}
	
	/**
	 * Paints the icon gui.
	 * @param g Graphics context for displaying the gui
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		// Each paint rebuilds the display's children from the icons list, so display order always
		// follows the list.
		display.removeAll();
		display.setLayout(new FlowLayout());
		
		for (int i = 0; i < icons.size(); i++)
			display.add(icons.get(i));
	}
	
	/**
	 * Selects the next picture in the album (if possible).
	 */
	public void selectNextPicture()
	{
		int selected = getSelectedPicture();
		
		// With no selection (-1) this moves to the first icon. With an empty list -1 equals size -
		// 1, so nothing happens.
		if (selected != (icons.size() - 1))
		{
			for (int i = 0; i < icons.size(); i++)
			{
				if (i == selected + 1)
				{
					icons.get(i).setHighlighted(true);
					setImage(i);
				}
				else
					icons.get(i).setHighlighted(false);
			}
			getParent().repaint();
		}
	}
	
	/**
	 * Selects the previous picture in the album (if possible).
	 */
	public void selectPrevPicture()
	{
		int selected = getSelectedPicture();
		
		// With no selection, selected - 1 is -2, so every highlight is cleared and no image is
		// shown.
		if (selected != 0)
		{
			for (int i = 0; i < icons.size(); i++)
			{
				if (i == selected - 1)
				{
					icons.get(i).setHighlighted(true);
					setImage(i);
					// Stepping backwards stops the slideshow. Stepping forwards does not.
					stopSlideshow();
				}
				else
					icons.get(i).setHighlighted(false);
			}
			getParent().repaint();
		}
	}
	
	/**
	 * Starts the slide show of photos.
	 */
	public void startSlideshow()
	{
		// Starts from the highlighted picture, or the first. Highlights are then cleared, so
		// getSelectedPicture returns -1 while the slideshow runs.
		currentImage = getSelectedPicture();
		if (currentImage < 0)
			currentImage = 0;
		setImage(currentImage);
		for (int i = 0; i < icons.size(); i++)
			icons.get(i).setHighlighted(false);
		slideshow.start();
	}
	
	/**
	 * Stops the slide show of photos.
	 */
	public void stopSlideshow()
	{
		slideshow.stop();
	}
	
	/**
	 * Returns the index of the currently selected picture.
	 * @return	index The index of the selected picture
	 */
	private int getSelectedPicture()
	{
		for (int i = 0; i < icons.size(); i++)
		{
			if (icons.get(i).isHighlighted())
				return i;
		}
		// -1 means no icon is highlighted.
		return -1;
	}
	
	/**
	 * Displays the image in the DisplayPanel in the ith position in the active album.
	 * @param i Index of the image to display
	 */
	private void setImage(int i)
	{
		BufferedImage img = getBufferedImage(album.getImage(i));
		setImage(img);	
	}
	
	/**
	 * Displays the BufferedImage in the DisplayPanel.
	 * @param img BufferedImage to be displayed
	 */
	private void setImage(BufferedImage img)
	{
		displayPanel.setImage(img);
		getParent().getParent().repaint();
	}
	
	/**
	 * Converts the passed ImageIcon to a BufferedImage.
	 * @param icon ImageIcon to be converted
	 * @return Image converted from ImageIcon
	 */
	private BufferedImage getBufferedImage(ImageIcon icon)
	{
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		return getBufferedImage(icon, w, h);
	}
	
	/**
	 * Converts the passed ImageIcon to a BufferedImage scaled to the given size.
	 */
	private BufferedImage getBufferedImage(ImageIcon icon, int w, int h)
	{
	    // Create a buffered image with transparency
	    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	
	    // Draw the image on to the buffered image
	    Graphics2D g2 = img.createGraphics();
	    g2.drawImage(icon.getImage(), 0, 0, w, h, null);
	    g2.dispose();
	
	    // Return the buffered image
	    return img;
	}
	
	/**
	 * Removes the selected photo from the album.
	 */
	public void removeSelected()
	{
		int index = getSelectedPicture();
		
		if (index >= 0)
		{
			// display children, icons and album pictures are parallel lists, so all three drop the
			// same position.
			display.remove(index);
			icons.remove(index);
			// The post-decrement removes at index, then selects the picture before it. Removing
			// the first leaves -1, which the fallback below turns into the new first picture.
			album.getPictures().remove(index--);
			
			for (int i = 0; i < icons.size(); i++)
			{
				if (i == index)
				{
					icons.get(i).setHighlighted(true);
					setImage(i);
				}
				else
					icons.get(i).setHighlighted(false);
			}
			
			if (getSelectedPicture() < 0 && icons.size() > 0)
			{
				icons.get(0).setHighlighted(true);
				setImage(0);
			}
		}
		
		if (album.numPictures() <= 0)
		{
			displayPanel.clearScreen();
		}
	}
}
