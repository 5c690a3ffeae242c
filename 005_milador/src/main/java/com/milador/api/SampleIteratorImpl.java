/*
 * Adapts a core sample iterator to the public SampleIterator by forwarding each call. It works as
 * a cursor: next, previous, first and last move the position, and the coordinate, force and
 * timestamp getters read the sample there, so callers step before reading.
 */
package com.milador.api;

class SampleIteratorImpl implements SampleIterator {

	private com.milador.api.core.SampleIterator coreSampleIterator;

    public SampleIteratorImpl(com.milador.api.core.SampleIterator coreSampleIterator) {
		this.coreSampleIterator = coreSampleIterator;
	}

	public boolean hasNext() {
		return coreSampleIterator.hasNext();
	}

	public void next() {
		coreSampleIterator.next();
	}

	public long getTimestamp() {
		return coreSampleIterator.getTimestamp();
	}

	public byte getForce() {
		return coreSampleIterator.getForce();
	}

	public float getX() {
		return coreSampleIterator.getX();
	}

	public float getY() {
		return coreSampleIterator.getY();
	}

	public void first() {
		coreSampleIterator.first();
	}

	public void last() {
		coreSampleIterator.last();
	}

	public boolean hasPrevious() {
		return coreSampleIterator.hasPrevious();
	}

	public void previous() {
		coreSampleIterator.previous();
	}
}
