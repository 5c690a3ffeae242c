package com.milador.patterncore.pad;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads <code>&lt;pidget&gt;</code> elements.
 * 
 */
public class PadPidget extends PadAbstractArea {

	/** ID number, read from the <code>id</code> attribute. */
	private int id = 0;

	/** Rank in order of creation, starting with 0. */
	private int rank = 0;
	
	/** Class variable to keep track of next rank, using simple incrementing
	 * number. */
	private static int gNextRank = 0;
	
	/** Returns ID number. */
	public int getId() {
		return id;
	}

	/** Returns rank, starting with 0. */
	public int getRank() {
		return rank;
	}

	private PadPidget(Node node) throws PadException {
		super(node);
		// Rank is a process-wide counter that is never reset, so ranks keep rising across parses
		// and the increment is not thread-safe.
		rank = gNextRank++;
	}

	/**
	 * Reads Pidget from node.
	 * @see PadParser
	 */
	public static PadPidget read(Node node) throws PadException {
		try {
			PadPidget instance = new PadPidget(node);
			
			NamedNodeMap attrMap = node.getAttributes();

			Node idMap = attrMap.getNamedItem("id");
			// Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal, so "010" reads
			// as 8.
			instance.id = Integer.decode( idMap.getNodeValue() ).intValue();
			
			return instance;
		}
		catch ( Exception e ) {
			throw new PadException( "Exception caught", e );
		}
	}
	
	public String toString() {
		return "{" +
			super.toString() +
			", id: 0x" + Integer.toHexString( getId() ) +
			"}";
	}
}
