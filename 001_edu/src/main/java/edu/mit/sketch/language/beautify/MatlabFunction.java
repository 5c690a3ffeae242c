package edu.mit.sketch.language.beautify;

import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.parser.ShapeDef;
import edu.mit.sketch.language.shapes.DrawnShape;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a matlab function that has already been defined. It additionally has run methods to run the matlab function as well.
 */
public class MatlabFunction {

	private ArrayList<MatlabVariable> m_variables = new ArrayList<MatlabVariable>();
	private ArrayList<MatlabInequality> m_inequalities = new ArrayList<MatlabInequality>();
	private ArrayList<MatlabInequality> m_equalities = new ArrayList<MatlabInequality>();
	private ArrayList<MatlabLine> m_lines = new ArrayList<MatlabLine>();
	private ArrayList<String> m_minimize = new ArrayList<String>();
	
	private double[] m_answer;
	private double m_error;
	private ShapeDef m_shapedef;
	private List<ConstraintDef> m_nonLinearConstraints = new ArrayList<ConstraintDef>();
	
	/**
	 * This method adds a nonlinear constraint
	 * @param cd the constraint to add
	 */
	public void addConstraint(ConstraintDef cd) {
		m_nonLinearConstraints.add(cd);
	}
	
	public void addConstraints(List<ConstraintDef> list) {
		m_nonLinearConstraints.addAll(list);
	}
	
	/**
	 * One cell row per constraint: its name, then the 1-based indices of its two argument lines,
	 * or -1 for a null or empty argument. For example: "'parallel', 1, 2; ".
	 */
	private String getConstraintMatrix() throws Exception {
		String s = "{";
		for (ConstraintDef cd : m_nonLinearConstraints) {
			s += "'" + cd.getName() + "', ";
			s += getLineIndex(cd.getArg(0)) + ", ";
			s += getLineIndex(cd.getArg(1)) + "; ";
		}
		s += "}";
		return s;
	}
	
	public MatlabFunction(ShapeDef sd) {
		m_shapedef = sd;
	}
	
	public void addMinimize(String s) {
		m_minimize.add(s);
	}
	
	public String getVariables() {
		int length = 0;
		String list = "variablenames = [";
		for (MatlabVariable variable : m_variables) {
			if (variable.getName().length() > length) {
				length = variable.getName().length();
			}
		}
		for (MatlabVariable variable : m_variables) {
			String name = variable.getName();
			while (name.length() < length) {
				name = name + " ";
			}
			list = list + name + ";";
		}
		list = list + "]";
		return list;
	}
	
	/**
	 * Adds a Matlab Line based on a DrawnShape that is passed in
	 * @param s the DrawnShape representing a line
	 */
	public void addLine(DrawnShape s) {
		s.print();
		String linename = s.getName();
		// y is flipped within 0..500, so a drawn y of 120 is stored as 380. getValue flips it
		// back. When lines are the only source of variables, line k owns variables 4k-3 to 4k.
		m_lines.add(new MatlabLine(
			linename,
			addVariable(linename + ".p1.x", 0, 500, (int)s.get("p1").getX()),
			addVariable(linename + ".p1.y", 0, 500, 500 - (int)s.get("p1").getY()),
			addVariable(linename + ".p2.x", 0, 500, (int)s.get("p2").getX()),
			addVariable(linename + ".p2.y", 0, 500, 500 - (int)s.get("p2").getY()))
		);
	}

	/**
	 * Adds a variable to the Matlab function and returns the newly created matlab Variable
	 * @param name the name of the variable
	 * @param lowerBound the lower bound of the variable
	 * @param upperBound the upper bound of the variable
	 * @param initial the initial value to be given to the variable
	 * @return the newly created variable
	 */
	public MatlabVariable addVariable(String name, int lowerBound, int upperBound, int initial) {
		
		MatlabVariable var = new MatlabVariable(name, lowerBound, upperBound, initial);
		m_variables.add(var);
		return var;
	}
	
	/**
	 * Adds an inequality to the Matlab function
	 * @param lower the lower side of the inequality
	 * @param upper the upper side of the inequality
	 * @param diff the allowed difference between lower and upper
	 */
	public void addInequality(String lower, String upper, int diff) {
		m_inequalities.add(new MatlabInequality(lower, upper, diff));
	}
	
	/**
	 * Add an equality to the MatlabFunction
	 * @param lower the first side of the equality
	 * @param upper the second side of the equality
	 * @param diff the allowed difference between the two sides
	 */
	public void addEquality(String lower, String upper, int diff) {
		m_equalities.add(new MatlabInequality(lower, upper, diff));
	}
	
