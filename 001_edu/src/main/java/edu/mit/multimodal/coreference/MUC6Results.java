/*
 * Computes recall, precision and F-measure from the four inherited counts, and pools counts from
 * two result sets so their scores come from the summed counts rather than averaged scores.
 */
package edu.mit.multimodal.coreference;

import edu.mit.util.stats.Results;

import weka.core.Utils;

public class MUC6Results extends Results {

  public double recall(){
    // Example: 10 true_positives and 2 false_negatives give (10-2)/10 = 0.8; the division is in
    // doubles, so zero true_positives yields NaN or an infinity, not an exception.
    return (double)(true_positives - false_negatives) / (double)true_positives;
  }

  public double precision(){
    return (double) (true_negatives - false_positives) / (double)true_negatives;
  }
  
  public double fMeasure(){
    // Harmonic mean of the two scores above, each recomputed here.
    return 2*recall()*precision()/(recall() + precision());
  }

  public static MUC6Results combine(MUC6Results r1, MUC6Results r2) {
    MUC6Results output = new MUC6Results();
    output.true_positives = r1.true_positives + r2.true_positives;
    output.true_negatives = r1.true_negatives + r2.true_negatives;
    output.false_positives = r1.false_positives + r2.false_positives;
    output.false_negatives = r1.false_negatives + r2.false_negatives;
    return output;
  }

  public String toString(){
    return (new StringBuilder()).append(true_positives ).append(" ").append(false_negatives).append(" ").append("Recall: ").append(Utils.doubleToString(recall(),3)).append(" ").append(true_negatives ).append(" ").append(false_positives ).append(" ").append("Precision: "). append(Utils.doubleToString(precision(),3)).append(" ").append("F-Measure: "). append(Utils.doubleToString(fMeasure(),3)).toString();
  }

}
