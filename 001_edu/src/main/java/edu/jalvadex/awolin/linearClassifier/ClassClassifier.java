/*
 * Holds one gesture class's examples and derives from them the class's feature averages, scatter
 * matrix and linear weights. Examples sit in two lists, training and user. createCovMatrix
 * rebuilds the averages from at most totalExamplesAllowed of them, user examples first, and then
 * sums the outer products of their deviations. updateWeights turns the averages into weights with
 * an inverse covariance matrix supplied by the caller, and classifyValue scores a feature vector
 * with those weights. fAvg and covMatrix are shared state read by updateCovMatrix,
 * updateAveragesFromData and updateWeights, so createCovMatrix must run first.
 */
package edu.jalvadex.awolin.linearClassifier;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.Random;

public class ClassClassifier
	{
		/**
		 * Chooses whether updateCovMatrix adds or subtracts an example's outer product.
		 */
		private enum Update {Adding, Removing};
		/**
		 * Cap on how many examples feed the averages and the scatter matrix; getNumExamples caps
		 * its count at it too.
		 */
		private int totalExamplesAllowed = 15;
		private String className;
		private double[] weights;
		
		private ArrayList<double[]> trainingExamples;
		private ArrayList<double[]> userExamples;
		/**
		 * Mean of each feature over the examples last chosen by updateFeatureAverages, one entry
		 * per feature.
		 */
		private double[] fAvg;
		/**
		 * Counts behind getAccuracy: addUserExample with known set increments both, and
		 * setAccuracy overwrites them.
		 */
		private int numCorrect;
		private int numTotal;
		
		
		/**
		 * Unnormalised scatter matrix: the sums of deviation products, not divided by the example
		 * count.
		 */
		private Matrix covMatrix;

		ClassClassifier(String className)
			{
				this(className, null);

			}

		ClassClassifier(String className, double[] weights)
			{
				this.className = className;
				this.trainingExamples = new ArrayList<double[]>();
				this.userExamples = new ArrayList<double[]>();
				this.weights = weights;
				this.numCorrect = 0;
				this.numTotal = 0;

			}

		/**
		 * weights[0] is the bias and weights[i+1] pairs with features[i], so weights needs one
		 * more entry than features. For example, weights {-4, 2} and features {3} give -4 + 6 = 2.
		 * Weights must be set before this is called.
		 */
		public double classifyValue(double[] features)
			{
				double val = this.weights[0];
				for (int i = 0; i < features.length; i++)
					{
						val = val + (this.weights[i + 1] * features[i]);
					}

				return val;
			}

		
		private ArrayList<double[]> updateFeatureAverages() {
			return updateFeatureAverages(false);
		}
		
		/**
		 * Fills the sample with user examples first: all of them if there are fewer than the cap,
		 * else a random subset of cap size. Unless trainWithUserData is set, it then tops the
		 * sample up with training examples to the cap. For example, 5 user and 20 training
		 * examples give all 5 user examples plus 10 random training ones; with trainWithUserData
		 * only the 5 user examples are averaged.
		 */
		private ArrayList<double[]> updateFeatureAverages(boolean trainWithUserData)
			{

				ArrayList<double[]> examples = new ArrayList<double[]>();

				int examplesLeft = this.totalExamplesAllowed;
				if(this.userExamples == null) {
					
				} 
				else if (this.userExamples.size() < this.totalExamplesAllowed)
					{
						examples.addAll(this.userExamples);
						examplesLeft = this.totalExamplesAllowed - this.userExamples.size();
					} else
					{
						examples.addAll(this.getRandomExamples(this.userExamples, this.totalExamplesAllowed));
						examplesLeft = 0;
					}

				if (! trainWithUserData && userExamples != null)
					{
						if (this.trainingExamples.size() < examplesLeft)
							{
								examples.addAll(this.trainingExamples);
							} else
							{
								examples.addAll(this.getRandomExamples(this.trainingExamples, examplesLeft));
							}
					}

				double[] featureSums = (double[]) null;


				for (double[] e : examples)
					{
						if (featureSums == null)
							{
								// Cloning keeps the running sum from writing into the stored
								// example array.
								featureSums = e.clone();
							}

						else
							{
								for (int f = 0; f < e.length; f++)
									{
										featureSums[f] += e[f];
									}
							}
					}

				for (int f = 0; f < featureSums.length; f++)
					{
						featureSums[f] = featureSums[f] / examples.size();
					}

				this.fAvg = featureSums;

				return examples;

			}

		/**
		 * Running mean whose n comes from getNumExamples, taken before the new example is added
		 * and capped at the limit. An average of 2 over 3 examples with a new value of 6 becomes
		 * (2*3+6)/4 = 3. The example is then stored as an unlabelled user example, so the scatter
		 * matrix is not touched.
		 */
		public double[] updateAveragesFromData(double[] newFeatures)
			{
				int numExamples = this.getNumExamples();
				for (int i = 0; i < this.fAvg.length; i++)
					{
						this.fAvg[i] = (this.fAvg[i] * numExamples + newFeatures[i]) / (numExamples + 1);
					}

				this.addUserExample(newFeatures);

				return this.fAvg;
			}

		/**
		 * Draws indexes until numToPick distinct ones are hit, so the result holds no repeats.
		 * Callers pass numToPick no larger than the list. Each call makes a new Random, so
		 * separate calls pick different subsets.
		 */
		private ArrayList<double[]> getRandomExamples(ArrayList<double[]> examples, int numToPick)
			{

				int numExamples = examples.size();
				ArrayList<double[]> examplesPicked = new ArrayList<double[]>();
				Random examplePicker = new Random();
				boolean[] picked = new boolean[numExamples];
				int numPicked = 0;

				while (numPicked < numToPick)
					{
						int randChoice = examplePicker.nextInt(numExamples);
						if (! picked[randChoice])
							{
								examplesPicked.add(examples.get(randChoice));
								picked[randChoice] = true;
								numPicked++;
							}
					}

				return examplesPicked;

			}

		public Matrix createCovMatrix() {
			return createCovMatrix(false);
		}
		
		public Matrix createCovMatrix(boolean trainWithUserData)
			{
				// Calculate fAvg again and grab the examples it was
				// computed from
				ArrayList<double[]> examples = this.updateFeatureAverages(trainWithUserData);

				// Calculate the covariance matrix
				int numFeatures = fAvg.length;
				double[][] fMtx = new double[numFeatures][numFeatures];

				for (double[] e : examples)
					{
						for (int i = 0; i < numFeatures; i++)
							{
								for (int j = 0; j < numFeatures; j++)
									{
										double val = ( (e[i] - fAvg[i]) * (e[j] - fAvg[j]));
										// Each example adds the outer product of its deviations
										// from the fresh averages, so the matrix stays symmetric.
										fMtx[i][j] = fMtx[i][j] + val;
									}
							}
					}

				this.covMatrix = new Matrix(fMtx);
				return covMatrix;
			}

		/**
		 * Adds or subtracts one example's deviation outer product around the current fAvg, without
		 * changing fAvg or the example lists. It needs createCovMatrix to have built covMatrix
		 * first.
		 */
		public void updateCovMatrix(double[] userExample, Update updateType)
			{
				// Update the covariance matrix
				int numFeatures = this.fAvg.length;

				for (int i = 0; i < numFeatures; i++)
					{
						for (int j = 0; j < numFeatures; j++)
							{
								double val = ( (userExample[i] - this.fAvg[i]) * (userExample[j] - this.fAvg[j]));
								double prevVal = this.covMatrix.get(i, j);

								if (updateType == Update.Adding)
									this.covMatrix.set(i, j, prevVal + val);
								else
									// Removing
									this.covMatrix.set(i, j, prevVal - val);
							}
					}

			}

		/**
		 * w[j+1] = sum over i of inverse(i,j)*fAvg[i], and w[0] = -1/2 times the sum of
		 * w[j+1]*fAvg[j]. With one feature, an inverse of 0.5 and an average of 4, this gives w[1]
		 * = 2 and w[0] = -4. A new array replaces the old one.
		 */
		public double[] updateWeights(Matrix inverse)
			{

				weights = new double[this.fAvg.length + 1];

				for (int j = 0; j < fAvg.length; j++)
					{
						for (int i = 0; i < fAvg.length; i++)
							{
								weights[j + 1] += (inverse.get(i, j)) * this.fAvg[i];
							}
					}

				weights[0] = 0;
				for (int i = 0; i < fAvg.length; i++)
					{
						weights[0] += weights[i + 1] * this.fAvg[i];
					}
				weights[0] = weights[0] / -2;

				return weights;
			}

		public void addTrainingExample(double[] features)
			{
				this.trainingExamples.add(features);
			}

		public void addUserExample(double[] features) {
			addUserExample(features, false);
		}
		
		public void addUserExample(double[] features, boolean known)
			{
				this.userExamples.add(features);	
				if(known) {
					// Labelled examples also update the scatter matrix and count as correctly
					// classified.
					this.updateCovMatrix(features, Update.Adding);
					numCorrect++; numTotal++;
				}
					
			}

		/**
		 * ArrayList.remove compares arrays by identity, so only that same array object is removed.
		 * Averages, scatter matrix and counts stay unchanged.
		 */
		public void removeUserExample(double[] features)
			{
				this.userExamples.remove(features);
			}

		public String getClassName()
			{
				return className;
			}

		public double[] getWeights()
			{
				return weights;
			}

		public void setWeights(double[] weights)
			{
				this.weights = weights;
			}
		/**
		 * Zero when no example has been counted.
		 */
		public double getAccuracy() {
			if(this.numTotal != 0)
				return ((double)this.numCorrect)/this.numTotal;
			else
				return 0;
		}
		
		public void setAccuracy(int numCorrect,int numTotal){
			this.numCorrect=numCorrect;
			this.numTotal=numTotal;
		}

		public int getNumCorrect() {
			return this.numCorrect;
		}
		
		public int getNumTotal() {
			return this.numTotal;
		}

		public double[] getFeatureAvgs()
			{
				return this.fAvg;
			}

		public Matrix getCovMatrix()
			{
				return this.covMatrix;
			}

		/**
		 * Capped like the sample in updateFeatureAverages, so a class with 40 examples reports 15.
		 */
		public int getNumExamples() {
			int numExamples = this.trainingExamples.size() + this.userExamples.size();

			if(numExamples > this.totalExamplesAllowed)
				return this.totalExamplesAllowed;
			
			return numExamples;
		}
		
		public int getNumExamplesAllowed(){
			return this.totalExamplesAllowed;
		}
		
		/**
		 * Returns the live list; LinearClassifier's loader appends parsed examples straight into
		 * it.
		 */
		public ArrayList<double[]> getTrainingExamples()
			{
				return this.trainingExamples;
			}

		public ArrayList<double[]> getUserExamples()
			{
				return this.userExamples;
			}

	}
