/*
 * Reads the pen owner's details from one request's properties, asking the RequestDecoder again on
 * every call instead of caching anything. Each getter runs the same chain. First property fetches
 * the value, then element picks an entry from the array-valued vCard and locale properties, and
 * finally text or number converts it. Every lookup, bounds or type failure along the way becomes
 * NoSuchPropertyException, so callers handle a single exception type for all of them.
 */
package com.milador.api.core;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.Value;

/**
 * The pen owner's data, read from the properties of a pen request:
 * PEN_OWNER_VCARD (18 strings: full name, home, business phone, pager, the six postal address
 * lines street, line 2, zip, city, state, country, the same six of the invoice address, home
 * and business fax), PEN_OWNER_LOCALE (country code, language, time zone, ICR language),
 * PEN_OWNER_EMAIL and PEN_OWNER_CELL_PHONE. A property the request does not carry gives
 * NoSuchPropertyException.
 */
class PenOwnerDataImpl implements PenOwnerData {

    /**
     * The decoder of the request this data belongs to. Every getter reads through it, so all
     * results come from that one request.
     */
    private final RequestDecoder requestDecoder;

    PenOwnerDataImpl(RequestDecoder requestDecoder) {
        this.requestDecoder = requestDecoder;
    }

    /**
     * Looks the property up by its id. Any exception from the decoder, of whatever kind, becomes
     * NoSuchPropertyException naming the property's mnemonic and keeping the original exception.
     */
    private Value property(PropertySet.PropertyDescriptor property) throws NoSuchPropertyException {
        try {
            return requestDecoder.getPropertyValue(property.id);
        } catch (Exception e) {
            throw new NoSuchPropertyException("Property " + property.getMnemonic() + " not in request", e);
        }
    }

    /**
     * Fetches the property as an array and returns one entry. A property that is not an array also
     * surfaces as NoSuchPropertyException. Callers pass only fixed indexes, 0 to 17 for the vCard
     * and 0 to 3 for the locale.
     */
    private Value element(PropertySet.PropertyDescriptor property, int index) throws NoSuchPropertyException {
        try {
            Value[] values = property(property).arrayValue();
            // For example, a vCard array of 10 entries answers vcard(9), but vcard(10) throws here
            // instead of failing on the array access.
            if (index >= values.length) {
                throw new NoSuchPropertyException("Property " + property.getMnemonic() + " has no element " + index);
            }
            return values[index];
        } catch (com.milador.infra.core.protocol.WrongTypeException e) {
            throw new NoSuchPropertyException("Property " + property.getMnemonic() + " is no array", e);
        }
    }

    /**
     * Converts a value to its Unicode text. The name is used only in the error message, for
     * example "vCard element 4 is no text".
     */
    private static String text(Value v, String name) throws NoSuchPropertyException {
        try {
            return v.unicodeValue();
        } catch (com.milador.infra.core.protocol.WrongTypeException e) {
            throw new NoSuchPropertyException(name + " is no text", e);
        }
    }

    /**
     * Does the same as text but reads a short, used for the two numeric locale entries.
     */
    private static short number(Value v, String name) throws NoSuchPropertyException {
        try {
            return v.shortValue();
        } catch (com.milador.infra.core.protocol.WrongTypeException e) {
            throw new NoSuchPropertyException(name + " is no number", e);
        }
    }

    /**
     * Every vCard getter below funnels through here with a fixed index, from 0 for the full name
     * to 17 for the business fax.
     */
    private String vcard(int index) throws NoSuchPropertyException {
        return text(element(PropertySet.PEN_OWNER_VCARD, index), "vCard element " + index);
    }

    public String getEmail() throws NoSuchPropertyException, NoSuchPermissionException {
        return text(property(PropertySet.PEN_OWNER_EMAIL), "E-mail");
    }

    public String getMobilePhone() throws NoSuchPropertyException, NoSuchPermissionException {
        return text(property(PropertySet.PEN_OWNER_CELL_PHONE), "Cell phone");
    }

    public String getFullName() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(0);
    }

    public String getHomePhone() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(1);
    }

    public String getBusinessPhone() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(2);
    }

    public String getPager() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(3);
    }

    public String getPostalAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(4);
    }

    public String getPostalAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(5);
    }

    public String getPostalAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(6);
    }

    public String getPostalAddress_City() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(7);
    }

    public String getPostalAddress_State() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(8);
    }

    public String getPostalAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(9);
    }

    public String getInvoiceAddress_Street() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(10);
    }

    public String getInvoiceAddress_Line2() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(11);
    }

    public String getInvoiceAddress_Zip() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(12);
    }

    public String getInvoiceAddress_City() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(13);
    }

    public String getInvoiceAddress_State() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(14);
    }

    public String getInvoiceAddress_Country() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(15);
    }

    public String getHomeFax() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(16);
    }

    public String getBusinessFax() throws NoSuchPropertyException, NoSuchPermissionException {
        return vcard(17);
    }

    /**
     * Collects vCard entries 4 to 9 in order, refetching the property for each one. If any entry
     * is missing or is not text, the whole call throws and no partial array is returned.
     */
    public String[] getPostalAddress() throws NoSuchPropertyException, NoSuchPermissionException {
        String[] res = new String[6];
        for (int i = 0; i < 6; i++) {
            res[i] = vcard(4 + i);
        }
        return res;
    }

    /**
     * Same as getPostalAddress, but reads entries 10 to 15.
     */
    public String[] getInvoiceAddress() throws NoSuchPropertyException, NoSuchPermissionException {
        String[] res = new String[6];
        for (int i = 0; i < 6; i++) {
            res[i] = vcard(10 + i);
        }
        return res;
    }

    /**
     * Locale entries 0 and 1 are text and entries 2 and 3 are shorts. A wrong type in any of them
     * surfaces as NoSuchPropertyException, not as WrongTypeException.
     */
    public String getCountrycode() throws NoSuchPropertyException, NoSuchPermissionException {
        return text(element(PropertySet.PEN_OWNER_LOCALE, 0), "Country code");
    }

    public String getLanguage() throws NoSuchPropertyException, NoSuchPermissionException {
        return text(element(PropertySet.PEN_OWNER_LOCALE, 1), "Language");
    }

    public short getTimezone() throws NoSuchPropertyException, NoSuchPermissionException {
        return number(element(PropertySet.PEN_OWNER_LOCALE, 2), "Time zone");
    }

    public short getICRLanguage() throws NoSuchPropertyException, NoSuchPermissionException {
        return number(element(PropertySet.PEN_OWNER_LOCALE, 3), "ICR language");
    }
}
