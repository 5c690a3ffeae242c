package edu.mit.sketch.messy;

import cern.colt.function.DoubleDoubleFunction;
import cern.colt.map.OpenIntDoubleHashMap;
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix1DProcedure;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Formatter;
import cern.colt.matrix.doublealgo.Statistic;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.jet.math.Functions;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.language.util.io.FileHelper;
import edu.mit.sketch.util.AngleUtils;

import hep.aida.bin.DynamicBin1D;

import java.awt.Rectangle;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import ptolemy.plot.Histogram;
import ptolemy.plot.PlotFrame;

/**
 * Gets the match points from the two shape context calculators
 *
 */
public class ShapeContextMatcher {

  /** Index of where the template ID is stored in matrixes */
  public static final int TMP_ID_I = 0;
  
  /** Index of the point within the template (#) */
  public static final int TMP_POINT_I = 1;
  
  /** Index of the (image) point within the image (#) */
  public static final int IMG_POINT_I = 2;
  
  /** Index of the (distance) cost of matching the two points (#) */
  public static final int COST_I = 3;
  
  /** Index of the orientation difference between the two matched points (radians) */
  public static final int ORIENTATION_I = 4;
  
  /** Number of columns in the match point matrix. */
  public static final int NUM_COLUMNS = 5;
  
  private HashMap<Integer, ShapeContextCalculator> m_templates = new HashMap<Integer, ShapeContextCalculator>();
  private ShapeContextCalculator m_calcImg;
  private boolean m_hasRotated;
  private DoubleMatrix2D m_rawCosts;
  private DoubleMatrix2D m_bestPerPointPerTemplate;
  private double m_threshold;
  PrintWriter writer;
  
  
  /**
   * @param templates The template shape context calculators to match against
   * @param image The shape context calculator of the image
   * @param rotateTemplate Whether or not to match against the templates in each orientation or not
   * @param threshold The maximum score (shape context distance cost) that should be counted 
   * as a possible match point in this class. (Because the cost is symmetric, we can get by using
   * only one match-per point matrix.)  
   */
  public ShapeContextMatcher( List<ShapeContextCalculator> templates, ShapeContextCalculator image, 
      boolean rotateTemplate, double threshold ) {
    
    int counter = 0;
    // Template ids are the list positions 0..n-1. getBestRowFor and the best-per-point indexing
    // depend on these dense ids.
    for ( ShapeContextCalculator calculator : templates ) {
      m_templates.put( counter++, calculator );
    }
    m_calcImg = image;
    m_hasRotated = rotateTemplate;
    m_threshold = threshold;
    // Computed eagerly here. getMatchCost(threshold) can therefore only narrow this set and never
    // widen it.
    m_rawCosts = getMatchCost();
  }

  public double getThreshold() {
    return m_threshold;
  }
  
  public HashMap<Integer, ShapeContextCalculator> getTemplates() {
    return m_templates;
  }
  
  public int getNumTemplates() {
    return m_templates.size();
  }
  
  /**
   * Returns the number of points of the <em>image shape</em> matched against all templates. 
   */
  public int getNumImagePoints() {
    return getImagePoints().columns();
  }
  
  public ShapeContextCalculator getTemplate(int templateId) {
    return m_templates.get(templateId);
  }
  
  public ShapeContextCalculator getImage() {
    return m_calcImg;
  }
  
  private DoubleMatrix2D getImagePoints() {
    return m_calcImg.getFeaturePoints();
  }
  
  private DoubleMatrix2D getTemplatePoints(int templateId) {
    return getTemplate(templateId).getFeaturePoints();
  }
  
  private ArrayList<Point> getImagePointObjects() {
    return m_calcImg.getFeaturePointObjects();
  }
  
  private ArrayList<Point> getTemplatePointObjects(int templateId) {
    return getTemplate(templateId).getFeaturePointObjects();
  }
  
