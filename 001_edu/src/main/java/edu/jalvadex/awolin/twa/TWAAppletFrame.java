package edu.jalvadex.awolin.twa;

import Jama.Matrix;

import edu.jalvadex.awolin.linearClassifier.ClassClassifier;
import edu.jalvadex.awolin.linearClassifier.LinearClassifier;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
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
	
	/**
	 * The drawing panel with the classes ranked for the last stroke beside it. The adaptive
	 * classifier (run by the agents), the original one and one retrained on every example the
	 * user names all start from the shipped weights; after each example the user names, the
	 * per-class accuracies of the original and retrained classifiers on the user's examples are
	 * added as a row, and on exit written out.
	 */
	TWAAppletFrame()
	{
		// A null configuration uses the default screen.
		super((GraphicsConfiguration) null);

		setTitle("TWA - draw a gesture, press its class to correct it");
		File weights = new File(getResourceDir(), "weights.xml");
		linClassifier = new LinearClassifier();
		linClassifier.loadWeights(weights, true);
		origLinClassifier = new LinearClassifier();
		origLinClassifier.loadWeights(weights, false);
		retrainLinClassifier = new LinearClassifier();
		retrainLinClassifier.loadWeights(weights, true);
		overlord = new OverlordAgent(linClassifier, origLinClassifier, retrainLinClassifier);
		// The stored feature arrays are reused when a stroke is selected. A later correction then
		// passes the same array instance that userData holds as a key.
		strokeToFeatures = new Hashtable<TStroke, double[]>();
		rowNumber = 0;

		drawPanel = new DrawPanel();
		drawPanel.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				if(e.getPropertyName().equals("m_strokes"))
				{
					List<TStroke> strokes = drawPanel.getStrokes();
					// addStroke appends, so the new stroke is always last.
					TStroke s = strokes.get(strokes.size() - 1);
					double[] features = linClassifier.getFeaturesFromStroke(s);
					strokeToFeatures.put(s, features);
					NavigableMap<Double, String> ranking = linClassifier.classify(features);
					// The stroke joins its top-ranked class as an unnamed example before the
					// ranking is shown.
					overlord.addData(features, ranking.firstEntry().getValue());
					classRankPanel.setRanking(features, ranking);
				}
				else if(e.getPropertyName().equals("m_selectedStroke") && e.getNewValue() != null)
				{
					double[] features = strokeToFeatures.get(e.getNewValue());
					// Re-ranked with the current adapted weights, so the order can differ from
					// when the stroke was drawn.
					if(features != null)
						classRankPanel.setRanking(features, linClassifier.classify(features));
				}
			}
		});

		// Built after the drawPanel listener is registered. That listener only uses it once a
		// stroke event fires, after construction.
		classRankPanel = new ClassRankPanel(overlord);
		classRankPanel.addPropertyChangeListener("classification", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				// ClassRankPanel fires this after alterClassification, so userData already holds
				// the new class when the rows are counted.
				userClassified(classRankPanel.getStrokeFeatures(), (String) e.getNewValue());
			}
		});
		classRankScroll = new JScrollPane(classRankPanel);
		classRankScroll.setPreferredSize(new Dimension(180, 500));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(drawPanel, BorderLayout.CENTER);
		getContentPane().add(classRankScroll, BorderLayout.EAST);
		initMenu();
		setSize(800, 600);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exitApplet();
			}
		});
	}

	/**
	 * The directory of the shipped weights and class pictures.
	 */
	static File getResourceDir()
	{
		try
		{
			// new File(URI) accepts only file URIs, so weights.xml must sit in a directory next to
			// this class, not inside an archive.
			return new File(TWAAppletFrame.class.getResource("weights.xml").toURI()).getParentFile();
		}
		catch(Exception e)
		{
			throw new IllegalStateException("TWA resources are not in a directory: " + e.getMessage(), e);
		}
	}

	/**
	 * The user named the class of an example: the retrained classifier learns it, and a row of
	 * accuracies is added for the original and retrained classifiers.
	 */
	private void userClassified(double[] features, String className)
	{
		// Every named example is added to this classifier. All class covariances are then rebuilt
		// before its weights are updated.
		retrainLinClassifier.getClassClassifiers().get(className).addUserExample(features);
		for(ClassClassifier c : retrainLinClassifier.getClassClassifiers().values())
			c.createCovMatrix();
		retrainLinClassifier.updateWeights();

		// The TreeMap sorts the class names, so columns keep the same alphabetical order in every
		// row. The extra last column holds the overall accuracy.
		List<String> classes = new ArrayList<String>(new TreeMap<String, ClassClassifier>(linClassifier.getClassClassifiers()).keySet());
		origCorrectCount = new double[classes.size()];
		retrainCorrectCount = new double[classes.size()];
		double[] totals = new double[classes.size()];
		// Measured against the labels in userData. For a stroke the user never named, that label
		// is the class first predicted for it.
		for(Map.Entry<double[], String> e : overlord.getUserData().entrySet())
		{
			int c = classes.indexOf(e.getValue());
			totals[c]++;
			if(origLinClassifier.classify(e.getKey()).firstEntry().getValue().equals(e.getValue()))
				origCorrectCount[c]++;
			if(retrainLinClassifier.classify(e.getKey()).firstEntry().getValue().equals(e.getValue()))
				retrainCorrectCount[c]++;
		}
		origAccuracies = addRow(origAccuracies, origCorrectCount, totals);
		retrainAccuracies = addRow(retrainAccuracies, retrainCorrectCount, totals);
		rowNumber++;
		// rowNumber - 1 is the row just added, and column classes.size() is its overall accuracy.
		System.out.println("Example " + rowNumber + " is a " + className + "; TWA accuracy " + overlord.setAccuracies()
				+ ", original " + origAccuracies.get(rowNumber - 1, classes.size())
				+ ", retrained " + retrainAccuracies.get(rowNumber - 1, classes.size()));
	}

	/**
	 * A row of the per-class accuracies and the overall accuracy added under m.
	 */
	private static Matrix addRow(Matrix m, double[] correct, double[] totals)
	{
		// m is null before the first named example.
		int rows = m == null ? 0 : m.getRowDimension();
		Matrix grown = new Matrix(rows + 1, correct.length + 1);
		if(m != null)
			grown.setMatrix(0, rows - 1, 0, correct.length, m);
		double allCorrect = 0, all = 0;
		for(int c = 0; c < correct.length; c++)
		{
			// A class with no examples shows 0. The overall value pools the counts, so 3/4 and 1/2
			// give 4/6 ≈ 0.67, not the mean 0.625.
			grown.set(rows, c, totals[c] == 0 ? 0 : correct[c] / totals[c]);
			allCorrect += correct[c];
			all += totals[c];
		}
		grown.set(rows, correct.length, all == 0 ? 0 : allCorrect / all);
		return grown;
	}
	
	private void initMenu()
	{
		menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		JMenuItem retrain = new JMenuItem("Retrain");
		retrain.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Retraining builds each class from the user's examples alone
				for(ClassClassifier c : linClassifier.getClassClassifiers().values())
					if(c.getUserExamples().isEmpty())
					{
						JOptionPane.showMessageDialog(TWAAppletFrame.this, "Retraining needs a drawn example of every class; there is none of " + c.getClassName() + " yet.");
						return;
					}
				overlord.retrain();
			}
		});
		JMenuItem save = new JMenuItem("Save weights");
		save.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				linClassifier.saveWeights();
			}
		});
		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// as closing the window: exitApplet, then the frame's close operation
				dispatchEvent(new WindowEvent(TWAAppletFrame.this, WindowEvent.WINDOW_CLOSING));
			}
		});
		fileMenu.add(retrain);
		fileMenu.add(save);
		fileMenu.addSeparator();
		fileMenu.add(exit);
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);
	}
	
	/**
	 * Writes the accuracy rows of the original and retrained classifiers and the adapted weights
	 * (tab-separated, for a spreadsheet) and closes the frame.
	 */
	private void exitApplet()
	{
		// The accuracy matrices stay null until a first example is named, so they are written only
		// after that.
		if(rowNumber > 0)
		{
			linClassifier.outputMatrixExcel(origAccuracies, "origAccuracies.xls");
			linClassifier.outputMatrixExcel(retrainAccuracies, "retrainAccuracies.xls");
		}
		linClassifier.outputWeightsExcel("twaWeights.xls");
		dispose();
	} 
	
}
