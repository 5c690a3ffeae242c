package edu.mit.multimodal.coreference;

import java.util.Enumeration;

import weka.classifiers.trees.j48.ClassifierSplitModel;
import weka.classifiers.trees.j48.Distribution;
import weka.classifiers.trees.j48.ModelSelection;
import weka.classifiers.trees.j48.NoSplit;
import weka.core.Attribute;
import weka.core.Instances;
import weka.core.Utils;

/**
 * Selects C4.5-type split for given dataset.
 */

public  class MUC6ModelSelection extends ModelSelection {

  /**
   * Minimum number of objects in interval.
   */
  private int m_min_num_obj;

  
  /**
   * All the training data.
   */
  private Instances m_all_data;

  /**
   * Initializes the split selection method with the given parameters.
   *
   * @param p_min_num_obj minimum number of instances that have to occur in
   * at least two subsets induced by split
   * @param p_all_data FULL training dataset (necessary for selection of
   * split points).
   */
  public
  MUC6ModelSelection(int p_min_num_obj, Instances p_all_data) {

    m_all_data = p_all_data;
    m_min_num_obj = p_min_num_obj;
  }

  /**
   * Selects C4.5-type split for the given dataset.
   */
  public final ClassifierSplitModel selectModel(Instances data) {

    MUC6Split best_model = null;
    NoSplit no_split_model = null;
   
    // Counts candidate splits that pass checkModel and the value-count test below. If none pass,
    // no split is made.
    int valid_models = 0;
    
    // Count pairs in the same document that belong to different entities.
    
    Attribute att_document = data.attribute("DOCUMENT");
    // The data must have DOCUMENT and ENTITY attributes. They are read here and are never offered
    // as split attributes.
    Attribute att_entity = data.attribute("ENTITY");

    try {
      no_split_model = new NoSplit(new Distribution(data));
      int num_diff = 0;
      for (int i=0; i < data.numInstances(); i++ ){
	// j starts at i, so each unordered pair is counted once and an instance is compared with
	// itself. A self-pair always has equal entities, so it never adds to the count.
	for (int j=i ; j < data.numInstances(); j++ ){
	  if (data.instance(i).value(att_document) == data.instance(j).value(att_document)
	      && (data.instance(i).value(att_entity) != data.instance(j).value(att_entity))){
	    num_diff++;
	  }
	}
      }
      
      // A node with fewer same-document, different-entity pairs than the minimum leaf size is not
      // split.
      if (num_diff < m_min_num_obj){
	return no_split_model;
      }

      // Determine if the attribute has less than p values of the instances.
      boolean multi_val = true ;
      // p sets the cut-off as a share of the full training set. With 1000 instances, an attribute
      // counts as low-valued when it has fewer than 300 values.
      double p = 0.3;
      if (m_all_data != null) {
	Enumeration enu = data.enumerateAttributes();
	while (enu.hasMoreElements()) {
	  Attribute attribute = (Attribute) enu.nextElement();
	  if (attribute.isNumeric() || Utils.sm((double)attribute.numValues(),
						p*(double)m_all_data.numInstances())){
	    // multi_val becomes false as soon as one numeric or low-valued attribute appears. After
	    // that, each candidate must pass the value-count test on its own.
	    multi_val = false;
	    break;
	  }
	}
      }

      MUC6Split[] current_model = new MUC6Split[data.numAttributes()];
      
      double sum_of_weights = data.sumOfWeights();
      for (int i = 0; i < data.numAttributes(); i++) {

        // The classifier should not select on the document or entity id.
        if ((i != (data.classIndex())) && (!data.attribute(i).equals(att_document)) && (!data.attribute(i).equals(att_entity))) {

          current_model[i] =
            new MUC6Split(i, m_min_num_obj, sum_of_weights);
          
	  current_model[i].buildClassifier(data);
          if (current_model[i].checkModel()){
	     // Without the full training set, valid_models stays 0 and this method returns no split.
	     if (m_all_data != null) {
	       if (data.attribute(i).isNumeric() || 
		   multi_val || 
		   Utils.sm((double)data.attribute(i).numValues(),
			    p*(double)m_all_data.numInstances())) {
		 valid_models++;
               }
	     }
	  }
	}
        else {
	  // Excluded attributes keep a null entry, so every later loop must apply the same index
	  // filter before using current_model[i].
	  current_model[i] = null;
	}
      }
      
      // Check if any model is valid.
      if (valid_models == 0){
	return no_split_model;
      }

      // Choose best model is the model with the max muc6Score.
      double min_result = 0;
      for (int i = 0; i < data.numAttributes(); i++) {
        if ((i != (data.classIndex())) && (!data.attribute(i).equals(att_document)) && (!data.attribute(i).equals(att_entity))) {
          // A strictly greater score is needed, so ties keep the attribute with the lower index.
          if ((current_model[i].checkModel()) && ((current_model[i].muc6Score(data)) > min_result)) {
            best_model = current_model[i];
            min_result = current_model[i].muc6Score(data);
          }
	}
      }

      
      // Check if min_result == 0.
      if (min_result == 0){
	// A best score of 0 means no candidate scored above zero, so no split is made.
	return no_split_model;
      }
      
      // Set the split point analogue.
      best_model.distribution(). addInstWithUnknown(data, best_model.attIndex());
      if (m_all_data != null) {
	// Moves the split point onto a value that really occurs in the full training set. This only
	// affects numeric attributes.
	best_model.setSplitPoint(m_all_data);
      }

      return best_model;
      
    }
    catch (Exception e){
      e.printStackTrace();
      // On any exception the stack trace is printed and the exception is passed on to the caller.
      throw new RuntimeException(e);
    }

  }

  /**
   * Selects split point for the extended nominal/numeric attribute of
   * the test dataset.
   *
   * @param trainData training dataset, which is used for selection of interval
   * @param testData test dataset, which is split according to interval
   * @return model for testData.
   */
  public final ClassifierSplitModel selectModel(Instances trainData,
                                                Instances testData){
    // testData is ignored, so splits are always chosen from the training data alone.
    return selectModel(trainData);
  }

  /** Weka asks each of its classes for a revision string. */
  public String getRevision() {
    return "1.0";
  }
}
