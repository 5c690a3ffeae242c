package edu.mit.sketch.messy;

import cern.colt.list.IntArrayList;
import cern.colt.map.OpenIntDoubleHashMap;

import weka.classifiers.Classifier;
import edu.mit.sketch.messy.SMO;
import weka.core.Attribute;
import weka.core.Instance;

public class ClassificationResult {

  /** labels for each of the indexes */
  private String[] m_classLabels;

  /** score for each of the classes */
  private double[] m_scores; // one score for each class

  /** used for re-sorting all other values */
  private int[] m_sortOrder;

  /** the corresponding instance object */
  private Instance m_instance;

  /** used to classify */
  private Classifier m_classifier; // mainly for re-evaluating top two

  /** should we re-evaluate the top two classes? */
  private boolean m_reevaluateTopTwo;

  public ClassificationResult(final Classifier classifier, final Instance instance, final boolean reevaluateTopTwo) {
    m_classifier = classifier;
    m_instance = instance;
    m_reevaluateTopTwo = reevaluateTopTwo;

    // Labels are read from the class attribute, so label indexes match the positions in the score
    // distribution.
    final Attribute classAttribute = instance.classAttribute();
    final int numValues = classAttribute.numValues();

    m_classLabels = new String[numValues];
    for (int i = 0; i < numValues; i++) {
      m_classLabels[i] = classAttribute.value(i);
    }

    try {
      m_scores = classifier.distributionForInstance(instance);
    } catch (final Exception e) {
      e.printStackTrace();
      // When classification fails the scores are left empty; getScoresSorted and
      // getLabelsSortedByScore still size to the label count and will then index out of range.
      m_scores = new double[0];
    }

    // The sort must come before reevaluateTopTwo, because that method reads the first two sorted
    // positions.
    m_sortOrder = sortByScore();
    // needs it sorted by score to work
    if (m_reevaluateTopTwo) {
      reevaluateTopTwo();
    }
  }

  /**
   * Returns the index of the best label.
   */
  public int getResultIndex() {
    return m_sortOrder[0];
  }

  /**
   * Label used to classify this result.
   */
  public String getResultLabel() {
    return m_classLabels[getResultIndex()]; // assumes it's sorted
  }

  public String[] getLabels() {
    return m_classLabels;
  }

  private SMO getSMO() {
    if (m_classifier instanceof SMO) {
      return (SMO) m_classifier;
    }

    return null;
  }

  private void reevaluateTopTwo() {
    // TODO: may have to re-sort after this is done...
    // TODO: re-presort before this?
    final SMO smo = getSMO();
    if (smo == null) {
      // Pairwise comparison needs an SMO; any other classifier causes an Error when re-evaluation
      // is turned on.
      throw new Error("Cannot reevaluate unless using DRG-Customized SMO.");
    }

    try {
      final int class1 = m_sortOrder[0];
      final int class2 = m_sortOrder[1];
      final double score = smo.pairwiseCompare(class1, class2, m_instance);

      // A positive pairwise score makes the runner-up win, so only the order of the top two
      // changes while m_scores stays the same.
      if (score > 0) { // then second wins: swap them
        m_sortOrder[0] = class2;
        m_sortOrder[1] = class1;
      }

    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  public String[] getLabelsSortedByScore() {
    final String[] sorted = new String[m_classLabels.length];
    for (int i = 0; i < sorted.length; i++) {
      sorted[i] = m_classLabels[m_sortOrder[i]];
    }

    return sorted;
  }

  public double[] getScoresSorted() {
    final double[] sorted = new double[m_classLabels.length];
    for (int i = 0; i < sorted.length; i++) {
      sorted[i] = m_scores[m_sortOrder[i]];
    }

    return sorted;
  }

  /**
   * @return an array of indexes, sorted by score: [0] would be best, [1]second best, etc.
   */
  private int[] sortByScore() {
    final double[] scores = getScores();

    final OpenIntDoubleHashMap sorter = new OpenIntDoubleHashMap();
    for (int i = 0; i < scores.length; i++) {
      sorter.put(i, scores[i]);
    }

    final IntArrayList indexOrder = new IntArrayList();
    sorter.keysSortedByValue(indexOrder);
    // keysSortedByValue orders lowest first, so reversing puts the best class at index 0. Equal
    // scores have no guaranteed order.
    indexOrder.reverse(); // we started at worst, reverse it

    // elements() can return a backing array longer than the list size, so only the first
    // scores.length entries matter.
    return indexOrder.elements();
  }

  public double[] getScores() {
    return m_scores;
  }

  /**
   * @return true if this sequence of numbers represents a probability (they add
   * up to 1).
   */
  public boolean isProbability() {
    // these only added up to one if the SMO was built as a logistic model
    if (m_classifier instanceof SMO) {
      final SMO smo = (SMO) m_classifier;
      return smo.getBuildLogisticModels();
    }

    return false;
  }

  @Override
  public String toString() {
    return getResultLabel();
  }

  /**
   * Score of the best label.
   */
  public double getResultScore() {
    return m_scores[getResultIndex()];
  }

  public String getActualLabel() {
    return m_instance.toString(m_instance.classIndex());
  }

  public boolean isCorrect() {
    // The class value is the index of the true label, so it is compared directly with the best
    // index.
    if (m_instance.classValue() == getResultIndex()) {
      return true;
    }

    return false;
  }

  public boolean isReevaluateTopTwo() {
    return m_reevaluateTopTwo;
  }

  /**
   * Returns the scores for this classification result.
   */
  public String getScoreString() {
    String result = "";

    for (final double score : getScores()) {
      result += String.format("%6.4f ", score);
    }

    // remove trailing space
    return result.trim();
  }

  public Instance getInstance() {
    return m_instance;
  }
}
