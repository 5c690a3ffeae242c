/*
 * Represents one clique of a junction tree over UndirectedNode variables. It holds the clique's
 * variables, its edges to other cliques, the variables whose tables it owns (added through
 * addToGroup) and the ids observed as evidence. Calls must run in order: addToGroup, then
 * initialize, which multiplies the owned tables into m_potential; only after that can sendMessage,
 * receiveMessage or getValues run. sendMessage marginalizes the potential onto the separator
 * variables that are not observed and hands the result to the edge. getValues reads one variable's
 * normalized marginal.
 */
package edu.mit.sketch.system.bayesnet;

import edu.mit.sketch.system.Logging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class JTreeNode {
	
	private static Logger LOG = Logging.BN;
	
	private HashSet m_nodes;
	private HashSet m_edges;
	private HashSet m_includedHere;
	private HashSet m_observed;
	private Potential m_potential;
	private Collection m_continuous;
	/**
	 * The initializer runs before the constructor body increments the counter, so the first node
	 * gets id 0 and the counter then reads 1.
	 */
	private int m_id = s_current_id;
	public static int s_current_id = 0;
	
	public JTreeNode(HashSet nodes) {
		s_current_id++;
		// The caller's set is copied. Continuous members are cached in m_continuous so that
		// onlyDiscrete is a simple emptiness check.
		m_nodes = new HashSet(nodes);
		m_edges = new HashSet();
		m_includedHere = new HashSet();
		Iterator it = m_nodes.iterator();
		m_continuous = new HashSet();
		while (it.hasNext()) {
			UndirectedNode un = (UndirectedNode)it.next();
			if (un.isContinuous()) {
				m_continuous.add(un);
			}
		}
		m_observed = new HashSet();
	}
	
	public Potential getPotential() {
		return m_potential;
	}
	
	public HashSet getNodes() {
		return new HashSet(m_nodes);
	}
	
	public boolean onlyDiscrete() {
		return m_continuous.isEmpty();
	}
	
	public boolean hasSubset(JTreeNode jtn) {
		return m_nodes.containsAll(jtn.getNodes());
	}
	
	public void addEdge(JTreeEdge e) {
		m_edges.add(e);
	}
	
	public boolean containsNode(UndirectedNode un) {
		return m_nodes.contains(un);
	}
	
	public HashSet getEdges() {
		return new HashSet(m_edges);
	}
	
	/**
	 * Collects every clique reachable through the other edges by recursing away from the edge it
	 * came in on. Each call skips the edge it arrived by, so it ends only if the edges form a
	 * tree.
	 */
	public HashSet getChildrenAwayFromEdge(JTreeEdge edge) {
		HashSet ret = new HashSet();
		Iterator it = m_edges.iterator();
		while (it.hasNext()) {
			JTreeEdge e1 = (JTreeEdge)it.next();
			if (!e1.equals(edge)) {
				JTreeNode n = e1.getOtherNode(this);
				ret.add(n);
				ret.addAll(n.getChildrenAwayFromEdge(e1));
			}
		}
		return ret;
	}
	
	/**
	 * The id is recorded as observed even when no owned variable matches. Only the first owned
	 * variable with that id is observed, along with all of its neighbours, and then the method
	 * returns.
	 */
	public void addEvidence(BayesNetId id, Integer val) {
		m_observed.add(id);

		Iterator it = m_includedHere.iterator();
		while (it.hasNext()) {
			UndirectedNode un = (UndirectedNode)it.next();
			if (id.equals(un.getId())) {
				Collection neighbors = un.getNeighbors();
				un.observe(id,val);
				Iterator it2 = neighbors.iterator();
				while (it2.hasNext()) {
					UndirectedNode un2 = (UndirectedNode)it2.next();
					un2.observe(id,val);
				}
				return;
			}
		}

	}
	
	public void addToGroup(UndirectedNode un) {
		m_includedHere.add(un);
	}
	
	public void resetEvidence() {
		Iterator it = m_includedHere.iterator();
		while (it.hasNext()) {
			UndirectedNode un = (UndirectedNode)it.next();
			un.reset();
		}
		// This clears the observed ids so that later messages marginalize over every separator
		// variable again.
		m_observed = new HashSet();
	}
	
	/**
	 * Starts from an empty Potential and multiplies in the table of each owned variable. It must
	 * run again after evidence changes if the potential is to reflect the new evidence.
	 */
	public void initialize() {
		m_potential = new Potential();
		Iterator it = m_includedHere.iterator();
		while (it.hasNext()) {
			UndirectedNode un = (UndirectedNode)it.next();
			m_potential = m_potential.multiply(un.getProbTable());
		}	
	}
	
	public void sendMessage(JTreeEdge e) {
		HashSet seps = e.getSeparatorNodes();
		List overlap = new LinkedList();
		Iterator it = m_nodes.iterator();
		while (it.hasNext()) {
			UndirectedNode un = (UndirectedNode)it.next();
			// Observed variables are left out of the kept set, so the message does not carry them
			// across the edge.
			if (seps.contains(un) 
				&& !m_observed.contains(un.getId())) {
				overlap.add(un.getId());
			}
		}
		Potential message = m_potential.marginalize(overlap);
		e.receiveMessage(message);
	}
	
	public void receiveMessage(Potential p) {
		m_potential = m_potential.multiply(p);
	}
	
	/**
	 * Marginalizes onto one id and divides each entry by the sum. For example, a table of [2, 6]
	 * has a total of 8 and gives [0.25, 0.75].
	 */
	public List getValues(BayesNetId id) {
		Potential p = m_potential.marginalize(Collections.singletonList(id));
		ArrayList values = p.getTable();
		ArrayList ret = new ArrayList(values.size());
		Iterator it = values.iterator();
		double total = 0;
		while (it.hasNext()) {
			Double d = (Double)it.next();
			total += d.doubleValue();
		}
		it = values.iterator();
		while (it.hasNext()) {
			Double d = (Double)it.next();
			ret.add(new Double(d.doubleValue() / total));
		}
		return ret;
	}
	
	@Override
	public String toString() {
		String ret = new String();
		ret += "JTreeNode: ";
		ret += m_id;
		ret += " with nodes ";
		ret += m_nodes;
		return ret;
	}
	
}
