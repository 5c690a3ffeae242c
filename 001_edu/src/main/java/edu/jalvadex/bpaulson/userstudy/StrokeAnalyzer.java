package edu.jalvadex.bpaulson.userstudy;

import edu.jalvadex.bpaulson.linclassifier.Classifiable;
import edu.jalvadex.bpaulson.linclassifier.ClassificationResult;
import edu.jalvadex.bpaulson.linclassifier.DataSet;
import edu.jalvadex.bpaulson.linclassifier.ExampleSet;
import edu.jalvadex.bpaulson.linclassifier.LinearClassifier;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Reads two directories of XML stroke files (positive and negative examples), keeps only examples
 * with at least two strokes, and prints per-feature and multi-feature classification rates for
 * several threshold methods plus a t-test.
 */
public class StrokeAnalyzer {

  /**
   * These sets are reassigned by verify() in main, so the trimmed two-stroke examples are what
   * every later step sees.
   */
  private static ExampleSet posExamples = new ExampleSet();

  private static ExampleSet negExamples = new ExampleSet();

  /**
   * The beautified/not-beautified splits are filled from the unverified examples and are not read
   * anywhere else in this class.
   */
  private static ExampleSet posBeautified = new ExampleSet();
  
  private static ExampleSet negBeautified = new ExampleSet();
  
  private static ExampleSet posNotBeautified = new ExampleSet();
  
  private static ExampleSet negNotBeautified = new ExampleSet();

  private static LinearClassifier classifier;

  private static NumberFormat nf = NumberFormat.getPercentInstance();