  /**
   * Returns only the match cost rows whose cost is below the given threshold.
   */
  private DoubleMatrix2D getMatchCost(double threshold) {
    // Rows were already cut at m_threshold, so a larger threshold here would silently return no
    // extra rows. The assert message calls the threshold "less than" the matcher's threshold,
    // while the check requires it to be at most equal.
    assert( threshold <= m_threshold) : "Supplied threshold " + threshold + " to getMatchCost() is "+
    "less than the matcher's threshold: " + m_threshold;
    DoubleMatrix2D costs = getMatchCost();
    return costs.viewSelection( new DoubleMatrix1DProcedure() {
      @Override
      public boolean apply( DoubleMatrix1D row ) {
        // Strictly below the threshold, the same test calculateCosts uses when storing rows.
        if ( row.get(COST_I) < threshold ) {
          return true;
        }
        else {
          return false;
        }
      }
    } );
  }
  
  /**
   * Builds the cost table once and caches it in m_rawCosts; every later call returns the same
   * matrix. It has one row per template/image context pair whose cost is below m_threshold, and
   * rows are grouped by template in HashMap iteration order. As a side effect it fills
   * m_bestPerPointPerTemplate. The getters for that table must therefore call this method first.
   */
  public  DoubleMatrix2D getMatchCost() {
    if ( m_rawCosts != null ) {
      return m_rawCosts;
    }    
    DoubleMatrix2D imgCtxs = m_calcImg.getAllContexts();
    DoubleMatrix1D imgCtxAngles = m_calcImg.getFeatureAngles();
    ArrayList<DoubleMatrix2D> results = new ArrayList<DoubleMatrix2D>();
    
    // initialize the costs per point per template
    m_bestPerPointPerTemplate = DoubleFactory2D.dense.make(imgCtxs.rows() * getNumTemplates(), NUM_COLUMNS, Double.MAX_VALUE);
    int resultSize = 0;
    for ( Map.Entry<Integer, ShapeContextCalculator> entry : m_templates.entrySet() ) {
      ShapeContextCalculator calc = entry.getValue();
      int templateId = entry.getKey();
      int resultI = 0;
      DoubleMatrix2D tmpCtxs = calc.getAllContexts();
      DoubleMatrix1D tmpCtxAngles = calc.getFeatureAngles();
      // calculate the correct result size
      int numRows = tmpCtxs.rows() * imgCtxs.rows();
      if ( m_hasRotated ) { numRows *= 2; }
      DoubleMatrix2D result = new DenseDoubleMatrix2D(numRows, NUM_COLUMNS);
      resultI = calculateCosts(tmpCtxs,imgCtxs, tmpCtxAngles, 
                               imgCtxAngles, templateId, result, resultI);
      if ( m_hasRotated ) {          
        DoubleMatrix2D rotatedTmpCtxs = calc.getRotatedContexts();
        DoubleMatrix1D rotatedTmpCtxAngles = calc.getRotatedFeatureAngles();
        // Rotated contexts go into the same result rows after the upright ones. The best-per-point
        // table also takes whichever orientation scores lower.
        resultI = calculateCosts(rotatedTmpCtxs,imgCtxs, rotatedTmpCtxAngles, 
                        imgCtxAngles, templateId, result, resultI);
      }
      // copy over the posterior cost matrix into the result
      results.add(result.viewPart(0, 0, resultI, result.columns()).copy());
      resultSize += resultI;
    }
    m_rawCosts = new DenseDoubleMatrix2D(resultSize, NUM_COLUMNS);
    int row = 0;
    for ( DoubleMatrix2D costs : results ) {
      m_rawCosts.viewPart(row, 0, costs.rows(), NUM_COLUMNS).assign(costs);
      row += costs.rows();
    }
    return m_rawCosts;
  }
  
  public DoubleMatrix1D getBestRowFor(int imgI, int tempId) {
    return m_bestPerPointPerTemplate.viewRow(imgI * getNumTemplates() + tempId);
  }
  
