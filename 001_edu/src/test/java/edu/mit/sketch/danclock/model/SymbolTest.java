/*
 * Checks how a HandSymbol orders and bounds its strokes: earlier starts come first, equal starts
 * keep index order, and the bounds span every stroke's x range.
 */
package edu.mit.sketch.danclock.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.sketch.danclock.util.BoundingBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SymbolTest {

  /**
   * Builds a vertical stroke at x from y 0 to 10 that starts at time 1000, so every stroke made
   * here starts together.
   */
  private static Stroke stroke(int index, double x) {
    return new Stroke(List.of(new Point(x, 0, 1000, 100), new Point(x, 10, 1010, 100)), index);
  }

  @Test
  void strokesStartingTogetherAreAllKeptInStartOrder() {
    // Starts at 900, before the helper's strokes, and sits at x 50, so the bounds run from x 10 to
    // 50, a width of 40.
    Stroke earlier = new Stroke(List.of(new Point(50, 0, 900, 100), new Point(50, 9, 2000, 100)), 3);
    Symbol hand = new HandSymbol(List.of(stroke(2, 20), stroke(1, 10), earlier), true);
    List<Stroke> strokes = new ArrayList<>(hand.getStrokes());
    assertEquals(3, strokes.size());
    assertEquals(List.of(3, 1, 2), List.of(strokes.get(0).getIndex(), strokes.get(1).getIndex(), strokes.get(2).getIndex()));
    assertEquals(40, hand.getBounds().getWidth(), 1e-9);
  }

  @Test
  void boundsOverlapABoxEnclosingThemOrCrossingThem() {
    BoundingBox hand = new HandSymbol(List.of(stroke(1, 10), stroke(2, 50)), true).getBounds();
    assertTrue(hand.overlaps(new BoundingBox(0, 100, -5, 20)));
    assertTrue(hand.overlaps(new BoundingBox(20, 30, -5, 20)));
  }
}
