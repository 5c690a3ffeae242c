/*
 * Keeps registered parsers under a per-page index for exact page-address lookup. Each parser is
 * stored in a list, and each of its page addresses is a key in a map whose value is the parser
 * that registered that page last. Lookups go through the map only, so no coverage or license
 * ranking is done. The list feeds getPadParsers.
 */
package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * PadParserVector special implementation for the Multi Location Registration (MLR)
 *  
 */

public class PadParserVectorImpl_MLR implements PadParserVector {

	//Key: pageAddress , Value: ExtendedPadParser 
	private HashMap pageMap = new HashMap();
	/**
	 * Every parser passed to the constructor or successfully added through add is listed here.
	 */
	private ArrayList padParserList = new ArrayList();

    public PadParserVectorImpl_MLR() {
    }

    public PadParserVectorImpl_MLR(
        ExtendedPadParser extendedPadParser) {
            // Within one parser, two pages with equal addresses share one key, and the later one
            // simply puts the same parser again.
            padParserList.add(extendedPadParser);
            
            // Loop through all PadPages and add them as keys in a HashMap
            PadParser pp = extendedPadParser.getPadParser();
            
            Iterator ppPages = pp.getPages().getPages();
            while (ppPages.hasNext()) {
                PageAddress pageAddress = ((PadPage) ppPages.next()).getAddress();
                pageMap.put(pageAddress, extendedPadParser);
            }
    }

    public void add(
        ExtendedPadParser ep,
        boolean overwriteOnPadPageCollision)
        throws NotAllowedException {
            PadParser pp = ep.getPadParser();
            Iterator ppPages = pp.getPages().getPages();
            while (ppPages.hasNext()) {
                PageAddress pageAddress = ((PadPage) ppPages.next()).getAddress();
                // With overwrite set, the address is re-pointed to the new parser, but the old
                // parser stays in padParserList.
                if (overwriteOnPadPageCollision || !pageMap.containsKey(pageAddress)) {
                    pageMap.put(pageAddress, ep);
                } else {
					throw new NotAllowedException("No overwrite");
                }
            }
            padParserList.add(ep);
    }

	public LicenseData getLicenseData(PageAddress pageAddress) {
	    // Needs an address registered exactly; an unknown one gives null here, and the next call
	    // then throws NullPointerException.
	    ExtendedPadParser ep = (ExtendedPadParser) pageMap.get(pageAddress);
	    PadParser pp = ep.getPadParser();
		return new LicenseDataImpl(pp.getPadLicense());
	}

    public ExtendedPadParser getPadParser(
        PageAddress pageNumber,
        boolean licenseCheckOnly) {
            // licenseCheckOnly is not used; an unregistered address returns null.
            return (ExtendedPadParser) pageMap.get(pageNumber);
    }

    public int getType() {
		return 3;
	}

    /**
     * Also lists parsers whose pages have all since been taken over by later adds.
     */
    public Iterator getPadParsers() {
        return padParserList.iterator();
    }
}
