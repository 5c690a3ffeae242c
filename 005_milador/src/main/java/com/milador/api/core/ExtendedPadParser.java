/*
 * Wraps a PadParser and, in the constructor, builds one PadParserPage per page the parser reports.
 * The pages keep the parser's iteration order, so they can be fetched by zero-based index or by
 * exact page address. String lookups parse the address first and turn a malformed one into a
 * FormatException. getMatchingPadPage(PageAddress) instead scans the parser's own pages for the
 * best covering address, and getInfo reads the first pages-level application info value. The page
 * list and the page count are filled only in the constructor.
 */
package com.milador.api.core;

import com.milador.patterncore.MalformedPageAddressException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadApplicationInfo;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadPages;
import com.milador.patterncore.pad.PadParser;
import com.milador.util.Log;

import java.util.NoSuchElementException;
import java.util.Iterator;
import java.util.Vector;

public class ExtendedPadParser
{
	private PadParser padParser;
	private Vector padParserPageVector;
	/**
	 * Incremented next to each addition in the constructor, so it equals the vector's size;
	 * nothing else changes either of them.
	 */
	private int numberOfPages;
	
	public ExtendedPadParser(PadParser padParser){
		padParserPageVector = new Vector();
		numberOfPages = 0;

		this.padParser = padParser;
		PadPages pages = padParser.getPages();
		Iterator iterator = pages.getPages();
		while(iterator.hasNext()){
		  PadPage padPage = (PadPage)iterator.next();
		  // Each page also receives the shared PadPages, so it can copy the pages-level
		  // application info into its own attributes.
		  padParserPageVector.add(new PadParserPage(pages,padPage));
          Log.trace(this,"ExtendedPadParser.<init>: added pad page with address " +
						padPage.getAddress() + " and name " +
						padPage.getName());
		  numberOfPages++;
		}
	}

	public PadParser getPadParser(){
		return padParser;
	}
  	
	/**
	 * @param pageAddressAsString
     *
	 * @return PadParserPage;
     *
	 */
	public PadParserPage getPadParserPage(String pageAddressAsString) throws FormatException{
		try{
		  PageAddress pageAddress = new PageAddress(pageAddressAsString);
		  return getPadParserPage(pageAddress);
		} catch (MalformedPageAddressException e){
		  throw new FormatException("PadParserPage: illegal page address: " + pageAddressAsString, e);
		}  
	}
   
	/**
	 * @param  pageAddress
     *
	 * @return PadParserPage;
     *
	 */
	public PadParserPage getPadParserPage(PageAddress pageAddress){
		Iterator iterator = padParserPageVector.iterator();
		PadParserPage padPagePage;
		while(iterator.hasNext()){
		  padPagePage = (PadParserPage)iterator.next();
		  // Equality must be exact; the first page with an equal address wins, and null is
		  // returned when none matches.
		  if(padPagePage.getPageAddress().equals(pageAddress)){
			return padPagePage;
		  }
		}
		return null; 
	}



	/**
	 * @param  pageAddress, a specialized pageAddress
     *
	 * @return PadPage that most closely matches the page address;
     */
	 public PadPage getMatchingPadPage(PageAddress pageAddress){
     
        Log.trace(this,"ExtendedPadParser.getMatchingPadPage(): entering. Page address == " + pageAddress);
		PadPages levPadPages = getPadParser().getPages();
        PadPage levMatchingPadPage = null; 
        PadPage levCurrent;
        PageAddress levAddress;

        // Iterate through all pages and compare for matching page address.
        Iterator iter = levPadPages.getPages();
		// Starts below any magnitude the loop compares, so the first covering page is taken. A
		// later one replaces it only with a strictly larger magnitude, so ties keep the earlier
		// page. For example, covering pages of magnitude 1, then 3, then 3 yield the first page of
		// magnitude 3. With no covering page the result is null.
		int levBestMagnitude = -2;
		while(iter.hasNext()){
			levCurrent = (PadPage)iter.next();
			levAddress = levCurrent.getAddress();
            if(levAddress.isSupersetOf(pageAddress.longValue())){
                int levCurrentMagnitude = levAddress.getMagnitude();
                if(levCurrentMagnitude > levBestMagnitude){
                    // This is a better match. 
                    levMatchingPadPage = levCurrent;
                    levBestMagnitude = levCurrentMagnitude;
                } // if block
			} // if block
		}// while block
        Log.trace(this,"Leaving getMatchingPadPage");
        return levMatchingPadPage;
    }
    /**
	 * @param  pageNumber
     *
	 * @return PadPage;
     *
	 */
	public PadPage getMatchingPadPage(int pageNumber)throws NoSuchElementException{
	    // Indexes into the constructor's page order, starting at zero; a missing index surfaces as
	    // NoSuchElementException from getPadParserPage.
	    return getPadParserPage(pageNumber).getPadPage();
    }

	/**
	 * @param  pageNumber
     *
	 * @return PadParserPage;
     *
	 */
	public PadParserPage getPadParserPage(int pageNumber) throws NoSuchElementException
	{
		try
		{
		  PadParserPage padPagePage = (PadParserPage)padParserPageVector.get(pageNumber);
		  Log.trace(this,"ExtendedPadParser.getPadParserPage: pageNumber = "+pageNumber);
		  return padPagePage;
		} catch (ArrayIndexOutOfBoundsException ex){
		  // Out-of-range indexes, including negative ones, are reported as NoSuchElementException
		  // with the original exception as the cause.
		  throw new NoSuchElementException("ExtendedPadParser.getPadParserPage(): ", ex);
		}  
	}

	/**
	 * 
	 * @return the number of pages in the layout
	 */
	public int getNumberOfPages()
	{
		return numberOfPages;
	}

	String getInfo(){
		// Uses only the first pages-level application info entry, whatever its name.
		return ((PadApplicationInfo)getPadParser().getPages().getApplicationInfo().next()).getValue();
	}
	
	public String toString(){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("page vector = \n");

		Iterator iterator = padParserPageVector.iterator();
		while(iterator.hasNext()){
		   PadParserPage padParserPage = (PadParserPage)iterator.next();
		   stringBuffer.append(" page = "+padParserPage.toString());
		   stringBuffer.append("-------\n");
		}
		return stringBuffer.toString();
	}   
}
