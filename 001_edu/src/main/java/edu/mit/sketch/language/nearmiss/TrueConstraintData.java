/*
 * Tracks what has been learned about one shape's constraints as a list of alternative VersionSpace
 * hypotheses, together with the near-miss examples stored for it. initialize seeds a single
 * version space from the drawn shape's constraints. posExample narrows every option and drops any
 * that throw. negExample replaces each option with the version spaces its negative() yields, then
 * removes duplicates. Both refresh the concept panel and return the condensed constraints of the
 * first option, while negative near misses deferred under the purple-cow flag are replayed by
 * recheckNegs before near misses are handed out.
 */
package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.debugger.ConceptPanel;
import edu.mit.sketch.language.nearmiss.buckets.ConstraintBucket;
import edu.mit.sketch.language.nearmiss.buckets.InvalidVersionSpace;
import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A helper class to keep track of the data associated with a shape.
 */
public class TrueConstraintData {
	
	/**
	 * Alternative version spaces that all still fit the examples; index 0 is the one condensed and
	 * used to build shape definitions, and several methods return empty results when the list is
	 * empty.
	 */
	private List<VersionSpace> m_options = new Vector<VersionSpace>();
	private ConceptPanel m_conceptPanel;
	private NearMisses m_nearMisses = new NearMisses();
	/**
	 * When set, negExample parks a near miss that still has more than one unknown value instead of
	 * applying it.
	 */
	private boolean m_purpleCow = false;
	
	/**
	 * Negative near misses parked by negExample, replayed by recheckNegs.
	 */
	private List<NearMiss> m_negNMs = new ArrayList<NearMiss>();

	public boolean isPurpleCow() {
		return m_purpleCow;
	}

	public void setPurpleCow(boolean purpleCow) {
		m_purpleCow = purpleCow;
	}
	
	public List<NearMiss> getNearMisses(List<String> constraints) {
		return m_nearMisses.get(constraints);
	}
	
	/**
	 * Returns the list of shape definitions that we believe are needed at the moment
	 * to get the user to give us more information.
	 * @param orig the shape definition the generated definitions are cloned from
	 * @return one shape definition per unknown constraint value
	 */
	public List<ShapeDef> getNeededShapeDefs(ShapeDef orig) {
		List<ShapeDef> defs = new ArrayList<ShapeDef>();
		if (m_options.size() == 0) return defs;
		// Only the first option is used: each unknown value of each bucket yields one definition
		// where that bucket takes the unknown value and every other bucket a random true value, so
		// buckets with 1 and 2 unknowns give 3 definitions.
		VersionSpace vs = m_options.get(0);
		for (ConstraintBucket alter : vs.getBuckets()) {
			List<String> unknown = alter.getUnknown();
			for (String con : unknown) {
				ShapeDef sd = orig.clone();
				List<ConstraintDef> constraints = new ArrayList<ConstraintDef>();
				for (ConstraintBucket keep : vs.getBuckets()) {
					// Identity comparison picks out the bucket being varied.
					if (alter == keep) {
						constraints.add(new ConstraintDef(con));
					} else {
						constraints.add(new ConstraintDef(keep.getRandomTrue()));
					}
				}
				sd.setConstraints(constraints);
				defs.add(sd);
			}
		}
		return defs;
	}
	
	public List<NearMiss> getNearMisses(int num) {
		//remove any impossible values
		recheckNegs();
		// Pruning reads the current N, p and unknown lists, so recheckNegs runs first to fold in
		// deferred negatives that have become decidable.
		m_nearMisses.removeN(getN());
		m_nearMisses.removeP(getP());
		m_nearMisses.removeUnknown(m_negNMs, getUnknown());
		List<NearMiss> list = m_nearMisses.getUnshown(num);
		for (NearMiss nm : list) {
			System.out.println("UNKNOWN: ");
			for (String s : nm.getUnknown()) System.out.println("  " + s);
		}
		return list;
	}

	
	public TrueConstraintData() {
	}
	
	public TrueConstraintData(List<String> constraints, DrawnShape shape, ConceptPanel conceptPanel) {
		initialize(constraints,shape, conceptPanel);
	}
	
	/**
	 * Must run before posExample or negExample, since it stores the panel that their
	 * updateConceptPanel calls write to.
	 */
	public void initialize(List<String> constraints, DrawnShape shape, ConceptPanel conceptPanel) {
		VersionSpace specialVS = new VersionSpace();
		try {
			// The seed takes the shape's own constraints as a positive example with the flag true,
			// and the same list is recorded as a shown near miss.
			specialVS.positive(constraints,true);
			m_nearMisses.add(shape,constraints,true);
		} catch (InvalidVersionSpace e) {
			System.out.println("Should not happen!");
			e.printStackTrace();
		}
		// The seed is added even if the positive call threw.
		m_options.add(specialVS);
		
		m_conceptPanel = conceptPanel;
		updateConceptPanel();
	}	
	
	public NearMiss addNearMiss(DrawnShape shape, List<String> constraints, boolean shown) {
		return m_nearMisses.add(shape, constraints, shown);
	}
	
