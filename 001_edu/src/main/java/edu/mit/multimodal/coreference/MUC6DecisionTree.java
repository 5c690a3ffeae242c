package edu.mit.multimodal.coreference;

import weka.classifiers.Classifier;
import weka.classifiers.trees.j48.ClassifierTree;
import weka.classifiers.trees.j48.ModelSelection;
import weka.core.Drawable;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Matchable;
import weka.core.WeightedInstancesHandler;

public class MUC6DecisionTree extends Classifier
  implements Matchable, Drawable, WeightedInstancesHandler {

  /** The minimum number of instances per leaf */
  protected int m_minNumObj = 2;
  /** The tree */
  protected ClassifierTree m_root;
  /** Use laplace? */
  protected boolean m_use_laplace = true;

  /**
   * Builds the tree using MUC-6 based split selection.
   *
   * @exception Exception if classifier can't be built successfully
   */
  public void buildClassifier(Instances data) throws Exception {

	  // The full training set goes to the split selector as well as to the tree, because split
	  // selection measures attribute value counts against the size of the whole dataset.
	  ModelSelection mod_selection = new MUC6ModelSelection(m_minNumObj, data);
  
    // Each call rebuilds the tree from scratch, and any previously built tree is discarded.
    m_root = new ClassifierTree(mod_selection);
     m_root.buildClassifier(data);

  }

  /**
   * Classifies an instance.
   *
   * @param instance the instance to classify
   * @return the classification for the instance
   * @exception Exception if instance can't be classified successfully
   */
  public double classifyInstance(Instance instance)
     throws Exception {
    return m_root.classifyInstance(instance);
  }

  
  /**
   * Computes class distribution for instance using decision tree.
   *
   * @param instance the instance for which distribution is to be computed
   * @return the class distribution for the given instance
   */
  public final double[] distributionForInstance(Instance instance)
       throws Exception {
    // Laplace smoothing of the leaf distributions is used only here; classifyInstance does not
    // take this flag.
    return m_root.distributionForInstance(instance, m_use_laplace);
  }

  /**
   * Returns the type of graph this classifier represents.
   *
   * @return Drawable.TREE
   */
  public int graphType() {

    return Drawable.TREE;
  }

  /**
   * Returns tree in prefix order
   *
   * @return the tree in prefix order
   * @exception Exception if something goes wrong
   */
  public String prefix() throws Exception {

    return m_root.prefix();
  }
  /**
   * Returns the tree's graph description, to go with graphType() reporting a tree.
   */
  public String graph() throws Exception {

    return m_root.graph();
  }
}
