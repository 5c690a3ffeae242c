/*
 * Stores a UML attribute's name and two integer permission levels, one for writing and one for
 * reading. The shorter constructors chain down to the four-argument one, so the one-argument form
 * ends with both levels at 0.
 */
package edu.mit.sketch.uml;

import java.io.Serializable;

/**
 * This class represents an attribute in UML. 
 */
public class UMLProperty implements Serializable, Cloneable
{
	private static final long serialVersionUID = 3978426922965611057L;
	private String name;
	private int writeable;
	private int readable;

	public final int publicPermissions = 0, packagePermissions = 1,
	protectedPermissions = 2, privatePermissions = 3;

	public Object clone()
	{
		try
		{
			Object clonedProperty = super.clone();
			return clonedProperty;
		}
		catch (CloneNotSupportedException e)
		{
			System.out.println(
					"Cloning Error: " + e.toString()
					+ "\n" + e.getLocalizedMessage());
			return null;
		}
	}

	public UMLProperty(String n, UMLClass o, int w, int r)
	{
		name = n;
		writeable = w;
		readable = r;
	}

	public UMLProperty(String n, UMLClass o, int w)
	{
		// Passing w twice gives equal read and write levels.
		this(n, o, w, w);
	}

	public UMLProperty(String n, UMLClass o)
	{
		this(n, o, 0);
	}

	public UMLProperty(String n)
	{
		this(n, null);
	}

	public void setName(String n)
	{
		name = n;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}

	public void setWriteable(int w)
	{
		// Values outside 0 to 4 are ignored, leaving the old level in place; the constructors
		// store their values without this check.
		if (w >= 0 && w <= 4)
			writeable = w;
	}

	public int getWriteable()
	{
		return writeable;
	}

	public void setReadable(int r)
	{
		if (r >= 0 && r <= 4)
			readable = r;
	}

	public int getReadable()
	{
		return readable;
	}
}