  public double getBestCostFor(int imgI, int tempId) {
    return m_bestPerPointPerTemplate.get(imgI * getNumTemplates() + tempId, COST_I);
  }
  
  /**
   * Lowest-cost best row for this image point across all templates. Returns null if every cost is
   * still MAX_VALUE, for example when there are no templates.
   */
  public DoubleMatrix1D getBestRowFor(int imgI) {
    DoubleMatrix1D minRow = null;
    double minCost = Double.MAX_VALUE;
    for (int i = 0; i < getNumTemplates(); i++) {
      double cost = getBestCostFor(imgI, i);
      if ( cost < minCost ) {
        minRow = getBestRowFor(imgI, i);
        minCost = cost;
      }
    }
    return minRow;
  }
  
  /**
   * Linear scan over the entire cost table. Returns MAX_VALUE when no stored row matches the three
   * keys, including pairs that were dropped by the threshold.
   */
  public double getBestCostFor(int imgPt, int tmpId, int tmpPt) {
    double minCost = Double.MAX_VALUE;
    DoubleMatrix2D costs = getMatchCost();
    for (int i = 0; i < costs.rows(); i++) {
      if ( costs.get(i, IMG_POINT_I) == imgPt &&
           costs.get(i, TMP_ID_I) == tmpId &&
           costs.get(i, TMP_POINT_I) == tmpPt &&
           costs.get(i, COST_I) < minCost ) {
        minCost = costs.get(i, COST_I);
      }
    }
    return minCost;
  }
  
  /**
   * Chi-square homogeneity statistic between two histograms of equal length. One is added to every
   * bin, so an empty bin never gives a zero expected count and never divides by zero. For example,
   * tmp = [0,2] and img = [2,0] give tSum = iSum = 4. Each column then has col = 4 and an expected
   * count of 2 per side. Each term is (1-2)^2/2 or (3-2)^2/2 = 0.5, so the total is 2.0.
   */
  public static double chiSquares(DoubleMatrix1D tmp, DoubleMatrix1D img) {
    final int cols = tmp.size();
    double tSum = tmp.zSum() + cols;
    double iSum = img.zSum() + cols;
    double total = 0;
    for (int i = 0; i < tmp.size(); i++) {
      double col = tmp.get(i) + img.get(i) + 2;
      double expectedT = col * tSum / (tSum + iSum);
      double expectedI = col * iSum / (tSum + iSum);
      double diffT = tmp.get(i) + 1 - expectedT;
      double scoreT = (diffT * diffT) / expectedT;
      double diffI = img.get(i) + 1 - expectedI;
      double scoreI = (diffI * diffI) / expectedI;
      total += scoreI + scoreT;
    }
    return total;
  }
    
  /**
   * Chi-square-like distance between the two histograms after each is scaled to sum to 1. The
   * result lies in [0,1] and is 0 for identical shapes. If either histogram sums to zero, dividing
   * by that sum gives NaN.
   */
  public static double squareDist(DoubleMatrix1D tmp, DoubleMatrix1D img) {
    DoubleDoubleFunction dist= new DoubleDoubleFunction() {
      @Override
      public double apply(double x, double y) {
          // EPSILON keeps a bin that is zero in both histograms from producing 0/0.
          return (x-y)*(x-y)/(x+y + Constants.EPSILON);
      }
    };
    DoubleMatrix1D tmpNorm = tmp.copy();
    tmpNorm.assign(Functions.div(tmp.zSum()));
    DoubleMatrix1D imgNorm = img.copy();
    imgNorm.assign(Functions.div(img.zSum()));
    // Halved because the raw sum of (x-y)^2/(x+y) over two unit-sum histograms is at most 2.
    return tmpNorm.aggregate(imgNorm,Functions.plus,dist) / 2;
  }
  
