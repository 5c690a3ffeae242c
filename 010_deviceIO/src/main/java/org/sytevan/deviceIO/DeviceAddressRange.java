package org.sytevan.deviceIO;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class DeviceAddressRange implements Enumeration {

	/**
	 * Start and end values in alternating slots; a single address is a pair with equal ends.
	 */
	private long [] addressRange = null;
	private int index = 0;
	/**
	 * currentAddress and endAddress are both zero before the first call, which makes the first
	 * nextAddress load the first pair.
	 */
	private long currentAddress = 0;
	private long endAddress = 0 ;

public DeviceAddressRange(String inetAddressRange) throws AddressFormatException {
	super();
	Vector addressSet = parseAddress(inetAddressRange);
	this.addressRange = new long[addressSet.size()];
	for(int i=0; i < addressSet.size(); i++) {
		InetAddress iAdrs = (InetAddress) addressSet.get(i);
		byte[] bAdrs = iAdrs.getAddress();
		// Packs the four bytes big-endian, first byte highest.
		long b1 = (long) (bAdrs[0] << 24) & (long) 0xFF000000;
		long b2 = (long) (bAdrs[1] << 16) & (long) 0x00FF0000;
		long b3 = (long) (bAdrs[2] << 8) & (long) 0x0000FF00;
		long b4 = (long) (bAdrs[3] << 0) & (long) 0x000000FF;
		this.addressRange[i] = b1 | b2 | b3 | b4;
	} // end of for
} // end of DeviceAddressRange

/**
 * Returns InetAddress objects two per entry, start then end. Delimiters come back as tokens too,
 * so "A-B,C" reads A, '-', B, ',', C and gives A, B, C, C. Any address that does not resolve or is
 * not multicast fails the whole parse with AddressFormatException.
 */
private Vector parseAddress(String inetAddressRange) throws AddressFormatException {
	StringTokenizer tokenizer = new StringTokenizer(inetAddressRange, "-,", true);
	Vector vec = new Vector();

	InetAddress address1;
	InetAddress address2;
	String token;
	try {
		while(tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken().trim();
			address1 = InetAddress.getByName(token);
			if(address1.isMulticastAddress() == false) {
				throw new AddressFormatException();
			}
			if(!tokenizer.hasMoreTokens()){
				address2 = address1;
				vec.add(address1);
				vec.add(address2);
				return vec;
			} // end of if
			token = tokenizer.nextToken().trim();
			// A comma closes a single-address entry.
			if(",".equals(token)) {
				address2 = address1;
				vec.add(address1);
				vec.add(address2);
			} else {
				if(!tokenizer.hasMoreTokens()){
					address2 = address1;
					vec.add(address1);
					vec.add(address2);
					return vec;
				} // end of if
				token = tokenizer.nextToken().trim();
				address2 = InetAddress.getByName(token);
				if(address2.isMulticastAddress() == false) {
					throw new AddressFormatException() ;
				} // end of if
				vec.add(address1);
				vec.add(address2);
				if(!tokenizer.hasMoreTokens()){
					break ;
				} // end of if
				// Consumes the comma after a range, so the loop resumes on the next address.
				token = tokenizer.nextToken().trim();
			} // end of if
		} // end of while
	} catch(UnknownHostException ex) {
		throw new AddressFormatException();
	} // end of try
	return vec;
} // end of parseAddress

public void reset() {
	this.index = 0;
	this.currentAddress = 0 ;
	this.endAddress = 0 ;
} // ent of reset

/**
 * Steps within the current pair; past its end it jumps to the next pair's start, or throws
 * NoSuchElementException when no pair is left.
 */
public String nextAddress() throws NoSuchElementException {
	if(this.addressRange==null)
		throw new NoSuchElementException();

	this.currentAddress++;
	if(this.currentAddress > this.endAddress) {
		if(this.index<this.addressRange.length-1) {
			this.currentAddress = this.addressRange[this.index];
			this.endAddress = this.addressRange[this.index+1];
			this.index+=2;
		} else {
			throw new NoSuchElementException();
		} // end of if
	} // end of if
	// Unpacks the low 32 bits back into dotted-decimal text.
	int b1 = (int) ((this.currentAddress >>> 24) & 0xFF);
	int b2 = (int) ((this.currentAddress >>> 16) & 0xFF);
	int b3 = (int) ((this.currentAddress >>> 8) & 0xFF);
	int b4 = (int) ((this.currentAddress >>> 0) & 0xFF);
	String sAdrs = b1+"."+b2+"."+b3+"."+b4;
	return sAdrs;
} // end of nextAddress


public boolean hasMoreElements() {
	// True while the current pair has addresses left or an unread pair remains; after reset it is
	// true again for a non-empty range.
	boolean result = ((this.currentAddress < this.endAddress) || ( this.index < this.addressRange.length-1)) ;
	return result ;
} // end of hasMoreElements

public Object nextElement() {
	return nextAddress();
}

} // end of DeviceAddressRange
