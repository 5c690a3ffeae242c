/*
 * Abstract base for drawings that add, remove and clear their symbols.
 */
package edu.mit.sketch.clocksketch.model;

public abstract class Drawing
{
	public abstract boolean addSymbol( Symbol symbol );
	public abstract boolean removeSymbol( Symbol symbol );
	public abstract void clearSymbols();
}
