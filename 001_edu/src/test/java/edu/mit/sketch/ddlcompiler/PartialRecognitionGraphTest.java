package edu.mit.sketch.ddlcompiler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** The labelling PartialRecognitionTester steps through: a group whose edges are all true. */
class PartialRecognitionGraphTest {
	@Test
	void falseEdgesKeepNodesOutOfTheGroup() {
		// Each edge's third argument is its constraint id. setConstraints indexes its array by
		// that id.
		PartialRecognitionNode[] n = new PartialRecognitionNode[4];
		for (int i = 0; i < n.length; i++)
			n[i] = new PartialRecognitionNode(i);
		// 0-1 false, 0-2 true, 1-2 true, 0-3 true, 2-3 false, 1-3 true
		PartialRecognitionEdge[] e = {
			new PartialRecognitionEdge(n[0], n[1], 0, false), new PartialRecognitionEdge(n[0], n[2], 1, true),
			new PartialRecognitionEdge(n[1], n[2], 2, true), new PartialRecognitionEdge(n[0], n[3], 3, true),
			new PartialRecognitionEdge(n[2], n[3], 4, false), new PartialRecognitionEdge(n[1], n[3], 5, true) };
		PartialRecognitionGraph g = new PartialRecognitionGraph(n, e);
		// Every all-true group here has two nodes; n0 with n2 is the one expected.
		assertArrayEquals(new PartialRecognitionNode[] { n[0], n[2] }, g.computePartialRecognition());
		// relabelled by constraint id: only 2-3 false now
		g.setConstraints(new boolean[] { true, true, true, true, false, true });
		// With only 2-3 false, both {0,1,2} and {0,1,3} are all true; {0,1,2} is the one expected.
		assertArrayEquals(new PartialRecognitionNode[] { n[0], n[1], n[2] }, g.computePartialRecognition());
	}
}
