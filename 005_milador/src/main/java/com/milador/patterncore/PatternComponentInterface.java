package com.milador.patterncore;

/**
 * Something placed on the pattern: an area on a layer.
 */
public interface PatternComponentInterface
{
	PatternArea getBounds();

	/**
	 * Layer the component was put on. PatternComponent starts it at 0, the background.
	 */
	int getLayer();
}
