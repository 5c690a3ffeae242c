/*
 * Runs leave-one-out coreference evaluation over a corpus of videos, each wrapped in a
 * GestureArffMaker that turns its markables into Weka instances. buildDataset must run before
 * train or test, since both read the per-video dataset array; looEval calls it first. For each
 * video, looEval trains the classifier on the other videos and links each markable in the held-out
 * video to an earlier one using the classifier's pairwise posterior. Responses are scored with
 * MUC6 against the video's own references. A baseline that chains every markable to its
 * predecessor accumulates in one_chain_results across every test call.
 */
package edu.mit.multimodal.coreference;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.text.DecimalFormat;

import weka.classifiers.Classifier;
import weka.core.AttributeStats;
import weka.core.Instance;
import weka.core.Instances;

public class CoreferenceTester 
{
  /**
   * Leaves classifier null, so one must be assigned, as a subclass does, before train or test is
   * called.
   */
  public CoreferenceTester (String[] s_corpus) 
  {
    this.initialize(s_corpus);
    classifier = null;
  }
  
  /**
   * Builds the Weka classifier by class name with the given option strings; an unknown name or bad
   * option is thrown to the caller.
   */
  public CoreferenceTester (String[] s_corpus, String classifier_name, String[] classifier_options)
  throws Exception
  {
    this.initialize(s_corpus);
    classifier = Classifier.forName(classifier_name, classifier_options);
  }
      
  


  //----------------------------------------------------------------------------
  // Initiates the corpus
  public void initialize (String[] s_corpus)
  {
    // One maker per prefix, in the same order, so corpus indices match dataset indices.
    corpus = new GestureArffMaker[s_corpus.length];
    for (int i = 0; i < s_corpus.length; i++) {
      corpus[i] = new GestureArffMaker(s_corpus[i]);
    }
  }
  

  
  //----------------------------------------------------------------------------
  // Builds the datasets for each video in the corpus
  public void buildDataset ()
  {
    System.err.print("building dataset... ");
    dataset = new Instances[corpus.length];
    for (int i = 0; i < corpus.length; i++) {
      System.err.println(i);
      // Each video's instances carry the attribute header its own maker built; null is passed as
      // the tagger.
      dataset[i] = corpus[i].getInstances(null);
    }
    System.err.println("done");
  }



  //----------------------------------------------------------------------------
  // Trains the classifier on every video except the excluded indices
  public void train (int[] excluded_indices) 
  throws Exception
  {
    // Concatenates every non-excluded video's instances. The first kept dataset is copied with new
    // Instances, so later adds go to the copy rather than to dataset[i]. At least one video must
    // stay in, or training_set is still null when the class statistics are read below.
    Instances training_set = null;
    for (int i = 0; i < corpus.length; i++) {
      boolean keep_it = true;
      // Linear scan of the exclusion list; duplicate indices in it have no extra effect.
      for (int j = 0; j < excluded_indices.length; j++) {
        if (i == excluded_indices[j]) keep_it = false;
      }
      if (keep_it) {
        if (training_set != null) {
          for (int j = 0; j < dataset[i].numInstances(); j++) 
            training_set.add(dataset[i].instance(j));
        } else {
          training_set = new Instances(dataset[i]);
        }
      }
    }
    
    AttributeStats stats = training_set.attributeStats(training_set.classIndex());
    double ratio = (double)stats.nominalCounts[1] / (double)stats.nominalCounts[0];
    for (int i = 0; i < training_set.numInstances(); i++) {
      double my_class = training_set.instance(i).classValue();
    }
    classifier.buildClassifier(training_set);
  }



