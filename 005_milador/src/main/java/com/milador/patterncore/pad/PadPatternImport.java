package com.milador.patterncore.pad;

import com.milador.patterncore.PageAddress;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Pads page elements have additional imported page addresses.
 * 
 */
public class PadPatternImport extends PadAbstractArea {
	
	PageAddress pageAddress = null;

	
	private PadPatternImport(Node node) throws PadException {
		super(node);
	}

	/**
	 * Reads pattern import from node
	 * @see PadParser
	 */
	public static PadPatternImport read(Node node) throws PadException {
		try {
			PadPatternImport instance = new PadPatternImport(node);
			
			NamedNodeMap attrMap = node.getAttributes();
			if ( attrMap == null )
				throw new PadException("No attributes");
			
			// A missing pageaddress attribute makes pa null; the resulting exception is wrapped as
			// a PadException below.
			Node pa = attrMap.getNamedItem( "pageaddress" );
			String address = pa.getNodeValue();

			instance.pageAddress = new PageAddress( address );
			return instance;
		}
		catch ( Exception e ) {
			// Every failure, including a missing attribute or unreadable address, is reported as
			// this one wrapped exception.
			throw new PadException( "Exception caught", e );
		}
	}

	public String toString() {
		return super.toString() + "page address : " + pageAddress.toString();
	}
	
	/**
	 * Returns the pageaddress for this PatternImport
	 * @return the pageaddress for this PatternImport
	 */
	public PageAddress getPageAddress() {
	    return pageAddress;
	}
	
}
