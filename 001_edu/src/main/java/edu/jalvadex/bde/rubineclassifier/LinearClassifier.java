package edu.jalvadex.bde.rubineclassifier;

import Jama.Matrix;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Linear classifier based off of the Rubine algorithm for sketch recognition
 */
public class LinearClassifier {
    private ArrayList<Matrix> covarianceMatrices;
    private ArrayList<Double> initialWeights;
    private Matrix commonCovMatrix;
    private Matrix weights;
    private Matrix featureAverages;
    private int gestureSize;    //Number of gestures in library
    private int numExamples;    //Number of example gestures
    private int numberFeatures; //Number of features in each gesture
    private ArrayList<String> fileTypes;
    private int correctClassified;
    private int strokesClassified;
    private ArrayList<Double> strokeRecognitionData;

    public LinearClassifier(File trainingSetDir, File classifyingSetDir){
        covarianceMatrices = new ArrayList<Matrix>();
        initialWeights = new ArrayList<Double>();
        gestureSize = 0;
        numExamples = 0;
        numberFeatures = 0;
        fileTypes = new ArrayList<String>();
        correctClassified = 0;
        strokesClassified = 0;
        strokeRecognitionData = new ArrayList<Double>();

        File[] trainingGestureDir = trainingSetDir.listFiles();

        // One row of featureAverages and one covariance matrix is built per entry of the training
        // directory, so every entry must be a gesture directory that Gesture can read.
        gestureSize = trainingGestureDir.length;  //Number of gestures in library

        //Fixed number of training gestures
        numExamples = 392;

        //Calculate Number of Features
        numberFeatures = FeatureSet.getNumFeatures();

        //Initialize Matrix
        featureAverages = new Matrix(gestureSize, numberFeatures);

        //Calculate the feature average for each gesture being trained
        for(int i = 0; i < trainingGestureDir.length; i++){
            Gesture holder = new Gesture(trainingGestureDir[i]);  //Call Gesture Class to obtain averages
            //Will be used later by calculate weights method
            fileTypes.add(i, holder.getType()); //access the class type of the current gesture

            for(int k = 0; k < numberFeatures; k++){
                //Calc average feature values for gesture.  Length of v[i] = numberFeatures
                featureAverages.set(i, k, holder.getFeatureAverage(k));
            }
        }
        System.out.println("Calculated Feature Averages");
        printMatrixValues(featureAverages);

        //Build covariance matrix for each gesture type.  1:N
        for(int i = 0; i < trainingGestureDir.length; i++){
            // Each Gesture is read a second time here, so this list is built in the same order as
            // fileTypes and the rows of featureAverages, and index i must mean the same class in
            // all three.
            Gesture holder = new Gesture(trainingGestureDir[i]);  //Call Gesture Class to obtain averages
            buildCovarianceMatrix(holder);
        }
        System.out.println("\nBuilt Covariance Matrices");

        //Build Common Covariance Matrix
        buildCommonCovarianceMatrix();
        System.out.println("\nBuilt Common Covariance Matrices");
        printMatrixValues(commonCovMatrix);

        //Calculate weights sets from covariance matrix of each gesture type
        calculateWeights();
        System.out.println("\nCalculated Weights");
        printMatrixValues(weights);

        //Calculate Initial Weight Values for Rubine Algorithm
        calculateInitialWeights();
        System.out.println("\nCalculated Initial Weights");
        for(int n = 0; n < initialWeights.size(); n++){
            System.out.print(initialWeights.get(n)+"\t");
        }
        System.out.println("");

        //Classifying Set
        File[] trainingStrokeInfoDir = classifyingSetDir.listFiles();

        //Initialize per-gesture count of correctly classified strokes
        for(int i = 0; i<gestureSize; i++){
            // Every class starts at zero so that calculateVCValue can increment the slot of
            // whichever class wins.
            strokeRecognitionData.add(i, 0.0);
        }

        //Checking Classifying Strokes
        for(int j = 0; j < trainingStrokeInfoDir.length; j++){
            StrokeInfo holder = new StrokeInfo(trainingStrokeInfoDir[j]);
            calculateVCValue(holder);
        }

        // With an empty classifying directory both counts are zero and this prints NaN instead of
        // throwing.
        double recognitionRate = ((double)correctClassified/(double)strokesClassified);
        System.out.println("Strokes Classified "+strokesClassified);
        System.out.println("Strokes Correctly Classified "+correctClassified);
        System.out.println("Recognition Rate "+recognitionRate);

        for(int i = 0; i < strokeRecognitionData.size(); i++){
            // The third column divides the correct count by a fixed 20, so it is a rate only when
            // each class has exactly 20 strokes to classify.
            System.out.println(fileTypes.get(i)+"\t"+strokeRecognitionData.get(i)+"\t"+strokeRecognitionData.get(i)/20);
        }

    }

