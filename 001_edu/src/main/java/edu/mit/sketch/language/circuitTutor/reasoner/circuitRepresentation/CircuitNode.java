/*
 * A named electrical node. It keeps a two-way map from connected nodes to an optional TPoint
 * location, and an optional potential. Connecting two nodes links both sides. It copies the
 * potential from the side that has one to the side that lacks one, and clears both when they
 * differ.
 */
package edu.mit.sketch.language.circuitTutor.reasoner.circuitRepresentation;

import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircuitNode
{
	private String m_name;

	/**
	 * Null or NaN both mean no potential is assigned, and getPotential reports either one as NaN.
	 */
	private Double m_potential;

	private Map<CircuitNode, TPoint> m_connected;

	public CircuitNode()
	{
		this ("");
	}

	public CircuitNode(String name)
	{
		m_connected = new HashMap<CircuitNode, TPoint>();
		unassignPotential();
		setName(name);
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String m_name)
	{
		this.m_name = m_name;
	}


	public double getPotential()
	{
		if(isPotentialAssigned()) return m_potential;
		return Double.NaN;
	}

	public void setPotential(double pot)
	{
		m_potential = pot;
	}

	public void unassignPotential()
	{
		m_potential = null;
	}

	public boolean isPotentialAssigned()
	{
		if(m_potential==null || m_potential.isNaN()) return false;
		return true;
	}

	public String getPotentialPath()
	{
		return "(potential " + getName() + ")";
	}

	public List<CircuitNode> getConnected()
	{
		return new ArrayList(m_connected.keySet());
	}

	public void setConnected(Map<CircuitNode, TPoint> connected)
	{
		disconnectAll();
		for(CircuitNode t : connected.keySet())
		{
			connect(t, connected.get(t));
		}
	}

	public void connect(CircuitNode n)
	{
		connect(n, null);
	}

	public void connect(CircuitNode n, TPoint p)
	{
		m_connected.put(n, p);
		// The reverse call is made only when the other side lacks the link or holds a different
		// point object, compared by reference. This ends the mutual recursion after one round
		// trip.
		if(!n.hasConnection(this) || n.getConnectLocation(this) != p)
		{
			n.connect(this, p);
		}
		// Only the direct neighbour takes the potential; setPotential does not pass it on to that
		// neighbour's other connections.
		if(isPotentialAssigned() && !n.isPotentialAssigned())
		{
			n.setPotential(getPotential());
		}
		else if(!isPotentialAssigned() && n.isPotentialAssigned())
		{
			setPotential(n.getPotential());
		}
		else if(n.getPotential() != this.getPotential())
		{
			unassignPotential();
			n.unassignPotential();
		}
	}

	public void disconnect(CircuitNode n)
	{
		m_connected.remove(n);
		// Removes the reverse link too. The check stops the recursion once both sides have dropped
		// each other.
		if(n.hasConnection(this)) n.disconnect(this);
	}

	public void disconnectAll()
	{
		// Iterates over a copy because disconnect removes entries from m_connected during the
		// loop.
		for(CircuitNode n : new ArrayList<CircuitNode>(m_connected.keySet())) disconnect(n);
		m_connected.clear();
	}

	public boolean hasConnection(CircuitNode n)
	{
		return m_connected.containsKey(n);
	}

	public CircuitNode getConnected(String name)
	{
		for(CircuitNode n : m_connected.keySet())
		{
			// Returns the first neighbour whose name matches ignoring case; iteration order over
			// the map is not fixed.
			if(n.getName().equalsIgnoreCase(name)) return n;
		}
		return null;
	}

	public TPoint getConnectLocation(CircuitNode n)
	{
		return m_connected.get(n);
	}

	public int size()
	{
		return m_connected.size();
	}
}
