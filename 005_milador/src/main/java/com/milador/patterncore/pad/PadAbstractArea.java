package com.milador.patterncore.pad;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This is a special area class. It is the base class of all 
 * "useable" areas (i.e. the writable areas of the pattern). Each 
 * "useable" area *must* have a name.
 */
public class PadAbstractArea extends PadRect {


	private String name = null;
	public String getName() {
		return name;
	}
	public String toString() {
		return "'" + getName() + "', " + super.toString();
	}
		
	
	/**
	 * The name attribute is required. If it is missing, the resulting NullPointerException is
	 * wrapped in a PadException.
	 */
	protected PadAbstractArea(Node node)  throws PadException {
		// super class: read x, y, w, h
		super(node);
		
		try {
			NamedNodeMap attrs = node.getAttributes();
			Node name_node = attrs.getNamedItem("name");
			name = name_node.getNodeValue();
			}
		
		catch(Exception e) {
			throw new PadException("Exception caught", e);
			}
		}
	
	
    
}
