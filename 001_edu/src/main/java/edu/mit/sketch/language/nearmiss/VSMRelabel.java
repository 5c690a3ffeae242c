package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import java.util.List;
import java.util.Vector;

/**
 * Finds the renaming of the tester's shapes onto the original's names that leaves the fewest
 * tester constraints absent from the original.
 */
public class VSMRelabel {
	private List<String> m_tester;
	private List<String> m_original;

	private List<String> m_best;
	private VSpaceDifferences m_smallestVSD;
	
	private ShapeCollection m_shapeTester;
	private ShapeCollection m_shapeOriginal;
		
	public VSMRelabel(List<String> tester, List<String> original, ShapeCollection tester_s, ShapeCollection original_s) {
		m_tester = tester;
		m_original = original;
		m_shapeTester = tester_s;
		m_shapeOriginal = original_s;
		
		List<ShapeCollection> relabeledPossibilities = new Vector<ShapeCollection>();
		
		//1.  do a search over all possibilities of shapecollection relabelings
		recurse(new Vector<String>(), m_shapeTester, relabeledPossibilities);
		
		//for each of these, compute the true constraints and keep the labeling with the fewest differences
		
		List<String> missing = getDifferences(tester,original);
		// Starts from the unrenamed tester constraints; a relabeling replaces it only when it is
		// strictly better, so ties keep the earlier candidate.
		List<String> missing_tester = tester;
		
		for (ShapeCollection sc : relabeledPossibilities) {
			List<String> constraints = FindTrueConstraints.getAll(sc.getSuperShape());
			List<String> missingTry = getDifferences(constraints,original);
			
			if (missingTry.size() < missing.size()) {
				missing = missingTry;
				missing_tester = constraints;
			}
		}
		m_best = missing_tester;
		
	}
	
	public List<String> getDifferences(List<String> tester, List<String> original) {
		//constraints of tester that original does not contain
		Vector<String> missing = new Vector<String>();
		for (String s : tester) {
			if (!original.contains(s)) missing.add(s);
		}
		return missing;
	}

	public List<String> getBest() {
		return m_best;
	}
	
	/**
	 * Each level assigns a name to the shape at position names.size(), skipping names already used
	 * and shapes of a different type, so only type-preserving permutations are produced.
	 */
	private void recurse(List<String> names, ShapeCollection relabeled, List<ShapeCollection> total) {
		
		//1.  try all possible assignments, while keeping track of what we've done
		
		for (DrawnShape shape : m_shapeOriginal.getShapes()) {
			String name = shape.getName();
			if (names.contains(name)) continue;
			if (!shape.getType().equals(relabeled.get(names.size()).getType())) continue;
			// Lines are also tried flipped, doubling the candidates for each line position.
			if (TLine.class.isInstance(relabeled.get(names.size()))) {
				ShapeCollection new_relabeled2 = relabeled.clone();
				((TLine)new_relabeled2.get(names.size())).flip();
				doAction(new_relabeled2,names,name,total);
			}
			//unflipped relabeling, tried for every shape
			ShapeCollection new_relabeled = relabeled.clone();
			doAction(new_relabeled, names, name, total);
		}
	}
	
	private void doAction(ShapeCollection new_relabeled, List<String> names, String name, List<ShapeCollection> total) {
		//get the specific shape we want to relabel
		List<String> myNames = new Vector<String>();
		myNames.addAll(names);
		
		// The clone made by the caller is renamed in place, so sibling branches never share a
		// modified collection.
		new_relabeled.get(myNames.size()).setName(name);
		
		//myNames is a copy, so the list in our parent's scope stays unchanged
		myNames.add(name);
		
		//if we haven't assigned all values, recurse
		if (myNames.size() < m_shapeOriginal.size()) {
			//recurse into next level
			recurse(myNames, new_relabeled, total);
		} else {
			//add to total!
			total.add(new_relabeled);
		}
	}

	public List<String> getOriginal() {
		return m_original;
	}

	public void setOriginal(Vector<String> original) {
		m_original = original;
	}

	public List<String> getTester() {
		return m_tester;
	}

	public void setTester(Vector<String> tester) {
		m_tester = tester;
	}

	public void setBest(Vector<String> best) {
		m_best = best;
	}

	public VSpaceDifferences getSmallestVSD() {
		return m_smallestVSD;
	}
	
	
	
}
