package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * PadParserVector special implementation for the Paper on Demand (PoD) feature
 *  
 */
public class PadParserVectorImpl_PoD implements PadParserVector {

	/**
	 * Holds a single parser; each add either replaces it or is refused.
	 */
	private ExtendedPadParser extendedPadParser = null;

	public PadParserVectorImpl_PoD(
		ExtendedPadParser extendedPadParser) {
			this.extendedPadParser = extendedPadParser;
	}

	/**
	 * PoD case One page per pad parser case only, and each pad parser covers entire page-Address
	 * range Returns the pad parser extended padparser
	 */
	public void add(
		ExtendedPadParser epp,
		boolean overwriteOnPadPageCollision)
		throws NotAllowedException {

		// With overwrite the parser is replaced even if one is already held.
		if(overwriteOnPadPageCollision) {
			this.extendedPadParser = epp;			
		} else {
			// Without overwrite, a second add is refused once a parser is held.
			if (this.extendedPadParser != null) {
				throw new NotAllowedException("PadParserVectorImpl_PoD: already have a Pad Parser!");
			} else {
				this.extendedPadParser = epp;			
			}
		}
	}

	public LicenseData getLicenseData(PageAddress pageAddress) {
		PadParser pp = this.extendedPadParser.getPadParser();
		return new LicenseDataImpl(pp.getPadLicense());
	}

	/*
	 *  * PoD case One page per pad parser Returns the extended padparser
	 * regardsless of pagenumber
	 */
	public ExtendedPadParser getPadParser(
		PageAddress pageNumber,
		boolean licenseCheckOnly) {
			// Ignores the page address; every lookup returns the single held parser.
			return this.extendedPadParser;
	}
    /*
     * OnlyOne
     * @see com.milador.api.core.PadParserVector#getPadParsers()
     */
    public Iterator getPadParsers() {
        // A one-element list; the element is null if no parser was ever set.
        ArrayList list = new ArrayList();
        list.add(extendedPadParser);
        return list.iterator();
    }

	public String pageAddresses() {

		StringBuffer sb = new StringBuffer();

		PadParser pp = extendedPadParser.getPadParser();
		sb.append("PadParserVector.pageAddresses(");
		Iterator itPages = pp.getPages().getPages();
		// Each address is followed by a space, and no closing parenthesis is appended.
		while (itPages.hasNext())
			sb.append(((PadPage) itPages.next()).getAddress().toString() + " ");

		return new String(sb);
	}

	/*
	 * Pod
	 * @see com.milador.api.core.PadParserVector#getType()
	 */
	public int getType() {
		return 2;
	}

	/* 
	 * Helper function for the API to do page number comparisons
	 * given a page address. 
	 */
	public int getNumberOfPages() {
		return extendedPadParser.getNumberOfPages();
	}
}
