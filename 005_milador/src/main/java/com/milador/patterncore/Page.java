package com.milador.patterncore;

/**
 * One page on the pattern: its area, its address and the template it follows.
 */
public class Page extends PatternContainer
{
	private final PageAddress pageAddress;

	private final PageTemplate pageTemplate;

	/**
	 * Address and template are kept as given. toString shows the address and bounds but not the
	 * template.
	 */
	public Page(PatternArea bounds, PageAddress pageAddress, PageTemplate pageTemplate)
	{
		super(bounds);
		this.pageAddress = pageAddress;
		this.pageTemplate = pageTemplate;
	}

	public PageAddress getPageAddress()
	{
		return pageAddress;
	}

	public PageTemplate getPageTemplate()
	{
		return pageTemplate;
	}

	public String toString()
	{
		return "Page " + pageAddress + ": " + bounds;
	}
}
