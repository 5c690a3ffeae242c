package edu.jalvadex.awolin.twa;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ClassRankPanel extends JPanel 
{
	
	private static final long serialVersionUID = -3851367247339381330L;
	private File imageDir;
	private Hashtable<String, ImageIcon> imageHT;
	private Collection<String> imageOrder;
	private ArrayList<JButton> classButtons;	
	private OverlordAgent overlord;	
	private double[] strokeFeatures;

	ClassRankPanel(OverlordAgent overlord)
	{
		super();
		
		throw new Error("Unresolved compilation problems: \n\tThe import java.util.NavigableMap cannot be resolved\n\tNavigableMap cannot be resolved to a type\n");
	}
	
	private void initImages()
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private void getPressedButton(JButton buttonPressed)
	{
		throw new Error("Unresolved compilation problem: \n");
	}

}
