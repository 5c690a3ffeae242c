/*
 * Builds a list of property entries from an XML element. read walks the element's direct children,
 * passes each child named property to PadProperty.read, and keeps the results in document order
 * for getProperties to iterate.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for loading Pad formats - property access element.
 */
public class PadPropertyAccess implements Serializable {
	private ArrayList properties = new ArrayList();
	
	public Iterator getProperties() {
		return properties.iterator();
	}

	private PadPropertyAccess() {
	}

	/**
	 * Children with any other name, including whitespace text nodes, are skipped. An exception
	 * from any child aborts the whole read and is rethrown wrapped in a PadException.
	 */
	public static PadPropertyAccess read(Node node) throws PadException {
		try {
			PadPropertyAccess instance = new PadPropertyAccess();
			NodeList childNodeList = node.getChildNodes();
			int numberOfChildNodes = childNodeList.getLength();
			for (int i = 0; i < numberOfChildNodes; i++) {
				Node childNode = childNodeList.item(i);
				if (childNode.getNodeName().equals("property")) {
					PadProperty padProperty = PadProperty.read(childNode);
					instance.properties.add(padProperty);
				}
				
			}
			return instance;	
		} catch (Exception e) {
			throw new PadException("Exception caught",e);	
		}
	}

	public String toString() {                                                                      
	    return "PropertyAccess properties: " + properties;
	}
}
