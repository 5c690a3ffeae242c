package com.milador.api;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
* An <code>API Pen</code> represents a digitizer pen.
*/
public interface Pen {
		
	/**
	* Permission flag representing access to the owner's email.
	* @see #getPenOwnerData()
	*/
	public static final short OWNER_EMAIL		= 0x0001;
	
	/**
	* Permission flag representing access to the pen serial number.
	* @see #getPenData()
	*/	
	public static final short PEN_DATA			= 0x0002;
	
	/**
	* Permission flag representing access to the owner's full name.
	* @see #getPenOwnerData()
	*/	
	public static final short OWNER_DATA		= 0x0004;
	
	/**
	* Permission flag representing access to the owner's mobile phone number.
	* @see #getPenOwnerData()
	*/	
	public static final short OWNER_MOBILE_PHONE	= 0x0008;

	/**
	* Writes this pen as a BASE64 encoded block of octets to an <code>OutputStream</code>. 
	* Input forwarding is DISABLED for both the application and any service.
	* @param out an output stream.
	*/
	public void write(OutputStream out) throws IOException;
		
	/**
	* Sets the application name of this pen. Application names identify the applications that must 
	* be granted application input rights on the Pen Communication Platform Web Service.
	* This method sets the application name only for this particular pen.
	* @param name an application name.
	*/
	public void setApplicationName(String name) throws NotAllowedException, IllegalValueException;
		
	/**
	* Tests whether an application name has been set, either explicitly
	* by <code>setApplicationName()</code>, or implicitly by a pen returned from a MagicBox service.
	* @return <code>true</code> if an application name has been set, <code>false</code> otherwise.
	* @see #setApplicationName(String)
	*/
	public boolean hasApplicationName();
	
	/**
	* Returns the protocol version this pen was created from.
	* @return version as a String.
	*/
	public String getProtocolVersion();	
	
	/**
	 * Returns an iterator over all pages in this pens's books. In general, it is advisable to take 
	 * any book synchronization/full information requirements into account before rebuilding a book.
	 * Incomplete books may lead to unexpected results (skipped pages etc.).
	 * @return an <code>Iterator</code> over all pages in this pen or <code>null</code> if no pages can be found.
	 * @exception PageException Page initialization can be delayed, which might cause an exception.
	 */
	public Iterator getPages() throws PageException;
		
	/**
	 * Returns an iterator over all pages in this pens's books.
	 * @param synchronize if <code>true</code>, ensures all pages of incomplete books are returned, 
	 * otherwise, this method works the same way as <code>getPages()</code>.
	 * @return an <code>Iterator</code> over all pages in this pen or <code>null</code> if no pages can be found.
	 * @exception PageException Some page initialization can be delayed, which might cause an exception.
	 */
	public Iterator getPages(boolean synchronize) throws PageException;

	/**
	 * Returns the specified page in this pens's books.
	 * @param address the page address.
	 * @return the specified page or <code>null</code> if the page can't be found.
	 */
	public Page getPage(String address) throws PageException, NoSuchPageException, FormatException, IllegalValueException;
	
	/**
	 * Returns logical books, if present.<br>
	 * By default, a default page couple is defined for
	 * the logical dotcode. It consists of page addresses 9990_0_x_99998 (blank page) and 9991_0_x_99997 (form page).
	 * In in the template, <code>LogicalDotcodesPageCouple&lt;&gt;</code> elements, additional 
	 * page couples can be defined. One or more pages of a page couple can be ignored if several page couples 
	 * have some pages in common.
	 */	
	Iterator getLogicalBooks() throws PageException, PageAreaException, IllegalValueException;	
       
	/**
	 * Returns logical books, if present.<br>
	 * By default, a default page couple is defined for
	 * the logical dotcode. It consists of page addresses 9990_0_x_99998 (blank page) and 9991_0_x_99997 (form page).
	 * @param nrOfPages the number of pages in the couple for which the template is designed.
	 */	
	Iterator getLogicalBooks(int nrOfPages) throws PageException, PageAreaException, IllegalValueException;	

	/**
	 * Returns logical books, where the book address matches the specified regular expression.
	 * If <code>prefix</code> or predefined is <code>null</code>, <code>prefix</code> is
	 * set to predefined.
	 * An example of a regular expression is \d{11,12} (define the number of pages in the book to be 11 or 12).
	 * @param	   prefix a regular expression that the page address must match or <code>null</code>.
	 */	
	Iterator getLogicalBooks(String prefix) throws PageException, PageAreaException, NoSuchAreaException;

	/**
	 * Returns logical books, where any of the page addresses matches the specified index. 
	 * For example, if the book address is 1234_15_2_1 and the integers 1,2,5,6,7 are given in the 
	 * specified array, the book will be returned.
	 * @param	   digits an array of integers that any of the book digits must match, or <code>null</code>
	 * an example of a book page is 999.15.x.1  <code>{2,15}</code>.
	 */	
	Iterator getLogicalBooks(int[] digits) throws PageException, PageAreaException, NoSuchAreaException;
	
	/**
	* Tests if the user's confirmation request was answered affirmatively.
	* @return <code>true</code> if the user's confirmation request was answered affirmatively,
	* <code>false</code> if the request was refused or if there was no request.
	*/
	public boolean isConfirmed();	
	
	/**
	* Tests if the user's confirmation has been explicitly requested.
	* @return <code>true</code> if a confirmation request arrived, <code>false</code> otherwise.
	*/
	public boolean isConfirmationRequest();
	
