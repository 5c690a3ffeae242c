package com.milador.infra.core.protocol;

/**
 * Factory for creation of protocol values.
 *
 */
public class ValueFactory {

  /**
   * Creates a value object representing a boolean.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createBoolean(boolean value) {
    // Booleans share two cached instances, so no new object is allocated.
    return value ? trueObject : falseObject;
  }

  /**
   * Creates a value object representing a short.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createShort(short value) {
    return new ValueImpl(value);
  }

  /**
   * Creates a value object representing an int.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createInteger(int value) {
    return new ValueImpl(value);
  }

  /**
   * Creates a value object representing a long.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createLong(long value) {
    return new ValueImpl(value);
  }

  /**
   * Creates a value object representing a byte.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createByte(byte value) {
    return new ValueImpl(value);
  }

  /**
   * Creates a value object representing a string.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createUnicode(String value) {
    return new ValueImpl(value);
  }

  /**
   * Creates a value object representing an array of values.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createValueArray(Value[] value) {
    // A null array is replaced by an empty one, so the value never holds null. The same holds for
    // the other array and binary creators.
    return new ValueImpl(value != null ? value : new Value[0], new Byte((byte) 8));
  }

  /**
   * Creates a value object representing binary data.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createBinary(byte[] value)  {
    return new ValueImpl(value != null ? value : new byte[0], new Byte((byte) 7));
  }

  /**
   * Creates a value object representing a binary data string that must be
   * usable like it was a string, i.e. containing pure ASCII valid characters.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createEscaped(byte[] value)  {
    return new ValueImpl(value != null ? value : new byte[0], new Byte((byte) 14));
  }

  /**
   * Creates a value object representing an array of values that must be
   * backed by data.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createDataArray(Value[] value) {
    return new ValueImpl(value != null ? value : new Value[0], new Byte((byte) 9));
  }

  /**
   * Creates a value object representing an array of values that must be
   * backed by terminators.
   *
   * @param value Value of object
   *
   * @return The created value object
   */
  public static Value createTermArray(Value[] value) {
    return new ValueImpl(value != null ? value : new Value[0], new Byte((byte) 10));
  }

  /**
   * Creates a value object that represents null.
   *
   * @return Null value
   */
  public static Value createNull() {
    // Null and terminator values are shared singletons.
    return nullObject;
  }

  /**
   * Creates a value object that represents a terminator.
   *
   * @return Terminator
   */
  public static Value createTerminator() {
    return termObject;
  }

  /**
   * Resolves the numeric type of a type given as a string using the
   * ValueType class.
   *
   * @param type String name of type, e.g. <code>"short"</code> for
   * <code>ValueType.SHORT</code>
   *
   * @return Numeric type, or -1 if type cannot be resolved
   */
  public static final int typeFromString(String type) {
    // The type code is the index in ValueType.TYPENAME, matched case-insensitively; the first
    // match wins.
    int res = -1;
    for (int i = 0; i < ValueType.TYPENAME.length; i++) {
      if (type.equalsIgnoreCase(ValueType.TYPENAME[i])) {
        res = i;
        break;
      }
    }
    return res;
  }

  /**
   * Retrieves the number base to be used when parsing a numeral string.
   *
   * @param number Numeral string, optionally prefixed with "0x"
   *
   * @return Number base
   */
  private static final int getRadix(String number) {
    // The "0x" check ignores case, so "0X1f" parses as base 16.
    return number.toLowerCase().startsWith("0x") ? 16 : 10;
  }

  /**
   * Retrieves the pure number by stripping prefixes and such.
   *
   * @param number Numeral string, optionally prefixed with "0x"
   *
   * @return Numeral string without prefix
   */
  private static final String getNumber(String number) {
    return number.toLowerCase().startsWith("0x") ? number.substring(2) : number;
  }

  /**
   * Converts a string representation of a simple value to the corresponding
   * ValueImpl instance.
   *
   * @param type Type of value to represent the provided string.
   * @param toParse String representation, with constraints according to type
   *
   * @return Value object created from specified string
   *
   * @exception BadDataFormatException if value cannot be parsed using the expectations
   * set for the given type
   */
  public static final Value fromString(int type, String toParse) throws BadDataFormatException {
    Value res = null;
    try {
      switch (type) {
      case 0: // null
        res = createNull();
        break;
      case 1: // boolean
        // Any text other than "true", in any case, gives false and never throws.
        res = createBoolean(Boolean.valueOf(toParse.toLowerCase()).booleanValue());
        break;
      case 2: // byte
        // Range checks come from the parse methods, e.g. "0x80" overflows a byte and ends as
        // BadDataFormatException.
        res = createByte(Byte.parseByte(getNumber(toParse), getRadix(toParse)));
        break;
      case 3: // short
        res = createShort(Short.parseShort(getNumber(toParse), getRadix(toParse)));
        break;
      case 4: // int
        res = createInteger(Integer.parseInt(getNumber(toParse), getRadix(toParse)));
        break;
      case 5: // long
        res = createLong(Long.parseLong(getNumber(toParse), getRadix(toParse)));
        break;
      case 6: // unicode
        res= createUnicode(toParse);
        break;
      case 7: // binary data
        // An optional "0x" is dropped, then every two hex characters make one byte, e.g. "0A1b"
        // gives {0x0A, 0x1B}. An empty string gives an empty array.
        String dataString = getNumber(toParse);
        if (dataString.length() % 2 != 0) {
          throw new BadDataFormatException("Binary strings are encoded with two hex characters per byte");
        }
        byte[] data = new byte[dataString.length() / 2];
        for (int i = 0; i < dataString.length(); i += 2) {
          data[i / 2] = (byte) Integer.parseInt(dataString.substring(i, i + 2), 16);
        }
        res = createBinary(data);
        break;
      case 8: // array types
      case 9:
      case 10:
        throw new BadDataFormatException("Arrays are not supported");
      default:
        // res handled below
      }
    } catch (Exception e) {
      throw new BadDataFormatException(e.getMessage());
    }
    // Types with no case, such as 11 or -1, leave res null and end up here.
    if (res == null) {
      throw new BadDataFormatException("Unknown type");
    }
    return res;
  }


  /** Reference to default null value. */
  private static final Value nullObject = new ValueImpl(new Byte((byte) 0));
  /** Reference to default true value. */
  private static final Value trueObject = new ValueImpl(true);
  /** Reference to default false value. */
  private static final Value falseObject = new ValueImpl(false);
  /** Reference to default terminator value. */
  private static final Value termObject = new ValueImpl(new Byte((byte) 11));

}
