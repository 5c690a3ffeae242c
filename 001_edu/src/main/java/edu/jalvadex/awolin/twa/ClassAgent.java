package edu.jalvadex.awolin.twa;

import edu.jalvadex.awolin.linearClassifier.ClassClassifier;
import edu.jalvadex.awolin.linearClassifier.LinearClassifier;

import java.io.FileOutputStream;
import java.io.PrintStream;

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
		throw new Error("Unresolved compilation problems: \n\tThe import java.util.NavigableMap cannot be resolved\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n");
	}
	
	///////////////////// PROTECTED METHODS /////////////////////
	
	protected double setAccuracy()
	{
		throw new Error("Unresolved compilation problems: \n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n");
	}
		
	protected void addUserExample(double[] userExample, boolean known)
	{		
		throw new Error("Unresolved compilation problem: \n");
	}
	
	protected void removeUserExample(double[] userExample)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	///////////////////// PRIVATE METHODS /////////////////////
	
	private double expUtilityAppend(boolean known)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private double expUtilityUpdate(boolean known)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private double expUtilityRetrain(boolean known)
	{
		throw new Error("Unresolved compilation problem: \n");
	}	
	
	private double logsigUtility(double u)
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private double getAccuracy()
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/////////////// ACCESSORS ///////////////
	
	protected String getClassName()
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	protected ClassClassifier getClassClassifier()
	{
		throw new Error("Unresolved compilation problem: \n");
	}
	
}
