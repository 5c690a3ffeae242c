package edu.mit.sketch.language.parser;

import java.util.List;
import java.util.Vector;

public class EditingDef implements LadderCommand {
	private CommandString m_trigger;

	private List<CommandString> m_actions = new Vector<CommandString>();

	/**
	 * Create new editing def from string
	 * 
	 * @param string
	 *            The string representing the editing definition to create
	 */
	public EditingDef(String string) {
		// Get trigger and actions strings
		String trigger = string.substring(1, string.indexOf(")"));
		String actions = string.substring(string.indexOf(")") + 1);

		// Create trigger
		m_trigger = new CommandString(trigger);

		// Create actions
		actions = actions.trim();
		while (!actions.equals("")) {
			String curaction = actions.substring(actions.indexOf("(") + 1,
					actions.indexOf(")"));
			m_actions.add(new CommandString(curaction));
			// Drops the consumed action and surrounding whitespace. The loop ends when nothing
			// remains.
			actions = actions.substring(actions.indexOf(")") + 1).trim();
		}
	}

	public void setTrigger(CommandString cs) {
		m_trigger = cs;
	}

	public void addAction(CommandString cs) {
		m_actions.add(cs);
	}

	/**
	 * Default constructor. Note that setTrigger and addAction must be called for
	 * proper behavior.
	 */
	public EditingDef() {
		m_trigger = new CommandString();
	}

	/**
	 * Creates an editing def with a single action from its parts.
	 * 
	 * @param tcom
	 *            Trigger command
	 * @param targ0
	 *            Trigger arg 0
	 * @param targ1
	 *            Trigger arg 1
	 * @param targ2
	 *            Trigger arg 2
	 * @param acom
	 *            Action command
	 * @param aarg0
	 *            Action arg 0
	 * @param aarg1
	 *            Action arg 1
	 * @param aarg2
	 *            Action arg 2
	 */
	public EditingDef(String tcom, String targ0, String targ1, String targ2,
			String acom, String aarg0, String aarg1, String aarg2) {
		m_trigger = new CommandString();
		m_trigger.setCommand(tcom);
		m_trigger.addArg(targ0);
		m_trigger.addArg(targ1);
		m_trigger.addArg(targ2);

		CommandString m_action = new CommandString();
		m_action.setCommand(acom);
		m_action.addArg(aarg0);
		m_action.addArg(aarg1);
		m_action.addArg(aarg2);
		m_actions.add(m_action);
	}

	public CommandString getTrigger() {
		return m_trigger;
	}

	public int numActions() {
		return m_actions.size();
	}

	public CommandString getAction(int i) {
		// An index at or past the end returns null instead of throwing.
		if (numActions() <= i)
			return null;
		return m_actions.get(i);
	}

	@Override
	public String toString() {
		String s = "(" + m_trigger.toString() + ") ";
		for (CommandString cs : m_actions) {
			s += "(" + cs.toString() + ")";
		}
		return s;
	}

	/**
	 * Returns the live list, so changes through it affect this definition.
	 */
	public List<CommandString> getActions() {
		return m_actions;
	}
}
