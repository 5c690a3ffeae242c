package com.milador.patterncore;

/**
 * The layout all pages of a segment share: an id, a name and the page size in dots.
 */
public class PageTemplate
{
	private final int id;

	private final String name;

	private final long width;

	private final long height;

	/**
	 * Width and height are in dots and are kept as given, without checks.
	 */
	public PageTemplate(int id, String name, long width, long height)
	{
		this.id = id;
		this.name = name;
		this.width = width;
		this.height = height;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public long getWidth()
	{
		return width;
	}

	public long getHeight()
	{
		return height;
	}

	public String toString()
	{
		return "PageTemplate #" + id + " '" + name + "' " + width + "x" + height;
	}
}
