/*
 * Checks the near-miss learner's string constraints, each a name followed by shape or point
 * arguments. It covers finding the true constraints in a drawing, choosing a set, dropping
 * duplicated or implied constraints, and renaming constraints between two drawings by shape type.
 */
package edu.mit.sketch.language.nearmiss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The near-miss learner's constraint finding, choosing, reduction and relabeling. */
class ConstraintReductionTest {
	/**
	 * Returns a modifiable list, because the reduce methods edit the list they are given in place.
	 */
	private static List<String> list(String... constraints) {
		return new ArrayList<String>(Arrays.asList(constraints));
	}

	/**
	 * Names a shape and returns it with its own type, so it can go straight into a collection.
	 */
	private static <S extends DrawnShape> S named(S shape, String name) {
		shape.setName(name);
		return shape;
	}

	@Test
	void pointBesideLineGetsItsConstraints() {
		ShapeCollection shapes = new ShapeCollection();
		shapes.add(named(new TLine(0, 0, 100, 0), "line"));
		shapes.add(named(new TPoint(50, 20), "dot"));
		assertEquals("horizontal line", FindTrueConstraints.getAll(shapes).get(0));
	}

	@Test
	void chosenSetEndsWhenNothingLeftFitsAGroup() {
		MakeChosen chosen = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> new MakeChosen(list("horizontal a", "touches a b"), 5));
		assertEquals(list("horizontal a"), chosen.getChosen());
	}

	@Test
	void chosenSetOfOrientationsOnlyIsKept() {
		MakeChosen chosen = new MakeChosen(list("horizontal a", "vertical b", "horizontal c", "touches a b"), 1);
		assertEquals(list("horizontal a", "vertical b", "horizontal c"), chosen.getChosen());
	}

	@Test
	void sameConstraintInBothOrdersKeepsOne() {
		// The second copy has its arguments swapped and an extra space, yet it is still matched as
		// the same constraint; the first one written is kept.
		List<String> constraints = list("sameX a b", "sameX  b a");
		ReduceConstraints.reduceParts(constraints, "sameX");
		assertEquals(list("sameX a b"), constraints);
	}

	@Test
	void verticalLineDropsEveryAboveOfItsEnds() {
		List<String> constraints = list("above l1.p1 l1.p2", "above l1.p2 l1.p1", "vertical l1");
		ReduceConstraints.reduceOneArgToTwo(constraints, "vertical", "above");
		assertEquals(list("vertical l1"), constraints);
	}

	@Test
	void onOneSideDropsOnlyTheSameSideOfItsOwnShapesEnds() {
		// onOneSide l1 l2 implies that l1's ends lie on the same side of l2, so only that sameSide
		// is dropped; l3's stays.
		List<String> constraints = list("sameSide l2 l1.p1 l1.p2", "sameSide l2 l3.p1 l3.p2", "onOneSide l1 l2");
		ReduceConstraints.reduceOneArgToThree(constraints, "onOneSide", "sameSide");
		assertEquals(list("sameSide l2 l3.p1 l3.p2", "onOneSide l1 l2"), constraints);
	}

	@Test
	void onOneSideInBothOrdersKeepsOne() {
		VectorSpaceModel model = new VectorSpaceModel(null);
		model.addMustHave("onOneSide a b");
		model.addMustHave("onOneSide b a");
		model.addMustNotHave("onOneSide c d");
		model.addMustNotHave("onOneSide d c");
		// Each list keeps the first of a reversed pair, the must-not-have list as well as the
		// must-have.
		VectorSpaceModel reduced = new RedundantConstraintHandler().reduce(model);
		assertEquals(list("onOneSide a b"), reduced.getMustHave());
		assertEquals(list("onOneSide c d"), reduced.getMustNotHave());
	}

	@Test
	void relabelingMatchesShapesOfTheSameType() {
		ShapeCollection tester = new ShapeCollection(), original = new ShapeCollection();
		tester.add(named(new TPoint(0, 0), "a"));
		tester.add(named(new TLine(0, 0, 100, 0), "b"));
		original.add(named(new TLine(0, 0, 100, 0), "x"));
		original.add(named(new TPoint(0, 0), "y"));
		// b is the tester's line and x the original's, so matching by type rewrites horizontal b
		// as horizontal x.
		VSMRelabel relabel = new VSMRelabel(list("horizontal b"), list("horizontal x"), tester, original);
		assertEquals(list("horizontal x"), relabel.getBest());
	}
}