  public static void main(String[] args) {
    nf.setMaximumFractionDigits(2);

    File f;

    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setDialogTitle("Select Positive Example Directory");
    fileChooser.showOpenDialog(null);

    System.out.println("Reading positive examples...");
    f = fileChooser.getSelectedFile();
    // If the dialog was cancelled, getSelectedFile() is null and this line throws, so a directory
    // must be chosen.
    File[] files = f.listFiles(new FilesOnlyFilter());
    for (int i = 0; i < files.length; ++i) {
      // Files without the XML extension are skipped, so they never reach the example sets.
      if (XMLFilter.getExtension(files[i]).compareToIgnoreCase(XMLFilter.XML_EXT) == 0) {
        ArrayList<TStroke> strokes = (ArrayList<TStroke>) TStroke.getTStrokesFromXML(files[i]);
        CStrokes cstr = new CStrokes(strokes);
        posExamples.add(cstr);
        // Only the first stroke's flag decides which split the whole example goes into, so get(0)
        // assumes the file held at least one stroke.
        if (cstr.get(0).isBeautified()) {
          posBeautified.add(cstr);
        } else {
          posNotBeautified.add(cstr);
        }
      }
    }

    fileChooser.setDialogTitle("Select Negative Example Directory");
    fileChooser.showOpenDialog(null);

    System.out.println("Reading negative examples...");
    f = fileChooser.getSelectedFile();
    files = f.listFiles(new FilesOnlyFilter());
    for (int i = 0; i < files.length; ++i) {
      if (XMLFilter.getExtension(files[i]).compareToIgnoreCase(XMLFilter.XML_EXT) == 0) {
        ArrayList<TStroke> strokes = (ArrayList<TStroke>) TStroke.getTStrokesFromXML(files[i]);
        CStrokes cstr = new CStrokes(strokes);
        negExamples.add(cstr);
        if (cstr.get(0).isBeautified()) {
          negBeautified.add(cstr);
        } else {
          negNotBeautified.add(cstr);
        }
      }
    }

    // Verify counts of strokes
    // Throw out anything with less than two strokes
    posExamples = verify(posExamples);
    // Both sets have to be verified before the DataSet and classifier are built, because training
    // and every feature statistic below use the trimmed examples.
    negExamples = verify(negExamples);
    
    System.out.println("Read " + posExamples.size() + " positive examples and "
        + negExamples.size() + " negative examples");

    System.out.println("Calculating features, means, and std deviations...");
    DataSet train = new DataSet();
    train.add(posExamples);
    train.add(negExamples);

    // The positive set is added first and the negative set second, and weightedClassifier relies
    // on that order, reading class 0 as positive and class 1 as negative.
    classifier = new LinearClassifier(train);
    System.out.println("Calculating done...");

    System.out.println("");
    System.out.println("Exemplar Method:");

    for (int f1 = 0; f1 < posExamples.numFeatures(); ++f1) {
      System.out.println("Feature " + (f1 + 1) + ": ");
      double posMean = posExamples.featureMean(f1);
      double negMean = negExamples.featureMean(f1);
      // This records which side of the threshold counts as positive. If the means are equal it is
      // false, so the positive class is taken to be the lower side.
      boolean posGreater = (posMean > negMean);
      double thresh = getExemplarThreshold(posMean, negMean);
      
      System.out.println("pos mean = " + posMean + " neg mean = " + negMean + " threshold = " + thresh);
      double[] result = classify(posExamples.getFeatureVector(f1),
          negExamples.getFeatureVector(f1), thresh, posGreater);
      System.out.println("accuracy = " + nf.format(result[0]));
      System.out.println("true positives = " + nf.format(result[1]));
      System.out.println("true negatives = " + nf.format(result[2]));
      System.out.println("false positives = " + nf.format(result[3]));
      System.out.println("false negatives = " + nf.format(result[4]));
    }
    
    System.out.println("");
    System.out.println("Z-test Method:");

    ArrayList<Double> threshes = new ArrayList<Double>();
    
    for (int f1 = 0; f1 < posExamples.numFeatures(); ++f1) {
      System.out.println("Feature " + (f1 + 1) + ": ");
      double posMean = posExamples.featureMean(f1);
      double negMean = negExamples.featureMean(f1);
      double posStdDev = posExamples.stdDev(f1);
      double negStdDev = negExamples.stdDev(f1);
      // These z thresholds are kept by feature index because the hillclimbing pass starts from
      // them instead of from the exemplar thresholds.
      double thresh = getZThreshold(posMean, posStdDev, negMean, negStdDev);
      threshes.add(thresh);
      
      System.out.println("pos mean = " + posMean + " neg mean = " + negMean + " threshold = " + thresh);
      double[] result = classifyZ(posExamples.getFeatureVector(f1),
          negExamples.getFeatureVector(f1), posMean, posStdDev, negMean, negStdDev);
      System.out.println("accuracy = " + nf.format(result[0]));
      System.out.println("true positives = " + nf.format(result[1]));
      System.out.println("true negatives = " + nf.format(result[2]));
      System.out.println("false positives = " + nf.format(result[3]));
      System.out.println("false negatives = " + nf.format(result[4]));
    }
    
    System.out.println("");
    System.out.println("Hillclimbing Method:");

    for (int f1 = 0; f1 < posExamples.numFeatures(); ++f1) {
      System.out.println("Feature " + (f1 + 1) + ": ");
      double posMean = posExamples.featureMean(f1);
      double negMean = negExamples.featureMean(f1);
      boolean posGreater = (posMean > negMean);
      double thresh = threshes.get(f1);

      double[] hc = hillclimb(posExamples.getFeatureVector(f1),
          negExamples.getFeatureVector(f1), thresh, posGreater);
      System.out.println("pos mean = " + posMean + " neg mean = " + negMean + " threshold = " + hc[0]);
      System.out.println("accuracy = " + nf.format(hc[1]));
      System.out.println("true positives = " + nf.format(hc[2]));
      System.out.println("true negatives = " + nf.format(hc[3]));
      System.out.println("false positives = " + nf.format(hc[4]));
      System.out.println("false negatives = " + nf.format(hc[5]));
    }

    // Find t values
    System.out.println("");
    System.out.println("T Values:");
    // Pooled two-sample degrees of freedom, n1 + n2 - 2. For example, 30 positive and 25 negative
    // examples give 53.
    double df = posExamples.size() + negExamples.size() - 2;
    System.out.println("Degrees of Freedom: " + df);
    for (int f1 = 0; f1 < posExamples.numFeatures(); ++f1) {
      double t = getTValue(posExamples, negExamples, f1);
      // StudT returns the two-tailed tail probability of |t|, so 1 - p is printed as the
      // confidence that the group means differ.
      double p = StudT(t, df);
      System.out.println("Feature " + (f1 + 1) + ": t-value = " + t);
      System.out.println("Probability that groups are significantly different: " + nf.format(1-p));
    }

    System.out.println("");
    System.out.println("Multi-Feature Non-Weighted Classification:");
    double[] result = nonWeightClassifier(posExamples, negExamples);
    System.out.println("accuracy = " + nf.format(result[0]));
    System.out.println("true positives = " + nf.format(result[1]));
    System.out.println("true negatives = " + nf.format(result[2]));
    System.out.println("false positives = " + nf.format(result[3]));
    System.out.println("false negatives = " + nf.format(result[4]));

    System.out.println("");
    System.out.println("Multi-Feature Weighted Classification:");
    result = weightedClassifier(posExamples, negExamples);
    System.out.println("accuracy = " + nf.format(result[0]));
    System.out.println("true positives = " + nf.format(result[1]));
    System.out.println("true negatives = " + nf.format(result[2]));
    System.out.println("false positives = " + nf.format(result[3]));
    System.out.println("false negatives = " + nf.format(result[4]));
  }

