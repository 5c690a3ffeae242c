/*
 * Holds a property id and an access mode; the constructor accepts only read, mandatory or
 * optional, and read builds one from a node's id and access attributes.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PadProperty implements Serializable {
	public final static String READ = "read";
	public final static String MANDATORY = "mandatory";
	public final static String OPTIONAL = "optional";

	private final short id;
	private final String access;

	public short getId() {
		return id;
	}

	public String getAccess() {
		return access;
	}

	public PadProperty(short id, String access) throws PadException {
		// The constant is on the left of equals, so a null access fails the check instead of
		// throwing NullPointerException.
		if (!(READ.equals(access)) && !(MANDATORY.equals(access)) && !(OPTIONAL.equals(access)))
			throw new PadException("Illegal value for PadProperty.access: '" + access + "'.");
		this.id = id;
		this.access = access;
	}

	/**
	 * Reads object from xmlnode
	 */
	public static PadProperty read(Node node) throws PadException {
		try {
			NamedNodeMap attrMap = node.getAttributes();

			Node idMap = attrMap.getNamedItem("id");
			Node accessMap = attrMap.getNamedItem("access");

			// Short.decode accepts forms like 0x1F (31) and throws outside -32768 to 32767; any
			// failure here, including a missing attribute, is wrapped in PadException.
			short id = Short.decode(idMap.getNodeValue()).shortValue();
			String access = accessMap.getNodeValue();

			return new PadProperty(id, access);
		} catch (Exception e) {
			throw new PadException("Exception caught", e);
		}
	}

	public String toString() {
		return "id = " + getId() + "\n" + "access = " + getAccess() +"\n";
	}

}
