/*
 * Checks candidate finding on one straight stroke. Locations are sampled every nth feature, and
 * hypotheses are scored by Hausdorff distance against a template. Selection keeps one hypothesis
 * for the duplicated boxes and none when the template has no name.
 */
package edu.mit.sketch.messy;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeSet;

class CandidateFinderTest {

  static ShapeContextCalculator line(String name) {
    Point[] p = new Point[40];
    for (int i = 0; i < p.length; i++)
      p[i] = new Point(10 + 5 * i, 10 + 2 * i, 1000 + 20 * i);
    StrokeSet set = new StrokeSet();
    set.addStroke(new StrokeData(p));
    ShapeContextCalculator calc = ShapeContextCalculator.makeCalculator(set, true);
    calc.setShapeName(name);
    return calc;
  }

  @Test
  void everyNthPointTakesTheLastFeatureAndHausdorffScoresAreSelected() {
    ShapeContextCalculator img = line("image");
    int features = img.getNumFeatures();
    // With n one less than the feature count, stepping every nth feature visits only features 0
    // and n, hence the two locations expected in stats[4].
    int n = features - 1;
    CandidateFinder finder = new CandidateFinder(img, 300, n, new ArrayList<Double>(Arrays.asList(1000.0)));
    finder.findCandidates();
    finder.setScoreHausdorff(new ArrayList<ShapeContextCalculator>(Collections.singletonList(line("line"))), 4);
    finder.selectHypos(0.4, 0.5);
    double[] stats = finder.reportStats(Collections.emptyList(), 0.5);
    assertEquals(2, (int) stats[4], "locations at features 0 and " + n + " of " + features);
    assertEquals(1, (int) stats[1], "the two boxes hold the same line: one hypo kept");
  }

  @Test
  void hyposWhoseTemplateHasNoNameAreNotKept() {
    ShapeContextCalculator img = line("image");
    CandidateFinder finder = new CandidateFinder(img, 300, img.getNumFeatures() - 1, new ArrayList<Double>(Arrays.asList(1000.0)));
    finder.findCandidates();
    finder.setScoreHausdorff(new ArrayList<ShapeContextCalculator>(Collections.singletonList(line(null))), 4);
    finder.selectHypos(0.4, 0.5);
    assertEquals(0, (int) finder.reportStats(Collections.emptyList(), 0.5)[1]);
  }
}
