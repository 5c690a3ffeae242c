package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Implementation of the RequestDecoder interface.
 */
public class RequestDecoderImpl implements RequestDecoder, Serializable {

    /** TriggerPidgetAddress */
	private PidgetAddress triggerPidgetAddress;
    
    /** Properties of this request. */
    private final HashMap properties;
    
    /** Pages in this request. */
    private final Vector pages;
    
    /** Size of the property header in the request */
    private short propertyHeaderSize;
      
    /** Size of the page header in the request */
    private short pageHeaderSize;
      
    /** Size of the pidget header in the request */
    private short pidgetHeaderSize;
      
    /** Size of the value header in the request */
    private short valueHeaderSize;
    
    /** Amount of properties */
    private short propertyCount;
    
    /** Amount of pages */
    private short pageCount;
    
	/**
	 * Decodes the message from a request. Parses the header, and throws an exception if it is not correct. Will also
	 * parse the pages and properties.
	 * 
	 * @param request Data to decode.
	 * 
	 * @throws IOException if stream reading cannot be done.
	 * @throws MiladorException if any other error occurs.
	 */
	public RequestDecoderImpl(InputStream request) throws IOException, MiladorException {
		super();

      this.properties = new HashMap();
      this.pages = new Vector();
		
		// Every multi-byte field is read big-endian through DataInputStream.
		DataInputStream dataInputStream = new DataInputStream(request);
		
		//
		// Setup our parser state
		//
		parseHeader(dataInputStream);
		// Pages must be parsed before properties because that is their order in the stream.
		parseBody(dataInputStream);
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.milador.infra.core.protocol.RequestDecoder#getPropertyValue(short)
	 */
	public final Value getPropertyValue(short propertyId)
			throws UnknownFieldException {

	   Short key = new Short(propertyId);

	   if (!properties.containsKey(key)) {
	      throw new UnknownFieldException(key.toString());
	   }
	   
	   return (Value) properties.get(key);
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.milador.infra.core.protocol.RequestDecoder#getProperties()
	 */
	public final Map getProperties() {
		return properties;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.milador.infra.core.protocol.RequestDecoder#getTriggerPidgetAddress()
	 */
	public final PidgetAddress getTriggerPidgetAddress() {
		return triggerPidgetAddress;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.milador.infra.core.protocol.RequestDecoder#getPages()
	 */
	public final Iterator getPages() {
		return pages.iterator();
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.milador.infra.core.protocol.RequestDecoder#getInfoLookupPages()
	 */
	public Iterator getInfoLookupPages() {
	   assert false : "Info lookup not supported in 1.0";
		return null;
	}
	
	/**
	 *
	 * @param request
	 * @throws IOException
	 * @throws MiladorException
	 */
	private final void parseHeader(DataInputStream request)
			throws IOException, MiladorException {

		//
		// Request Header 
		//
			
		// The request size
		short headerSize = request.readShort(); 
		
		// Sanity check
		if (headerSize < Meta.HeaderSize.REQUEST_HEADER) {
			// The declared header size may exceed REQUEST_HEADER; the extra bytes are skipped at
			// the end of parseHeader.
			throw new MiladorException("Request header wrong size");
		}
		
		// Trigger pidget address
		long pageAddress = request.readLong();
		short pidgetId = request.readShort();

		// The trigger address comes from 8 bytes of page address followed by a 2-byte pidget id.
		this.triggerPidgetAddress = new PidgetAddress(pageAddress, pidgetId);
		
		// The page header size
		pageHeaderSize = request.readShort();
		
		// Sanity check
		if (pageHeaderSize < Meta.HeaderSize.PAGE_HEADER) {
			throw new MiladorException("Page header wrong size");
		}
		
		// The pidget header size
		pidgetHeaderSize = request.readShort();
		
		// Sanity check
		if (pidgetHeaderSize < Meta.HeaderSize.PIDGET_HEADER) {
			throw new MiladorException("Pidget header wrong size");
		}

		// The property header size
		propertyHeaderSize = request.readShort();
		
		// Sanity check
		if (propertyHeaderSize < Meta.HeaderSize.PROPERTY_HEADER) {
			throw new MiladorException("Property header wrong size");
		}

		// The value header size
		valueHeaderSize = request.readShort();

		// Sanity check
		if (valueHeaderSize < Meta.HeaderSize.VALUE_HEADER) {
			throw new MiladorException("Value header wrong size");
		}
		
		// Counts are signed shorts; a negative count makes the parse loops run zero times.
		pageCount = request.readShort();
		propertyCount = request.readShort();
		
		// Ignore any extra data
		request.skipBytes(headerSize - Meta.HeaderSize.REQUEST_HEADER);
	
	}
	
	/**
	 *
	 * @param request
	 * @throws IOException
	 * @throws MiladorException
	 */
	private final void parseBody(DataInputStream request)
			throws IOException, MiladorException {
		parsePages(request);
		parseProperties(request);
	}
	
	/**
	 *
	 * @param request
	 * @throws IOException
	 * @throws BadDataFormatException
	 */
	private final void parseProperties(DataInputStream request) 
			throws IOException, BadDataFormatException {

		for (int i = 0; i < propertyCount; i++) {
			
			short propId = request.readShort();
            Log.trace(this, "Parsing property id=" + propId);
			// Skips any property header bytes beyond the 2-byte id.
			request.skipBytes(propertyHeaderSize - Meta.HeaderSize.PROPERTY_HEADER);
	
			final Value v = ValueFormat.decode(request, valueHeaderSize);
			
			Log.trace(this, "Parsed property id=" + propId,
                " value=", v);

			// A repeated property id replaces the earlier value.
			properties.put(new Short(propId), v);
		}
	}
	
	/**
	 *
	 * @param request
	 * @throws IOException
	 * @throws MiladorException
	 */
	private final void parsePages(DataInputStream request)
			throws IOException, MiladorException {

		// Each page header holds 15 known bytes: an 8-byte address, a 4-byte stroke size, 1 flag
		// byte and a 2-byte pidget count.
		for (int i = 0; i < pageCount; i++) {
			
			// Retrieve the page header
			
			// The page address
			long pageAddress = request.readLong();
			
			// The size of the stroke data block
			int strokesDataSize = request.readInt();
			
			// The page info field
			byte pageFlags = request.readByte();
			
			// The number of pidgets related to this page
			short pidgetCount = request.readShort();
			
			// Ignore any extra data
			request.skipBytes(pageHeaderSize - Meta.HeaderSize.PAGE_HEADER);
			
			// And finally also store the page
			ProtocolPageImpl page = new ProtocolPageImpl(new PageAddress(pageAddress));
			
			// A size of zero or less reads no stroke data and leaves hasStrokesData false.
			if (strokesDataSize > 0) {
			    // Anything over 2 MiB is not allocated, so a bad size field cannot force a large
			    // allocation.
			    if (strokesDataSize <= Meta.MAX_BINARY_SIZE) {
                    byte[] strokesData = new byte[strokesDataSize];
                    request.readFully(strokesData, 0, strokesDataSize);
                    page.putStrokesData(strokesData, pageFlags);
			    } else {
			        // Set flag bit #7 that indicates skipped data
			        page.putStrokesData(null, (byte) (pageFlags | 0x80));
	                Log.logError("RequestDecoder: Binary value > " +
	                        Meta.MAX_BINARY_SIZE + " bytes ("+ strokesDataSize +" bytes). Skipping");
	                // The data must still be consumed so the pidgets that follow stay aligned.
	                request.skipBytes(strokesDataSize);
			    }
			}

			for (int j = 0; j < pidgetCount; j++) {
								
				// Retrieve the pidget header
				
				// The pidget id
				short pidgetId = request.readShort();
				
				// Ignore any extra data
				request.skipBytes(pidgetHeaderSize-Meta.HeaderSize.PIDGET_HEADER);
			
				// Get the value
			    Value v = ValueFormat.decode(request, valueHeaderSize);
			
			    // A repeated pidget id on the same page replaces the earlier value.
			    page.putPidget(pidgetId, v);
			}
			
			pages.add(page);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public final String toString() {
	    StringBuffer s = new StringBuffer();
	    s.append("\nRequest (server)");
	    s.append("\n	Magic Box\n		");
	    s.append(this.triggerPidgetAddress.toString());
	    s.append("\n	Properties ("+properties.size()+")");
	    for (Iterator properties = this.properties.keySet().iterator(); properties.hasNext();) {
	    	s.append("\n		");
		    Object key = properties.next();
		    short propertyId = ((Short)key).shortValue();
			PropertySet.PropertyDescriptor[] propertyDescriptors = PropertySet.get(propertyId);
			if (propertyDescriptors.length>0) {
				for (int i=0; i<propertyDescriptors.length; i++) {
					if (i>0)
						s.append("/");
					s.append(propertyDescriptors[i].getMnemonic());				
				}
			} else {
				// Unknown property ids are shown as unsigned hex, e.g. -1 as "0xffff".
				s.append("0x" + Integer.toString(((int)propertyId)&0xFFFF, 16));
			}
		    
	    	s.append("=");
	    	s.append(this.properties.get(key).toString());
	    }
	    
		s.append("\n	Pages ("+this.pages.size()+")");
	    for (Iterator pageIterator = this.pages.iterator(); pageIterator.hasNext();) {
	    	s.append("\n		");
			ProtocolPage p = (ProtocolPage)pageIterator.next();
			s.append(p.getPageAddress().toString());
		    if (p.getStrokesData()!=null) {
		    	s.append("\n			");
		    	s.append(p.getStrokesData().length);
		    	s.append(" bytes of stroke data");
		    } else {
		    	s.append("\n			No stroke data");
		    }
	    	Short[] pidgetIds = p.getPidgetIds();
	    	s.append("\n			Pidgets (");
		    	s.append(pidgetIds.length);
		    	s.append(")");
	    	for (int i=0; i<pidgetIds.length; i++) {
		    	s.append("\n				");
			    s.append("0x" + Integer.toString(((int)pidgetIds[i].shortValue())&0xFFFF, 16));
		    	s.append("=");
		    	try {
		    		// An entry whose lookup fails is printed with an empty value, so toString
		    		// still returns.
		    		s.append(p.getPidget(pidgetIds[i].shortValue()).toString());
		    	}catch(Exception e) {
		    		
		    	}
	    	}
	    }
	    return s.toString();
	}
}
