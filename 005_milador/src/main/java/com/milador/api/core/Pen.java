package com.milador.api.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * A pen is the handle to this application program. With the Pen object, the
 * appliaction developer gets access to all the pen's pages, its owner's data
 * and other data like battery level and memory available. The Pen is also
 * capable of returing its data to the service.
 */
public interface Pen {

    /**
     *  Constants for use while refering to pen properties.
     */
    public static final short OWNER_EMAIL = 0x0001;
    /**
     * Property codes are separate bits (1, 2, 4, 8) so that several can be combined in one mask.
     */
    public static final short PEN_DATA = 0x0002;
    public static final short OWNER_DATA = 0x0004;
    public static final short OWNER_MOBILE_PHONE = 0x0008;
    
	/**
	 * Writes the information in this pen out on 
	 * <code>outputStream</code>.
	 * 
	 * @param	outputStream the stream on which the data will be written.
	 */
	public abstract void write(OutputStream outputStream) throws IOException;
	

	/**
	 * Sets the name of this pen, the name of the application must be supplied
	 * verbatim.
	 */
	public abstract void setApplicationName(String s)
			throws NotAllowedException, IllegalValueException;

	/**
	 * Tells if the service provider has supplied an application name 
	 */
	public abstract boolean hasApplicationName();

	/** 
	 * Returns a <code>String</code> representing the protocol version. 
	 */
	public String getProtocolVersion();

	/**
	 * Returns an <code>Iterator</code> of <code>Page</code> objects of this
	 * pen.
	 * 
	 * @return
	 * @throws PageException
	 */
	public abstract Iterator getPages() throws PageException;

	/**
	 * Returns an <code>Iterator</code> of <code>Page</code> objects of this
	 * pen.
	 * 
	 * @return
	 * @throws PageException
	 */
	public abstract Iterator getPages(boolean modifiable) throws PageException;

	/**
	 * Returns an <code>Page</code> object based on the supplied page address.
	 *  
	 */
	public abstract Page getPage(String pageAddress) throws PageException,
			NoSuchPageException, FormatException, IllegalValueException;

	/**
	 * Returns an <code>Iterator</code> of <code>LogicalBook</code> objects
	 * of this pen.
	 * 
	 * @return
	 * @throws PageException
	 * @throws PageAreaException
	 * @throws IllegalValueException
	 */
	public abstract Iterator getLogicalBooks() throws PageException,
			PageAreaException, IllegalValueException;

	/**
	 * Returns an <code>Iterator</code> of <code>LogicalBook</code> objects
	 * of this pen with access to certain logical page
	 * 
	 * @param gid:
	 *            group id of the service areas to get.
	 * @return
	 * @throws PageException
	 * @throws PageAreaException
	 * @throws IllegalValueException
	 */
	public abstract Iterator getLogicalBooks(int gid)
			throws PageException, PageAreaException, IllegalValueException;

	/**
	 * Returns an <code>Iterator</code> of <code>LogicalBook</code> objects
	 * of this pen with access to certain logical page
	 * 
	 * @param serviceArea:
	 *            the service area to get.
	 * @return
	 */
	public abstract Iterator getLogicalBooks(String serviceArea)
			throws PageException, PageAreaException, NoSuchAreaException;

	/**
	 * Returns an <code>Iterator</code> of <code>LogicalBook</code> objects
	 * of this pen with access to certain logical page
	 * 
	 * @param  groupIds: an array of service areas to get.
	 * @return
	 */
	public abstract Iterator getLogicalBooks(int groupIds[])
			throws PageException, PageAreaException, NoSuchAreaException;

	/**
	 * Tells whether the current request has been confirmed.
	 */
	public abstract boolean isConfirmed();

	/**
	 * Returns whether this pen can show a confirmation dialog.
	 * 
	 * @return
	 */
	public abstract boolean isConfirmationRequest();

	public abstract boolean isAuthenticated();

	/**
	 * Returns <code>true</code> if the current request is an authentication
	 * request.
	 * 
	 * @return
	 */
	public abstract boolean isAuthenticationRequest();
    
