package com.milador.patterncore.pad;

import com.milador.patterncore.MalformedPageAddressException;
import com.milador.patterncore.PageAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Defines a data structure for all page specific data in a DLL
 *
 * This class defines all nessesary data and implements all nessesary methods to
 * store and retrive a pages address, its drawing areas, pidget groups,
 * its layout and its pattern imports
 *
 */
public class PadPage implements Serializable {

	/**
	 * All collections are filled only by read and exposed only as iterators.
	 */
	private List drawingAreas = new ArrayList();
	private List pidgetGroups = new ArrayList();
	private List patternImports = new ArrayList();
	private ArrayList applicationInfo = new ArrayList();
	private String name;

	private PageAddress address = null;
	private PadLayout layout = null;

	/**
	 * Retrieves the pages address
	 *
	 * @return The pages address whitin the DLL
	 */
	public PageAddress getAddress() {
		return address;
	}
	/**
	 * Retrieves the pages set of drawing areas
	 *
	 * @return The pages set of drawing areas represented as an Iterator
	 */
	public Iterator getDrawingAreas() {
		return drawingAreas.iterator();
	}
	
	/**
	 * Retrieves the pages set of pidget groups
	 *
	 * @return The pages set of pidget groups represented as an Iterator
	 */
	public Iterator getPidgetGroups() {
		return pidgetGroups.iterator();
	}
	
	/**
	 * Retrieves the pages set of pattern imports
	 *
	 * @return The pages set of pattern imports represented as an Iterator
	 */
	public Iterator getPatternImports() {
		return patternImports.iterator();
	}

	/**
	 * Retrieves the pages layout
	 *
	 * @return The pages layout
	 */
	public PadLayout getLayout() {
		return layout;
	}

	private PadPage() {
		// Nothing to do....
	}

	/**
	 * Create and read PAD page element.
	 *
	 * Creates a PadPage and reads values from a w3c dom Node structure in an
	 * PAD file.
	 *
	 * @param	Node node
	 *		The node to read values from
	 * @return PadPage object
	 * @throws PadException if the read fails
	 */
	public static PadPage read(Node node) throws PadException, MalformedPageAddressException {
		Node attr;

		PadPage instance = new PadPage();

		NamedNodeMap attributeMap = node.getAttributes();
		attr = attributeMap.getNamedItem("address");
		// address is required; a missing attribute throws NullPointerException, and a malformed
		// value throws MalformedPageAddressException.
		instance.address = new PageAddress(attr.getNodeValue());

		attr = attributeMap.getNamedItem("name");
		if (attr != null) {
			instance.name = attr.getNodeValue();
		}

		NodeList childNodeList = node.getChildNodes();
		int numberOfChildNodes = childNodeList.getLength();
		// The node parameter is reused as the loop variable. Unrecognised children, including text
		// nodes, are skipped.
		for (int i = 0; i < numberOfChildNodes; i++) {
			node = childNodeList.item(i);
			if (node.getNodeName().equals("drawing_area")) {
				PadDrawingArea padArea = PadDrawingArea.read(node);
				instance.drawingAreas.add(padArea);
			}
			else if (node.getNodeName().equals("pidgetgroup")) {
				PadPidgetGroup padGroup = PadPidgetGroup.read(node);
				instance.pidgetGroups.add(padGroup);
			}
			else if (node.getNodeName().equals("patternimport")) {
				PadPatternImport patternImport = PadPatternImport.read(node);
				instance.patternImports.add(patternImport);
			}
			else if (node.getNodeName().equals("layout")) {
				// If more than one layout element is present, the last one wins.
				instance.layout = PadLayout.read(node);
			}
			else if (node.getNodeName().equals("application_info")) {
				instance.applicationInfo.add(PadApplicationInfo.read(node));
			}
		}
		return instance;
	}

	/**
	 * getName may return null when the name attribute is absent, and it is then printed as "null".
	 */
	public String toString() {
		return (
			"Page address="
				+ this.getAddress()
				+ ", name: "
				+ this.getName()
				+ ", application info: "
				+ applicationInfo
				+ ", drawing area: "
				+ drawingAreas
				+ ", layout: "
				+ layout
				+ ", pidget groups: "
				+ pidgetGroups
				+ ", pattern imports: "
				+ patternImports);
	}
	/**
	 * Returns an iterator of the application info elements in the dll
	 * @return Iterator of application info elements
	 */
	public Iterator getApplicationInfo() {
		return applicationInfo.iterator();
	}
	public String getName() {
		return name;
	}
}
