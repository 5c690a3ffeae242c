package com.milador.patterncore.pad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadPageTemplate implements Serializable {

	private String name = null;
	private int width = 0;
	private int height = 0;
	private String canPersistOnCommit = "no";
	private String state = "initial";
	private int id = 0;
	private PadRect continuousWindow = null;
	private PadRect initialWindow = null;
	private ArrayList pidgetGroups;
	private ArrayList compactPenPidgets;

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getCanPersistOnCommit() {
		return canPersistOnCommit;
	}

	/**
	 * Returns the state of the pagetemplate, "initial" unless read otherwise.
	 * @return the state of the pagetemplate
	 */
	public String getState() {
		return state;
	}

	/**
	 * Returns the pagetemplates id.
	 * @return the pagetemplate id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * The page rectangle starts at the origin, and every window, group and compact pidget added
	 * below must lie within it.
	 */
	public PadRect getRect() {
		return new PadRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Returns the continuous window of the pagetemplate
	 * @return the continuous window of the pagetemplate
	 */
	public PadRect getContinuousWindow() {
		return continuousWindow;
	}

	/**
	 * Returns the initial window of the pagetemplate
	 * @return the initial window of the pagetemplate
	 */
	public PadRect getInitialWindow() {
		return initialWindow;
	}

	public void setContinuousWindow(PadRect pContinuousWindow) throws PadException {
		// Validation runs before assignment, so an out-of-bounds window leaves the previous value
		// unchanged.
		if (getRect().contains(pContinuousWindow) == false) {
			throw new PadException("continous window '" + pContinuousWindow + "' not contained in pagetemplate '" + this + "'");
		}
		continuousWindow = pContinuousWindow;
	}

	public void setInitialWindow(PadRect pInitialWindow) throws PadException {
		if (getRect().contains(pInitialWindow) == false) {
			throw new PadException("initial window '" + pInitialWindow + "' not contained in pagetemplate '" + this + "'");
		}
		initialWindow = pInitialWindow;
	}

	/**
	 * Returns pidget groups contained by this template
	 * @return pidget groups contained by this template
	 */
	public Iterator getPidgetGroups() {
		return pidgetGroups.iterator();
	}

	/**
	 * Compact pen pidgets contained by this template
	 * @return compact pen pidgets contained by this template
	 */
	public Iterator getCompactPenPidgets() {
		return compactPenPidgets.iterator();
	}

	/**
	 * Adds a pidget group to the pagetemplates collection of pidget groups
	 * @param pPidgetGroup a pidget group
	 * @throws PadException if the pidget group is not wholly contained by this pagetemplate,
	 * or one of its pidgets is not wholly contained by the group
	 */
	public void addPidgetGroup(PadPidgetGroup pPidgetGroup) throws PadException {
		// Both the group against the page and each pidget against its group are checked before
		// anything is added, so a failure leaves the collection unchanged.
		if (getRect().contains(pPidgetGroup) == false) {
			throw new PadException("Pidget group '" + pPidgetGroup + "' extends beyond its pagetemplate's ('" + this + "') borders. ");
		}
		PadPidget pidget;
		for (Iterator i = pPidgetGroup.getPidgets(); i.hasNext();) {
			pidget = (PadPidget) i.next();
			if (pPidgetGroup.contains(pidget) == false) {
				throw new PadException("Pidget '" + pidget + "' extends beyond its PidgetGroup's ('" + pPidgetGroup + "') borders. ");
			}
		}
		pidgetGroups.add(pPidgetGroup);
	}

	/**
	 * Adds a compactPenPidget to the pagetemplates CompactPenPidgets-collection
	 * @param padCompactPenPidget a pidget
	 * @throws PadException if the pidget is not wholly contained by this pagetemplate
	 */
	public void addCompactPenPidget(PadCompactPenPidget padCompactPenPidget) throws PadException {
		if (getRect().contains(padCompactPenPidget) == false) {
			throw new PadException("Compact pidget '" + padCompactPenPidget + "' extends beyond its pagetemplate's ('" + this + "') borders. ");
		}
		compactPenPidgets.add(padCompactPenPidget);
	}

	private PadPageTemplate() {
		this.pidgetGroups = new ArrayList();
		this.compactPenPidgets = new ArrayList();
	}

	/**
	 * Only left and top are read; the rectangle has zero width and height, so the containment
	 * check is effectively about the point. Integer.decode accepts hex such as "0x10" and octal
	 * such as "010", which means 8.
	 */
	private static PadRect readInitialWindow(Node node) throws PadException {
		Node attr;
		NamedNodeMap attributeMap = node.getAttributes();
		attr = attributeMap.getNamedItem("left");
		Node leftNode = attr;
		attr = attributeMap.getNamedItem("top");
		Node topNode = attr;
		return new PadRect(Integer.decode(leftNode.getNodeValue()).intValue(), Integer.decode(topNode.getNodeValue()).intValue(), 0, 0);
	}

	/**
	 * Create and read PAD pagetemplate element.
	 *
	 * Creates a PadPageTemplate and reads values from a w3c dom Node structure in an
	 * PAD file.
	 *
	 * @param	Node node
	 *		The node to read values from
	 * @return PadPageTemplate object
	 */
	public static PadPageTemplate read(Node node) throws PadException {
		Node typeNode;
		Node widthNode;
		Node heightNode;
		Node stateNode;
		Node idNode;
		Node canPersistOnCommitNode;
		PadPageTemplate instance = new PadPageTemplate();

		NamedNodeMap attributeMap = node.getAttributes();
		// This check only guards against nodes that are not elements. The individual attributes
		// below are still required, and a missing one throws NullPointerException.
		if (attributeMap == null) {
			throw new PadException("No attributes");
		}

		typeNode = attributeMap.getNamedItem("name");
		widthNode = attributeMap.getNamedItem("width");
		idNode = attributeMap.getNamedItem("id");
		heightNode = attributeMap.getNamedItem("height");
		stateNode = attributeMap.getNamedItem("state");
		canPersistOnCommitNode = attributeMap.getNamedItem("canPersistOnCommit");

		instance.state = stateNode.getNodeValue();
		instance.canPersistOnCommit = canPersistOnCommitNode.getNodeValue();

		instance.name = typeNode.getNodeValue();

		// Integer.decode is used here too, so a leading 0 means octal; a malformed number throws
		// NumberFormatException instead of PadException.
		instance.width = Integer.decode(widthNode.getNodeValue()).intValue();
		instance.height = Integer.decode(heightNode.getNodeValue()).intValue();
		instance.id = Integer.decode(idNode.getNodeValue()).intValue();

		NodeList childNodeList = node.getChildNodes();
		int numberOfChildNodes = childNodeList.getLength();
		// Children are added as they are met, so any template-level validation error stops the
		// read at the first offending child.
		for (int i = 0; i < numberOfChildNodes; i++) {
			node = childNodeList.item(i);
			String nodeName = node.getNodeName();

			if (nodeName.equals("compactpenpidget")) {
				PadCompactPenPidget padCompactPenPidget = PadCompactPenPidget.read(node);
				instance.addCompactPenPidget(padCompactPenPidget);
			}
			else if (nodeName.equals("pidgetgroup")) {
				PadPidgetGroup padPidgetGroup = PadPidgetGroup.read(node);
				instance.addPidgetGroup(padPidgetGroup);
			}
			else if (nodeName.equals("continuouswindow")) {
				instance.setContinuousWindow(new PadRect(node));
			}
			else if (nodeName.equals("initialwindow")) {
				instance.setInitialWindow(readInitialWindow(node));
			}
		}

		return instance;
	}

	/**
	 * Compact pen pidgets and the continuous window are not included in this output.
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append("name" + " = " + this.getName() + "\n");
		sb.append("id" + " = " + this.getId() + "\n");
		sb.append("width" + " = " + this.getWidth() + "\n");
		sb.append("height" + " = " + this.getHeight() + "\n");
		sb.append("state" + " = " + this.getState() + "\n");
		sb.append("canPersistOnCommit" + " = " + this.getCanPersistOnCommit() + "\n");

		sb.append("initial window" + " = " + this.getInitialWindow() + "\n");
		sb.append("pidget groups" + " = " + this.pidgetGroups + "\n");

		return sb.toString();
	}

}
