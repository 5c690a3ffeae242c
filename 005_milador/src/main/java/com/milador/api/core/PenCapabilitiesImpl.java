package com.milador.api.core;

import com.milador.infra.core.pensoftware.PenSoftware;
import com.milador.infra.core.pensoftware.PenSoftwareVersion;
import com.milador.infra.core.protocol.RequestDecoder;

/**
 * Implements the PenCapabilities interface.
 * Contains information about various feature on the pen, or in the pen-service layer.
 * The primary objective of this class is to contain version and platform specific code.
 * 
 */
public class PenCapabilitiesImpl implements PenCapabilities {
	private PenSoftware psw = null;
	private RequestDecoder requestDecoder = null;

	public PenCapabilitiesImpl(RequestDecoder rd) {
		requestDecoder = rd;
		// The version is resolved from the request, and LATEST is passed along with it.
		PenSoftwareVersion psv = PenSoftwareVersion.create(requestDecoder, PenSoftwareVersion.LATEST);
		psw = PenSoftware.get(psv);
	}

	/**
	 * Some checks take the request decoder and depend on the request; others depend only on the
	 * software version.
	 */
	public boolean canAuthenticate() { return psw.supportsAuthenticate(requestDecoder); }
	public boolean canConfirm() { return psw.supportsConfirm(requestDecoder); }
	public boolean canIcr() { return psw.supportsIcr(); }
	/**
	 * Plain text can be shown if either WML or HTML push is supported.
	 */
	public boolean canShowText() { return psw.supportsPushWml(requestDecoder) || psw.supportsPushHtml(requestDecoder); }
	public boolean canShowHtml() { return psw.supportsPushHtml(requestDecoder); }
	public boolean canShowWml() { return psw.supportsPushWml(requestDecoder); }
	public boolean canRedirectAnywhere() { return psw.supportsFullAshRedirection(); }
}
