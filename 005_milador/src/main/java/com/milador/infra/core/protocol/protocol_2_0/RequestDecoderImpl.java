/*
 * Parses one whole request stream in the constructor into four parts: a properties map, the
 * trigger pidget address, a list of pages with stroke data and pidgets, and a list of info lookup
 * pidget addresses. The getters then hand these parts out, and toString renders them. Because all
 * decoding runs in the constructor, a malformed stream makes construction throw instead of failing
 * a later getter. The array layouts read here are the ones RequestEncoderImpl.encode writes.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.UnknownFieldException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocolrecord.ProtocolField;
import com.milador.infra.core.protocolrecord.ProtocolFieldSections;
import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;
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

public class RequestDecoderImpl implements RequestDecoder, Serializable {

    public RequestDecoderImpl(InputStream request) throws IOException, MiladorException {

        // The full record is read from the stream up front, and every later step queries this
        // record.
        ProtocolRecord pr = new ProtocolRecord(new DataInputStream(request));
        Log.trace(this, "Decoded protocol record\r\n" , pr);

        // Get properties
        for (Iterator protocolFieldsIter = pr.getProtocolFields().keySet().iterator();
                protocolFieldsIter.hasNext(); ) {

            // The keys of getProtocolFields are ProtocolField instances. Only those in the
            // Properties section are kept, keyed by localId boxed as a Short so getPropertyValue
            // can find them with a fresh Short of the same value.
            final ProtocolField f = (ProtocolField)protocolFieldsIter.next();
            if (f.section == ProtocolFieldSections.Properties) {
                this.properties.put(new Short(f.localId), pr.getValue(f));
            }
        }

        // Get trigger page and trigger pidget
        final PageAddress triggerPage = new PageAddress(
            pr.getSyntheticLongValue(ProtocolFields.Strokes.TriggerPage));
        // The trigger is rebuilt from two separate fields: the TriggerPage long gives the page and
        // the TriggerMagic short gives the pidget id.
        this.triggerPidgetAddress = new PidgetAddress(
            triggerPage, pr.getSyntheticShortValue(ProtocolFields.Strokes.TriggerMagic));

        // Get pages
        final Value[] pages = pr.getSyntheticArrayValue(ProtocolFields.Strokes.PageData);
        for (int i = 0; i < pages.length; ++i) {
            // Each page entry has four slots in the order RequestEncoderImpl.addPages writes them:
            // [0] page address as long, [1] stroke bytes, [2] flags byte, [3] array of pidget
            // pairs. An entry with fewer slots throws ArrayIndexOutOfBoundsException.
            final Value[] pageData = pages[i].arrayValue();
            final ProtocolPage p = new ProtocolPageImpl(new PageAddress(pageData[0].longValue()));
            p.putStrokesData(pageData[1].binaryValue(), pageData[2].byteValue());
            final Value[] pidgets = pageData[3].arrayValue();
            for (int j = 0; j < pidgets.length; ++j) {
                // Each pidget pair holds its short id at [0] and its Value at [1], which is stored
                // as is without unwrapping.
                final Value[] pidget = pidgets[j].arrayValue();
                p.putPidget(pidget[0].shortValue(), pidget[1]);
            }
            this.pages.add(p);
        }

        // Get info lookup pages
        final Value[] infoLookupArray = pr.getSyntheticValue(ProtocolFields.InfoLookup.Pages).arrayValue();
        for (int i = 0; i < infoLookupArray.length; ++i) {
            // Lookup entries hold the pidget id at [0] and the page address at [1], the reverse of
            // the constructor's argument order. These indexes must stay matched with
            // RequestEncoderImpl.addInfoLookupPages.
            final Value[] pidgetAddress = infoLookupArray[i].arrayValue();
            this.infoLookupPages.add(
                new PidgetAddress(pidgetAddress[1].longValue(), pidgetAddress[0].shortValue()));
        }
    }

    /**
     * An id that is not present raises UnknownFieldException with the decimal id as its message;
     * for example, id -1 gives "-1".
     */
    final public Value getPropertyValue(short id) throws UnknownFieldException {

        final Short s = new Short(id);
        if (this.properties.containsKey(s)) {
            return (Value)this.properties.get(s);
        }
        else {
            throw new UnknownFieldException(s.toString());
        }
    }

    /**
     * Returns the live map, not a copy, so a caller's changes show up in later getPropertyValue
     * and toString calls.
     */
    final public Map getProperties() {

        return this.properties;
    }

    /**
     * Gets the pidget address that triggered this request.
     */
    final public PidgetAddress getTriggerPidgetAddress() {

        return this.triggerPidgetAddress;
    }

    /**
     * Gets an iterator over all the pages that have data.
     */
    final public Iterator getPages() {

        return this.pages.iterator();
    }
    
    /**
     * Gets an iterator over all the pages for the info lookup.
     */
    public Iterator getInfoLookupPages() 
    {
    	return this.infoLookupPages.iterator();
    }    

    final public String toString() {

        final StringBuffer s = new StringBuffer();

        s.append("\nRequest (server)");

        s.append("\n\tMagic Box\n\t\t");
        s.append(this.triggerPidgetAddress.toString());

        // Properties
        s.append("\n\tProperties (" + this.properties.size() + ")");
        for (Iterator iter = this.properties.keySet().iterator(); iter.hasNext(); ) {
            s.append("\n\t\t");
            short property = ( (Short) iter.next()).shortValue();
            PropertySet.PropertyDescriptor[] pd = PropertySet.get(property);
            // A property known to PropertySet prints all of its mnemonics joined with "/", and an
            // unknown one prints as unsigned hex.
            if (pd.length > 0) {
                for (int i = 0; i < pd.length; ++i) {
                    if (i > 0) {
                        s.append("/");
                    }
                    s.append(pd[i].getMnemonic());
                }
            } else {
                // Masking with 0xffff drops the sign extension, so a short of -1 prints as
                // "0xffff" rather than "0x-1".
                s.append("0x" + Integer.toString(property & 0xffff, 16));
            }
            s.append("=");
            s.append(this.properties.get(new Short(property)).toString());
        }

        // Pages
        s.append("\n\tPages (" + this.pages.size() + ")");
        for (Iterator iter = this.pages.iterator(); iter.hasNext(); ) {
            s.append("\n\t\t");
            final ProtocolPage p = (ProtocolPage)iter.next();
            s.append(p.getPageAddress().toString());
            if (p.getStrokesData() != null) {
                s.append("\n\t\t\t");
                s.append(p.getStrokesData().length);
                s.append(" bytes of stroke data");
            } else {
                s.append("\n\t\t\tNo stroke data");
            }
            Short[] pidgets = p.getPidgetIds();
            s.append("\n\t\t\tPidgets (");
            s.append(pidgets.length);
            s.append(")");
            for (int i = 0; i < pidgets.length; ++i) {
                s.append("\n\t\t\t\t");
                s.append("0x" + Integer.toString(pidgets[i].shortValue() & 0xffff, 16));
                s.append("=");
                // If a pidget's value cannot be fetched or printed, nothing appears after "=" and
                // the listing continues.
                try {
                    s.append(p.getPidget(pidgets[i].shortValue()).toString());
                }
                catch (Exception e) {
                }
            }
        }

        return s.toString();
    }

    private final HashMap properties = new HashMap();
    /**
     * Pages and lookup addresses are kept in stream order, and the iterators from getPages and
     * getInfoLookupPages follow it.
     */
    private final Vector pages = new Vector();
    private final Vector infoLookupPages = new Vector();
    private PidgetAddress triggerPidgetAddress;
}
