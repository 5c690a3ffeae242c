/*
 * Builds the text of a Mathematica NMinimize call from string terms: objective terms to add,
 * required conditions to join with &&, and variables with optional ranges. Callers add entries and
 * then call getString. getString first runs reduce, which drops variables not marked needed,
 * substitutes single-variable equalities as aliases and removes duplicate conditions, and then
 * assembles the call. getAlias reports the substitution that step recorded for a name, so it gives
 * results only after getString.
 */
package edu.mit.sketch.language.beautify;

import edu.mit.sketch.language.util.StringFunctions;

import java.util.List;
import java.util.Vector;

public class MathematicaFunctions {
	
	private List<String> m_minimize = new Vector<String>();
	private List<String> m_required = new Vector<String>();
	private List<String> m_variables = new Vector<String>();
	private List<String> m_needed = new Vector<String>();
	private List<String> m_aliases = new Vector<String>();

	public MathematicaFunctions() {
		
	}
	
	/**
	 * Aliases are stored as "name,replacement"; with "a,(b + 1)" stored, getAlias("a") returns "(b
	 * + 1)", and a name with no alias comes back unchanged.
	 */
	public String getAlias(String name) {
		for (int i = 0; i < m_aliases.size(); i++) {
			String alias = m_aliases.get(i);
			if (alias.startsWith(name + ",")) {
				return alias.substring(alias.indexOf(",") + 1);
			}
		}
		return name;
	}
	
	public void addNeeded(String variable) {
		m_needed.add(variable);
	}
	
	public void addMinimize(String s) {
		m_minimize.add(s);
	}
	
	public void addRequired(String s) {
		m_required.add(s);
	}
	
	public void addVariable(String name, double val) {
		// Brackets the variable within 0.05 of the given value, so 3.0 is added as
		// "{name,2.95,3.05}".
		double lower = val - 0.05;
		double higher = val + 0.05;
		m_variables.add("{" + name + "," + lower + "," + higher + "}");
	}
	
	public void addVariable(String name) {
		m_variables.add(name);
	}
	
	public void print() {
		
		System.out.println("minimize: ");
		for(String s : m_minimize) {
			System.out.println(s);
		}
		
		System.out.println("required: ");
		for(String s : m_required) {
			System.out.println(s);
		}
		
		System.out.println("variables");
		for(String s : m_variables) {
			System.out.println(s);
		}
	}
	
	private void reduce() {
		boolean removed = true;
		while (removed) {
			removed = false;
			// Iterates over a copy because remove changes m_variables; passes repeat until one of
			// them removes nothing.
			Vector<String> v = new Vector<String>(m_variables);
			for (String s: v) {
				String varname;
				if (s.indexOf(",") == -1) {
					varname = s;
				} else {
					// Ranged entries look like "{x,1,2}", so the name sits between the opening
					// brace and the first comma.
					varname = s.substring(1, s.indexOf(","));
				}
				if (!isNeeded(varname)) {
					remove(varname);
					removed = true;
				}
			}
		}
		removeAliases();
		removeDuplicates();
		// An always-true condition keeps the conditions slot of the generated call non-empty.
		if (m_required.size() == 0) {
			m_required.add("1 == 1");
		}
		
	}
	
	private void replaceEqualities() {
	}
	
	private void removeDuplicates() {
		// Walks from the end and drops an entry when an earlier one equals it, so the first copy
		// of each condition survives.
		for (int i = m_required.size() - 1; i >= 1; i--) {
			String first = m_required.get(i);
			for (int j = i - 1; j >= 0; j--) {
				String second = m_required.get(j);
				if (first.equals(second)) {
					m_required.remove(i);
					break;
				}
			}
		}
	}
	
	private void remove(String varname) {
		for (int i = m_minimize.size() - 1; i >= 0; i--) {
			String m = m_minimize.get(i);
			// Matching is by substring, so every minimize term, condition and variable entry whose
			// text contains the name is dropped.
			if (m.indexOf(varname) != -1) {
				m_minimize.remove(m);
			}
		}

		for (int i = m_required.size() - 1; i >= 0; i--) {
			String m  = m_required.get(i);
			if (m.indexOf(varname) != -1) {
				m_required.remove(m);
			}
		}

		for (int i = m_variables.size() - 1; i >= 0; i--) {
			String m = m_variables.get(i);
			if (m.indexOf(varname) != -1) {
				m_variables.remove(m);
			}
		}
	}
	
