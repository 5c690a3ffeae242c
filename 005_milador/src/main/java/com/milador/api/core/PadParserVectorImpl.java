package com.milador.api.core;

import com.milador.patterncore.LicenseManager;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Styles;
import com.milador.patterncore.pad.PadLicense;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;
import com.milador.util.Log;

import java.util.Iterator;
import java.util.Vector;

/**
 * Holds ExtendedPadParser entries in insertion order; lookups scan them front to back, so earlier
 * entries win ties.
 */
class PadParserVectorImpl implements PadParserVector {

	/**
	 * Raw Vector: every element is cast to ExtendedPadParser on read, so only that type may be
	 * added.
	 */
	private Vector vector = new Vector();

	public PadParserVectorImpl(ExtendedPadParser epp) {
		vector.addElement(epp);
	}

	/**
	 * If pages collide then parser removed if "overwriteOnPadPageCollision" is
	 * true, otherwise NotAllowedException is thrown
	 *  
	 */
	public void add(ExtendedPadParser epp, boolean overwriteOnPadPageCollision)
			throws NotAllowedException {
		// Each page of the incoming parser is checked against the pages already held before the
		// parser is appended.
		Iterator itPages = epp.getPadParser().getPages().getPages();
		while (itPages.hasNext()) {
			PadPage pp = (PadPage) itPages.next();
			PageAddress pa = pp.getAddress();
			// Page order matters: once a style-segment page appears, the rest of the pages are not
			// checked at all.
			if(pa.getSegment() == Styles.STYLE_SEGMENT) 
				break;
			// Page is not a style page
			if (hasMatchingPadPages(pa, false)) {
				// With overwrite on, every held parser owning this exact page address is dropped
				// whole, not just the page.
				if (overwriteOnPadPageCollision)
					this.removeMatchingPadPages(pa);
				else
					throw new NotAllowedException(
							"PadParserVector.add(): address already registered: "
									+ pp.getAddress().toString());
			}
		}

		// Appended even if the collision checks removed nothing, so a parser with no pages is
		// still added.
		vector.addElement(epp);
	}

	/*
	 * Gets the most likely matching padParser.
	 */
	public ExtendedPadParser getPadParser(PageAddress pageAddress,
			boolean licenseCheckOnly) {
		// Find the most likely pad parser by finding the one whose license
		// covers the page address and that contains the same PadPage.
		Log.trace(this, "PadParserVector().getPadParser(): pageAddress == "
				+ pageAddress.toString());

		// A parser with a null license key is remembered as the fallback; with several, the last
		// one seen wins.
		ExtendedPadParser noPpEpp = null; // given as last option for backlevel
		ExtendedPadParser winner = null;
		// Starts at -2 so that any real magnitude of -1 or more can still pass the >= test.
		int winnerMagnitude = -2;

		for (int i = 0; i < vector.size(); i++) {

			ExtendedPadParser epp = (ExtendedPadParser) vector.elementAt(i);
			PadParser pp = epp.getPadParser();
			PadLicense pl = pp.getPadLicense();
			try {
				// Level 1: Licensed functions
				String licKey = pl.getKey();

				if (licKey == null) {
					// No license key: kept as the fallback parser
					noPpEpp = epp;
					// Keyless parsers never take part in the magnitude contest.
					continue;
				} 
				// Extract the rectangular coverage of this software
				PageAddress pageAddressCurrentSoftware = LicenseManager.licenseToPageAddress(licKey);
				Log.trace(this, "PadParserVector().getPadParser(): licenseAddress == "
				        				             + pageAddressCurrentSoftware.toString());
				
				// Does the coverage of the current match the page address?
				if (pageAddressCurrentSoftware.isSupersetOf(pageAddress
						.longValue())) {
					// Level 2: Best Coverage for that particular page
					int magnitude = pageAddressCurrentSoftware.getMagnitude();
					// Since winner is set only once, later parsers cannot replace it even with a
					// higher magnitude.
					if (magnitude >= winnerMagnitude) {
						// Level 3: First matching parser in the vector
						if (winner == null) {
							// The magnitude is recorded even when none of this parser's pages
							// equals the address, so it can shut out later candidates with lower
							// magnitude.
							winnerMagnitude = magnitude;
							Iterator itPages = pp.getPages().getPages();
							while (itPages.hasNext()) {
								PadPage pad = (PadPage) itPages.next();
								PageAddress padPageAddress = pad.getAddress();
								// Needs an exact address match; a parser whose license merely
								// covers the address does not become winner.
								if (pageAddress.equals(padPageAddress)) {
									winner = epp;
								}
							}
						}
					}
				} 
			} catch (Exception e) {
				// stop searching and use what has been found so far
				break;
			}
		}

		// check whether to return the winner matching most coverage.
		Log.trace(this,"Leaving getPadParser");
		// In license-check mode only a winning magnitude of exactly 4 returns the winner;
		// otherwise the keyless fallback is returned, which may be null.
		if (licenseCheckOnly && winnerMagnitude != 4) {
			return noPpEpp;
		}
		else {
			// Returns null when no parser matched and no keyless parser exists.
			return winner != null ? winner : noPpEpp;
		}
	}

