/*
 * Parses LADDER shape descriptions with ShapeDef and DomainList, both from the shipped sample file
 * and from literal text. It checks the parsed parts, toString round trips, the expansion of or
 * groups and vectors into recognisable definitions, and the rule text that JessRule builds. It
 * also covers the junction labels from ConvertToLabeledPoint, display entries applied to a drawn
 * shape, and how parse errors are reported. LDLHandler's file is static, so each test that loads
 * sample.ldl sets the file first.
 */
package edu.mit.sketch.language.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.debugger.ShapeDefinitionFormPanel;
import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** LADDER shape descriptions: the shipped sample domain, the expansion rules, broken text. */
class ShapeDefTest {
	@Test
	void sampleDomainLoadsAndRoundTrips() {
		LDLHandler.setFile(new File(Constants.getLdlDir() + "sample.ldl"));
		DomainList domain = new LDLHandler().load(null);
		// The sample domain holds two shapes, Arrow and Rectangle.
		assertEquals(2, domain.getSize());
		ShapeDef arrow = domain.getShapeDef("Arrow");
		assertEquals(3, arrow.sizeComponents());
		assertEquals("Line", arrow.getComponent("head1").getType());
		// An alias keeps its target as a dotted path into a component, here the shaft's first
		// point.
		assertEquals("shaft.p1", arrow.getAlias("head").getOldName());
		// The long name puts the domain name before the shape name, joined by a dot.
		assertEquals("sample.Arrow", arrow.getLongName());
		ShapeDef rectangle = domain.getShapeDef("Rectangle");
		// Rectangle's last constraint is the negated equalLength that ShapePanelTest sees failing
		// on a square.
		ConstraintDef last = rectangle.getConstraint(rectangle.sizeConstraints() - 1);
		assertTrue(last.isNot());
		assertEquals("equalLength", last.getName());
		// written out and read back, the description is the same
		ShapeDef again = new ShapeDef(rectangle.toString());
		assertEquals(rectangle.getConstraintList(), again.getConstraintList());
		assertEquals(rectangle.toString(), again.toString());
		// the primitives come from sketch/primitives: a Line's point components are reachable
		assertTrue(domain.getSubshapes("Arrow", "Point", "").contains(new ComponentDef("Point", "shaft.p1")));
	}

	@Test
	void imagesRoundTrip() {
		ShapeDef unit = new ShapeDef("(define shape Unit\n  (components\n    (Line top)\n    )\n"
				+ "  (images\n    (\"Infantry.gif\" \"An infantry unit\")\n    (\"Flag.gif\" \"A flag\")\n    )\n  )\n");
		// Two parse-and-print passes show that the printed text is stable when it is fed back in.
		ShapeDef again = new ShapeDef(new ShapeDef(unit.toString()).toString());
		assertEquals("Infantry.gif", again.getImage(0).getFilename());
		assertEquals("An infantry unit", again.getImage(0).getDescription());
		assertEquals("A flag", again.getImage(1).getDescription());
		assertEquals(unit.toString(), again.toString());
	}

	/** The debugger's shape form shows and reads back the display and editing sections whole. */
	@Test
	void shapeFormKeepsDisplayAndEditing() {
		ShapeDef flag = new ShapeDef("(define shape Flag\n  (components\n    (Line top)\n    )\n"
				+ "  (display\n    (color blue)\n    (originalStrokes)\n    )\n"
				+ "  (editing\n    ((drag top) (move this))\n    )\n  )\n");
		String text = flag.toString();
		ShapeDefinitionFormPanel form = new ShapeDefinitionFormPanel(ShapeDefinitionFormPanel.ALL, null, new DomainList("test"));
		form.setShapeDef(flag);
		// Reading the form back into flag must give exactly the text printed before it was shown.
		assertEquals(text, form.getShapeDef(flag).toString());
	}

	@Test
	void orAlternativesAndVectorsExpandForRecognition() {
		DomainList domain = new DomainList("test");
		// The step vector takes two or three Lines, and each step[i] constraint expands once for
		// each adjacent pair.
		domain.addShapeDef(new ShapeDef("(define shape Stack\n"
				+ "  (components\n    (vector Line step 2 3)\n    (Line base)\n    )\n"
				+ "  (constraints\n    (horizontal base)\n    (above step[i] step[i+1])\n"
				+ "    (leftOf base step[0])\n    (or (rightOf base step[0]))\n    )\n  )\n"));
		List<String> defs = new ArrayList<String>();
		for (ShapeDef sd : domain.getRecogShapeDefs())
			defs.add(sd.sizeComponents() + " " + sd.getConstraintList());
		// two alternatives (leftOf | rightOf) times two vector lengths (2, 3)
		assertEquals(4, defs.size());
		// With two steps there are 3 components (step0, step1, base) and one above; the plain
		// constraint stands for the leftOf alternative.
		assertTrue(defs.contains("3 [(horizontal base), (above step0 step1), (leftOf base step0)]"), defs.toString());
		// With three steps there are 4 components and two above constraints, and the rightOf
		// alternative stays wrapped in its or form.
		assertTrue(defs.contains("4 [(horizontal base), (above step0 step1), (above step1 step2), (or (rightOf base step0))]"), defs.toString());
	}

