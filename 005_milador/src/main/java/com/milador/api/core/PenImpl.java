/*
 * Turns one pen request into a queryable object and writes the reply to it. The constructors read
 * the whole request body and check for the secure application-server envelope. If the envelope is
 * there, they unwrap it, decrypting it and validating its ticket when needed. They then build a
 * request decoder, a response encoder and a pen-software descriptor from the inner pen protocol
 * data. Page, book, property and request-type accessors read from that decoder lazily. Protocol
 * pages are converted into Page objects once, through the pad parser vector. A response method
 * fills the encoder, and writeResponse sends it through the servlet response, re-wrapping and
 * re-encrypting it when the request arrived in secure form.
 */
package com.milador.api.core;

import com.milador.infra.core.pensoftware.Constants;
import com.milador.infra.core.pensoftware.PenResponseFactory;
import com.milador.infra.core.pensoftware.PenSoftware;
import com.milador.infra.core.pensoftware.PenSoftwareVersion;
import com.milador.infra.core.pensoftware.PropertyAccess;
import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.ProtocolDriverFinder;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.ProtocolVersion;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.ServerProtocolDriver;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueType;
import com.milador.infra.core.security.ApplicationRequestDecoder;
import com.milador.infra.core.security.ApplicationResponseEncoder;
import com.milador.infra.core.security.ApplicationServerProtocolDriver;
import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SecureProtocolDriverFinder;
import com.milador.infra.core.security.SecureProtocolVersion;
import com.milador.infra.core.security.TicketDecoder;
import com.milador.infra.core.security.TicketFactory;
import com.milador.infra.core.security.TicketIdCache;
import com.milador.infra.core.security.common.KeyStoreHandler;
import com.milador.infra.core.security.common.Utilities;
import com.milador.infra.core.security.common.testkeys.KeyFinder;
import com.milador.patterncore.MalformedPageAddressException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Pidget;
import com.milador.patterncore.Styles;
import com.milador.patterncore.pad.PadLicense;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class PenImpl implements Pen {

    /**
     * True only when a secure request was encrypted; writeResponse then encrypts the reply with
     * the symmetric key recovered from that request.
     */
    private boolean useEncryption = false;

    private static final short PEN_PROTOCOL_VERSION_MIN = 1, PEN_PROTOCOL_VERSION_MAX = 32639;

    private static final short SECURITY_VERSION_MIN = 1, SECURITY_VERSION_MAX = 32639;

    private static final short STROKE_FORMAT_VERSION_MIN = 1, STROKE_FORMAT_VERSION_MAX = 256;

    /**
     * Property id that readPushData looks up; its value is expected to be an array whose first
     * element is a page address and whose second is a forms instance id.
     */
    private static final short PUSH_DATA_PROPERTY_ID = (short)0x2020;

    private String applicationName = null;

    private PageFactory pageFactory;

    /**
     * Set after a successful conversion; every page accessor checks it so the protocol pages are
     * turned into Page objects only once per pen.
     */
    private boolean pagesConverted = false;

    /**
     * Records whether a service license was passed in; when it was, licenseData is filled up front
     * and getLicenseData never consults the pad parser vector.
     */
    private boolean hasStandardizedServiceLicense = false;

    private PenData penData = null;

    /**
     * Raw pen protocol bytes: the whole body for a plain request, or the content taken out of the
     * secure envelope; write() copies exactly this buffer.
     */
    private byte[] penProtocolBuffer;

    private PenCapabilities penCapabilities = null;

    private boolean isConfirmed = false;
    /**
     * The request-type flags below are all filled by setRequestType, and requestTypeUnknown makes
     * that happen only on the first query.
     */
    private boolean isConfirmationRequest = false;
    private boolean isAuthenticated = false;
    private boolean isAuthenticationRequest = false;
    private boolean isBookRequest = false;
    private boolean isEmptyRequest = false;
    private boolean requestTypeUnknown = true;

    /**
     * Push data cache: pushDataValue stays null until readPushData succeeds, so the two fields
     * after it are only meaningful once it is non-null.
     */
    private Value pushDataValue = null;
    private String pushDataFormsInstanceId = null;
    private PageAddress pushDataPageAddress = null;

    /**
     * Filled once in each constructor from the pen data and handed to every Page created; each
     * falls back to 0 when the pen data cannot supply it.
     */
    private long strokeTransactionId;
    private long strokePenId;

    private PenOwnerData penOwnerData = null;
    private String ownerEmail = null;
    private String ownerCellPhone = null;

    private LicenseData licenseData = null;

    /**
     * Only the servlet constructor sets this; writeResponse sends every reply through it.
     */
    private HttpServletResponse sRes;

    /**
     * pages holds only pages with ink; pagesIncludingEmpties is built only for pad type 2 and also
     * holds EmptyPageImpl placeholders; persistPages holds addresses queued by persistPage as Long
     * values.
     */
    private ArrayList pages = null;
    private ArrayList pagesIncludingEmpties = null;
    private StyleMap styleMap = null;
    private ArrayList persistPages = null;

    /*

	//the following fields are used per "request"

    */

    private ResponseEncoder respEnc;
    /**
     * reqDec decodes the inner pen protocol request and respEnc gathers the reply; both come from
     * the protocol driver chosen by the request's protocol version.
     */
    private RequestDecoder reqDec;
    private PenSoftware software = null;
    private ServerProtocolDriver protocolDriver;
    private PadParserVector padParserVector;
    /**
     * Pen id read from the secure envelope; ticket validation checks the ticket against it.
     */
    private long securePenId;
    /**
     * symmetricKey comes from decrypting the request and is reused to encrypt the reply; ticketId
     * is set only after a ticket validates against a registered server public key.
     */
    private byte[] transactionTicket = null, symmetricKey = null, ticketId = null;
    private SecureProtocolVersion secureProtocolVersion;
    private ProtocolVersion protocolVersion;
    private ApplicationServerProtocolDriver applicationServerProtocolDriver = null;
    private ApplicationRequestDecoder applicationRequestDecoder = null;

    /**
     * Builds a pen from an HTTP request, so that a reply can later be written to sRes. Any failure
     * during reading, decryption or ticket checks ends up as a PenCreationException.
     */
    PenImpl(HttpServletRequest sReq, HttpServletResponse sRes, PadParserVector padParserVector, KeyStoreHandler keyStoreHandler, PadLicense serviceLicense, TicketIdCache ticketCache, String applicationName) throws PenCreationException {

	this(applicationName);
	byte[] b = null;

	try {

	    // fetch the request length

	    int requestLength = sReq.getContentLength();
	    Log.trace(this, "PenImpl(): requestLength == " + requestLength);

	    // fetch the application server protocol data InputStream

	    this.sRes = sRes;

	    //Do like this if it exists, otherwise not
	    hasStandardizedServiceLicense = serviceLicense != null;
	    if (hasStandardizedServiceLicense) {
		Log.trace(this, " loading standardized service license ");
		licenseData = new LicenseDataImpl(serviceLicense);
	    }
	    //---------------------------------

	    InputStream is = sReq.getInputStream();

	    // The buffer is sized from Content-Length, and the loop keeps reading because a single
	    // read may return fewer bytes than were asked for.
	    byte[] buffer = new byte[requestLength];

	    int totalByteCount = 0;
	    int byteCount = 0;
	    int size = 0;

	    for (totalByteCount = 0; totalByteCount < requestLength; totalByteCount += byteCount) {
		size = requestLength - totalByteCount;
		byteCount = is.read(buffer, totalByteCount, size);
	    }

	    // A leading 01 00 00 04 marks the secure (application server) protocol
	    boolean inkpdf = buffer[0] == (byte)0x01 && buffer[1] == (byte)0x00 && buffer[2] == (byte)0x00 && buffer[3] == (byte)0x04;

	    // Both branches read from this one stream, so each version parser consumes its bytes and
	    // the decoder built after it starts where the parser stopped.
	    ByteArrayInputStream bais = new ByteArrayInputStream(buffer);

	    this.padParserVector = padParserVector;
	    // Plain branch: the body itself is the pen protocol data. Its version selects the server
	    // protocol driver, and that driver decodes the rest of the stream.
	    if (inkpdf == false) {
		//--------- Plain pen protocol ---------------


		penProtocolBuffer = buffer;
		protocolVersion = ProtocolVersion.create(bais);

		protocolDriver = ProtocolDriverFinder.findServerProtocolDriver(protocolVersion);

		reqDec = protocolDriver.createRequestDecoder(bais);
		respEnc = protocolDriver.createResponseEncoder();

		// The software descriptor is chosen from the request, with PenSoftwareVersion.LATEST
		// passed to create; the response factory later receives it with every reply.
		PenSoftwareVersion softwareVersion = PenSoftwareVersion.create(reqDec, PenSoftwareVersion.LATEST);
		software = PenSoftware.get(softwareVersion);

		// These lookups go through getPenData, which needs reqDec, so they must come after the
		// decoder is created.
		strokeTransactionId = getStrokeTransactionId();
		strokePenId = getStrokePenId();

		hasStandardizedServiceLicense = serviceLicense != null;

		if (hasStandardizedServiceLicense) {
		    Log.trace(this, " loading standardized service license ");
		    licenseData = new LicenseDataImpl(serviceLicense);
		}

		// Returning here leaves secureProtocolVersion and applicationServerProtocolDriver null,
		// which is how writeResponse knows to send a plain reply.
		return;
		//-------------------------------------
	    }

	    // Secure branch: the envelope version is read first, it selects the application server
	    // driver, and that driver's decoder parses the envelope header from the same stream.
	    secureProtocolVersion = new SecureProtocolVersion(bais);
	    applicationServerProtocolDriver = SecureProtocolDriverFinder.findApplicationServerProtocolDriver(secureProtocolVersion);
	    applicationRequestDecoder = applicationServerProtocolDriver.createApplicationRequestDecoder(bais);

	    securePenId = applicationRequestDecoder.getPenId();
	    // if not encrypted, just get new inputstream, otherwise decrypt first
	    if (applicationRequestDecoder.isEncrypted()) {
		Log.trace(this, "Request was encrypted");
		useEncryption = true;

		// The key id in the envelope picks the private key. A key store supplies it when one is
		// given; otherwise only the KeyFinder application key is accepted, and only if its id
		// matches.
		int keyId = applicationRequestDecoder.getApplicationKeyId();
		PrivateKey privKey = null;
		if (keyStoreHandler != null) {
		    privKey = keyStoreHandler.getPrivateKey(keyId);
		} else {
		    if (keyId == KeyFinder.getApplicationDecryptionKey().getKeyId()) {
			privKey = KeyFinder.getApplicationDecryptionKey();
		    } else {
			throw new PenCreationException(" Couldn't decrypt request due to missing key ");
		    }
		}

		// This may throw exception if key not available ...
		// Get symmetric key and ticket
		symmetricKey = applicationRequestDecoder.decrypt(privKey);

		// A request may carry no ticket; then no validation runs, ticketId stays null and
		// hasTicket reports false.
		transactionTicket = applicationRequestDecoder.getTicket();

		if (transactionTicket != null) {
		    Utilities.traceByteArray(this, transactionTicket, "Ticket");
		    TicketDecoder ticketDecoder = TicketFactory.create(secureProtocolVersion, new ByteArrayInputStream(transactionTicket));
		    Log.trace(this, "Ticket server key id : " + ticketDecoder.getServerKeyId());
		    Log.trace(this, "Ticket client key id : " + ticketDecoder.getApplicationKeyId());

		    // The server public key is looked up by the server key id named inside the ticket.
		    PublicKey serverPublicKey = PenHome.getPLSPublicKey(ticketDecoder.getServerKeyId());
		    if (serverPublicKey != null) {
			try {
			    // 600 is used as the lifetime only when no cache is given. The pen id is passed as
			    // well, so the ticket is checked against this pen.
			    int ticketLifetime = 600;
			    if (ticketCache != null) {
				ticketLifetime = ticketCache.getTicketLifetime();
			    }
			    // If validation throws ContentNotDecryptedException the pen is still created, but
			    // ticketId stays null and nothing is cached; any other exception aborts creation.
			    ticketDecoder.validate(serverPublicKey, privKey, securePenId, ticketLifetime);
			    ticketId = ticketDecoder.getTicketId();

			    if (ticketCache != null) {
				Log.trace(this, "Adding to ticket id cache " + ticketDecoder.getTimestamp() + " : " + Utilities.byteToHex(ticketId));
				// The validated ticket id is stored under the ticket's timestamp so the cache can
				// track it for its configured lifetime.
				ticketCache.put(ticketDecoder.getTimestamp(), ticketId);
			    }
			} catch (ContentNotDecryptedException e) {
			    // Do nothing
			} catch (Exception e) {
			    Log.logError(" Error when validating ticket. Used Server key id : " + ticketDecoder.getServerKeyId() + " and Application key id : " + ticketDecoder.getApplicationKeyId());
			    throw new PenCreationException("Invalid ticket", e);
			}
		    } else {
			// With no registered server key, a key store setup fails outright. Without a key
			// store, the KeyFinder server key for that id is tried instead, using the overload
			// without a lifetime; ticketId is not recorded in that case.
			if (keyStoreHandler != null) {
			    Log.logError(" No server public key registered for ticket server key id : " + ticketDecoder.getServerKeyId());
			    throw new PenCreationException("Invalid ticket");
			}
			// Look for test key
			try {
			    ticketDecoder.validate(KeyFinder.getServerAuthenticationKey(ticketDecoder.getServerKeyId()), privKey, securePenId);
			} catch (Exception e) {
			    Log.logError(" Error when validating ticket. Used Server Test key id : " + ticketDecoder.getServerKeyId() + " and Application key id : " + ticketDecoder.getApplicationKeyId());
			    throw new PenCreationException("Invalid ticket", e);
			}
		    }

		}
	    } else {
		Log.trace(this, "Request was not encrypted");
	    }
	    // This stream yields the inner pen protocol data, already decrypted when the request was
	    // encrypted.
	    InputStream dataStream = applicationRequestDecoder.getPenProtocolInputStream();
	    // The buffer is sized to the whole request length and filled by a single read; a read
	    // failure is only logged, so construction carries on with what was read.
	    penProtocolBuffer = new byte[requestLength];

	    try {
		totalByteCount = dataStream.read(penProtocolBuffer, 0, requestLength);
	    } catch (Exception e) {
		Log.logError("PenImpl constructor caught exception " + e, e);
	    }
	    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(penProtocolBuffer);
	    // Same setup as the plain branch, now applied to the unwrapped data; the response encoder
	    // does not depend on the decoder, so their order does not matter.
	    protocolVersion = ProtocolVersion.create(byteArrayInputStream);
	    protocolDriver = ProtocolDriverFinder.findServerProtocolDriver(protocolVersion);
	    respEnc = protocolDriver.createResponseEncoder();
	    reqDec = protocolDriver.createRequestDecoder(byteArrayInputStream);

	    PenSoftwareVersion softwareVersion = PenSoftwareVersion.create(reqDec, PenSoftwareVersion.LATEST);
	    software = PenSoftware.get(softwareVersion);
	    strokeTransactionId = getStrokeTransactionId();
	    strokePenId = getStrokePenId();
	    return;
	} catch (Exception e) {
	    Log.logError("Exception in PenImpl constructor: " + e.toString(), e);
	    // Every failure, including the PenCreationExceptions thrown above, is logged and rewrapped
	    // here, so callers always receive a PenCreationException.
	    throw new PenCreationException(" Error creating Pen " + e.toString(), e);
	}
    }

    /**
     * Stream-based pen with no application name; setApplicationName can assign one later.
     */
    PenImpl(InputStream is, PadParserVector padParserVector, PadLicense serviceLicense) throws PenCreationException {
	this(is, padParserVector, serviceLicense, null);
    }

    /**
     * Builds a pen from raw pen protocol bytes with no servlet response. It only reads the number
     * of bytes the stream reports as available at the start.
     */
    PenImpl(InputStream is, PadParserVector padParserVector, PadLicense serviceLicense, String applicationName) throws PenCreationException {

	this(applicationName);
	try {
	    int available;
	    // Read pen's protocol data into byte array
	    available = is.available();

	    Log.trace(this, "PenImpl.read(): bytes available == " + available);

	    penProtocolBuffer = new byte[available];
	    int bytesRead = 0;

	    // Each read adds its count until the reported total is reached.
	    while (bytesRead < available) {
		bytesRead += is.read(penProtocolBuffer, bytesRead, available-bytesRead);
		Log.trace(this, "bytesRead == " + bytesRead + ", available == " + available);
	    }

	    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(penProtocolBuffer);

	    this.padParserVector = padParserVector;

	    protocolVersion = ProtocolVersion.create(byteArrayInputStream);
	    protocolDriver = ProtocolDriverFinder.findServerProtocolDriver(protocolVersion);
	    reqDec = protocolDriver.createRequestDecoder(byteArrayInputStream);

	    respEnc = protocolDriver.createResponseEncoder();
	    PenSoftwareVersion softwareVersion = PenSoftwareVersion.create(reqDec, PenSoftwareVersion.LATEST);

	    software = PenSoftware.get(softwareVersion);

	    strokeTransactionId = getStrokeTransactionId();
	    strokePenId = getStrokePenId();

	    hasStandardizedServiceLicense = serviceLicense != null;

	    if (hasStandardizedServiceLicense) {
		Log.trace(this, " loading standardized service license ");
		licenseData = new LicenseDataImpl(serviceLicense);
	    }
	} catch (Exception e) {
	    throw new PenCreationException(" Error creating Pen " + e.toString(), e);
	}
    }

    /**
     * All constructors chain here; it only records the name, and a null name lets
     * setApplicationName be used once later.
     */
    private PenImpl(String applicationName) {
	this.applicationName = applicationName;
    }

    /**
     * The name must be non-empty and can be set only once. Setting it also replaces the pad parser
     * vector with the one PenHome has registered under that name.
     */
    public void setApplicationName(String applicationName) throws NotAllowedException, IllegalValueException {
	if ((applicationName == null) || (applicationName.length() == 0)) {
	    throw new NotAllowedException("The application name must be a String of length > 0");
	}
	if (this.applicationName != null) {
	    throw new NotAllowedException("You are not allowed to call this method for an object to which an applicationName has already been assigned");
	}
	this.padParserVector = PenHome.padMapGet(applicationName);
	this.applicationName = applicationName;
    }

    public boolean hasStandardizedServiceLicense() {
	return hasStandardizedServiceLicense;
    }


    /**
     * Writes the raw pen protocol buffer unchanged and closes the given stream, so the caller
     * cannot write to it afterwards.
     */
    public void write(OutputStream os) throws IOException {
	os.write(penProtocolBuffer);
	os.close();
    }


    /**
     * Each valid address is stored as its long value, and duplicates are kept. commitTransaction
     * with persist true uses this list in place of the license key.
     */
    public void persistPage(String pageAddress) throws FormatException {
	if (persistPages == null) {
	    persistPages = new ArrayList();
	}
	try {
	    PageAddress temp = new PageAddress(pageAddress);
	    persistPages.add(new Long(temp.longValue()));
	} catch (MalformedPageAddressException e) {
	    throw new FormatException("Bad page address format: " + pageAddress);
	}
    }

    /**
     * Needs an application name and otherwise throws PageException. Pages in the style segment go
     * into styleMap instead of pages. The pad type decides how other pages are addressed and
     * ordered, a page that fails to build is logged and skipped, and any other exception becomes a
     * PageException.
     */
    private void convertPages() throws PageException {
	Page page;
	try {
	    PageAddress currentDotAddr;
	    int maxPage = -1;
	    if (applicationName != null) {
		if (pagesConverted == false) {
		    Iterator protocolPageIterator = reqDec.getPages();
		    HashMap pagesMap = null;
		    int pageNbr;

		    pages = new ArrayList();

		    int numberOfPagesWithInkAndEmpty = -1;

		    // Order of pages is not guaranteed; push data pages are collected by page number first

		    while (protocolPageIterator.hasNext()) {
			ProtocolPage protocolPage = (ProtocolPage)protocolPageIterator.next();
			// Style-segment pages carry style settings rather than ink pages, so they never become
			// Page objects.
			if (protocolPage.getPageAddress().getSegment() == Styles.STYLE_SEGMENT) {
			    Log.trace(this, "PenImpl.convertPages(): adding style settings from protocol page " + protocolPage.getPageAddress().toString());
			    if (styleMap == null) {
				styleMap = new StyleMap();
			    }
			    styleMap.addStyleSettings(protocolPage);
			    continue;
			}
			try {
			    // Type 2 collects pages by number and orders them after the loop, type 3 uses each
			    // page's own address, and every other type uses the trigger pidget's page.
			    switch (padParserVector.getType()) {
				case 2:
				    if (pagesMap == null) {
					pagesMap = new HashMap();
				    }
				    // Recreated for each type 2 page; it is filled only after the loop, so only
				    // the last instance matters.
				    pagesIncludingEmpties = new ArrayList();

				    PageAddress dotSegmentStartAddress = getPushDataPageAddress();
				    numberOfPagesWithInkAndEmpty = ((PadParserVectorImpl_PoD)padParserVector).getNumberOfPages();

				    Log.trace(this, "PenImpl.convertPages(): push data page address = " + dotSegmentStartAddress.toString());

				    currentDotAddr = protocolPage.getPageAddress();
				    // The page number is this page's offset from the push data start address. For
				    // example, a start of 1000 and a page at 1003 give page number 3, and maxPage
				    // becomes at least 3.
				    pageNbr = (int)(currentDotAddr.longValue()-dotSegmentStartAddress.longValue());
				    if (maxPage < pageNbr) {
					maxPage = pageNbr;
				    }
				    Log.trace(this, "PenImpl.convertPages(): adding page. Protocol page address == " + currentDotAddr.toString() + ", page number == " + pageNbr + ", maxPage == " + maxPage);
				    page = PageFactory.create(this, padParserVector, currentDotAddr, protocolPage, pageNbr, strokeTransactionId, strokePenId);
				    // Keyed by page number so the pass after the loop can emit pages in order; a
				    // later page with the same number replaces the earlier one.
				    pagesMap.put(new Integer(pageNbr), page);
				    break;
				case 3:
				    currentDotAddr = protocolPage.getPageAddress();
				    Log.trace(this, "PenImpl.convertPages(): adding page. Protocol page address == " + currentDotAddr.toString());
				    page = PageFactory.create(this, padParserVector, currentDotAddr, protocolPage, strokeTransactionId, strokePenId);
				    pages.add(page);
				    break;
				default:
				    // Physical Page Address.
				    currentDotAddr = reqDec.getTriggerPidgetAddress().getPageAddress();
				    // Use the trigger page, as this match ALL pages regardless of type
				    Log.trace(this, "PenImpl.convertPages(): adding page. Trigger pidget address == " + currentDotAddr.toString());
				    // Every page of these pad types is created against the trigger pidget's page
				    // address, not its own.
				    page = PageFactory.create(this, padParserVector, currentDotAddr, protocolPage, strokeTransactionId, strokePenId);
				    pages.add(page);
			    }
			} catch (PageCreationException e) {
			    // A failing page is dropped from pages but the loop continues with the rest.
			    Log.logError("PenImpl.convertPages: PageCreationException caught. Info: " + e.getInfo());
			}
		    }

		    // Example: pages 0 and 2 present, maxPage 2, pad page count 5. This gives pages [p0,
		    // p2] and pagesIncludingEmpties [p0, empty 1, p2, empty 3, empty 4].
		    if (pagesMap != null) {
			for (int i = 0; i <= maxPage; i++) {
			    page = (Page)pagesMap.get(new Integer(i));
			    if (page != null) {
				pages.add(page);
				pagesIncludingEmpties.add(page);
				Log.trace(this, "PenImpl.convertPages(): adding page nbr " + i);
			    } else {
				pagesIncludingEmpties.add(new EmptyPageImpl(i));
				Log.trace(this, "PenImpl.convertPages(): adding empty page");
			    }
			}
			// The count stays -1 unless a type 2 page was seen; otherwise it pads the list with
			// empty pages up to the pad's page count.
			if (numberOfPagesWithInkAndEmpty != -1) {
			    for (int i = maxPage+1; i < numberOfPagesWithInkAndEmpty; i++) {
				pagesIncludingEmpties.add(new EmptyPageImpl(i));
				Log.trace(this, "PenImpl.convertPages(): adding empty page");
			    }
			}
		    }
		    // Set only on success; an exception leaves it false, so the next accessor tries the
		    // conversion again.
		    pagesConverted = true;
		} else {
		    // Unreachable through the public accessors, since each of them checks pagesConverted
		    // first.
		    Log.logError("PenImpl.convertPages(): Attempt to call method a second time");
		}
	    } else {
		throw new PageException("You must specify a PAD file if you want to access pages!");
	    }
	} catch (Exception e) {
	    throw new PageException("Could not convert pages. Reason : " + e.toString(), e);
	}
    }


    /**
     * Style settings are collected during conversion, so it must run first; the result is null
     * when the request had no style-segment pages.
     */
    StyleMap getStyleMap() throws PageException {
	if (pagesConverted == false) {
	    this.convertPages();
	}
	return styleMap;
    }


    /**
     * Reports whether conversion found any style-segment pages, running the conversion first if
     * needed.
     */
    boolean hasStyleMap() throws PageException {
	if (pagesConverted == false) {
	    this.convertPages();
	}
	return styleMap != null;
    }


    /**
     * Encodes the filled response encoder, wraps the result the same way the request arrived, sets
     * no-cache headers and writes everything to sRes.
     */
    private void writeResponse() throws PenResponseException {
	Log.trace(this, "Entering writeResponse");

	try {
	    byte[] penProtocolResponseBuffer = respEnc.encode();

	    byte[] responseBuffer;
	    // A plain request gets a plain reply: the protocol version followed by the encoded
	    // response.
	    if (applicationServerProtocolDriver == null) {
		// A plain pen protocol request gets a plain answer: version and response.
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		protocolVersion.write(plain);
		plain.write(penProtocolResponseBuffer);
		responseBuffer = plain.toByteArray();
	    } else {
	    // fetch the application server protocol data OutputStream;
	    ApplicationResponseEncoder appSerResp = applicationServerProtocolDriver.createApplicationResponseEncoder(applicationRequestDecoder);

	    // For a secure reply, the version and body go into the envelope's inner stream. They are
	    // encrypted only if the request was, and then encoded into the envelope.
	    OutputStream os = appSerResp.getPenProtocolOutputStream();
	    protocolVersion.write(os);

	    os.write(penProtocolResponseBuffer);
	    if (useEncryption) {
		appSerResp.encrypt(symmetricKey);
	    }
	    responseBuffer = appSerResp.encode();
	    }

	    sRes.setContentType("application/x-milador");
	    // Some HTTP 1.1 specifics for response
	    sRes.setHeader("Pragma", "no-cache");
	    sRes.setHeader("Cache-Control", "no-store");
	    sRes.setStatus(sRes.SC_OK);
	    // The extra 2 counted for secure replies covers the secure protocol version written ahead
	    // of the body below, so the header and that write must stay in step.
	    sRes.setContentLength(responseBuffer.length + (secureProtocolVersion == null ? 0 : 2));
	    sRes.setDateHeader("Expires", 0);

	    OutputStream responseOutputStream = sRes.getOutputStream();
	    if (secureProtocolVersion != null)
	    secureProtocolVersion.write(responseOutputStream);
	    responseOutputStream.write(responseBuffer);
	    responseOutputStream.flush();
	    responseOutputStream.close();
	    //------------------------------------------
	} catch (Exception e) {
	    // Any failure while encoding or writing surfaces as a PenResponseException with the
	    // original cause.
	    throw new PenResponseException("", e);
	}
	Log.trace(this, "Leaving writeResponse");
    }

    /** Check and set what kind of request this is. These booleans are used to determine which methods can be invoked. */
    void setRequestType() {

	Log.trace(this, "Entering setRequestType");

	// Runs its checks only on the first call. A missing property or one of the wrong type leaves
	// the matching flags false.
	if (requestTypeUnknown) {
	    requestTypeUnknown = false;


	    short pidgetId = reqDec.getTriggerPidgetAddress().getPidgetId();
	    try {
		// The request flag is set before booleanValue is called, so a present but non-boolean
		// value still marks an authentication request while leaving isAuthenticated false.
		Value val = reqDec.getPropertyValue(PropertySet.RESULT_AUTHENTICATION.id);
		isAuthenticationRequest = true;
		isAuthenticated = val.booleanValue();
	    } catch (UnknownFieldException | com.milador.infra.core.protocol.WrongTypeException e) {
	    }

	    try {
		// Same pattern for confirmation: a present property marks a confirmation request even if
		// its boolean cannot be read.
		Value val = reqDec.getPropertyValue(PropertySet.RESULT_CONFIRM.id);
		isConfirmationRequest = true;
		isConfirmed = val.booleanValue();
	    } catch (UnknownFieldException | com.milador.infra.core.protocol.WrongTypeException e) {
	    }

	    Iterator protocolPageIterator = reqDec.getPages();
	    // Empty means the decoder returned no pages at all, style-segment pages included.
	    isEmptyRequest = !protocolPageIterator.hasNext();

	    // Book requests are recognised by the trigger pidget id alone.
	    isBookRequest = Pidget.isBookPidget(pidgetId);

	}
    }

    /**
     * Id of the trigger pidget of the request.
     */
    public short getMagicBoxId() {
	return reqDec.getTriggerPidgetAddress().getPidgetId();
    }

    /**
     * Gives the trigger pidget's page address as a string, or an empty string if it cannot be
     * read.
     */
    public String getMagicBoxPage() {
	String pgAddr = "";
	try {
	    pgAddr = reqDec.getTriggerPidgetAddress().getPageAddress().toString();
	} catch (Exception e) {
	}
	return pgAddr;
    }

    /**
     * The default view leaves out empty pages.
     */
    public Iterator getPages() throws PageException {
	return getPages(true);
    }


    // skipEmptyPages == false returns the push data pages including empty ones, when available
    public Iterator getPages(boolean skipEmptyPages) throws PageException {

	if (pagesConverted == false) {
	    convertPages();
	}
	// pagesIncludingEmpties exists only after type 2 conversion; for other pad types, asking to
	// keep empties still returns the filtered list.
	if (skipEmptyPages || pagesIncludingEmpties == null) {
	    return new EmptyPageFilteringIterator(pages.iterator());
	} else {
	    return pagesIncludingEmpties.iterator();
	}
    }

    /**
     * Searches the filtered pages one by one. Each page address is compared with the string form
     * of the parsed argument, so the argument is normalised before comparing, and empty pages are
     * never matched.
     */
    public Page getPage(String pageAddress) throws PageException, NoSuchPageException, FormatException, IllegalValueException {
	try {
	    if (pagesConverted == false) {
		convertPages();
	    }

	    Iterator it = getPages();
	    Page iteratorPage = null;
	    PageAddress page1 = new PageAddress(pageAddress);
	    while (it.hasNext()) {
		Page _page = (Page)it.next();

		Log.trace(this, "Page Address == " + _page.getPageAddress().toString());

		Log.trace(this, "Comp Address == " + page1.toString());

		if (_page.getPageAddress().equals(page1.toString())) {
		    iteratorPage = _page;
		    break;
		}
	    }
	    if (iteratorPage == null) {
		throw new NoSuchPageException(pageAddress);
	    }
	    return iteratorPage;
	} catch (MalformedPageAddressException e) {
	    throw new FormatException("Malformed Page Address " + pageAddress);
	}
    }

    // Simple case - Single logical book
    public Iterator getLogicalBooks() throws PageException, PageAreaException {
	// Delegates to the forced-pattern variant with one fixed pattern.
	return getLogicalBooks(new int[]{1289});
    }

    // Find logical books from OID page
    public Iterator getLogicalBooks(String oidPageAddress) throws PageException, PageAreaException, NoSuchAreaException {
	// Each page is offered to the delimiter set along with the OID page address, and the count is
	// kept so splitBooks can size its arrays.
	DelimiterSet delimiterSet = new DelimiterSet();
	int nrOfPages = 0;
	Iterator it = getPages();
	while (it.hasNext()) {
	    Page page = (Page)it.next();
	    nrOfPages++;
	    delimiterSet.add(page, oidPageAddress);
	}
	return splitBooks(nrOfPages, delimiterSet);
    }

    /**
     * Same as above, but pages are delimited by the given magic box id.
     */
    public Iterator getLogicalBooks(int magicBoxId) throws PageException, PageAreaException, IllegalValueException {
	DelimiterSet delimiterSet = new DelimiterSet();
	int nrOfPages = 0;
	Iterator it = getPages();
	while (it.hasNext()) {
	    Page page = (Page)it.next();
	    nrOfPages++;
	    delimiterSet.add(page, magicBoxId);
	}
	return splitBooks(nrOfPages, delimiterSet);
    }

    // Force logical books from any page
    public Iterator getLogicalBooks(int[] forcedBookPatterns) throws PageException, PageAreaException {
	// Same again, with pages delimited by the forced book patterns.
	DelimiterSet delimiterSet = new DelimiterSet();
	int nrOfPages = 0;
	Iterator it = getPages();
	while (it.hasNext()) {
	    Page page = (Page)it.next();
	    nrOfPages++;
	    delimiterSet.add(page, forcedBookPatterns);
	}
	return splitBooks(nrOfPages, delimiterSet);
    }

    /* Strategy to provide pages both from parent and child
     * - create parents first
     * - gather all strokes as if no logical books
     * - send splitting instructions in call structure
     */
    private Iterator splitBooks(final int nrOfPages, DelimiterSet delimiterSet) throws PageException {
	// Case no books - return empty
	if (delimiterSet.size() == 0) {
	    // With no delimiters found, no books are returned at all, even when there are pages.
	    return Collections.EMPTY_LIST.iterator();
	}
	final Page[] parentPages = new Page[nrOfPages];
	// n delimiters split the strokes into n+1 books. For example, 2 delimiters over 3 pages give a
	// 3 by 3 array, where penStrokess[j][i] holds the strokes of page i that belong to book j.
	int nrOfBooks = delimiterSet.size() + 1;
	PenStrokes[][] penStrokess = new PenStrokes[nrOfBooks][nrOfPages];
	int i = 0;
	// This walks getPages again, so it must visit the same filtered pages in the same order as the
	// caller's counting pass.
	for (Iterator it = getPages(); it.hasNext(); i++) {
	    Page page = (Page)it.next();
	    PenStrokes[] split = delimiterSet.split(page.getPenStrokes());
	    for (int j = 0; j < nrOfBooks; j++) {
		penStrokess[j][i] = split[j];
	    }
	    parentPages[i] = page;
	}
	List list = new ArrayList(nrOfBooks);
	for (int j = 0; j < nrOfBooks; j++) {
	    // Each book's iterator maps a page index back to the original page, so book pages can
	    // refer to their parent.
	    Iterator nonFilteredIterator = new AbstractPageIterator(penStrokess[j]) {
		public Page getParent(int index) {
		    return parentPages[index];
		}
	    };
	    Iterator filteredIterator = new EmptyPageFilteringIterator(nonFilteredIterator);
	    // Books whose pages are all empty after splitting are dropped, so fewer than nrOfBooks
	    // iterators may be returned.
	    if (filteredIterator.hasNext())
		list.add(filteredIterator);
	}
	return list.iterator();
    }

    /**
     * Each of these queries calls setRequestType first, so the flags are computed lazily on the
     * first query.
     */
    public boolean isConfirmationRequest() {
	setRequestType();
	return isConfirmationRequest;
    }

    public boolean isConfirmed() {
	setRequestType();
	return isConfirmed;
    }

    public boolean isAuthenticationRequest() {
	setRequestType();
	return isAuthenticationRequest;
    }

    public boolean isAuthenticated() {
	setRequestType();
	return isAuthenticated;
    }

    public boolean isBookRequest() {
	setRequestType();
	return isBookRequest;
    }

    public boolean isEmptyRequest() {
	setRequestType();
	return isEmptyRequest;
    }

    private void addOptionalProperty(Set optionalProperties, PropertySet.PropertyDescriptor pd) throws NoSuchPermissionException {
	optionalProperties.add(new Short(pd.id));
    }

    /**
     * Personal properties and the two result properties are not echoed back in a response; every
     * other incoming property is.
     */
    private boolean isPropagatingProperty(short property) {
	if (property >= Constants.PersonalProperties.FIRST && property <= Constants.PersonalProperties.LAST) {
	    return false;
	} else if (property == PropertySet.RESULT_AUTHENTICATION.id || property == PropertySet.RESULT_CONFIRM.id) {
	    return false;
	}
	return true;
    }

    /**
     * Flags outside 0 to 31 are rejected by getOptionalProps, which acts on bits 1, 2, 4 and 8.
     */
    private final static int MAX_PROPERTY_FLAGS = 31;
    private final static int MAX_REQUEST_PAGES = 16;

    /**
     * Fills the optional set with the propagating properties found in the request, then adds
     * groups chosen by the flag bits. For example, flags 9 (1|8) add owner email and owner cell
     * phone; because it is a Set, an id added twice appears once.
     */
    private void getOptionalProps(short optionalPropertyFlags, Set optionalProperties) throws IllegalValueException, NoSuchPermissionException {
	try {
	    if (optionalPropertyFlags > MAX_PROPERTY_FLAGS || optionalPropertyFlags < 0) {
		throw new IllegalValueException("Illegal value of Property Flags: " + optionalPropertyFlags);
	    }
	    Iterator propertiesEntrySetIterator = reqDec.getProperties().entrySet().iterator();
	    // Pass on the properties present in the incoming request
	    while (propertiesEntrySetIterator.hasNext())
	    {
		Map.Entry entry = (Map.Entry)propertiesEntrySetIterator.next();
		Short propertyShortWrapper = (Short)entry.getKey();
		if (isPropagatingProperty(propertyShortWrapper.shortValue()))
		    optionalProperties.add(propertyShortWrapper);
	    }

	    // here the actual flags are set
	    if ((optionalPropertyFlags & 1) != 0) {
		addOptionalProperty(optionalProperties, PropertySet.PEN_OWNER_EMAIL);
	    }
	    if ((optionalPropertyFlags & 2) != 0) {
		addOptionalProperty(optionalProperties, PropertySet.PEN_SOFTWARE_VERSION);
		addOptionalProperty(optionalProperties, PropertySet.PEN_ID);
		addOptionalProperty(optionalProperties, PropertySet.MODEM);
		addOptionalProperty(optionalProperties, PropertySet.TRANSACTION_DATA);
		addOptionalProperty(optionalProperties, PropertySet.PEN_BATTERY_LEVEL);
		addOptionalProperty(optionalProperties, PropertySet.PEN_FREE_MEMORY);
	    }
	    if ((optionalPropertyFlags & 4) != 0) {
		addOptionalProperty(optionalProperties, PropertySet.PEN_OWNER_VCARD);
		addOptionalProperty(optionalProperties, PropertySet.PEN_OWNER_LOCALE);
	    }
	    if ((optionalPropertyFlags & 8) != 0) {
		addOptionalProperty(optionalProperties, PropertySet.PEN_OWNER_CELL_PHONE);
	    }
	} catch (NoSuchPermissionException e) {
	    throw e;
	} catch (IllegalValueException e) {
	    throw e;
	}
    }

    /**
     * True when the string parses as a PageAddress, false on any exception.
     */
    private boolean isValidPageAddress(String pgAddress) {
	try {
	    PageAddress pa = new PageAddress(pgAddress);
	    return true;
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * Redirects use response code 0 and an empty hint; the overload without persist passes true.
     */
    public void redirect(String[] pageAddress, short optionalPropertyFlags, String metaData, boolean persist) throws IllegalValueException, PenResponseException, FormatException {
	response(0, pageAddress, optionalPropertyFlags, "", metaData, persist);
    }

    public void redirect(String[] pageAddress, short optionalPropertyFlags, String metaData) throws IllegalValueException, PenResponseException, FormatException {
	response(0, pageAddress, optionalPropertyFlags, "", metaData, true);
    }

    /**
     * Confirmation replies use response code 1, with the title sent as the hint.
     */
    public void userConfirm(String[] pageAddress, short optionalPropertyFlags, String confirmTitle, String metaData) throws IllegalValueException, PenResponseException, FormatException {
	response(1, pageAddress, optionalPropertyFlags, confirmTitle, metaData, true);
    }

    public void userConfirm(String[] pageAddress, short optionalPropertyFlags, String confirmTitle, String metaData, boolean persist) throws IllegalValueException, PenResponseException, FormatException {
	response(1, pageAddress, optionalPropertyFlags, confirmTitle, metaData, persist);
    }

    /**
     * Authentication replies use response code 2 and an empty hint.
     */
    public void userAuthenticate(String[] pageAddress, short optionalPropertyFlags, String metaData, boolean persist) throws IllegalValueException, PenResponseException, FormatException {
	response(2, pageAddress, optionalPropertyFlags, "", metaData, persist);
    }

    public void userAuthenticate(String[] pageAddress, short optionalPropertyFlags, String metaData) throws IllegalValueException, PenResponseException, FormatException {
	response(2, pageAddress, optionalPropertyFlags, "", metaData, true);
    }

    // responseCode: 0 = redirect, 1 = confirmation, 2 = authentication
    private void response(int responseCode, String[] pageAddress, short optionalPropertyFlags, String hint, String metaData, boolean persist) throws IllegalValueException, PenResponseException, FormatException {
	Log.trace(this, "Entering response");
	try {
	    // A null address array means no addresses. A bad address throws FormatException with its
	    // index, and the outer catch wraps that, so callers actually receive a
	    // PenResponseException.
	    long[] logAddr = new long[pageAddress != null ? pageAddress.length : 0];

	    for (int i = 0; i < logAddr.length; i++) {
		try {
		    logAddr[i] = new PageAddress(pageAddress[i]).longValue();
		} catch (MalformedPageAddressException e) {
		    throw new FormatException("PenImpl.response(): invalid page address nbr " + i, e);
		}
	    }

	    short[] noProperties = null;
	    // The required property arrays are left null, and only the optional set is filled from the
	    // flags.
	    PropertyAccess properties = new PropertyAccess(noProperties, noProperties, noProperties);
	    getOptionalProps(optionalPropertyFlags, properties.getOptional());

	    PenResponseFactory.createAshRedirectResponse(software, reqDec, respEnc, responseCode, getServiceName(), properties, logAddr, -1, hint,
							 metaData);

	    // Sends the reply right after the factory fills the encoder.
	    writeResponse();
	} catch (Exception e) {
	    throw new PenResponseException("Error writing response", e);
	}
	Log.trace(this, "Leaving response");
    }

    public void commitTransaction(String transactionTitle, boolean persist) throws PenResponseException {
	commitTransaction(transactionTitle, null, persist);
    }

    /**
     * With persist true, addresses queued by persistPage take precedence; otherwise the license
     * key is used if the license allows persisting on commit. If no address is found, null is
     * passed to the factory.
     */
    public void commitTransaction(String transactionTitle, String metaData, boolean persist) throws PenResponseException {
	try {
	    long[] allPageAddresses = null;
	    if (persist) {
		ArrayList addresses = new ArrayList();
		if (persistPages != null) {
		    addresses.addAll(persistPages);
		} else if (canPersistOnCommit()) {
		    LicenseData ldt = getLicenseData();
		    if (ldt != null)
			addresses.add(new Long((ldt).getKeyAsLong()));
		}
		if (!addresses.isEmpty()) {
		    allPageAddresses = new long[addresses.size()];
		    for (int i = 0; i < allPageAddresses.length; i++) {
			allPageAddresses[i] = ((Long)addresses.get(i)).longValue();
		    }
		}
	    }
	    PenResponseFactory.createAshCommitResponse(software, respEnc, reqDec, getServiceName(), allPageAddresses, transactionTitle, metaData);
	    writeResponse();
	} catch (Exception e) {
	    throw new PenResponseException("PenImpl.commitTransaction()", e);
	}
    }

    /**
     * The application name doubles as the service name in every reply.
     */
    private String getServiceName() {
	return applicationName;
    }

    public void abortTransaction(String abortMessage) throws PenResponseException {
	abortTransaction(abortMessage, null);
    }

    /**
     * Fills the encoder with an abort reply and sends it; any failure becomes a
     * PenResponseException.
     */
    public void abortTransaction(String abortMessage, String metaData) throws PenResponseException {
	try {
	    PenResponseFactory.createAshAbortResponse(software, respEnc, reqDec, getServiceName(), abortMessage, metaData);
	    writeResponse();
	} catch (Exception e) {
	    throw new PenResponseException("PenImpl.abortTransaction()", e);
	}
    }

    /**
     * Null unless a ticket validated against a registered server public key.
     */
    public byte[] getTicketId() {
	return ticketId;
    }

    public boolean hasTicket() {
	return ticketId != null;
    }

    /**
     * Built from the decoder on first use and cached.
     */
    public PenCapabilities getPenCapabilities() throws APIException {
	if (penCapabilities == null) {
	    penCapabilities = new PenCapabilitiesImpl(reqDec);
	}
	return penCapabilities;
    }

    public boolean isEncrypted() {
	return useEncryption;
    }

    public PenOwnerData getPenOwnerData() {

	if (penOwnerData == null) {
	    penOwnerData = new PenOwnerDataImpl(reqDec);
	}
	return penOwnerData;
    }

    /**
     * True unless building the owner data throws.
     */
    public boolean hasPenOwnerData() {
	try {
	    PenOwnerData penOwnerData = getPenOwnerData();
	    return true;
	} catch (Exception e) {
	    return false;
	}
    }

    /**
     * Built on first use and cached; the constructors call it through the stroke id lookups.
     */
    public PenData getPenData() {
	if (penData == null) {
	    penData = new PenDataImpl(reqDec);
	}
	return penData;
    }

    /**
     * Replaces any license data already held.
     */
    void setLicense(com.milador.patterncore.pad.PadLicense padLicense) {
	licenseData = new LicenseDataImpl(padLicense);
    }

    /**
     * License data from the constructor or setLicense is used first. Otherwise it is looked up for
     * the trigger page, and a null result is not cached, so the next call looks it up again.
     */
    private LicenseData getLicenseData() {
	if (licenseData == null) {
	    PageAddress page = reqDec.getTriggerPidgetAddress().getPageAddress();
	    if (padParserVector == null)
		return null;
	    licenseData = padParserVector.getLicenseData(page);
	}
	return licenseData;
    }

    /**
     * Uses the license's persist flag, or false when there is no license data.
     */
    public boolean canPersistOnCommit() {
	return getLicenseData() != null ? getLicenseData().getPersist() : false;
    }

    /**
     * Text form of the inner pen protocol version.
     */
    public String getProtocolVersion() {
	return protocolVersion.toString();
    }

    public boolean hasProperty(short propertyId) {
	String rtnString = "";
	try {
	    rtnString = (reqDec.getPropertyValue(propertyId).toString());
	} catch (Exception e) {
	}
	return rtnString != "";
    }

    /**
     * Value types 8 and 9 yield one string per element, and any other type yields a single string.
     * Any failure, including a missing property, becomes NoSuchPropertyException.
     */
    public String[] getProperty(short propertyId) throws NoSuchPropertyException {
	String[] stringArray = null;
	try {
	    Value value = reqDec.getPropertyValue(propertyId);
	    switch (value.getType()) {
		// array value types
		case 8:
		case 9:
		    Value[] rtnValues = value.arrayValue();
		    stringArray = new String[rtnValues.length];
		    for (int i = 0; i < value.arrayValue().length; i++) {
			stringArray[i] = rtnValues[i].toString();
		    }
		    return stringArray;
		default:
		    return new String[] {value.toString()};
	    }
	} catch (Exception e) {
	    throw new NoSuchPropertyException("No such property: " + propertyId);
	}
    }

    /**
     * An array value supplies the page address from element 0 and the forms instance id from
     * element 1 when present. A non-array value leaves both null but is still cached; a missing
     * property throws and leaves pushDataValue null, so the next call reads it again.
     */
    private void readPushData() throws WrongTypeException {
	try {
	    pushDataValue = reqDec.getPropertyValue(PUSH_DATA_PROPERTY_ID);

	    if (pushDataValue.getType() == ValueType.VALUEARRAY) {
		Value[] pushData = pushDataValue.arrayValue();
		int numFields = pushData.length;
		if (numFields > 0) {
		    pushDataPageAddress = new PageAddress(pushData[0].longValue());
		}
		if (numFields > 1) {
		    pushDataFormsInstanceId = pushData[1].unicodeValue();
		}
	    }
	} catch (Exception e) {
	    throw new WrongTypeException("property " + PUSH_DATA_PROPERTY_ID, e);
	}
    }

    /**
     * Reads push data on first use.
     */
    private String getPushDataFormsInstanceId() throws WrongTypeException {
	if (pushDataValue == null) {
	    readPushData();
	}
	return pushDataFormsInstanceId;
    }

    /**
     * Falls back to 0 when the pen data cannot supply a transaction id.
     */
    private long getStrokeTransactionId() {
	PenData pd = getPenData();
	try {
	    return pd.getTransactionId();
	} catch (Exception e) {
	    return 0;
	}
    }

    /**
     * Falls back to 0 when the pen data cannot supply a pen id.
     */
    private long getStrokePenId() {
	PenData pd = getPenData();

	try {
	    return pd.getPenId();
	} catch (Exception e) {
	    return 0;
	}
    }

    /**
     * Reads push data on first use; convertPages uses this for type 2 pads to number pages
     * relative to this address.
     */
    protected PageAddress getPushDataPageAddress() throws WrongTypeException {
	if (pushDataValue == null) {
	    readPushData();
	}
	return pushDataPageAddress;
    }

    /**
     * True only for a non-null, non-empty name.
     */
    public boolean hasApplicationName() {
	return applicationName != null && applicationName.length() != 0;
    }

}
