/*
 * Builds, saves and evaluates a multi-class linear classifier over stroke feature vectors.
 * Training reads each class folder's files into per-class example lists and has each class rebuild
 * its averages and scatter matrix. It then pools those matrices into a covariance matrix and hands
 * its pseudo-inverse to every class to derive weights. Both train and loadWeights fill the shared
 * classClassifiers map, which classify, the accuracy methods and the writers read, so one of the
 * two must run first. The accuracy methods all feed a map from feature vector to expected class
 * into one report writer.
 */
package edu.jalvadex.awolin.linearClassifier;

import Jama.Matrix;

import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Rubine's linear classifier over a directory of gesture classes: one ClassClassifier per class
 * (its examples, feature averages, scatter matrix and weights) and the common covariance matrix
 * whose inverse turns each class's feature averages into its weights. A stroke's classification
 * is every class keyed by its score, best first.
 */
public class LinearClassifier
	{

		/**
		 * Side length of the common matrix. It comes from featureCalc but is replaced by the
		 * numFeatures attribute of a loaded file, and must match the length of the class feature
		 * averages.
		 */
		private int numFeatures;
		private Features featureCalc;
		/**
		 * Pooled matrix from the last updateWeights, or from loadWeights with retraining.
		 */
		private Matrix commonCovMatrix;

		/**
		 * Holds one ClassClassifier per class, keyed by the class name.
		 */
		private Hashtable<String, ClassClassifier> classClassifiers;

		/** The file saveWeights writes. */
		private File weightsFile = new File("weights.xml");

		public LinearClassifier()
			{
				this(new Features(Features.FeatureSet.Rubine));
			}

		public LinearClassifier(Features featureCalc)
			{
				this.featureCalc = featureCalc;
				this.numFeatures = featureCalc.getNumFeatures();
				this.classClassifiers = new Hashtable<String, ClassClassifier>();
			}

		/**
		 * Trains on a directory holding one directory of stroke files per class, each named after
		 * its class.
		 */
		public void train(File trainingDir)
			{
				this.initTrainingData(trainingDir);
				this.updateCovMatrices();
				this.updateWeights();
			}

		/**
		 * Entries are sorted, so classes and examples are read in name order. Plain files at the
		 * top level are skipped because listFiles returns null for them. The map is not cleared,
		 * so a second call replaces same-named classes and keeps the rest.
		 */
		private void initTrainingData(File trainingDir)
			{
				File[] classDirs = trainingDir.listFiles();
				if (classDirs == null)
					throw new IllegalArgumentException(trainingDir + " is not a directory");
				Arrays.sort(classDirs);
				for (File classDir : classDirs)
					{
						File[] files = classDir.listFiles();
						if (files == null)
							continue;
						Arrays.sort(files);
						ClassClassifier c = new ClassClassifier(classDir.getName());
						for (File f : files)
							if (f.isFile())
								c.addTrainingExample(this.getGestureFeaturesFromFile(f));
						this.classClassifiers.put(c.getClassName(), c);
					}
			}

		/**
		 * Each class samples at most its example cap, at random when it has more, so repeated
		 * training can give different matrices.
		 */
		private void updateCovMatrices()
			{
				for (ClassClassifier c : this.classClassifiers.values())
					c.createCovMatrix();
			}

		/**
		 * The class scatter matrices summed and divided by the number of examples less the number
		 * of classes.
		 */
		private Matrix createCommonCovMatrix()
			{
				Matrix common = new Matrix(this.numFeatures, this.numFeatures);
				int examples = 0;
				for (ClassClassifier c : this.classClassifiers.values())
					{
						common.plusEquals(c.getCovMatrix());
						examples += c.getNumExamples();
					}
				// Three classes of 10 examples give 30 - 3 = 27. Per-class counts are capped as in
				// the sampling, and Math.max keeps the divisor at least 1, as for a single class
				// with one example.
				int denom = examples - this.classClassifiers.size();
				return common.times(1.0 / Math.max(1, denom));
			}

		/**
		 * Needs every class's scatter matrix and averages to be built already, by train or by
		 * loadWeights with retraining; each class's weights array is replaced.
		 */
		public void updateWeights()
			{
				this.commonCovMatrix = this.createCommonCovMatrix();
				Matrix inverse = pseudoInverse(this.commonCovMatrix);
				for (ClassClassifier c : this.classClassifiers.values())
					c.updateWeights(inverse);
			}

		/**
		 * The inverse through the singular value decomposition, leaving out the directions in
		 * which the examples do not vary (a feature that is the same in every example).
		 */
		private static Matrix pseudoInverse(Matrix m)
			{
				Jama.SingularValueDecomposition svd = m.svd();
				double[] s = svd.getSingularValues();
				// Jama returns singular values largest first, so s[0] scales the cut-off: a 13 by
				// 13 matrix whose largest value is 2 drops values at or below 2.6e-11.
				double tol = Math.max(m.getRowDimension(), m.getColumnDimension()) * (s.length > 0 ? s[0] : 0) * 1e-12;
				Matrix sInv = new Matrix(s.length, s.length);
				for (int i = 0; i < s.length; i++)
					if (s[i] > tol)
						sInv.set(i, i, 1 / s[i]);
				// V times the inverted diagonal times U transposed; the dropped directions stay
				// zero.
				return svd.getV().times(sInv).times(svd.getU().transpose());
			}

		/**
		 * The features of the first stroke in a stroke XML file.
		 */
		public double[] getGestureFeaturesFromFile(File file)
			{
				List<TStroke> strokes = TStroke.getTStrokesFromXML(file);
				if (strokes.isEmpty())
					throw new IllegalArgumentException(file + " holds no stroke");
				return this.getFeaturesFromStroke(strokes.get(0));
			}

		public double[] getFeaturesFromStroke(TStroke s)
			{
				return this.featureCalc.getFeatures(s);
			}

		/**
		 * Every class keyed by its score, highest score first.
		 */
		public NavigableMap<Double, String> classify(double[] features)
			{
				// Scores are the keys, so two classes with exactly equal scores share one entry,
				// and only the one put last in Hashtable iteration order stays.
				TreeMap<Double, String> ranking = new TreeMap<Double, String>();
				for (ClassClassifier c : this.classClassifiers.values())
					ranking.put(c.classifyValue(features), c.getClassName());
				// A reversed view, so firstEntry is the top-scoring class.
				return ranking.descendingMap();
			}

		public NavigableMap<Double, String> classify(File file)
			{
				return this.classify(this.getGestureFeaturesFromFile(file));
			}

		public Hashtable<String, ClassClassifier> getClassClassifiers()
			{
				return this.classClassifiers;
			}

		/**
		 * Writes the weights and examples of every class to weights.xml.
		 */
		public void saveWeights()
			{
				try
					{
						Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
						this.createDOMTree(dom);
						this.printToFile(dom);
					} catch (Exception e)
					{
						throw new RuntimeException("Cannot save the weights: " + e.getMessage(), e);
					}
			}

		private void createDOMTree(Document dom)
			{
				Element root = dom.createElement("linearClassifier");
				root.setAttribute("numFeatures", Integer.toString(this.numFeatures));
				root.setAttribute("featureSet", this.featureCalc.getFeatureSet().name());
				dom.appendChild(root);
				// Copying into a TreeMap writes the classes in name order.
				for (String name : new TreeMap<String, ClassClassifier>(this.classClassifiers).keySet())
					root.appendChild(this.createClassElement(this.classClassifiers.get(name), dom));
			}

		private Element createClassElement(ClassClassifier c, Document dom)
			{
				Element classEle = dom.createElement("class");
				classEle.setAttribute("name", c.getClassName());
				Element weightsEle = dom.createElement("weights");
				weightsEle.setTextContent(this.generateXMLStringFromDoubleArray(c.getWeights()));
				classEle.appendChild(weightsEle);
				// Both lists are written even when empty, so every class element has the same
				// shape.
				String[] lists = {"trainingData", "userData"};
				for (String list : lists)
					{
						Element dataEle = dom.createElement(list);
						for (double[] e : list.equals("trainingData") ? c.getTrainingExamples() : c.getUserExamples())
							{
								Element exampleEle = dom.createElement("example");
								exampleEle.setTextContent(this.generateXMLStringFromDoubleArray(e));
								dataEle.appendChild(exampleEle);
							}
						classEle.appendChild(dataEle);
					}
				return classEle;
			}

		private void printToFile(Document dom)
			{
				try
					{
						Transformer t = TransformerFactory.newInstance().newTransformer();
						t.setOutputProperty(OutputKeys.INDENT, "yes");
						// The path is relative, so the file lands in the working directory and
						// replaces any earlier one.
						t.transform(new DOMSource(dom), new StreamResult(this.weightsFile));
						System.out.println("Weights written to " + this.weightsFile.getAbsolutePath());
					} catch (Exception e)
					{
						throw new RuntimeException("Cannot write " + this.weightsFile + ": " + e.getMessage(), e);
					}
			}

		public void loadWeights(File file)
			{
				this.loadWeights(file, false);
			}

		/**
		 * Reads the classes, weights and examples that saveWeights wrote. To allow for
		 * retraining, the scatter matrices of the classes and the common covariance matrix are
		 * rebuilt from the examples; the weights stay as read.
		 */
		public void loadWeights(File file, boolean allowForRetraining)
			{
				try
					{
						// Parse errors, and any failure while reading the classes, are rethrown as
						// IllegalArgumentException. The map is cleared before the classes are
						// read, so earlier classes are gone once parsing starts.
						Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
						this.parseDocument(dom);
					} catch (Exception e)
					{
						throw new IllegalArgumentException("Cannot read the weights in " + file + ": " + e.getMessage(), e);
					}
				// Rebuilding samples each class's examples again, so the pooled matrix may differ
				// from the one the stored weights came from.
				if (allowForRetraining)
					{
						this.updateCovMatrices();
						this.commonCovMatrix = this.createCommonCovMatrix();
					}
			}

		private void parseDocument(Document dom)
			{
				this.classClassifiers.clear();
				Element root = dom.getDocumentElement();
				// Without the attribute, the current count from featureCalc stays.
				if (root.hasAttribute("numFeatures"))
					this.numFeatures = Integer.parseInt(root.getAttribute("numFeatures"));
				// getElementsByTagName searches all descendants, not just direct children.
				NodeList classes = root.getElementsByTagName("class");
				for (int i = 0; i < classes.getLength(); i++)
					{
						ClassClassifier c = this.parseClassClassifierElement((Element) classes.item(i));
						this.classClassifiers.put(c.getClassName(), c);
					}
			}

		private ClassClassifier parseClassClassifierElement(Element classEle)
			{
				// A class element without a weights child makes item(0) null, and the resulting
				// exception surfaces through loadWeights as IllegalArgumentException.
				ClassClassifier c = new ClassClassifier(classEle.getAttribute("name"),
						this.readDoubleArrayFromXMLString(classEle.getElementsByTagName("weights").item(0).getTextContent()));
				NodeList training = classEle.getElementsByTagName("trainingData");
				// A missing data list leaves that class list empty.
				if (training.getLength() > 0)
					this.parseFeatureData(c.getTrainingExamples(), (Element) training.item(0));
				NodeList user = classEle.getElementsByTagName("userData");
				if (user.getLength() > 0)
					this.parseFeatureData(c.getUserExamples(), (Element) user.item(0));
				return c;
			}

		private void parseFeatureData(ArrayList<double[]> featureAL, Element dataEle) {
			NodeList examples = dataEle.getElementsByTagName("example");
			for (int i = 0; i < examples.getLength(); i++)
				featureAL.add(this.readDoubleArrayFromXMLString(examples.item(i).getTextContent()));
		}

		private String generateXMLStringFromDoubleArray(double[] dArray)
			{
				StringBuilder s = new StringBuilder();
				for (int i = 0; i < dArray.length; i++)
					s.append(i == 0 ? "" : " ").append(dArray[i]);
				return s.toString();
			}

		private double[] readDoubleArrayFromXMLString(String s) {
			// Trimming and splitting on any whitespace accepts the line breaks and indentation
			// that the transformer or a hand edit may add.
			String[] values = s.trim().split("\\s+");
			double[] d = new double[values.length];
			for (int i = 0; i < values.length; i++)
				d[i] = Double.parseDouble(values[i]);
			return d;
		}

		/**
		 * Classifies every stroke file under dir (one directory per class), writes one line per
		 * file (file, class, best class) and the accuracy to outputFileName, and returns the
		 * accuracy.
		 */
		public double getAccuracy(File dir, String outputFileName) {
			// Arrays hash and compare by identity, so each file's vector is its own key even when
			// two files give equal features; names maps the same array to its path.
			Hashtable<double[], String> testData = new Hashtable<double[], String>();
			Hashtable<double[], String> names = new Hashtable<double[], String>();
			File[] classDirs = dir.listFiles();
			if (classDirs == null)
				throw new IllegalArgumentException(dir + " is not a directory");
			for (File classDir : classDirs)
				{
					File[] files = classDir.listFiles();
					if (files == null)
						continue;
					for (File f : files)
						if (f.isFile())
							{
								double[] features = this.getGestureFeaturesFromFile(f);
								// The folder name is the expected class.
								testData.put(features, classDir.getName());
								names.put(features, f.getPath());
							}
				}
			return this.getAccuracy(testData, names, outputFileName);
		}

		public double getAccuracy(Hashtable<double[], String> testData, String outputFileName) {
			// Without names, the rows carry no path column.
			return this.getAccuracy(testData, null, outputFileName);
		}

		/**
		 * The accuracy on the examples of every class.
		 */
		public double getAccuracy(String outputFileName) {
			Hashtable<double[], String> testData = new Hashtable<double[], String>();
			// Vectors from both lists are scored, including ones beyond the sampling cap.
			for (ClassClassifier c : this.classClassifiers.values())
				{
					for (double[] e : c.getTrainingExamples())
						testData.put(e, c.getClassName());
					for (double[] e : c.getUserExamples())
						testData.put(e, c.getClassName());
				}
			return this.getAccuracy(testData, outputFileName);
		}

		private double getAccuracy(Hashtable<double[], String> testData, Hashtable<double[], String> names, String outputFileName) {
			int correct = 0, total = 0;
			// FileWriter truncates any existing file, and try-with-resources closes it before
			// returning or throwing.
			try (PrintWriter out = new PrintWriter(new FileWriter(outputFileName)))
				{
					for (Map.Entry<double[], String> e : testData.entrySet())
						{
							// Only the top-ranked class is compared with the expected one.
							String best = this.classify(e.getKey()).firstEntry().getValue();
							if (best.equals(e.getValue()))
								correct++;
							total++;
							// A circle taken as a square writes the path, circle and square,
							// separated by tabs.
							out.println((names == null ? "" : names.get(e.getKey()) + "\t") + e.getValue() + "\t" + best);
						}
					double accuracy = total == 0 ? 0 : ((double) correct) / total;
					// For example, 8 of 10 right writes Accuracy, 8/10 and 0.8.
					out.println("Accuracy\t" + correct + "/" + total + "\t" + accuracy);
					return accuracy;
				} catch (IOException ex)
				{
					throw new RuntimeException("Cannot write " + outputFileName + ": " + ex.getMessage(), ex);
				}
		}

		/**
		 * One tab-separated row per class: its name and its weights.
		 */
		public void outputWeightsExcel(String filename) {
			try (PrintWriter out = new PrintWriter(new FileWriter(filename)))
				{
					for (String name : new TreeMap<String, ClassClassifier>(this.classClassifiers).keySet())
						{
							out.print(name);
							for (double w : this.classClassifiers.get(name).getWeights())
								out.print("\t" + w);
							out.println();
						}
				} catch (IOException e)
				{
					throw new RuntimeException("Cannot write " + filename + ": " + e.getMessage(), e);
				}
		}

		/**
		 * Tab-separated rows in row order, which a spreadsheet can read.
		 */
		public void outputMatrixExcel(Matrix m, String filename) {
			try (PrintWriter out = new PrintWriter(new FileWriter(filename)))
				{
					for (int i = 0; i < m.getRowDimension(); i++)
						{
							for (int j = 0; j < m.getColumnDimension(); j++)
								out.print((j == 0 ? "" : "\t") + m.get(i, j));
							out.println();
						}
				} catch (IOException e)
				{
					throw new RuntimeException("Cannot write " + filename + ": " + e.getMessage(), e);
				}
		}

	}
