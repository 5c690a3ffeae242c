/*
 * Collects candidate solutions and, on selection, applies the first one added: its start shapes
 * are removed from the program's unrecognized and viewable shapes, and the solution becomes
 * viewable, and also unrecognized when it can be recognized further.
 */
package edu.mit.sketch.uml;

import java.util.List;
import java.util.Vector;

public class SolutionDistinguisher
{
	List<Solution> m_solutions;
	UMLProgram m_program;
	
	public SolutionDistinguisher(UMLProgram program)
	{
		m_solutions = new Vector<Solution>();
		this.m_program = program;
	}
	
	
	public void addSolution(Shape solution, List<Shape> startGestures, double correctness)
	{
		m_solutions.add(new Solution(solution, startGestures, correctness));
		return;
	}

	public boolean isSolution()
	{
		if (m_solutions.size() == 0) 
			{return false;}
		return true;
	}
	
	public boolean selectSolution()
	{
		if (!this.isSolution()) {return false;}
		
		// The earliest added candidate wins; correctness is stored but not compared.
		Solution s = this.m_solutions.get(0);
		m_program.removeUnrecognizedShapes(s.getStartShapes());
		m_program.removeViewableShapes(s.getStartShapes());
		m_program.addViewableShape(s.getSolution());
		if (s.getSolution().getCanBeRecognizedFurther())
			{m_program.addUnrecognizedShape(s.getSolution());}
		
		return true;
	}
}
