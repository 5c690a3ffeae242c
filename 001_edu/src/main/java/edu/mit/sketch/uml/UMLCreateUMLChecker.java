package edu.mit.sketch.uml;

import edu.mit.sketch.geom.Point;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Base of the checkers that decide what a group of strokes draws (an arrow, an interface, a link):
 * holds the strokes, tells whether they are joined into one figure and runs their points together.
 */
public class UMLCreateUMLChecker implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Stroke> m_strokes = new Vector<Stroke>();

	public void setStrokes(List<Stroke> strokes) {
		// Keeps the caller's list itself, not a copy; null gives an empty list.
		m_strokes = strokes == null ? new Vector<Stroke>() : strokes;
	}

	public List<Stroke> getStrokes() {
		return m_strokes;
	}

	public Stroke getStroke(int i) {
		return m_strokes.get(i);
	}

	public int getNumStrokes() {
		return m_strokes.size();
	}

	/**
	 * Whether every stroke touches another one, so the strokes make one figure: an end of one
	 * stroke lies close to some point of the other (an arrow head drawn through the shaft's tip).
	 */
	public boolean strokesJoined() {
		int n = m_strokes.size();
		// No strokes, or one, count as joined.
		if (n <= 1) {
			return true;
		}
		// grow the joined group from the first stroke
		List<Stroke> joined = new Vector<Stroke>();
		List<Stroke> rest = new Vector<Stroke>(m_strokes);
		joined.add(rest.remove(0));
		boolean grew = true;
		while (!rest.isEmpty() && grew) {
			grew = false;
			// Stops after one addition and scans rest again from the start, since the removal
			// shifted the indices; the outer loop ends when a whole pass adds nothing.
			for (int i = 0; i < rest.size() && !grew; i++) {
				for (Stroke s : joined) {
					// Joining goes through chains: if a touches b and b touches c, all three are
					// joined even if a and c never meet.
					if (touch(rest.get(i), s)) {
						joined.add(rest.remove(i));
						grew = true;
						// The break is needed because joined was changed while it is being
						// iterated.
						break;
					}
				}
			}
		}
		return rest.isEmpty();
	}

	private static boolean touch(Stroke a, Stroke b) {
		// Either way round: an end of one stroke near any point of the other, ends included.
		// Throws on a stroke with no points.
		return endTouches(a, b) || endTouches(b, a);
	}

	/** Whether an end of a lies close to a point of b. */
	private static boolean endTouches(Stroke a, Stroke b) {
		List<Point> pts = b.getPointVector();
		for (Point end : new Point[] { a.getFirstPoint(), a.getLastPoint() }) {
			for (Point p : pts) {
				if (S_UMLPoint.close(end, p)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The points of all strokes as one path: each stroke after the first is taken in the
	 * direction whose start is nearer to where the path so far ends.
	 */
	public List<Point> makePointVector() {
		List<Point> path = new Vector<Point>();
		for (Stroke s : m_strokes) {
			// A copy, so reversing does not turn the stroke's own list round; the Point objects
			// themselves are shared.
			List<Point> pts = new Vector<Point>(s.getPointVector());
			if (!path.isEmpty() && !pts.isEmpty()) {
				Point end = path.get(path.size() - 1);
				// Reversed only when the last point is strictly nearer; on a tie, and always for
				// the first stroke, drawn order is kept.
				if (S_UMLPoint.distance(end, pts.get(pts.size() - 1)) < S_UMLPoint.distance(end, pts.get(0))) {
					java.util.Collections.reverse(pts);
				}
			}
			path.addAll(pts);
		}
		return path;
	}
}
