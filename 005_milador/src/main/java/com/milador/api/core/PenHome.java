package com.milador.api.core;

import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.TicketIdCache;
import com.milador.infra.core.security.TicketIdCacheFactory;
import com.milador.infra.core.security.common.CertificateHandler;
import com.milador.infra.core.security.common.KeyStoreHandler;
import com.milador.patterncore.pad.PadException;
import com.milador.patterncore.pad.PadLicense;
import com.milador.patterncore.pad.PadParser;
import com.milador.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Factory class for Pen objects.  This is the class that an application
 * should use to get Pen objects.
 */
public final class PenHome {
	//
	// Class constants and variables
	//
	static final int STATUS_CODE_SYSTEM_ERROR = 599;
	/**
	 * The response always carries exactly this many tab-terminated slots, filled or empty.
	 */
	static final int MAX_INSERTION_STRINGS = 8;
	/**
	 * The limit counts UTF-16 chars, not UTF-8 bytes. A character outside the BMP cut at the limit
	 * can be split in two.
	 */
	static final int MAX_STRING_LENGTH = 162;
	static final int DEFAULT_MESSAGE_ID = 11;
	
	/**
	 * Map from application name to the pads loaded under it, so that
	 * several pads can be stored by a single applicationName
	 */
	private static HashMap padMap = new HashMap();
	/**
	 * Handler holding the loaded keystore data
	 */
	private static KeyStoreHandler keyStoreHandler = null;
	/**
	 * Map for associating pads with standardized service licenses
	 */
	private static HashMap standardizedServiceLicenseMap = new HashMap();
	/**
	 * Map for associating Ids with PLS public keys
	 */
	private static HashMap PLSPublicKeyMap = new HashMap();
	/**
	 * Cache of ticket ids
	 */
	private static TicketIdCache ticketIdCache = null;
	

	/**
	 * This returns the live map, not a copy. Changes made by the caller bypass the class lock the
	 * padMap methods synchronize on.
	 */
	static Map getPadMap() {
		return padMap;
	}
	

	/*
	 * Class methods
	 */
	
	/**
	 * Creates a Pen object based on the form request object.
	 * @param request post from pen used as a base to construct a Pen object
	 * @param response response used for e.g. error messages
	 * @param applicationName used as a key to find the API PAD file that the
	 *        application uses
	 * @return the Pen object
	 * @throws PenCreationException if creation failed for some reason
	 * @see #loadPad
	 */
	public static final Pen create(HttpServletRequest request,
								   HttpServletResponse response,
								   String applicationName)
		throws PenCreationException
	{
		
		PadParserVector padParserVector = null;
		PadLicense standardizedServiceLicense = null;
		
		try {
			// With a null name no pad or license is looked up, and the pen is built with both set
			// to null. Only a non-null name that has no loaded pad is rejected.
			if (applicationName != null) {
				padParserVector = padMapGet(applicationName);
				standardizedServiceLicense = getStandardizedServiceLicense(applicationName);
			}
		} catch (IllegalValueException ive) {
			throw new PenCreationException("PenHome.create(): Illegal application name: " +
										   applicationName,ive);
		}

		// padMapGet returns null for an unknown name, so this check turns that null into a
		// PenCreationException instead of building a pen without a pad.
		if ((padParserVector == null) && (applicationName != null)) {
			throw new PenCreationException("PenHome.create(): no PAD file for application named " + applicationName);
		}
		
		// The current keystore handler and ticket id cache are passed to each new pen. Loading
		// them again later changes only pens created after that.
		return new PenImpl(request,response,padParserVector,keyStoreHandler,
						   standardizedServiceLicense, ticketIdCache, applicationName);
	}

	/**
	 * Creates a Pen object based on the form request object.
	 * This version looks up no PAD file.
	 * @param request post from pen used as a base to construct a Pen object
	 * @param response response used for e.g. error messages
	 * @return the Pen object
	 * @throws PenCreationException if creation failed for some reason
	 * @see #loadPad
	 */
	public static final Pen create(HttpServletRequest request,
								   HttpServletResponse response)
		throws PenCreationException
	{
		return create(request,response,null);
	}
	
