/*
 * Writes server response instructions into a growing byte buffer with a 10-byte header. The
 * instruction count in that header starts at zero and is patched in when encode is called.
 * Instructions can be added one by one, or copied in as the already encoded body of another
 * response encoder. A readable text form is built up alongside the bytes.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.OutboxItem;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.WrongTypeException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class ResponseEncoderImpl implements ResponseEncoder {

    public ResponseEncoderImpl() throws IOException {
        byteOutput = new ByteArrayOutputStream();
        output = new DataOutputStream(byteOutput);

        // Write out dummy header for now
        output.writeShort(10); // Header size
        output.writeShort(3); // Instruction header size;
        output.writeShort(1); // Param header size
        output.writeShort(1); // Value header size
        // Bytes 8 and 9 hold this count and are overwritten by encode with the number of
        // instructions actually added.
        output.writeShort(0); // Number of instructions
    }

    public Instruction createInstruction(short instructionId, Value[] params) {
        return new InstructionImpl(instructionId, params);
    }

    public final void put(Instruction instruction) throws IOException, com.milador.infra.core.protocol.BadDataFormatException, com.milador.infra.core.protocol.WrongTypeException {
        numInstructions++;

        output.writeShort(instruction.getId());

        Value[] params = instruction.getParameters();
        // Only non-null parameters are written, each preceded by its array index, so the decoder
        // can restore the gaps. For example, [a, null, b] is written as count 2, then index 0 with
        // a and index 2 with b.
        byte numParams = 0;
        for (int i = 0; i < params.length; i++) if (params[i] != null) numParams++;
        output.writeByte(numParams);
        for (int i = 0; i < params.length; i++)
            if (params[i] != null) {
                output.writeByte(i);
                ValueFormat.encode(output, params[i]);
            }

        stringsRepresentation.append("\n\t");
        stringsRepresentation.append(instruction.toString());
    }

    public final void put(ResponseEncoder program) throws IOException, com.milador.infra.core.protocol.BadDataFormatException, com.milador.infra.core.protocol.WrongTypeException {
        byte[] programData = program.encode();
        // Reads the nested response's big-endian instruction count from its header bytes 8 and 9,
        // and appends only its body, so its instructions join this response under a single header.
        numInstructions += ((programData[8] & 0xff) << 8) + (programData[9] & 0xff);

        // Skip the 10 byte header
        output.write(programData, 10, programData.length - 10);

        stringsRepresentation.append(program.toString());
    }

    public void put(OutboxItem outboxitem) throws IOException, com.milador.infra.core.protocol.BadDataFormatException, com.milador.infra.core.protocol.WrongTypeException {
        assert false : "1.0 does not support info lookup";
    }

    public Iterator getInstructions() {
        assert false : "1.0 does not support 'getInstructions'";
        return null;
    }

    public final byte[] encode() throws IOException {
        // Each call patches a fresh copy of the buffer, so encode can be repeated after more puts.
        // For example, 300 instructions is 0x012C, which writes 0x01 to byte 8 and 0x2C to byte 9.
        byte[] message = byteOutput.toByteArray();

        message[8] = (byte) ((numInstructions & 0xff00) >> 8);
        message[9] = (byte) ((numInstructions & 0x00ff));

        return message;
    }

    public final String toString() {
        return stringsRepresentation.toString();
    }

    private final ByteArrayOutputStream byteOutput;
    private final DataOutputStream output;
    private short numInstructions = 0;

    private final StringBuffer stringsRepresentation = new StringBuffer();
}