  //----------------------------------------------------------------------------
  // return the results for one test video
  protected MUC6Results test (int test_index, double threshhold, boolean lazy_evaluation) 
  throws Exception
  {
    MUC6Results results = new MUC6Results();
    MUC6Results one_chain_current = new MUC6Results();

    // Canonizes and tags the test video's markables before they are read, as getInstances does
    // when building training data.
    corpus[test_index].canonizeReferences();
    corpus[test_index].linguifyAll(tagger);
    Markable[] true_markables = corpus[test_index].getMarkables();
    
    // Two managers over the video's markables: response receives the classifier's links, and
    // one_chain receives the baseline that links each markable to the one before it.
    MarkableManager response = new MarkableManager(corpus[test_index].getMarkables());
    MarkableManager one_chain = new MarkableManager(corpus[test_index].getMarkables());
    
    // For markable i every earlier j is a candidate antecedent, nearest first, so a video of n
    // markables costs n(n-1)/2 classifier calls.
    for (int i = 0; i < true_markables.length; i++)
    {
      // Clears any existing link and object id, so only the links set below remain in the
      // response.
      response.markables[i].setRefID(null);
      response.markables[i].setObjRefID(-1);
      one_chain.markables[i].setObjRefID(-1);
      // The baseline points markable i at markable i-1, making one chain through the whole video;
      // markable 0 has no link.
      if (i > 0) one_chain.markables[i].setRefID(one_chain.markables[i-1].getID());
      double best_antecedent_score = -1;
      int best_antecedent_index = -1;
      for (int j = i-1; j >= 0; j--)
      {
        // dataset[0] only supplies the attribute header; every video's dataset shares the same
        // attribute list. The distance i-j is the positive anaphor-antecedent gap, as in
        // getInstances.
        Instance instance = corpus[test_index].getInstance(true_markables[i], true_markables[j], dataset[0], i-j);
        double[] posterior = classifier.distributionForInstance(instance);
        // posterior[0] is the probability of the first class value. Lazy mode keeps the nearest j
        // above the threshold, and thorough mode keeps the highest one. With threshold 0.5,
        // posterior 0.6 at j=i-1 and 0.9 at j=i-2, lazy links to i-1 and thorough links to i-2.
        // Because the comparison is strict, ties go to the nearer j.
        if (posterior[0] > threshhold)
        {
          if (lazy_evaluation) {
            response.markables[i].setRefID(response.markables[j].getID());
            break;
          }
          if (posterior[0] > best_antecedent_score) {
            best_antecedent_score = posterior[0];
            best_antecedent_index = j;
          }
        }
      }
      // When no candidate passes the threshold the markable stays unlinked and starts its own
      // chain.
      if (!lazy_evaluation && best_antecedent_index > -1) {
        response.markables[i].setRefID(response.markables[best_antecedent_index].getID());
      }
    }
    // Canonizes the links before scoring against the test video's references.
    response.canonizeReferences();
    one_chain.canonizeReferences();
    results = MarkableManager.evaluate(corpus[test_index], response);
    one_chain_current = MarkableManager.evaluate(corpus[test_index], one_chain);
    
    // Every test call adds to this total, including the validation runs in evaluate and both the
    // lazy and thorough passes, so the baseline is counted more than once per video.
    one_chain_results.combine(one_chain_current);

    DecimalFormat format = new DecimalFormat();
    format.setMaximumFractionDigits(2);
    format.setMinimumFractionDigits(2);
    

    return results;
  }
  


  //----------------------------------------------------------------------------
  // Evaluates one held-out video
  public MUC6Results evaluate (int eval_index, boolean lazy_evaluation)
  {
    // On any exception the trace is printed and an empty result is returned, as it also is when
    // threshes is empty.
    MUC6Results results = new MUC6Results();
    
    try {
    // With a single threshold only the tested video is left out, and 0.5 is used whatever
    // threshes[0] holds.
    if (threshes.length == 1) {
      
      int[] indices = new int[1];
      indices[0] = eval_index;
      train(indices);
      results = test(eval_index, 0.5, lazy_evaluation);
    }
    
    if (threshes.length > 1) {
      // Three validation videos sit at offsets 3, 6 and 9, wrapping around; with 16 videos and
      // eval_index 10 they are 13, 0 and 3. They are also left out of training, so the threshold
      // is chosen on videos the classifier was not trained on.
      int validation1 = (eval_index + 3) % corpus.length;
      int validation2 = (eval_index + 6) % corpus.length;
      int validation3 = (eval_index + 9) % corpus.length;

      int[] indices = new int[4];
      indices[0] = eval_index;
      indices[1] = validation1;
      indices[2] = validation2;
      indices[3] = validation3;
      train(indices);
      int best_thresh_index = -1;
      double best_thresh_score = -1.0;
      // For each threshold the three validation results are combined and the best F-measure wins;
      // the strict comparison keeps the earliest threshold on ties. The held-out result at each
      // threshold also goes into thresh_results, which looEval must already have created.
      for (int i = 0; i < threshes.length; i++) {
        MUC6Results current = MUC6Results.combine(test(validation3, threshes[i], lazy_evaluation), 
                                                  MUC6Results.combine(test(validation1, threshes[i], lazy_evaluation), 
                                                                      test(validation2, threshes[i], lazy_evaluation)));
        if (current.fMeasure() > best_thresh_score) {
          best_thresh_score = current.fMeasure();
          best_thresh_index = i;
        }
        thresh_results[i].combine(test(eval_index, threshes[i], lazy_evaluation));
      }
      System.out.println("BEST THRESH: " + threshes[best_thresh_index]);
      // Re-tests the held-out video at the chosen threshold, so the same result is also already in
      // thresh_results from the loop.
      results = test(eval_index, threshes[best_thresh_index], lazy_evaluation);
      return results;
    }
    
      
    } catch (Exception e) { 
      e.printStackTrace();
    }
    return results;
  }



