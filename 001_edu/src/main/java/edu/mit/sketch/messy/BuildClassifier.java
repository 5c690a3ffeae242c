/*
 * Trains a Weka classifier on Instances, either built from shape-context calculators by
 * WekaConverter against a codebook, or supplied directly. buildLibSVM turns its parameters into a
 * LibSVM option list and hands it to buildWekaClassifier, which creates the classifier by name and
 * trains it while standard output and error go to a temp file.
 */
package edu.mit.sketch.messy;

import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.TreeSet;

import weka.classifiers.Classifier;
import weka.core.Instances;

public class BuildClassifier {

	private Instances m_instances;
	private TreeSet<String> m_classes;

	public BuildClassifier(List<ShapeContextCalculator> codeBook, List<ShapeContextCalculator> shapeCalcsTrain, TreeSet<String> classes){
		WekaConverter wekaMaker = new WekaConverter(codeBook,classes);
		m_instances = wekaMaker.makeWekaData(shapeCalcsTrain);
		m_classes = classes;
	}

	public BuildClassifier(Instances instances, TreeSet<String> classes){
		m_instances = instances;
		m_classes = classes;
	}
	
	public Classifier buildLibSVM(double C, double gamma, double noiseWeight) throws Exception {
		String w = "";
		// Builds one weight per class in the TreeSet's sorted order for the -W option: the class
		// named noise gets noiseWeight and every other class gets 1.0, so classes {arrow, noise}
		// with noiseWeight 0.5 give weights 1.0 then 0.5.
		for(String type : m_classes) {
			if (type.equals("noise"))
				w += noiseWeight + " ";
			else 
				w += "1.0 ";
		}
		w.trim();
		String[] svmOptionList = new String[] {
				"-S", "0", 
				"-K", "2", 
				"-D", "3",
				"-G", gamma + "",
				"-R", "0.0",
				"-N", "0.5",
				"-M", "80.0",
				"-C", C + "",
				"-E", "0.0010",
				"-P", "0.1",
				"-Z",
				"-W", w,
				"-B"};
		return buildWekaClassifier("weka.classifiers.functions.LibSVM", svmOptionList);    
	}    


	/*
	 * Wrapper for building a Weka machine learning Classifier
	 */

	public Classifier buildWekaClassifier(String classifierName, String [] options) throws Exception{
		System.out.println("Training classifier:");
		
		//create the classifier	
		Classifier classifier = weka.classifiers.Classifier.forName(classifierName, options);

		// silence Weka's training output by redirecting it to a throwaway file
		PrintStream normalOut = System.out;
		PrintStream normalErr = System.err;
		File f = File.createTempFile("delete-me--weka-training-junk",".tmp");
		try {
			PrintStream stdOut = new PrintStream(f);
			System.setOut(stdOut);
			System.setErr(stdOut);
			classifier.buildClassifier(m_instances);
		} finally {
			f.delete();
			System.setOut(normalOut);
			System.setErr(normalErr);
		}
		return classifier;
	}

}
