/*
 * Adapts a core stroke to the public PenStroke interface by forwarding every call to the wrapped
 * instance. Scalars, Color and Shape pass straight through, while bounds and sample iterators are
 * wrapped in their public adapter types on each call.
 */
package com.milador.api;

import java.awt.Color;
import java.awt.Shape;

class PenStrokeImpl implements PenStroke {

	private com.milador.api.core.PenStroke corePenStroke;

 	public PenStrokeImpl(com.milador.api.core.PenStroke corePenStroke) {
		this.corePenStroke = corePenStroke;
	}

	public long getEndTime() {
		return corePenStroke.getEndTime();
	}
	
	public Bounds getBounds() {
		// A new BoundsImpl is built on every call, so two calls give distinct wrappers over
		// whatever the core returns.
		return new BoundsImpl(corePenStroke.getBounds());
	}
	
	public Color getColor() {
		return corePenStroke.getColor();
	}
	
	public SampleIterator getSampleIterator() {
		return new SampleIteratorImpl(corePenStroke.getSampleIterator());
	}
	
	public Shape asShape() {
		return corePenStroke.asShape();
	}
	
	public int getCapCounter() {
		return corePenStroke.getCapCounter();
	}

	public float getLineWidth() {
		return corePenStroke.getLineWidth();
	}
	
	public void setColor(Color color) {
		corePenStroke.setColor(color);		
	}
	
	public void setLineWidth(float v) {
		corePenStroke.setLineWidth(v);	
	}

	public long getStartTime() {
		return corePenStroke.getStartTime();
	}

	public void move(int dX, int dY) {
		corePenStroke.move(dX,dY);
	}

	public long getTransactionId() {
		return corePenStroke.getTransactionId();
	}

	public long getPenId() {
		return corePenStroke.getPenId();
	}

}
