/*
 * Reads a named position from a node's name, left, top and optional xoffset attributes, checking
 * that the three required ones exist before any value is converted.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PadPosition implements Serializable {
	private String name = null;
	private int top = 0;
	private int left = 0;
	private int xoffset = 0;
	
	public String getName() {
		return name;
	}
	public int getTop() {
		return top;
	}
	public int getLeft() {
		return left;
	}
	public int getXOffset() {
		return xoffset;
	}

	private PadPosition() {
	}

	/**
	 * Reads object from node.
	 */
	public static PadPosition read(Node node) throws PadException {

		PadPosition instance = new PadPosition();
		
		NamedNodeMap attrMap = node.getAttributes();
		if (attrMap == null)
			throw new PadException("No attributes");

		Node nameMap = attrMap.getNamedItem("name");
		Node leftMap = attrMap.getNamedItem("left");
		Node topMap = attrMap.getNamedItem("top");
		Node xoffsetMap = attrMap.getNamedItem("xoffset");
		// The presence checks come first, so a missing attribute gives a named PadException
		// instead of a NullPointerException below.
		if (nameMap == null)
			throw new PadException(
				"Mandatory attribute 'name' missing from <position>");
		if (leftMap == null)
			throw new PadException(
				"Mandatory attribute 'left' missing from <position>");
		if (topMap == null)
			throw new PadException(
				"Mandatory attribute 'top' missing from <position>");
		// When xoffset is absent it keeps its default of 0.
		if (xoffsetMap != null)
			instance.xoffset = Integer.decode(xoffsetMap.getNodeValue()).intValue();
			
		instance.name = nameMap.getNodeValue();
		// Integer.decode takes decimal, 0x or # hex and leading-zero octal, so "010" gives 8; a
		// malformed number throws NumberFormatException, which read does not wrap.
		instance.left = Integer.decode(leftMap.getNodeValue()).intValue();
		instance.top = Integer.decode(topMap.getNodeValue()).intValue();			

		return instance;
	}
	
	public String toString() {
		StringBuffer str = new StringBuffer("\n");
		try {
			// Lists each declared field by reflection, in no guaranteed order; an access failure
			// appends its message instead.
			Class thisClass = this.getClass();
			Field[] fields = thisClass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				str.append(fields[i].getName()).append(" = ").append(fields[i].get(this)).append("\n");
			}
		} catch (Exception e) {
			str.append(e.getMessage());
		}
		return str.toString();
	}


}
