package edu.mit.sketch.language.parser;

import java.util.Iterator;

/**
 * Builds the text of one Jess defrule that finds the given shape: patterns and tests before "=>",
 * then actions that add the found shape.
 */
public class JessRule {
	public String m_rule = null;

	private DomainList m_domainList;

	public JessRule(DomainList domainList, ShapeDef sd) {
		m_domainList = domainList;
		m_rule = "(defrule " + sd.getName() + "Finder\n";
		int count = 0;
		//// Add the ?fx <- ( Subshapes ComponentType $?ComponentName_LIST) constraints
		for (Iterator<ComponentDef> i = sd.getComponents().iterator(); i.hasNext(); count++) {
			ComponentDef cd = i.next();
			// Each component gets a fact variable ?f0, ?f1, … in list order, plus its own name and
			// a _list multifield.
			m_rule += "  ?f" + count + " <- (Subshapes " + cd.getType() + " ?" + cd.getName() + " $?" + cd.getName() + "_list)\n";
		}

		//// Add constraints to guarentee that there are no duplicate subshapes
		for (int i = 0; i < sd.sizeComponents() - 1; i++) {
			// Every pair of components gets one test, so n components give n(n-1)/2 tests; 3
			// components give 3.
			for (int j = i + 1; j < sd.sizeComponents(); j++) {
				m_rule += "  (test (uniquefields $?" + sd.getComponent(i).getName()
						+ "_list $?" + sd.getComponent(j).getName() + "_list))\n";
			}
		}

		//// Add Define constraints for components
		for (Iterator<ComponentDef> i = sd.getComponents().iterator(); i.hasNext(); ) {
			ComponentDef cd = i.next();
			m_rule += "  (Define " + cd.getType() + " ?" + cd.getName();
			String[] type = getType(cd.getType());
			if (type == null) {
				// An unknown component type leaves the whole rule empty, so toString() returns "".
				m_rule = "";
				return;
			}
			// getType lays out the type name first and then type/name pairs, so even indices from
			// 2 hold field names. Two properties give [name, t0, n0, t1, n1], read at 2 and 4.
			for (int j = 2; j < type.length; j += 2) {
				m_rule += " ?" + cd.getName() + "_" + type[j];
			}
			// Fields inherited from Shape follow the type's own fields in the Define pattern.
			type = getType("Shape");
			for (int j = 2; j < type.length; j += 2) {
				m_rule += " ?" + cd.getName() + "_" + type[j];
			}
			m_rule += ")\n";
		}

		//// Add Define constraints for aliases
		for (Iterator<AliasDef> i = sd.getAliases().iterator(); i.hasNext(); ) {
			AliasDef ad = i.next();
			// Point and double aliases get no Define pattern.
			if (ad.getType().equals("Point"))
				continue;
			if (ad.getType().equals("double"))
				continue;
			String[] type = getType(ad.getType());
			// The fact is matched by the old name, but its fields are bound under the alias name.
			m_rule += "  (Define " + ad.getType() + " ?" + ad.getOldName();
			// add properties and components
			for (int j = 2; j < type.length; j += 2) {
				m_rule += " ?" + ad.getName() + "_" + type[j];
			}
			// add properties and components for shape from which it inherits
			type = getType("Shape");
			for (int j = 2; j < type.length; j += 2) {
				m_rule += " ?" + ad.getName() + "_" + type[j];
			}
			m_rule += ")\n";
		}

		//// Add the remaining constraints
		// 0: no "or" open, 1: "or" just opened, 2: after the first constraint of an "or"
		int orflag = 0;
		for (Iterator<ConstraintDef> i = sd.getConstraints().iterator(); i.hasNext(); ) {
			ConstraintDef cd = i.next();

			// isRotatable is not a Jess function
			if (cd.getName().equals("isRotatable"))
				continue;

			if (cd.getName().equals("or")) {
				orflag = 1;
				// An "or" marker writes "(or " and groups the next two constraints.
				m_rule += "  (or ";
				continue;
			} else {
				if (cd.isNot()) {
					m_rule += "  (not (test (" + cd.getName();
				} else {
					m_rule += "  (test (" + cd.getName();
				}
			}

			for (Iterator<String> j = cd.getArgs().iterator(); j.hasNext(); ) {
				String arg = j.next();
				if (arg.equals("")) continue;
				// if arg is an alias, use the object to which it refers
				for (Iterator<AliasDef> k = sd.getAliases().iterator(); k.hasNext(); ) {
					AliasDef ad = k.next();
					// There is no break, so a later alias whose name equals the already replaced
					// value is resolved again.
					if (arg.equals(ad.getName())) {
						arg = ad.getOldName();
					}
				}

				//// Convert multi-level component access
				arg = arg.replaceAll("\\.", "_");

				m_rule += " ?" + arg;
				if (cd.getName().equals("obtuseDir") || cd.getName().equals("acuteDir")) {
					m_rule += " ?" + arg + "_p1 ?" + arg + "_p2";
				}
			}

			// The angle is 0 when the shape's orientation is "0" or this constraint's own angle
			// variable. Otherwise the orientation expression is passed.
			if (cd.isOrientationDependent()) {
				if (sd.getOrientationConstraint().equals("0") ||
						sd.getOrientationConstraint().equals("?" + cd.getName() + "_angle") ) { // TODO: use Component names to be more rigorous?
					m_rule += " 0";
				} else {m_rule += " " + sd.getOrientationConstraint();}
			}

			if (cd.isNot()) {
				m_rule += ")";
			}

			m_rule += "))";
			// After the first constraint inside an "or", the flag moves to 2. The second
			// constraint then writes the closing ")" and ends the group.
			if (orflag == 1) {
				orflag = 2;
			} else if (orflag == 2) {
				m_rule += ")";
				orflag = 0;
			}
			// Newlines are written only while no "or" group is open.
			if (orflag == 0) {
				m_rule += "\n";
			}
		}

		m_rule += "=>\n";

		m_rule += "  (printout t \"Found " + sd.getName() + "\" crlf)\n";

		count = 0;

		// For example, "(+ ?a_angle 90)" for offset 90.
		m_rule += "  (bind ?orientation (+ " + sd.getOrientationConstraint() + " "
				+ sd.getOrientationOffset() + "))\n";

		// bind the aliases as parameters
		for (Iterator<AliasDef> k = sd.getAliases().iterator(); k.hasNext(); ) {
			AliasDef ad = k.next();
			m_rule += "  (bind ?" + ad.getName() + " ?" + ad.getOldName().replaceAll("\\.", "_") +")\n";
		}

		m_rule += " (bind ?nextnum (addshape " + sd.getName();
		String type[] = getType(sd.getName());
		for (int j = 2; j < type.length; j += 2) {
			m_rule += " ?" + type[j];
		}
		m_rule += " ?orientation))\n";

		m_rule += ")\n\n";

	}

