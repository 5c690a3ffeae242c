/*
 * Loads a pattern space definition element. read takes an optional version attribute, then reads
 * each child named segment through PadSegment.read and each child named pagetemplate through
 * PadPageTemplate.read. Segments are indexed by address and templates by name for lookup and
 * iteration. toString dumps every declared field by reflection.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for loading Pad formats - pattern space definition element.
 */
public class PadSpaceDefinition implements Serializable {
	private HashMap pageTemplates = new HashMap(); // Map <String pageTemplateName, PadPageTemplate pageTemplate>
	private HashMap segments = new HashMap(); 	   // Map <Integer address, PadSegment segment>
	private String version = null;

	public String getVersion() {
		return version;
	}
	
	public PadPageTemplate getPageTemplate(String pName) {
		return (PadPageTemplate)pageTemplates.get(pName);
	}

	public Iterator getPageTemplates() {
		return pageTemplates.values().iterator();
	}
	
	/**
	 * The int is boxed to match the Integer keys stored by read; an unknown address gives null.
	 */
	public PadSegment getSegment(int segment) {
		return (PadSegment)segments.get(new Integer(segment));
	}

	/**
	 * HashMap order, not document order.
	 */
	public Iterator getSegments() {
		return segments.values().iterator();
	}

	private PadSpaceDefinition() {
	}
	
	public static PadSpaceDefinition read(Node node) throws PadException {
		PadSpaceDefinition instance = new PadSpaceDefinition();
		NamedNodeMap attributeMap = node.getAttributes();
		// getAttributes returns null for non-element DOM nodes, so node must be an element.
		// Without a version attribute, version stays null.
		Node versionAttribute = attributeMap.getNamedItem("version");
		if (versionAttribute != null)
			instance.version = versionAttribute.getNodeValue();
		NodeList childNodeList = node.getChildNodes();
		int numberOfChildNodes = childNodeList.getLength();
		for (int i = 0; i < numberOfChildNodes; i++) {
			Node childNode = childNodeList.item(i);
			String childNodeName = childNode.getNodeName();
			if (childNodeName.equals("segment")) {
				PadSegment segment = PadSegment.read(childNode);
				// Putting a key that already exists overwrites the earlier entry, so duplicate
				// addresses, like duplicate template names below, keep only the last one read.
				instance.segments.put(new Integer(segment.getAddress()),segment);				
			} else if (childNodeName.equals("pagetemplate")) {
				PadPageTemplate pageTemplate = PadPageTemplate.read(childNode);
				instance.pageTemplates.put(pageTemplate.getName(),pageTemplate);
			}
		}
		return instance;
	}
	public String toString() {
		StringBuffer str = new StringBuffer("\n");
		try  {
		     // Get the Class object
		     Class thisClass = this.getClass();
	    
		     // Get the fields
		     Field[] fields = thisClass.getDeclaredFields();

		     // Dump the fields, their names, and values
		     for (int i = 0; i < fields.length; i++) {
		       str.append(fields[i].getName());
		       str.append(" = ");
		       // Private fields are readable here without setAccessible because the reflective
		       // access happens inside this class; each map prints through its own toString. If
		       // any get fails, the exception message is appended after the fields already
		       // written.
		       str.append(fields[i].get(this));
		       str.append("\n");
		     }
		}  catch (Exception e)  {
	    	str.append(e.getMessage());
		 }
		return str.toString();		
	}
}
