package edu.mit.sketch.language.nearmiss;

import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * a placeholder for nearmiss objects.  Maintains organization so that 
 * it's easy to remove shapes and associated constraints based on something 
 * the user does.
 */

public class NearMisses
{
	/**
	 * Maps each constraint to the unseen near misses (by key) that contain it; seen near misses
	 * are removed from it.
	 */
	private HashMap<String, HashMap<String, NearMiss>> m_fastlookup = new HashMap<String, HashMap<String, NearMiss>>();

	private HashMap<String, NearMiss> m_shapes = new HashMap<String, NearMiss>();
	private HashMap<String, NearMiss> m_seen = new HashMap<String, NearMiss>();
	
	private List<List<String>> m_impossible= new Vector<List<String>>();


	// impossible combinations of constraints; a list of constraints is impossible
	// if it contains any of these combinations.
	public void addImpossible(List<String> constraints)
	{
		m_impossible.add(constraints);
	}
	/**
	 * An entry with no constraints matches every list, since containsAll of an empty list is true.
	 */
	public boolean isImpossible(List<String> constraints)
	{
		for(List<String> impossible: m_impossible)
		{
			if(constraints.containsAll(impossible))
			{
				return true;
			}
		}
		return false;
	}
	
	// currently just returning the first few
	public List<NearMiss> getUnshown(int num)
	{
		// Ordering comes from NearMiss; elements that compare equal collapse into one.
		TreeSet<NearMiss> set = new TreeSet<NearMiss>(m_shapes.values());
		List<NearMiss> list = new ArrayList<NearMiss>();
		while(set.size() > 0 && list.size() <=  num)
		{
			System.out.println("adding: "+set.first().getKey());
			list.add(set.first());
			set.remove(set.first());
		}
		return list;
	}
	
	public boolean contains(List<String> constraints)
	{
		// A near miss with no shape is built only to obtain the key for these constraints.
		NearMiss temp = new NearMiss(null, constraints);
		if(m_seen.containsKey(temp.getKey())) return true;
		if(m_shapes.containsKey(temp.getKey())) return true;
		return false;
	}
	
	// default = not seen
	public NearMiss add(DrawnShape shape, List<String> constraints)
	{
		return add(shape,constraints,false);
	}
	
	public NearMiss add(DrawnShape shape, List<String> constraints, boolean seen)
	{
		NearMiss nearmiss = new NearMiss(shape,constraints);
		return add(nearmiss, seen);
	}
	public NearMiss add(NearMiss nearmiss, boolean seen)
	{
		
		// Once seen, a key stays seen; a later add returns the stored instance unchanged.
		if(m_seen.containsKey(nearmiss.getKey()))
		{
			return m_seen.get(nearmiss.getKey());
		}
		
		nearmiss.setShown(seen);
		
		if(seen)
		{
			return removeSeenNM(nearmiss);
		}
		else
		{
			return addUnseenNM(nearmiss);
		}
	}
	
	/**
	 * The near miss goes into m_seen only if some constraint bucket still held it; one with no
	 * constraints just leaves m_shapes.
	 */
	private NearMiss removeSeenNM(NearMiss nm)
	{
		m_shapes.remove(nm.getKey());
		// for each constraint, remove the nearmiss from the HashMap in fastlookup.
		for(String constraint : nm.getConstraints())
		{
			if(m_fastlookup.containsKey(constraint))
			{
				HashMap<String,NearMiss> hm = m_fastlookup.get(constraint);
				if(hm.containsKey(nm.getKey()))
				{
					hm.remove(nm.getKey());
					
					
					nm.setShown(true);
					m_seen.put(nm.getKey(), nm);
				}
				// Empty buckets are dropped so get() treats the constraint as absent.
				if(hm.size() == 0)
				{
					m_fastlookup.remove(constraint);
				}
			}
		}
		return nm;
	}
	
	private NearMiss addUnseenNM(NearMiss nm)
	{
		// is already in unseen
		if(m_shapes.containsKey(nm.getKey()))
		{
			return m_shapes.get(nm.getKey());
		}

		m_shapes.put(nm.getKey(), nm);
		
		for(String constraint : nm.getConstraints())
		{
			if(!m_fastlookup.containsKey(constraint)) m_fastlookup.put(constraint, new HashMap<String, NearMiss>());
			m_fastlookup.get(constraint).put(nm.getKey(), nm);
		}	
		return nm;
	}
	
	public void fastlookupdebug()
	{
		System.out.println("fastlookup size ="+m_fastlookup.size());
		for(String k :m_fastlookup.keySet())
		{
			System.out.println("fastlookup: "+k+", s: "+m_fastlookup.get(k).size());
		}
	}

	public boolean haveSeen(List<String> constraints)
	{
		NearMiss temp = new NearMiss(null, constraints);
		
		if(m_seen.containsKey(temp.getKey()))
		{
			return true;
		}
		return false;
	}

	
	public List<NearMiss> get(List<String> need)
	{
		List<NearMiss> list = new ArrayList<NearMiss>();
		
		// An empty request returns nothing rather than every near miss.
		if(need.size() ==0) return list;
		// can't find first
		if(!m_fastlookup.containsKey(need.get(0))) 
		{
			System.out.println("doesnt't have"+need.get(0));
			return list;
		}
		// got this.
		list.addAll(m_fastlookup.get(need.get(0)).values());
		System.out.println("added "+need.get(0)+ " list.size() = "+list.size());
		//will only add those held by THIS structure... not those by all the other possible structures
		for(String constraint : need)
		{
			if(!m_fastlookup.containsKey(constraint))
			{
				System.out.println("doesnt't have"+constraint);
				list.clear();
				return list;
			}
			list.retainAll(m_fastlookup.get(constraint).values());
			System.out.println("added "+constraint+ " list.size() = "+list.size());
		}
		return list;
	}
	
	/** keep array list, so that we don't remove and leave structure in inconsistent state */
	public void removeN(List<String> negConstraints)
	{
		for(String constraint : negConstraints)
		{
			if(!m_fastlookup.containsKey(constraint)) continue;
			// Copied because removeSeenNM edits this bucket and may remove it from the map.
			List<NearMiss> list = new ArrayList<NearMiss>(m_fastlookup.get(constraint).values());
			for(NearMiss nm: list)
			{
				removeSeenNM(nm);
			}
		}
	}
	
	public void removeP(List<String> trueConstraints)
	{
		List<NearMiss> list = new ArrayList<NearMiss>(m_shapes.values());
		for(NearMiss nearmiss: list)
		{
			// Every constraint of the near miss holds in the true set.
			if(trueConstraints.containsAll(nearmiss.getConstraints()))
			{
				removeSeenNM(nearmiss);
			}
		}
	}
		
	private void updateUnknown(List<String> unknown)
	{
		for(NearMiss nearmiss: m_shapes.values())
		{
			nearmiss.updateUnknown(unknown);
		}
	}
	
	// negNMs holds things that the user has said are false.  
	// We'd like to remove things from m_shapes
	public void removeUnknown(List<NearMiss> negNMs, List<String> unknown)
	{
		// Unknowns are refreshed first so the subset test below uses the current list.
		updateUnknown(unknown);
		// iterate over a copy, since m_shapes is modified while iterating.
		List<NearMiss> list = new ArrayList<NearMiss>(m_shapes.values());
		for(NearMiss nearmiss: list)
		{
			for(NearMiss negExample : negNMs)
			{
				if(nearmiss.getUnknown().containsAll(negExample.getUnknown()))
				{
					removeSeenNM(nearmiss);
					break;
				}
			}
		}
	}		
}
