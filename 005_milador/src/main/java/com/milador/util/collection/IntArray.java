/*
 * Keeps ints in an array that doubles when full.
 */
package com.milador.util.collection;

/**
 * A growing array of ints.
 */
public class IntArray {

	private int[] data;

	private int size;

	public IntArray(int capacity) {
		// Capacity is at least 1, so doubling at append never stays at 0.
		data = new int[Math.max(capacity, 1)];
	}

	public void append(int value) {
		if (size == data.length) {
			data = java.util.Arrays.copyOf(data, size * 2);
		}
		data[size++] = value;
	}

	public int get(int index) {
		if (index < 0 || index >= size) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return data[index];
	}

	public int size() {
		return size;
	}
}
