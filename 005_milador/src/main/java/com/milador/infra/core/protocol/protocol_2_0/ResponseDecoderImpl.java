/*
 * Parses a response stream in the constructor into a list of instructions and a list of outbox
 * items, read from the Script and Items fields of one ProtocolRecord. The getters then iterate
 * these lists in stream order. The array layouts match what ResponseEncoderImpl.encode writes.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.OutboxItemImpl;
import com.milador.infra.core.protocol.ResponseDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * Protocol implementation of the <code>ResponseDecoder</code> interface.
 */
public class ResponseDecoderImpl implements ResponseDecoder {

    /**
     * Creates a new instance of <code>ResponseDecoderImpl</code>.
     */
    public ResponseDecoderImpl(InputStream response) throws IOException, MiladorException {

        ProtocolRecord pr = new ProtocolRecord(new DataInputStream(response));
        Log.trace(this, "Decoded headers\r\n", pr);

        final Value[] instructions = pr.getSyntheticValue(
            ProtocolFields.Instructions.Script).arrayValue();

        for (int i = 0; i < instructions.length; ++i) {
            // Each instruction is a pair of short id and parameter array, the pair that
            // ResponseEncoderImpl builds from getId and getParameters.
            final Value[] instruction = instructions[i].arrayValue();
            this.instructions.add(new InstructionImpl(
                instruction[0].shortValue(), instruction[1].arrayValue()));
        }
        final Value[] outbox = pr.getSyntheticValue(ProtocolFields.InfoLookup.Items).arrayValue();

        for (int i = 0; i < outbox.length; ++i) {
            // Each outbox item has eight slots in fixed order: status, min and max page address,
            // service name, web URL, trigger page address, trigger pidget id and cookie. A shorter
            // array throws ArrayIndexOutOfBoundsException.
            final Value[] item = outbox[i].arrayValue();
            this.outboxItems.add(new OutboxItemImpl(
                item[0].shortValue(),
                item[1].longValue(),
                item[2].longValue(),
                item[3].unicodeValue(),
                item[4].unicodeValue(),
                item[5].longValue(),
                item[6].shortValue(),
                item[7].binaryValue()));
        }
    }

    /**
     * @return An Iterator of <code>Instruction</code> instances.
     *
     */
    final public Iterator getInstructions() {

        return this.instructions.iterator();
    }

    /**
     * @return An Iterator of <code>OutboxItem</code> instances.
     *
     */
    final public Iterator getOutboxItems() {

        return this.outboxItems.iterator();
    }

    final public String toString() {

        final StringBuffer s = new StringBuffer();

        // Only instructions are printed, one per tab-indented line; outbox items are left out.
        for (int i = 0; i < this.instructions.size(); ++i) {
            s.append("\n\t");
            s.append(this.instructions.elementAt(i).toString());
        }
        return s.toString();
    }

    private final Vector instructions = new Vector();
    private final Vector outboxItems = new Vector();
}