  /**
   * Calculates the cost of matching each template context against each image context.
   * @return Number of results stored in the <code>results</code> matrix.
   */
  private int calculateCosts( DoubleMatrix2D tmpCtxs, DoubleMatrix2D imgCtxs,
                              DoubleMatrix1D tmpCtxAngles, DoubleMatrix1D imgCtxAngles, 
                              int templateId, DoubleMatrix2D results, int resultI ) {
    assert (tmpCtxs.rows() == tmpCtxAngles.size() && imgCtxs.rows() == imgCtxAngles.size()) :
      "Mismatch in angle and ctx sizes.";
    double cost = 0.0;
    for ( int tmpI = 0; tmpI < tmpCtxs.rows(); tmpI++ ) {
      DoubleMatrix1D tmpRow = tmpCtxs.viewRow(tmpI);
      for ( int imgI = 0; imgI < imgCtxs.rows(); imgI++ ) {
        DoubleMatrix1D imgRow = imgCtxs.viewRow(imgI);
        switch( Constants.DISTANCE_METRIC ) {
          case CHI_SQUARE: 
            cost = chiSquares(tmpRow, imgRow);
            break;
          case SQUARE_DIST: 
            cost = squareDist(tmpRow, imgRow);
            break;
        } 
        
        // Runs for every pair, regardless of threshold. This keeps a best match per point per
        // template even when nothing falls under m_threshold.
        double bestCost = getBestCostFor(imgI, templateId);
        if ( cost < bestCost ) {
          // remember this as the best match for this point for this template
          double[] cols = { templateId, tmpI, imgI, cost, 
                            AngleUtils.fixTheta( imgCtxAngles.get(imgI) 
                            - tmpCtxAngles.get(tmpI)) };
          // assign copies the values into the shared table row; cols is not kept.
          getBestRowFor(imgI, templateId).assign(cols);
        }
        if ( cost < m_threshold ) {
          // add the cost iff it's less than the threshold
          double[] cols = { templateId, tmpI, imgI, cost, 
                            AngleUtils.fixTheta( imgCtxAngles.get(imgI) 
                                                - tmpCtxAngles.get(tmpI)) };
          results.viewRow(resultI).assign(cols);
          resultI++;
        }
      }
    }
    return resultI;
  }
  
  public void dumpCosts(File file) {
    DoubleMatrix2D costs = getMatchCost();
    Formatter f = new Formatter();
    FileHelper.write(file, f.toString(costs));
  }
  
  public MatchPoints getMatchPoints() {
    return getMatchPoints( m_threshold );
  }
  
  public MatchPoints getMatchPoints( final double threshold ) {
    DoubleMatrix2D costs = getMatchCost(threshold);
    return new MatchPoints(getTemplates(), getImagePoints(), costs);
  }
  
  public MatchPoints getBestMatchPerPointPerTemplate() {
    getMatchCost(); // side-effect
    return new MatchPoints(getTemplates(), getImagePoints(), m_bestPerPointPerTemplate);
  }
  
  /**
   * Get the best match point for each point in the image - 
   * but only get one match per point.
   */
  public MatchPoints getBestMatchPerPoint() {
    return new MatchPoints(getTemplates(), getImagePoints(), getMatchCostPerPoint());
  }
  
  private DoubleMatrix2D getMatchCostPerPointPerTemplate() {
    getMatchCost(); // side-effect
    return m_bestPerPointPerTemplate;
  }
  
  private DoubleMatrix2D getMatchCostPerPoint() {
    getMatchCost();

    DoubleMatrix2D bestPerPoint = new DenseDoubleMatrix2D(getNumImagePoints(), NUM_COLUMNS);
    for (int i = 0; i < getNumImagePoints(); i++) {
      // The null returned by getBestRowFor when no template exists would fail here.
      bestPerPoint.viewRow(i).assign( getBestRowFor(i) );
    }
    return bestPerPoint;
  }
  
