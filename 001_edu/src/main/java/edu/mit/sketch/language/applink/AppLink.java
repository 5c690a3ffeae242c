package edu.mit.sketch.language.applink;

import edu.mit.sketch.language.DrawPanel;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Subclasses put their work in connect(); starting this thread runs it off the caller's thread, so
 * the pauses below block only this thread.
 */
public abstract class AppLink extends Thread
{
	private ShapeCollection m_viewableShapes = null;
	private DrawPanel m_drawPanel = null;
	
	public void run()
	{
		connect();
	}
	
	abstract public void connect();

	/**
	 * @return Returns the shapes.
	 */
	public ShapeCollection getViewableShapes() 
	{
		return m_viewableShapes;
	}
	/**
	 * @param viewableShapes The shapes to set.
	 */
	public void setViewableShapes(ShapeCollection viewableShapes) 
	{
		// viewableShapes must not be null; an empty collection is still stored and only logged.
		if( viewableShapes.size() == 0 )
		{
			System.out.println( "no shapes collected!" );
		}
		m_viewableShapes = viewableShapes;
	}

	public void repaint() 
	{
		if( m_drawPanel != null )
		{
			m_drawPanel.repaint();
		}
	}
	
	/**
	 * Takes an int, so calls such as wait(6000) bind here and not to Object.wait(long), and need
	 * no monitor. An interrupt is printed and ends the pause early.
	 */
	public void wait( int milli )
	{
		try {
			Thread.sleep( milli );
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	public boolean donePainting()
	{
		// Needs a draw panel to be set; unlike repaint() there is no null check here.
		return !m_drawPanel.needsToBePainted();
	}
	/**
	 * @return Returns the drawPanel.
	 */
	public DrawPanel getDrawPanel() 
	{
		return m_drawPanel;
	}
	/**
	 * @param drawPanel The drawPanel to set.
	 */
	public void setDrawPanel(DrawPanel drawPanel) 
	{
		m_drawPanel = drawPanel;
	}

	/**
	 * Simple wrapper around repaint and wait
	 * @param shape
	 * @param color
	 * @param milli
	 */
	public void setPauseColor( DrawnShape shape, Color color, int milli )
	{
		Color origColor = shape.getColor();
		shape.setColor( color );
		repaint();
		 
		wait( milli );
		
		// The original colour is restored after the pause but not repainted here.
		shape.setColor( origColor );
	}
	
	/**
	 * Pop up a message box with a tool tip message
	 * @param error
	 * @param message
	 */
	public void popUp(boolean error, String message)
	{
		// The dialog blocks until answered; the chosen option is not returned.
		if (error)
			JOptionPane.showConfirmDialog(null, message,
				"Diagram Error", JOptionPane.YES_NO_OPTION);
		else
			JOptionPane.showConfirmDialog(null, message,
					"Diagram Message", JOptionPane.YES_NO_CANCEL_OPTION);
	}
	
	/**
	 * Play the wav file
	 * @param filename
	 */
	public void playWav( String filename )
	{
		try {
			System.out.println( "playing: " +filename );
			File file = new File(filename);
			URL fileurl = file.toURL();
			System.out.println( "file url: " +fileurl );
			AudioClip clip = Applet.newAudioClip( fileurl );
			clip.play();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
