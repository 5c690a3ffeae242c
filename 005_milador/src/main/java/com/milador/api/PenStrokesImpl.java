/*
 * Wraps a core stroke collection for the public API and tolerates a null core in its readers:
 * bounds and rendering then give null, iteration gives nothing, and equals is false. Iterators are
 * built eagerly: each call copies the core strokes into a fresh list of PenStrokeImpl wrappers, so
 * the returned iterator does not track later additions.
 */
package com.milador.api;

import com.milador.api.core.BoundsFactory;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class PenStrokesImpl implements PenStrokes {

	private com.milador.api.core.PenStrokes corePenStrokes = null;

	public PenStrokesImpl(com.milador.api.core.PenStrokes corePenStrokes) {
		this.corePenStrokes = corePenStrokes;
	}

	com.milador.api.core.PenStrokes getWrapped() {
		return corePenStrokes;
	}
	
	public Bounds getBounds() {
		// The extra null check means a null core result yields null instead of a wrapper.
		if(corePenStrokes != null && corePenStrokes.getBounds() != null) {
			return new BoundsImpl(corePenStrokes.getBounds());
		} else {
			return null;
		}
	}

	public Iterator getIterator() {
		if(corePenStrokes == null) {
			return Collections.EMPTY_LIST.iterator();
		} else {
			ArrayList list = new ArrayList();
			Iterator iter = corePenStrokes.getIterator();
			while(iter.hasNext()) {
				com.milador.api.core.PenStroke corePenStroke = (com.milador.api.core.PenStroke)iter.next();
				list.add(new PenStrokeImpl(corePenStroke));
			}
			return list.iterator();
		}
	}

	public Image render() {
		return corePenStrokes == null ? null : corePenStrokes.render();
	}

	public Iterator getIterator(Bounds bounds) {
		if(corePenStrokes == null) {
			return Collections.EMPTY_LIST.iterator();
		} else {
			// The public bounds is rebuilt as a core bounds from its x, y, width and height; a
			// null bounds argument throws NullPointerException here.
			com.milador.api.core.Bounds coreBounds = BoundsFactory.create(bounds.getX(),bounds.getY(),bounds.getWidth(),bounds.getHeight());
			ArrayList list = new ArrayList();
			Iterator iter = corePenStrokes.getIterator(coreBounds);
			while(iter.hasNext()) {
				com.milador.api.core.PenStroke corePenStroke = (com.milador.api.core.PenStroke)iter.next();
				list.add(new PenStrokeImpl(corePenStroke));
			}
			return list.iterator();
		}
	}

	public com.milador.api.core.PenStrokes getCorePenStrokes() {
		return corePenStrokes;
	}

	public boolean equals(Object object) {
		return corePenStrokes == null ? false : corePenStrokes.equals(object);
	}

	public void addPenStrokes(PenStrokes tPenStrokes) {
		// The argument must be a PenStrokesImpl, or a ClassCastException results; this method and
		// move need a non-null core.
		corePenStrokes.addPenStrokes(((PenStrokesImpl) tPenStrokes).getWrapped());
	}

	public void move(int dX, int dY) {
	    corePenStrokes.move(dX, dY);
	}

}