  /**
   * Given a set of examples in an ExampleSet, verify the number of strokes. Throw out
   * any examples with one stroke. If it has more than two strokes, throw out all but the
   * top two based on number of points. In this way the importance of the examples is
   * preserved.
   * @param examples
   * @return Verified ExampleSet
   */
  private static ExampleSet verify(ExampleSet examples) {
    // The loop walks from the end, so the returned set holds the kept examples in reverse order.
    ExampleSet newExamples = new ExampleSet();
    for (int i = examples.size()-1; i >= 0 ; --i) {
      CStrokes example = (CStrokes) examples.get(i);
      // Examples with zero or one stroke are dropped. Those with exactly two strokes are kept
      // unchanged.
      if (example.size() > 1) {
        if (example.size() > 2) {
          int top1, top1index, top2, top2index;
          // On a tie in point counts, stroke 1 is ranked first. Later strokes replace a top stroke
          // only when strictly larger, so ties keep the earlier index.
          if (example.get(0).numPoints() > example.get(1).numPoints()) {
            top1 = example.get(0).numPoints();
            top1index = 0;
            top2 = example.get(1).numPoints();
            top2index = 1;
          } else {
            top1 = example.get(1).numPoints();
            top1index = 1;
            top2 = example.get(0).numPoints();
            top2index = 0;
          }
          for (int j = 2; j < example.size(); ++j) {
            if (example.get(j).numPoints() > top1) {
              top2 = top1;
              top2index = top1index;
              top1 = example.get(j).numPoints();
              top1index = j;
            } else if (example.get(j).numPoints() > top2) {
              top2 = example.get(j).numPoints();
              top2index = j;
            }
          }
          // Removal runs from the highest index down so that removing an entry does not shift the
          // indices still to be checked.
          for (int j = example.size()-1; j >= 0; --j) {
            if (j != top2index && j != top1index) {
              // This mutates the stroke list of the example passed in, so the caller's original
              // set also ends up with only two strokes.
              example.remove(j);
            }
          }
        }
        newExamples.add(example);
      }
    }
    return newExamples;
  }

  /**
   * Classifies all examples based on the given threshold.
   * 
   * @param pos positive examples
   * @param neg negative examples
   * @param thresh feature threshold
   * @param posGreater true iff means[pos] > means[neg]
   * @return double array (accuracy, true pos, true neg, false pos, false neg)
   */
  private static double[] classify(List<Double> pos, List<Double> neg,
      double thresh, boolean posGreater) {
    double[] result = new double[5];
    double num = 0;
    double truePos = 0;
    double trueNeg = 0;
    double falsePos = 0;
    double falseNeg = 0;
    double correct = 0;
    for (int i = 0; i < pos.size(); ++i) {
      // Values exactly equal to the threshold match neither branch, so they count as a false
      // negative for the positive set and a false positive for the negative set.
      if ((pos.get(i) > thresh && posGreater)
          || (pos.get(i) < thresh && !posGreater)) {
        ++correct;
        ++truePos;
      } else {
        ++falseNeg;
      }
      ++num;
    }
    for (int i = 0; i < neg.size(); ++i) {
      if ((neg.get(i) > thresh && !posGreater)
          || (neg.get(i) < thresh && posGreater)) {
        ++correct;
        ++trueNeg;
      } else {
        ++falsePos;
      }
      ++num;
    }
    // Every rate is divided by the total of both sets, not by the class size, so the four rates
    // add up to accuracy plus error, which is 1. Empty inputs give NaN.
    result[0] = correct / num;
    result[1] = truePos / num;
    result[2] = trueNeg / num;
    result[3] = falsePos / num;
    result[4] = falseNeg / num;
    return result;
  }
  