    /**
     * <code>isBookRequest()</code> returns true when this is a book request.
     */
    public boolean isBookRequest();

    /**
     * <code>isEmptyRequest()</code> returns true when this is a request without content.
     */
    public boolean isEmptyRequest();    
    
	public abstract boolean hasTicket();

	/**
	 * The ticket id is only meaningful when hasTicket returns true.
	 */
	public abstract byte[] getTicketId();

	public abstract boolean isEncrypted();

	public abstract short getMagicBoxId();

	public abstract String getMagicBoxPage();

	/**
	 * Shows a confirm dialog to the user displaying the command text and
	 * predefined choices.
	 */
	public abstract void userConfirm(String[] commandtextLines,short mask,
            String spoolId, String rasterizerUrl, boolean customPdf)
            throws PenResponseException, IllegalValueException,
            FormatException;

	/**
	 * Prompts the user for a password
	 * 
	 * @param mask:
	 *            the component mask for clients that does not support params
	 */
	public abstract void userAuthenticate(String[] commandtextLines,short mask,
            String foreignAppReference, boolean customPdf)
            throws PenResponseException, IllegalValueException,
            FormatException;
	
	
	/**
	 * Sends the user to servicePageUrl; mask serves clients without parameter support, as in
	 * userAuthenticate.
	 */
	public abstract void redirect(String[] commandTextLines,short mask,
			 String servicePageUrl, boolean customPdf)
            throws PenResponseException, IllegalValueException,
            FormatException;;
    
	/**
	 * Explicitly commit the started transaction of this page. Depending on the
	 * capabilities provided by the API and the capabilities provided by the
	 * pen, the transaction will be confirmed either locally by the API, or by
	 * the pen when signature verification succeeds.
	 * <p>
	 * If this is a confirmation page, the user will be prompted with a
	 * confirmation or authentication dialog by the pen.
	 * <p>
	 * This method cannot be executed more than once per page.
	 * @see persistPage(String pageAddress)
	 */
	public abstract void commitTransaction(String message, boolean customPdf)
			throws PenResponseException;

	/**
	 * Save modifications to this page permanently.
	 * 
	 * @param operationId
	 * @param message
	 * @throws PenResponseException 
	 */
	public abstract void commitTransaction(String operationId, String message, boolean customPdf)
			throws PenResponseException;

	/**
	 * This method makes it possible to indicate to the pen that the
	 * transaction shall be aborted.
	 *  
	 */
	public abstract void abortTransaction(String operationId)
        throws PenResponseException;

	/**
	 * Aborts like the one-argument form but also passes a message.
	 */
	public abstract void abortTransaction(String operationId, String message) 
        throws PenResponseException;

	/**
	 * Returns an owner data implementation for this pen.
	 * 
	 * @return
	 */
	public abstract PenOwnerData getPenOwnerData();

	/**
	 * Returns a pen data object for this pen.
	 * 
	 * @return
	 */
	public abstract PenData getPenData();

	/**
	 * Get various permitted services and capabilities of the API for this
	 * particular pen.
	 *  
	 */
	public abstract PenCapabilities getPenCapabilities () throws APIException;
	

	/**
	 * Returns a String array of the requested property.
	 * 
	 * @return String[] value of the property.
	 */
	public String[] getProperty(short propertyType)
			throws NoSuchPropertyException;

	/**
	 * Checks whether the given property is set.
	 * 
	 * @return boolean <br>
	 *         Returns a boolean which indicates if the specified property have
	 *         been set explicit by the current pen operator.
	 */
	public boolean hasProperty(short propertyType) throws NoSuchPropertyException;

    /**
     * Returns whether this pen can persist on commit.
     * @return
     */
    public abstract boolean canPersistOnCommit();

    /**
     * Returns whether this pen has specific owner data.
     */
    public abstract boolean hasPenOwnerData();

    /**
     * Persists the specified page address on the device if capabilities are provided
     * @param pageAddress
     * @throws FormatException 
     */
	public abstract void persistPage(String pageAddress) throws FormatException;
	
}
