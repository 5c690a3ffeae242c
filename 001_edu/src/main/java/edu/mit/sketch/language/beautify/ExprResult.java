/*
 * Parses the text returned by a Mathematica evaluation into named numeric assignments. The
 * constructor marks the result unsolvable on null input or on the failure and unsatisfiable
 * markers. It then normalises number formats with regexes, peels outer brackets and any
 * ReturnPacket wrapper, and walks the remaining Rule[...] entries one at a time through
 * processRule. Callers check isSolvable and then read values with getValue, which matches names
 * after the same dotsToFirstUpper rewrite that MathematicaFunctions.getString applies to its
 * output.
 */
package edu.mit.sketch.language.beautify;

import edu.mit.sketch.language.util.StringFunctions;

import java.util.List;
import java.util.Vector;

public class ExprResult {

	private List<VariableAssignment> m_assignments = new Vector<VariableAssignment>();
	private boolean m_solvable = true;
	private double m_error = -1;
	
	public ExprResult(String result) {
		
		if (result == null) {
			System.out.println("result is null;");
			m_solvable = false;
			return;
		}
		if (result.indexOf("nosat") != -1) {
			System.out.println("not satisfiable;");
			m_solvable = false;
			return;
		}
		if ((result.indexOf("Failed") != -1) || (result.indexOf("cvdiv") != -1)) {
			System.out.println("failed;");
			m_solvable = false;
			return;
		}
		
		// Tokens in exponent notation with a negative exponent, such as 1.5*^-7, become 0 so that
		// parseDouble can read them.
		result = result.replaceAll("\\d\\.\\d*\\*\\^-\\d*", "0");
		// Drops the fractional digits of any number that follows a comma, so ",12.75" becomes
		// ",12" and ",-3.4" becomes ",-3".
		result = result.replaceAll(",(-*\\d\\d*)\\.\\d*", ",$1");
		if (result.startsWith("ReturnPacket")) {
			result = result.replaceFirst("ReturnPacket", "");
			result = trimBrackets(result);
			result = trimBrackets(result);
			// After the wrapper and two bracket layers are removed, everything up to and including
			// the first comma is discarded.
			result = result.substring(result.indexOf(",") + 1);
		}
		result = trimBrackets(result);
		result = trimBrackets(result);
		
		if (!result.startsWith("Rule")) {
			if (result.indexOf("Infinity") != -1) {
				m_solvable = false;
				System.out.println("not solvable");
				return;
			}
			// Skips the leading element before the rule list: past the closing bracket of a
			// Rational[...] value, or up to the first comma otherwise.
			if (result.startsWith("Rational[")) {
				int index = result.indexOf("]");
				result = result.substring(index + 1);
			} else {
				int index = result.indexOf(",");
				result = result.substring(index);
			}
			if (result.startsWith(",")) {
				result = result.substring(1);
			}
			result = trimBrackets(result);
			result = trimBrackets(result);
		}
		while (result.startsWith("Rule")) {
			// Searching from index 4 skips the "Rule" at the start, so each piece runs up to the
			// next rule; "Rule[a,1],Rule[b,2]" yields "Rule[a,1]," and then "Rule[b,2]".
			int index = result.indexOf("Rule", 4);
			if (index != -1) {
				processRule(result.substring(0, index));
				result = result.substring(index);
			} else {
				processRule(result);
				result="";
			}
		}
	}
	
	private void processRule(String rule) {
		
		if (rule.endsWith(",")) {
			rule = rule.substring(0, rule.length() - 1);
		}
		
		if (rule.startsWith("Rule[") && rule.endsWith("]")) {
			
			// For "Rule[p1x,12]" the name is "p1x", and the value text "12]" loses its bracket
			// before it parses to 12.0; entries without the Rule[...] shape are ignored.
			int index = rule.indexOf(",");
			
			String name = rule.substring(5, index);
			rule = rule.substring(index + 1);
			
			double field = 0;
			
			if (rule.startsWith("Rational")) {
				field = processRational(rule);
			} else {
				if (rule.endsWith("]")) {
					rule = rule.substring(0, rule.length() - 1);
				}
				// Remaining exponent forms are mapped to fixed values: negative exponents to 0 and
				// positive ones to 1000.
				if (rule.indexOf("*^-") != -1) {
					rule = "0";
				}
				if (rule.indexOf("*^") != -1) {
					rule = "1000";
				}
				field = Double.parseDouble(rule);
			}
			VariableAssignment va = new VariableAssignment(name, field);
			m_assignments.add(va);
		}
	}
	
	private String trimBrackets(String s) {
		if ((s.startsWith("{") && s.endsWith("}")) ||
				(s.startsWith("[") && s.endsWith("]"))) {
			s = s.substring(1, s.length() - 1);
		}
		return s;
	}
	
	private double processRational(String rational) {
		int index = rational.indexOf("[");
		int index2 = rational.indexOf(",");
		int index3 = rational.indexOf("]");
		double top = Double.parseDouble(rational.substring(index + 1, index2));
		// The denominator starts two characters past the comma, so a space is expected after it;
		// "Rational[3, 4]" gives 0.75.
		String bottomS = rational.substring(index2 + 2, index3);
		if (bottomS.indexOf("*^-") != -1) {
			bottomS = "0";
		}
		double bottom = Double.parseDouble(bottomS);
		double answer = (top / bottom);
		return answer;
	}
	
	public boolean isSolvable() {
		return m_solvable;
	}
	
	public double getValue(String name) throws Exception {
		for (int i = 0; i < m_assignments.size(); i++) {
			VariableAssignment va = m_assignments.get(i);
			if (va.getName().equals(StringFunctions.dotsToFirstUpper(name))) {
				return va.getValue();
			}
		}
		throw new Exception("variable " + name + " not found in Mathematica expression");
	}
}