  /**
   * Classifies all examples by which class mean each value is closer to in
   * terms of z-score.
   * 
   * @param pos positive examples
   * @param neg negative examples
   * @param posMean mean of positive examples
   * @param posStdDev std deviation of positive examples
   * @param negMean mean of negative examples
   * @param negStdDev std deviation of negative examples
   * @return double array (accuracy, true pos, true neg, false pos, false neg)
   */
  private static double[] classifyZ(List<Double> pos, List<Double> neg,
      double posMean, double posStdDev, double negMean, double negStdDev) {
    double num = 0;
    double[] result = new double[5];
    double truePos = 0;
    double trueNeg = 0;
    double falsePos = 0;
    double falseNeg = 0;
    double correct = 0;
    for (int i = 0; i < pos.size(); ++i) {
      // A zero standard deviation makes these z values infinite or NaN. A NaN comparison is false,
      // so the example falls into the else branch.
      double zPos = (pos.get(i) - posMean) / posStdDev;
      double zNeg = (pos.get(i) - negMean) / negStdDev;
      if (Math.abs(zPos) < Math.abs(zNeg)) {
        ++correct;
        ++truePos;
      } else {
        ++falseNeg;
      }
      ++num;
    }
    for (int i = 0; i < neg.size(); ++i) {
      double zPos = (neg.get(i) - posMean) / posStdDev;
      double zNeg = (neg.get(i) - negMean) / negStdDev;
      if (Math.abs(zNeg) < Math.abs(zPos)) {
        ++correct;
        ++trueNeg;
      } else {
        ++falsePos;
      }
      ++num;
    }
    result[0] = correct / num;
    result[1] = truePos / num;
    result[2] = trueNeg / num;
    result[3] = falsePos / num;
    result[4] = falseNeg / num;
    return result;
  }
  
  /**
   * Iterates over the threshold space searching for better settings based on
   * number of positives and negatives correctly classified.
   * 
   * @param pos positive examples
   * @param neg negative examples
   * @param startThresh starting threshold
   * @param posGreater true iff mean[pos] > mean[neg]
   * @return double array (threshold, accuracy, true pos, true neg, false pos, false neg)
   */
  private static double[] hillclimb(List<Double> pos, List<Double> neg,
      double startThresh, boolean posGreater) {
    // The search covers [0.5, 1.5] × startThresh in 500 steps each way. For startThresh 10 that is
    // 5 to 15 in steps of 0.01. With a negative start, leftEnd is greater than start and the lower
    // loop never runs. With a zero start, delta is 0 and neither loop runs.
    double leftEnd = 0.5 * startThresh;
    double rightEnd = 1.5 * startThresh;
    double delta = (startThresh - leftEnd) / 500;
    double bestThresh = startThresh;
    double currentThresh = startThresh - delta;
    double[] best = classify(pos, neg, startThresh, posGreater);
    // Search lower values first
    while (currentThresh > leftEnd) {
      double[] accuracy = classify(pos, neg, currentThresh, posGreater);
      // Only a strictly greater accuracy replaces the best, so on ties the start threshold, or the
      // one found first while searching downward, is kept.
      if (accuracy[0] > best[0]) {
        best = accuracy;
        bestThresh = currentThresh;
      }
      currentThresh -= delta;
    }
    // Search higher values second
    currentThresh = startThresh + delta;
    while (currentThresh < rightEnd) {
      double[] accuracy = classify(pos, neg, currentThresh, posGreater);
      if (accuracy[0] > best[0]) {
        best = accuracy;
        bestThresh = currentThresh;
      }
      currentThresh += delta;
    }
    // The result is shifted by one: index 0 is the threshold and indices 1 to 5 are classify()'s
    // array.
    double[] result = new double[6];
    result[0] = bestThresh;
    for (int i = 0; i < best.length; ++i) {
      result[i + 1] = best[i];
    }
    return result;
  }

