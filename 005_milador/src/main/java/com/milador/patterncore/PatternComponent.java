package com.milador.patterncore;

/**
 * Base of everything placed on the pattern: its bounds and the layer a container put it on.
 */
public class PatternComponent implements PatternComponentInterface
{
	protected PatternArea bounds;

	/** Set by the container the component is added to; 0 is the background layer. */
	int layer;

	protected PatternComponent()
	{
	}

	public PatternComponent(PatternArea bounds)
	{
		this.bounds = bounds;
	}

	public PatternArea getBounds()
	{
		return bounds;
	}

	public int getLayer()
	{
		return layer;
	}

	public String toString()
	{
		return "PatternComponent: " + bounds;
	}
}