  /**
   * Scan for long lengths that match inside the image.<br>
   * @param seqLength
   * @param avgThreshold
   */
  public MatchPoints scanSequences( int seqLength, final double avgThreshold ) {
    
    // first, get all match points, but take only the best per image point
    MatchPoints matches = getMatchPoints();
    MatchPoints bestMatches = matches.getBestMatchForEachImagePoint();
    DoubleMatrix2D minCosts = bestMatches.getCosts();
    int nPts = minCosts.rows();
    // slide a window of the desired length over the best costs
    OpenIntDoubleHashMap keepers = new OpenIntDoubleHashMap();
    // TODO we should probably get the best ones in the matrix
    DoubleMatrix1D bestImgCosts = minCosts.viewColumn(COST_I);
    // The window starts run up to nPts - seqLength, so the last possible window is tested too.
    // If seqLength > nPts, no window is tested and the result is empty.
    for (int i = 0; i <= nPts - seqLength ; i++) {
      DynamicBin1D bin = Statistic.bin( bestImgCosts.viewPart(i, seqLength) );
      if ( bin.mean() < avgThreshold ) {
        keepers.put(i, bin.mean());
      }
    }
    // only keep the ones with low averages
    int[] keptIndexes = keepers.keys().elements();
    
    // only use the matches to replace the costs
    DoubleMatrix2D matchedCosts = minCosts.viewSelection(keptIndexes, null).copy();
    // keys() and values() of the same map are taken in matching order, so each mean lines up with
    // its own start row.
    matchedCosts.viewColumn( COST_I ).assign( keepers.values().elements() );
    return new MatchPoints(getTemplates(), getImagePoints(), matchedCosts);
  }
  
  public List<MatchPointHypothesis> getMatchClusters( ArrayList<MatchPointHypothesis> seeds, 
                                                      HypoScoreMethod method ) {
    // group these together by appropriate groupings
    switch( method ) {
      case HAUSDORFF: 
        setScoresHausdorffBased(seeds);
        break;
      case MATCH_POINTS:
        setScoresShapeContextBased( seeds, Constants.GROUP_MATCH_SCORE_SIGMA,  
            Constants.GROUP_MATCH_SCORE_SHARPNESS);
        break;
      case NONE: 
        setScoresBestMatchBased(seeds);
        break;
      default:
        assert false : "Uknown method of evaluating hypos";
    }

    // Sorted highest score first, so the redundancy pruning keeps the better of any two
    // overlapping hypotheses.
    Collections.sort(seeds, Collections.reverseOrder());
    return pruneRedundantHypos(seeds);
  }
  
  private static void plotValues(DoubleMatrix1D values, int nBins) {
    Histogram h = new Histogram();
    DynamicBin1D bin = Statistic.bin(values);
    System.out.println(bin.toString());
    double w = (bin.max() - bin.min()) / nBins;
    h.setBinWidth( w );
    h.setBinOffset( w / 2 );
    PlotFrame f = new PlotFrame( "Values", h );
    f.setDefaultCloseOperation(PlotFrame.DISPOSE_ON_CLOSE);
    
    for (double val : values.toArray() ) {
      h.addPoint(0, val);
    }
    f.setVisible(true);    
  }
  
  public ArrayList<MatchPointHypothesis> getPointHypos(double threshold) {
    MatchPoints matches = getMatchPoints(threshold);
    ArrayList<MatchPointHypothesis> results = new ArrayList<MatchPointHypothesis>();
    for (int i = 0; i < matches.getNumMatches(); i++) {
      results.add( new MatchPointHypothesis(matches, Collections.singletonList(i)) );
    }
    return results;
  }
    
