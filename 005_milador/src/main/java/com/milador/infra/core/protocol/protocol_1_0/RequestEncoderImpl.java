/*
 * Builds a client request as one byte array from a trigger pidget address, pages of stroke data
 * and pidget values, and numbered properties. The put methods only fill two maps; nothing is
 * serialised until encode, which writes a fixed header, then every page record, then every
 * property record. Pages are looked up or created by address, so stroke data and pidgets sent for
 * the same address end up in one page record. The header holds the page and property counts, so
 * all puts should come before encode.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.RequestEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueNotFoundException;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.PidgetAddress;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RequestEncoderImpl implements RequestEncoder {

    /**
     * The trigger address is written at the front of the header by encode, ahead of every page and
     * property.
     */
    public RequestEncoderImpl(PidgetAddress triggerPidgetAddress) {
        this.trigger = triggerPidgetAddress;
    }

    /**
     * A page with the same address replaces any page already stored, together with its strokes and
     * pidgets.
     */
    public final void putPage(ProtocolPage page) {
        pages.put(page.getPageAddress(), page);
    }

    /**
     * Reuses the page stored for this address, or creates and registers a new one, so strokes and
     * pidgets for one address share a single page record.
     */
    public final void putStrokesData(PageAddress pageAddress, byte strokesData[], byte secondsSinceLastStroke) {

        ProtocolPage page = null;
        if (pages.containsKey(pageAddress))
            page = (ProtocolPage) pages.get(pageAddress);
        else {
            page = new ProtocolPageImpl(pageAddress);
            putPage(page);
        }

        page.putStrokesData(strokesData, secondsSinceLastStroke);
    }

    public final void putPidget(PidgetAddress pidgetId, Value pidgetValue) {

        ProtocolPage page = null;
        if (pages.containsKey(pidgetId.getPageAddress()))
            page = (ProtocolPage) pages.get(pidgetId.getPageAddress());
        else {
            page = new ProtocolPageImpl(pidgetId.getPageAddress());
            putPage(page);
        }

        page.putPidget(pidgetId.getPidgetId(), pidgetValue);
    }

    /**
     * A duplicate id is caught only when assertions are enabled; otherwise put replaces the
     * earlier value.
     */
    public final void putProperty(short propertyId, Value propertyValue) {

        Short id = new Short(propertyId);
        assert !properties.containsKey(id) : "Property already supplied";

        properties.put(id, propertyValue);
    }

    public void putInfoLookupPage(PidgetAddress pidgetaddress) { assert false : "Info lookup not supported in 1.0"; }

    public final PidgetAddress getTriggerPidgetAddress() {
        return trigger;
    }

    /**
     * The order header, pages, properties is the wire layout, and the header's counts describe the
     * sections that follow it.
     */
    public final byte[] encode() throws IOException, com.milador.infra.core.protocol.BadDataFormatException, com.milador.infra.core.protocol.WrongTypeException {
        ByteArrayOutputStream byteResult = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteResult);

        encodeHeader(out);
        encodePages(out);
        encodeProperties(out);

        byte result[] = byteResult.toByteArray();
        return result;
    }

    private final void encodeHeader(DataOutputStream out) throws IOException {
        // 24 is the full header size, length field included: 2 for this field, 8 for the page
        // address, 2 for the pidget id, 2 for the content type, 6 for the three version shorts and
        // 4 for the two counts.
        out.writeShort(24); // Header length

        // Encode the page address
        out.writeLong(trigger.getPageAddress().longValue());
        out.writeShort(trigger.getPidgetId());

        out.writeShort(15); // Content type

        // Version
        out.writeShort(2);
        out.writeShort(2);
        out.writeShort(1);

        // These counts tell the reader how many page records and then how many property records to
        // expect.
        out.writeShort(pages.size());
        out.writeShort(properties.size());
    }

    private final void encodeProperties(DataOutputStream out) throws IOException, com.milador.infra.core.protocol.BadDataFormatException, com.milador.infra.core.protocol.WrongTypeException {
        // Each property record is a short id followed by its value in ValueFormat encoding; the
        // order comes from HashMap iteration, not insertion order.
        final Set keys = properties.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            final Short key = (Short) iter.next();
            out.writeShort(key.shortValue());
            ValueFormat.encode(out, (Value) properties.get(key));
        }
    }

    /**
     * Each page record is a long address, an int stroke length, a flag byte, a short pidget count,
     * the stroke bytes, and then one short id plus encoded value per pidget. For example, 100
     * stroke bytes and two pidgets give 8+4+1+2+100 bytes followed by two id/value pairs.
     */
    private final void encodePages(DataOutputStream out) throws IOException, com.milador.infra.core.protocol.BadDataFormatException, com.milador.infra.core.protocol.WrongTypeException {
        try {
            Set pageKeys = pages.keySet();
            Iterator pageIter = pageKeys.iterator();
            while (pageIter.hasNext()) {
                PageAddress pageAddress = (PageAddress) pageIter.next();
                ProtocolPage page = (ProtocolPage) pages.get(pageAddress);

                out.writeLong(pageAddress.longValue());

                Short[] pidgetIds = page.getPidgetIds();

                if (page.hasStrokesData()) {
                    out.writeInt(page.getStrokesData().length);
                    out.writeByte(page.getFlags());
                    out.writeShort(pidgetIds.length);
                    out.write(page.getStrokesData());
                }
                else {
                    // A page without strokes still gets the same 15-byte prefix, with length 0 and
                    // no stroke bytes after it.
                    out.writeInt(0);
                    out.writeByte(page.getFlags());
                    out.writeShort(pidgetIds.length);
                }

                for (int i = 0; i < pidgetIds.length; i++) {
                    out.writeShort(pidgetIds[i].shortValue());
                    ValueFormat.encode(out, page.getPidget(pidgetIds[i].shortValue()));
                }
            }
        }
        catch (ValueNotFoundException e) {
            // A pidget listed by getPidgetIds but not retrievable is reported as a data-format
            // error, which stops encoding.
            throw new com.milador.infra.core.protocol.BadDataFormatException("Could not get pidget from Page");
        }
    }



    /**
     * Produces a readable dump, not the wire format. Properties show their PropertySet mnemonics
     * joined by "/", or a hex id when none are known.
     */
    public final String toString() {
        StringBuffer s = new StringBuffer();
        s.append("\nRequest (client)");
        s.append("\n\tMagic Box\n\t\t");
        s.append(this.trigger.toString());

        s.append("\n\tProperties (");
        s.append(this.properties.size());
        s.append(")");

        Iterator properties = this.properties.keySet().iterator();
        while (properties.hasNext()) {
            s.append("\n\t\t");

            final Object key = properties.next();
            final short propertyId = ((Short) key).shortValue();
            PropertySet.PropertyDescriptor[] propertyDescriptors = PropertySet.get(propertyId);

            if (propertyDescriptors.length > 0)
                for (int i = 0; i < propertyDescriptors.length; i++) {
                    if (i > 0) {
                        s.append("/");
                    }
                    s.append(propertyDescriptors[i].getMnemonic());
                }
            else
                s.append("0x" + Integer.toString((int) propertyId & 0xffff, 16));

            s.append("=");
            s.append(this.properties.get(key).toString());
        }

        s.append("\n\tPages (");
        s.append(this.pages.size());
        s.append(")");

        Iterator pages = this.pages.keySet().iterator();
        while (pages.hasNext()) {
            s.append("\n\t\t");

            Object key = pages.next();
            ProtocolPage p = (ProtocolPage) this.pages.get(key);

            s.append(key.toString());

            if (p.getStrokesData() != null) {
                s.append("\n\t\t\t");
                s.append(p.getStrokesData().length);
                s.append(" bytes of stroke data");
            }
            else
                s.append("\n\t\t\tNo stroke data");

            Short[] pidgetIds = p.getPidgetIds();
            s.append("\n\t\t\tPidgets (");
            s.append(pidgetIds.length);
            s.append(")");

            for (int i = 0; i < pidgetIds.length; i++) {
                s.append("\n\t\t\t\t");
                s.append("0x" + Integer.toString((int) pidgetIds[i].shortValue() & 0xffff, 16));
                s.append("=");
                try {
                    // If the value cannot be fetched or printed, the line is left as "0x..=" with
                    // no value, and the dump goes on.
                    s.append(p.getPidget(pidgetIds[i].shortValue()).toString());
                } catch (Exception e) {}
            }
        }

        return s.toString();
    }

    private final PidgetAddress trigger;
    /**
     * Maps Short property ids to Value objects.
     */
    private final HashMap properties = new HashMap();
    /**
     * Maps each PageAddress to its ProtocolPage.
     */
    private final HashMap pages = new HashMap();

}
