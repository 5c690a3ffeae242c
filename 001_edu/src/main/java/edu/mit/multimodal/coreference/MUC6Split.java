package edu.mit.multimodal.coreference;

import java.util.Enumeration;

import weka.classifiers.trees.j48.ClassifierSplitModel;
import weka.classifiers.trees.j48.Distribution;
import weka.core.Attribute;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Utils;

/**
 * Implements split selection specified by the subclass.
 */

public class MUC6Split extends ClassifierSplitModel {

  /**
   * Number of values of the split attribute.
   */
  private int m_complexity_index;

  /**
   * Index of attribute over which split is performed.
   */
  private int m_att_index;

  /**
   * Minimum number of objects in interval.
   */
  private int m_min_num_obj;

  /**
   * The number of values (= number of subsets)..
   */
  private int m_num_subsets;

  /**
   * The complexity of this split.
   */
  private int m_index;

  /**
   * The split point for this split (only numeric attribute).
   */
  private double m_split_point;

  /**
   * The MUC-6 score of this split.
   */
  private double m_muc6_score;

  /**
   * The sum of the weights of the instances.
   */
  private double m_sum_of_weights;

  /**
   * Constructor for enumerated attributes.
   */
  public MUC6Split(int p_att_index, int p_min_num_obj, double p_sum_of_weights) {

    // Get index of attribute to split on.
    m_att_index = p_att_index;

    // Set minimum number of objects.
    m_min_num_obj = p_min_num_obj;

    // Set the sum of the weights
    m_sum_of_weights = p_sum_of_weights;
  }

  /**
   * Creates split on enumerated attribute.
   */
  public void buildClassifier(Instances train_instances) throws Exception {  
    // Only nominal attributes can be split here. A numeric attribute throws, and selectModel passes
    // that on to its caller.
    if (train_instances.attribute(m_att_index).isNominal()){
      m_complexity_index = train_instances.attribute(m_att_index).numValues();
      // For a nominal attribute, the complexity index and the subset count both equal the number
      // of nominal values.
      m_index = m_complexity_index;
      handleEnumeratedAttribute(train_instances);
    }
    else {
      throw new Exception("Nominal attributes only");
    }
  }

  /**
   * Returns index of attribute for which split was generated.
   */
  public final int attIndex() {
    return m_att_index;
  }

  /**
   * Returns the probability of the given class for the instance in the given subset.
   */
  public final double classProb(int class_index, Instance instance, 
                           int the_subset) {
    
    // A negative subset means the attribute value is missing. The class probability is then the
    // subset probabilities weighted by how large each subset was in training.
    if (the_subset <= -1) {
      double[] weights = weights(instance);
      if (weights == null) {
        return m_distribution.prob(class_index);
      }
      else {
        double prob = 0;
        for (int i = 0; i < weights.length; i++) {
          prob += weights[i] * m_distribution.prob(class_index, i);
        }
        return prob;
      }
    }
    // An empty subset has no class counts of its own, so the probability falls back to the
    // distribution over all subsets.
    if (Utils.gr(m_distribution.perBag(the_subset), 0)) {
      return m_distribution.prob(class_index, the_subset);
    } else {
      return m_distribution.prob(class_index);
    }
  }
  
  /**
   * Creates split on enumerated attribute.
   */
  private void handleEnumeratedAttribute(Instances train_instances)
       throws Exception {
         
    m_distribution = new Distribution(m_complexity_index,
                                      train_instances.numClasses());

    // Only Instances with known values are relevant.
    Enumeration enu = train_instances.enumerateInstances();
    while (enu.hasMoreElements()) {
      Instance instance = (Instance) enu.nextElement();
      if (!instance.isMissing(m_att_index)){
        // The nominal value's index selects the bag. Instances with a missing value are left out
        // of every bag.
        m_distribution.add((int) instance.value(m_att_index), instance);
      }
    }

    // Check if enough Instances with known values are in subsets.
    if (m_distribution.check(m_min_num_obj)){
      // m_num_subsets is set only when the distribution passes check(m_min_num_obj). Otherwise it
      // stays 0, and weights() returns an empty array.
      m_num_subsets = m_complexity_index;

      // Compute MUC6 Score for the training data.
      m_muc6_score = muc6Score(train_instances);
    }
  }

  /**
   * Prints left side of condition.
   */
  public final String leftSide(Instances data) {

    return data.attribute(m_att_index).name();
  }

