package com.milador.patterncore.pad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadCompactPenPidget extends PadAbstractArea {

	private int id = 0;
	private List pidgetgroups;

	// constructor. Private. Constructed from read()
	private PadCompactPenPidget(Node node) throws PadException {
		// super class will extract x, y, w, h and name
		super(node);
		this.pidgetgroups = new ArrayList();
		}

	// accessors
	public int getId() { 
		return id; 
		}

	// return an iterator to loop through this Compact Pen pidgets pidgetgroups
	public Iterator getPidgetGroups() {
		return pidgetgroups.iterator();
		}

	// create compact pen pidget from a &lt;compact-pen-pidget/&gt; element
	public static PadCompactPenPidget read(Node node) throws PadException {
		try {
        
			// Every failure while reading, such as a missing or non-numeric id or a bad
			// pidgetgroup child, is rewrapped as a PadException. The element id accepts hex and
			// octal through Integer.decode.
			PadCompactPenPidget pad_compact_pen_pidget = new PadCompactPenPidget(node);

			// attributes
			// read 'id'
			NamedNodeMap attrs = node.getAttributes();
			Node id_node = attrs.getNamedItem("id");
			String id_str = id_node.getNodeValue();
			pad_compact_pen_pidget.id = Integer.decode(id_str).intValue();

			// get &lt;pidgetgroup/&gt; children
			NodeList list = node.getChildNodes();

			if (null != list) {
				for (int i = 0, n = list.getLength(); i < n; ++i) {
					Node node2   = list.item(i);
					String name2 = node2.getNodeName();

					// Child nodes with any other name are skipped, including text and whitespace
					// nodes.
					if (name2.equals("pidgetgroup")) {
						PadPidgetGroup pidgetgroup = PadPidgetGroup.read(node2);
						pad_compact_pen_pidget.pidgetgroups.add(pidgetgroup);
						}
					}
				}
			return pad_compact_pen_pidget;
        	}
        
		catch(Exception e) {
			throw new PadException("Exception caught", e);
			}
		}



	// get string. mostly for debugging.
	public String toString() {
		return super.toString();
		}



}
