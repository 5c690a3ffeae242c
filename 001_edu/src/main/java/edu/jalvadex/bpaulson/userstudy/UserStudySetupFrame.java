package edu.jalvadex.bpaulson.userstudy;

import java.io.File;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Main frame for the user study setup applet. Contains tabs for each of the user studies that require input from the controller.
 */
public class UserStudySetupFrame extends JFrame
{
	private static final long serialVersionUID = 7108648027664893964L;
	
	// the tabbed pane
	private JTabbedPane tab = new JTabbedPane();
	
	// tab for setting up collection studies
	private CollectionSetupPanel collectPanel;
	private JScrollPane collectScroll;
	
	// tab for setting up verification studies
	private VerificationSetupPanel verifyPanel;
	private JScrollPane verifyScroll;
	
	// constructor
	public UserStudySetupFrame(String unixPath, String userStudyFolder, String cgiBin)
	{
		super("User Study Setup");
		
		// sets the size of the frame
		this.setSize(1100, 600);
		this.setResizable(false);
		
		// exits when the x is clicked in the corner if we're not in the browser
		if(unixPath == null && userStudyFolder == null && cgiBin == null)
			this.setDefaultCloseOperation(UserStudySetupFrame.EXIT_ON_CLOSE);
		
		// creates the tabs
		collectPanel = new CollectionSetupPanel(this, unixPath, userStudyFolder, cgiBin);
		// Horizontal scrolling is turned off so each panel fits the width of the fixed-size frame.
		collectScroll = new JScrollPane(collectPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		verifyPanel = new VerificationSetupPanel(this, unixPath, userStudyFolder, cgiBin);
		verifyScroll = new JScrollPane(verifyPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		// adds the tabs
		tab.add("Collection Study", collectScroll);
		tab.add("Verification Study", verifyScroll);
		
		// adds the tabbed pane to the frame
		getContentPane().add(tab);
	}
	
	// opens the file in the panel of the other tab
	public void switchTab(File file)
	{
		// Index 0 is the collection tab and 1 the verification tab, matching the order of the add
		// calls; reordering the tabs breaks this mapping.
		if(tab.getSelectedIndex() == 0)
			verifyPanel.open(file);
		else if(tab.getSelectedIndex() == 1)
			collectPanel.open(file);
	}
	/**
	 * Same tab mapping as the File version, but the study is opened from a URL.
	 */
	public void switchTab(URL url)
	{
		if(tab.getSelectedIndex() == 0)
			verifyPanel.open(url);
		else if(tab.getSelectedIndex() == 1)
			collectPanel.open(url);
	}

}
