package com.milador.patterncore;

import com.milador.infra.core.security.InvalidLicenseException;

/**
 * Turns a paper licence key into the page address range it licenses.
 * <p>
 * The key scheme is not part of this source, so no key can be verified here: every key is
 * refused with InvalidLicenseException. A PAD carrying a paper licence key therefore does not
 * load, and a licence key never selects a PAD.
 */
public final class LicenseManager {

	private LicenseManager() {
	}

	public static PageAddress licenseToPageAddress(String licenseKey) throws InvalidLicenseException {
		// This always throws, so no caller ever gets a PageAddress back. The key text appears in
		// the message.
		throw new InvalidLicenseException("key '" + licenseKey + "' cannot be verified");
	}
}