	/**
	 * Creates a Pen from the stream.
	 * @param inputStream input stream
	 * @param applicationName used as a key to find the API PAD file that the
	 *        application uses
	 * @return the Pen
	 * @throws PenCreationException if creation failed for some reason
	 * @see #loadPad
	 */
	public static final Pen read(InputStream inputStream,String applicationName)
		throws PenCreationException
	{
		try {
			PadParserVector padParserVector = null;
			PadLicense standardizedServiceLicense = null;
			if (applicationName != null) {
				padParserVector = padMapGet(applicationName);
				standardizedServiceLicense = getStandardizedServiceLicense(applicationName);
			}
			// Unlike create, read checks no keystore or ticket cache, and a name with no pad
			// passes a null vector instead of failing.
			return new PenImpl(inputStream,padParserVector,
							   standardizedServiceLicense,applicationName);
		} catch (IllegalValueException ive) {
			throw new PenCreationException("PenHome.create(): Illegal application name: " +
										   applicationName,ive);
		}
	}
	
	/**
	 * Creates a Pen from the stream.
	 * This version looks up no PAD file.
	 * @param pisAsXmlStream input stream
	 * @return the Pen
	 * @throws PenCreationException if creation failed for some reason
	 * @see #loadPad
	 */
	public static final Pen read(InputStream pisAsXmlStream)
		throws PenCreationException
	{
		return read(pisAsXmlStream,null);
	}
    
	/**
	 * Loads a PAD file and stores it under the application name for later use
	 * by the create and read methods. An existing pad may be replaced.
	 * A file that can't be opened is ignored.
	 *
	 * @param applicationName applications get their own names
	 * @param padFile the pad file containing the raw "buffer"
	 *        of Application API data in byte form
	 * @throws IllegalValueException if applicationName is empty string
	 * @throws FormatException if pad file format is wrong
	 * @throws NotAllowedException if the pad can't be added
	 */
	public static final void loadPad(String applicationName, File padFile)
	    throws IllegalValueException, FormatException, NotAllowedException {
		loadPad(applicationName, padFile, false /* no standardized service license */, true /* allow replace */);
	}
	
	/**
	 * Loads a PAD file and stores it under the application name for later use
	 * by the create and read methods.
	 * A file that can't be opened is ignored.
	 *
	 * @param applicationName applications get their own names
	 * @param padFile the pad file containing the raw "buffer"
	 *        of Application API data in byte form
	 * @param allowReplace allow an existing pad to be replaced by a new pad
	 * @throws IllegalValueException if applicationName is empty string
	 * @throws FormatException if pad file format is wrong
	 * @throws NotAllowedException if attempt is made to replace a pad and allowReplace is false
	 */
	public static final void loadPad(String applicationName, File padFile, boolean allowReplace)
	    throws IllegalValueException, FormatException, NotAllowedException {
		loadPad(applicationName, padFile, false /* no standardized service license */, allowReplace);
	}

	/**
	 * Loads a PAD stream and stores it under the application name for later use
	 * by the create and read methods. In a J2EE container:
	 * 
	 * <pre>
	 * <blockquote>
		 ServletContext ctx = getServletContext();
		 InputStream padInputStream = 
		     ctx.getResourceAsStream("WEB-INF/pad/tutorial_as12.pad");
		 loadPad("tutorial_as12", padInputStream, true);
	 *</blockquote>
	 * </pre>
	 *
	 * @param applicationName applications get their own names
	 * @param padStream the pad stream containing the raw "buffer"
	 *        of Application API data in byte form
	 * @param allowReplace allow an existing pad to be replaced by a new pad
	 * @throws IllegalValueException if applicationName is empty string
	 * @throws FormatException if pad format is wrong
	 * @throws NotAllowedException if attempt is made to replace a pad and allowReplace is false
	 */
	public static final void loadPad(String applicationName, InputStream padStream, boolean allowReplace)
	    throws IllegalValueException, FormatException, NotAllowedException {
		loadPad(applicationName, padStream, false /* no standardized service license */, allowReplace);
	}

	/**
	 * Loads a standardized service license file as a pad and stores its license
	 * under the application name. An existing pad may be replaced.
	 *
	 * @param applicationName applications get their own names
	 * @param licenseFile the standardized service license file
	 * @throws IllegalValueException if applicationName is empty string
	 * @throws FormatException if the file format is wrong
	 * @throws NotAllowedException if the pad can't be added
	 */
	public static final void loadStandardizedServiceLicense(String applicationName, File licenseFile)
	    throws IllegalValueException, FormatException, NotAllowedException {
		loadPad(applicationName, licenseFile, true /* standardized service license */, true /* allow replace */);
	}

