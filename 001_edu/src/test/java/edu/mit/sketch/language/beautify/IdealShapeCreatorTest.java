/*
 * Loads the sample domain and builds the ideal Rectangle from its description, then checks that
 * the result has four components and a horizontal top. The creator runs on its own thread, so the
 * call is bounded by a preemptive 60-second limit.
 */
package edu.mit.sketch.language.beautify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.constraints.JFHorizontal;
import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.io.File;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class IdealShapeCreatorTest {
	/** The ideal shape of a description is made (the creator's thread starts, not runs in place). */
	@Test
	void idealRectangleFromItsDescription() {
		LDLHandler.setFile(new File(Constants.getLdlDir() + "sample.ldl"));
		DomainList domain = new LDLHandler().load(null);
		// assertTimeoutPreemptively runs the lambda on another thread and aborts it at the limit,
		// so a creator that never returns fails the test instead of hanging it.
		DrawnShape ideal = assertTimeoutPreemptively(Duration.ofSeconds(60),
				() -> IdealShapeCreator.createShape(domain.getShapeDef("Rectangle")));
		assertEquals(4, ideal.numComponents());
		assertTrue(JFHorizontal.solve(ideal.get("top")), ideal.get("top").toString());
	}
}
