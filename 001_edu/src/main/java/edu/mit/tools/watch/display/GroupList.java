/*
 * A hash set that carries a name.
 */
package edu.mit.tools.watch.display;

import java.util.HashSet;

public class GroupList extends HashSet
{
	private String m_name = "";

	public GroupList(String s)
	{
		m_name = s;
	}

	/**
	 * Returns only the name, never the set's elements.
	 */
	public String toString()
	{
		return m_name;
	}
}
