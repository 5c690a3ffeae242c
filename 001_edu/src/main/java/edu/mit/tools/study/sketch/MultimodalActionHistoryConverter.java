/*
 * Turns XML message strings from sketch clients into entries of one MultimodalActionHistory. Each
 * handler parses one message into a DOM element, renames or drops attributes, and passes the
 * element to the history. Both constructors set the history to delay sorting, and only saveFile
 * clears that flag, just before writing. Parse and IO failures are printed and the message is
 * dropped.
 */
package edu.mit.tools.study.sketch;

import edu.mit.sketch.language.shapes.MultimodalAction;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.mit.sketch.toolkit.SketcherInfo;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.UUID;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MultimodalActionHistoryConverter {

	private MultimodalActionHistory m_multimodalActionHistory;

	public MultimodalActionHistoryConverter() {
		m_multimodalActionHistory = new MultimodalActionHistory();
		m_multimodalActionHistory.setIsSortHistoryDelayed(true);
	}

	public MultimodalActionHistoryConverter(MultimodalActionHistory history) {
		m_multimodalActionHistory = history;
		m_multimodalActionHistory.setIsSortHistoryDelayed(true);
	}

	/**
	 * Returns a new converter over an empty history that keeps this history's header information.
	 */
	public MultimodalActionHistoryConverter createEmptyCopyWithHeaderInfo() {
		return new MultimodalActionHistoryConverter(m_multimodalActionHistory
				.createEmptyCopyWithHeaderInfo());
	}

	// parser for messages received from clients; external entities and DTDs are not loaded
	private static DOMParser createParser() throws SAXException {
		DOMParser parser = new DOMParser();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return parser;
	}

	public void newPoint(String xmlMsg) {
		StringReader reader = new StringReader(xmlMsg);
		InputSource source = new InputSource(reader);
		try {
			DOMParser parser = createParser();
			parser.parse(source);
			Document doc = parser.getDocument();
			Element e = doc.getDocumentElement();

			// The client's pointId becomes the id attribute, and strokeId is taken off the element
			// and passed separately to loadElement; for example, a point with pointId "a" and
			// strokeId "b" is loaded with id "a" alongside stroke id "b".
			String id = e.getAttribute("pointId");
			e.setAttribute("id", id);
			e.removeAttribute("pointId");

			String strokeId = e.getAttribute("strokeId");
			e.removeAttribute("strokeId");

			m_multimodalActionHistory.loadElement(e, strokeId);

		} catch (IOException e) {
			System.out.println("IOException occurred in SketchEventLIstConverter");
		} catch (SAXException e2) {
			System.out.println("SAXException occurred in SketchEventLIstConverter");
		}
	}

	public void newPoints(String xmlMsg) {
		int startIndex = 0;
		int endIndex = 0;
		while (startIndex != -1) {
			// Splits a batch by text search: each "<point" match runs to the next '>', and that
			// slice is parsed alone by newPoint. Searching from one past the previous start skips
			// an enclosing "<points" tag at index 0, so "<points><point a/><point b/></points>"
			// yields two newPoint calls. Each point must therefore be a single tag with no '>'
			// inside it.
			startIndex = xmlMsg.indexOf("<point", startIndex + 1);
			if (startIndex != -1) {
				endIndex = xmlMsg.indexOf(">", startIndex);
				String point = xmlMsg.substring(startIndex, endIndex + 1);
				newPoint(point);
			}
		}
	}

	public void newStroke(String xmlMsg) {
		StringReader reader = new StringReader(xmlMsg);
		InputSource source = new InputSource(reader);
		try {
			DOMParser parser = createParser();
			parser.parse(source);

			Document doc = parser.getDocument();
			Element e = doc.getDocumentElement();

			// erase strokes are erasures, other strokes aren't
			String type = e.getAttribute("type");
			// A client type of "erase" in any case becomes "EraseStroke"; other type values pass
			// through unchanged.
			if (type.equalsIgnoreCase("erase")) {
				e.removeAttribute("type");
				e.setAttribute("type", "EraseStroke");
			}

			// Only an endTime of -1 is copied into time; any other endTime value is dropped along
			// with the attribute.
			String endTime = e.getAttribute("endTime");
			if (endTime != null && endTime.equalsIgnoreCase("-1")) {
				e.setAttribute("time", endTime);
			}
			e.removeAttribute("endTime");

			m_multimodalActionHistory.loadElement(e);

		} catch (IOException e) {
			System.out
					.println("IOException occurred in MultimodalActionHistoryConverter");
		} catch (SAXException e2) {
			System.out
					.println("SAXException occurred in SketchEventLIstConverter");
		}
	}

	public void endStroke(String xmlMsg) {
		StringReader reader = new StringReader(xmlMsg);
		InputSource source = new InputSource(reader);

		try {
			DOMParser parser = createParser();
			parser.parse(source);

			Document doc = parser.getDocument();
			Element e = doc.getDocumentElement();

			// The message must have exactly one child node, which must be an element whose text is
			// a stroke UUID. Whitespace text nodes count as children, so indented input has more
			// than one child and is ignored.
			NodeList components = e.getChildNodes();

			if (components.getLength() == 1) {
				Node n = components.item(0);
				if (n instanceof Element) {
					Element component = (Element) n;
					// A malformed id makes UUID.fromString throw IllegalArgumentException; the
					// message is then ignored.
					UUID id;
					try {
						id = UUID.fromString(component.getTextContent().trim());
					} catch (IllegalArgumentException e3) {
						System.out
								.println("IllegalArgumentException occurred in MultimodalActionHistoryConverter");
						return;
					}

					// The id is looked up in the history, and only an arg child that names a
					// Stroke marks that stroke as completed.
					MultimodalAction stroke = m_multimodalActionHistory.get(id);

					if (component.getTagName() == "arg"
							&& stroke instanceof Stroke) {
						((Stroke) stroke).strokeCompleted();
					}
				}

			}
		} catch (IOException e) {
			System.out
					.println("IOException occurred in MultimodalActionHistoryConverter");
		} catch (SAXException e2) {
			System.out
					.println("SAXException occurred in SketchEventLIstConverter");
		}
	}

	public void newEdit(String xmlMsg) {
		StringReader reader = new StringReader(xmlMsg);
		InputSource source = new InputSource(reader);

		try {
			DOMParser parser = createParser();
			parser.parse(source);

			Document doc = parser.getDocument();
			Element e = doc.getDocumentElement();

			m_multimodalActionHistory.loadElement(e);
		} catch (IOException e) {
			System.out
					.println("IOException occurred in MultimodalActionHistoryConverter");
		} catch (SAXException e2) {
			System.out
					.println("SAXException occurred in SketchEventLIstConverter");
		}
	}

	public void newClient(String username) {
		m_multimodalActionHistory.addSketcher(new SketcherInfo(username));
	}

	/**
	 * Clears the delayed-sort flag before writing; if writing fails, it prints the stack trace and
	 * returns false.
	 */
	public boolean saveFile(File file) {
		try {
			m_multimodalActionHistory.setIsSortHistoryDelayed(false);
			m_multimodalActionHistory.write(file);

			return true;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setDpi(String author, float xDpi, float yDpi) {
		m_multimodalActionHistory.setDpi(author, xDpi, yDpi);
	}

	public void setStudyName(String studyName) {
		m_multimodalActionHistory.setStudyName(studyName);
	}

	public void setDomainName(String domainName) {
		m_multimodalActionHistory.setDomainName(domainName);
	}
}
