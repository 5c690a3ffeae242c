package edu.jalvadex.awolin.linearClassifier;

import Jama.Matrix;

import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Every member here throws Error when called, so nothing can construct or use this class as
 * written.
 */
public class LinearClassifier
	{

		private int numFeatures;
		private Features featureCalc;
		private Matrix commonCovMatrix;

		/**
		 * Holds one ClassClassifier per class, keyed by a String, presumably the class name.
		 */
		private Hashtable<String, ClassClassifier> classClassifiers;

		public LinearClassifier()
			{
				// The message lists types and methods the build could not resolve; it names a
				// classify that is not defined on this class.
				throw new Error("Unresolved compilation problems: \n\tThe import java.util.NavigableMap cannot be resolved\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n\tNavigableMap cannot be resolved to a type\n\tThe method descendingMap() is undefined for the type TreeMap<Double,String>\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(File) is undefined for the type LinearClassifier\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n");
			}

		public LinearClassifier(Features featureCalc)
			{
				throw new Error("Unresolved compilation problems: \n\tThe import java.util.NavigableMap cannot be resolved\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n\tNavigableMap cannot be resolved to a type\n\tThe method descendingMap() is undefined for the type TreeMap<Double,String>\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(File) is undefined for the type LinearClassifier\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n");
			}

		public void train(File trainingDir)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		private void initTrainingData(File trainingDir)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		private void updateCovMatrices()
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		private Matrix createCommonCovMatrix()
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		public void updateWeights()
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		public double[] getGestureFeaturesFromFile(File file)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		public double[] getFeaturesFromStroke(TStroke s)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		public Hashtable<String, ClassClassifier> getClassClassifiers()
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		public void saveWeights()
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		private void createDOMTree(Document dom)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		private Element createClassElement(ClassClassifier c, Document dom)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		private void printToFile(Document dom)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		public void loadWeights(File file)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		public void loadWeights(File file, boolean allowForRetraining)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		private void parseDocument(Document dom)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		private ClassClassifier parseClassClassifierElement(Element classEle)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		private void parseFeatureData(ArrayList<double[]> featureAL, Element dataEle) {
			throw new Error("Unresolved compilation problem: \n");
		}

		private String generateXMLStringFromDoubleArray(double[] dArray)
			{
				throw new Error("Unresolved compilation problem: \n");
			}

		private double[] readDoubleArrayFromXMLString(String s) {
			throw new Error("Unresolved compilation problem: \n");
		}

		/**
		 * Like the two overloads below, this throws an Error whose message names NavigableMap and
		 * an undefined classify method.
		 */
		public double getAccuracy(File dir, String outputFileName) {
			throw new Error("Unresolved compilation problems: \n\tNavigableMap cannot be resolved to a type\n\tThe method classify(File) is undefined for the type LinearClassifier\n");
		}

		public double getAccuracy(Hashtable<double[], String> testData, String outputFileName) {
			throw new Error("Unresolved compilation problems: \n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n");
		}

		public double getAccuracy(String outputFileName) {
			throw new Error("Unresolved compilation problems: \n\tNavigableMap cannot be resolved to a type\n\tThe method classify(double[]) is undefined for the type LinearClassifier\n");
		}

		public void outputWeightsExcel(String filename) {
			throw new Error("Unresolved compilation problem: \n");
		}

		public void outputMatrixExcel(Matrix m, String filename) {
			throw new Error("Unresolved compilation problem: \n");
		}

	}
