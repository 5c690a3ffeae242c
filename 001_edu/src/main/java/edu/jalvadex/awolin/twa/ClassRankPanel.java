/*
 * Shows the classes as a column of buttons ranked for one stroke, and turns a button press into a
 * correction: the stroke's feature array and the chosen class go to the overlord, the pressed
 * button turns green, and a "classification" property change carries the class name to listeners.
 * A press does nothing until setRanking has stored the features that it reuses.
 */
package edu.jalvadex.awolin.twa;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.NavigableMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ClassRankPanel extends JPanel 
{
	
	private static final long serialVersionUID = -3851367247339381330L;
	private File imageDir;
	/**
	 * Keyed by picture file name without its extension; a class with no picture gets a null icon,
	 * and its button shows text only.
	 */
	private Hashtable<String, ImageIcon> imageHT;
	private Collection<String> imageOrder;
	private ArrayList<JButton> classButtons;	
	private OverlordAgent overlord;	
	private double[] strokeFeatures;

	/**
	 * One button per class, with the class's picture, in the order the classifier ranked them
	 * for the current stroke; pressing one gives the stroke that class.
	 */
	ClassRankPanel(OverlordAgent overlord)
	{
		super();
		
		this.overlord = overlord;
		this.imageDir = new File(TWAAppletFrame.getResourceDir(), "images");
		this.classButtons = new ArrayList<JButton>();
		this.setLayout(new GridLayout(0, 1, 2, 2));
		this.setBackground(Color.WHITE);
		initImages();
	}
	
	private void initImages()
	{
		imageHT = new Hashtable<String, ImageIcon>();
		File[] files = imageDir.listFiles();
		if(files == null)
			return;
		for(File f : files)
		{
			String name = f.getName();
			int dot = name.lastIndexOf('.');
			// dot > 0 skips names with no dot or only a leading dot; "circle.png" is stored under
			// "circle".
			if(dot > 0)
				imageHT.put(name.substring(0, dot), new ImageIcon(f.getPath()));
		}
	}
	
	/**
	 * Shows the classes in ranking order for the stroke with these features.
	 */
	void setRanking(double[] strokeFeatures, NavigableMap<Double, String> ranking)
	{
		this.strokeFeatures = strokeFeatures;
		// Values come in ascending key order, so the top button is the ranking's first entry, the
		// one the frame treats as the best class.
		this.imageOrder = ranking.values();
		this.removeAll();
		classButtons.clear();
		for(String className : imageOrder)
		{
			final JButton button = new JButton(className, imageHT.get(className));
			button.setActionCommand(className);
			button.setHorizontalAlignment(SwingConstants.LEFT);
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					getPressedButton(button);
				}
			});
			classButtons.add(button);
			this.add(button);
		}
		this.revalidate();
		this.repaint();
	}
	
	double[] getStrokeFeatures()
	{
		return strokeFeatures;
	}
	
	private void getPressedButton(JButton buttonPressed)
	{
		if(strokeFeatures == null)
			return;
		String newClass = buttonPressed.getActionCommand();
		// The overlord finds the stroke's old class by this very array, the one the frame passed
		// to addData, so it must not be a copy.
		overlord.alterClassification(strokeFeatures, newClass);
		for(JButton b : classButtons)
			b.setBackground(b == buttonPressed ? Color.GREEN : null);
		// fired for a confirmation as well as a change of class
		firePropertyChange("classification", null, newClass);
	}

}