    /**
     * Builds the covariance matrix for the class being passed.
     * Passing in the gesture class allows us to access all of the methods previously written that deal
     * directly with the feature set of each gesture.
     *
     * Covariance formed by calculating the difference of the feature values from their averages
     * for each stroke in the gesture, multiplied together and summed over the strokes.
     */
    public void buildCovarianceMatrix(Gesture holder){
        // The sum is reset after every entry, so each (i, j) cell holds only its own sum over the
        // strokes.
        double sum = 0;
        Matrix matrixTemp = new Matrix(numberFeatures, numberFeatures);

        for(int i = 0; i < numberFeatures; i++){
            for(int j = 0; j < numberFeatures; j++){
                for(int e = 0; e < holder.getNumberStrokes(); e++){
                    //Product of the deviations of features i and j from their averages for stroke e
                    sum += (holder.getFeatureValue(e,i) - holder.getAverageFeatureValue(i))*(holder.getFeatureValue(e,j) - holder.getAverageFeatureValue(j));
                }

                matrixTemp.set(i, j, sum);
                sum = 0.0;
            }
        }

        // Only the class whose type is "sin" has its matrix printed; every class is still added
        // below.
        if(holder.getType().compareTo("sin")==0){
            System.out.println(holder.getType()+" Covariance Matrix");
            printMatrixValues(matrixTemp);
        }

        // The list grows in call order, and buildCommonCovarianceMatrix reads indexes 0 to
        // gestureSize-1 from it.
        covarianceMatrices.add(matrixTemp);
    }

    /**
     * Builds the Common Covariance Matrix by summing the covariance matrices of the gesture classes
     * and dividing by (number of examples - number of gesture classes).
     */
    public void buildCommonCovarianceMatrix(){

        commonCovMatrix = new Matrix(numberFeatures, numberFeatures);

        for(int i = 0; i < numberFeatures; i++){
            for(int j = 0; j < numberFeatures; j++){
                double sumAcrossMatrix = 0;
                for(int c = 0; c < gestureSize; c++){
                    //Sum this entry over all of the covariance matrices
                    sumAcrossMatrix += covarianceMatrices.get(c).get(i, j);
                }
                // Rubine's divisor: the number of examples less the number of classes.
                commonCovMatrix.set(i, j, sumAcrossMatrix/(numExamples-gestureSize));
            }
        }
    }

    /**
     * Weights for class c are the inverse of the common covariance matrix times the feature
     * averages of class c, one row per class.
     */
    public void calculateWeights(){
        weights = new Matrix(gestureSize, numberFeatures);
        // Jama inverse fails when the common matrix is singular, so the features must not be
        // linearly dependent across the training strokes.
        Matrix inverseCo = commonCovMatrix.inverse();

        for(int c = 0; c < gestureSize; c++){
            for(int j = 0; j < numberFeatures; j++){
                double sum = 0;
                for(int i = 0; i < numberFeatures; i++){
                    //Multiplies together the inverse of the common covariance matrix and the feature averages
                    sum += inverseCo.get(i, j)*featureAverages.get(c, i);
                }
                weights.set(c, j, sum);
            }
        }
    }

    private void calculateInitialWeights(){
        for(int c = 0; c < gestureSize; c++){
            double weight = 0.0;
            for(int i = 0; i < numberFeatures; i++){
                weight += weights.get(c, i)*featureAverages.get(c, i);
            }
            // Each initial weight is -0.5 times the dot product of a class's weights with its own
            // feature averages.
            weight *= -0.5;
            initialWeights.add(weight);
        }
    }

    /**
     * Scores one stroke against every class and counts it as correct when its file name starts
     * with the type of the winning class.
     */
    private void calculateVCValue(StrokeInfo stroke){
        ArrayList<Double> vValues = new ArrayList<Double>();
        for(int c = 0; c < gestureSize; c++){
            //Calculate v value for each class of gesture
            double sum = 0;

            for(int i = 0; i < numberFeatures; i++){
                sum += weights.get(c, i)*stroke.getFeatureValue(i);
            }

            //Add the initial weight for new stroke being classified
            double value = initialWeights.get(c)+sum;
            // The class with the highest score wins.
            vValues.add(c, value);
        }

        //Determine highest V value
        //Set high to the first in array
        double maxValue = vValues.get(0);
        int maxGesture = 0;
        for(int k = 0; k < vValues.size(); k++){
            System.out.println(fileTypes.get(k)+"\t"+vValues.get(k));
            // Because of >=, a tie goes to the later class.
            if(vValues.get(k) >= maxValue){
                maxValue = vValues.get(k);
                maxGesture = k;
            }
        }

        // Only the last "/"-separated token is kept, so separators other than "/" leave the whole
        // path in filename.
        StringTokenizer st = new StringTokenizer(stroke.getFileName(), "/");
        String filename = new String();
        while(st.hasMoreTokens()){
            filename = st.nextToken();
        }
        System.out.println(filename+"\t"+fileTypes.get(maxGesture));
        // A stroke counts as correct only when its bare file name begins with the class type
        // string.
        if(filename.startsWith(fileTypes.get(maxGesture))){
            strokeRecognitionData.set(maxGesture, strokeRecognitionData.get(maxGesture)+1);
            correctClassified++;
        }
        strokesClassified++;
    }

    /**
     * Prints the transpose: each printed line is one column of the matrix.
     */
    private void printMatrixValues(Matrix aMatrix){
        for(int i = 0; i < aMatrix.getColumnDimension(); i++){
            for(int j = 0; j < aMatrix.getRowDimension(); j ++){
                System.out.print(aMatrix.get(j, i)+"\t");
            }
            System.out.println("");
        }
    }
}
