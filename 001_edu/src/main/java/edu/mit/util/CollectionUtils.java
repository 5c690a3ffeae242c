package edu.mit.util;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionUtils {
	/**
	 * Converts a collection of integers to an integer array
	 */
	public static int[] makeIntArray(Collection <Integer> intCollection) {
		// Unboxing throws on a null element.
		int[] ints = new int[intCollection.size()];
		int count = 0;
		for(int i: intCollection){
			ints[count++] = i;
		}
		return ints;
	}
	
	/**
	 * Converts a collection of doubles to a double array
	 */
	public static double[] makeDoubleArray(Collection <Double> doubleCollection) {
		double[] doubles = new double[doubleCollection.size()];
		int count = 0;
		for(double i: doubleCollection){
			doubles[count++] = i;
		}
		return doubles;
	}
	
	/**
	 * Selects a subset of items based on their positive integer position 
	 * as identified by the ids.
	 */
	public static <T> ArrayList<T> select(ArrayList <T> items, Collection <Integer> ids) {
		ArrayList <T> result = new ArrayList <T>();
		for(int i: ids) {
			result.add(items.get(i));
		}
		return result;
	}
}