  //-----------------------------------------------------------------------
  // Leave-one-out evaluation
  public MUC6ResultTracker[] looEval ()
  {
    MUC6ResultTracker results_lazy = new MUC6ResultTracker();
    MUC6ResultTracker results_thorough = new MUC6ResultTracker();
    // thresh_results must exist before evaluate runs, since evaluate adds one result per threshold
    // to it.
    thresh_results = new MUC6ResultTracker[threshes.length];
    for (int i = 0; i < thresh_results.length; i++) 
      thresh_results[i] = new MUC6ResultTracker();
    buildDataset();
    for (int i = 0; i < corpus.length; i++)
    {
      // Each evaluate call retrains on the same data, so every video is trained twice; the lazy
      // and thorough passes differ only in how the antecedent is chosen.
      MUC6Results current_lazy = evaluate(i, true);
      MUC6Results current_thorough = evaluate(i, false);
      results_lazy.combine(current_lazy);
      results_thorough.combine(current_thorough);

      if (print_classifiers) System.out.println(classifier.toString());
      if (print_results) System.out.println(i + "_LAZYEVAL: " + current_lazy.toString());
      if (print_results) System.out.println(i + "_THOROUGH: " + current_thorough.toString());
    }
    
    if (print_thresh_results) {
      System.out.println("------ ROC DATA ------");
      for (int i = 0; i < thresh_results.length; i++) 
        System.out.println(thresh_results[i].toString());
      System.out.println("----------------------");
    }
    
    // Index 0 holds the lazy totals and index 1 the thorough totals.
    MUC6ResultTracker[] output = new MUC6ResultTracker[2];
    output[0] = results_lazy;
    output[1] = results_thorough;
    return output;
  }
    
  public Classifier getClassifier ()
  {
    return classifier;
  }

  //-----------------------------------------------------------------------
  // Main method: 
  // if no arguments, prints out the entire data set
  // else, does leave-one-out evaluation
  public static void main (String[] argv)
  {
    try {
      if (argv.length == 0) {
        // ZeroR only satisfies the constructor. This branch never trains; it prints every video's
        // instances as one ARFF dataset, with the first dataset copied for its header.
        CoreferenceTester ct = new CoreferenceTester(corpus_names, "weka.classifiers.rules.ZeroR", new String[0]);
        System.err.println(ct.corpus[0].prefix);
        ct.buildDataset();
        
        Instances output = new Instances(ct.dataset[0]);
        for (int i = 1; i < ct.dataset.length; i++) {
          for (int j = 0; j < ct.dataset[i].numInstances(); j++) {
            output.add(ct.dataset[i].instance(j));
          }
        }
        System.out.println(output.toString());
      }
      else {
        // argv[0] names the classifier class, and the remaining arguments become its options.
        String[] options = new String[argv.length-1];
        for (int i = 0; i < options.length; i++) {
          options[i] = argv[i+1];
        }

        CoreferenceTester ct = new CoreferenceTester(corpus_names, argv[0], options);
        ct.print_classifiers = true;
        ct.print_results     = true;
        ct.print_thresh_results = false;
        MUC6ResultTracker[] results = ct.looEval();
        System.out.println("LAZYEVAL: " + results[0].toString());  
        System.out.println("THOROUGH: " + results[1].toString());
        System.out.println("ONECHAIN: " + ct.one_chain_results.toString());
        
      }
    } catch (Exception e) { 
      e.printStackTrace();
    }
  }
    
  
  

  // CONFIGURATION: the thresholds (if any) to use to separate positive and negative
  // anaphors
  double[] threshes = {0.5};
  /**
   * One tracker per threshold, filled by evaluate with the held-out video's result at that
   * threshold; it is created in looEval.
   */
  MUC6ResultTracker[] thresh_results = null;
  /**
   * Accumulates the one-chain baseline across every test call.
   */
  MUC6ResultTracker one_chain_results = new MUC6ResultTracker();

  // CONFIGURATION: whether to print out what is going on 
  boolean print_classifiers = false;
  boolean print_results     = false;
  boolean print_thresh_results = false; 


  // CONFIGURATION: the probability above which two markables are coreferent
  double threshhold = 0.08;


  // The classifier that we're using.
  Classifier classifier;



  // The datasets for each video in the corpus
  Instances[] dataset;


  // The part of speech tagger
  MaxentTagger tagger;



  // An array for the various video prefixes
  GestureArffMaker[] corpus;
  /**
   * The 16 video prefixes used by main; their order fixes the corpus indices, which in turn fix
   * the validation offsets in evaluate.
   */
  public final static String[] corpus_names = {"03SDN", "03SDZ",
                                               "04SDL",
                                               "04SDN", 
                                               "06SDN",
                                               "07SDN",
                                               "07SDP",
                                               "09SDZ",
                                               "09SDN", 
                                               "10SDN",
                                               "10SDP",
                                               "11SDN",
                                               "13SDL",
                                               "13SDN",
                                               "15SDN",
                                               "15SDZ"};
}
