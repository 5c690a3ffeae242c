package com.milador.patterncore.pad;

import com.milador.util.MiladorException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses PAD and license XML files.
 * 
 */
public final class PadParser implements ErrorHandler, EntityResolver, Serializable {

	/**
	 * Order matters: the position here is what a match returns, and list messages show entries in
	 * this order.
	 */
	public static final String[] SUPPORTED_PAD_VERSIONS = {
		"pad1.1",
		"pad1.0",
		"pad0.5",
		"pad0.4",
		"pad_03"
	};

	public static final int NO_VALUE_INT = -1;
	public static final long NO_VALUE_LONG = -1;
	public static final short NO_VALUE_SHORT = -1;

	private PadLicense license;
	private PadSpaceDefinition spaceDefinition;
	private PadPages pages;
	private int version;

	/**
	 * Answers the version attribute for this parser
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Answers the PadLicense 
	 */
	public PadLicense getPadLicense() {
		return license;
	}

	/**
	 * Answers the PadPages
	 */
	public PadPages getPages() {
		return pages;
	}

	/**
	 * Answers the PadSpaceDefinition
	 */
	public PadSpaceDefinition getPadSpaceDefinition() {
		return spaceDefinition;
	}

	/**
	 * Problems accumulate across calls and are never cleared, so reusing one parser for a second
	 * parse still reports the first parse's problems.
	 */
	private ArrayList fErrors = new ArrayList();
	private ArrayList fFatalErrors = new ArrayList();
	private ArrayList fWarnings = new ArrayList();

	/**
	 * Create a parser, <b>IMPORTANT</b> use the getShowStopper-method
	 * in order to know if the document could be parsed OK
	 */
	public PadParser() {
	}

	/**
	 * Create a parser, if this constructor returns the document resides in the file could be parsed OK
	 */
	public PadParser(File f) throws PadException {
		// Constructing with a file either fills license, space definition and pages or throws; the
		// no-arg constructor leaves them null until parse succeeds.
		SAXParseException showStopper = this.parse(f);
		if (showStopper != null) {
			throw new PadException("the PAD file is not valid: " + formatText(showStopper));
		}
	}

	/**
	 * Create a parser, if this constructor returns the document resides in the file could be parsed OK
	 */
	public PadParser(InputStream in) throws PadException {
		SAXParseException showStopper = this.parse(null, in);
		if (showStopper != null) {
			throw new PadException("the PAD file is not valid: " + formatText(showStopper));
		}
	}

	/**
	 * Resolves DTDs by public id from the class path. Only part of <code>EntityResolver</code>
	 * interface, not to be used directly. References without a public id are rejected.
	 */
	public InputSource resolveEntity(String publicId, String systemId)
		throws SAXException, IOException {
		// A document that names its DTD only by system id fails here, so only PUBLIC doctype
		// references resolve.
		if (publicId == null)
			throw new SAXParseException("Old PAD file format not supported (must use PUBLIC references)", "?", "?", 2, 0);
		// The class is looked up lazily and cached in padParserClass; the DTD must sit next to
		// this class as "<publicId>.dtd".
		URL url = (padParserClass == null? padParserClass = loadClass("com.milador.patterncore.pad.PadParser") : padParserClass).getResource(publicId + ".dtd");
		if (url == null)
			throw new SAXParseException("DTD '" + publicId + "' not supported", "?", "?", 2, 0);
		InputStream is = url.openStream();
		if (is == null)
			return null;
		else
			return new InputSource(is);
	}


	// Returns index in specified string array where specified string found.
	// Returns -1 if not found
	private static int findMatch(String name, String[] array) {
		if (name == null)
			return -1;
		for (int i = 0; i < array.length; i++)
			if (name.equals(array[i]))
				return i;
		return -1;
	}

	// Returns list of elements in string array
	private static String stringArrayToString(String[] array) {
		// For {"a","b","c"} this yields "a, b,  or c"; the comma is kept before "or", giving a
		// double space.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(", ");
				if (i == array.length - 1)
					sb.append(" or ");
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}

	public Document parseGeneric(File padFile, String[] docTypes, String[][] docVersions) throws PadException {
		return parseGeneric(padFile, null, docTypes, docVersions);
	}

