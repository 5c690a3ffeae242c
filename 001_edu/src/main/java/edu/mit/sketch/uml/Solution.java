/*
 * Holds one candidate recognition result: the produced shape, the shapes it was built from, and a
 * correctness score, set in the constructor and read through getters.
 */
package edu.mit.sketch.uml;

import java.util.List;

public class Solution
{
	Shape m_solution;
	List<Shape> m_startGestures;
	double m_correctness;
	
	public Solution(Shape solution, List<Shape> startGestures, double correctness)
	{
		m_solution = solution;
		m_startGestures = startGestures;
		m_correctness = correctness;
	}
	
	public List<Shape> getStartShapes()
	{
		return m_startGestures;
	}
	
	public Shape getSolution()
	{
		return m_solution;
	}
	
	public double getCorrectness()
	{
		return m_correctness;
	}
	
}
