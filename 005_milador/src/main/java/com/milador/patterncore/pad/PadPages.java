package com.milador.patterncore.pad;

import com.milador.patterncore.MalformedPageAddressException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class holds all the pages contained in a dynamic link library, formated
 * according to the PAD-XSD.
 * <p> Instances are created with the read method.<br>
 */

public class PadPages implements Serializable {

	private ArrayList pages = new ArrayList();
	private ArrayList applicationInfo = new ArrayList();

	/**
	 * Return pages element.
	 *
	 * @return pages element
	 */

	public Iterator getPages() {
		return pages.iterator();
	}

	/**
	 * Returns an iterator of the application info objects held by the DLL
	 * @return Iterator of application info elements
	 */
	public Iterator getApplicationInfo() {
		return applicationInfo.iterator();
	}

	private PadPages() {
		// Nothing to do....
	}

	/**
	 * Create and read PAD pages element.
	 * <p> Creates a PadPages and reads pages element values from a w3c dom Node
	 * structure in an PAD file.
	 *
	 * @param Node node
	 *		The node to read values from
	 * @return PadPages object
	 * @throws PadException
	 */

	public static PadPages read(Node node) throws PadException, MalformedPageAddressException {

		Node childNode;
		PadPages instance = new PadPages();

		// A null node produces an empty PadPages, not an error, so a missing pages element is
		// allowed.
		if (node == null) {
			return instance;
		}

		NodeList childNodeList = node.getChildNodes();
		int numberOfChildNodes = childNodeList.getLength();

		// Read page and application info elements.
		for (int i = 0; i < numberOfChildNodes; i++) {

			childNode = childNodeList.item(i);

			// Only direct children are examined, and unrecognised children are ignored. Pages keep
			// document order.
			if (childNode.getNodeName().equals("page")) {
				PadPage padPage = PadPage.read(childNode);
				instance.pages.add(padPage);
			}
			else if (childNode.getNodeName().equals("application_info")) {
				PadApplicationInfo padAppInfo = PadApplicationInfo.read(childNode);
				instance.applicationInfo.add(padAppInfo);
			}
		}
		return instance;
	}

	public String toString() {
		StringBuffer str = new StringBuffer("\n");
		try {

			// Lists every declared field by reflection, so any field added later shows up
			// automatically. Any exception is appended as its message instead of being thrown.
			Class thisClass = this.getClass();

			Field[] fields = thisClass.getDeclaredFields();

			for (int i = 0; i < fields.length; i++) {
				str.append(fields[i].getName());
				str.append(" = ");
				str.append(fields[i].get(this));
				str.append("\n");
			}

		} catch (Exception e) {
			str.append(e.getMessage());
		}
		return str.toString();
	}
}
