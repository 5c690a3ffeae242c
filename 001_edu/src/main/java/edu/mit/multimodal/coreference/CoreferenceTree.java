/*
 * Tester variant that evaluates with a MUC6DecisionTree classifier.
 */
package edu.mit.multimodal.coreference;

public class CoreferenceTree extends CoreferenceTester
{
  public CoreferenceTree (String[] s_corpus) 
  throws Exception
  {
    super(s_corpus);
    classifier = new MUC6DecisionTree();
  }
  
  
}