	private boolean isNeeded(String varname) {
		for (int i = 0; i < m_needed.size(); i++) {
			String s = m_needed.get(i);
			if (s.equals(varname)) {
				return true;
			}
		}
		return false;
	}
	
	public String getString() {
		
		reduce();
		
		String s;
		
		s = "{";
		
		// For minimize terms a and b, condition "a > 0" and variable a, the call built before the
		// name rewrite is NMinimize[{a + b,a > 0}, {a},MaxIterations -> 500].
		if (m_minimize.size() == 0) {
			s += "0";
		}
		for (int i = 0; i < m_minimize.size(); i++) {
			String m = m_minimize.get(i);
			s += m;
			if (i < m_minimize.size() - 1) {
				s += " + ";
			}
		}
		s += ",";
		for (int i = 0; i < m_required.size(); i++) {
			String r = m_required.get(i);
			s += r;
			if (i < m_required.size() - 1) {
				s += " && ";
			}
		}
		
		s += "}, {";

		for (int i = 0; i < m_variables.size(); i++) {
			String v = m_variables.get(i);
			s += v;
			if (i < m_variables.size() - 1) {
				s += ", ";
			}
		}
		
		s = StringFunctions.dotsToFirstUpper(s);
		
		s = "NMinimize[" + s + "},MaxIterations -> 500]";
		System.out.println("String = " + s);
		return s;
	}


	
	private void removeAliases() {
		for (int i = m_required.size() - 1; i >= 0; i--) {
			String m = m_required.get(i);
			// A condition whose text before " == " has no whitespace is treated as an alias: "a ==
			// b + 1" replaces a with "(b + 1)" everywhere and is then removed from the conditions.
			if (m.matches("^[^\\s]* == .*")) { // look for single variable equalities
				m = trimBrackets(m);
				String first = m.substring(0, m.indexOf(" == "));
				String second = m.substring(m.indexOf(" == ") + 4);
				second = "(" + second + ")";
				if (!first.equals(second)) {
					replace(first, second);
					m_aliases.add(first + "," + second);
				}
				m_required.remove(i);
			}
		}
	}

	private String trimBrackets(String s) {
		s = s.trim();
		// Strips one outer pair only when the opening parenthesis closes at the last character:
		// "(a+b)" becomes "a+b", but "(a)+(b)" is returned as is because the count reaches zero
		// before the end.
		if (s.startsWith("(") && s.endsWith(")")) {
			int count = 0;
			boolean start = true;
			for (char c : s.toCharArray()) {
				if (count == 0 && !start) {
					return s;
				}
				start = false;
				if (c == '(') {
					count++;
				}
				if (c == ')') {
					count--;
				}
			}
			return s.substring(1, s.length() - 1);
		} else {
			return s;
		}
	}

	private void replace(String first, String second) {
		System.out.println("replacing " + first + " for " + second);
		for (int i = m_minimize.size() - 1; i >= 0; i--) {
			String m = m_minimize.get(i);
			if (m.indexOf(first) != -1) {
				m_minimize.set(i, m.replaceAll(first, second));
			}
		}

		for (int i = m_required.size() - 1; i >= 0; i--) {
			String m  = m_required.get(i);
			if (m.indexOf(first) != -1) {
				m_required.set(i, m.replaceAll(first, second));
			}
		}

		// Variable entries that mention the aliased name are removed because it is no longer free,
		// and existing aliases are rewritten so that chained aliases resolve to the new
		// expression.
		for (int i = m_variables.size() - 1; i >= 0; i--) {
			String m = m_variables.get(i);
			if (m.indexOf(first) != -1) {
				m_variables.remove(i);
			}
		}
		
		for (int i = m_aliases.size() - 1; i >= 0; i--) {
			String m = m_aliases.get(i);
			m_aliases.set(i, m.replaceAll(first, second));
		}

	}

	/**
	 * Returns the internal list itself, so changes made by the caller affect the built call.
	 */
	public List<String> getMinimize() {
		return m_minimize;
	}


}
