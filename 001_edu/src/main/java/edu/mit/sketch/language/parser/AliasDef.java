package edu.mit.sketch.language.parser;

/**
 * One entry of the aliases section of a shape description: "Type name oldName", e.g.
 * "Line top hr.top" gives the component hr.top the new name top.
 */
public class AliasDef implements LadderCommand {
	private String m_type = "";

	private String m_name = "";

	private String m_oldName = "";

	public AliasDef(String text) {
		// After trimming, exactly three words are required, so none of the three parts can contain
		// a space.
		String[] words = text.trim().split("\\s+");
		if (words.length != 3)
			throw new IllegalArgumentException("An alias needs a type, a name and the aliased name: " + text);
		m_type = words[0];
		m_name = words[1];
		m_oldName = words[2];
	}

	public String getType() {
		return m_type;
	}

	public String getName() {
		return m_name;
	}

	public String getOldName() {
		return m_oldName;
	}

	@Override
	public String toString() {
		return "(" + m_type + " " + m_name + " " + m_oldName + ")";
	}
}
