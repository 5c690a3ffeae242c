/*
 * Parses a server response stream in its constructor, so a decoder exists only once the whole
 * response has been read. The header gives the sizes of the instruction and value headers plus the
 * instruction count. The body is then read as that many instructions, each a short id, a parameter
 * count and indexed parameter values. The decoded instructions are kept in arrival order for
 * getInstructions and toString.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.ResponseDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.util.MiladorException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

public class ResponseDecoderImpl implements ResponseDecoder {

    public ResponseDecoderImpl(InputStream response) throws IOException, MiladorException {
        DataInputStream dataInputStream = new DataInputStream(response);

        parseHeader(dataInputStream);

        parseBody(dataInputStream);
    }

    private final void parseHeader(DataInputStream response) throws IOException, com.milador.util.MiladorException {
        // The minimum of 10 is the five shorts read here; any larger size is skipped below. For
        // example, a size of 14 skips 4 bytes, leaving room for header fields this reader does not
        // use.
        short headerSize = response.readShort();
        if (headerSize < 10)
            throw new MiladorException("Response header wrong size");

        instructionHeaderSize = response.readShort();
        // 3 is the short instruction id plus the parameter-count byte; extra header bytes are
        // skipped per instruction.
        if (instructionHeaderSize < 3)
            throw new MiladorException("Instruction header wrong size");

        paramHeaderSize = response.readShort();
        if (paramHeaderSize < 1)
            throw new MiladorException("Parameter header wrong size");

        valueHeaderSize = response.readShort();
        // The value header size is passed on to ValueFormat.decode for every parameter.
        if (valueHeaderSize < 1)
            throw new MiladorException("Value header wrong size");

        instructionCount = response.readShort();

        response.skipBytes(headerSize - 10); // consume rest of header
    }

    private final void parseBody(DataInputStream response) throws IOException, MiladorException {
        for (int i = 0; i < instructionCount; i++) {
            instructions.add(parseInstruction(response));
        }
    }

    private final Instruction parseInstruction(DataInputStream response) throws IOException, MiladorException {
        short instructionId = response.readShort();
        byte paramCount = response.readByte();

        // Consume rest of header
        response.skipBytes(instructionHeaderSize - 3);

        // Read parameters
        Vector dynamicParams = new Vector();
        for (int i = 0; i < paramCount; i++) {
            // Parameter ids are sent as indexes so absent parameters need not be sent. Gaps are
            // padded with placeholder strings, and those slots become null below. For example, ids
            // 0 and 2 give [v0, "dummy", v2], which becomes [v0, null, v2]. An id below the
            // current size is appended at the next slot, not stored at its own index.
            short parameterId = (short) response.readByte();
            Value v = ValueFormat.decode(response, valueHeaderSize);

            while (dynamicParams.size() < parameterId)
                dynamicParams.add("dummy");

            dynamicParams.add(v);
        }

        // Convert parameter array into a natural array
        Value[] params = new Value[dynamicParams.size()];
        for (int i = 0; i < params.length; i++) {
            Object param = dynamicParams.elementAt(i);
            if (!(param instanceof String)) {
                params[i] = (Value) param;
            }
        }

        Instruction instruction = new InstructionImpl(instructionId, params);
        return instruction;
    }

    public final Iterator getInstructions() {
        return instructions.iterator();
    }

    /**
     * Only fails under assertions; with assertions off it returns null.
     */
    public Iterator getOutboxItems() { assert false : "1.0 does not support info lookup"; return null; }

    public final String toString() {
        StringBuffer s = new StringBuffer();

        for (int i = 0; i < instructionCount; i++) {
            s.append("\n\t");
            s.append(instructions.elementAt(i).toString());
        }

        return s.toString();
    }

    private short instructionHeaderSize;
    private short paramHeaderSize;
    private short valueHeaderSize;
    private short instructionCount;
    private final Vector instructions = new Vector();
}