	/**
	 * returns the matrix of variable indices for each line
	 * @return the line matrix as a Matlab string
	 * @throws Exception
	 */
	public String getLineMatrix() throws Exception {
		// Each row holds the 1-based indices of p1.x, p2.y, p2.x and p1.y, in that order. The
		// first line gives "1, 4, 3, 2; ".
		String s = "[";
		for (MatlabLine line : m_lines) {
			s += getIndex(line.getP1x().getName()) + ", ";
			s += getIndex(line.getP2y().getName()) + ", ";
			s += getIndex(line.getP2x().getName()) + ", ";
			s += getIndex(line.getP1y().getName()) + "; ";
		}
		s += "];";
		return s;
	}
	
	/**
	 * Evaluates the MatlabFunction. Places the answer in mysol and stores it along with the error.
	 * @throws Exception
	 */
	public void evaluate() throws Exception {
		
		MatlabKernel.evaluate("clear"); // destroy all previous variables
		
		String x0 = "x0 = [";
		String lb = "lb = [";
		String ub = "ub = [";
		
		for (MatlabVariable variable : m_variables) {
			x0 += variable.getInitial() + ",";
			lb += variable.getLowerBound() + ",";
			ub += variable.getUpperBound() + ",";
		}

		// Drops the trailing comma. With no variables, each vector is empty, e.g. "x0 = [];".
		x0 = removeComma(x0) + "];";
		lb = removeComma(lb) + "];";
		ub = removeComma(ub) + "];";
		
		String M = "drawnLines = " + getLineMatrix();
		String C = "constraints = " + getConstraintMatrix();
		
		String ob = "ob = inline('";
		
		for (String minimize : m_minimize) {
			int count = 1;
			for (MatlabVariable variable : m_variables){
				// Each variable name becomes x(i) with its 1-based index, e.g. the first variable
				// becomes x(1). The name is matched as a regular expression.
				minimize = minimize.replaceAll(variable.getName(), "x(" + getIndex(variable.getName()) + ")");
				count++;
			}
			ob += minimize + " + ";
		}
		
		// With no objective terms the function is the constant 0.
		if (ob.endsWith(" + ")) {
			ob = ob.substring(0, ob.length() - 3);
		} else {
			ob += "0";
		}
		
		ob += "','x');";
		System.out.println(x0);
		System.out.println(C);
		
		MatlabKernel.evaluate(x0);
		MatlabKernel.evaluate(C);
		
		// createshape reads x0 and constraints from the workspace, so both must be evaluated
		// first. mysol and fval are read back afterwards.
		String min = "[mysol,fval] = createshape(x0, constraints, 5, 500);";
		
		System.out.println(min);

		MatlabKernel.evaluate(min);
		
		printArray("mysol", MatlabKernel.getArray("mysol"));
		// Only the first row of mysol is kept, in variable order.
		m_answer = MatlabKernel.getArray("mysol")[0];
		m_error = MatlabKernel.getValue("fval");
		System.out.println("fval = " + MatlabKernel.getValue("fval"));
		
	}
	
	public double getValue(String name) throws Exception {
		// Indices are 1-based, hence the -1. A .y result is flipped back, so 380 returns 120.
		double value = m_answer[getIndex(name) - 1];
		if (name.endsWith(".y")) {
			value = 500 - value;
		}
		return value;
	}
	
	private void printArray(String name, double[][] d) {
		
		System.out.println("Array " + name);
		for (double[] i : d) {
			for (double j: i) {
				System.out.print(j+" ");
			}
			System.out.println();
		}
	}
	
	private String removeComma(String s) {
		if (s.endsWith(",")) {
			return s.substring(0, s.length() - 1);
		} else {
			return s;
		}
	}
	
	private int getLineIndex(String name) throws Exception {
		// A missing argument is encoded as -1.
		if (name == null) {
			return -1;
		}
		if (name.isEmpty()) {
			return -1;
		}
		for(MatlabLine line : m_lines) {
			if (line.getName().equals(name)) {
				// 1-based, to match Matlab indexing.
				return m_lines.indexOf(line) + 1;
			}	
		}
		throw new Exception(name + " name not found!");
	}
	
	private int getIndex(String name) throws Exception {
		for(MatlabVariable var : m_variables) {
			if (var.getName().equals(name)) {
				return m_variables.indexOf(var) + 1;
			}	
		}
		throw new Exception(name + " variable not found!");
	}
	
	public double getError() {
		return m_error;
	}
	
	public void addInequality(MatlabInequality mi) {
		m_inequalities.add(mi);
	}
	
}