	/**
	 * Gets the standardized service license loaded under the application name,
	 * or null if there is none
	 */
	private static final PadLicense getStandardizedServiceLicense(String applicationName) {
		synchronized (standardizedServiceLicenseMap) {
			return (PadLicense) standardizedServiceLicenseMap.get(applicationName);
		}
	}
	
	/**
	 * Opens the pad file and passes it on to the stream version of loadPad.
	 * A file that can't be opened is ignored.
	 *
	 * @param applicationName applications get their own names
	 * @param padFile the pad file containing the raw "buffer"
	 *        of Application API data in byte form
	 * @param isStandardizedServiceLicense true if the pad is a standardized service license file
	 * @param allowReplace allow a an existing pad to be replaced by a new pad
	 * @throws IllegalValueException if applicationName is empty string
	 * @throws FormatException if pad file format is wrong
	 * @throws NotAllowedException if atempt is made to replace an existing pad and allow replace is false 
	 */
	private static final void loadPad(String applicationName, File padFile,
			boolean isStandardizedServiceLicense, boolean allowReplace)
	    throws IllegalValueException,FormatException, NotAllowedException {
	    InputStream padStream = null;
	    
	    try {
	        // An IOException from opening or reading the file is swallowed, so a missing file
	        // loads nothing and reports nothing. Parse errors from the stream version still arrive
	        // as FormatException, because PadException is converted there.
	        padStream = new FileInputStream(padFile);
	        PenHome.loadPad(applicationName, padStream, isStandardizedServiceLicense, allowReplace);
	    } catch (IOException ioe) {
	        // Ignored.
	    } finally {
	        // The stream is closed here, in finally, because the stream version of loadPad leaves
	        // closing to its caller.
	        try {
                if (padStream != null)
                    padStream.close();
            } catch (IOException ioe) {
                // Ignored.
            }
	    }
	}
	
	/**
	 * This is the main version of the loadPad-method; the other versions
	 * end up calling this one.
	 * Parses the pad stream and stores it under the application name for later
	 * use by the create and read methods.
	 *
	 * @param applicationName applications get their own names
	 * @param padStream the pad stream containing the raw "buffer"
	 *        of Application API data in byte form
	 * @param isStandardizedServiceLicense true if the pad is a standardized service license file
	 * @param allowReplace allow a an existing pad to be replaced by a new pad
	 * @throws IllegalValueException if applicationName is empty string
	 * @throws FormatException if pad file format is wrong
	 * @throws NotAllowedException if atempt is made to replace an existing pad and allow replace is false 
	 */
	private static final void loadPad(String applicationName, InputStream padStream,
			boolean isStandardizedServiceLicense, boolean allowReplace)
	    throws IllegalValueException,FormatException, NotAllowedException {
		// A null name fails here with NullPointerException before the null check in padMapPut is
		// reached. The stream is parsed only after an empty name has been rejected.
		if (applicationName.length()==0) throw new IllegalValueException("empty applicationName");
		try {
			PadParser padParser = new PadParser(padStream);
			// The pad is stored before the license map is updated. If padMapPut throws
			// NotAllowedException, the license map keeps its previous entry for this name.
			PenHome.padMapPut(applicationName, new ExtendedPadParser(padParser), allowReplace);
			if (isStandardizedServiceLicense) {
				// The license map has its own lock, separate from the class lock that guards
				// padMap. create and read therefore see the pad and its license updated in two
				// separate steps.
				synchronized (PenHome.standardizedServiceLicenseMap) {
					PadLicense license = padParser.getPadLicense();
					PenHome.standardizedServiceLicenseMap.put(applicationName, license);
				}
			}
		} catch (PadException pe) {
			throw new FormatException("Error in PAD format",pe);
		}
	}
	
	/**
	 * Removes the association of a pad file with a certain pad file name.
	 * If a pen is already created from the pad file it can still be used.
	 * If you remove your pad and try to create a new pen using it 
	 * it will throw an exception.
	 * It has no effect to unload a pad file which isn't there...
	 * 
	 * @param applicationName the name of the Application to unload
	 */
	public static final void unloadPad(String applicationName) {
		padMapRemove( applicationName );
	}

	/**
	 *	Clear out and empty the pad map 
	 */
	public static final void unloadAllPads() {
		padMapRemoveAll();
	}

	/**
	 * Check if Pad is in Pad map.
	 * 
	 * @param applicationName the name of the Application to check
	 */
	public static final boolean isPadLoaded(String applicationName) {
		return padMapHasApplication( applicationName );
	}