  /**
   * Prints right side of condition.
   */
  public final String rightSide(int index, Instances data) {
    
    StringBuffer text;
    
    text = new StringBuffer();
    if (data.attribute(m_att_index).isNominal()) {
      // For nominal attributes, index is the position of the nominal value. The <= and > forms
      // apply only to the two-way numeric case.
      text.append(" = "+data.attribute(m_att_index).value(index));
    } else if (index == 0) {
      text.append(" <= "+ Utils.doubleToString(m_split_point, 6));
    } else {
      text.append(" > " + Utils.doubleToString(m_split_point, 6));
    }
    return text.toString();
  }  

  /**
   * Returns a score function for the data set based on MUC-6.
   */
  public double muc6Score(Instances instances){
    // Create array of markables.
    Markable[] key_markables = new Markable[instances.numInstances()];
    Markable[] res_markables = new Markable[instances.numInstances()];

    // Assuming that instances are sorted by doc_id, key entity, markable id.
    Attribute att_doc_id = instances.attribute("DOCUMENT");
    Attribute att_key = instances.attribute("ENTITY");

    for (int i=0; i < instances.numInstances(); i++){
      key_markables[i] = new Markable();
      res_markables[i] = new Markable();
      
      Instance instance = instances.instance(i);

      // The ENTITY value is stored as a number, the nominal index, which becomes the key
      // markable's object reference.
      key_markables[i].setObjRefID((int)instance.value(att_key));
       
    }
    return 0;
  }

  /**
   * Sets split point to greatest value in given data smaller or equal to
   * old split point.
   */
  public final void setSplitPoint(Instances allInstances) {

    // Starting from -Double.MAX_VALUE means any real value that is at most the old split point
    // replaces it. If none exists, the split point becomes -Double.MAX_VALUE.
    double newSplitPoint = -Double.MAX_VALUE;
    double tempValue;
    
    if (allInstances.attribute(m_att_index).isNumeric()) {
      // A split with one subset or fewer has no threshold to adjust.
      if (m_num_subsets > 1) {
	Enumeration enu = allInstances.enumerateInstances();
	while (enu.hasMoreElements()) {
	  Instance instance = (Instance) enu.nextElement();
	  if (!instance.isMissing(m_att_index)){
	    tempValue = instance.value(m_att_index);
	    if (Utils.gr(tempValue, newSplitPoint) && 
		Utils.smOrEq(tempValue, m_split_point)) {
	      newSplitPoint = tempValue;
	    }
	  }
	}
	m_split_point = newSplitPoint;
      }
    }
  }

  
  /**
   * Returns index of subset instance is assigned to.
   * Returns -1 if instance is assigned to more than one subset.
   */
  public final int whichSubset(Instance instance)
       throws Exception {

    if (instance.isMissing(m_att_index))  {
      return -1;
    }
    else if (instance.attribute(m_att_index).isNominal()){
      // The nominal value index is used directly as the subset number. It must lie within the
      // range the distribution was built with.
      return (int) instance.value(m_att_index);
    }
    else if (Utils.smOrEq(instance.value(m_att_index),m_split_point)) { 
      return 0;
    }
    else {
      return 1;
    }
  }

  /**
   * Returns weights if instance is assigned to more than one subset.
   * Returns null if instance is only assigned to one subset.
   */
  public final double[] weights(Instance instance) {

    double[] weights;
    int i;

    if (instance.isMissing(m_att_index)) {
      weights = new double[m_num_subsets];
      for (i = 0; i < m_num_subsets; i++){
        // Each subset's weight is its share of the training total, so the weights sum to 1 when
        // every training instance fell into a bag.
        weights[i] = m_distribution.perBag(i) / m_distribution.total();
      }
      return weights;
    }
    else {
      return null;
    }
  }
  
   /**
   * Returns a string containing java source code equivalent to the test
   * made at this node. The instance being tested is called "i".
   */
  public final String sourceExpression(int index, Instances data) {
    
    StringBuffer expr = null;

    if (index < 0) {
      // A negative index produces the test for a missing value.
      return "i[" + m_att_index + "] == null";
    }
    if (data.attribute(m_att_index).isNominal()) {
      expr = new StringBuffer("i[");
      expr.append(m_att_index).append("]");
      expr.append(".equals(\"").append(data.attribute(m_att_index).value(index))
        .append("\")");
    } else {
      expr = new StringBuffer("((Double) i[");
      expr.append(m_att_index).append("])");
      if (index == 0) {
        expr.append(".doubleValue() <= ").append(m_split_point);
      } else {
        expr.append(".doubleValue() > ").append(m_split_point);
      }
    }
    return expr.toString();
  }


  /** Weka asks each of its classes for a revision string. */
  public String getRevision() {
    return "1.0";
  }
}
