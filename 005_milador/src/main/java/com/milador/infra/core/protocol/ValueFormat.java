/*
 * Encodes and decodes typed values to and from a binary stream. On the wire each value is a type
 * byte, optional header padding, then a payload whose layout depends on the type. A static
 * initializer fills two tables indexed by type code, one of decoders and one of encoders. The
 * public decode, encode and getDataSize methods check the code against NUM_TYPES, look up the
 * table entry and delegate to it. The array decoders and encoders call back into the public decode
 * and encode for their elements, so nested values recurse through the same tables.
 */
package com.milador.infra.core.protocol;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * Manages the data format for Milador Pattern placement data
 *
 * Supported data types: null, Boolean, Byte, Short, Int, Long, Terminator,
 * Unicode, Binary, Value Array, Data Array (same type in all values), Term Array (non-null values, terminated
 * by a terminator) and Escaped (escape following bytes until terminator)
 */

public class ValueFormat
{
  /** No more data in an array. */
  public static final byte TERM = (byte)0xc0;

  /** Next character must be translated. */
  public static final byte ESCAPE = (byte)0xdb;
  /** Translated TERM char. */
  public static final byte ESCAPED_TERM = (byte)0xdc;
  /** Translated ESCAPE char. */
  public static final byte ESCAPED_ESCAPE = (byte)0xdd;

  // In the order of PPDF, general types first.

  /** NULL value. */
  public static final byte NULL        = 0x0;

  /** Boolean simple value. */
  public static final byte BOOLEAN     = 0x1;

  /**  Byte simple value. */
  public static final byte BYTE        = 0x2;

  /**  Short simple value. */
  public static final byte SHORT       = 0x3;

  /**  32 bit integer simple value. */
  public static final byte INT         = 0x4;

  /**  64 bit integer simple value. */
  public static final byte LONG        = 0x5;

  /**  Unicode string simple value. */
  public static final byte UNICODE     = 0x6;


  /** Binary data: 4 byte size followed by data. */
  public static final byte BINARY      = 0x7;

  /** Array of values. */
  public static final byte VALUEARRAY  = 0x8;

  /** Array of values, all have the same type. */
  public static final byte DATAARRAY   = 0x9;

  /** Array of values, terminated by a terminator value. */
  public static final byte TERMARRAY   = 0xa;

  /** Terminates a term array. */
  public static final byte TERMINATOR  = 0xb;

  /* Not defined by PPDF. */
  public static final byte NOTUSED1  = 0xc;
  /**
   * Codes 0xc and 0xd get no table entry, so decode logs and returns a null value when it meets
   * either code.
   */
  public static final byte NOTUSED2  = 0xd;


  /** Escaped binary data. Terminated by TERM. */
  public static final byte ESCAPED         = 0xe;


  /** One more than largest valid type. */
  static final int NUM_TYPES = 15;


  /** String encoding. */
  static final String UNICODE_STRING_ENCODING = "UTF-8";

  /** Limit on the binary size. */
  static final int MAX_BINARY_SIZE = 0x200000;

  /**
   * Size of the in-memory Value header in bytes.
   */
  static final short VALUE_HEADER_SIZE = 0x00000001;


  /**
   * Implements a decoding of the wire data format for values of one type.
   */
  interface ValueDecoder
  {
    /**
     * Called after the type byte and header padding are consumed, so it reads only the payload;
     * valueHeaderSize is passed on so nested elements skip the same padding.
     */
    Value decode(DataInputStream data, short valueHeaderSize)
        throws IOException, BadDataFormatException;
  }


  /**
   * Implements an encoding for values of one type.
   */
  interface ValueEncoder
  {
    /**
     * Writes only the payload, since the caller writes the type byte first; the value accessors
     * throw WrongTypeException when the value's type does not match the encoder.
     */
    void encode(DataOutputStream out, Value value)
        throws IOException, WrongTypeException;

    /** What is the type that should be put onto the stream*/
    byte getPpdfType();

    /** How many bytes is the encoding overhead (not the actual value data) */
    int getOverhead();
  }


  /** Binary format decoders. */
  private static ValueDecoder[] decoders = null;

  /** Wire format encoders. */
  private static ValueEncoder[] encoders = null;

