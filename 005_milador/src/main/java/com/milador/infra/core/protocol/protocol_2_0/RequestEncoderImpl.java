/*
 * Collects a request's content through the put methods: the trigger pidget address, properties,
 * pages with stroke data and pidgets, and info lookup pidget addresses. encode() then writes all
 * of it into one ProtocolRecord and returns the serialized bytes. Pages live in a map keyed by
 * PageAddress, so putStrokesData and putPidget for the same address fill one page entry, which is
 * created on first use. encode() reads the collected state without clearing it, so repeated calls
 * encode the same content. The field layouts match what RequestDecoderImpl reads back.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.ValueNotFoundException;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.infra.core.protocolrecord.ProtocolField;
import com.milador.infra.core.protocolrecord.ProtocolFieldSections;
import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * PENC v2 implementation of the <code>RequestEncoder</code> interface.
 */
public class RequestEncoderImpl implements RequestEncoder {

    /**
     * Creates a new instance of <code>RequestEncoderImpl</code>.
     *
     * @param triggerPidgetAddress
     */
    public RequestEncoderImpl(PidgetAddress triggerPidgetAddress) {

        // The trigger is fixed here. Both addTriggerPage and toString dereference it, so a null
        // address fails in either of them.
        this.trigger = triggerPidgetAddress;
    }

    /**
     * Gets the address of the pidget that triggered this request.
     *
     * @return The pidget address.
     */
    final public PidgetAddress getTriggerPidgetAddress() {

        return this.trigger;
    }

    /**
     * Adds a {@link com.milador.infra.core.protocol.ProtocolPage ProtocolPage} instance
     * for inclusion in the PENC stream. The page to insert depends on the
     * {@link com.milador.patterncore.PageAddress PageAddress} returned by the <code>getPageAddress</code>
     * method of the <code>ProtocolPage</code> instance.
     *
     * @param page The <code>ProtocolPage</code> instance.
     */
    final public void putPage(ProtocolPage page) {

        // An entry stored under an equal address is replaced outright, losing any stroke data or
        // pidgets it held.
        this.pages.put(page.getPageAddress(), page);
    }

    /**
     * Adds a <b>strokesData</b> instance for inclusion in the PENC stream.
     *
     * @param pageAddress
     * @param strokesData
     * @param flags
     */
    final public void putStrokesData(PageAddress pageAddress, byte[] strokesData, byte flags) {

        final ProtocolPage page;
        // Reusing an existing page keeps its pidgets; only the stroke data and flags are passed to
        // it again, and a warning is logged.
        if (this.pages.containsKey(pageAddress)) {
            page = (ProtocolPage)this.pages.get(pageAddress);
            Log.logWarning("Overwriting existing page data");
        } else {
            page = new ProtocolPageImpl(pageAddress);
            putPage(page);
        }
        page.putStrokesData(strokesData, flags);
    }

    /**
     * Adds a <b>pidgetData</b> instance for inclusion in the PENC stream.
     *
     * @param pidgetId
     * @param pidgetValue
     */
    final public void putPidget(PidgetAddress pidgetId, Value pidgetValue) {

        final ProtocolPage page;
        // A pidget for an unseen page first creates an empty page. A page can therefore hold
        // pidgets but no stroke data, and addPages then writes flags 0 and empty bytes for it.
        if (this.pages.containsKey(pidgetId.getPageAddress())) {
            page = (ProtocolPage)this.pages.get(pidgetId.getPageAddress());
        } else {
            page = new ProtocolPageImpl(pidgetId.getPageAddress());
            putPage(page);
        }
        page.putPidget(pidgetId.getPidgetId(), pidgetValue);
    }

    /**
     * Adds a property for inclusion in the PENC stream.
     *
     * @param id The property ID
     * @param v
     */
    final public void putProperty(short id, Value v) {

        final Short s = new Short(id);
        // The duplicate check runs only when assertions are enabled. Otherwise a second call with
        // the same id silently replaces the first value.
        assert ! this.properties.containsKey(s) : "Property already supplied";
        this.properties.put(s, v);
    }