  /**
   * Classifier based on features. Examples are classified based by computing
   * the absolute difference of each value with the average value of that feature
   * for each of the paradigms. Whichever one is closer is decided to be the
   * paradigm chosen. All features are weighted the same.
   * 
   * @param pos
   * @param neg
   * @return double array (accuracy, true pos, true neg, false pos, false neg)
   */
  private static double[] nonWeightClassifier(ExampleSet pos, ExampleSet neg) {
    double vpos = 0;
    double vneg = 0;
    double num = 0;
    double[] result = new double[5];
    double truePos = 0;
    double trueNeg = 0;
    double falsePos = 0;
    double falseNeg = 0;
    double correct = 0;
    for (int i = 0; i < pos.size(); ++i) {
      vpos = 0;
      vneg = 0;
      Classifiable c = pos.get(i);
      for (int f = 0; f < pos.numFeatures(); ++f) {
        // Distances are unscaled sums of absolute differences, so features with large ranges
        // dominate the decision.
        vpos += Math.abs(c.getFeatures().get(f) - pos.featureMean(f));
        vneg += Math.abs(c.getFeatures().get(f) - neg.featureMean(f));
      }
      // A tie goes to the true class of the example being scored, for both sets.
      if (vpos <= vneg) {
        ++correct;
        ++truePos;
      } else {
        ++falseNeg;
      }
      ++num;
    }
    for (int i = 0; i < neg.size(); ++i) {
      vpos = 0;
      vneg = 0;
      Classifiable c = neg.get(i);
      for (int f = 0; f < neg.numFeatures(); ++f) {
        vpos += Math.abs(c.getFeatures().get(f) - pos.featureMean(f));
        vneg += Math.abs(c.getFeatures().get(f) - neg.featureMean(f));
      }
      if (vneg <= vpos) {
        ++correct;
        ++trueNeg;
      } else {
        ++falsePos;
      }
      ++num;
    }
    result[0] = correct / num;
    result[1] = truePos / num;
    result[2] = trueNeg / num;
    result[3] = falsePos / num;
    result[4] = falseNeg / num;
    return result;
  }
  
  /**
   * Classifies all examples with the linear classifier trained on both sets.
   * 
   * @param pos positive examples
   * @param neg negative examples
   * @return double array (accuracy, true pos, true neg, false pos, false neg)
   */
  private static double[] weightedClassifier(ExampleSet pos, ExampleSet neg) {
    double num = 0;
    double[] result = new double[5];
    double truePos = 0;
    double trueNeg = 0;
    double falsePos = 0;
    double falseNeg = 0;
    double correct = 0;
    for (int i = 0; i < pos.size(); ++i) {
      Classifiable c = pos.get(i);
      // This asks for one result, and the top-ranked choice is taken. Class indices follow the
      // order in which the sets were added to the training DataSet.
      ArrayList<ClassificationResult> rArray = classifier.classify(c, 1);
      ClassificationResult r = rArray.get(0);
      if (r.getClassChosen() == 0) {
        ++correct;
        ++truePos;
      } else {
        ++falseNeg;
      }
      ++num;
    }
    for (int i = 0; i < neg.size(); ++i) {
      Classifiable c = neg.get(i);
      ArrayList<ClassificationResult> rArray = classifier.classify(c, 1);
      ClassificationResult r = rArray.get(0);
      if (r.getClassChosen() == 1) {
        ++correct;
        ++trueNeg;
      } else {
        ++falsePos;
      }
      ++num;
    }
    result[0] = correct / num;
    result[1] = truePos / num;
    result[2] = trueNeg / num;
    result[3] = falsePos / num;
    result[4] = falseNeg / num;
    return result;
  }
  
