/*
 * Keeps one ClassAgent per class of the adaptive classifier, all sharing that classifier, and
 * records which class each user example now belongs to. addData files a new example under the
 * class it was ranked as. alterClassification needs a prior addData with the same array and moves
 * the example to the class the user named. setAccuracies has each agent re-measure its class and
 * sums the counts into one overall accuracy.
 */
package edu.jalvadex.awolin.twa;

import edu.jalvadex.awolin.linearClassifier.ClassClassifier;
import edu.jalvadex.awolin.linearClassifier.LinearClassifier;

import java.util.Hashtable;

public class OverlordAgent 
{
	
	///////////////////// PRIVATE FIELDS /////////////////////
	
	private int numCorrect, numTotal;
	private LinearClassifier linClassifier, origLinClassifier, retrainLinClassifier;
	/**
	 * Keyed by array identity, since arrays keep Object's equals and hashCode; a copy with equal
	 * values is not found.
	 */
	private Hashtable<double[], String> userData;
	private Hashtable<String, ClassAgent> classAgents; 
	
	///////////////////// CONSTRUCTOR /////////////////////
	
	OverlordAgent(LinearClassifier linClassifier)
	{
		this.linClassifier = linClassifier;
		this.initClassAgents(this.linClassifier.getClassClassifiers());

		userData = new Hashtable<double[], String>();
	}
	
	OverlordAgent(LinearClassifier linClassifier, LinearClassifier origLinClassifier, LinearClassifier retrainLinClassifier)
	{
		this.linClassifier = linClassifier;
		this.origLinClassifier = origLinClassifier;
		this.retrainLinClassifier = retrainLinClassifier;
		
		this.initClassAgents(this.linClassifier.getClassClassifiers());
		
		userData = new Hashtable<double[], String>();
	}
	
	private void initClassAgents(Hashtable<String, ClassClassifier> classClassifiers)
	{
		// Create a classagent for each class
		classAgents = new Hashtable<String, ClassAgent>();
		
		for(String s : classClassifiers.keySet())
			classAgents.put(s, new ClassAgent(classClassifiers.get(s), linClassifier));
		
		System.out.println("Setting the initial accuracies for the system...");
		System.out.println("Total accuracy = " + setAccuracies());
		System.out.println();
		
	}
	
	///////////////////// PUBLIC METHODS /////////////////////
	
	public void addData(double[] userExample, String bestClass)
	{
		userData.put(userExample, bestClass);
		
		// Add the example to a given class
		classAgents.get(bestClass).addUserExample(userExample, false);
		
	}
	
	public void alterClassification(double[] userExample, String newClass)
	{
		// Without a prior addData for this array, oldClass is null and the agent lookup below
		// throws NullPointerException.
		String oldClass = userData.get(userExample);
		
		// Remove the example from the old class
		classAgents.get(oldClass).removeUserExample(userExample);
		
		// Add it to the new class
		classAgents.get(newClass).addUserExample(userExample, true);
		
		// Recording the new class lets a later correction remove the example from the right agent.
		userData.put(userExample, newClass);
		
	}
	
	public double setAccuracies()
	{
		
		numCorrect = 0;
		numTotal = 0;
		
		for(String c : classAgents.keySet())
		{
			classAgents.get(c).setAccuracy();
			
			ClassClassifier cClass = classAgents.get(c).getClassClassifier();
			
			// Counts are summed, not accuracies averaged: 8 of 10 and 3 of 5 give 11/15, about
			// 0.733.
			numCorrect += cClass.getNumCorrect();
			numTotal += cClass.getNumTotal();
		}
		
		linClassifier.getAccuracy("testAccuracy.txt");		
		
		return getTotalAccuracy();
		
	}
	
	public double getTotalAccuracy()
	{
		if( numTotal != 0 )
			return ((double) numCorrect) / numTotal;
		else
			return 0;
	}
	
	public void retrain()
	{

		System.out.println("--------- Retraining ---------");
		System.out.println("Old accuracy = "+ setAccuracies());
		
		for(ClassAgent cAgent : classAgents.values())
		{
			// Recompute the covariance matrix for each class
			cAgent.getClassClassifier().createCovMatrix(true);
		}
		
		linClassifier.updateWeights();
		
		System.out.println("New accuracy = "+ setAccuracies());
		
		
	}
	
	public Hashtable<double[], String> getUserData()
	{
		return userData;
	}
	
	
}