    /**
     * Adds a page for the infolookup for inclusion in the PENC stream.
     *
     * @param pidgetAddress
     */
    final public void putInfoLookupPage(PidgetAddress pidgetAddress) {

        // Addresses are kept in call order, duplicates included, so each call yields one entry in
        // the encoded lookup array.
        this.infoLookupPages.add(pidgetAddress);
    }

    /**
     * Assembles the encoded protocol information as a PENC stream.
     *
     * @return An array of bytes that represent the stream.
     *
     * @throws IOException when an I/O error occurs.
     */
    final public byte[] encode() throws IOException, BadDataFormatException, WrongTypeException {

    	// All four sections go into this one record before it is written, and each helper sets
    	// only its own fields.
    	ProtocolRecord pr = new ProtocolRecord();

        // Encode trigger data
        addTriggerPage(pr);
        // Encode properties
        addProperties(pr);
        // Encode pages
        addPages(pr);
        // Encode infolookup pages
        addInfoLookupPages(pr);

        // Writing to a DataOutputStream over a byte buffer yields the serialized record as an
        // array without touching any external stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        pr.writeTo(dos);

        return baos.toByteArray();
    }

    private final void addTriggerPage(ProtocolRecord pr) throws IOException, BadDataFormatException, WrongTypeException {

        pr.setValue(ProtocolFields.Strokes.TriggerMagic, this.trigger.getPidgetId());
        pr.setValue(ProtocolFields.Strokes.TriggerPage, this.trigger.getPageAddress().longValue());
    }

    private final void addProperties(ProtocolRecord protocolRecord) {

        for (Iterator iter = this.properties.keySet().iterator(); iter.hasNext(); ) {

            Short id = (Short)iter.next();
            // Only the first descriptor's mnemonic names the field here, while toString joins
            // every mnemonic.
            PropertySet.PropertyDescriptor[] pd = PropertySet.get(id.shortValue());

            final String desc;
            if (pd.length > 0) {
                desc = pd[0].getMnemonic();
            } else {
                // Unknown ids get an unsigned hex name. For example, short -32767 (bit pattern
                // 0x8001) masks to 32769 and becomes "0x8001".
                desc = "0x" + Integer.toHexString(id.shortValue() & 0xffff);
            }


            // Each property becomes its own ProtocolField in the Properties section, keyed by the
            // property id and named by desc.
            final ProtocolField f = new ProtocolField(
                ProtocolFieldSections.Properties, id.shortValue(), desc, (byte)0xf);

            protocolRecord.setValue(f, (Value)this.properties.get(id));
        }
    }

    private final void addPages(ProtocolRecord pr) throws BadDataFormatException {

        try {
            final Vector pages = new Vector();

            // Pages are emitted in HashMap iteration order, not insertion order, so the decoded
            // page order can differ from the put order.
            for (Iterator pageIter = this.pages.keySet().iterator();
                pageIter.hasNext(); ) {

                PageAddress pageAddress = (PageAddress)pageIter.next();
                ProtocolPage page = (ProtocolPage)this.pages.get(pageAddress);

                // The slots follow the fixed order the decoder indexes: [0] address, [1] stroke
                // bytes, [2] flags, [3] pidget pairs. Slot 2 is filled before slot 1, but only the
                // positions matter.
                final Value[] pageData = new Value[4];

                pageData[0] = ValueFactory.createLong(pageAddress.longValue());

                if (page.hasStrokesData()) {
                    pageData[2] = ValueFactory.createByte(page.getFlags());
                    pageData[1] = ValueFactory.createEscaped(page.getStrokesData());
                } else {
                    // A page with no stroke data still gets flags 0 and an empty escaped byte
                    // array, so every page entry has all four slots filled.
                    pageData[2] = ValueFactory.createByte((byte)0);
                    pageData[1] = ValueFactory.createEscaped(new byte[0]);
                }

                final Short[] pidgetIds = page.getPidgetIds();
                final Value[] pidgets = new Value[pidgetIds.length];
                for (int i = 0; i < pidgetIds.length; ++i) {
                    final Value[] pidget = new Value[2];
                    // Each pidget becomes a two-slot array holding its short id and its stored
                    // Value unchanged.
                    pidget[0] = ValueFactory.createShort(pidgetIds[i]);
                    pidget[1] = page.getPidget(pidgetIds[i]);
                    pidgets[i] = ValueFactory.createValueArray(pidget);
                }
                pageData[3] = ValueFactory.createTermArray(pidgets);

                pages.add(ValueFactory.createValueArray(pageData));
            }

            pr.setTermArrayValue(
                ProtocolFields.Strokes.PageData,
                (Value[])pages.toArray(new Value[0]));
        }
        catch (ValueNotFoundException e) {
            // The rethrow carries the original exception's text, so callers see a single checked
            // type for bad page content.
            throw new BadDataFormatException(e.toString());
        }
    }
    