	/**
	 * List application names.
	 */
	public static final Iterator getApplicationNames() {
		return padMapApplicationNames();
	}

	/**
	 * Gets the pads loaded under the application name
	 * @param applicationName applications get their own names
	 * @return the pads loaded under the name.
	 *         If no Pad is found NULL is returned
	 * @throws IllegalValueException if applicationName is null
	 */
	static synchronized PadParserVector padMapGet(String applicationName)
	throws IllegalValueException {
		if ( applicationName == null )
			throw new IllegalValueException("PenHome.padMapGet(): applicationName == null");
		if (padMap.containsKey(applicationName))
			return (PadParserVector)padMap.get(applicationName);
		else
			return null;
	}

	/**
	 * Puts the pad in a container so that it is bound to the applicationName.
	 * This name is also used to enable that several pads can be loaded onto a single
	 * PenHome instance.
	 * @param applicationName unique Application name
	 * @param pad the pad to add
	 * @throws IllegalValueException if applicationName is null
	 */
	private static synchronized void padMapPut(String applicationName, ExtendedPadParser pad, boolean allowReplace)
	throws IllegalValueException, NotAllowedException {
		if ( applicationName == null )
			throw new IllegalValueException("PenHome.padMapPut(): applicationName == null");
		if (padMap.containsKey(applicationName)) {
			// Add pad file to previously inserted.
			PadParserVector padParserVector = (PadParserVector) padMap.get(applicationName);
			padParserVector.add(pad, allowReplace);
			padMap.remove(applicationName);
			padMap.put(applicationName, padParserVector);
		} else
		{
			// The first pad for a name starts a new vector. allowReplace is only consulted once a
			// vector already exists for that name.
			PadParserVector padParserVector = PadParserVectorFactory.create(pad);
			padMap.put(applicationName, padParserVector);
		}
	}

	/**
	 * Removes pads added. It has no effect to unload a pad file which isn't there...
	 * 
	 * @param applicationName the name of the Application to unload
	 */
	private static synchronized void padMapRemove(String applicationName) {
		padMap.remove(applicationName);
	}
	
	/**
	 * Empties the pad map 
	 */
	private static synchronized void padMapRemoveAll()
	{
		// Unloading swaps in a fresh map rather than clearing the old one. A caller holding the
		// map from getPadMap, or an iterator from getApplicationNames, keeps seeing the old
		// entries.
		padMap = new HashMap();
	}

	/**
	 * Checks if a Pad is in Pad map.
	 * 
	 * @param applicationName the name of the Application that a Pad is added to 
	 */
    private static synchronized boolean padMapHasApplication(String applicationName) {
    	return padMap.containsKey(applicationName);
    }
    
	/**
	 * Return the applications that a Pad is added to.
	 */
    private static synchronized Iterator padMapApplicationNames() {
    	// The iterator is returned after the lock is released. If a pad is put or removed while a
    	// caller iterates, the HashMap iterator can throw ConcurrentModificationException.
    	return padMap.keySet().iterator();
    }
    
	/**
	 * Loads keystore into a KeyStoreHandler for later use
	 * 
	 * @param keyStore the keystore file
	 * @param password the Password of the keyStore
	 * @throws FormatException if something went wrong
	 */
    public static final void loadKeyStore(File keyStore, String password) 
        throws FormatException {
        try {
            // A failed load throws before the field is assigned, so the previously loaded handler
            // stays in place.
            keyStoreHandler = new KeyStoreHandler(keyStore, password, "keytool");
            Log.trace(PenHome.class,"PenHome: KeyStore loaded, name == " + keyStore.getAbsolutePath());
        } catch (Exception e) {
            throw new FormatException("PenHome.loadKeyStore(): exception thrown", e);
        }
    }
    
	/**
	 * Loads PLS certificate into a PublicKey and places it in the PublicKey map for later use.
     *
	 * @param certificate the certificate file
	 * @throws  FormatException if something went wrong
	 */
    public static final void loadPLSCertificate(File certificate) 
    throws FormatException { 
        synchronized(PLSPublicKeyMap) {
            try {
                PublicKey plsPublicKey = CertificateHandler.getPublicKey(certificate.getAbsolutePath()); 
                // Certificates are keyed by their key id, so loading a second certificate with the
                // same id replaces the first.
                PLSPublicKeyMap.put(new Integer(plsPublicKey.getKeyId()), plsPublicKey);
                Log.trace(PenHome.class,"PenHome: PLSCertificate loaded, id == " + plsPublicKey.getKeyId()
                		+ " name == " + certificate.getAbsolutePath());
            } catch (Exception e) {
                throw new FormatException("PenHome.loadPLSCertificate(): exception thrown ", e);
            }       
        }
    }
    
