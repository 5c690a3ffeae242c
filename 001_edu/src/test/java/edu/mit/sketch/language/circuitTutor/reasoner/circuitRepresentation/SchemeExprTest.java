package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SchemeExprTest {
	/** Two spaces between the tokens of a nested expression still parse. */
	@Test
	void nestedExpressionWithTwoSpacesIsParsed() {
		// Two spaces between "potential" and "port1".
		SchemeExpr expr = SchemeExpr.parseString("(the-value (potential  port1 p0))");
		assertEquals(2, expr.getSubs().size());
		// Printed back with single spaces. Sub 1 is the nested list, after the head symbol.
		assertEquals("(potential port1 p0)", expr.getSubs().get(1).toString());
	}
}
