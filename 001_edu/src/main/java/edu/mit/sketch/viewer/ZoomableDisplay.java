package edu.mit.sketch.viewer;

/**
 * A display whose sketch can be scaled to fit its panel or drawn at a chosen scale; the zoom
 * controls (SketchDisplayZoomControls) drive it.
 */
public interface ZoomableDisplay {

	/**
	 * @param scaleToFit true to scale the sketch to fill the panel, false to draw it at the set
	 *            scale
	 */
	public void setScaleToFit(boolean scaleToFit);

	/**
	 * Multiplies the current scale by the given factor.
	 */
	public void scaleBy(double scaleBy);

	/**
	 * @param scaleFactor the new scale, where 1 is 100%
	 */
	public void setScale(double scaleFactor);
}
