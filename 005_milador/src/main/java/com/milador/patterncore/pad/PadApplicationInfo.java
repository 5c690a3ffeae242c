package com.milador.patterncore.pad;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Purpose: The &lt;application-info/&gt; element is used to transfer application 
 * 			specific data from the PAD to the application. An Application Info 
 *			is in itself a small XML element:<br>
 *			&lt;application-info name="IP Network" value="203.0.113.2"/&gt;<br>
 */



public class PadApplicationInfo implements Serializable {

	// member data
	private String fName;
	private String fValue;

	// string stuff
	public String getName()  { return fName; }
	public String getValue() { return fValue; }

	// ctor. private. constructed from read()
	private PadApplicationInfo(String pName, String pValue) {
		fName  = pName;
		fValue = pValue;
		}
	
	// create application info w/data from &lt;application-info/&gt; element
	public static PadApplicationInfo read(Node node) throws PadException {
	
		// read attributes of the application-info element
		NamedNodeMap attrs = node.getAttributes();
		// Only a missing attribute map is reported as a PadException. If the name or value
		// attribute is absent, the next lines throw NullPointerException instead.
		if (null == attrs)
			throw new PadException("No attributes");
		
		Node attr1 = attrs.getNamedItem("name");
		Node attr2 = attrs.getNamedItem("value");

		// done
		return new PadApplicationInfo(attr1.getNodeValue(), attr2.getNodeValue());
		}



	public String toString() {
		return "ApplicationInfo: '" + getName() + "' = '" + getValue() + "'";
		}



}
