/*
 * Shows one centred, undecorated window with a progress bar while the application initialises.
 * createSplashScreen builds and shows it. setProgressBar and closeSplashScreen queue their work on
 * the Swing event thread, so a loading thread can call them. closeSplashScreen uses the stored
 * instance, so createSplashScreen must run first.
 */
package edu.mit.sketch.clocksketch.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashScreen extends JWindow 
{

	/**
	 * Stays null until createSplashScreen builds the window.
	 */
	private static SplashScreen splashScreen;

	/**
	 * Create Splash Window to block user interaction during initialization.
	 */
	private SplashScreen() {

		JPanel contents = (JPanel) this.getContentPane();
		contents.setBackground(Color.white);
		contents.setLayout(new BorderLayout());
	
	    // The bar is a static field, so it is already built before any instance exists.
	    progressBar.setStringPainted(true);		
		contents.add(progressBar, BorderLayout.SOUTH);
		
		contents.setBorder(BorderFactory.createRaisedBevelBorder());
		
		// pack sizes the window to its contents, and that size is then centred. For example, a
		// 1920-wide screen and a 400-wide window give x = 760.
		this.pack();
		Dimension labelSize = this.getSize();
	    Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
	    this.setBounds((screenSize.width - labelSize.width) / 2, 
	           (screenSize.height - labelSize.height) / 2,
	           labelSize.width, labelSize.height);
	    
		this.setVisible(true);
	}
	
	private SplashScreen(Frame owner) {
		super(owner);
	}

	private SplashScreen(GraphicsConfiguration gc) {
		super(gc);
	}

	private SplashScreen(Window owner, GraphicsConfiguration gc) {
		super(owner, gc);
	}

	private SplashScreen(Window owner) {
		super(owner);
	}

	/**
	 * Create SplashScreen  
	 */
	public static void createSplashScreen() {
		// Calls after the first do nothing, so at most one window is made.
		if( splashScreen == null ) {
			splashScreen = new SplashScreen();
		}	
	}

	public static void closeSplashScreen() {
		SwingUtilities.invokeLater(new Runnable() { // Make sure you have the AWT Thread stop the splash screen
			public void run() {
				splashScreen.setVisible(false);
				splashScreen.dispose();
			}
		});		
	}
	
	private static JProgressBar progressBar = new JProgressBar();
	public static void setProgressBar(int position, String status) {
		final int progress = position;
		final String message = status;

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setValue(progress);
				// A null status keeps the earlier text and only moves the bar.
				if( message != null )
					progressBar.setString(message);
			}
		});
		
	}
}
