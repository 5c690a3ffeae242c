/*
 * Base servlet that turns each POST into a pen transaction: it builds a Pen from the request,
 * hands it to handlePen, then commits or aborts according to the returned response type.
 * Subclasses supply the application name and may override handlePen; GET requests produce no
 * output.
 */
package com.milador.api;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class PenServlet extends HttpServlet {

	private static boolean padsLoaded = false;
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) {
		Pen pen;
		try {
			
			pen = PenHome.create(request, response, applicationName(request, response));
			PenResponseData prd = handlePen(pen);
			PenResponseType prt = prd.getType();
			// Types are compared by identity, which PenResponseType's private constructor makes
			// sound; REDIRECT and EMPTY both fall through to an abort with "ERROR".
			if (prt == PenResponseType.COMMIT_RESPONSE) {
				pen.commitTransaction(prd.getMessage());
			} else if (prt == PenResponseType.ABORT_RESPONSE) {
				pen.abortTransaction(prd.getMessage());
			} else {
				pen.abortTransaction("ERROR");
			}
			
		} catch (PenCreationException e) {
			PenHome.writePenResponse(response, "Could not create!");
		} catch (PenResponseException e) {
		}
	}
	
	abstract String applicationName(HttpServletRequest request, HttpServletResponse response);
	
	public PenResponseData handlePen(Pen pen) {
		return new PenResponseData(PenResponseType.EMPTY_RESPONSE, "no response");
	}

	public void init() throws ServletException {
		// The pads are loaded once, by the first servlet initialised.
		if (!padsLoaded) {
			this.loadPads();
		}
		super.init();
	}

	public void loadPads() {
		padsLoaded = true;
	}

}
