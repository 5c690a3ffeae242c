package edu.jalvadex.awolin.twa;

import Jama.Matrix;

import edu.jalvadex.awolin.linearClassifier.LinearClassifier;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.awt.GraphicsConfiguration;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

public class TWAAppletFrame extends JFrame 
{

	private static final long serialVersionUID = 1359530195867108572L;

	// Drawing panel
	private DrawPanel drawPanel;
	
	// Menu bar items
	private JMenuBar menuBar;
	
	// Ranking/correction panel
	private JScrollPane classRankScroll;
	private ClassRankPanel classRankPanel;
	
	private LinearClassifier linClassifier, origLinClassifier, retrainLinClassifier;
	private OverlordAgent overlord;
	
	private Hashtable<TStroke, double[]> strokeToFeatures;
	
	private Matrix origAccuracies, retrainAccuracies;
	private double[] origCorrectCount, retrainCorrectCount;
	
	private int rowNumber;
	
	TWAAppletFrame()
	{
		super((GraphicsConfiguration) null);

		throw new Error("Unresolved compilation problems: \n\tThe import java.util.NavigableMap cannot be resolved\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n");
	}
	
	private void initMenu()
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private void exitApplet()
	{
		throw new Error("Unresolved compilation problem: \n");
	} 
	
}