	/**
	 * Picks the license of the parser whose page covers the address with the highest magnitude;
	 * ties keep the first one found, because the test is strict.
	 */
	public LicenseData getLicenseData(PageAddress pageAddress) {
		Log.trace(this,
				"Entering getMatchingPadPageInfo(). Page Address == "
						+ pageAddress.toString());
		PadLicense pl = null;
		int winnerMagnitude = -2;

		for (int i = 0; i < vector.size(); i++) {

			ExtendedPadParser epp = (ExtendedPadParser) vector.elementAt(i);
			PadParser pp = epp.getPadParser();
			PadLicense plCurrent = pp.getPadLicense();
			Iterator itPages = pp.getPages().getPages();

			while (itPages.hasNext()) {
				PadPage pad = (PadPage) itPages.next();
				PageAddress padPageAddress = pad.getAddress();
				// Are we within this software coverage area?
				if (padPageAddress.isSupersetOf(pageAddress.longValue())) {
					// Level 2: Best Coverage for that particular page
					int magnitude = padPageAddress.getMagnitude();
					// Strict > means an equal magnitude found later does not replace the earlier
					// license.
					if (magnitude > winnerMagnitude) {
						pl = plCurrent;
						winnerMagnitude = magnitude;
					}
				}
			}
		}

		// pl stays null when no page covers the address, and is wrapped as is.
		return new LicenseDataImpl(pl);
	}

	/**
	 * With overwriteOnCollision true the test is coverage by superset; with false it is exact
	 * address equality.
	 */
	public boolean hasMatchingPadPages(PageAddress pageAddress,
			boolean overwriteOnCollision) {
		Log.trace(this, "Entering hasMatchingPadPages(). PageAddress = "
				+ pageAddress.toString());

		for (int i = 0; i < vector.size(); i++) {
			ExtendedPadParser epp = (ExtendedPadParser) vector.elementAt(i);
			PadParser pp = epp.getPadParser();
			Iterator itPages = pp.getPages().getPages();
			while (itPages.hasNext()) {
				PadPage pad = (PadPage) itPages.next();
				if (overwriteOnCollision) {
					// check by isSuperSetOf pagesize
					PageAddress padPageAddress = pad.getAddress();
					boolean isSuperset = padPageAddress.isSupersetOf(pageAddress
							.longValue());
					if (isSuperset) {
						Log.trace(this, "Found matching pad page");
						return true; // a previous defined pad pages is found to
										// match the one that should be added.
					}
				} else {
					// check by exact addresses
					PageAddress padPageAddress = pad.getAddress();
					if (padPageAddress.equals(pageAddress)) {
						Log.trace(this, "Found matching pad page");
						Log.trace(this, "Matching with page " + pageAddress.toString()
								+ " " + pageAddress.longValue());
						Log.trace(this, "Found         page " + padPageAddress.toString()
								+ " " + padPageAddress.longValue());
						return true; // a previous defined pad pages is found to
										// match the one that should be added.
					}
				}
			}
		}
		return false;
	}

	public boolean removeMatchingPadPages(PageAddress pageAddress) {
		Log.trace(this, "Entering removeMatchingPadPages(). PageAddress = "
				+ pageAddress.toString());

		Vector elementsToBeRemoved = new Vector();

		boolean removed = false;

		// Matches are gathered first and removed after the loop, because removing while indexing
		// would shift the elements.
		for (int i = 0, l = vector.size(); i < l; i++) {
			ExtendedPadParser epp = (ExtendedPadParser) vector.elementAt(i);
			PadParser pp = epp.getPadParser();
			Iterator itPages = pp.getPages().getPages();
			while (itPages.hasNext()) {
				PadPage pad = (PadPage) itPages.next();
				PageAddress padPageAddress = pad.getAddress();
				if (padPageAddress.equals(pageAddress)) {
					// A parser with several matching pages is added more than once; removeAll
					// drops it all the same.
					elementsToBeRemoved.add(epp);
				}
			}
		}

		Log
				.trace(this, "Number of elements to be removed: "
						+ elementsToBeRemoved.size());

		removed = vector.removeAll(elementsToBeRemoved);

		Log.trace(this, removed ? "Elements were removed"
				: "No elements were removed");

		// Always returns false, whatever removeAll reported.
		return false;
	}

	public String toString() {
		int vectorSize = vector.size();
		StringBuffer sb = new StringBuffer();
		sb.append("\n");

		// If an element's toString throws, its message is appended and the listing stops at that
		// point.
		try {
			for (int i=0; i < vectorSize; i++) {
				ExtendedPadParser epp = (ExtendedPadParser) vector.elementAt(i);
				PadParser pp = epp.getPadParser();
				sb.append("PadParserVector.elementAt(");
				sb.append(i);
				sb.append(") == ");
				sb.append(epp.toString());
				sb.append(pp.toString());
			}

		} catch (Exception ex) {
			sb.append(ex.getMessage());
		}
		return sb.toString();
	}

	public int getType() {
		// Type code 1; the MLR class returns 3 and the PoD class returns 2.
		return 1;
	}

    public Iterator getPadParsers() {
        return vector.iterator();
    }
}
