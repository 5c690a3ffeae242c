/*
 * Keeps a network of probabilistic fragments keyed by id, records structural changes and
 * observations, and answers queries for the probability of each value of a node. initialize must
 * run after the priors are registered with addTopLevelShape and before any query. It derives, for
 * each child type, the strongest influence of each parent type, and a marginal for every type,
 * using noisy-or. A query rebuilds a flat network and a junction tree whenever m_modified is set,
 * then reapplies all evidence. It reads the answer from the tree. buildCPDs, calculateNoise and
 * getTable use the tables from initialize to turn fragment links into conditional tables.
 */
package edu.mit.sketch.system.bayesnet;

import edu.ksu.cis.bnj.bbn.BBNGraph;
import edu.mit.sketch.system.Logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BayesianNetwork {
	
	protected static Logger LOG = Logging.BN;
	protected static Logger PROB_LOG = Logging.getSubLogger(Logging.BN,"probabilities");
	
	/**
	 * Maps each BayesNetId to its Fragment; every structural operation and query looks fragments
	 * up here.
	 */
	protected HashMap 	m_fragments;
	protected FlatBN 		m_flatBN;
	private BBNGraph	m_bbnGraph; 
	protected JTree 			m_jtree;
	/**
	 * Ids whose evidence is already applied to the junction tree; m_newEvidence holds ids observed
	 * since the last query and is merged into this set by query.
	 */
	protected HashSet 	m_observed;
	/**
	 * Set by construction, reset, addFragment and a successful remove, and cleared by query; while
	 * true the next query rebuilds the flat network and junction tree.
	 */
	protected boolean 	m_modified;
	protected HashSet 	m_newEvidence;
	/**
	 * Child type to a map from parent type to the highest TRUE probability any model gives that
	 * child; filled by initialize.
	 */
	protected HashMap 	m_parents;
	/**
	 * Type to marginal probability of being true, computed by initialize and read by
	 * calculateNoise for parent types that are absent.
	 */
	protected HashMap 	m_probabilities;
	/**
	 * Top-level type to its prior probability of being on; getMarginal and the root case of
	 * buildCPDs fall back on it.
	 */
	protected HashMap 	m_priors;
	/**
	 * Base leak probability given to calculateNoise and getTable; with 0, a child whose parents
	 * are all false and whose missing parents add nothing gets total 1, stored second in the pair.
	 */
	protected final double		m_noise = 0;
	
	/**
	 * Ids added through addFragment since construction or reset; bind and unbind skip change
	 * records for these.
	 */
	protected HashSet 	m_newFrags;
	/**
	 * Child id to a two-element list: index 0 lists parents bound to it, index 1 lists parents
	 * unbound or removed.
	 */
	protected HashMap 	m_modifiedParents;
	protected HashSet 	m_removedFrags;
	/**
	 * Groups given through addNandGroup; remove drops a removed id from them.
	 */
	protected NandContainer m_nandNodes;
	
	public BayesianNetwork() {
		m_fragments = new HashMap();
		m_observed = new HashSet();
		m_modified = true;
		m_newEvidence = new HashSet();
		m_parents = new HashMap();
		m_priors = new HashMap();
		m_probabilities = new HashMap();
		m_bbnGraph = new BBNGraph(); 
		m_newFrags = new HashSet();
		m_modifiedParents = new HashMap();
		m_removedFrags = new HashSet();
		m_nandNodes = new NandContainer();
	}
	/**
	 * Clears fragments, evidence, change records and the built network, but keeps m_parents,
	 * m_priors, m_probabilities and the graph, so tables from initialize survive.
	 */
	public void reset() {
		m_fragments = new HashMap();
		m_observed = new HashSet();
		m_modified = true;
		m_newEvidence = new HashSet();
		m_jtree = null;
		m_flatBN = null;
		m_newFrags = new HashSet();
		m_modifiedParents = new HashMap();
		m_removedFrags = new HashSet();
		m_nandNodes = new NandContainer();
	}

	/** 
	 * adds an UNBOUND fragment
	 *
	 * @see Fragment
	 */
	public synchronized void addFragment(Fragment frag, BayesNetId id) {
		// Marking the id as new stops bind and unbind from logging parent changes for it. A
		// duplicate id only warns, then replaces the earlier fragment.
		m_newFrags.add(id);
		m_modified = true;
		if (m_fragments.containsKey(id)) {
			LOG.warn("BayesNet already contains ID being added: "+id);
		}
		m_fragments.put(id, frag);
		frag.setId(id);
	}
	public void addTopLevelShape(String type, Double prob_on) {
		// Must precede initialize, since getMarginal returns these priors for types that never
		// appear as a component.
		m_priors.put(type, prob_on);
	}

	public void initialize(FragmentGenerator generator) {
		Iterator it = m_priors.keySet().iterator();
		double total = 0;
		while (it.hasNext()) {
			String type = (String) it.next();
			Double d = (Double) m_priors.get(type);
			total += d.doubleValue();
		}
		it = m_priors.keySet().iterator();
		while (it.hasNext()) {
			String type = (String) it.next();
			Double d = (Double) m_priors.get(type);
			m_priors.put(type, new Double(d.doubleValue() ));
		}
		
		// Rebuilt on every call, so the influences reflect only the generator's current models.
		m_parents = new HashMap();
		Collection fragments = generator.getAllFragmentModels();
		it = fragments.iterator();
		while (it.hasNext()) {
			Fragment f = (Fragment) it.next();
			// Only non-primitive models add entries, taking each component's influence from the
			// CPD of its slot in the model.
			if (!f.isPrimitive()) {
				// for (all children)
				HashMap comps = f.getComponents();
				Iterator comp_it = comps.keySet().iterator();
				HashMap cpds = f.getCPDs();
				while (comp_it.hasNext()) {   
					String com_name = (String) comp_it.next();
					Fragment com = (Fragment) comps.get(com_name);
					CPDistribution com_dist = (CPDistribution) cpds.get(com_name);

					
					String com_type = com.getType();
					// The largest value is kept: if two models of type A hold components of type B
					// with TRUE probabilities 0.7 and 0.9, m_parents[B][A] ends as 0.9.
					HashMap parent_vals = (HashMap) m_parents.get(com_type); // maps parent type to the highest true probability
					if (parent_vals == null) {
						parent_vals = new HashMap();
						m_parents.put(com_type, parent_vals);
					}
					Double com_val = (Double) parent_vals.get(f.getType());
					if (com_val != null) {
						// The first element of the TRUE probability list is taken as the parent's
						// influence on the child.
						List prob = com_dist.getProbability(Fragment.TRUE_VALUE);
						Double true_prob = (Double) prob.get(0);
						if (true_prob.doubleValue() > com_val.doubleValue()) {
							parent_vals.put(f.getType(), true_prob);
						}
					}
					else {
						List prob = com_dist.getProbability(Fragment.TRUE_VALUE);
						Double true_prob = (Double) prob.get(0);
						parent_vals.put(f.getType(), true_prob);
					}
				}
			}
		}
		// calculate marginals
		it = fragments.iterator();
		while (it.hasNext()) {
			Fragment f = (Fragment) it.next();
			Double prob = getMarginal(f.getType(),m_parents);
			m_probabilities.put(f.getType(), prob);			
		}
	}
	/**
	 * Computes P(type true) by noisy-or over every possible parent type. Each parent counts as
	 * independent with its own marginal, found recursively, and a type with no parents returns its
	 * prior. The recursion keeps no visited set, so the parent relations between types must form
	 * no cycle.
	 */
	private Double getMarginal(String type, HashMap parents) {
		HashMap possible_pars = (HashMap) parents.get(type);
		if (possible_pars == null) {
			return (Double) m_priors.get(type);
		}
		Iterator it = possible_pars.keySet().iterator();
		double total = 0;
		List pars = new ArrayList();
		List probs = new ArrayList();
		while (it.hasNext()) {
			String par_type = (String) it.next();
			Double par_val = (Double) possible_pars.get(par_type);
			Double par_marg = getMarginal(par_type,parents);
			pars.add(par_type);
			probs.add(par_marg);
		}
		// now we have the probabilities sorted.
		int[] true_ones = new int[pars.size()];
		for (int i=0;i<true_ones.length;i++) {
			true_ones[i] = 0;
		}
		boolean done = false;
		while (!done) {
			String s = "[";
			for (int i=0;i<true_ones.length;i++) {
				s+= true_ones[i] + " "; 
			}
			s += "]";
			double pr = 1;
			double noisyor = 1;
			// Each assignment adds its probability pr times the chance that at least one true
			// parent fires. With one parent of marginal 0.5 and influence 0.8, [0] adds 0 and [1]
			// adds 0.5 × (1 − 0.2) = 0.4, for a total of 0.4.
			for (int i=0;i<true_ones.length;i++) {
				if (true_ones[i] == 1) {
					pr = pr * ((Double)probs.get(i)).doubleValue();
					String tp = (String) pars.get(i);
					double q = 1-((Double) possible_pars.get(tp)).doubleValue();
					noisyor *= q;
				}
				else {
					pr *= (1- ((Double)probs.get(i)).doubleValue());
				}
			}
			total += (pr * (1-noisyor));
			// Loops through all 2^n true/false assignments of the parents, stopping once the
			// counter wraps back to all zeros.
			done = !increment(true_ones,true_ones.length-1);
		}
		return new Double(total);
	}
	/**
	 * Binary counter whose last index is the least significant digit: [0,1] becomes [1,0] and
	 * returns true; [1,1] becomes [0,0] and returns false, which ends the enumeration.
	 */
	private boolean increment(int[] true_ones, int place) {
		if (place < 0) {
			return false;
		}
		if (true_ones[place] == 0) {
			true_ones[place] = 1;
			return true;
		}
		true_ones[place] = 0;
		return increment(true_ones, place-1);
	}
	
	public void bind(BayesNetId parent , BayesNetId child, String slotname) {
		// A change is recorded only for children that existed before the latest additions; new
		// fragments get their parents when the network is rebuilt.
		if (!m_newFrags.contains(child)) {
			List modifications = (List)m_modifiedParents.get(child);
			if (modifications == null) {
				modifications = new LinkedList();
				List added = new LinkedList();
				List removed = new LinkedList();
				// Layout of the record: index 0 is the added list, index 1 the removed list.
				modifications.add(added); modifications.add(removed);
				m_modifiedParents.put(child, modifications);
			}
			List added = (List) modifications.get(0);
			added.add(parent);
		}
		
		Fragment parent_frag = (Fragment) m_fragments.get(parent);
		Fragment child_frag = (Fragment) m_fragments.get(child);
		if (parent_frag == null) {
			LOG.error("Bind failed.  "+(parent+" is not in the network."));
		}
		else if (child_frag == null) {
			LOG.error("Bind failed.  "+(child+" is not in the network."));
		}
		else {
			parent_frag.bind(slotname,child_frag);
		}
	}
	public void unbind(BayesNetId parent, BayesNetId child) {
		// Same record as bind, but the parent goes in the removed list at index 1.
		if (!m_newFrags.contains(child)) {
			List modifications = (List)m_modifiedParents.get(child);
			if (modifications == null) {
				modifications = new LinkedList();
				List added = new LinkedList();
				List removed = new LinkedList();
				modifications.add(added); modifications.add(removed);
				m_modifiedParents.put(child, modifications);
			}
			List removed = ((List)modifications.get(1));
			removed.add(parent);
		}
		
		Fragment parent_frag = (Fragment) m_fragments.get(parent);
		Fragment child_frag = (Fragment) m_fragments.get(child);
		if (parent_frag == null) {
			LOG.error("Bind failed.  "+(parent+" is not in the network."));
		}
		else if (child_frag == null) {
			LOG.error("Bind failed.  "+(child+" is not in the network."));
		}
		else {
			parent_frag.unbind(child_frag);
		}
	}
	/**
	 * Stores the value on the fragment and queues the id; the next query applies it without a
	 * rebuild unless the structure changed. An unknown id throws NullPointerException.
	 */
	public void observe(BayesNetId observed, Integer value) {
		Fragment observed_frag = (Fragment) m_fragments.get(observed);
		observed_frag.setValue(value);
		m_newEvidence.add(observed);
	}
	public void addComponentsToFragment(BayesNetId fragment, List names, List comps, List cpds) {
		Fragment frag = (Fragment) m_fragments.get(fragment);
		frag.addComponents(names,comps,cpds);
	}
	/**
	 * Removes a fragment and its links. A missing id removes nothing more and returns.
	 * Components of a primitive fragment are removed with it. Children of other fragments stay in
	 * the network, are unbound, and have this id logged as a removed parent.
	 */
	public synchronized void remove(BayesNetId removed) {
		// Evidence sets and nand groups are purged before the lookup, so these are cleared even
		// for an id that has no fragment.
		m_removedFrags.add(removed);
		m_newEvidence.remove(removed);
		m_observed.remove(removed);
		m_nandNodes.remove(removed);
		Fragment f = (Fragment) m_fragments.remove(removed);
		// BNManager maps items whose type has no fragment too; such an id has nothing more here.
		if (f == null) {
			return;
		}
		// Each parent drops its link to the removed fragment, so no remaining fragment still
		// refers to it.
		Collection parents = f.getParents();
		Iterator it = parents.iterator();
		while (it.hasNext()) {
			Fragment par = (Fragment) it.next();
			par.unbind(f);
		}
		if (f.isPrimitive()) {   // primitive fragments: remove their components from the network
			HashMap comps = f.getComponents();
			Iterator names = comps.keySet().iterator();
			while (names.hasNext()) {
				String childname = (String) names.next();
				Fragment child = (Fragment) comps.get(childname);
				// Each component's id is taken out of the map and the evidence sets and marked
				// removed, just like the fragment itself.
				m_fragments.remove(child.getId());
				m_removedFrags.add(child.getId());
				m_newEvidence.remove(child.getId());
				m_observed.remove(child.getId());
			}
		}
		else {  // otherwise, need to unbind the children
			HashMap children = f.getComponents();
			Iterator child_it = children.values().iterator();
			while (child_it.hasNext()) {
				Fragment child = (Fragment) child_it.next();
				// Components with no id were never added to the network and are skipped.
				if (child.getId() != null) {
					f.unbind(child);
					List modifications = (List)m_modifiedParents.get(child.getId());
					if (modifications == null) {
						modifications = new LinkedList();
						modifications.add(new LinkedList());   // added list
						modifications.add(new LinkedList());   // removed list
						m_modifiedParents.put(child.getId(),modifications);
					}
					List rem = ((List)modifications.get(1));
					rem.add(removed);
				}
			}
		}
		// Reached only when a fragment was actually removed, so a missing id does not force a
		// rebuild.
		m_modified = true;
	}
	public int size() {
		return m_fragments.size();
	}
	/**
	 * Largest parent count over all fragments; 0 for an empty network.
	 */
	public int maxParents() {
		int max = 0;
		Iterator it = m_fragments.keySet().iterator();
		while (it.hasNext()) {
			BayesNetId id = (BayesNetId) it.next();
			Fragment f = (Fragment) m_fragments.get(id);
			int pars = f.getParents().size();
			if (pars > max) {
				max = pars;
			}
		}
		return max;
	}
	public int getNumParents(BayesNetId id) {
		Fragment frag = (Fragment) m_fragments.get(id);
		return frag.getParents().size();
	}
	/**
	 * Returns a map from each possible value to its probability, or null for an unknown id.
	 * Observed nodes, whether pending or applied, get a point distribution without inference, such
	 * as {0: 0.0, 1: 1.0} for value 1.
	 */
	public synchronized HashMap query(BayesNetId queryNode) {
		LOG.warn("Using outdated version of BayesianNetwork query.  Update to BayesianNetwork2.java");
		if (m_fragments.get(queryNode) == null) {
			LOG.error(queryNode + " is not in the network.");
			return null;
		}
		if (m_newEvidence.contains(queryNode) || m_observed.contains(queryNode)) {   // this is an observable node
			Fragment f = (Fragment) m_fragments.get(queryNode);
			int val = f.getValue();
			List possVals = f.getPossibleValues();
			HashMap ret = new HashMap();
			for (int i=0;i<possVals.size();i++) {
				Integer nextval = (Integer) possVals.get(i);
				if (val == nextval.intValue()) {
					ret.put(nextval, new Double(1));
				}
				else {
					ret.put(nextval, new Double(0));       // sets the other's probabilities to 0
				}
			}
			return ret;
		}

		// After a structural change the old tree is useless: a new flat network and tree are
		// built, and all evidence, old and new, is applied to the fresh tree.
		if (m_modified) {
			m_flatBN = createFlatBN();
			m_jtree = buildJunctionTree(m_flatBN);

			m_observed.addAll(m_newEvidence);
			HashMap ev = assembleEvidence(m_observed);

			m_jtree.resetEvidence();
			m_jtree.addEvidence(ev);
			m_newEvidence = new HashSet();
		}
		else if (!m_newEvidence.isEmpty()) {
			m_observed.addAll(m_newEvidence);
			HashMap ev = assembleEvidence(m_observed);

			m_jtree.resetEvidence();
			m_jtree.addEvidence(ev);
			m_newEvidence = new HashSet();
		}
		m_modified = false;
		// The result list is indexed by value, so possible values must be valid list positions
		// starting at 0.
		List jtree_result = m_jtree.query(queryNode);
		
		Fragment queryfrag = (Fragment) m_fragments.get(queryNode);
		Iterator vals_it = queryfrag.getPossibleValues().iterator();
		HashMap ret = new HashMap();
		while (vals_it.hasNext()) {
			Integer nextval = (Integer) vals_it.next();
			ret.put(nextval, jtree_result.get(nextval));
		}
		return ret;
	}

	/**
	 * Maps each observed id to its fragment's current value for the junction tree.
	 */
	protected HashMap assembleEvidence(HashSet observed) {
		HashMap ret = new HashMap();
		Iterator it = observed.iterator();
		while (it.hasNext()) {
			BayesNetId id = (BayesNetId) it.next();
			Fragment f = (Fragment) m_fragments.get(id);
			ret.put(id, new Integer(f.getValue()));
		}
		return ret;
	}
	/**
	 * Inverts the component maps into child id mapped to a set of [parent id, slot name] pairs. A
	 * child held by two parents, or in two slots, gets one pair for each. Components without an id
	 * are skipped.
	 */
	protected HashMap gatherParents(Collection frags) {
		HashMap parents = new HashMap();
		Iterator it = frags.iterator();
		while (it.hasNext()) {
			BayesNetId id = (BayesNetId) it.next();
			Fragment f = (Fragment) m_fragments.get(id);
			HashMap comps = f.getComponents();        
			f.getCPDs();
			Iterator it2 = comps.keySet().iterator();

			while (it2.hasNext()) {
				String child_name = (String) it2.next();
				Fragment child = (Fragment) comps.get(child_name);
				BayesNetId id2 = child.getId();

				if (id2 == null) {
					continue;
				}
				Collection par = (Collection) parents.get(id2);
				if (par == null) {
					par = new HashSet();
					parents.put(id2,par);
				}
				List li = new LinkedList();
				li.add(id);
				li.add(child_name);
				par.add(li);
			}
		}
		return parents;
	}

	protected Object getNodeFromBN(BayesNetId id) {
		return (Object) m_flatBN.getNode(id);
	}
	/**
	 * Returns [parent nodes, table, variable order]; the order lists parent ids in the same order
	 * as the parent nodes, with this id last. A known component type uses noisy-or, a type with a
	 * single actual parent but no entry in m_parents copies that parent's slot CPD, and anything
	 * else gets its prior.
	 */
	protected List buildCPDs(BayesNetId id, Collection pars) {
		List ret = new LinkedList();
		List par_nodes = new ArrayList();
		List par_names = new ArrayList();
		HashMap paridmap = new HashMap();
		Fragment child_frag = (Fragment) m_fragments.get(id);
		if (child_frag == null) {
			LOG.error("ID "+id+" is not in the BN");
		}
		// first determines what the parents of the node being added are
		ArrayList top = new ArrayList();
		ArrayList var_order = new ArrayList();
		if (pars == null) {
			pars = new HashSet();
		}
		Object o;
		Iterator parit = pars.iterator();

		while (parit.hasNext()) {
			o = parit.next();
			List l = (List) o;
			BayesNetId parid = (BayesNetId) l.get(0);
			Object parent_node = getNodeFromBN(parid);
			par_nodes.add(parent_node);
			paridmap.put(parent_node,parid);
			Fragment fr = (Fragment) m_fragments.get(parid);
			par_names.add(fr.getType());
		}

		// Copy case: exactly one parent is allowed and more throws Error. The table is [TRUE list,
		// FALSE list] with order [parent id, id].
		if (!m_parents.containsKey(child_frag.getType()) && pars.size() > 0) {
			if (pars.size() != 1) {
				LOG.error("We don't know how to handle primitive with more than one parent");
				throw new Error();
			}
			List par = (List) pars.iterator().next();
			BayesNetId par_id = (BayesNetId) par.get(0);
			String child_name = (String) par.get(1);
			Fragment par_frag = (Fragment) m_fragments.get(par_id);
			CPDistribution dis = par_frag.getDistribution(child_name);
			if (dis == null) {
				LOG.error("The distribution for "+child_name+" in fragment "+par_frag+" is null");
			}
			List p_list_true  = dis.getProbability(Fragment.TRUE_VALUE);
			List p_list_false = dis.getProbability(Fragment.FALSE_VALUE);
			ArrayList true_list = new ArrayList(p_list_true);
			ArrayList false_list = new ArrayList(p_list_false);
			top.add(true_list);
			top.add(false_list);
			var_order.add(par_id);
			var_order.add(id);
		}
		else {
			// Possible parent types that are neither present nor eliminated cannot be seen, so
			// calculateNoise folds their chance of firing into the leak noise.
			HashMap possible_pars_map = (HashMap) m_parents.get(child_frag.getType());
			if (possible_pars_map != null) {
				HashSet possible_copy = new HashSet(possible_pars_map.keySet());
				possible_copy.removeAll(par_names);
				possible_copy.removeAll(child_frag.getEliminatedParents());
				double noise = m_noise;
				if (possible_copy.size() > 0) {
					Iterator possit = possible_copy.iterator();
					while (possit.hasNext()) {
						String s = (String) possit.next();
					}
					noise = calculateNoise(possible_copy,possible_pars_map,noise);
				}
				
				Iterator orderit = par_nodes.iterator();
				while (orderit.hasNext()) {
					Object dir = orderit.next();
					var_order.add(paridmap.get(dir));
				}
				// Builds the table over the actual parents in var_order order; with no actual
				// parents the result is just [noise, 1 − noise].
				top=getTable(var_order,noise,0,new HashSet(),possible_pars_map);
				var_order.add(id);
			}
			else {                     // must be a root level node.  Attach a prior probability
				// Root types must have a prior; a null prior is logged and then throws on
				// doubleValue.
				Double d = (Double) m_priors.get(child_frag.getType());
				if (d == null) {
					LOG.error(child_frag+" is not a prior");
				}
				top.add(d);
				top.add(new Double(1-d.doubleValue()));
				var_order.add(id);
			}
		}

		ret.add(par_nodes); ret.add(top); ret.add(var_order);
		return ret;
	}
	void addNandGroup(Collection group) {
		m_nandNodes.addGroup(group);
	}
	
	/**
	 * Two passes are needed: every node is added first, so that getNodeFromBN can find any parent
	 * while the tables are built. The field is set and also returned.
	 */
	protected FlatBN createFlatBN() {
		m_flatBN = new FlatBN();
		Iterator it = m_fragments.keySet().iterator();
		while (it.hasNext()) {
			BayesNetId id = (BayesNetId) it.next();
			Fragment f = (Fragment) m_fragments.get(id);
			DirectedNode n =  new DirectedNode(f.isContinuous(),id);
			m_flatBN.addNode(id, n);
		}
		Collection frags = (Collection) m_fragments.keySet();
		HashMap parents = gatherParents(frags);
		// create cpd's for all frags
		it = m_flatBN.getNodes().keySet().iterator();
		while (it.hasNext()) {
			BayesNetId id = (BayesNetId) it.next();
			List holder = buildCPDs(id,(Collection)parents.get(id));
			List par_nodes = (List) holder.get(0);
			ArrayList top = (ArrayList) holder.get(1);
			ArrayList var_order = (ArrayList) holder.get(2);
			DirectedNode dn = m_flatBN.getNode(id);
			dn.addParents(par_nodes,top,var_order);
		}
		return m_flatBN;
	}
	/**
	 * Returns the chance that the base leak or some absent parent type fires the child. The leak
	 * slot has weight 1 and probability baseNoise, and each absent type uses its influence and its
	 * marginal from m_probabilities. With baseNoise 0 and one absent type of marginal 0.3 and
	 * influence 0.5, the result is 0.3 × 0.5 = 0.15.
	 */
	private double calculateNoise(HashSet possParsRem, HashMap possMap, double baseNoise) {
		double ret = 0;
		Iterator it = possParsRem.iterator();
		List weights = new ArrayList(); // element 0 should be the noise
		List probs = new ArrayList();
		weights.add(new Double(1));
		probs.add(new Double(baseNoise));
		while (it.hasNext()) {
			String type = (String) it.next();
			weights.add(possMap.get(type));  // cpd of child with parent
			probs.add((Double) m_probabilities.get(type)); // cpd of parent with just priors

		}
		// now we have the probabilities sorted.
		int[] true_ones = new int[weights.size()];
		for (int i=0;i<true_ones.length;i++) {
			true_ones[i] = 0;
		}
		boolean done = false;
		while (!done) {
			String s = "[";
			for (int i=0;i<true_ones.length;i++) {
				s+= true_ones[i] + " "; 
			}
			s += "]";
			double pr = 1;
			double noisyor = 1;
			for (int i=0;i<true_ones.length;i++) {
				if (true_ones[i] == 1) {
					pr = pr * ((Double)probs.get(i)).doubleValue();
					double q = 1-((Double) weights.get(i)).doubleValue();
					noisyor *= q;
				}
				else {
					pr *= (1- ((Double)probs.get(i)).doubleValue());
				}
			}
			ret += (pr * (1-noisyor));
			done = !increment(true_ones,true_ones.length-1);
		}
		// An out-of-range result is only logged and still returned.
		if (ret < 0 || ret > 1) {
			LOG.error("Invalid value for noise "+ret);
		}
		return ret;
	}
	/**
	 * Recursive table over pars: each parent index splits into a true branch followed by a false
	 * branch. At a leaf, total is the product of (1 − influence) over true parents times (1 −
	 * noise), returned as [1 − total, total]. One parent with influence 0.8 and noise 0 gives
	 * [[0.8, 0.2], [0, 1]].
	 */
	private ArrayList getTable(List pars,double noise,int index, HashSet true_ones, HashMap possible_parents) {
		ArrayList ret = new ArrayList();
		if (index==pars.size()) {
			Iterator it = true_ones.iterator();
			double total = 1;
			while (it.hasNext()) {
				BayesNetId id = (BayesNetId) it.next();
				Fragment f = (Fragment) m_fragments.get(id);
				// Every true parent's type must appear in possible_parents.
				Double d = (Double) possible_parents.get(f.getType());
				if (d.doubleValue() < 0 || d.doubleValue() > 1) {
					LOG.error("Parent "+f+" has invalid influence value "+d);
				}
				if (d == null) {
					LOG.error(f+"'s type is not in the possible parents map: "+possible_parents);
				}
				total *= 1-d.doubleValue();
			}
			total *= (1-noise);
			ret = new ArrayList();
			ret.add(new Double(1-total));
			ret.add(new Double(total));
			return ret;
		}
		BayesNetId par_id = (BayesNetId) pars.get(index);
		ArrayList false_table = getTable(pars,noise,index+1,true_ones,possible_parents);
		// The false branch uses the caller's set; the true branch gets a copy, so the caller's set
		// stays unchanged for its other branches.
		HashSet true_copy = new HashSet(true_ones);
		true_copy.add(par_id);
		ArrayList true_table = getTable(pars,noise,index+1,true_copy,possible_parents);
		if (false_table.size()==1) {
			ret.addAll(true_table);
			ret.addAll(false_table);
		}
		else {
			ret.add(true_table);
			ret.add(false_table);
		}
		return ret;
	}

	/**
	 * returns the junction tree corresponding to the flattened bn.
	 * 
	 * @see FlatBN
	 *
	 */
	protected JTree buildJunctionTree(FlatBN flatBN) {
		// Moralizes and triangulates along the elimination order. Each node, together with its
		// neighbours not yet eliminated, forms a candidate clique, which is kept unless an earlier
		// clique contains it.
		UndirectedGraph g = flatBN.getMoralizedGraph();
		List nodeIds = flatBN.getEliminationOrdering();
		UndirectedGraph triangulated = g.getTriangulatedGraph(nodeIds);
		HashSet cliques = new HashSet();
		HashSet removed = new HashSet();
		Iterator it = nodeIds.iterator();
		Map nodes = triangulated.getNodes();
		List allEdges = new LinkedList();
		while (it.hasNext()) {
			BayesNetId id = (BayesNetId) it.next();
			UndirectedNode un = (UndirectedNode) nodes.get(id);
			HashSet neighbors = un.getNeighbors();
			neighbors.removeAll(removed);
			neighbors.add(un);
			JTreeNode jtn = new JTreeNode(neighbors);

			Iterator cliques_it = cliques.iterator();
			boolean subset = false;
			// Edges to earlier cliques are collected in a temporary list and kept only if the
			// candidate survives as a clique.
			List tempEdges = new LinkedList();
			while (cliques_it.hasNext()) {
				JTreeNode cl = (JTreeNode) cliques_it.next();
				tempEdges.add(new JTreeEdge(cl,jtn));
				if (cl.hasSubset(jtn)) {
					subset = true;
					break;
				}
			}
			if (!subset) {
				cliques.add(jtn);
				allEdges.addAll(tempEdges);
			}
			removed.add(un);
		}
		// createJTree assigns m_jtree, so setRoot must come after it.
		createJTree(allEdges,cliques,nodes,flatBN);
		m_jtree.setRoot();
		return m_jtree;
	}
	/**
	 * Builds a spanning tree in the style of Kruskal over the candidate edges. An edge is kept
	 * only when its ends lie in different groups, and the merged group is then stored for every
	 * member.
	 */
	private void createJTree(List allEdges, HashSet cliques, Map idMap, FlatBN flatBN) {

		Comparator backwards = new Comparator() {
			public int compare(Object o1, Object o2) {
				JTreeEdge comp1 = (JTreeEdge) o1;
				// Negating compareTo sorts the edges in descending order, so higher-ranked edges
				// are tried first.
				return -1 * (comp1.compareTo(o2));
			}
		};
		Collections.sort(allEdges,backwards);
		HashMap currentSet = new HashMap();
		List edgeList = new LinkedList();
		HashSet rem = new HashSet(cliques);
		Iterator edge_it = allEdges.iterator();
		while (edge_it.hasNext()) {
			JTreeEdge e = (JTreeEdge) edge_it.next();
			JTreeNode first = e.getNode1();
			JTreeNode second = e.getNode2();
			HashSet cSet1 = (HashSet) currentSet.get(first);
			HashSet cSet2 = (HashSet) currentSet.get(second);
			if (cSet1 == null) {
				cSet1 = new HashSet();
				cSet1.add(first);
				currentSet.put(first,cSet1);
			}
			if (cSet2 == null) {
				cSet2 = new HashSet();
				cSet2.add(second);
				currentSet.put(second,cSet2);
			}

			if (!cSet1.contains(second)) {
				edgeList.add(e);
				first.addEdge(e);
				second.addEdge(e);
				cSet1.addAll(cSet2);
				Iterator csetit = cSet1.iterator();
				while (csetit.hasNext()) {
					JTreeNode n = (JTreeNode) csetit.next();
					currentSet.put(n,cSet1);
				}
			}

		}
		m_jtree = new JTree(cliques,edgeList,idMap,flatBN);
	}

}
