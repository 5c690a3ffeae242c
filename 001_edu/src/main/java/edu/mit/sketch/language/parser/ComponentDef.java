package edu.mit.sketch.language.parser;

/**
 * One entry of the components (or properties) section of a shape description: "Type name",
 * optionally led by the words optional or context, e.g. "optional Line shaft". A vector of
 * components is written "vector Type name start end", e.g. "vector Line side 3 5": DomainList
 * expands it into side0, side1, ... for each length from start to end.
 */
public class ComponentDef implements LadderCommand {
	private String m_type = "";

	private String m_name = "";

	private boolean m_optional = false;

	private boolean m_context = false;

	private boolean m_vector = false;

	private int m_startVector = 0;

	private int m_endVector = 0;

	public ComponentDef(String type, String name) {
		m_type = type;
		m_name = name;
	}

	public ComponentDef(String text) {
		String[] words = text.trim().split("\\s+");
		int i = 0;
		while (i < words.length) {
			if (words[i].equals("optional"))
				m_optional = true;
			else if (words[i].equals("context"))
				m_context = true;
			else if (words[i].equals("vector"))
				m_vector = true;
			else
				break;
			i++;
		}
		if (words.length - i != (m_vector ? 4 : 2))
			throw new IllegalArgumentException("Malformed component: " + text);
		m_type = words[i];
		m_name = words[i + 1];
		if (m_vector) {
			m_startVector = Integer.parseInt(words[i + 2]);
			m_endVector = Integer.parseInt(words[i + 3]);
		}
	}

	public String getType() {
		return m_type;
	}

	public String getName() {
		return m_name;
	}

	public boolean isOptional() {
		return m_optional;
	}

	public boolean isContext() {
		return m_context;
	}

	public boolean isVector() {
		return m_vector;
	}

	public int getStartVector() {
		return m_startVector;
	}

	public int getEndVector() {
		return m_endVector;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ComponentDef))
			return false;
		ComponentDef cd = (ComponentDef) o;
		return m_type.equals(cd.m_type) && m_name.equals(cd.m_name);
	}

	@Override
	public int hashCode() {
		return m_type.hashCode() * 31 + m_name.hashCode();
	}

	@Override
	public String toString() {
		String s = "(";
		if (m_optional)
			s += "optional ";
		if (m_context)
			s += "context ";
		if (m_vector)
			s += "vector ";
		s += m_type + " " + m_name;
		if (m_vector)
			s += " " + m_startVector + " " + m_endVector;
		return s + ")";
	}
}
