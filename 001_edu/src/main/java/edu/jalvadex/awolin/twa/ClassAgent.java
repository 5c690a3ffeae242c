package edu.jalvadex.awolin.twa;

import edu.jalvadex.awolin.linearClassifier.ClassClassifier;
import edu.jalvadex.awolin.linearClassifier.LinearClassifier;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.NavigableMap;

public class ClassAgent 
{
	
	///////////////////// PRIVATE FIELDS /////////////////////
	private static double APPEND_PENALTY, UPDATE_PENALTY, RETRAIN_PENALTY, GAMMA;
	private int fixedSinceRetrain, unknownDataAdded;
	private ClassClassifier classClassifier;
	private LinearClassifier linClassifier;
	
	private double deltaAccuracy;
	
	private FileOutputStream fOut;
	private PrintStream pStream;
	
	private double correct, total;
	
	///////////////////// CONSTRUCTOR /////////////////////
	protected ClassAgent(ClassClassifier classClassifier, LinearClassifier linClassifier)
	{
		APPEND_PENALTY = 0.02;
		UPDATE_PENALTY = 0.1;
		RETRAIN_PENALTY = 0.3;
		GAMMA = 5;
		this.classClassifier = classClassifier;
		this.linClassifier = linClassifier;
		this.fixedSinceRetrain = 0;
		this.unknownDataAdded = 0;
		this.deltaAccuracy = 0;
		try
		{
			// Each agent logs its decisions to <class>Agent.txt in the working directory
			fOut = new FileOutputStream(classClassifier.getClassName() + "Agent.txt");
			// Autoflush is on, so each decision reaches the log as soon as it is printed.
			pStream = new PrintStream(fOut, true);
		}
		catch(FileNotFoundException e)
		{
			// If the log file cannot be opened, the decisions go to standard output instead.
			pStream = System.out;
		}
	}
	
	///////////////////// PROTECTED METHODS /////////////////////
	
	/**
	 * Classifies every example of this class and keeps how many come out as this class.
	 */
	protected double setAccuracy()
	{
		// Read before the counters are reset, so deltaAccuracy compares with the previous pass. On
		// the first call this is 0, so the change equals the whole accuracy.
		double oldAccuracy = getAccuracy();
		correct = 0;
		total = 0;
		ArrayList<double[]> examples = new ArrayList<double[]>(classClassifier.getTrainingExamples());
		examples.addAll(classClassifier.getUserExamples());
		for(double[] e : examples)
		{
			NavigableMap<Double, String> ranking = linClassifier.classify(e);
			// An example counts as correct only when this class is the first entry of the ranking,
			// the one with the lowest key.
			if(ranking.firstEntry().getValue().equals(getClassName()))
				correct++;
			total++;
		}
		classClassifier.setAccuracy((int) correct, (int) total);
		deltaAccuracy = getAccuracy() - oldAccuracy;
		pStream.println("accuracy " + getAccuracy() + " (" + (int) correct + "/" + (int) total + "), change " + deltaAccuracy);
		return getAccuracy();
	}
		
	/**
	 * Adds an example the user drew; known when the user named its class. The agent appends it,
	 * updates the class averages and the weights with it, or retrains the class, whichever has
	 * the highest expected utility.
	 */
	protected void addUserExample(double[] userExample, boolean known)
	{		
		// Counted before the utilities are computed, so the example being added already counts
		// toward a retrain.
		if(known)
			fixedSinceRetrain++;
		else
			unknownDataAdded++;
		
		double append = expUtilityAppend(known);
		double update = expUtilityUpdate(known);
		double retrain = expUtilityRetrain(known);
		pStream.println((known ? "known" : "unknown") + " example: append " + append + ", update " + update + ", retrain " + retrain);
		
		// A retrain must beat both other choices strictly, and on a tie between update and append,
		// append wins. For example, at accuracy 0.8 a known example gives update logsig(0.2 - 0.1)
		// ≈ 0.62 against append logsig(-0.02) ≈ 0.48, so it updates.
		if(retrain > update && retrain > append)
		{
			pStream.println("-> retrain");
			classClassifier.addUserExample(userExample, known);
			classClassifier.createCovMatrix();
			linClassifier.updateWeights();
			// The counters restart only after a retrain, so append and update let them keep
			// growing.
			fixedSinceRetrain = 0;
			unknownDataAdded = 0;
		}
		else if(update > append)
		{
			pStream.println("-> update");
			if(known)
				classClassifier.addUserExample(userExample, true);
			else
				classClassifier.updateAveragesFromData(userExample);
			linClassifier.updateWeights();
		}
		else
		{
			pStream.println("-> append");
			classClassifier.addUserExample(userExample, known);
		}
	}
	
	protected void removeUserExample(double[] userExample)
	{
		classClassifier.removeUserExample(userExample);
		pStream.println("example removed");
	}
	
	///////////////////// PRIVATE METHODS /////////////////////
	
	/** Appending changes nothing now: only its (small) cost counts. */
	private double expUtilityAppend(boolean known)
	{
		return logsigUtility(-APPEND_PENALTY);
	}
	
	/** Updating gains in proportion to the errors left, more so for an example the user named. */
	private double expUtilityUpdate(boolean known)
	{
		double gain = (1 - getAccuracy()) * (known ? 1 : 0.5);
		return logsigUtility(gain - UPDATE_PENALTY);
	}
	
	/**
	 * Retraining gains with the examples gathered since the last retrain, and with a falling
	 * accuracy.
	 */
	private double expUtilityRetrain(boolean known)
	{
		// For example, 4 known and 2 unknown examples with 10 allowed give (4 + 0.5 * 2) / 10 =
		// 0.5.
		double gathered = (fixedSinceRetrain + 0.5 * unknownDataAdded) / classClassifier.getNumExamplesAllowed();
		// Only a drop in accuracy since the last pass adds to the gain; a rise adds nothing.
		double gain = (1 - getAccuracy()) * gathered + Math.max(0, -deltaAccuracy);
		return logsigUtility(gain - RETRAIN_PENALTY);
	}	
	
	private double logsigUtility(double u)
	{
		// This is a logistic curve with steepness GAMMA, so 0 maps to 0.5 and u = 0.1 maps to
		// about 0.62. It is monotone, so the choice keeps the order of the raw gains minus
		// penalties.
		return 1 / (1 + Math.exp(-GAMMA * u));
	}
	
	private double getAccuracy()
	{
		// This is 0 until setAccuracy has counted something, which makes the update and retrain
		// gains as large as they can be.
		if(total != 0)
			return correct / total;
		return 0;
	}
	
	/////////////// ACCESSORS ///////////////
	
	protected String getClassName()
	{
		return classClassifier.getClassName();
	}
	
	protected ClassClassifier getClassClassifier()
	{
		return classClassifier;
	}
	
}
