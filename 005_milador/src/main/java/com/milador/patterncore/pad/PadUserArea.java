/*
 * Reads a user area element. The PadAbstractArea constructor processes the node first, then read
 * collects every child named application_info through PadApplicationInfo.read, in document order,
 * for getApplicationInfo to iterate.
 */
package com.milador.patterncore.pad;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for loading Pad formats - user area element.
 */
public class PadUserArea extends PadAbstractArea {
	private ArrayList applicationInfo = new ArrayList();
	
	/**
	 * Private, so instances come only from read, which fills applicationInfo after the base
	 * constructor has run.
	 */
	private PadUserArea(Node node) throws PadException {
		super(node);
	}
	
	public Iterator getApplicationInfo() {
		return applicationInfo.iterator();
	}
	
	public static PadUserArea read(Node node) throws PadException {
		PadUserArea instance = new PadUserArea(node);
		NodeList childNodeList = node.getChildNodes();
		int numberOfChildNodes = childNodeList.getLength();
		for (int i=0; i < numberOfChildNodes; i++) {
			Node childNode = childNodeList.item(i);
			// Other child names are ignored. Errors from PadApplicationInfo.read propagate
			// unchanged, since this method has no try/catch.
			if (childNode.getNodeName().equals("application_info"))
				instance.applicationInfo.add(PadApplicationInfo.read(childNode));
		}
		return instance;
	}	
	public String toString() {                                                                      
	    return  super.toString() + "', " +
		    	"applicationInfo = " + applicationInfo + "\n" +
		    	"";
	}
}
