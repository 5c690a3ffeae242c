/*
 * Builds a certificate holder from an XML node by taking the node value of its first child; the
 * data stays null when the node has no children.
 */
package com.milador.patterncore.pad;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadPlsCertificate implements Serializable {

	private String certificateData;

	private PadPlsCertificate() {
		super();
	}

	public String getCertificateData() {
		return certificateData;
	}

	/**
	 * Reads field from xmlnode
	 */
	public static PadPlsCertificate read(Node node) throws PadException {
		PadPlsCertificate plsCert = new PadPlsCertificate();
			
		node.getAttributes();
		
		NodeList cl = node.getChildNodes();
		if (cl == null)
			return plsCert;

		int nc = cl.getLength();
		if (nc == 0)
			return plsCert;

		// Only the first child is read; when that child is an element rather than text, its DOM
		// node value is null.
		Node dataNode = cl.item(0);

		plsCert.certificateData = dataNode.getNodeValue();

		return plsCert;
	}

	public String toString() {
		return "PLSCertificate certificateData: " + getCertificateData();
	}
}