	@Test
	void jessRulePassesOrientationToOrientedConstraints() {
		LDLHandler.setFile(new File(Constants.getLdlDir() + "sample.ldl"));
		DomainList domain = new LDLHandler().load(null);
		String rule = new JessRule(domain, domain.getShapeDef("Rectangle")).toString();
		// Oriented constraints such as horizontal get an orientation argument of 0; coincident
		// gets none, and the negated constraint becomes a not around its test.
		assertTrue(rule.contains("(test (horizontal ?top 0))"), rule);
		assertTrue(rule.contains("(test (coincident ?top_p1 ?left_p1))"), rule);
		assertTrue(rule.contains("(not (test (equalLength ?top ?left)))"), rule);
	}

	/** ShapeDef.main's conversion: points joined by coincident constraints form one labelled junction. */
	@Test
	void coincidentPointsShareALabel() {
		// a.p1, b.p1 and c.p2 are chained into one junction, and d.p1 and e.p2 into another; above
		// involves no points.
		ShapeDef sd = new ShapeDef("(define shape Corner\n  (constraints\n    (coincident a.p1 b.p1)\n"
				+ "    (coincident b.p1 c.p2)\n    (coincident d.p1 e.p2)\n    (above a d)\n    )\n  )\n");
		List<LabeledPointConstraintDef> l = new ConvertToLabeledPoint(sd).getConstraints();
		// The two appended numbers match the junction's index and its point count: junction 0
		// holds 3 points and junction 1 holds 2.
		assertEquals("(coincident a.p1 b.p1 0 3)", l.get(0).printString());
		assertEquals("(coincident b.p1 c.p2 0 3)", l.get(1).printString());
		assertEquals("(coincident d.p1 e.p2 1 2)", l.get(2).printString());
		// Constraints other than coincident come back unchanged.
		assertEquals("(above a d)", l.get(3).printString());
	}

	@Test
	void oneLineDefinitionParses() {
		// The whole definition sits on one line, with no newlines between its sections.
		ShapeDef sd = new ShapeDef("(define shape Pair (components (Line a) (Line b)) (constraints (above a b)))");
		assertEquals("Pair", sd.getName());
		assertEquals(2, sd.sizeComponents());
		assertEquals(1, sd.sizeConstraints());
	}

	@Test
	void moreThan200ParenthesesParse() {
		StringBuilder b = new StringBuilder("(define shape Long\n  (constraints\n");
		// 250 constraints bring more than 500 parentheses into one definition.
		for (int i = 0; i < 250; i++)
			b.append("    (above a b)\n");
		assertEquals(250, new ShapeDef(b.append("    )\n  )\n").toString()).sizeConstraints());
	}

	/** An "or" of two constraints followed by more: the rule's parentheses stay balanced. */
	@Test
	void jessRuleClosesAnOrGroup() {
		ShapeDef sd = new ShapeDef("(define shape Pair\n  (components\n    (Line a)\n    (Line b)\n    )\n"
				+ "  (constraints\n    (or)\n    (leftOf a b)\n    (rightOf a b)\n    (above a b)\n    (longer a b)\n    )\n  )\n");
		DomainList domain = new DomainList("test");
		domain.addShapeDef(sd);
		String rule = new JessRule(domain, sd).toString();
		// Matching counts of opening and closing parentheses show that the or group is closed;
		// above still gets its orientation 0, and longer does not.
		assertEquals(rule.chars().filter(c -> c == '(').count(), rule.chars().filter(c -> c == ')').count(), rule);
		assertTrue(rule.contains("  (test (above ?a ?b 0))\n  (test (longer ?a ?b))\n"), rule);
	}

	/** A stroke style for a component the drawn shape lacks is passed over; later entries still apply. */
	@Test
	void displayOfAMissingComponentIsPassedOver() {
		ShapeDef sd = new ShapeDef("(define shape Flag\n  (components\n    (Line top)\n    )\n"
				+ "  (display\n    (originalStrokes pole)\n    (color blue)\n    )\n  )\n");
		DrawnShape shape = new DrawnShape("Flag");
		// pole is not a component of the shape, so its stroke entry is skipped, and the color
		// entry after it still applies.
		sd.setDisplay(shape);
		assertEquals(Color.blue, shape.getColor());
	}

	@Test
	void malformedDescriptionsAreRejected() {
		String text = "(define shape Bad\n  (components\n    (Line)\n    )\n  )\n";
		// The strict constructor, given the matching parentheses, refuses a component that has a
		// type but no name.
		assertThrows(IllegalArgumentException.class,
				() -> new ShapeDef(text, new ParenthesisChecker(text).getMatchingParens()));
		// the lenient constructor reports it and keeps nothing of the broken entry
		assertEquals(0, new ShapeDef(text).sizeComponents());
		// A definition left unclosed is flagged by the parenthesis check alone.
		assertTrue(new ParenthesisChecker("(define shape Open\n  (components\n    (Line a)\n").hasError());
	}
}
