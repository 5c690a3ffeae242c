package com.milador.api.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Iterator;

import org.junit.jupiter.api.Test;

/** Strokes cut at the edge of an area, as PageArea.getCroppedPenStrokes() cuts them. */
class IntersectionTest {

	@Test
	void clippedTailTakesTimeAndForceOfTheCrossing() {
		Bounds area = BoundsFactory.create(0, 0, 100, 100);
		// one sample inside, then one outside, nearly straight below or right of it; each crosses
		// the edge a third of the way out, where the time is 2500 and the force 30
		float[][] outside = {{52, 200}, {200, 52}};
		for (float[] xy : outside) {
			PenStrokes strokes = PenStrokesFactory.create();
			PenStroke stroke = PenStrokeFactory.create();
			stroke.addSample(50f, 50f, (byte) 20, 2000L);
			stroke.addSample(xy[0], xy[1], (byte) 50, 3500L);
			strokes.addPenStroke(stroke);
			Iterator cut = strokes.getIterator(area);
			SampleIterator it = ((PenStroke) cut.next()).getSampleIterator();
			// The first sample is the inside one as given; the second is the point where the
			// segment is cut at the edge, not the outside sample.
			it.next();
			it.next();
			assertEquals(2500L, it.getTimestamp());
			assertEquals(30, it.getForce());
		}
	}
}
