/*
 * Reads a segment element's address, position, shelf, book and page counts, template name and name
 * into an object that only read creates. Width is derived as page width × books × pages, and
 * height as page height × shelves. PadSpaceDefinition indexes these objects by address.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Class for loading Pad formats - segment element.
 */
public class PadSegment implements Serializable {
	private long left = 0;
	private long top = 0;
	private int address = 0;
	private int shelves = 0;
	private int books = 0;
	private int pages = 0;
	private String name = null;
	private String template = null;
	
	public long getPageWidth() {
		// page width is not looked up; always 0
		return 0L;
	}
	public long getPageHeight() {
		// page height is not looked up; always 0
		return 0L;
	}
	public long getLeft() {
		return left;
	}
	public long getTop() {
		return top;
	}
	public int getAddress() {
		return address;
	}
	public int getShelves() {
		return shelves;
	}
	public int getBooks() {
		return books;
	}
	public int getPages() {
		return pages;
	}
	/**
	 * getPageWidth returns long, so the product is computed in long arithmetic and large int
	 * counts do not overflow int.
	 */
	public long getWidth() {
		return getPageWidth()*getBooks()*getPages();
	}
	public long getHeight() {
		return getPageHeight()*getShelves();
	}
	public String getTemplate() {
		return template;
	}
	public String getName() {
		return name;
	}

	private PadSegment() {
		// avoid creation outside
	}
	/**
	 * Every one of the eight attributes is required. Only a node without an attribute map yields a
	 * PadException. With no try/catch, a missing attribute surfaces as a NullPointerException and
	 * bad number text as a NumberFormatException. decode also accepts 0x hex values.
	 */
	public static PadSegment read(Node node) throws PadException {
		PadSegment instance = new PadSegment();
		NamedNodeMap attributeMap = node.getAttributes();
		if (attributeMap == null)
			throw new PadException("No attributes");
		Node addressAttribute = attributeMap.getNamedItem("address");		
		Node leftAttribute = attributeMap.getNamedItem("left");
		Node topAttribute = attributeMap.getNamedItem("top");
		Node shelvesAttribute = attributeMap.getNamedItem("shelves");
		Node booksAttribute = attributeMap.getNamedItem("books");
		Node pagesAttribute = attributeMap.getNamedItem("pages");
		Node templateAttribute = attributeMap.getNamedItem("template");
		Node nameAttribute = attributeMap.getNamedItem("name");
		// PadSpaceDefinition keys segments by this address, so a later segment with the same
		// address replaces an earlier one there.
		instance.address = Integer.decode(addressAttribute.getNodeValue()).intValue();
		instance.left = Long.decode(leftAttribute.getNodeValue()).longValue();
		instance.top = Long.decode(topAttribute.getNodeValue()).longValue();		
		instance.shelves = Integer.decode(shelvesAttribute.getNodeValue()).intValue();
		instance.books = Integer.decode(booksAttribute.getNodeValue()).intValue();
		instance.pages = Integer.decode(pagesAttribute.getNodeValue()).intValue();
		instance.template = templateAttribute.getNodeValue();
		instance.name = nameAttribute.getNodeValue();
		return instance;
	}

	public String toString() {                                                                      
	    return  "address = " + getAddress() + "\n" + 
	            "left = " + getLeft() + "\n" + 
	    		"top = " + getTop() + "\n" +
	    		"pages = " + getPages() + "\n" + 
	    		"books = " + getBooks() + "\n" +
	    		"shelves = " + getShelves() + "\n" +
	    		"template = " + getTemplate() + "\n" + 
	    		"name = " + getName() + "\n"; 
	}
	
}
