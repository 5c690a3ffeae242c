package com.milador.patterncore.pad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads <code>&lt;group&gt;</code> element with embedded <code>&lt;pidget&gt;</code>s.
 * 
 */
public class PadPidgetGroup extends PadAbstractArea {

	/** <code>PadPidget</code> in flow (in rank, ie document) order. */
	private List pidgets = new ArrayList();
	
	/**
	 * @return Pidgets in flow (in rank, ie document) order
	 */
	public Iterator getPidgets() {
		return pidgets.iterator();
	}

	private PadPidgetGroup(Node node) throws PadException {
		super(node);
	}

	/**
	 * Reads Pidget group from node.
	 * @see PadParser
	 */
	public static PadPidgetGroup read(Node node) throws PadException {
		try {
			PadPidgetGroup instance = new PadPidgetGroup(node);

			// Scan child nodes for Pidgets
			NodeList nl = node.getChildNodes();
			if ( nl != null ) {
				int n = nl.getLength();
				for ( int i = 0; i < n; i++ ) {
					Node child = nl.item(i);
					// Only direct children named pidget are read; text and other elements are
					// skipped, so document order is kept.
					if ( child.getNodeName().equals( "pidget" )) {
						instance.pidgets.add( PadPidget.read(child));
					}
				}
			}
			
			return instance;
		}
		catch ( Exception e ) {
			throw new PadException( "Exception caught", e );
		}
	}
	
	public String toString() {
		return super.toString() +
			"pidgets = " + pidgets + "\n";
	}
}
