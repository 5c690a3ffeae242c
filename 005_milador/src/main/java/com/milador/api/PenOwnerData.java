/*
 * Defines the public read-only view of a pen owner's personal details, together with the ICR
 * language codes. Every getter declares both NoSuchPropertyException and
 * NoSuchPermissionException, so callers must handle a missing property and a withheld permission
 * separately. PenImpl.getPenOwnerData returns a PenOwnerDataImpl that implements this interface,
 * or null when the core has no owner data.
 */
package com.milador.api;

/**
 * PenOwnerData is used to retrieve information related to the owner of a pen.
 *  
 */
public interface PenOwnerData {
    /**
     * The codes run from one to six with no gap and zero unused, so a value outside that range
     * matches none of them.
     */
    public final static short ICR_LANGUAGE_ENGLISH = 1;
    public final static short ICR_LANGUAGE_FRENCH = 2;
    public final static short ICR_LANGUAGE_GERMAN = 3;
    public final static short ICR_LANGUAGE_SPANISH = 4;
    public final static short ICR_LANGUAGE_SWEDISH = 5;
    public final static short ICR_LANGUAGE_FINNISH = 6;
    
    /**
     * Each getter declares both checked exceptions, so even a single lookup needs handling for
     * both.
     */
    public String getEmail() throws NoSuchPropertyException,NoSuchPermissionException;
    public String getMobilePhone() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getFullName() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getHomePhone() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getBusinessPhone() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getPager() throws NoSuchPropertyException, NoSuchPermissionException;
    /**
     * Postal and invoice addresses are each split into the same six fields, from street to
     * country.
     */
    public String getPostalAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getPostalAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getPostalAddress_City() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getPostalAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getPostalAddress_State() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getPostalAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getInvoiceAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getInvoiceAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getInvoiceAddress_City() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getInvoiceAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getInvoiceAddress_State() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getInvoiceAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getHomeFax() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getBusinessFax() throws NoSuchPropertyException, NoSuchPermissionException;
    /**
     * The language comes back as a string, while getICRLanguage below returns a short, the same
     * type as the ICR_LANGUAGE constants.
     */
    public String getLanguage() throws NoSuchPropertyException, NoSuchPermissionException;
    public String getCountrycode() throws NoSuchPropertyException, NoSuchPermissionException;
    public short getTimezone() throws NoSuchPropertyException, NoSuchPermissionException;
    public short getICRLanguage() throws NoSuchPropertyException, NoSuchPermissionException;
}