	public NearMiss addNearMiss(NearMiss nearmiss, boolean shown) {
		return m_nearMisses.add(nearmiss, shown);
	}
	
	public boolean haveSeen(List<String> constraints) {
		return m_nearMisses.haveSeen(constraints);
	}

	/**
	 * Builds one text row per bucket of the first option: group and args, then a mark per value
	 * key combined over all options, with buckets paired across options by position.
	 */
	private void updateConceptPanel() {
		System.out.println("updating concept panel");
		Vector<String> columnNames = new Vector<String>();
		Vector<Vector<String>> data = new Vector<Vector<String>>();
		String text = "";
		columnNames.add("CONSTRAINT");
		columnNames.add("Mutually Exclusive Values Seen");
		// With no options the empty table form is sent instead of text.
		if (m_options.size() == 0) {
			m_conceptPanel.updateData(columnNames,data);
			return;
		}
		VersionSpace vs0 = m_options.get(0);
		int bucketcount = 0;
		for (ConstraintBucket cb : vs0.getBuckets()) {
			Vector<String> rowdata = new Vector<String>();
			//FIRST COLUMN
			rowdata.add(""+cb.getGroup()+cb.args());
			text += cb.getGroup().toUpperCase() + cb.args().toUpperCase() + ": ";
			//SECOND COLUMN   Show values seen
			String label = "";
			for (Map.Entry<Object,Object> entry : cb.m_val.entrySet()) {
				String key = (String)entry.getKey();
				int ncount = 0;
				int qcount = 0;
				boolean isp = false;
				Iterator<VersionSpace> iterator = m_options.iterator();
				while (iterator.hasNext()) {
					VersionSpace vs = iterator.next();
					ConstraintBucket innerBucket = vs.getBucket(bucketcount);
					String val = innerBucket.m_val.getProperty(key);
					if (val.equals("N")) ncount++;
					if (val.equals("?")) qcount++;
					if (val.equals("p")) isp = true;
				}
				// A p in any option wins; otherwise no ? gives N, no N gives ?, and a mix shows
				// counts, so three options holding N, ?, ? label the key as key:1N,2?.
				if (isp) {
					label += key + ":p ";
				} else if (qcount == 0) {
					label += key + ":N ";
				} else if (ncount == 0) {
					label += key + ":? ";
				} else {
					label += key+":"+ncount+"N,"+qcount+"? ";
				}
			}
			rowdata.add(label);
			text += label + "\n";
			data.add(rowdata);
			bucketcount++;
		}
		m_conceptPanel.updateData(text);
		System.out.println("finished updating concept panel");
	}
	
	public void printVersionSpaces() {
		System.out.println("Printing " + m_options.size() + " version spaces");
		for (VersionSpace vs : m_options) {
			vs.printDebug();
		}
	}
	
	public List<String> posExample(List<String> constraints) {
		// Runs backward so removing an option does not shift the ones still to visit.
		for (int i = m_options.size()-1; i >= 0; i--) {
			VersionSpace vs = m_options.get(i);
			try {
				// Flag is false here, unlike initialize; an option that throws is discarded.
				vs.positive(constraints,false);
			} catch (InvalidVersionSpace e) {
				m_options.remove(vs);
				System.out.println("invalid version space");
			}
		}
		updateConceptPanel();
		// Condensed copy of the first surviving option, or of an empty version space if none
		// survive.
		return condense().getConstraints();
	}
	
	public void recheckNegs() {
		// Iterates over a copy because negExample may append to m_negNMs during the loop.
		for (NearMiss nearmiss : new ArrayList<NearMiss>(m_negNMs)) {
			// The near miss is taken off the list first; a null result means negExample
			// appended it again, so it stays listed once.
			m_negNMs.remove(nearmiss);
			negExample(nearmiss);
		}
	}
	
	public void reduceOptions() {
		System.out.println("number of options before:" + m_options.size());
		// Compares each option with every earlier one and removes it on a match, so options A, B,
		// A' with A' equal to A leave two.
		for (int i = m_options.size()-1; i >= 1; i--) {
			VersionSpace vs1 = m_options.get(i);
			boolean shouldDelete = false;
			for (int j = i-1; j >= 0; j--) {
				VersionSpace vs2 = m_options.get(j);
				if (vs1.equals(vs2)) shouldDelete = true;
			}
			if (shouldDelete) {
				m_options.remove(vs1);
			}
		}
		System.out.println("number of options after:" + m_options.size());
	}
	
	public VersionSpace condense() {
		if (m_options.size() == 0) return new VersionSpace();
		// Clones before condensing so the stored option is left unchanged.
		VersionSpace vs = m_options.get(0).clone();
		vs.condense();
		return vs;
	}
	
