/*
 * Builds Page objects from a decoded protocol page and a PadParserVector. Each overload checks its
 * arguments for null, asks the vector for the parser that handles an address, then finds the
 * matching pad page and PadParserPage. A new PageImpl is created and filled through initiate. The
 * first overload, keyed by a trigger pidget address, may also set the pen's license. The second,
 * keyed by a page number, does not.
 */
package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;

/**
 * Factory for getting <code>Page</code> instances. Messages are decoded by
 * other objects that use this factory to get <code>Page</code> objects.
 *  
 */
class PageFactory {

    private PageFactory() {
    }

    /** 
     * Call this method to get a <code>Page</code> when you do not know the 
     * number or id of the page printed, or where the page is located.
     */
    static Page create( 
                   Pen            pen,
                   PadParserVector padParserVector,
                   PageAddress     triggerPidgetAddress,
                   ProtocolPage    protocolPage,
                   long            transactionId, 
                   long            timeStamp) throws PageCreationException {
        // These null checks sit outside the try block, so their messages reach the caller
        // unwrapped.
        if (triggerPidgetAddress == null) 
            throw new PageCreationException
                ("PageFactory.create():" +
                 " triggerPidgetAddress == null." +
                 " No page can be created");
        if (protocolPage == null) 
            throw new PageCreationException
                ("PageFactory.create():" +
                 " protocolPage == null." +
                 " No page can be created");
        if (padParserVector == null) 
            throw new PageCreationException
                ("PageFactory.create():" +
                 " padParserVector == null." +
                 " No page can be created");
        try {

            // licenseCheckOnly is false, so the vector may return its best license match or,
            // failing that, its fallback parser, rather than only the fallback.
            ExtendedPadParser ppVecEpp = 
                                padParserVector.getPadParser
                                (triggerPidgetAddress, false);

            if (ppVecEpp != null) {
                /*
                 * Get the pad page that contains the pidget that seeded the
                 * previous request. AKA Trigger Pidget
                 */
                PadPage padPage = 
                       ppVecEpp.getMatchingPadPage(protocolPage.getPageAddress());
                PadParserPage ppp = ppVecEpp.getPadParserPage(padPage.getAddress());
                
                PadParser padParser = ppVecEpp.getPadParser();

                // Assumes the pen is a PenImpl; any other Pen class throws ClassCastException,
                // which the catch below wraps.
                if (((PenImpl)pen).hasStandardizedServiceLicense() == false) {
                    /*
                     * Check whether to set license from PPV. For Coordinate
                     * based licenses we do not know which PP to choose from 
                     */
                    ((PenImpl)pen).setLicense(padParser.getPadLicense());
                }

                PageImpl page = new PageImpl();
                // The page is created empty and must be filled by initiate before it is returned.
                page.initiate(pen, protocolPage, padPage, ppp, padParser,  
                               transactionId, timeStamp);    
                return page;
            } else {
                // Thrown inside the try, so the catch below re-wraps it, and the caller sees the
                // generic message with this exception as the cause.
                throw new PageCreationException(
                        "PageFactory.create()." +
                        " No padParser found for trigger pidget address " +     
                        triggerPidgetAddress.toString());
            }
        } catch (Exception ex) {
            // Any failure in lookup or initiation ends up here as a PageCreationException that
            // keeps the original exception as its cause.
            throw new PageCreationException(
                "PageFactory.create():" +
                " illegal value in page creation." +
                " Info: " + ex.toString(),
                ex);
        }
    } 
        
    /** 
     * Call this method to get a <code>Page</code> for a page (known id) in a 
     * specific location 
     *  
     */
    static Page create( Pen pen,
                        PadParserVector padParserVector,
                        PageAddress    protocolPageAddress,
                        ProtocolPage   protocolPage,
                        int            pageNumber,
                        long           transactionId,
                        long           timeStamp) throws PageCreationException {
        
        if (protocolPageAddress == null) 
            throw new PageCreationException
                ("PageFactory.create():" + 
                " protocolPageAddress == null." +
                " No page can be created");
        if (protocolPage == null) 
            throw new PageCreationException
                ("PageFactory.create():" +
                " protocolPage == null." +
                " No page can be created");
        if (padParserVector == null) 
            throw new PageCreationException
                ("PageFactory.create():" +
                " padParserVector == null." +
                " No page can be created");
        try {
                        
            PadParser pp = null;
            
            // Here the address only selects the parser; the page within it is chosen by
            // pageNumber.
            ExtendedPadParser ppVecEpp = 
                             padParserVector.getPadParser
                                (protocolPageAddress, false);

            if (ppVecEpp != null) {
            	// Unlike the trigger overload, no license is copied to the pen here.
            	PadPage padPage = ppVecEpp.getMatchingPadPage(pageNumber);                    
            	PadParserPage padParserPage = 
            	                         ppVecEpp.getPadParserPage(pageNumber);
            	pp = ppVecEpp.getPadParser();
            		
                PageImpl page = new PageImpl();

                page.initiate(pen, protocolPage,
                               padPage, padParserPage, pp,
                               transactionId, timeStamp);
                            
                return page;
            } else {
                throw new PageCreationException(
                        "PageFactory.create()." +
                        " No padParser found for page address " +     
                        protocolPageAddress.toString());
            }
        } catch (Exception ex) {
            // Also wraps the "no padParser found" exception thrown above.
            throw new PageCreationException(
                "PageFactory.create():" +
                " illegal value in page creation." +
                " Info: " + ex.toString(),
                ex);
        }
    }

	
}