  public ArrayList<MatchPointHypothesis> getInitialMatchClusters(double costThreshold, 
      double distanceThresholdMultiplier, double orientationThreshold, int minGroupSize) {
    DoubleMatrix2D bestCosts = getMatchCost( costThreshold );
    ContextUtils.timeIt("got MatchCost");
    DoubleMatrix2D bestPerPoint = getMatchCostPerPoint();
    ContextUtils.timeIt("got PerPoint");
    DoubleMatrix2D costs = ContextUtils.mergeCostMatrices(bestCosts, bestPerPoint);

    ContextUtils.timeIt("merged costs");
        
    MatchPoints matches = new MatchPoints(getTemplates(), getImagePoints(), costs);
    ContextUtils.timeIt("Made match points: " + matches.getNumMatches());
    ArrayList<MatchPointHypothesis> results = new ArrayList<MatchPointHypothesis>();
    
    for (int i = 0; i < matches.getNumMatches(); i++) {
      // The merged matrix also holds best-per-point rows that can be above costThreshold; this
      // skips them as seeds.
      if ( matches.getCost(i) > costThreshold ) { continue; }
      
      ArrayList<Integer> group = null;
      Point im1 = matches.getImgPoint(i);
      Point tm1 = matches.getTmpPoint(i);
      int shape = matches.getTemplateId(i);
      double orientation1 = matches.getOrientation(i);
      ShapeContextCalculator calc = getTemplate(shape);
      Rectangle bounds = calc.getStrokes().getBounds();
      // use the larger dimension of the template's bounds as its size
      double size = Math.max(bounds.height, bounds.width);
      for (int j = 0; j < matches.getNumMatches(); j++) {
        if ( i == j || shape != matches.getTemplateId(j) ) { continue; }
        
        Point im2 = matches.getImgPoint(j);
        Point tm2 = matches.getTmpPoint(j);
        double orientation2 = matches.getOrientation(j);
        
        if ( AngleUtils.orientationDiff(orientation1, orientation2) < orientationThreshold &&
            correspondanceDistance(tm1, tm2, im1, im2, orientation2) < distanceThresholdMultiplier * size) {
          if ( group == null ) {
            group = new ArrayList<Integer>();
            group.add(i);
          }
          group.add(j);
        }
      }
      // A group that is formed always holds the seed i plus at least one partner, so minGroupSize
      // <= 2 keeps every seed that has a partner.
      if ( group == null || group.size() < minGroupSize ) { continue; }
      results.add(new MatchPointHypothesis(matches, group));
    }
    ContextUtils.timeIt("Seeded match clusters with num elmts: " + results.size());

    return results;
    
  }

  private ArrayList<MatchPointHypothesis> processQueue(ArrayList<MatchPointHypothesis> hypos,
                                                       MatchPoints matches, int minGroupSize,
                                                       boolean removeAllInBounds) {
    PriorityQueue<MatchPointHypothesis> queue = new PriorityQueue<MatchPointHypothesis>(); 
    for ( MatchPointHypothesis hypo : hypos ) {
      hypo.calculateShapeContextScore( Constants.GROUP_MATCH_SCORE_SIGMA, 
          Constants.GROUP_MATCH_SCORE_SHARPNESS );
      queue.add(hypo);
    }
    
    HashSet<Integer> used = new HashSet<Integer>();
    ArrayList<MatchPointHypothesis> results = new ArrayList<MatchPointHypothesis>();
    
    // continuously pop off the queue, so long as the group has enough elements
    while ( !queue.isEmpty() ) {
      MatchPointHypothesis hypo = queue.poll();
      assert ( hypo.verifySameMatchPoints(matches) ) : "Wrong indexes for MatchPointHypothesis";
      // Drops match indexes already claimed by accepted hypotheses, so no match index ends up in
      // two results.
      hypo.removeIndexes(used);
      if ( hypo.getNumPoints() < minGroupSize ) { continue; }
      // recalculate the score - it might not have to go all the way back down the queue
      hypo.calculateShapeContextScore(Constants.GROUP_MATCH_SCORE_SIGMA, 
          Constants.GROUP_MATCH_SCORE_SHARPNESS);
      double updatedScore = hypo.getScore();
      // A hypothesis is accepted only if its rescored value still beats everything left in the
      // queue. Otherwise it is requeued with the lower score. This works because the natural
      // ordering puts the higher score at the head.
      if ( queue.isEmpty() || updatedScore >= queue.peek().getScore() ) {
        // got to programmatically add the indexes as exterior to the hypothesis.
        results.add(hypo);
        used.addAll(hypo.getIndexes());
        if ( removeAllInBounds ) {
          // Also claims every match whose image point lies inside the hypothesis pose, which
          // suppresses overlapping detections.
          used.addAll( getPointsInBounds(hypo, matches) );
        }
      }
      else {
        hypo.setScore(updatedScore);
        queue.add(hypo);
      }
    }
  
    return results;
  }
  
