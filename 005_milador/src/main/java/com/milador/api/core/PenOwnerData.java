package com.milador.api.core;

/**
 * The PenOwnerData represents the pen owner data required for the current form.
 */
public interface PenOwnerData {

    /** English ICR code */
    short ICR_LANGUAGE_ENGLISH    = 1;
    /** French ICR code */
    short ICR_LANGUAGE_FRENCH     = 2;
    /** German ICR code */
    short ICR_LANGUAGE_GERMAN     = 3;
    /** Spanish ICR code */
    short ICR_LANGUAGE_SPANISH    = 4;
    /** Swedish ICR code */
    short ICR_LANGUAGE_SWEDISH    = 5;
    /** Finnish ICR code */
    short ICR_LANGUAGE_FINNISH    = 6;

    /**
     * @return The pens owner's e-mail
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getEmail() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's mobile phone number
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getMobilePhone() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's full name
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getFullName() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's phone number at home
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getHomePhone() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's phone number at work
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getBusinessPhone() throws NoSuchPropertyException, NoSuchPermissionException;
    
    /**
     * @return The pens owner's pager number
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getPager() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's street address at home
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getPostalAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's additional address info at home
     * 		   (apartment number, building name and so forth)
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getPostalAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's zipcode at home
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getPostalAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's city at home
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getPostalAddress_City() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's state at home
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getPostalAddress_State() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's country at home
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getPostalAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's home address as an array of address fields
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String[] getPostalAddress() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's invoice address
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String[] getInvoiceAddress() throws NoSuchPropertyException, NoSuchPermissionException;
    
    /**
     * @return The pens owner's invoice street address
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getInvoiceAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's additional invoice address 
     * 		   (apartment number, building name and so forth) 
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getInvoiceAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's invoice zipcode
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getInvoiceAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's invoice city
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getInvoiceAddress_City() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's invoice state
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getInvoiceAddress_State() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's invoice country
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getInvoiceAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's fax number at home
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getHomeFax() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's fax number at work
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getBusinessFax() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's language
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getLanguage() throws NoSuchPropertyException, NoSuchPermissionException;
    
    /**
     * @return The pens owner's country code
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    String getCountrycode() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's timezone
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    short getTimezone() throws NoSuchPropertyException, NoSuchPermissionException;

    /**
     * @return The pens owner's ICR language.
     * 		   Use the constants <code>ICR_LANGUAGE_*</code>
     * @throws NoSuchPropertyException
     * @throws NoSuchPermissionException
     */
    short getICRLanguage() throws NoSuchPropertyException, NoSuchPermissionException;
}