    /**
     * Get the PLSPublicKey object from a certificate using the keyId as reference
     * @param keyId id for the key
     */
    public static final PublicKey getPLSPublicKey(int keyId) {
        synchronized(PLSPublicKeyMap) {
            return (PublicKey)PLSPublicKeyMap.get(new Integer(keyId));
        }
    }
	
	/**
	 * Creates a ticket id cache that is passed on to created pens
	 */
    public static final void createTicketIdCache() {
        // This replaces any existing cache. Pens already created keep the cache they were given.
        ticketIdCache = TicketIdCacheFactory.create();
    }
	
	/**
	 * Creates a ticket id cache that is passed on to created pens
	 * @param cacheSize size of the cache
	 * @param hours number of hours
	 */
    public static final void createTicketIdCache(int cacheSize, int hours) {
        ticketIdCache = TicketIdCacheFactory.create(cacheSize, hours);
    }
	
	/**
	 * Clears the ticket id cache
	 */
    public static final void clearTicketIdCache() {
        // Before any create call the cache is null, and clearing it then does nothing.
        if( ticketIdCache != null) {
            ticketIdCache.clear();
        }
    }
    
    /**
     * Currently does nothing.
     * @param penCapabilitiesFile ignored
     */
    public static final void loadPenCapabilities(File penCapabilitiesFile) {
        // Not implemented
    }

	public static void writePenResponse(HttpServletResponse httpresponse, String text) {
        writePenResponse(httpresponse, DEFAULT_MESSAGE_ID, new String[] { text });
    }
    
    /*
     * The allowed HTTP data format when sending data to pen: 
     * L_STR_n, 0x9 
     * m1 {n1 bytes of UTF-8 encoded characters}, 0x9
     * m2 {n2 bytes of UTF-8 encoded characters}, 0x9
     * ..., 0x9
     * m8 {n8 bytes of UTF-8 encoded characters}, 0x9
     */
    private static void writePenResponse(HttpServletResponse httpresponse, int messageId, String[] text) {
        String messages = null;
        
        try {
            String tabString = "\t";
        
            // L-STR
            messages = new StringBuffer("L_STR_").append(messageId).toString();
        
            // [1-8]m
            for (int i=0; i<MAX_INSERTION_STRINGS; i++) {
                if (i < text.length) {
                    // A text longer than the limit is cut. For example, a 200-character string
                    // keeps its first 162 characters. Extra strings past MAX_INSERTION_STRINGS are
                    // dropped, and a null entry fails and sends nothing.
                    int length = Math.min(text[i].length(), MAX_STRING_LENGTH);
                    messages = new StringBuffer(messages).append(tabString).append(text[i].substring(0, length)).toString();
                } else {
                    // not a required position
                    messages = new StringBuffer(messages).append(tabString).toString();
                }
            }
            // One more tab follows the eight slots. With a single text "Hi" and message id 11 the
            // body is "L_STR_11\tHi" followed by eight tabs.
            messages = new StringBuffer(messages).append(tabString).toString();
            
            // encode as UTF-8
            byte[] body = messages.getBytes("UTF-8");
                        
            // Set header +body
            httpresponse.setContentType("text/plain");
            httpresponse.setHeader("Pragma", "no-cache");
            httpresponse.setHeader("Cache-Control", "no-store");
            // Every message is sent with the 599 status, including the plain text sent by the
            // one-string version.
            httpresponse.setStatus(STATUS_CODE_SYSTEM_ERROR);
            // The length is the UTF-8 byte count, not the string length, so non-ASCII text is
            // measured correctly.
            httpresponse.setContentLength(body.length);
            httpresponse.setDateHeader("Expires", 0L);
            
            // Any failure, including a response that is already committed, is swallowed, and the
            // caller gets no sign that nothing was sent.
            OutputStream outstream = httpresponse.getOutputStream();
            outstream.write(body);
            outstream.flush();
            outstream.close();
        } catch (Exception e) {
            // Error uploading data to pen. Ignored.
        } 
    }     
}
