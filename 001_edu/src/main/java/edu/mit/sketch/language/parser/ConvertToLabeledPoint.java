package edu.mit.sketch.language.parser;

import edu.mit.sketch.language.util.lists.DisjointSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites the constraints of a shape definition as point-labelled constraints and prints them.
 * The points that coincident constraints join form one labelled point (a junction); its label is
 * the junction's number and its type the number of points meeting there. A constraint that is not
 * a coincidence of points keeps no label.
 */
public class ConvertToLabeledPoint {
	private List<LabeledPointConstraintDef> m_constraints = new ArrayList<LabeledPointConstraintDef>();

	public ConvertToLabeledPoint(ShapeDef sd) {
		// number every point argument of a coincident constraint and join the coincident ones
		List<String> points = new ArrayList<String>();
		for (ConstraintDef cd : sd.getConstraints()) {
			if (cd.getName().equals("coincident")) {
				for (String arg : cd.getArgs()) {
					if (!points.contains(arg))
						points.add(arg);
				}
			}
		}
		DisjointSet ds = new DisjointSet(points.size());
		for (ConstraintDef cd : sd.getConstraints()) {
			if (cd.getName().equals("coincident")) {
				// Every argument is joined to the first, so (coincident a b c) puts a, b and c in
				// one set.
				for (int i = 1; i < cd.sizeArgs(); i++)
					ds.union(points.indexOf(cd.getArg(0)), points.indexOf(cd.getArg(i)));
			}
		}
		// junction number of each set, in order of first appearance, and the size of each set
		List<Integer> roots = new ArrayList<Integer>();
		int[] size = new int[points.size()];
		// Roots are numbered in order of first appearance. size counts the points of each set:
		// with a, b, c joined and d, e joined, the first root has 3 and the other 2.
		for (int i = 0; i < points.size(); i++) {
			int root = ds.find(i);
			if (!roots.contains(root))
				roots.add(root);
			size[root]++;
		}
		for (ConstraintDef cd : sd.getConstraints()) {
			LabeledPointConstraintDef lcd = new LabeledPointConstraintDef();
			lcd.setName(cd.getName());
			lcd.setArgs(cd.getArgs());
			lcd.setNot(cd.isNot());
			// A coincident with no arguments keeps no label, just like any other constraint.
			if (cd.getName().equals("coincident") && cd.sizeArgs() > 0) {
				int root = ds.find(points.indexOf(cd.getArg(0)));
				lcd.setPointLabel(roots.indexOf(root));
				lcd.setPointType(size[root]);
			}
			m_constraints.add(lcd);
			// Each converted constraint is printed as it is made.
			System.out.println(lcd.printString());
		}
	}

	public List<LabeledPointConstraintDef> getConstraints() {
		return m_constraints;
	}
}