    private final void addInfoLookupPages(ProtocolRecord pr) throws BadDataFormatException {
        final Vector pages = new Vector();
        for (Iterator pageIter = this.infoLookupPages.iterator(); pageIter.hasNext(); ) {
        	PidgetAddress pa = (PidgetAddress)pageIter.next();
        	final Value[] lookupPage = new Value[2];
        	// The page address goes in slot 1 and the pidget id in slot 0, which is the order
        	// RequestDecoderImpl reads them back.
        	lookupPage[1] = ValueFactory.createLong(pa.getPageAddress().longValue());
        	lookupPage[0] = ValueFactory.createShort(pa.getPidgetId());
        	pages.add(ValueFactory.createValueArray(lookupPage));
        }
        // With no lookup pages, an empty array is still passed for this field.
        pr.setTermArrayValue(
                ProtocolFields.InfoLookup.Pages,
                (Value[])pages.toArray(new Value[0]));
    }

    final public String toString() {

        final StringBuffer s = new StringBuffer();

        s.append("\nRequest (client)");

        s.append("\n\tMagic Box\n\t\t");
        s.append(this.trigger.toString());

        // Properties
        s.append("\n\tProperties (" + this.properties.size() + ")");
        for (Iterator iter = this.properties.keySet().iterator(); iter.hasNext(); ) {
            s.append("\n\t\t");
            short property = ( (Short) iter.next()).shortValue();
            PropertySet.PropertyDescriptor[] pd = PropertySet.get(property);
            if (pd.length > 0) {
                for (int i = 0; i < pd.length; ++i) {
                    if (i > 0) {
                        s.append("/");
                    }
                    s.append(pd[i].getMnemonic());
                }
            } else {
                s.append("0x" + Integer.toString(property & 0xffff, 16));
            }
            s.append("=");
            s.append(this.properties.get(new Short(property)).toString());
        }

        // Pages
        s.append("\n\tPages (" + this.pages.size() + ")");
        for (Iterator iter = this.pages.keySet().iterator(); iter.hasNext(); ) {
            s.append("\n\t\t");
            Object key = iter.next();
            final ProtocolPage p = (ProtocolPage)this.pages.get(key);
            // Pages are labelled by their map key rather than by getPageAddress, and they appear
            // in map order.
            s.append(key.toString());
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
                try {
                    s.append(p.getPidget(pidgets[i].shortValue()).toString());
                }
                catch (Exception e) {
                }
            }
        }

        return s.toString();
    }

    private final PidgetAddress trigger;
    private final HashMap properties = new HashMap();
    /**
     * Keying by PageAddress makes every put for the same address share one ProtocolPage.
     */
    private final HashMap pages = new HashMap();
    private final Vector infoLookupPages = new Vector();
}