  /**
   * Runs once when the class is loaded, so both tables are complete before any public method reads
   * them; slots never assigned here stay null and are caught by the null checks in decode, encode
   * and getDataSize.
   */
  static
  {
    // Sized NUM_TYPES so each code from 0 to 14 indexes its decoder directly.
    decoders = new ValueDecoder[NUM_TYPES];

    /** NULL decoder. */
    decoders[NULL] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        // NULL has no payload, so no bytes are consumed.
        return ValueFactory.createNull();
      }
    };

    /** BOOLEAN decoder. */
    decoders[BOOLEAN] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        byte booleanData = data.readByte();
        // Only 0x01 and 0x00 are accepted; any other byte, for example 0x02, throws instead of
        // being read as true.
        if (booleanData == 1)
        {
          return ValueFactory.createBoolean(true);
        }
        else if (booleanData == 0)
        {
          return ValueFactory.createBoolean(false);
        }
        throw new BadDataFormatException("Booleans should be encoded as 0x00 or 0x01");
      }
    };

    /** BYTE decoder. */
    decoders[BYTE] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        return ValueFactory.createByte(data.readByte());
      }
    };

    /** SHORT decoder. */
    decoders[SHORT] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        return ValueFactory.createShort(data.readShort());
      }
    };

    /** INT decoder. */
    decoders[INT] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        return ValueFactory.createInteger(data.readInt());
      }
    };

    /** LONG decoder. */
    decoders[LONG] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        return ValueFactory.createLong(data.readLong());
      }
    };

    /** UNICODE decoder. */
    decoders[UNICODE] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        // The size counts the terminating zero, so "ab" arrives as size 3: two UTF-8 bytes and
        // then a zero byte; size 1 yields an empty string.
        short dataSize = data.readShort();
        if (dataSize >= 1)
        {
          byte[] unicodeBytes = new byte[dataSize-1];
          data.readFully(unicodeBytes, 0, dataSize-1);
          // The trailing byte is skipped without checking that it is zero.
          data.skipBytes(1); // terminating zero
          String unicodeString = new String(unicodeBytes, UNICODE_STRING_ENCODING);
          return ValueFactory.createUnicode(unicodeString);
        }
        else if (dataSize == 0)
        {
          // Size 0 means no bytes follow at all, not even the terminator, yet the value is still
          // accepted as an empty string.
          Log.logWarning("ValueFormat: Empty Unicodes should be null-terminated");

          return ValueFactory.createUnicode("");
        }
        else
        {
          throw new IOException("ValueFormat: Got negative Unicode size (" +
                                dataSize + ")");
        }
      }
    };

    /** BINARY decoder. */
    decoders[BINARY] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        // The length is a 4-byte signed int, unlike the 2-byte counts used by UNICODE and the
        // arrays.
        final int dataSize = data.readInt();
        if (dataSize < 0)
        {
          throw new BadDataFormatException("Negative binary size (" + dataSize + ")");
        }
        if (dataSize > MAX_BINARY_SIZE)
        {
          // Suppress garbage binary values
          Log.logError("ValueFormat: Binary value > " +
                       MAX_BINARY_SIZE + " bytes (" + dataSize + " bytes). Skipping");
          // Oversized payloads are consumed so the next value still starts at the right stream
          // position, and a null value is returned in their place.
          data.skipBytes(dataSize);
          return ValueFactory.createNull();
        }
        final byte[] binaryData = new byte[dataSize];
        data.readFully(binaryData, 0, dataSize);
        return ValueFactory.createBinary(binaryData);
      }
    };

    /** VALUEARRAY decoder. */
    decoders[VALUEARRAY] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        // The count is a signed short, so 0 to 32767 elements are accepted.
        final short numItems = data.readShort();
        if (numItems < 0)
        {
          throw new BadDataFormatException("Negative array size (" + numItems + ")");
        }
        final Value res[] = new Value[numItems];

        for (int i = 0; i < numItems; i++)
        {
          // Each element carries its own type byte and header, so elements may differ in type and
          // may themselves be arrays.
          res[i] = ValueFormat.decode(data, valueHeaderSize);
        }
        return ValueFactory.createValueArray(res);
      }
    };

    /** DATAARRAY decoder. */
    decoders[DATAARRAY] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        final short numItems = data.readShort();
        // The element type is read once, after the count; the element payloads that follow have no
        // type byte of their own.
        final byte dataType = data.readByte();
        // This mirrors the header skip in decode: with a header size of 1 nothing is skipped.
        data.skip(valueHeaderSize-1);
        if (numItems < 0)
        {
          throw new BadDataFormatException("Negative array size (" + numItems + ")");
        }
        // The type checks apply only when there are elements, so an empty array decodes to an
        // empty data array whatever its type byte.
        if ((numItems > 0) && ((dataType < 0) || (dataType >= NUM_TYPES)))
        {
          throw new BadDataFormatException("Unknown type " + dataType);
        }
        if ((numItems > 0) && (decoders[dataType] == null))
        {
          throw new BadDataFormatException("No decoder for data type " + dataType + " installed");
        }
        final Value[] res = new Value[numItems];

        for (int i = 0; i < numItems; i++)
        {
          // The element decoder is called directly, so no per-element type byte or padding is
          // read.
          res[i] = decoders[dataType].decode(data, valueHeaderSize);
        }
        return ValueFactory.createDataArray(res);
      }
    };

    /** TERMARRAY decoder. */
    decoders[TERMARRAY] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        // The element count is unknown until the terminator arrives, so elements are gathered in a
        // growable list.
        final Vector accumulate = new Vector();

        while (true)
        {
          // Elements are full values with their own type byte; a stream that ends before a
          // TERMINATOR makes readByte inside decode throw EOFException.
          Value v = ValueFormat.decode(data, valueHeaderSize);
          // The TERMINATOR ends the loop and is not stored in the result.
          if (v.getType() == TERMINATOR)
          {
            break;
          }
          accumulate.add(v);

        }
        return ValueFactory.createTermArray((Value[])accumulate.toArray(new Value[0]));
      }
    };


    /** TERMINATOR decoder. */
    decoders[TERMINATOR] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        return ValueFactory.createTerminator();
      }
    };

    /** ESCAPED decoder. */
    decoders[ESCAPED] = new ValueDecoder()
    {
      public final Value decode(DataInputStream data, short valueHeaderSize)
          throws IOException, BadDataFormatException
      {
        // Bytes are read until an unescaped TERM; ESCAPE marks the next byte for translation, so
        // ESCAPE then ESCAPED_TERM yields TERM, and ESCAPE then ESCAPED_ESCAPE yields ESCAPE.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean isEscaped = false;

        while (true)
        {
          int d = data.read();
          if (d < 0)
          {
            // read() signals end of stream with -1 rather than throwing, so the end is checked by
            // hand.
            throw new EOFException("Premature end of stream");
          }
          byte b = (byte)d;
          // This test comes before the isEscaped test, so a TERM ends the value even when it
          // directly follows ESCAPE.
          if (b == TERM)
          {
            break;
          }
          else if (b == ESCAPE)
          {
            isEscaped = true;
          }
          else
          {
            if (isEscaped)
            {
              isEscaped = false;
              if (b == ESCAPED_TERM)
              {
                baos.write(TERM);
              }
              else if (b == ESCAPED_ESCAPE)
              {
                baos.write(ESCAPE);
              }
              else
              {
                // An escaped byte other than the two translation codes is written unchanged, and
                // the ESCAPE before it is dropped.
                baos.write(b);
              }
            }
            else
            {
              baos.write(b);
            }
          }
        }
        // The result holds the unescaped bytes; the ESCAPED encoder below applies the reverse
        // mapping.
        return ValueFactory.createEscaped(baos.toByteArray());
      }
    };


    encoders = new ValueEncoder[NUM_TYPES];

    /** Null encoder. */
    encoders[NULL] = new ValueEncoder()
    {
      // Only the type byte written by ValueFormat.encode represents a null value; there is no
      // payload.
      public final void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
      }

      /* What is the type that should be put onto the stream */
      public final byte getPpdfType() { return NULL; }

      public final int getOverhead() { return 0; }

    };

    /** Boolean encoder. */
    encoders[BOOLEAN] = new ValueEncoder()
    {
      public final void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        // booleanValue throws WrongTypeException for a non-boolean value.
        if (value.booleanValue())
        {
          out.writeByte(1);
        }
        else
        {
          out.writeByte(0);
        }
      }

      public final byte getPpdfType() { return BOOLEAN; }

      public final int getOverhead() { return 0; }
    };

    /** Byte encoder. */
    encoders[BYTE] = new ValueEncoder()
    {
      public final void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        out.writeByte(value.byteValue());
      }

      public final byte getPpdfType() { return BYTE; }

      public final int getOverhead() { return 0; }

    };

    /** Short encoder. */
    encoders[SHORT] = new ValueEncoder()
    {
      public final void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        out.writeShort(value.shortValue());
      }

      public final byte getPpdfType() { return SHORT; }

      public final int getOverhead() { return 0; }

    };

    /** Int encoder. */
    encoders[INT] = new ValueEncoder()
    {
      public void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        out.writeInt(value.intValue());
      }

      public final byte getPpdfType() { return INT; }

      public final int getOverhead() { return 0; }

    };

    /** Long encoder. */
    encoders[LONG] = new ValueEncoder()
    {
      public final void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        out.writeLong(value.longValue());
      }

      public final byte getPpdfType() { return LONG; }

      public final int getOverhead() { return 0; }

    };

    /** Unicode encoder. */
    encoders[UNICODE] = new ValueEncoder()
    {
      public final void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        final String unicodeString = value.unicodeValue();
        final byte[] unicodeData = unicodeString.getBytes(UNICODE_STRING_ENCODING);
        // The length counts the UTF-8 bytes plus the terminator: "ab" writes 3, then its two
        // bytes, then 0.
        out.writeShort(unicodeData.length+1); // Include terminating zero!
        out.write(unicodeData);
        out.writeByte(0); // Terminate the String
      }

      public final byte getPpdfType() { return UNICODE; }

      // The overhead is the 2-byte length, so getDataSize counts the terminator as data: "ab"
      // encodes to 1+2+3=6 bytes, and 6-1-2 gives 3.
      public final int getOverhead() { return 2; }

    };

    /** Binary encoder. */
    encoders[BINARY] = new ValueEncoder()
    {
      public final void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        final byte[] data = value.binaryValue();
        // The decoder replaces payloads larger than MAX_BINARY_SIZE with a null value, so larger
        // arrays do not come back intact.
        out.writeInt(data.length);
        out.write(data);
      }

      public final byte getPpdfType() { return BINARY; }

      // The overhead is the 4-byte length: a 3-byte array encodes to 1+4+3=8 bytes, and
      // getDataSize returns 8-1-4=3.
      public final int getOverhead() { return 4; }

    };


    /** Value array encoder. */
    encoders[VALUEARRAY] = new ValueEncoder()
    {
      public final void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        final Value[] values = value.arrayValue();
        // The count is written as a short, matching the signed short the VALUEARRAY decoder reads.
        out.writeShort(values.length);
        try
        {
          for (int i = 0; i < values.length; i++)
          {
            // Each element goes through the public encode, so each gets its own type byte.
            ValueFormat.encode(out, values[i]);
          }
        }
        catch (BadDataFormatException e)
        {
          // can't happen?
          Log.logError("Can not happen");
          throw new IOException();
        }

      }

      public final byte getPpdfType() { return VALUEARRAY; }

      public final int getOverhead() { return 2; }

    };

    /** Data array encoder. */
    encoders[DATAARRAY] = new ValueEncoder()
    {
      public void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        final Value[] values = value.arrayValue();

        final byte dataType;
        // The first element fixes the type that the whole array must have.
        if (values.length > 0)
        {
          dataType = values[0].getType();
        }
        else
        {
          // An empty array still needs a type byte, and NULL is written for it; the decoder skips
          // its type checks when the count is 0.
          dataType = NULL; // no values to force a type
        }
        if ((dataType < 0) || (dataType >= NUM_TYPES))
        {
          throw new WrongTypeException("Unknown type " + dataType);
        }
        out.writeShort(values.length);
        // One type byte covers the whole array; the elements are then written by the element
        // encoder directly, with no type byte each, matching the DATAARRAY decoder.
        out.writeByte(dataType);
        // All the rest ...
        for (int i = 0; i < values.length; i++)
        {
          // A mismatch throws after the earlier elements have already been written to out.
          if (values[i].getType() != dataType)
          {
            throw new WrongTypeException("Data arrays must contains the same type");
          }
          encoders[dataType].encode(out, values[i]);
        }
      }

      public final byte getPpdfType() { return DATAARRAY; }

      public final int getOverhead() { return 2; }

    };


    /** Term array encoder. */
    encoders[TERMARRAY] = new ValueEncoder()
    {
      public void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        final Value[] values = value.arrayValue();

        try
        {
          for (int i = 0; i < values.length; i++)
          {
            // Elements go through the public encode, each with its own type byte.
            ValueFormat.encode(out, values[i]);
          }

          // and terminate the whole thing with a terminator
          ValueFormat.encode(out, ValueFactory.createTerminator());
        }
        catch (BadDataFormatException e)
        {
          // A BadDataFormatException from a nested encode is rethrown as a WrongTypeException
          // carrying the same reason.
          throw new WrongTypeException(e.reason);
        }
      }

      public final byte getPpdfType() { return TERMARRAY; }

      // The overhead of 1 is the trailing TERMINATOR byte.
      public final int getOverhead() { return 1; }

    };

    /** Terminator encoder. */
    encoders[TERMINATOR] = new ValueEncoder()
    {
      // A terminator has no payload; the type byte alone marks the end of a term array.
      public void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
      }

      public final byte getPpdfType() { return TERMINATOR; }

      public final int getOverhead() { return 0; }
    };



    /** Escaped encoder. */
    encoders[ESCAPED] = new ValueEncoder()
    {
      public void encode(DataOutputStream out, Value value)
          throws IOException, WrongTypeException
      {
        final byte[] binaryData = value.binaryValue();
        for (int i = 0; i < binaryData.length; i++)
        {
          byte b = binaryData[i];
          // Each TERM and ESCAPE in the data becomes a two-byte pair, so {0x41, TERM, ESCAPE} is
          // written as 0x41, ESCAPE, ESCAPED_TERM, ESCAPE, ESCAPED_ESCAPE and then the closing
          // TERM.
          if (b == ESCAPE)
          {
            out.write(ESCAPE);
            out.write(ESCAPED_ESCAPE);
          }
          else if (b == TERM)
          {
            out.write(ESCAPE);
            out.write(ESCAPED_TERM);
          }
          else
          {
            out.write(b);
          }
        }
        // The closing TERM replaces a length prefix; with an overhead of 0, getDataSize counts the
        // escape pairs and this TERM as data.
        out.write(TERM);
      }

      public final byte getPpdfType() { return ESCAPED; }

      public final int getOverhead() { return 0; }

    };
  }


  /**
   * Decodes a data value from a data stream.
   *
   * @param data deserialization stream
   * @return decoded value
   * @throws BadDataFormatException
   */
  public static Value decode(DataInputStream data, short valueHeaderSize)
      throws IOException, BadDataFormatException
  {
    Value res = null;

    final byte dataType = data.readByte();
    // valueHeaderSize includes the type byte, so a size of 1 (VALUE_HEADER_SIZE) skips nothing and
    // a size of 4 skips three bytes.
    data.skipBytes(valueHeaderSize-1); // Byte already read
    // Java bytes are signed, so codes 0x80 to 0xff read as negative and are rejected here along
    // with codes 15 to 127.
    if ((dataType < 0) || (dataType >= NUM_TYPES))
    {
      throw new BadDataFormatException("Unknown type " + dataType);
    }
    final ValueDecoder decoder = decoders[dataType];
    // A code in range that has no decoder produces a logged null value instead of an exception.
    if (decoder == null)
    {
      Log.logError("No decoder for data type " + dataType + " installed");
      res  = ValueFactory.createNull();
    }
    else
    {
      res = decoder.decode(data, valueHeaderSize);

    }

    return res;
  }

  /**
   * Gets the size of the serialized data for a value. Returns -1 if something
   * bad happened
   *
   * @param value the value whose data size should be determined
   * @return size of the data.
   */
  public static int getDataSize(Value value) throws BadDataFormatException, IOException
  {
    try
    {
      // The type is checked before the table lookup, so a code out of range throws rather than
      // indexing outside the array.
      final byte dataType = value.getType();

      if ((dataType < 0) || (dataType >= NUM_TYPES))
      {
        throw new BadDataFormatException("Unknown type " + dataType);
      }

      final ValueEncoder encoder = encoders[dataType];
      if (encoder == null)
      {
        Log.logError("No encoder for data type " + dataType + " installed");
        // -1 is the result when no encoder is installed for the code.
        return -1;
      }
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The size is measured by encoding the whole value into a scratch buffer, nested elements
      // included.
      encode(new DataOutputStream(baos), value);
      // One byte is removed for the type byte and then the encoder's fixed overhead; see the
      // UNICODE and BINARY encoders for worked sizes.
      return (baos.toByteArray().length - 1 - encoder.getOverhead());
    }
    catch (MiladorException e)
    {
      // A MiladorException during encoding is logged, and the method then returns -1.
      Log.logError("Exception when encoding value: " + value.toString(), e );
    }
    return -1;
  }

  /**
   * Encodes a value to a data stream.
   *
   * @param out data output stream
   * @param value value to encode
   * @throws BadDataFormatException
   */
  public static void encode(DataOutputStream out, Value value)
      throws IOException, BadDataFormatException, WrongTypeException
  {
    try
    {
      // The same range check as in decode guards the table lookup.
      final byte dataType = value.getType();
      if ((dataType < 0) || (dataType >= NUM_TYPES))
      {
        throw new BadDataFormatException("Unknown type " + dataType);
      }

      final ValueEncoder encoder = encoders[dataType];
      if (encoder == null)
      {
        // With no encoder in the slot, nothing is written to out and only a log entry records it.
        Log.logError("No encoder for data type " + dataType + " installed");
      }
      else
      {
        // The type byte comes from getPpdfType and is written before the payload, which is the
        // order decode expects.
        out.writeByte(encoder.getPpdfType());
        encoder.encode(out, value);
      }
    }
    catch (MiladorException e)
    {
      // A MiladorException raised while encoding is logged and not rethrown.
      Log.logError("Exception when encoding value: " + value.toString(), e );
    }
  }
}
