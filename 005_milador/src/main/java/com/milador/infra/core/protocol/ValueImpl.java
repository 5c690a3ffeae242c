package com.milador.infra.core.protocol;

import java.util.Arrays;

/**
 * Class for PPDF Values.<p>
 *
 * <i>Low-level data structure used to exchange information to the external
 * world.</i><p>
 *
 * A value can be a simple recursive value, which can be of one of the primitive
 * forms automatic variable, some sort of array or unique token.  A value can
 * be clearly identified by a type, a vector of values and a binary chunk.
 *
 */

class ValueImpl
    implements Value
{
  private static final long serialVersionUID = 9178417818432531337L;

  /**
   * Every integer type is widened into this long; the getters narrow it back to the declared
   * width.
   */
  private long    numberValue;
  private boolean booleanValue;
  /**
   * Holds a String, byte[] or Value[] depending on type; stays null for NULL, TERMINATOR, booleans
   * and numbers.
   */
  private Object  objectValue;

  /**
   * Value's type (automatic variable, array, hash, etc)
   */
  private byte type;

  /**
   * Initializes a Null value or a term value
   */
  ValueImpl(Byte valueType)
  {
    this.type = valueType;
    // Only checked when assertions are enabled; otherwise any Byte is accepted.
    assert type == ValueFormat.NULL || type == ValueFormat.TERMINATOR;
    objectValue = null;
  }

  /**
   * Initializes a boolean value
   */
  ValueImpl(boolean value)
  {
    this.type = ValueFormat.BOOLEAN;
    booleanValue = value;
  }

  /**
   * Initializes a byte value
   * @param value value to set
   */
  ValueImpl(byte value)
  {
    this.type = ValueFormat.BYTE;
    // Sign-extended, so byte -1 is stored as -1L and byteValue() returns -1 again.
    numberValue = value;
  }

  /**
   * Initializes a short value
   * @param value value to set
   */
  ValueImpl(short value)
  {
    this.type = ValueFormat.SHORT;
    numberValue = value;
  }

  /**
   * Initializes an int value
   * @param value value to set
   */
  ValueImpl(int value)
  {
    this.type = ValueFormat.INT;
    numberValue = value;
  }

  /**
   * Initializes a long value
   * @param value value to set
   */
  ValueImpl(long value)
  {
    this.type = ValueFormat.LONG;
    numberValue = value;
  }


  /**
   * Initializes a unicode value (java String)
   * @param value value to set
   */
  ValueImpl(String value)
  {
    this.type = ValueFormat.UNICODE;
    objectValue = value;
  }


  /**
   * Initializes a binary value
   * @param value array of bytes to set
   */
  ValueImpl(byte[] value, Byte binaryType)
  {
    this.type = binaryType;
    assert type == ValueFormat.BINARY || type == ValueFormat.ESCAPED;
    objectValue = value;
  }

  /**
   * Initializes a value array
   * @param value array of values to set
   */
  ValueImpl(Value[] value, Byte arrayType)
  {
    this.type = arrayType;
    assert type == ValueFormat.VALUEARRAY || type == ValueFormat.DATAARRAY
            || type == ValueFormat.TERMARRAY;
    objectValue = value;
  }

  /**
   * Gets type of this value
   */
  public byte getType()
  {
    return type;
  }

  /**
   * Gets the boolean value. Value must be a ValueFormat.BOOLEAN
   * @return boolean representation
   */
  public boolean booleanValue()
      throws WrongTypeException
  {
    assumeType(ValueFormat.BOOLEAN);
    return booleanValue;
  }

  /**
   * Gets the byte value. Value must be a ValueFormat.BYTE
   * @return byte representation
   */
  public byte byteValue()
      throws WrongTypeException
  {
    assumeType(ValueFormat.BYTE);
    return (byte)numberValue;
  }

  /**
   * Gets the short value. Value must be a ValueFormat.SHORT
   * @return short representation
   */
  public short shortValue()
      throws WrongTypeException
  {
    assumeType(ValueFormat.SHORT);
    return (short)numberValue;
  }

  /**
   * Gets the int value. Value must be a ValueFormat.INT
   * @return int representation
   */
  public int intValue()
      throws WrongTypeException
  {
    assumeType(ValueFormat.INT);
    return (int)numberValue;
  }

  /**
   * Gets the long value. Value must be a ValueFormat.LONG
   * @return long representation
   */
  public long longValue()
      throws WrongTypeException
  {
    assumeType(ValueFormat.LONG);
    return numberValue;
  }

  /**
   * Gets the unicode value. Value must be a ValueFormat.UNICODE
   * @return String representation
   */
  public String unicodeValue()
      throws WrongTypeException
  {
    assumeType(ValueFormat.UNICODE);
    return (String)objectValue;
  }


  /**
   * Gets array of values. Value must be a ValueFormat.VALUEARRAY or
   * a ValueFormat.DATAARRAY or a ValueFormat.TERMARRAY
   * @return array of Value
   */
  public Value[] arrayValue()
      throws WrongTypeException
  {
    // A NULL value passes this check and returns null instead of throwing.
    if (type != ValueFormat.DATAARRAY && type != ValueFormat.VALUEARRAY
        && type != ValueFormat.TERMARRAY && (objectValue != null || type != ValueFormat.NULL))
    {
      throw new WrongTypeException("Requested array - is '" + ValueType.TYPENAME[type] + "'") ;
    }
    return (Value[])objectValue;
  }


  /**
   * Gets binary data. Value must be a ValueFormat.BINARY or a ValueFormat.ESCAPED
   * @return array of bytes
   */
  public byte[] binaryValue()
      throws WrongTypeException
  {
    // As in arrayValue, a NULL value returns null rather than failing.
    if (type != ValueFormat.BINARY && type != ValueFormat.ESCAPED && (objectValue != null || type != ValueFormat.NULL))
    {
      throw new WrongTypeException("Requested binary - is '" + ValueType.TYPENAME[type] + "'") ;
    }
    return (byte[])objectValue;
  }

  /**
   * Get object from value <p>
   *
   * Squeezes the value in a object box.  It's used to allow the value to be
   * transparently manipulated by polymorphic methods (i.e. store or get from
   * data structures such as Vector or HashMap).
   */
  public Object asObject()
  {
    Object res = null;

    // Numbers and booleans are boxed on each call; NULL and TERMINATOR give null.
    switch (type)
    {
      case ValueFormat.BOOLEAN:
        res = new Boolean(booleanValue);
        break;
      case ValueFormat.BYTE:
        res = new Byte((byte)numberValue);
        break;
      case ValueFormat.SHORT:
        res = new Short((short)numberValue);
        break;
      case ValueFormat.INT:
        res = new Integer((int)numberValue);
        break;
      case ValueFormat.LONG:
        res = new Long(numberValue);
        break;
        // String, Term, Binary, ValueArray, DataArray
      default:
        res = objectValue;
        break;
    }

    return res;
  }

  private void assumeType(byte type) throws WrongTypeException
  {
    // A NULL value is accepted for any requested type, so intValue() on NULL returns 0 and
    // booleanValue() returns false.
    if (this.type != type && (objectValue != null || this.type != ValueFormat.NULL))
    {
      throw new WrongTypeException(ValueType.TYPENAME[type], ValueType.TYPENAME[this.type]);
    }
  }

  /**
   * Method equals
   *
   * @param   o               an Object
   *
   * @return  a boolean
   *
   */
  public final boolean equals(Object o)
  {
    try
    {
      // The class must match exactly, so subclasses never compare equal; the Class object is
      // looked up by name once and then cached.
      if (!o.getClass().equals(valueImplClass == null ?
              (valueImplClass = classForName("com.milador.infra.core.protocol.ValueImpl"))
              : valueImplClass)
        )
      {
        return false;
      }

      ValueImpl v = (ValueImpl)o;

      // The type must match as well, so INT 5 and LONG 5 are not equal.
      if (type != v.type)
      {
        return false;
      }

      if (objectValue != null)
      {
        if (objectValue == null || v.objectValue == null)
        {
          return objectValue == v.objectValue;
        }
        if (type == ValueFormat.BINARY || type == ValueFormat.ESCAPED)
        {
          return Arrays.equals((byte[])objectValue, (byte[])v.objectValue);
        }
        if (type == ValueFormat.DATAARRAY || type == ValueFormat.VALUEARRAY
          || type == ValueFormat.TERMARRAY)
        {
          // Arrays are compared element by element with equals, recursing into nested values.
          return Arrays.equals((Value[])objectValue, (Value[])v.objectValue);
        }
        return objectValue.equals(v.objectValue);
      }
      else if (type == ValueFormat.BOOLEAN)
      {
        return booleanValue == v.booleanValue;
      }
      // Numbers compare as widened longs; NULL and TERMINATOR keep 0 here, so two NULLs are equal.
      return numberValue == v.numberValue;
    }
    catch (Exception e)
    {
      // null or incomparable object: not equal
    }
    return false;
  }


  /**
   * Method hashCode
   */
  public final int hashCode()
  {
    // Uses the same branches as equals, so equal values hash alike.
    if (objectValue != null)
    {
      if (type == ValueFormat.BINARY || type == ValueFormat.ESCAPED)
      {
        return Arrays.hashCode((byte[])objectValue);
      }
      if (type == ValueFormat.DATAARRAY || type == ValueFormat.VALUEARRAY
        || type == ValueFormat.TERMARRAY)
      {
        return Arrays.hashCode((Value[])objectValue);
      }
      return objectValue.hashCode();
    }
    else if (getType() == ValueFormat.BOOLEAN)
    {
      return booleanValue ? 1 : 0;
    }
    // A LONG hashes by its low 32 bits.
    return (int)numberValue;
  }

  /** Dump value into string */
  public String toString()
  {
    if (objectValue != null)
    {
      if (type == ValueFormat.VALUEARRAY || type == ValueFormat.TERMARRAY)
      {
        final StringBuffer s = new StringBuffer("{");
        final Value[] v = (Value[])objectValue;
        for (int i = 0; i < v.length; i++)
        {
          if (i != 0)
          {
            s.append(", ");
          }
          s.append(v[i].toString());
        }
        if (type == ValueFormat.TERMARRAY)
        {
          // The terminator is not stored in the array, so it is shown as a trailing \0 marker.
          s.append(", \\0");
        }
        s.append("}");
        return s.toString();
      }
      else if (type == ValueFormat.DATAARRAY)
      {
        final StringBuffer s = new StringBuffer("[");
        final Value[] v = (Value[])objectValue;
        for (int i = 0; i < v.length; i++)
        {
          if (i != 0)
          {
            s.append(", ");
          }
          s.append(v[i].toString());
        }
        s.append("]");
        return s.toString();
      }
      else if (type == ValueFormat.BINARY || type == ValueFormat.ESCAPED)
      {
        final byte[] bytes = (byte[])objectValue;
        // Under 10 bytes every byte is listed; otherwise the first 6 and last 4 are shown, with
        // "..." only when more than 10 exist.
        if (bytes.length < 10)
        {
          final StringBuffer s = new StringBuffer("byte{");
          for (int i = 0; i < bytes.length; i++)
          {
            if (i > 0)
            {
              s.append(", ");
            }
            s.append("0x" + Integer.toString(0xff & bytes[i], 0x10));
          }
          if (type == ValueFormat.ESCAPED)
          {
            if (bytes.length > 0)
            {
              s.append(", ");
            }
            s.append("ESC");
          }
          s.append("}");
          return s.toString();
        }
        else
        {
          final StringBuffer s = new StringBuffer("byte[" + ((byte[])objectValue).length + "] {");
          for (int i = 0; i < 6; i++)
          {
            if (i > 0)
            {
              s.append(", ");
            }
            s.append("0x" + Integer.toString(0xff & bytes[i], 0x10));
          }
          if (bytes.length > 10)
          {
            s.append(", ...");
          }
          for (int i = 4; i > 0; i--)
          {
            s.append(", 0x" + Integer.toString(0xff & bytes[bytes.length-i], 0x10));
          }
          s.append("}");
          return s.toString();
        }
      }
      else if (type == ValueFormat.UNICODE)
      {
        return "'" + objectValue.toString() + "'";
      }
      else
      {
        return objectValue.toString();
      }
    }
    else if (type == ValueFormat.BOOLEAN)
    {
      if (booleanValue)
      {
        return "true";
      }
      else
      {
        return "false";
      }
    }
    else if (type == ValueFormat.NULL)
    {
      return "null";
    }
    else if (type == ValueFormat.TERMINATOR)
    {
      return "term";
    }
    else
    {
      if (numberValue >= 0)
      {
        return "0x" + Long.toString(numberValue, 0x10).toUpperCase();
      }
      // Numbers print in signed upper-case hex, e.g. -26 gives "-0x1A".
      return "-0x" + Long.toString(-numberValue, 0x10).toUpperCase();
    }
  }


  // Cached class object for ValueImpl, looked up lazily by equals()
  static Class valueImplClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // ClassNotFoundException is turned into an unchecked error with the original as its cause,
      // so callers need no catch.
      NoClassDefFoundError error = new NoClassDefFoundError();
      error.initCause(e);
      throw error;
    }
  }
}
