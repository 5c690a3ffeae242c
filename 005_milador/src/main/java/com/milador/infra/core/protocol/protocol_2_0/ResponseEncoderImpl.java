/*
 * Gathers instructions and outbox items through the put overloads. encode() then serializes both
 * into one ProtocolRecord, with instructions under Script and items under Items, and returns the
 * bytes. Both lists keep insertion order, and encode() reads them without clearing, so it can be
 * called more than once. createInstruction only builds an Instruction; nothing is added until that
 * instruction is passed to put.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.OutboxItem;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * PENC protocol implementation of <code>ResponseEncoder</code> interface.
 */
public class ResponseEncoderImpl implements ResponseEncoder {

    /**
     * Creates a new response instance.
     */
    public ResponseEncoderImpl() throws IOException {}

    /**
     * Creates a new instance of <code>Instruction</code>.
     *
     * @param instructionCode The 16-bit instruction code.
     *
     * @param params The parameters for the instruction.
     *
     * @return The newly created <code>Instruction</code> instance.
     */
    public Instruction createInstruction(short instructionCode, Value[] params) {

        // The new instance is returned without being stored in this encoder.
        return new InstructionImpl(instructionCode, params);
    }

    /**
     * Adds an instruction.
     *
     * @throws BadDataFormatException
     *
     * @throws WrongTypeException
     */
    final public void put(Instruction instruction) throws IOException, BadDataFormatException, WrongTypeException {

        this.instructions.add(instruction);
    }

    /**
     *
     * @throws BadDataFormatException
     *
     * @throws WrongTypeException
     *
     */
    final public void put(ResponseEncoder instructions) throws IOException, BadDataFormatException, WrongTypeException {

        // We must use two cycles in order to avoid ConcurrentModificationException
        // when we try to append the instructions to this, from the supplied instructions.
        final Vector toAdd = new Vector();
        // Passing this encoder to itself duplicates its list: three instructions become six, in
        // the same order.
        for (Iterator instructionsIterator = instructions.getInstructions();
                instructionsIterator.hasNext(); ) {
            toAdd.add(instructionsIterator.next());
        }
        this.instructions.addAll(toAdd);
    }

    /**
     * Encodes the instructions to a PENC stream.
     *
     * @throws IOException
     */
    final public byte[] encode() throws IOException {

        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream output = new DataOutputStream(bytes);
        final ProtocolRecord response = new ProtocolRecord();
        // One Vector is reused for both sections. toArray hands each field an array separate from
        // the Vector, so the later clear leaves the Script value intact; without the clear, the
        // Items field would also contain the instruction entries.
        final Vector res = new Vector();

        // Instructions
        for (Iterator instructionsIterator = getInstructions();
                instructionsIterator.hasNext(); ) {
            final Instruction i = (Instruction)instructionsIterator.next();
            final Value[] values = new Value[2];
            // The id goes in slot 0 as a short, and the parameters go in slot 1 wrapped as a term
            // array.
            values[0] = ValueFactory.createShort(i.getId());
            values[1] = ValueFactory.createTermArray(i.getParameters());
            res.add(ValueFactory.createValueArray(values));
        }
        response.setTermArrayValue(
            ProtocolFields.Instructions.Script,
            (Value[])res.toArray(new Value[0]));
        res.clear();

        // Infolookup outbox items
        for (Iterator outboxItemsIterator = this.outboxItems.iterator();
                outboxItemsIterator.hasNext(); ) {
            final OutboxItem item = (OutboxItem)outboxItemsIterator.next();
            // These eight slots must stay in this order, because ResponseDecoderImpl reads them by
            // index.
            final Value[] values = new Value[8];
            values[0] = ValueFactory.createShort(item.getStatus());
            values[1] = ValueFactory.createLong(item.getMinPageAddress());
            values[2] = ValueFactory.createLong(item.getMaxPageAddress());
            values[3] = ValueFactory.createUnicode(item.getServiceName());
            values[4] = ValueFactory.createUnicode(item.getWebUrl());
            values[5] = ValueFactory.createLong(item.getTriggerPageAddress());
            values[6] = ValueFactory.createShort(item.getTriggerPidgetId());
            values[7] = ValueFactory.createBinary(item.getCookie());

            res.add(ValueFactory.createValueArray(values));
        }

        response.setTermArrayValue(
            ProtocolFields.InfoLookup.Items,
            (Value[])res.toArray(new Value[0]));

        response.writeTo(output);

        return bytes.toByteArray();
    }

    final public Iterator getInstructions() {

        return this.instructions.iterator();
    }

    /** Adds an outbox item to encode in the reply.
     *
     */
    public void put(OutboxItem outboxItem) throws IOException, BadDataFormatException, WrongTypeException {
        this.outboxItems.add(outboxItem);
    }

    final public String toString() {

        // Only instructions are listed, each followed by CRLF; outbox items are not shown.
        final Iterator i = this.instructions.iterator();
        final StringBuffer res = new StringBuffer();
        while (i.hasNext()) {
            final Object ii = i.next();
            res.append(ii.toString());
            res.append("\r\n");
        }
        return res.toString();
    }

    private Vector instructions = new Vector();
    private Vector outboxItems = new Vector();
}