	/**
	* Tests if the user has supplied valid authentication.
	* @return <code>true</code> if the user has supplied valid authentication, <code>false</code> otherwise.
	*/
	public boolean isAuthenticated();
	
	/**
	* Tests if user authentication has been explicitly requested.
	* @return <code>true</code> if an authentication request arrived, <code>false</code> otherwise.
	*/
	public boolean isAuthenticationRequest();
	
	/**
	* Tests if this is a book request, a request that must be responded to with an interactive 
	* <code>ShowBook</code> command. 
	* For more information, see the <i>Pen Communication Protocol Specification</i>.
	* @return <code>true</code> if this is a book request, <code>false</code> otherwise.
	*/
	public boolean isBookRequest();	

	/**
	* (Permanently) tests if the digitizer pen has returned empty pen up
	* events on the specified titled page, despite arbitrary movement above the page.
	* @return <code>true</code> if empty pen up event was returned titled page.
	*/
	public boolean isEmptyRequest();

	/**
	* Returns the ticket id.
	* @return the ticket id.
	*/
	public byte[] getTicketId();

	/**
	* Tests if the session contains a ticket.
	* @return <code>true</code> if the session contains a ticket.
	*/
	public boolean hasTicket();    

	/**
	* Tests if the session uses encrypted dot codes.
	* @return <code>true</code> if the session uses encrypted dot codes.
	*/    
	public boolean isEncrypted();    

	/**
	* Returns the id of the magic box in which the user pressed the Pagemaker pen's
	* OK button.
	* @return the magic box id, or <code>-1</code> if no id is available.
	*/
	public short getMagicBoxId();
	
	/**
	* Returns the address in the magic box in which the user pressed the Pagemaker pen's
	* OK button.
	* @return page address of the Pagemaker pen's button location.
	*/
	public String getMagicBoxPage();

	/**
	* Asks the digitizer user for confirmation.
	* @param newTicketId a new ticket id to be used by the digitizer until the digitizer goes offline.
	* @param type a colon-separated type of request, e.g. <code>order:product:add:book:quantity</code>
	* @param title a short message to be displayed in the digitizer.
	* @param data service-defined data to be forwarded to the ticket owner.
	* @exception IllegalValueException if the title is too long to be accepted.
	*/
	public void userConfirm(String[] newTicketId, short type, String title, String data) 
			throws PenResponseException, IllegalValueException, FormatException;

	/**
	* Asks the digitizer user for authentication.
	* @param newTicketId a new ticket id to be used by the digitizer until the digitizer goes offline.
	* @param type a colon-separated type of request, e.g. <code>order:display:orders:older</code>
	* @param title a short message to be displayed in the digitizer.
	* @exception IllegalValueException if the title is too long to be accepted.
	*/
	public void userAuthenticate(String[] newTicketId, short type, String title) 
			throws PenResponseException, IllegalValueException, FormatException;	

	/**
	* Sends a redirect command to the digitizer.
	* @param newTicketId a new ticket id to be used by the digitizer until the digitizer goes offline.
	* @param type a string identifying the type of redirect video.
	* @param url a url to which the digitizer should redirect to.
	* @exception IllegalValueException if the url is too long to be accepted.
	*/
	public void redirect(String[] newTicketId, short type, String url) 
			throws PenResponseException, IllegalValueException, FormatException;	
	
	/**
	* Requests transaction commit from the PlsService.
	* @param ticketId relevant ticket id.
	*/	
	public void commitTransaction(String ticketId) 
			throws PenResponseException;	

	/**
	* Requests transaction commit from the PlsService.
	* @param ticketId relevant ticket id.
	* @param data any transaction-related data that the PlsService might want to be aware of.
	*/	
	public void commitTransaction(String ticketId, String data) 
			throws PenResponseException;	

	/**
	* Requests transaction abort from the PlsService.
	* @param ticketId relevant ticket id.
	*/	
	public void abortTransaction(String ticketId) 
			throws PenResponseException;
			
	/**
	* Requests transaction abort from the PlsService.
	* @param ticketId relevant ticket id.
	* @param data any transaction-related data that the PlsService might want to be aware of.
	*/	
	public void abortTransaction(String ticketId, String data) 
			throws PenResponseException;

	/**
	 * Returns additional owner-related data.
	 * @return additional owner-related data. 
	*/
	public PenOwnerData getPenOwnerData();    

	/**
	 * Returns additional pen-related data.
	 * @return additional pen-related data.
	*/
	public PenData getPenData();    

	/**
	* Returns the pen's standard capabilities as defined in the <i>Pen Communication Protocol Specification</i>.
	* @return pen's standard capabilities.
	*/	
	public PenCapabilities getPenCapabilities() throws APIException;

	/**
	* Get application specific property value. Returned always a String array.
	* @param name property name string.
	* @return a String array (containing the value as its only element).
	* @see #hasProperty(short)
	*/
	public String[] getProperty(short name) 
			throws NoSuchPropertyException;

	/**
	 * Returns true if the pen contains the specified property.
	 * @param  name name of property.
	 * @return <code>true</code> if the pen contains this property, <code>false</code> if not.
	 * @see #getProperty(short)
	*/
	public boolean hasProperty(short name) throws NoSuchPropertyException;

	/**
	* Tests if this pen has an owner.
	* @return <code>true</code> if this pen has an owner, <code>false</code> if not.
	*/	
	public boolean hasPenOwnerData();
}
