/*
 * Loads every .xml file in a directory as a TranscriptAnalyzer and divides them for training and
 * evaluation. One constructor shuffles the names and splits them by a fraction into training and
 * test arrays. The other keeps all files in training, in listing order, and stores a fold count
 * for round-robin cross-validation through getTrainingFold and getTestFold. The names arrays run
 * parallel to the analyzer arrays.
 */
package edu.mit.multimodal;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MultiTranscript
{
    
    double training_percent;
    public TranscriptAnalyzer[] training;
    public TranscriptAnalyzer[] test;
    
    public String[] training_names;
    public String[] test_names;
    
    
    public MultiTranscript(File dir, double p_training_percent) throws IllegalArgumentException
    {
	List files = initialize(dir);
	
	training_percent = p_training_percent;
	// A fraction of 1.0 or more keeps listing order; Arrays.asList gives a fixed-size list, which
	// shuffle can still reorder.
	if (p_training_percent < 1.0) Collections.shuffle(files);
	
	// Training size is rounded down: 10 files at 0.7 give 7 training and 3 test.
	int num_training = (int) (files.size() * training_percent);
	int num_test = files.size() - num_training;
	
	training = new TranscriptAnalyzer[num_training];
	test = new TranscriptAnalyzer[num_test];
	
	training_names = new String[num_training];
	test_names = new String[num_test];
	
	for(int i = 0; i < num_training; i++)
	{
	    training[i] = new TranscriptAnalyzer(new File(dir, (String) files.get(i)));
	    training_names[i] = (String) files.get(i);
	}
	
	for(int i = 0; i < num_test; i++)
	{
	    test[i] = new TranscriptAnalyzer(new File(dir, (String) files.get(num_training+i)));
	    test_names[i] = (String) files.get(num_training+i);
	}
    }
    
    public MultiTranscript(File dir, int p_num_folds) throws Exception
    {
	//do cross-validation
	List files = initialize(dir);
	int num_files = files.size();
	num_folds = p_num_folds;
	
	// test and test_names stay null after this constructor.
	training = new TranscriptAnalyzer[num_files];
	training_names = new String[num_files];
	for(int i = 0; i < num_files; i++)
	{
	    training[i] = new TranscriptAnalyzer(new File(dir, (String) files.get(i)));
	    training_names[i] = (String) files.get(i);
	}
    }
	
    public static TranscriptAnalyzer[] getTrainingFold(TranscriptAnalyzer[] corpus, int fold_num, int num_folds)
    {
	int num_files = corpus.length;
	// File i belongs to fold i % num_folds, so fold sizes differ by at most one: 10 files in 3
	// folds give fold 0 the indices 0, 3, 6, 9 (3 + 1, since 10 % 3 = 1 > 0) and fold 1 the
	// indices 1, 4, 7.
	int num_test_cases = (num_files / num_folds) + ((num_files % num_folds > fold_num) ? 1 : 0);

	// The training fold is the complement of the test fold, for example 6 files for fold 0 above.
	TranscriptAnalyzer[] output = new TranscriptAnalyzer[num_files - num_test_cases];
	int ctr = 0;
	for(int i = 0; i < num_files; i++)
	{
	    if (i % num_folds != fold_num)
            {
		output[ctr] = corpus[i];
		ctr++;
            }
	}
	
	return output;
    }
    
    /**
     * num_folds is 0 unless the fold constructor ran, and with 0 the modulo throws
     * ArithmeticException.
     */
    public TranscriptAnalyzer[] getTrainingFold(int fold_num) { return getTrainingFold(training, fold_num, num_folds); }
    
    public static TranscriptAnalyzer[] getTestFold(TranscriptAnalyzer[] corpus, int fold_num, int num_folds)
    {
	int num_files = corpus.length;
	int num_test_cases = (num_files / num_folds) + ((num_files % num_folds > fold_num) ? 1 : 0);

	TranscriptAnalyzer[] output = new TranscriptAnalyzer[num_test_cases];
	int ctr = 0;
	for(int i = 0; i < num_files; i++)
	{
	    if (i % num_folds == fold_num)
            {
		output[ctr] = corpus[i];
		ctr++;
            }
	}
	
	return output;
    }
    
    /**
     * Folds draw from the training array, which holds every file after the fold constructor.
     */
    public TranscriptAnalyzer[] getTestFold(int fold_num) { return getTestFold(training, fold_num, num_folds); }
    
    public int getNumFolds() { return num_folds; }
    
    public void sort()
    {
	Arrays.sort(training);
	Arrays.sort(test);
	Arrays.sort(training_names);
	Arrays.sort(test_names);
    }
    
    protected List initialize(File dir) throws IllegalArgumentException
    {
	// Only the directory's own entries ending in .xml are kept, and File.list gives no guaranteed
	// order.
	if (!dir.isDirectory()) throw new IllegalArgumentException(dir.getName() + " is not a directory.");
	String[] file_names = dir.list(new FilenameFilter() {
		public boolean accept(File dir, String name)
                {
		    return name.endsWith(".xml");
                }
	    }
        );
	
	
	List files = Arrays.asList(file_names);
	return files;
    }
    
    int num_folds = 0;
}
