/*
 * Loads every annotation file in a directory as a segmentation transcript, computes each one's
 * language-model data, and splits the resulting array for cross-validation or a random holdout.
 * Fold membership is set by array index modulo the fold count, so getTrainingFold and getTestFold
 * with the same arguments split the corpus with no overlap. getSubsets shuffles the stored array
 * in place, which changes what later fold calls return. getAllInstances merges the per-transcript
 * Weka datasets into one.
 */
package edu.mit.multimodal.segment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import weka.core.Instance;
import weka.core.Instances;

/**
 * Represents many transcripts used for segmentation.
 */
public class MultiSegmentTranscript {
    /**
     * Only file names ending with this suffix are loaded by initialize.
     */
    static public String annotation_suffix = ".xml";
    double training_percent;
    public SegmentationTranscript [] training;
    public String [] training_names;
    int num_folds = 0;

    public MultiSegmentTranscript(File dir,
				  int p_num_folds, 
				  String seg_dir) throws Exception {
	List files = initialize(dir);
	int num_files = files.size();
	num_folds = p_num_folds;
	training = new SegmentationTranscript[num_files];
	training_names = new String[num_files];
	for (int i=0; i < num_files; i++) {
	    training[i] = new SegmentationTranscript(new File(dir, (String) files.get(i)));
	    training[i].computeLM(seg_dir);
	    // training_names[i] keeps the bare file name for training[i].
	    training_names[i] = (String) files.get(i);
	}
    }

    /**
     * See getTestFold for an explanation of how this works.
     */
    static public SegmentationTranscript[]
	getTrainingFold(SegmentationTranscript[] corpus, int fold_num, int num_folds) {
	int num_files = corpus.length;
	// The first num_files % num_folds folds get one extra file; with 7 files and 3 folds, fold 0
	// tests 3 (indices 0, 3, 6) and folds 1 and 2 test 2 each, so training for fold 0 has 4.
	int num_test_cases = num_files / num_folds +
	    ((num_files % num_folds) > fold_num ? 1 : 0);
	SegmentationTranscript[] output =
	    new SegmentationTranscript[num_files - num_test_cases];
	int ctr=0;
	for (int i=0; i < num_files; i++) {
	    // Keeps corpus order; ctr ends at exactly num_files - num_test_cases because the count
	    // above matches how many indices fall outside this fold.
	    if (i % num_folds != fold_num) {
		output[ctr] = corpus[i];
		ctr++;
	    }
	}
	return output;
    }
    public SegmentationTranscript[] getTrainingFold(int fold_num) {
	return getTrainingFold(training, fold_num, num_folds);
    }

    /**
     * The test fold holds every transcript whose index modulo
     * num_folds equals fold_num; the training fold holds the rest.
     */
    static public SegmentationTranscript[]
	getTestFold(SegmentationTranscript[] corpus, int fold_num, int num_folds) {
	int num_files = corpus.length;
	// Same count as in getTrainingFold, so the two arrays together cover the corpus exactly once.
	int num_test_cases = num_files / num_folds +
	    ((num_files % num_folds) > fold_num ? 1 : 0);
	SegmentationTranscript[] output =
	    new SegmentationTranscript[num_test_cases];
	int ctr=0;
	for (int i=0; i < num_files; i++) {
	    if (i % num_folds == fold_num) {
		output[ctr] = corpus[i];
		ctr++;
	    }
	}
	return output;
    }
    public SegmentationTranscript[] getTestFold(int fold_num) {
	return getTestFold(training, fold_num, num_folds);
    }


    public int getNumFolds() {
	return num_folds;
    }

    protected List initialize(File dir) throws Exception {
	if (!dir.isDirectory()) {
	    throw new Exception(dir.getName() + " is not a directory.");
	}
	// File.list gives names in no guaranteed order, so which files share a fold depends on the
	// file system's listing.
	String [] file_names = dir.list(new FilenameFilter() {
		public boolean accept(File dir, String name) {
		    return name.endsWith(MultiSegmentTranscript.annotation_suffix);
		}
	    });
	List files = Arrays.asList(file_names);
	return files;
    }

    /**
     * Shuffle the training data and return two subsets of it; the
     * second contains about pct * 100 % of the data, the first the rest.
     */
    public SegmentationTranscript [][] getSubsets(double pct) {
	// The cast truncates, so the second subset gets the floor of pct times the size; with 10
	// transcripts and pct 0.3, count is 7 and the subsets hold 7 and 3.
	int count = training.length - (int) (pct * training.length);
	SegmentationTranscript [][] output = new SegmentationTranscript[2][];
	output[0] = new SegmentationTranscript[count];
	output[1] = new SegmentationTranscript[training.length-count];
	// Arrays.asList is backed by the training array, so the shuffle below reorders training
	// itself.
	List transcripts = Arrays.asList(training);
	Collections.shuffle(transcripts, new Random());
	for (int i=0; i < count; i++) {
	    output[0][i] = (SegmentationTranscript) transcripts.get(i);
	}
	for (int i=count; i < transcripts.size(); i++) {
	    output[1][i-count] = (SegmentationTranscript) transcripts.get(i);
	}
	return output;
    }

    static public Instances getAllInstances(SegmentationTranscript [] data, boolean use_pauses,
					    boolean use_lm, boolean pauses_only)
	throws IllegalArgumentException {
	try {
	    // The first transcript's dataset becomes the accumulator; each later instance is
	    // re-pointed to it with setDataset before being added.
	    Instances instances = data[0].getInstances(use_pauses, use_lm, pauses_only);
	    for (int i=1; i < data.length; i++) {
	    	Instances current = data[i].getInstances(use_pauses, use_lm, pauses_only);
		for (int j=0; j < current.numInstances(); j++) {
		    Instance instance = current.instance(j);
		    instance.setDataset(instances);
		    instances.add(instance);
		}
	    }
	    return instances;
	}catch (Exception e) {
	    throw new IllegalArgumentException("Must have at least one transcript");
	}
    }
    public static void main(String [] argv) {
	try {
	    // argv[0] is the annotation directory; five folds and the segmentations_new directory are
	    // fixed here.
	    MultiSegmentTranscript m = new MultiSegmentTranscript(new File(argv[0]), 5, "segmentations_new");
	    Instances instances = getAllInstances(m.training, true, true, false);
	    System.out.println(instances.toString());
	}catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
