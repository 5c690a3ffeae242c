/*
 * Turns shape-context samples into Weka datasets. Each sample is matched against a fixed codebook
 * through MatchSet, and its best-cost vector becomes the row's feature values. A nominal class
 * attribute over the known shape names is appended as the last attribute. The attribute header is
 * built once, lazily, in makeInstances and shared by every dataset this object creates. Static
 * helpers write datasets as ARFF text or libsvm lines and merge datasets, and main converts ARFF
 * files named on the command line to libsvm.
 */
package edu.mit.sketch.messy;

import edu.mit.util.CollectionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class WekaConverter {
	/**
	 * Sorted set of shape names that become the class attribute's nominal values, so value order,
	 * and therefore class indices, follow alphabetical order.
	 */
	private TreeSet<String> m_classes;
	private ContextSet m_codebook;
	private FastVector m_attributes;
	
	/**
	 * The classes set is kept by reference, but changes made after the first makeInstances call no
	 * longer reach the cached header.
	 */
	public WekaConverter(List<ShapeContextCalculator> codebook, TreeSet<String> classes) {
		m_codebook = new ContextSet(codebook);
		m_classes = classes;
	}
	 
	public WekaConverter(List<ShapeContextCalculator> codebook) {
		this(codebook, findClasses(codebook));
	}

	
	/**
	 * Duplicate names collapse, so calcs named circle, arrow, circle give {arrow, circle}.
	 */
	public static TreeSet<String> findClasses(Collection<ShapeContextCalculator> calcs) {
		TreeSet<String> classes = new TreeSet<String>();
		for(ShapeContextCalculator calc : calcs)
			classes.add(calc.getShapeName());
		return classes;
	}
	
	public Instances makeWekaData(List<ShapeContextCalculator> calcs) {
		Instances instances = makeInstances();
		
		for(ShapeContextCalculator sample : calcs) {
			MatchSet matcher = new MatchSet(m_codebook, new ContextSet(sample));
			ArrayList<Double> featureVector = matcher.getBestCostVector();
			featureVector.add(Double.NaN); // placeholder for the class attribute
			Instance inst = new Instance(1.0, CollectionUtils.makeDoubleArray(featureVector));
			// The dataset must be attached before setClassValue, because a string class value is
			// resolved against the header's nominal values.
			inst.setDataset(instances);
			// set the class value when it is a known class
			if(m_classes.contains(sample.getShapeName()))
				inst.setClassValue(sample.getShapeName()); 
			// Samples whose shape name is not a known class keep the NaN placeholder, which Weka
			// treats as a missing class.
			instances.add(inst);
		}
		return instances;
	}

	public Instances makeWekaDataFromSets(List<ContextSet> sets) {
		Instances instances = makeInstances();
		
		for(ContextSet sample : sets)
			addWekaData(instances, sample);
		
		return instances;
	}
	
	/**
	 * Unlike makeWekaData(List), this never sets a class value, so every row added here has a
	 * missing class, as is needed for unlabeled input.
	 */
	public void addWekaData(Instances instances, ContextSet set) {
		MatchSet matcher = new MatchSet(m_codebook, set);
		ArrayList<Double> featureVector = matcher.getBestCostVector();
		featureVector.add(Double.NaN); // placeholder for the class attribute
		Instance inst = new Instance(1.0, CollectionUtils.makeDoubleArray(featureVector));
		inst.setDataset(instances);
		
		instances.add(inst);		
	}
	
	public Instances makeWekaData(ContextSet set) {
		Instances instances = makeInstances();
		addWekaData(instances, set);
		return instances;
	}
	
	/**
	 * The feature vector from MatchSet must have one value per attribute built here, in the same
	 * codebook order. For example, calcs arrow (3 features) and box (2) give f_arrow_0..2,
	 * f_box_0..1, then shapeName at index 5.
	 */
	private Instances makeInstances() {
		if(m_attributes == null) {
			m_attributes = new FastVector(m_codebook.getNumFeatures()+1); // + 1 for class attr
			
			for(ShapeContextCalculator calc : m_codebook.getCalcs()) {
				for(int i=0; i < calc.getNumFeatures(); i++) {
					String name = calc.getShapeName() + "_" + i;
					m_attributes.addElement( new Attribute("f_" + name) );
				}
			}
			FastVector shapeClasses = new FastVector(m_classes.size());
			for(String shape : m_classes)
				shapeClasses.addElement(shape);
			m_attributes.addElement(new Attribute("shapeName", shapeClasses));
	
		}
		
		// Each call returns a new empty dataset that shares the cached header, with the class set
		// to the last attribute.
		Instances instances = new Instances("SCMatching", m_attributes, 0);
		instances.setClassIndex(m_attributes.size()-1);

		return instances;
	}
	
	public void saveARFF(List<ShapeContextCalculator> calcs, File outfile) throws IOException {
		saveARFF(makeWekaData(calcs), outfile);
	}

	public void saveLibSVM(List<ShapeContextCalculator> calcs, File outfile) throws IOException {
		saveLibSVM(makeWekaData(calcs), outfile);
	}

	
	/**
	 * Returns null for null or empty input. The first dataset is copied so the caller's object is
	 * not extended, and the rest are appended assuming compatible headers.
	 */
	public static Instances mergeInstances(Collection<Instances> instanceSet) {
		if(instanceSet == null || instanceSet.isEmpty())
			return null;
	
		Iterator<Instances> iter = instanceSet.iterator();
		Instances mergedInstances = new Instances(iter.next());
		
		while(iter.hasNext()) {
			Instances instances = iter.next();
			for(int i=0; i < instances.numInstances(); i++)
				mergedInstances.add(instances.instance(i));
			
		}
		
		System.out.println("merged: " + mergedInstances.numInstances());
		
		return mergedInstances;
	}
	
	public static void saveARFF(Instances data, File outfile) throws IOException {
		PrintWriter w = new PrintWriter(outfile);
		w.println(data.toString());
		w.flush();
		w.close();
	}



	/**
	 * Writes one line per instance: the class index as an int, then 1-based index:value pairs for
	 * every attribute except the class. For example, class 2 with values 0.5 and 1.25 gives "2
	 * 1:0.5 2:1.25 ".
	 */
	public static void saveLibSVM(Instances data, File outfile) throws FileNotFoundException {
		// write libsvm format
		PrintWriter w = new PrintWriter(outfile);
		
		for(int i=0; i < data.numInstances(); i++) {
			Instance inst = data.instance(i);
			
			// write class value
			w.print((int)inst.classValue() + " ");
			

			// check if class is last element
			if(inst.classIndex() != inst.numAttributes()-1) {
				// The format needs the class last, so any other layout aborts with an Error rather
				// than writing misnumbered features.
				System.out.println("BAD ATTRIBUTE ORDER IN WEKA DATA");
				throw new Error("BAD ATTRIBUTE ORDER IN WEKA DATA");
			}
			
			// write attributes
			for(int j=0; j < inst.numAttributes()-1; j++) {
				w.print((j+1) + ":" + inst.value(j) + " ");
			}
			
			// newline
			w.println();
		}
		
		w.flush();
		w.close();
	}

	
	/**
	 * Each argument is an ARFF path converted in turn, and an I/O failure on one file is printed
	 * without stopping the others.
	 */
	public static void main(String[] args) {
		if(args.length == 0) {
			System.err.println("Supply arff files to convert to libsvm files");
			return;
		}
		
		for(String name : args) {
		try {
			System.out.println("Processing: " + name);
			Instances data = new Instances(new FileReader(name));
			// Needed because saveLibSVM reads classValue and requires the class to be the last
			// attribute.
			data.setClassIndex(data.numAttributes()-1);
			File out = ContextUtils.makeOutputFile(null, new File(name), ".libsvm");
			System.out.println("Saving: " + out);
				
			saveLibSVM(data, out);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		
	
		}
		
	}
}
