/*
 * Converts protocol values to and from a byte stream, where each value is a type byte followed by
 * a body laid out by that type. Two static tables, filled in the static blocks, map a type number
 * to a decoder or an encoder, and decode and encode dispatch through them, recursing for nested
 * arrays. On read, valueHeaderSize - 1 bytes after each type byte are skipped, whereas encode
 * writes the body right after the type byte. getDataSize measures a value's body by encoding it
 * into a memory buffer and subtracting the type byte and the length prefix.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.WrongTypeException;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ValueFormat {
  /**
   * Indexed by value type like the decoders, with 15 slots of which only 0 to 9 are filled, so
   * types 10 to 14 pass the range checks in encode and getDataSize and then reach the
   * missing-encoder branch.
   */
  private static ValueEncoder[] encoders = null;
  // Indexed by the value type
  private static ValueDecoder[] decoders = null;

  static {
    // Ten slots, one for each type 0 to 9, matching the range check in decode.
    decoders = new ValueDecoder[10];

    // 0
    decoders[0] = new ValueDecoder() {
      public final Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
        // Null has no body, so nothing is read from the stream.
        return ValueFactory.createNull();
      }
    };

    // 1
    decoders[1] = new ValueDecoder() {
      public final Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
        byte booleanData = data.readByte();
        // Only 0x01 and 0x00 are accepted, the two bytes the boolean encoder writes; any other
        // byte is a format error.
        if (booleanData == 0x01) {
          return ValueFactory.createBoolean(true);
        } else if (booleanData == 0x00) {
          return ValueFactory.createBoolean(false);
        } else {
          throw new BadDataFormatException("Booleans should be encoded as 0x00 or 0x01");
        }
      }
    };

    // 2
    decoders[2] = new ValueDecoder() {
      public final Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
        return ValueFactory.createByte(data.readByte());
      }
    };

    // 3
    decoders[3] = new ValueDecoder() {
      public final Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
        return ValueFactory.createShort(data.readShort());
      }
    };

    // 4
    decoders[4] = new ValueDecoder() {
      public final Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
        return ValueFactory.createInteger(data.readInt());
      }
    };

    // 5
    decoders[5] = new ValueDecoder() {
      public final Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
        return ValueFactory.createLong(data.readLong());
      }
    };

    // 6
    decoders[6] = new ValueDecoder() {
      public final Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
        // The signed short length counts the terminating null byte, so "ab" arrives as length 3,
        // then 'a', 'b', 0x00; a body longer than 32767 bytes cannot be expressed.
        short dataSize = data.readShort();

        if (dataSize < 1) {
          // Length 0 has no room for the null byte, so it is accepted with a warning as an empty
          // string and nothing more is read.
          if (dataSize == 0) {
            Log.logWarning("ValueFormat: Empty Unicodes should be null-terminated");
            return ValueFactory.createUnicode("");
          } else {
            throw new IOException("ValueFormat: Got negative Unicode size (" + dataSize + ")");
          }
        } else {
        byte[] unicodeBytes = new byte[dataSize-1];

        // readFully blocks until all dataSize - 1 bytes arrive, or throws EOFException if the
        // stream ends first.
        data.readFully(unicodeBytes, 0, dataSize-1);

        data.skipBytes(1);  // Read and discard the terminating null

        // Decoded as UTF-8 to match the getBytes call in the Unicode encoder.
        String unicodeString = new String(unicodeBytes, "UTF-8");

        return ValueFactory.createUnicode(unicodeString);
        }
      }
    };

    // 7
    decoders[7] = new ValueDecoder() {
      public final Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
        // Signed four-byte length with no terminator after the bytes.
        final int dataSize = data.readInt();

        if (dataSize < 0) {
          throw new IOException("ValueFormat: Got negative Binary size (" + dataSize + ")");
        }

        // Above 2097152 bytes the body is skipped instead of allocated, and the caller gets a Null
        // value in place of the binary.
        if (dataSize > 2*1024*1024) {
          Log.logError("ValueFormat: Binary value > 2097152 bytes (" + dataSize + " bytes). Skipping");
          data.skipBytes(dataSize);
          return ValueFactory.createNull();
        }

        final byte[] binaryData = new byte[dataSize];

        data.readFully(binaryData, 0, dataSize);

        return ValueFactory.createBinary(binaryData);
      }
    };

    // 8
    decoders[8] = new ValueDecoder() {
      public final Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
        // Each element is a full value with its own type byte and header, read through
        // ValueFormat.decode with the same valueHeaderSize.
        final short numItems = data.readShort();
        if (numItems < 0) {
          throw new BadDataFormatException("Negative array size " + numItems);
        }
        Value[] res = new Value[numItems];
        try {
          for (int i = 0; i < numItems; i++) {
            res[i] = ValueFormat.decode(data, valueHeaderSize);
          }
        } catch (StackOverflowError e) {
          throw new BadDataFormatException("Array nesting too deep");
        }
        return ValueFactory.createValueArray(res);
      }
    };

    // 9
    decoders[9] = new ValueDecoder() {
      public final Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
        // Body layout is count, one shared type byte, header padding, then the element bodies with
        // no type bytes of their own.
        final short numItems = data.readShort();
        final byte dataType = data.readByte();

        data.skip(valueHeaderSize-1);

        if (numItems < 0) {
          throw new BadDataFormatException("Negative array size " + numItems);
        }

        // The element type is checked only when there are elements, so an empty data array with
        // any type byte still decodes.
        if (numItems > 0 && (dataType < 0 || dataType >= 10)) {
          throw new BadDataFormatException("Unknown type " + dataType);
        }

        Value res[] = new Value[numItems];

        for (int i = 0; i < numItems; i++) {
          // Element decoders are called directly, so no per-element type byte or padding is
          // consumed.
          res[i] = decoders[dataType].decode(data, valueHeaderSize);
        }
        return ValueFactory.createDataArray(res);
      }
    };
  } // End of static block for decoders


  static {
    encoders = new ValueEncoder[15];

    // 0
    encoders[0] = new ValueEncoder() {
      // Null writes no body; the type byte written by encode is the whole value.
      public final void encode(final DataOutputStream out, final Value value) throws IOException, WrongTypeException {
      }
      // getPpdfType is the type byte encode writes before the body; getOverhead is the size of the
      // body's length or count prefix, which getDataSize subtracts.
      public final byte getPpdfType() {
        return 0;
      }
      public final int getOverhead() {
        return 0;
      }
    };

    encoders[1] = new ValueEncoder() {
      public final void encode(final DataOutputStream out, final Value value) throws IOException, WrongTypeException {
        if (value.booleanValue()) {
          out.writeByte(0x01);
        } else {
          out.writeByte(0x00);
        }
      }
      public final byte getPpdfType() {
        return 1;
      }
      public final int getOverhead() {
        return 0;
      }
    };

    encoders[2] = new ValueEncoder() {
      public final void encode(final DataOutputStream out, final Value value) throws IOException, WrongTypeException {
        out.writeByte(value.byteValue());
      }
      public final byte getPpdfType() {
        return 2;
      }
      public final int getOverhead() {
        return 0;
      }
    };

    encoders[3] = new ValueEncoder() {
      public final void encode(final DataOutputStream out, final Value value) throws IOException, WrongTypeException {
        out.writeShort(value.shortValue());
      }
      public final byte getPpdfType() {
        return 3;
      }
      public final int getOverhead() {
        return 0;
      }
    };

    encoders[4] = new ValueEncoder() {
      public void encode(final DataOutputStream out, final Value value) throws IOException, WrongTypeException {
        out.writeInt(value.intValue());
      }
      public final byte getPpdfType() {
        return 4;
      }
      public final int getOverhead() {
        return 0;
      }
    };

    encoders[5] = new ValueEncoder() {
      public final void encode(final DataOutputStream out, final Value value) throws IOException, WrongTypeException {
        out.writeLong(value.longValue());
      }
      public final byte getPpdfType() {
        return 5;
      }
      public final int getOverhead() {
        return 0;
      }
    };

    encoders[6] = new ValueEncoder() {
      public final void encode(final DataOutputStream out, final Value value) throws IOException, WrongTypeException {
        final String unicodeString = value.unicodeValue();

        // The written length is the UTF-8 byte count plus one for the trailing zero, mirroring the
        // Unicode decoder.
        byte[] unicodeData = unicodeString.getBytes("UTF-8");

        out.writeShort(unicodeData.length + 1);
        out.write(unicodeData);
        out.writeByte(0);
      }
      public final byte getPpdfType() {
        return 6;
      }
      public final int getOverhead() {
        return 2;
      }
    };

    encoders[7] = new ValueEncoder() {
      public final void encode(final DataOutputStream out, final Value value) throws IOException, WrongTypeException {
        final byte[] data = value.binaryValue();
        // Four-byte length, then the raw bytes with no terminator.
        out.writeInt(data.length);
        out.write(data);
      }
      public final byte getPpdfType() {
        return 7;
      }
      public final int getOverhead() {
        return 4;
      }
    };

    encoders[8] = new ValueEncoder() {
      public final void encode(final DataOutputStream out, final Value value) throws IOException, WrongTypeException {
        final Value[] values = value.arrayValue();
        // Count, then each element as a full value with its own type byte, written through
        // ValueFormat.encode.
        out.writeShort(values.length);
        int i;
        try {
          for (i = 0; i < values.length; i++) {
            ValueFormat.encode(out, values[i]);
          }
        } catch (BadDataFormatException e) {
          Log.logError("Can not happen");
          throw new IOException();
        }
      }
      public final byte getPpdfType() {
        return 8;
      }
      public final int getOverhead() {
        return 2;
      }
    };

    encoders[9] = new ValueEncoder() {
      public void encode(final DataOutputStream out, final Value value) throws IOException, WrongTypeException {
        final Value[] values = value.arrayValue();
        byte dataType;
        // The shared element type comes from the first element; an empty array is tagged with type
        // 0.
        if (values.length > 0) {
          dataType = values[0].getType();
        } else {
          dataType = 0;
        }

        if (dataType < 0 || dataType >= 10) {
          throw new WrongTypeException("Unknown type " + dataType);
        }

        out.writeShort(values.length);
        out.writeByte(dataType);

        // Count and type byte are already written when a mismatching element is found, so the
        // WrongTypeException leaves a partly written array; element bodies go through the type's
        // encoder directly, without a type byte, as the data-array decoder expects.
        for (int i = 0; i < values.length; i++) {
          if (values[i].getType() != dataType) {
            throw new WrongTypeException("Data arrays must contains the same type");
          }
          encoders[dataType].encode(out, values[i]);
        }
      }
      public final byte getPpdfType() {
        return 9;
      }
      public final int getOverhead() {
        return 2;
      }
    };
  } // End of static block for encoders

  /**
   * Reads the type byte, skips valueHeaderSize - 1 header bytes before the type is checked, then
   * hands the stream to that type's decoder; with valueHeaderSize 1 nothing is skipped.
   */
  public static Value decode(final DataInputStream data, final short valueHeaderSize) throws IOException, BadDataFormatException {
    byte dataType = data.readByte();
    Value res = null;

    data.skipBytes(valueHeaderSize-1);

    if (dataType < 0 || dataType >= 10) {
      throw new BadDataFormatException("Unknown type " + dataType);
    }

    final ValueDecoder decoder = decoders[dataType];

    // An empty slot yields a logged Null value instead of an exception.
    if (decoder == null) {
      Log.logError("No decoder for data type " + dataType + " installed");
      return ValueFactory.createNull();
    }
    return decoder.decode(data, valueHeaderSize);
  }

  /**
   * The result counts the body minus its prefix: "ab" encodes to 1 type byte + 2 length bytes + 3
   * bytes = 6, and 6 - 1 - 2 = 3, still counting the null terminator; three ints in a data array
   * give 1 + 2 + 1 + 12 - 1 - 2 = 13, counting the element type byte. Returns -1 when no encoder
   * is installed or a MiladorException is caught.
   */
  public static int getDataSize(final Value value) throws BadDataFormatException, IOException {
    try {
      final byte dataType = value.getType();
      if (dataType < 0 || dataType >= 15) {
        throw new BadDataFormatException("Unknown type " + dataType);
      }

      final ValueEncoder encoder = encoders[dataType];
      if (encoder == null) {
        Log.logError("No encoder for data type " + dataType + " installed");
        return -1;
      }

      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The whole value, type byte included, is encoded into a throwaway buffer only to measure
      // its length.
      encode(new DataOutputStream(baos), value);
      return (baos.toByteArray().length - 1 - encoder.getOverhead());
    } catch (MiladorException e) {
      Log.logError("Exception when encoding value: " + value.toString(), e);
      return -1;
    }
  }

  /**
   * Writes the type byte and then the body. A missing encoder or an MiladorException is only logged,
   * so the output may be left partly written.
   */
  public static void encode(final DataOutputStream out, final Value value) throws IOException, BadDataFormatException, WrongTypeException {
    try {
    final byte dataType = value.getType();
    if (dataType < 0 || dataType >= 15) {
      throw new BadDataFormatException("Unknown type " + dataType);
    }

    final ValueEncoder encoder = encoders[dataType];
    if (encoder == null) {
      Log.logError("No encoder for data type " + dataType + " installed");
      return;
    }
    // The type byte comes from the encoder rather than from value.getType(); for every filled slot
    // the two are equal.
    out.writeByte(encoder.getPpdfType());
    encoder.encode(out, value);
    } catch (MiladorException e) {
      Log.logError("Exception when encoding value: " + value.toString(), e);
    }
  }

  interface ValueEncoder {
    void encode(DataOutputStream out, Value value) throws IOException, WrongTypeException;
    byte getPpdfType();
    int getOverhead();
  }

  interface ValueDecoder {
    Value decode(DataInputStream in, short valueHeaderSize) throws IOException, BadDataFormatException;
  }

}
