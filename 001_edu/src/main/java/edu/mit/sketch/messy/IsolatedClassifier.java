/*
 * Classifies one isolated group of strokes with a Weka classifier. The constructors load or accept
 * the classifier and a codebook of shape context calculators and build a WekaConverter from them.
 * The converter turns a calculator or a ContextSet into one Weka instance, and
 * ClassificationResult runs the classifier on that instance. test evaluates a whole Weka data
 * file, interactiveTest collects strokes from a drawing panel, and main classifies saved shapes
 * and prints their accuracy and per-shape scores.
 */
package edu.mit.sketch.messy;

import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeDataListener;
import edu.mit.sketch.toolkit.StrokeSet;
import edu.mit.sketch.ui.SketchPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFrame;

import weka.classifiers.Classifier;
import weka.classifiers.evaluation.EvaluationUtils;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class IsolatedClassifier {
	private Classifier m_classifier;
	private ArrayList<ShapeContextCalculator> m_codebook;
	/**
	 * This flag is passed to every ClassificationResult created here.
	 */
	private boolean m_reevaluateTopTwo = true;
	private WekaConverter m_wekaConverter;	
	
	
	/**
	 * @param classifierLocation location of weka classifier
	 * @param codebookLocation location of codebook
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 */
	public IsolatedClassifier(String classifierLocation, String codebookLocation) 
		throws IOException, ClassNotFoundException 
	{
		// Both arguments are file paths: a saved Weka classifier and a serialized codebook of
		// templates.
		this(ContextUtils.loadWekaClassifier(new File(classifierLocation)),
			 TemplateLoader.DEFAULT.loadSerializedTemplates(new File(codebookLocation)));
	}
	
	/**
	 * @param classifier weka svm
	 * @param codebook need shape contexts in order to create weka instance
	 */
	public IsolatedClassifier(Classifier classifier, ArrayList<ShapeContextCalculator> codebook) {
		// The class names are derived from the codebook itself.
		this(classifier, codebook, WekaConverter.findClasses(codebook));
	}
		
	/**
	 * @param classifier weka svm
	 * @param codebook need shape contexts in order to create weka instance
	 */
	public IsolatedClassifier(Classifier classifier, ArrayList<ShapeContextCalculator> codebook, TreeSet<String> classes) {
		m_classifier = classifier;
		m_codebook = codebook;
		m_wekaConverter = new WekaConverter(m_codebook, classes);
	}
	
	/**
	 * @param file weka data file to test
	 * @return vector of predictions
	 * @throws Exception
	 */
	public FastVector test(String file) throws Exception {
		EvaluationUtils utils = new EvaluationUtils();
		Instances inst = new Instances(new FileReader(file));
		// The class attribute is taken to be the last one, so the file must put its class label
		// last.
		inst.setClassIndex(inst.numAttributes()-1);
		FastVector vect = utils.getTestPredictions(m_classifier, inst);
		return vect;
	}
	
	/**
	 * @param strokes
	 * @return result from testing a set of strokes
	 */
	public ClassificationResult classify(ArrayList<StrokeData> strokes) {
		// The first codebook entry is passed to makeCalculator along with the strokes. An empty
		// codebook therefore throws IndexOutOfBoundsException here.
		ShapeContextCalculator calc = ShapeContextCalculator.makeCalculator(new StrokeSet(strokes), m_codebook.get(0));
		return classify(calc);
	}
	
	/**
	 * @param calc shape context calculator
	 * @return result of classifying ShapeContextCalculator
	 */
	public ClassificationResult classify(ShapeContextCalculator calc) {
		// The calculator is wrapped in a one-element list, so the converted data holds one row,
		// and firstInstance returns it.
		Instances instances = m_wekaConverter.makeWekaData(Collections.singletonList(calc));
		Instance inst = instances.firstInstance();
		ClassificationResult result = new ClassificationResult(m_classifier, inst, m_reevaluateTopTwo);
		return result;
	}
	
	/**
	 * @param set a set of contexts from a sketch for testing
	 * @return result
	 */
	public ClassificationResult classify(ContextSet set) {
		// The whole context set becomes a single instance, and only the first row is classified.
		Instances instances = m_wekaConverter.makeWekaData(set);
		Instance inst = instances.firstInstance();
		ClassificationResult result = new ClassificationResult(m_classifier, inst, m_reevaluateTopTwo);
		return result;
	}
	
	public boolean isReevaluateTopTwo() {
		return m_reevaluateTopTwo;
	}

	public void setReevaluateTopTwo(boolean reevaluateTopTwo) {
		m_reevaluateTopTwo = reevaluateTopTwo;
	}
	
	/**
	 * Strokes drawn in the panel accumulate here until Go is pressed.
	 */
	private ArrayList<StrokeData> m_currentStrokes = new ArrayList<StrokeData>();
	public void interactiveTest() {
		final JFrame f = new JFrame("Draw circuit parts");
		SketchPanel p = new SketchPanel();
		p.addStrokeDataListener(new StrokeDataListener() {
			public void handleStroke(StrokeData data) {
				m_currentStrokes.add(data);
			}
		});
		
		f.setLayout(new BorderLayout());
		f.add(p, BorderLayout.CENTER);
		
		JButton go = new JButton("Go");
		go.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The result is discarded. Clearing the list afterwards means the next press
				// classifies only strokes drawn after this one.
				classify(m_currentStrokes);
				m_currentStrokes.clear();
				f.repaint();
			}
		});
		f.setSize(new Dimension(300, 300));
		f.add(go, BorderLayout.SOUTH);
		f.setVisible(true);
	}
	
	/**
	 * Each row has the actual label, then the result index, then every score, separated by spaces.
	 */
	public static void printSpreadSheet(List<ClassificationResult> results) {
		for(ClassificationResult result : results) {
			double[] scores = result.getScores();
			System.out.print(result.getActualLabel());
			System.out.print(" " + result.getResultIndex());
			for(int i = 0; i < scores.length; i++) {
				System.out.print(" " + scores[i]);
			}
			System.out.println();
		}
	}
	
	public static void main(String[] args) {	
		try {
			// At least three arguments are required: the classifier, the codebook and one or more
			// test files.
			if(args.length < 3) {
				System.err.println("Expected: weka-classifier codebook tests+");
				return;
			}
			
			// After the first two arguments are removed, the remaining ones are test file names.
			ArrayList<String> tests = new ArrayList<String>(Arrays.asList(args));
			String smoModelName = tests.remove(0);
			String codebook = tests.remove(0);
			
			IsolatedClassifier ic = new IsolatedClassifier(smoModelName, codebook);
			
			ArrayList<ClassificationResult> results = new ArrayList<ClassificationResult>();
	
			List<ShapeContextCalculator> shapes = TemplateLoader.DEFAULT.loadTemplates(ContextUtils.toFiles(tests));
			int correct = 0;
			for(ShapeContextCalculator shape : shapes) {
				ClassificationResult result = ic.classify(shape);
				results.add(result);
				if(result.isCorrect()) correct++;
			}
			// If no shapes load, the fraction is 0/0 and prints NaN.
			System.out.println("Right: " + correct + " " + ((double) correct)/results.size());
			printSpreadSheet(results);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
