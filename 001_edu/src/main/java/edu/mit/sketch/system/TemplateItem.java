package edu.mit.sketch.system;

import edu.mit.sketch.system.bayesnet.BayesNetItem;

/**
 * An item that may occur as a component in a template.
 */
public abstract class TemplateItem implements BayesNetItem {

	private String m_name;
	private BBItemType m_type;
	private boolean m_isSalient;
	private boolean m_optional;
	
	/**
	 * Instantiates template item of a given type and name, along with whether it is salient.
	 */
	public TemplateItem(BBItemType type, boolean isSalient, String name) {
		// Items made this way are mandatory.
		this(type, isSalient, name, false);
	}

	/**
	 * Instantiates template item of a given type and name, along with whether it is salient.
	 * The item also has an optional attribute indicating whether it is optional or mandatory 
	 * to fill that role in the activated template.
	 */
	public TemplateItem(BBItemType type, boolean isSalient, String name, boolean opt) {
		super();
		m_name = name;
		m_type = type;
		m_isSalient = isSalient;
		m_optional = opt;
	}
	
	public String getName() {
		return m_name;
	}

	/**
	 * Returns the type that this item was declared.
	 */
	public BBItemType getType() {
		return m_type;
	}

	/**
	 * Returns whether this item is salient.
	 */
	public boolean isSalient() {
		return m_isSalient;
	}

	/**
	 * Returns true if this item either is of the given type or inherits from
	 * that type. (Just a wrapper for getType().isa(BBItemType).)
	 */
	public boolean isa(BBItemType type) {
		return m_type.isa(type);
	}
	
	/**
	 * Returns true if this "slot" is optional for the template. Default false.
	 */
	public boolean isOptional() {
		return m_optional;
	}

	/**
	 * Template items have no ID; this always throws an Error.
	 */
	public BBItemId getId() {
		// Error is not an Exception subclass, so catch (Exception) blocks do not catch it.
		throw new Error("TemplateItems don't have IDs!");
	}
	
}