	/**
	 * adds info from this negative example to the versionspace.
	 * If the near miss still has more than one unknown, it is kept for later and null is returned.
	 * @param nearmiss the negative example
	 * @return the condensed constraints, or null if the example was deferred
	 */
	public List<String> negExample(NearMiss nearmiss) {
		List<String> constraints = new ArrayList<String>(nearmiss.getConstraints());
		if (m_purpleCow) {
			List<String> unknown = getUnknown();
			// Narrows the near miss's unknown list against values still unknown across all
			// options; with more than one left it is parked and null returned.
			nearmiss.updateUnknown(unknown);
			if (nearmiss.getUnknown().size() > 1) {
				m_negNMs.add(nearmiss);
				return null;
			}
			//if there is a single unknown, include it in this search.
		}
		List <VersionSpace> newList = new Vector<VersionSpace>();
		// Each option may split into several version spaces or none, so 2 options splitting into 3
		// and 1 give 4.
		for (VersionSpace option : m_options) {
			newList.addAll(option.negative(constraints));
		}
		
		System.out.println("old size = " + m_options.size() + ", new size = " + newList.size());
		m_options = newList;
		reduceOptions();
		updateConceptPanel();
		return condense().getConstraints();
	}
	
	/**
	 * Union of unknown values over all options, each kept once.
	 */
	public List<String> getUnknown() {
		List<String> unknowns = new Vector<String>();
		for (VersionSpace option : m_options) {
			unknowns.addAll(option.getUnknown());
		}
		removeDups(unknowns);
		return unknowns;
	}
	
	public List<String> getP() {
		if (m_options.size() == 0) return new Vector<String>();
		return m_options.get(0).getP();
	}
	
	/**
	 * Intersection: a value stays only if every option lists it as N; the first pass compares
	 * option 0 with itself.
	 */
	public List<String> getN() {
		List<String> ns = new Vector<String>();
		if (m_options.size() == 0) return ns;
		ns.addAll(m_options.get(0).getN());
		for (VersionSpace option : m_options) {
			ns.retainAll(option.getN());
		}
		return ns;
	}
	
	/**
	 * Removing by value drops the first equal element, so each string keeps one copy but order may
	 * shift: [a, b, a] becomes [b, a].
	 */
	private List<String> removeDups(List<String> list) {
		for (int i = list.size()-1; i >= 0; i--) {
			String first = list.get(i);
			for (int j = 0; j < i; j++) {
				String second = list.get(j);
				if (first.equals(second)) {
					list.remove(first);
					break;
				}
			}
		}
		return list;
	}

	public Vector<String> getNeeded() {
		Vector<String> needed = new Vector<String>();
		if (m_options.size() == 0) return needed;
		// Takes bucket i from every option before moving to i+1, skipping values already added;
		// the first option's bucket count bounds i.
		for (int i = 0; i < m_options.get(0).getBuckets().size(); i++) {
			for (VersionSpace vs : m_options) {
				ConstraintBucket cb = vs.getBucket(i);
				List<String> cbneeded = cb.getUnknown();
				for (String constraint : cbneeded) {
					if (!needed.contains(constraint)) needed.add(constraint);
				}
			}
		}
		return needed;
	}
	
	
	public void printShort() {
		System.out.println("\nKnown Facts:");
		System.out.println("Num General Lists: " + m_options.size());
		// Reads index 0 directly, so at least one option must exist.
		m_options.get(0).printDebug();
	}

	public void printGeneral() {
		System.out.println("\nKnown Facts:");
		System.out.println("Num General Lists: " + m_options.size());
		for (VersionSpace vs : m_options) {
			System.out.println("Versionspace:");
			vs.print();
		}
	}
	
	public void print() {
		m_options.get(0).printDebug();
	}

	public void addImpossible(List<String> constraints) {
		m_nearMisses.addImpossible(constraints);
	}
	
	public boolean isImpossible(List<String> constraints) {
		return m_nearMisses.isImpossible(constraints);
	}

	/**
	 * generates all shapedefs we are ok with.	
	 * @param orig the shape definition the generated definitions are cloned from
	 * @return every combination of the bucket values as shape definitions
	 */
	public List<ShapeDef> getAllShapeDefs(ShapeDef orig) {
		List<ShapeDef> defs = new ArrayList<ShapeDef>();
		if (m_options.size() == 0) return defs;
		VersionSpace vs = m_options.get(0);
		List<ConstraintDef> v = new Vector<ConstraintDef>();
		ShapeDef sd = orig.clone();
		//get rid of all constraints
		sd.setConstraints(v);
		defs.add(sd);
		// Builds the cross product of every bucket's value keys from one constraint-free copy of
		// orig; buckets with 2 and 3 keys give 1, then 2, then 6 definitions, whatever value each
		// key maps to.
		for (ConstraintBucket alter : vs.getBuckets()) {
			List<ShapeDef> tempdefs = new Vector<ShapeDef>();
			for (ShapeDef def : defs) {
				for (Map.Entry<Object,Object> entry : alter.m_val.entrySet()) {
					ShapeDef clone = def.clone();
					// Each constraint is the value key followed by the bucket's args.
					ConstraintDef cd = new ConstraintDef(entry.getKey()+alter.args());
					clone.addConstraint(cd);
					tempdefs.add(clone);
				}
			}
			defs = tempdefs;
		}
		return defs;
	}

	public boolean contains(List<String> constraints) {
		return m_nearMisses.contains(constraints);
	}
}