  private void setScoresHausdorffBased(ArrayList<MatchPointHypothesis> hypos) {
    ArrayList<Point> imgPts = m_calcImg.getAllPointObjects();
    for ( MatchPointHypothesis hypo : hypos ) {
      hypo.calculateHausdorffScore(imgPts);
    }    
  }
  
  /**
   * Scores each hypothesis by its shape context match.
   * @param hypos
   * @param sigma
   * @param sharpness
   */
  private void setScoresShapeContextBased(ArrayList<MatchPointHypothesis> hypos, double sigma, double sharpness) {
    for (MatchPointHypothesis hypo : hypos) {
      hypo.calculateShapeContextScore(sigma, sharpness);
    }      
  }
  
  /**
   * Use the best match points as a score for the group
   * @param hypos
   */
  private void setScoresBestMatchBased(ArrayList<MatchPointHypothesis> hypos) {
    for (MatchPointHypothesis hypo : hypos) {
      hypo.setBestMatchScore();
    }      
  }
  
  private ArrayList<MatchPointHypothesis> pruneRedundantHypos(ArrayList<MatchPointHypothesis> hypos) {
   
    ArrayList<MatchPointHypothesis> results = new ArrayList<MatchPointHypothesis>();
    for ( MatchPointHypothesis hypo : hypos ) {
      boolean isRedundant = false;
      for ( MatchPointHypothesis betterHypo : results ) {
        if ( betterHypo.isRedundant(hypo, Constants.GROUP_REDUNDANCY_DISTANCE) ) {
          isRedundant = true;
          break;
        }
      }
      if ( !isRedundant ) {
        results.add(hypo);
      }
    }
    return results;
  }
  
  private ArrayList<Integer> getPointsInBounds(MatchPointHypothesis hypo, MatchPoints allMatches) {
    edu.mit.sketch.geom.Rectangle bounds = hypo.getPose();
    ArrayList<Integer> found = new ArrayList<Integer>();
    for (int i = 0; i < allMatches.getNumMatches(); i++) {
      if (bounds.containsGeometricObject(allMatches.getImgPoint(i))) {
        found.add(i);
      }
    }
    return found;
  }
  
  
  /**
   * Find the estimated distance of the template point to the image point given 
   * the two template points and two image points are matched.
   * @param t1
   * @param t2
   * @param i1
   * @param i2
   * @param iTheta orientation of the image match
   */
  public static double correspondanceDistance(Point t1, Point t2, Point i1, Point i2, double iTheta) {
    // d and angle give the offset from t1 to t2 in the template. That offset is rotated by iTheta
    // and added to i1.
    double d = t1.distance(t2);
    double angle = t1.getAngle(t2);
    double x = i1.getX() + d * Math.cos(iTheta + angle);
    double y = i1.getY() + d * Math.sin(iTheta + angle);
    return i2.distance(x, y);
  }
  
  class ScoredItem implements Comparable<ScoredItem> {
    
    private double m_score;
    private ArrayList<Integer> m_items;
    
    public ScoredItem(double score, ArrayList<Integer> items) {
      m_score = score;
      m_items = items;
    }

    /**
     * We sort in reverse so highest score first.
     */
    @Override
    public int compareTo(ScoredItem item) {
      // The arguments are swapped (other before this), which reverses the natural order.
      // Double.compare also gives NaN a fixed place in that order.
      return Double.compare(item.getScore(), m_score);
    }
    
    public double getScore() {
      return m_score;
    }
    
    public void setScore(double score) {
      m_score = score;
    }
    
    public ArrayList<Integer> getItems() {
      return m_items;
    }
  }
}
