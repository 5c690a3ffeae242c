/*
 * A pattern container that accepts only Pidget instances and can carry an optional name.
 * Non-Pidget components are rejected with a ClassCastException, and layering is left to
 * PatternContainer.
 */
package com.milador.patterncore;

import java.util.Arrays;
import java.util.List;

public class PidgetGroup extends PatternContainer
{
	private String name;
	
	public PidgetGroup(PatternArea bounds)
	{
		super(bounds);
	}
	
	public PidgetGroup(PatternArea bounds, String name) {
		super(bounds);
		this.name = name;
	}
	
	public void add(PatternComponent c)
	{
		if (c == null) return;
		if (c instanceof Pidget) super.add((Pidget)c);
		else throw new ClassCastException("Tried to add a '" + c.getClass().getName() + "' object. Only Pidgets may be added to PidgetGroups.");
	}
	
	public Pidget[] getPidgets()
	{
		// getComponents returns a PatternComponent[], so it is copied into a Pidget[]. This works
		// because add lets only Pidgets in.
		List list = Arrays.asList(getComponents());
		return (Pidget[])list.toArray(new Pidget[0]);
	}
	
	public String getName()
	{
		// Without an explicit name, the group uses its first pidget's name, or "<empty>" when it
		// has no pidgets.
		if (name == null) {
			Pidget[] pidgets = getPidgets();
			if (pidgets.length > 0) return pidgets[0].getName();
			else return "<empty>";
		} else {
			return name;
		}
	}
	
	public String toString() {
		int len = getPidgets().length;
		String pluralis = len == 1 ? "pidget" : "pidgets"; 
		return "PidgetGroup '" + getName() + "' (having " + len + " " + pluralis + ") " + getBounds(); 
	}
}
