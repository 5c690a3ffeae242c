package edu.mit.sketch.chem.classifiers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;

import weka.classifiers.Classifier;
import weka.classifiers.meta.AdaBoostM1;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Wrapper class for Weka classifier
 */
public class WekaClassifier {
    private Classifier classifier;
    public boolean trained;
    Instances data;
    
    /**
     * Constructor to create WekaClassifier
     */
    public WekaClassifier()
    {
        trained = false;
        data = null;
        // AdaBoostM1 with "-I 100" runs 100 boosting iterations. Bad options are only printed.
        classifier = new AdaBoostM1();
        String[] args = new String[2];
        args[0] = "-I";
        args[1] = "100";
        
        try {
        classifier.setOptions(args);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Load instances from given file
     * @param filename location of Weka file (.arff)
     * @param append should the loaded instances be appended to the current ones (or start over)
     * @throws java.lang.Exception
     */
    public void loadInstances(String filename, boolean append) throws Exception
    {
        // If data is already loaded and append is false, the file is ignored. Call reset first to
        // replace the data.
        if(data != null && !append)
            return;
        Instances newdata = new Instances(new BufferedReader(new FileReader(filename)));
        if(data != null)
        {
            // Appended instances are added to the existing header and assumed to have the same
            // attributes.
            for (Enumeration e = newdata.enumerateInstances(); e.hasMoreElements();)
                data.add((Instance)e.nextElement());
        } else {data = newdata;}
        System.out.println("WEKA: Loading instances " + newdata.numInstances() + " " + data.numInstances()
        + " " + filename);
        trained = false;  //new instances need to be added to the current training set
    }
    
    /**
     * Train data associated with this WekaClassifier.  If already trained, won't do anything
     * @throws java.lang.Exception
     */
    public void trainInstances() throws Exception
    {
        // Loading new instances clears trained, so this retrains only when the data changed. data
        // must have been loaded first.
        if(trained)
            return;
        System.out.println("WEKA: Training instances " + data.numInstances());
        // Attribute 0 is the class, matching rows that begin with the label.
        data.setClassIndex(0);
        classifier.buildClassifier(data);
        trained = true;
        
    }
    
    /**
     * Reset the training data associated with this WekaClassifier
     */
    public void reset()
    {
        data = null;
        trained = false;
    }

    /**
     * Returns label distributions for given data file 
     * @param filename location of Weka file (.arff)
     * @return distribution (percentages) of labels for each element of the data
     * @throws java.lang.Exception
     */
    public double[][] classifyInstances(String filename) throws Exception {
        // The classifier must have been trained first. The file's attribute 0 is treated as the
        // class, as in training.
        Instances unlabeled = new Instances(new BufferedReader(new FileReader(filename)));
        unlabeled.setClassIndex(0);
    
        // label instances
        double[][] labels = new double[unlabeled.numInstances()][2];
        for (int i = 0; i < unlabeled.numInstances(); i++) {
            // Each row is replaced by the distribution array, whose length is the number of class
            // values, not 2.
            labels[i] = classifier.distributionForInstance(unlabeled.instance(i));
        }
        return labels;
    }  
   
   // Serializing classifier for saving model
    public static void serializeWekaClassifier(File file, Classifier classifier)
            throws IOException {
        FileOutputStream fileOutputStream;
        ObjectOutputStream objectOutputStream;

    
        fileOutputStream = new FileOutputStream(file);
        objectOutputStream = new ObjectOutputStream(fileOutputStream);
    
        objectOutputStream.writeObject(classifier);
        objectOutputStream.flush();
        // Closing also closes the underlying file stream.
        objectOutputStream.close();
    
    }

    // Deserializing Weka model
    public static Classifier loadWekaClassifier(File file)
            throws IOException, ClassNotFoundException {
        InputStream is = new FileInputStream(file);
        // Files whose names end in .gz are decompressed before deserialising.
        if (file.getName().endsWith(".gz"))
            is = new GZIPInputStream(is);
        ObjectInputStream objectInputStream = new ObjectInputStream(is);
        return (Classifier)objectInputStream.readObject();
    }
}
