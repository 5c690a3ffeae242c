package edu.mit.sketch.language.parser;

import edu.mit.sketch.language.constraints.JFConstraint;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * One entry of the constraints section of a shape description: a constraint name and its
 * arguments, e.g. "coincident shaft.p1 head1.p1". A leading "not" negates it, as in
 * "not (above a b)" or "not above a b"; a leading "or" makes it an alternative to the constraint
 * before it, as in "or (below a b)". Parentheses inside the text are counted (getParen) so that
 * ShapeDef keeps its parenthesis indices aligned.
 */
public class ConstraintDef implements LadderCommand {
	private String m_name = "";

	private List<String> m_args = new Vector<String>();

	private boolean m_not = false;

	private boolean m_or = false;

	private int m_paren = 0;

	/** Names of the constraints whose Jess function takes the shape's orientation last. */
	private static Set<String> s_orientationDependent = null;

	public ConstraintDef() {
	}

	public ConstraintDef(String text) {
		// Every '(' is counted, including those of a not or or wrapper. "not (above a b)" counts
		// 1.
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '(')
				m_paren++;
		}
		// Parentheses become spaces, so "(above a b)" and "above a b" read the same.
		String[] words = text.replace('(', ' ').replace(')', ' ').trim().split("\\s+");
		int i = 0;
		// The loop stops one word before the end, so the last word is always taken as a name.
		// "not" alone gives a constraint named not.
		while (i < words.length - 1 && (words[i].equals("not") || words[i].equals("or"))) {
			if (words[i].equals("not"))
				m_not = true;
			else
				m_or = true;
			i++;
		}
		// Only blank text, or text of nothing but parentheses, leaves an empty first word.
		if (words[i].equals(""))
			throw new IllegalArgumentException("Empty constraint: " + text);
		m_name = words[i];
		for (i++; i < words.length; i++)
			m_args.add(words[i]);
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getArg(int i) {
		return m_args.get(i);
	}

	public List<String> getArgs() {
		return m_args;
	}

	public void setArgs(List<String> args) {
		// The list is copied, so later changes to the caller's list do not reach this constraint.
		m_args = new Vector<String>(args);
	}

	public int sizeArgs() {
		return m_args.size();
	}

	public boolean isNot() {
		return m_not;
	}

	public void setNot(boolean not) {
		m_not = not;
	}

	public boolean isOr() {
		return m_or;
	}

	/** Number of '(' inside the text this constraint was read from. */
	public int getParen() {
		return m_paren;
	}

	/**
	 * True if the Jess function of this constraint takes the shape's orientation as its last
	 * argument (above, horizontal, ...), as the constraint classes declare.
	 */
	public boolean isOrientationDependent() {
		// The set is built once for all instances, under the class lock.
		synchronized (ConstraintDef.class) {
			if (s_orientationDependent == null) {
				s_orientationDependent = new HashSet<String>();
				for (JFConstraint jfc : JFConstraint.makeConstraintArray()) {
					if (jfc.isOrientationDependent())
						s_orientationDependent.add(jfc.getName());
				}
			}
		}
		return s_orientationDependent.contains(m_name);
	}

	/** The constraint as written in a description, without not/or: "(name arg1 arg2)". */
	public String printString() {
		String s = "(" + m_name;
		for (String arg : m_args)
			s += " " + arg;
		return s + ")";
	}

	@Override
	public String toString() {
		String s = printString();
		// The or wrapper is applied first, so a constraint with both flags prints as "(not (or
		// (name ...)))".
		if (m_or)
			s = "(or " + s + ")";
		if (m_not)
			s = "(not " + s + ")";
		return s;
	}
}