	/**
	 * Exactly one of padFile and xmlStream is used; with both null, parsing the stream is
	 * attempted with null.
	 */
	private Document parseGeneric(File padFile, InputStream xmlStream, String[] docTypes, String[][] docVersions) throws PadException {
		Document document = null;

		if (padFile != null && xmlStream != null)
			throw new PadException(
				"Use only one of xmlFile and xmlStream");

		if (docTypes == null || docVersions == null)
			throw new PadException("must specify docTypes and docVersions");

		if (docTypes.length != docVersions.length)
			throw new PadException(
				("docTypes and docVersions must have equal length"));
		if (docTypes.length == 0)
			throw new PadException(
				("docTypes and docVersions must have length > 0"));

		String absoluteFileName;
		if (padFile != null)
			absoluteFileName = padFile.getAbsolutePath();
		else
			absoluteFileName = "<stream data>";

		// The default locale is process-wide, so other threads see en-US while a parse runs; the
		// finally block restores it even when parsing throws.
		Locale current = Locale.getDefault();

		/*
		 * Parse with en-US as the default locale.
		 */
		Locale.setDefault(new Locale("en", "US"));
		try {
			DocumentBuilderFactory dbf =
				DocumentBuilderFactory.newInstance();
			dbf.setValidating(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(this);
			db.setEntityResolver(this);

			if (padFile != null)
				document = db.parse(padFile);
			else
				document = db.parse(xmlStream);

			DocumentType documentType = document.getDoctype();
			// docTypeIndex is assigned inside the else-if test, so the version check uses the
			// versions row paired with the matched doctype name.
			int docTypeIndex = -1;
			if (documentType == null)
				fFatalErrors.add(
					new SAXParseException(
						"no DOCTYPE in xml file",
						"",
						absoluteFileName,
						2,
						0));
			else if (
				(docTypeIndex =
					findMatch(documentType.getName(), docTypes))
					== -1) {
				fFatalErrors.add(
					new SAXParseException(
						"not a "
							+ stringArrayToString(docTypes)
							+ " file",
						"",
						absoluteFileName,
						2,
						0));
			} else if (
				findMatch(
					documentType.getPublicId(),
					docVersions[docTypeIndex])
					== -1) {
				fFatalErrors.add(
					new SAXParseException(
						"wrong "
							+ documentType.getName()
							+ " version: this parser conforms to '"
							+ stringArrayToString(docVersions[docTypeIndex])
							+ "', '"
							+ documentType.getPublicId()
							+ "' is not supported",
						"",
						absoluteFileName,
						2,
						0));
			}
		} catch (IOException e) {
			throw new PadException("IOException thrown in parseGeneric", e);
		} catch (SAXParseException e) {
			// we get here on fatal error etc.
			fFatalErrors.add(e);
		} catch (SAXException e) {
			throw new PadException("SAXException thrown in parseGeneric", e);
		} catch (IllegalArgumentException e) {
			throw new PadException("IllegalArgumentException thrown in parseGeneric", e);
		} catch (Exception e) {
			throw new PadException("Exception thrown in parseGeneric", e);
		} finally {
			// put the default locale back to what it was
			Locale.setDefault(current);
		}

		// Doctype and version mismatches are only recorded as fatal errors; the parsed document is
		// still returned.
		return document;
	}
	
	/**
	 * Parses standardised server service license (which uses same version 
	 * format as PAD)
	 */
	public PadLicense parseStandardizedServiceLicense(File f) throws PadException, SAXParseException {
		String[] padName = { "license" };
		String[][] padVersion = { SUPPORTED_PAD_VERSIONS };

		Document doc = parseGeneric(f, padName, padVersion);
		// Problems left over from an earlier parse with this parser also cause this to throw.
		SAXParseException sax = getShowStopper();
		if (sax != null)
			throw sax;
		if (doc == null)
			throw new PadException("no document generated");
		try {
			return PadLicense.read(doc.getDocumentElement());
		} catch (PadException pEx) {
			throw pEx;
		} catch (Exception e) {
			throw new PadException("Exception thrown in PadLicense.read", e);
		}
	}

	/**
	 * Returns the first problem by severity: fatal errors, then errors, then warnings; a warning
	 * alone is enough to reject a document.
	 */
	public SAXParseException getShowStopper() {
		if (!fFatalErrors.isEmpty())
			return (SAXParseException) fFatalErrors.get(0);
		else if (!fErrors.isEmpty()) return (SAXParseException) fErrors.get(0);
		else if (!fWarnings.isEmpty())
			return (SAXParseException) fWarnings.get(0);
		else
			return null;
	}

	/**
	 * Parses a PAD file
	 * @return a SAXParseException that shows that something is wrong and the document could not be parsed, otherwise null
	 */
	public SAXParseException parse(File padFile) throws PadException {
		return parse(padFile, null);
	}

	/**
	 * Unlike the license path, a show stopper is returned rather than thrown.
	 */
	private SAXParseException parse(File padFile, InputStream padStream) throws PadException {
		String[] padName = { "pad" };
		String[][] padVersion = { SUPPORTED_PAD_VERSIONS };

		Document doc = parseGeneric(padFile, padStream, padName, padVersion);
		SAXParseException sax = getShowStopper();
		if (sax != null)
			return sax;
		// Reachable when the parse produced no document yet recorded no problem.
		if (doc == null)
			throw new PadException("no document generated");
		try {
			init(doc);
		} catch (PadException pEx) {
			throw pEx;
		} catch (Exception e) {
			throw new PadException("Exception thrown in PadParser.init", e);
		}
		return null;
	}

	/**
	 * Each element is taken as the first match anywhere in the document; when one is absent
	 * item(0) is null and the read methods receive null.
	 */
	private void init(Document doc) throws Exception {
		// Get required child nodes. Try to avoid using Xalan specific things, although
		// nice and short.
		NamedNodeMap attr = doc.getDocumentElement().getAttributes();
		// The version attribute is looked up but not used.
		attr.getNamedItem("version");
		NodeList license = doc.getElementsByTagName("license");
		NodeList spacedef = doc.getElementsByTagName("spacedefinition");
		NodeList pages = doc.getElementsByTagName("pages");

		// Elements
		this.license = PadLicense.read(license.item(0));
		this.spaceDefinition = PadSpaceDefinition.read(spacedef.item(0));
		this.pages = PadPages.read(pages.item(0));
	}

	static Class padParserClass;

	public void error(SAXParseException exception) throws SAXException {
		fErrors.add(exception);
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		fFatalErrors.add(exception);
	}

	public void warning(SAXParseException exception) throws SAXException {
		fWarnings.add(exception);
	}

	/**
	 * Returns an iterator of all errors.
	 */
	public Iterator getErrors() {
		return fErrors.iterator();
	}

	/**
	 * Returns an iterator of all fatal errors.
	 */
	public Iterator getFatalErrors() {
		return fFatalErrors.iterator();
	}

	/**
	 * Returns an iterator of all warnings.
	 */
	public Iterator getWarnings() {
		return fWarnings.iterator();
	}
	
	/**
	 * Returns <code>true</code> if parse was successful.
	 */
	public boolean succeeded() {
		// Warnings count as failure too, matching getShowStopper.
		return
			fErrors.size() == 0 &&
			fFatalErrors.size() == 0 &&
			fWarnings.size() == 0;
	}

	private static String formatText(SAXParseException exception) {
		StringBuffer sb = new StringBuffer();
		sb.append(" Line ");
		sb.append(exception.getLineNumber());
		sb.append(" - ");
		sb.append(exception.getMessage());

		sb.append("\n    in file '")
			.append(exception.getSystemId())
			.append("'");
		return (sb.toString());
	}

	/**
	 * Get human-readable representation of the problem texts after running
	 * <code>parse</code>. A text for
	 * each warning and error is written to the supplied PrintWriter. Note,
	 * that the text is oriented towards use in engineering desktop applications,
	 * the XML terminology and tones might be used. Output for a single message
	 * looks rather like:
	 * 
	 * <pre>
	 * Line 50 - Element type "data" must be followed by the attribute specifications, "&gt;" or "/&gt;".
	 *     in file 'C:\data\example.pad.bad.xml'
	 * </pre>
	 */
	public int getProblemTexts(PrintWriter out) {
		// Prints fatal errors, then errors, then warnings, and returns the total count.
		int c = 0;
		Iterator it = getFatalErrors();
		while (it.hasNext()) {
			out.println(
				"FATAL ERROR: "
					+ formatText((SAXParseException) it.next()));
			c++;
		}
		it = getErrors();
		while (it.hasNext()) {
			out.println(
				"ERROR: " + formatText((SAXParseException) it.next()));
			c++;
		}
		it = getWarnings();
		while (it.hasNext()) {
			out.println(
				"WARNING: " + formatText((SAXParseException) it.next()));
			c++;
		}
		return c;
	}

	public String toString() {
		return "PAD version "
			+ getVersion()
			+ ", license: "
			+ getPadLicense()
			+ ", space definition: "
			+ getPadSpaceDefinition()
			+ ", pages: "
			+ pages;
	}

	/**
	 * Mainly for test purposes. Parses the file, prints its contents and
	 * checks that a parsed pad survives serialization.
	 */
	public static void testFile(String path) {
		System.out.println("- - - testFile() starting. Path = '" + path + "' - - -");
		try {
			File f = new File(path);
			// This parser is reused below for the license case, so its recorded problems carry
			// into parseStandardizedServiceLicense.
			PadParser padParser = new PadParser();

			String[] padName = { "pad", "license" };
			String[][] padVersion = { SUPPORTED_PAD_VERSIONS, SUPPORTED_PAD_VERSIONS };

			Document doc =
				padParser.parseGeneric(f, padName, padVersion);
			SAXParseException showStopper = padParser.getShowStopper();
			if (showStopper != null) {
				System.out.println("- - -   Could not parse file '" + path + "' - - -");
				StringWriter s = new StringWriter();
				PrintWriter p = new PrintWriter(s);
				int problemCount = padParser.getProblemTexts(p);
				p.close();
				System.out.println("- - -   Problem count: " + problemCount +"   - - -");
				System.out.println(s.toString());
				return;
			}

			System.out.println("- - -   '" + path + "' is a valid '" +
				doc.getDoctype().getPublicId() + "' <" + doc.getDoctype().getName() + "> file   - - -");

			if (doc.getDoctype().getName().equals("pad")) {
				System.out.println("- - -   Parsing pad file   - - -");
				try {
					// A new parser replaces the generic one so the pad content is actually read
					// into fields.
					padParser = new PadParser(f);
				} catch (Exception ex) {
					System.out.println("- - -   Could not initialize PadParser from file   - - -");
					ex.printStackTrace();
					return;
				}
				
				System.out.println(padParser);

				// Serialize the parsed pad to memory
				try {
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(buf);
					out.writeObject(padParser);
					out.flush();

					// Read back again, just to verify.
					ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray()));
					PadParser resurrected = (PadParser) in.readObject();

					System.out.println("-- Serialization OK --");
					System.out.println(resurrected);
				} catch (Exception ex) {
					System.out.println("Serialization failed: " + ex);
					ex.printStackTrace();
				}

			} else if (doc.getDoctype().getName().equals("license")) {
				System.out.println("- - -   Parsing license file   - - -");
				try {
					PadLicense license = padParser.parseStandardizedServiceLicense(f);
					System.out.println("License: " + license);
				} catch (Exception ex) {
					System.out.println("- - -   Could not initialize PadLicense from file   - - -");
					ex.printStackTrace();
				}
			}

			// A license file leaves the parser without pages
			if (padParser.getPages() != null) {
				Iterator test = padParser.getPages().getPages();
				if (test.hasNext()) {
					PadPage padPage = (PadPage) test.next();
					Iterator i = padPage.getPatternImports();
					while (i.hasNext()) {
						PadPatternImport pimport = (PadPatternImport) i.next();
						String address = pimport.getPageAddress().toString();
						String name = pimport.getName();
						int top = pimport.getTop();
						System.out.println("- - - address = '" + address + "', name = '" + name + "', top = '" + top + "' - - -");
					}
									
					//  List the page templates of the space definition
					PadSpaceDefinition spacedef = padParser.getPadSpaceDefinition();
					for (
						Iterator templateIterator = spacedef.getPageTemplates();
						templateIterator.hasNext();
						) {
						PadPageTemplate padPageTemplate = (PadPageTemplate) templateIterator.next();
						System.out.println("'- - - page template name = '" + padPageTemplate.getName() + "', state = '"
							+ padPageTemplate.getState() + "' - - -");
					}
				}
			}
		
		} catch (MiladorException ex) {
			System.out.println("- - -   exception caught : " + ex);
			ex.printStackTrace();
			return;
		}
		
		System.out.println("- - - testFile() exiting OK. Path = '" + path + "' - - -");
	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			testFile(args[i]);
			System.out.println();
		}
		System.out.println("done!");
	}
	static Class loadClass(String className) {
	try {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException x) {
			// Turns a missing class into an unchecked error, as a resource lookup cannot recover
			// without it.
			throw (Error) new NoClassDefFoundError().initCause(x);
		}
	}
 		catch (Throwable t) {
 		throw rethrow(t);
 	}
 }


	/**
	 * Unchecked cast lets any Throwable propagate without a throws clause; the return type lets
	 * callers write "throw rethrow(t)".
	 */
	static private <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
