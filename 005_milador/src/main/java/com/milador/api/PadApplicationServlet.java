package com.milador.api;

import java.io.File;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The pen application: answers each pen submission on the pages of its PAD files. Init
 * parameters: "application" (the application name the PADs are loaded under, "demo" by
 * default) and "pads" (PAD files, separated by commas). A submission with pages is committed
 * with a message naming them and their stroke count; one whose page no PAD serves, or without
 * pages, is aborted with the reason.
 */
public class PadApplicationServlet extends PenServlet {

	/**
	 * The request is not consulted; every request gets the init-parameter name.
	 */
	String applicationName(HttpServletRequest request, HttpServletResponse response) {
		return applicationName();
	}

	private String applicationName() {
		String name = getInitParameter("application");
		return name == null ? "demo" : name;
	}

	public void loadPads() {
		String pads = getInitParameter("pads");
		if (pads != null) {
			// Entries are trimmed, so "a.pad, b.pad" works. A PAD that fails is logged and the
			// others still load.
			String[] files = pads.split(",");
			for (int i = 0; i < files.length; i++) {
				try {
					PenHome.loadPad(applicationName(), new File(files[i].trim()));
				} catch (APIException e) {
					log("PAD " + files[i] + " not loaded: " + e.getMessage()
						+ (e.getCause() != null ? " " + e.getCause().getMessage() : ""));
				}
			}
		}
		// The superclass's loading runs after the PADs named here.
		super.loadPads();
	}

	public PenResponseData handlePen(Pen pen) {
		try {
			StringBuffer message = new StringBuffer();
			for (Iterator pages = pen.getPages(); pages.hasNext();) {
				Page page = (Page) pages.next();
				int strokes = 0;
				if (page.hasPenStrokes()) {
					// The iterator is advanced only to count the strokes.
					for (Iterator it = page.getPenStrokes().getIterator(); it.hasNext(); it.next()) {
						strokes++;
					}
				}
				message.append(message.length() == 0 ? "Received " : ", ");
				message.append("page ").append(page.getPageAddress()).append(" (").append(strokes).append(" strokes)");
			}
			// An empty message means the pen brought no pages.
			if (message.length() == 0) {
				return new PenResponseData(PenResponseType.ABORT_RESPONSE, "No page of this application");
			}
			return new PenResponseData(PenResponseType.COMMIT_RESPONSE, message.toString());
		} catch (PageException e) {
			return new PenResponseData(PenResponseType.ABORT_RESPONSE, "Page not served: " + e.getMessage());
		}
	}
}