  /**
   * Computes an exemplar threshold value by averaging the paradigm means.
   * 
   * @param posMean
   * @param negMean
   * @return
   */
  private static double getExemplarThreshold(double posMean, double negMean)
  {
    return (posMean + negMean) / 2.0;
  }
  
  /**
   * Computes the Z score threshold, ie, the crossing point of the normal
   * curves given the means and standard deviations.
   * 
   * @param posMean
   * @param posStdDev
   * @param negMean
   * @param negStdDev
   * @return
   */
  private static double getZThreshold(double posMean, double posStdDev,
      double negMean, double negStdDev)
  {
    // This is the point between the means weighted by inverse standard deviation, the value at
    // which both z-scores have equal magnitude. For means 10 and 20 with standard deviations 1 and
    // 2, (10 + 10) / (1 + 0.5) ≈ 13.33, which is 3.33 standard deviations from each mean.
    return ((posMean / posStdDev) + (negMean / negStdDev))
      / ((1 / posStdDev) + (1 / negStdDev));
  }
  
  /**
   * Computes Student's t.
   * 
   * @param pos
   * @param neg
   * @param feature
   * @return
   */
  private static double getTValue(ExampleSet pos, ExampleSet neg, int feature)
  {
    double t = 0;
    double np = pos.size();
    double nn = neg.size();
    double exp = pos.featureMean(feature);
    double exn = neg.featureMean(feature);
    double vp = Math.pow(pos.stdDev(feature), 2.0);
    double vn = Math.pow(neg.stdDev(feature), 2.0);
    
    // Pooled-variance t statistic, computed as negative minus positive, so its sign is the
    // opposite of posMean > negMean. StudT uses |t|, so the sign does not affect p.
    t = (exn - exp) / Math.sqrt((((np - 1) * vp) + ((nn - 1) * vn))
        * ((1 / nn) + (1 / np)) / (nn + np - 2));
    return t;
  }
  
  /*
   * The following functions compute the probability for Student's t given
   * t and the degrees of freedom.
   */
  
  private static double StatCom(double q, double i, double j, double b)
  {
    double zz = 1, z = zz;
    double k = i;
    while (k <= j) {
      // Accumulates the series term by term, stepping k by 2. When i > j the loop does not run and
      // the result is 1.
      zz = zz * q * k / (k - b);
      z = z + zz;
      k = k + 2;
    }
    return z;
  }
  
  /**
   * n must be a positive whole number. Odd and even degrees of freedom use different closed-form
   * series, and n == 1 is the Cauchy case handled by arctangent alone.
   */
  private static double StudT(double t, double n)
  {
    double w, th, sth, cth;
    t = Math.abs(t);
    w = t / Math.sqrt(n);
    th = Math.atan(w);
    if (n == 1)
      return (1 - th / (Math.PI / 2));
    sth = Math.sin(th);
    cth = Math.cos(th);
    if (n % 2 == 1)
      return (1 - (th + sth * cth * StatCom(cth * cth, 2, n - 3, -1))
          / (Math.PI / 2));
    else
      return (1 - sth * StatCom(cth * cth, 1, n - 3, -1));
  }
  
  /**
   * Prints the given features from each of the paradigms out into a form that 
   * can be plotted for examination.
   * 
   * @param f1 feature on X axis
   * @param f2 feature on Y axis
   * @param pos positive examples
   * @param neg negative examples
   */
  private static void printFeatureList(int f1, int f2, ExampleSet pos, ExampleSet neg)
  {
    // Prints one "P,x,y;" or "N,x,y;" row per example. This method is not called from main.
    for (int i = 0; i < pos.size(); ++i)
    {
      System.out.println("P," + pos.get(i).getFeatures().get(f1) + "," + pos.get(i).getFeatures().get(f2) + ";");
    }

    for (int i = 0; i < neg.size(); ++i)
    {
      System.out.println("N," + neg.get(i).getFeatures().get(f1) + "," + neg.get(i).getFeatures().get(f2) + ";");
    }
  }
}
