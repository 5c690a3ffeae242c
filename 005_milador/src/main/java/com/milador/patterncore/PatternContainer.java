/*
 * Keeps a list of PatternComponents inside this container's area and gives each one a layer when
 * it is added. The new component goes one layer above the highest layer among the stored
 * components its bounds intersect. Lookups scan the whole list. A point lookup returns every hit
 * or only the hit with the highest layer, and an area lookup returns every intersecting component.
 * addRelative and getRelativeComponent first move relative positions against this container's
 * bounds, then use the same logic.
 */
package com.milador.patterncore;

import java.util.Iterator;
import java.util.Vector;

/**
 * Class to manage PatternComponent instances.
 * 
 */
public class PatternContainer extends PatternComponent implements PatternContainerInterface
{
	private Vector container = new Vector();

	PatternContainer()
	{
	}

	public PatternContainer(PatternArea bounds)
	{
		super(bounds);
	}

	public void add(PatternComponent component)
	{		
		if (component == null) return;
		
		PatternComponent[] otherComponents = getComponents(component.getBounds());
		
		// Starting at MIN_LAYER (-1) means a component that overlaps nothing gets layer 0,
		// BACKGROUND_LAYER. If the overlapping components have layers 0 and 2, the new one gets 3.
		int maxLayer = MIN_LAYER;
		for (int i = 0; i < otherComponents.length; i++) {
			int curLayer = otherComponents[i].layer;
			if ( maxLayer < curLayer) 
				maxLayer = curLayer;
		}
	component.layer = maxLayer + 1;
	container.add(component);
	}

	public void addRelative(PatternComponent component)
	{
		if (component == null) return;
		// The component's own bounds field is overwritten in place before it is added and layered.
		component.bounds = component.bounds.relativeBounds(bounds);
		add(component);
	}

	/**
	 * Returns the top PatternComponent in layer that contain pc.
	 */
	public PatternComponent getComponent(PatternCoordinate coordinate)
	{
		// A point outside this container's bounds returns null without scanning the list.
		if (!bounds.contains(coordinate))
			return null;

		PatternComponent result = null;
		int maxlayer = MIN_LAYER;
		Iterator i = container.iterator();
		while (i.hasNext())
		{
			PatternComponent component = (PatternComponent) i.next();
			PatternArea bounds = component.getBounds();
			int layer = component.getLayer();
			// Because the test is strictly greater, a later component on an equal layer does not
			// replace an earlier one. Among equal layers, the first one in insertion order wins.
			if (bounds.contains(coordinate) && layer > maxlayer)
			{
				result = component;
				maxlayer = layer;
			}
		}
		return result;
	}

	/**
	 * Returns all components that contain pc.
	 */
	public PatternComponent[] getComponents(PatternCoordinate coordinate)
	{
		Vector result = new Vector();
		Iterator i = container.iterator();
		while (i.hasNext())
		{
			PatternComponent component = (PatternComponent) i.next();
			PatternArea bounds = component.getBounds();
			if (bounds.contains(coordinate))
				result.add(component);
		}
		return (PatternComponent[]) result.toArray(new PatternComponent[0]);
	}

	/**
	 * Returns the top PatternComponent in layer that contain pc in areas relative to PatternArea.
	 */
	public PatternComponent getRelativeComponent(PatternCoordinate relative)
	{
		// Adds the relative offset to this container's upper-left corner. For example, upper-left
		// (100,50) with relative (3,4) gives absolute (103,54).
		PatternCoordinate coordinate = bounds.upperLeft.relativeCoordinate(relative);
		return getComponent(coordinate);
	}

	public PatternComponent[] getComponents()
	{
		return (PatternComponent[]) container.toArray(new PatternComponent[0]);
	}

	/**
	 * Returns an array with all PatterComponents that intersect bounds.
	 */
	public PatternComponent[] getComponents(PatternArea bounds)
	{
		Vector result = new Vector();
		Iterator i = container.iterator();
		while (i.hasNext())
		{
			PatternComponent component = (PatternComponent) i.next();
			PatternArea componentBounds = component.getBounds();
			if (componentBounds.intersect(bounds))
				result.add(component);
		}
		return (PatternComponent[]) result.toArray(new PatternComponent[0]);
	}

	public void remove(PatternComponent component)
	{
		// Vector removes the first element that equals the argument, so a different but equal
		// object can remove the stored one. The layers of the remaining components are not
		// recomputed.
		container.remove(component);
	}

	public String toString()
	{
		return "PatternContainer (having " + container.size() + " components): " + bounds;
	}
}
