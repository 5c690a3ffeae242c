package com.milador.patterncore;

/**
 * Class to manage PatternComponent objects. 
 * 
 */
public interface PatternContainerInterface extends PatternComponentInterface
{
	/**
	 * One below BACKGROUND_LAYER so that the first component in an empty area lands on layer 0.
	 */
	int MIN_LAYER = -1;
	int BACKGROUND_LAYER = 0;
	
	/**
	 * Add a component in the layer above all components it intersects.
	 */
	void add(PatternComponent component);

	/**
	 * Adds a relative PatternComponent. The component's PatternArea
	 * is assumed to be relative the bounds of this object.
	 */
	void addRelative(PatternComponent component);

	/**
	 * Get PatternComponent that contain pc in topmost layer.
	 */
	PatternComponent getComponent(PatternCoordinate coordinate);

	/**
	 * Get all PatternComponents that contain pc.
	 */
	PatternComponent[] getComponents(PatternCoordinate coordinate);

	/**
	 * Look for PatternComponent in topmost layer in areas relative this PatternArea.
	 */
	PatternComponent getRelativeComponent(PatternCoordinate relative);

	/**
	 * Get all PatternComponents.
	 */
	PatternComponent[] getComponents();

	/**
	 * Get all PatternComponents within (or that intersect) bounds.
	 */
	PatternComponent[] getComponents(PatternArea bounds);

	/**
	 * Removes a component in container.
	 */
	void remove(PatternComponent component);

}
