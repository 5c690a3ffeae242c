package edu.mit.sketch.language.debugger.rubine;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.jalvadex.bpaulson.linclassifier.DataSet;

import java.util.Collection;
import java.util.Iterator;

/**
 * Thread to fully load all the primitive stroke data for training.
 * 
 *
 */
public class PrimitiveTrainThread extends Thread{
	private DataSet  m_primTrainSet;
	private Collection<ShapeDef> m_primShapeDef;
	private boolean isDone = false;

	/**
	 * Constructor to set up the training data and shape definitions.
	 * @param primSet
	 * @param c
	 */
	public PrimitiveTrainThread(DataSet primSet, Collection<ShapeDef> c){
		m_primTrainSet = primSet;
		m_primShapeDef = c;
	}
	
	/**
	 * Determine if the task is completed.
	 * @return True if done, false otherwise.
	 */
	public boolean isDone(){
		return isDone;
	}
	
	
	/**
	 * Run method to load all data into the training set.
	 */
	public void run(){
		
		System.out.println("Loading primitive training data...");
		// load in all the training shapes
		Iterator<ShapeDef> iter = m_primShapeDef.iterator();
		while(iter.hasNext()){
			ShapeDef sd = iter.next();
			// The shape's dotted long name becomes a path under the LSD directory, so "a.b.c"
			// reads "a/b/c.rub".
			sd.readExampleSetFromFile(Constants.getLsdDir() 
					+ sd.getLongName().replaceAll("\\.", "\\/") 
					+ ".rub");
			// Shapes with no examples or a null set are skipped so that no empty class reaches the
			// training data.
			if(sd.getTrainSet() != null && sd.getTrainSet().size() > 0)
				m_primTrainSet.add(sd.getTrainSet());
		}
		
		// isDone is a plain field, not volatile, so another thread polling isDone() is not
		// guaranteed to see this write promptly.
		isDone = true;
		System.out.println("Done loading primitive training data...");
	}
}
