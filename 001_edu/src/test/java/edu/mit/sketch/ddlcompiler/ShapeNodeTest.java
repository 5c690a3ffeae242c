/*
 * Builds a shape with one Line component and every other list empty, then checks the constraint
 * step of the source it generates.
 */
package edu.mit.sketch.ddlcompiler;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The parser source a shape definition generates. */
class ShapeNodeTest {
	@Test
	void shapeWithoutConstraintsIsRecognisedWithoutReadingAConstraint() {
		ShapeNode shape = new ShapeNode();
		shape.setShapeName("Stick");
		shape.setComponents(new ArrayList(Arrays.asList(new ComponentNode("Line", "stick"))));
		shape.setConstraints(new ArrayList());
		shape.setRenamings(new ArrayList());
		shape.setDerivedProperties(new ArrayList());
		// Collapsing whitespace makes the check ignore indentation and line breaks.
		String code = shape.generateCode().replaceAll("\\s+", " ");
		// No constraints gives a zero-length array and a condition of literal true.
		assertTrue(code.contains("boolean constraint[] = new boolean[0]; if ( true ) {"), code);
	}
}