	public void print() {
		System.out.println(toString());
	}

	public String toString() {
		return m_rule;
	}

	/**
	 * Returns [name, type, name, …] for properties, then components, then aliases. Its length is
	 * 2*(p+c+a)+1, so 1 property and 2 components give 7. It retries with "R" in front of the
	 * name, and returns null if neither is found.
	 */
	public String[] getType(String name) {
		ShapeDef sd = m_domainList.getShapeDef(name);
		if (sd == null)
			sd = m_domainList.getShapeDef("R" + name);
		if (sd != null) {
			String type[] =
					new String[sd.sizeProperties() * 2 + sd.sizeComponents() * 2 + sd.sizeAliases() * 2 + 1];
			type[0] = sd.getName();
			int i = 0, h = 0, j = 0;
			for (j = 0; j < sd.sizeProperties(); j++) {
				type[j * 2 + 1] =  sd.getProperty(j).getType();
				type[j * 2 + 2] = sd.getProperty(j).getName();
				h++;
			}
			// h equals the property count, so component pairs continue after the property pairs.
			for (i = h; i < sd.sizeComponents() + h; i++) {
				type[i * 2 + 1] = sd.getComponent(i - h).getType();
				type[i * 2 + 2] = sd.getComponent(i - h).getName();
			}
			for (j = i; j < sd.sizeAliases() + i; j++) {
				type[j * 2 + 1] = sd.getAlias(j - i).getType();
				type[j * 2 + 2] = sd.getAlias(j - i).getName();
			}
			return type;
		} else {
			System.out.println("type not found == " + name);
			return null;
		}
	}
}
