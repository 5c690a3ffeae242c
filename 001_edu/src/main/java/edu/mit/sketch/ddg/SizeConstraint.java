/*
 * Scores size relations between pairs of ellipses and stores them as weighted edges in the
 * inherited constraint graph. addConstraints tries every ordered pair of distinct ellipse
 * primitives, gets a confidence for this instance's relation, and for a nonzero score adds an edge
 * whose relevance is lowered by the pair's obstruction. The LARGER and MUCH_LARGER scores are both
 * built from the SAME_SIZE score.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Ellipse;

import java.io.Serializable;
import java.util.HashMap;

public class SizeConstraint extends BinaryRelationshipConstraint implements Serializable {
	public final static int SAME_SIZE = 0;
	public final static int LARGER = 1;
	public final static int MUCH_LARGER = 2;

	public final static int NUM_CONSTRAINTS = 2;

	private final static double HIGH_CONF_SAME_SIZE = 0.08;
	private final static double MUCH_LARGER_THRESHOLD = 0.6;

	private final static double RELEVANCE_SAME_SIZE = 0.6;
	private final static double RELEVANCE_LARGER = 0.55;

	private int m_name;

	public SizeConstraint() {
		// With no argument the relation is MUCH_LARGER.
		m_name = MUCH_LARGER;
	}

	public SizeConstraint(int name) {
		m_name = name;
	}

	public boolean orientationInvariant() { return true; }

	public void addConstraints(HashMap primToGeomParts,
										double[][] obstruction,
										PrimitiveList primitives) {
		// Pairs are ordered, so both p1-larger-than-p2 and p2-larger-than-p1 are tried;
		// primToGeomParts must map each ellipse primitive to an Ellipse, and obstruction is
		// indexed by list positions.
		for (int i = 0; i < primitives.size(); i++) {
			for (int j = 0; j < primitives.size(); j++) {
				if (j != i) {
					Primitive p1 = (Primitive)primitives.elementAt(i);
					Primitive p2 = (Primitive)primitives.elementAt(j);
					if (p1.type() == Primitive.ELLIPSE &&
						 p2.type() == Primitive.ELLIPSE) {
						double confidence =
							constraintConfidence((Ellipse)(primToGeomParts.get(p1)),
													   (Ellipse)(primToGeomParts.get(p2)),
													   m_name);
						if (confidence != 0) {
							double relevance =
								constraintRelevance((Ellipse)(primToGeomParts.get(p1)),
														  (Ellipse)(primToGeomParts.get(p2)),
														  m_name,
														  obstruction[i][j]);
							m_constraintGraph.addEdge(p1,p2,confidence,relevance);
						}
					}
				}
			}
		}
	}

	// Assumptions:
	// overlapping ellipses are usually related (promotes small on large)
	// largeness is relative (of course)
	public static double constraintConfidence(Ellipse e1, Ellipse e2, int name) {
		double e1Size = Util.size(e1);
		double e2Size = Util.size(e2);
		double ratio;
		switch (name) {
		case SAME_SIZE:
			// if they overlap, then call them more related (by 1 "level")
			double overlap = (OverlapsConstraint.constraintConfidence(e1,e2) >= 0.5) ? 1 : 0;
			// Normalised size difference, which lies in [0,1] for positive sizes: sizes 3 and 1
			// give 2/4 = 0.5. When the ellipses overlap, the roof bounds double from 0.08/0.16 to
			// 0.16/0.32, so larger differences still count as same size.
			ratio = Math.abs(e1Size-e2Size) / (e1Size+e2Size);

			return Math.max(Util.twoSlopeRoofFunction(ratio,
																	0.08 * (1 + overlap),
																	0.16 * (1 + overlap),
																	0,0.5),
								 Util.distanceNegligible(Math.abs(e1Size-e2Size),
																 Math.min(e1Size,e2Size)));

		case LARGER:
			// The complement of same-size, counted only when e1 is strictly bigger, so equal sizes
			// score 0.
			if (e1Size > e2Size) return 1.0 - constraintConfidence(e1,e2,SAME_SIZE);
			else return 0;
			
		case MUCH_LARGER:
			if (e1Size > e2Size) {
				ratio = Math.abs(e1Size-e2Size)/(e1Size+e2Size);
				// The sigmoid term on the same ratio, centred on the 0.6 threshold, is multiplied
				// by the not-same-size factor, so a pair scores high only if both terms are high.
				return Util.sigmoid(7.0,ratio,MUCH_LARGER_THRESHOLD) *
					(1.0 - constraintConfidence(e1,e2,SAME_SIZE));
			} else return 0;
		}

		return 0;
	}

	private double constraintRelevance(Ellipse e1,
												  Ellipse e2,
												  int name,
												  double obstruction) {
		double relevance;

		switch (name) {
		case SAME_SIZE:
			relevance = RELEVANCE_SAME_SIZE;
			break;
		case LARGER:
			relevance = RELEVANCE_LARGER;
			break;
		// MUCH_LARGER falls here, so its edges are added with relevance 0.
		default:
			return 0;
		}
		// Relevance drops in proportion to obstruction and is clipped at 0; for example same-size
		// 0.6 with obstruction times OBSTRUCTION_SENSITIVITY equal to 0.5 gives 0.3.
		relevance -= relevance * obstruction * Util.OBSTRUCTION_SENSITIVITY;
		if (relevance < 0) return 0;
		else return relevance;
	}

	public String name() {
		switch (m_name) {
		case SAME_SIZE: return "same-size";
		case LARGER: return "larger";
		case MUCH_LARGER: return "much-larger";
		}
		return "unknown";
	}

	public Object clone() {
		SizeConstraint c = new SizeConstraint(m_name);
		// The copy gets the graph returned by clone rather than the same reference.
		c.m_constraintGraph = (ConstraintGraph)m_constraintGraph.clone();
		return c;
	}
}
