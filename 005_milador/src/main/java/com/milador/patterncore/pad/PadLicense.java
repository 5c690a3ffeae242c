/*
 * Parses a license element of a DOM tree into a PadLicense whose fields are read-only from
 * outside, since instances come only from the static read method. read takes the locked, name,
 * type and date attributes itself, then passes the paperlicense element, the servicelicense
 * element, or both, to the paper and service readers according to the type. The paper reader
 * checks the key through LicenseManager and compares it with the address. The path helpers build
 * readable element and attribute paths, used only in PadException messages.
 */
package com.milador.patterncore.pad;

import com.milador.infra.core.security.InvalidLicenseException;
import com.milador.patterncore.LicenseManager;
import com.milador.patterncore.PageAddress;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PadLicense implements Serializable {

	/**
	 * Numeric type codes; read maps the type attribute values core, open and paper to these, and
	 * getType returns them.
	 */
	public final static int LICENSE_TYPE_CORE = 1;
	public final static int LICENSE_TYPE_OPEN = 2;
	public final static int LICENSE_TYPE_PAPER = 3;

	private final static String TYPE = "type";
	private final static String NAME = "name";
	private final static String ISSUED = "issued";
	private final static String LOCKED = "locked";

	private final static String OPEN = "open";
	private final static String CORE = "core";
	private final static String PAPER = "paper";

	private final static String KEY = "key";
	private final static String ADDRESS = "address";
	private final static String STARTDATE = "startDate";
	private final static String EXPIRYDATE = "expiryDate";
	private final static String PROPERTYACCESS = "propertyaccess";
	private final static String PLSCERTIFICATE = "plscertificate";

	private final static String PAPERLICENSE = "paperlicense";
	private final static String SERVICELICENSE = "servicelicense";

	private final static String CANPERSISTONCOMMIT = "canPersistOnCommit";
	private final static String SENDPAGEIMMEDIATELY = "sendPageImmediately";
	private final static String DESTINATION = "destination";
	private final static String CRYPTOID = "cryptoid";

	private final static String YES = "yes";

	/**
	 * Two format objects with the same year-month-day pattern, shared by every instance; issued
	 * dates use one and start and expiry dates use the other, both when parsing in read and when
	 * printing in toString.
	 */
	private static final DateFormat issuedDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat startAndExpiryDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private PadPropertyAccess propertyAccess;
	private String key = null;
	private String destination = null;
	private String name = null;
	private String address = null;
	private Calendar issued;
	private Calendar startDate;
	private Calendar expiryDate;
	private boolean sendPageImmediately;
	private boolean locked;
	private String cryptoid;
	private boolean canPersistOnCommit = false;
	/**
	 * Stays -1 only until read sets one of the three type codes; read throws before returning any
	 * instance with another value.
	 */
	private int type = -1;
	private PadPlsCertificate plsCertificate = null;

	public PadPropertyAccess getPropertyAccess() {
		return propertyAccess;
	}

	public String getKey() {
		return key;
	}

	public String getDestination() {
		return destination;
	}

	public String getCryptoid() {
		return cryptoid;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public Calendar getIssued() {
		return issued;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public Calendar getExpiryDate() {
		return expiryDate;
	}

	public boolean getSendPageImmediately() {
		return sendPageImmediately;
	}

	public boolean getLocked() {
		return locked;
	}

	public boolean getPersist() {
		return canPersistOnCommit;
	}

	public int getType() {
		return type;
	}

	public PadPlsCertificate getPlsCertificate() {
		return plsCertificate;
	}

	/**
	 * Private, so a PadLicense can only be built by read.
	 */
	private PadLicense() {
		// Nothing to do....
	}

	/**
	 * Read service license attributes from node.
	 * <p>
	 * Reads values from a DOM Node structure and stores it into a PadLicense
	 * object.
	 * 
	 * @param instance
	 *            PadLicense in which all values will be stored
	 * @param serviceLicenseNode
	 *            Node to read values from
	 * @throws PadException
	 *             if read is unsuccessfull
	 */
	private static void readServiceLicense(PadLicense instance, Node serviceLicenseNode) throws PadException {
		Node node;
		Node attr;

		NodeList childNodeList = serviceLicenseNode.getChildNodes();
		int numberOfChildNodes = childNodeList.getLength();
		// Scans direct children only; if propertyaccess or plscertificate occurs more than once,
		// the last one read replaces earlier ones, and children with any other name are ignored.
		for (int i = 0; i < numberOfChildNodes; i++) {
			node = childNodeList.item(i);
			String childNodeName = node.getNodeName();

			if (childNodeName.equals(PROPERTYACCESS)) {
				instance.propertyAccess = PadPropertyAccess.read(node);
			}
			else if (childNodeName.equals(PLSCERTIFICATE)) {
				instance.plsCertificate = PadPlsCertificate.read(node);
			}
		}

		NamedNodeMap attributeMap = serviceLicenseNode.getAttributes();

		// Read property: sendPageImmediately.
		attr = attributeMap.getNamedItem(SENDPAGEIMMEDIATELY);
		// Unlike destination and cryptoid, this attribute is dereferenced without a null check, so
		// a servicelicense without it ends in a NullPointerException; any value other than exactly
		// "yes" gives false.
		instance.sendPageImmediately = attr.getNodeValue().equals(YES);

		// Read property: canPersistOnCommit.
		attr = attributeMap.getNamedItem(CANPERSISTONCOMMIT);
		instance.canPersistOnCommit = attr.getNodeValue().equals(YES);

		// Read property: destination.
		attr = attributeMap.getNamedItem(DESTINATION);
		// Optional attribute: when absent, destination keeps its null default.
		if (attr != null) {
			instance.destination = attr.getNodeValue();
		}

		// Read property: cryptoid.
		attr = attributeMap.getNamedItem(CRYPTOID);
		if (attr != null) {
			instance.cryptoid = attr.getNodeValue();
		}
	}

	/**
	 * Read paper license attributes from node.
	 * <p>
	 * Reads values from a DOM Node structure and stores it into a PadLicense
	 * object.
	 * 
	 * @param instance
	 *            PadLicense in which all values will be stored
	 * @param paperLicenseNode
	 *            Node to read values from
	 * @throws PadException
	 *             if read is unsuccessfull
	 */
	private static void readPaperLicense(PadLicense instance, Node paperLicenseNode) throws PadException {
		Node attr;
		NamedNodeMap attributeMap = paperLicenseNode.getAttributes();

		// Read property: address.
		attr = attributeMap.getNamedItem(ADDRESS);
		if (attr != null) {
			instance.address = attr.getNodeValue();
		}

		// Read property: key.
		// The page address derived from the key must match the address, if one is given.
		attr = attributeMap.getNamedItem(KEY);
		// The key is converted to a PageAddress before being stored, so instance.key is set only
		// for keys LicenseManager accepts; a rejected key becomes a PadException naming the key
		// attribute path.
		try {
			PageAddress pa = LicenseManager.licenseToPageAddress(attr.getNodeValue());

			instance.key = attr.getNodeValue();

			// The comparison is an exact string match against the PageAddress's toString form, and
			// it is skipped entirely when no address attribute was given.
			if (instance.address != null) {
				if (!instance.address.equals(pa.toString())) {
					throw new PadException(getAttributePath(paperLicenseNode, ADDRESS) + "=" + instance.address + " key must match " + getAttributePath(paperLicenseNode, KEY) + "=" + pa + " key");
				}
			}

		}
		catch (InvalidLicenseException e) {
			throw new PadException(getAttributePath(paperLicenseNode, KEY) + " not valid", e);
		}

	}

	/**
	 * Recursion climbs parent nodes until it reaches a non-element (such as the document node),
	 * then joins names with "/" on the way back, for example pad, license, servicelicense gives
	 * "pad/license/servicelicense".
	 */
	private static String getNodePath(Node node) {
		if ((node == null) || (node.getNodeType() != Node.ELEMENT_NODE))
			return null;

		String parentPath = getNodePath(node.getParentNode());

		if (parentPath == null)
			return node.getNodeName();

		return parentPath + "/" + node.getNodeName();
	}

	private static String getNodePath(Node node, String subElement) {
		// Wraps the path in angle brackets for messages, for example "<pad/license/paperlicense>".
		return "<" + getNodePath(node) + "/" + subElement + ">";
	}

	private static String getAttributePath(Node node, String attribute) {
		// Marks the attribute with "/@", for example "<pad/license/paperlicense/@key>".
		return "<" + getNodePath(node) + "/@" + attribute + ">";
	}

	private static Node getSubElement(Node parent, String elementName) throws PadException {
		Element e = (Element) parent;
		// getElementsByTagName searches all descendants in document order, not only direct
		// children; the first match is returned, and no match throws a PadException.
		NodeList children = e.getElementsByTagName(elementName);
		if (children.getLength() < 1)
			throw new PadException("no " + getNodePath(parent, elementName) + " in file");
		return children.item(0);
	}

	/**
	 * Attribute order matters: type must be resolved before the dates, because it decides whether
	 * start and expiry dates are read, and before the switch that picks the sub-element readers.
	 */
	public static PadLicense read(Node node) throws PadException, ParseException {
		Node attr;

		PadLicense instance = new PadLicense();

		NamedNodeMap attributeMap = node.getAttributes();

		// Read property: locked.
		attr = attributeMap.getNamedItem(LOCKED);
		// locked is read without a null check, so the license element must carry it; only the
		// exact value "yes" sets it true.
		instance.locked = attr.getNodeValue().equals(YES);

		// Read property: name.
		attr = attributeMap.getNamedItem(NAME);
		if (attr != null) {
			instance.name = attr.getNodeValue();
		}

		// Read property: type.
		attr = attributeMap.getNamedItem(TYPE);
		// type is also required, and its match is case-sensitive, so a value such as "Open"
		// reaches the PadException below.
		String licenseType = attr.getNodeValue();
		if (licenseType.equals(OPEN)) {
			instance.type = LICENSE_TYPE_OPEN;
		}
		else if (licenseType.equals(PAPER)) {
			instance.type = LICENSE_TYPE_PAPER;
		}
		else if (licenseType.equals(CORE)) {
			instance.type = LICENSE_TYPE_CORE;
		}
		else {
			throw new PadException("bad " + getAttributePath(node, TYPE) + " value: " + licenseType);
		}

		// Read properties: issued, startDate and expiryDate.
		attr = attributeMap.getNamedItem(ISSUED);
		Node startDateAttribute = attributeMap.getNamedItem(STARTDATE);
		Node expiryDateAttribute = attributeMap.getNamedItem(EXPIRYDATE);

		instance.issued = Calendar.getInstance();
		// issued is mandatory and parsed with the shared format; text the format cannot parse
		// propagates as ParseException to the caller.
		instance.issued.setTime(issuedDateFormat.parse(attr.getNodeValue()));

		// Core licenses skip start and expiry entirely, so both stay null even if the attributes
		// are present; for other types each date is optional on its own.
		if (instance.type != LICENSE_TYPE_CORE) {
			if (startDateAttribute != null) {
				instance.startDate = Calendar.getInstance();
				instance.startDate.setTime(startAndExpiryDateFormat.parse(startDateAttribute.getNodeValue()));
			}

			if (expiryDateAttribute != null) {
				instance.expiryDate = Calendar.getInstance();
				instance.expiryDate.setTime(startAndExpiryDateFormat.parse(expiryDateAttribute.getNodeValue()));
			}
		}

		// Open licenses read the paper part first, so an invalid key fails before the service part
		// is read; the default branch cannot be reached, because type was already limited to three
		// values above.
		switch (instance.getType()) {
			case PadLicense.LICENSE_TYPE_OPEN:
				readPaperLicense(instance, getSubElement(node, PAPERLICENSE));
				readServiceLicense(instance, getSubElement(node, SERVICELICENSE));
				break;
			case PadLicense.LICENSE_TYPE_PAPER:
				readPaperLicense(instance, getSubElement(node, PAPERLICENSE));
				break;
			case PadLicense.LICENSE_TYPE_CORE:
				readServiceLicense(instance, getSubElement(node, SERVICELICENSE));
				break;
			default:
				throw new PadException("unknown license type: " + instance.getType());
		}

		return instance;
	}

	/**
	 * Null calendars print as "<not specified>", which covers core licenses and omitted start or
	 * expiry dates.
	 */
	private String fmt(Calendar c, DateFormat fmt) {
		if (c == null) {
			return "<not specified>";
		}
		return fmt.format(c.getTime());
	}

	/**
	 * Produces one "name = value" line per field; type appears as its numeric code, and unset
	 * strings appear as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("type" + " = " + this.getType() + "\n");
		sb.append("name" + " = " + this.getName() + "\n");
		sb.append(ISSUED + " = " + this.fmt(this.getIssued(), issuedDateFormat) + "\n");
		sb.append(LOCKED + " = " + this.getLocked() + "\n");
		sb.append(STARTDATE + " = " + this.fmt(this.getStartDate(), startAndExpiryDateFormat) + "\n");
		sb.append(EXPIRYDATE + " = " + this.fmt(this.getExpiryDate(), startAndExpiryDateFormat) + "\n");
		sb.append(KEY + " = " + this.getKey() + "\n");
		sb.append(DESTINATION + " = " + this.getDestination() + "\n");
		sb.append(CRYPTOID + " = " + this.getCryptoid() + "\n");
		sb.append(CANPERSISTONCOMMIT + " = " + this.getPersist() + "\n");
		sb.append(SENDPAGEIMMEDIATELY + " = " + this.getSendPageImmediately() + "\n");
		sb.append("PlsCertificate" + " = " + this.getPlsCertificate() + "\n");
		sb.append("propertyAccess" + " = " + this.getPropertyAccess());

		return sb.toString();
	}

}
