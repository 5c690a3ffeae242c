/*
 * Builds a static registry of pen property descriptors keyed by numeric id; constructing each
 * descriptor constant below fills it. Each PropertyDescriptor constructor resolves its type string
 * and adds itself to the shared map under every id from id to id+range-1, so one descriptor can
 * answer for a block of ids and several versions can share one id. The static lookups read that
 * map by id, by id and version, or by mnemonic, and one returns all distinct descriptors. A
 * descriptor turns its payload string into a starting Value on demand, either as Unicode text or
 * by decoding hex bytes through ValueFormat.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.BadDataFormatException;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.protocol_1_0.ValueFormat;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class PropertySet {

  /**
   * Maps a Short id to a Vector of the descriptors registered for it, in construction order. It
   * must be declared above the descriptor constants: static initializers run in textual order and
   * each constructor writes into this map, so declaring it later would leave it null when the
   * first constant is built. Keys are Short objects, so a lookup with an Integer of the same value
   * finds nothing.
   */
  private static final HashMap properties = new HashMap();

  /**
   * Get an iterator over the currently defined properties
   */
  public final static Iterator getAll() {
    // Collects into a fresh Vector, so the caller iterates a snapshot rather than the registry
    // itself. A ranged descriptor sits in one vector per id it covers (LANGUAGE_RESOURCE_START
    // sits in 256), and the contains check lists it once. PropertyDescriptor does not override
    // equals, so contains compares object identity.
    Vector res = new Vector();
    // Order follows HashMap iteration over the ids, which is not sorted by id.
    Iterator all = properties.values().iterator();
    while (all.hasNext()) {
      Iterator versions = ((Vector) all.next()).iterator();
      while (versions.hasNext()) {
        PropertyDescriptor desc = (PropertyDescriptor) versions.next();
        if (!res.contains(desc))
          res.add(desc);
      }
    }
    return res.iterator();
  }

  /**
   * Get a specific version of a given property id.
   * @param id the id of the property
   * @param version the version of the property
   * @return the specified version of the property or null if no such version is available.
   */
  public final static PropertyDescriptor get(short id, byte version) {
    // Relies on get(short) returning an empty array rather than null for an unknown id, so the
    // loop runs zero times and null comes back. With several versions under one id, the first
    // match in registration order wins; get((short) 12, (byte) 3) finds OUTBOX3 as the third entry
    // for id 12.
    PropertyDescriptor[] res = get(id);
    for (int i = 0; i < res.length; i++) {
      if (res[i].getVersion() == version) {
        return res[i];
      }
    }
    return null;
  }

  /**
   * Get all versions of a property.
   * @param id the id of the property
   * @return all registered versions of the property, or an empty array if there are none
   */
  public final static PropertyDescriptor[] get(short id) {
    // The short is boxed so it matches the Short keys the constructor writes.
    Vector propertyVersions = (Vector) properties.get(new Short(id));
    if (propertyVersions != null) {
      // toArray fills a new array, so changes to the result do not reach the registered vector.
      return (PropertyDescriptor[]) propertyVersions.toArray(new PropertyDescriptor[0]);
    } 
      return new PropertyDescriptor[0];
  }

  /**
   * Get a property by a case-insensitive search for a given mnemonic. If several properties with the same mnemonic exist the
   * first one found is returned.
   *
   * @param mnemonic the mnemonic to look for
   * @return the corresponding property
   * @throws NotSupportedException thrown if the property does not exist.
   */
  public final static PropertyDescriptor get(String mnemonic) throws NotSupportedException {
    // The local iterator shadows the static map, which is why the field is reached through the
    // class name. Which match counts as first depends on HashMap order, not on id order.
    Iterator properties = PropertySet.properties.keySet().iterator();
    while (properties.hasNext()) {
      Vector versions = (Vector) PropertySet.properties.get(properties.next());
      for (int i = 0; i < versions.size(); i++) {
        PropertyDescriptor property = (PropertyDescriptor) versions.elementAt(i);
        // A null mnemonic never matches because equalsIgnoreCase returns false for null, so it
        // ends in the exception below. For example, 'pen_id' matches PEN_ID. A ranged descriptor
        // can be found through each id it covers, but it is always the same object.
        if (property.getMnemonic().equalsIgnoreCase(mnemonic)) {
          return property;
        }
      }
    }
    throw new NotSupportedException("No such property '" + mnemonic + "'");
  }

  /**
   * Describes one version of one property: its id block, type codes, size limits and default
   * payload. Construction registers the instance, so building a second instance with the same
   * arguments would add a second entry under the same ids.
   */
  public static class PropertyDescriptor {

    /**
     * First id of the block; the descriptor also answers for the following range-1 ids.
     */
    public final short id;
    /**
     * Number of consecutive ids registered; zero or a negative value registers nothing.
     */
    private short range;
    private byte version;
    private String mnemonic;
    private int type;
    /**
     * Element type code, set only when the main type code is 9 and -1 for every other type.
     */
    private int dataArrayType;
    /**
     * maxLength and maxBytes are stored as given and read only through their getters; nothing in
     * this class checks values against them.
     */
    private int maxLength;
    private int maxBytes;
    /**
     * Either hex bytes after a 0x or 0X prefix, plain text, or empty; getInitialValue interprets
     * it each time it is called.
     */
    private String payload;

    PropertyDescriptor(short id, short range, byte version, String mnemonic, String type, int maxLength, int maxBytes,
      String payload) {
      this.id = id;
      this.range = range;
      this.mnemonic = mnemonic;
      this.maxLength = maxLength;
      this.maxBytes = maxBytes;
      this.version = version;
      this.payload = payload;
      // getType keeps only the part before a colon, so for 'DATA_ARRAY:BYTE' the main code comes
      // from 'DATA_ARRAY'.
      this.type = getType(type);
      // data array: the element type follows the colon
      if(this.type == 9) {
        // The text after the colon goes through the same resolution as the main type. When the
        // main code is 9 but the string has no colon, the element code falls back to the fixed
        // value 15.
        int colon = type.indexOf(':');
        if (colon != -1) {
          this.dataArrayType = getType(type.substring(colon + 1));
        }
        else {
          this.dataArrayType = 15;
        }
      }
      else {
        this.dataArrayType = -1;
      }

      // Registers this descriptor under each id in [id, id+range). LANGUAGE_RESOURCE_START, with
      // id 0x1f00 and range 256, lands under 0x1f00 through 0x1fff. The sum is cast back to short,
      // so a block running past 32767 would wrap to negative ids; none of the constants here reach
      // that.
      for (short i = 0; i < range; i++) {
        Vector propertyVersions = (Vector) PropertySet.properties.get(new Short((short) (id + i)));
        // The first descriptor for an id creates its vector and later ones append to it. That
        // construction order is the order get(short, byte) searches.
        if (propertyVersions == null) {
          propertyVersions = new Vector();
          PropertySet.properties.put(new Short((short) (id + i)), propertyVersions);
        }
        propertyVersions.add(this);
      }
    }

    /**
     * Strips any ':element' suffix and resolves the remaining name through
     * ValueFactory.typeFromString; a string without a colon is resolved whole. The constructor
     * uses it for both the main type and the element type.
     */
    private int getType(String type){
      int colon = type.indexOf(':');
      if (colon != -1) {
        return ValueFactory.typeFromString(type.substring(0, colon));
      }
      return ValueFactory.typeFromString(type);
    }

    public short getId() {
      return this.id;
    }

    public byte getVersion() {
      return this.version;
    }

    public String getMnemonic() {
      return this.mnemonic;
    }

    public int getMaxLength() {
      return this.maxLength;
    }

    public int getMaxBytes() {
      return this.maxBytes;
    }

    public int getType() {
      return this.type;
    }

    public short getRange() {
      return this.range;
    }

    /**
     * Builds a new Value from the payload on every call; nothing is cached, and an empty payload
     * gives null.
     */
    public Value getInitialValue() throws BadDataFormatException, IOException {
      if (this.payload.length()!= 0) {
        // The prefix test runs on an upper-cased copy, so '0x' and '0X' both select hex. Any other
        // text, such as the LOCAL_URL and PLS_URL payloads, is wrapped unchanged as a Unicode
        // value.
        if (!this.payload.toUpperCase().startsWith("0X")) {
          return ValueFactory.createUnicode(payload);
        }

        String hexString = this.payload.substring(2);

        // Each byte needs two hex digits; '0x123' leaves '123', which is odd in length and throws
        // here.
        if (hexString.length() % 2 != 0) {
          throw new BadDataFormatException("Illegal data length for payload of property '" + mnemonic + "'");
        }

        byte[] data = new byte[hexString.length() / 2];

        // Example: '0xA1F0' gives 'A1' = 161, cast to byte -95, then 'F0' = 240, cast to -16. A
        // non-hex pair makes Integer.parseInt throw NumberFormatException, which is not turned
        // into BadDataFormatException.
        for (int i = 0; i < hexString.length(); i += 2) {
          data[i / 2] = (byte) Integer.parseInt(hexString.substring(i, i + 2), 16);
        }

        // The bytes are read back as one encoded value by ValueFormat.decode, called with the
        // short argument 1; an IOException can come from this read.
        return ValueFormat.decode(new DataInputStream(new ByteArrayInputStream(data)), (short) 1);
      }
      return null;
    }

    /**
     * Carries a real code only when getType() is 9; otherwise it returns -1.
     */
    public int getDataArrayType() {
      return dataArrayType;
    }
  }

  /**
   * Each constant is built during class initialization, and construction alone registers it. The
   * arguments are id, range, version, mnemonic, type string, maxLength, maxBytes and payload.
   */
  public static final PropertyDescriptor PEN_ID = new PropertyDescriptor((short) 0, (short) 1, (byte) 1, "PEN_ID",
    "LONG", 0, 0, "0x050000000000000000");

  public static final PropertyDescriptor PEN_SOFTWARE_VERSION = new PropertyDescriptor((short) 1, (short) 1, (byte) 1,
    "PEN_SOFTWARE_VERSION", "SHORT", 0, 0, "0x030000");

  public static final PropertyDescriptor MODEM = new PropertyDescriptor((short) 2, (short) 1, (byte) 1, "MODEM",
    "UNICODE", 0, 64, "0x06000100");

  public static final PropertyDescriptor PEN_FREE_MEMORY = new PropertyDescriptor((short) 3, (short) 1, (byte) 1,
    "PEN_FREE_MEMORY", "LONG", 0, 0, "0x050000000000000000");

  /**
   * The colon in the type string also sets the element type. The maxLength of 10 is only stored.
   */
  public static final PropertyDescriptor PEN_LOCAL_ERRORS = new PropertyDescriptor((short) 4, (short) 1, (byte) 1,
    "PEN_LOCAL_ERRORS", "DATA_ARRAY:BYTE", 10, 0, "0x09000a0200000000000000000000");

  public static final PropertyDescriptor PEN_BATTERY_LEVEL = new PropertyDescriptor((short) 5, (short) 1, (byte) 1,
    "PEN_BATTERY_LEVEL", "BYTE", 0, 0, "0x0264");

  public static final PropertyDescriptor TRANSACTION_DATA = new PropertyDescriptor((short) 6, (short) 1, (byte) 1,
    "TRANSACTION_DATA", "VALUE_ARRAY", 0, 0, "0x0800060500000000000000000200060001000500000000000000000900000306000100");

  public static final PropertyDescriptor RESULT_CONFIRM = new PropertyDescriptor((short) 7, (short) 1, (byte) 1,
    "RESULT_CONFIRM", "BOOLEAN", 0, 0, "0x0100");

  public static final PropertyDescriptor RESULT_AUTHENTICATION = new PropertyDescriptor((short) 8, (short) 1, (byte) 1,
    "RESULT_AUTHENTICATION", "BOOLEAN", 0, 0, "0x0100");

  public static final PropertyDescriptor MILADOR_KEY_ID = new PropertyDescriptor((short) 10, (short) 1, (byte) 1,
    "MILADOR_KEY_ID", "INT", 0, 0, "0x0400000000");

  public static final PropertyDescriptor PREDEFINED_LANGUAGES = new PropertyDescriptor((short) 11, (short) 1, (byte) 1,
    "PREDEFINED_LANGUAGES", "DATA_ARRAY:UNICODE", 0, 0, "0x09000000");
  
  /**
   * OUTBOX1 to OUTBOX5 share id 12 with versions 1 to 5, so get((short) 12) returns all five in
   * this order. get(short, byte) or the mnemonic selects a single one.
   */
  public static final PropertyDescriptor OUTBOX1 = new PropertyDescriptor((short) 12, (short) 1, (byte) 1,
    "OUTBOX1", "VALUE_ARRAY", 0, 0, "0x080000");

  public static final PropertyDescriptor OUTBOX2 = new PropertyDescriptor((short) 12, (short) 1, (byte) 2,
    "OUTBOX2", "VALUE_ARRAY", 0, 0, "0x080000");

  public static final PropertyDescriptor OUTBOX3 = new PropertyDescriptor((short) 12, (short) 1, (byte) 3,
    "OUTBOX3", "VALUE_ARRAY", 0, 0, "0x080000");

  public static final PropertyDescriptor OUTBOX4 = new PropertyDescriptor((short) 12, (short) 1, (byte) 4,
    "OUTBOX4", "VALUE_ARRAY", 0, 0, "0x080000");

  public static final PropertyDescriptor OUTBOX5 = new PropertyDescriptor((short) 12, (short) 1, (byte) 5,
    "OUTBOX5", "VALUE_ARRAY", 0, 0, "0x080000");

  
  public static final PropertyDescriptor CAPABILITIES = new PropertyDescriptor((short) 13, (short) 1, (byte) 1,
    "CAPABILITIES", "INT", 0, 0, "0x0400000000");

  public static final PropertyDescriptor BATTERY_LEVEL_VERBOSE = new PropertyDescriptor((short) 14, (short) 1, (byte) 1,
    "BATTERY_LEVEL_VERBOSE", "DATA_ARRAY:SHORT", 5, 0, "0x0900040300640001000000020000");

  /**
   * The element type here is resolved from 'VALUE_ARRAY', the text after the colon.
   */
  public static final PropertyDescriptor BT_PAIRED_DEVICES = new PropertyDescriptor((short) 15, (short) 1, (byte) 1,
    "BT_PAIRED_DEVICES", "DATA_ARRAY:VALUE_ARRAY", 0, 0, "0x09000000"); 
  
  public static final PropertyDescriptor PEN_REVISIONS = new PropertyDescriptor((short) 16, (short) 1, (byte) 1,
    "PEN_REVISIONS", "VALUE_ARRAY", 0, 0, "0x080006060001000600010006000100060001000600010006000100");

  /**
   * Version 2 of id 16 is registered next to PEN_REVISIONS; get((short) 16, (byte) 2) returns this
   * one.
   */
  public static final PropertyDescriptor PEN_REVISIONS2 = new PropertyDescriptor((short)16, (short)1, (byte)2,
      "PEN_REVISIONS2", "VALUE_ARRAY", 0, 0, "0x080007060001000600010006000100060001000600010006000100033801");
  
  public static final PropertyDescriptor CLOCK_SET = new PropertyDescriptor((short) 17, (short) 1, (byte) 1,
    "CLOCK_SET", "INT", 0, 0, "0x0400000000");

  public static final PropertyDescriptor FEATURE_SET = new PropertyDescriptor((short) 18, (short) 1, (byte) 1,
    "FEATURE_SET", "BINARY", 0, 0, "0x070000000100");

  public static final PropertyDescriptor DEBUG_RAM = new PropertyDescriptor((short) 19, (short) 1, (byte) 1,
    "DEBUG_RAM", "BINARY", 0, 0, "0x0700000000");

  public static final PropertyDescriptor PEN_PARAMETER_MEMORY = new PropertyDescriptor((short) 20, (short) 1, (byte) 1,
    "PEN_PARAMETER_MEMORY", "DATA_ARRAY:INT", 0, 0, "0x0900030400000000000000000000000000000000");

  public static final PropertyDescriptor OUTBOX_IDS = new PropertyDescriptor((short) 21, (short) 1, (byte) 1,
    "OUTBOX_IDS", "DATA_ARRAY:SHORT", 0, 0, "0x09000000");

  public static final PropertyDescriptor STYLO_SETTINGS = new PropertyDescriptor((short) 22, (short) 1, (byte) 1,
    "STYLO_SETTINGS", "BINARY", 0, 0, "0x0700000000");

  public static final PropertyDescriptor CHARGING_STATUS = new PropertyDescriptor((short) 23, (short) 1, (byte) 1,
    "CHARGING_STATUS", "VALUE_ARRAY", 6, 0, "0x080006000000000300000300000200030000");

  public static final PropertyDescriptor MMI_MEMORY_PERCENT = new PropertyDescriptor((short) 24, (short) 1, (byte) 1,
    "MMI_MEMORY_PERCENT", "BYTE", 0, 0, "0x0200");

  public static final PropertyDescriptor PEN_TIME_VERBOSE = new PropertyDescriptor((short) 25, (short) 1, (byte) 1,
    "PEN_TIME_VERBOSE", "DATA_ARRAY:LONG", 3, 0, "0x09000305000000000000000000000000000000000000000000000000");

  public static final PropertyDescriptor PEN_PROPERTIES_RANGE = new PropertyDescriptor((short) 26, (short) 1,
    (byte) 1, "PEN_PROPERTIES_RANGE", "VALUE_ARRAY", 10, 0, "0x08000A0300000300000200020002000200040000000004000000000400000000030000");

  public static final PropertyDescriptor POSITIONING_STATS = new PropertyDescriptor((short) 27, (short) 1, (byte) 1,
    "POSITIONING_STATS", "DATA_ARRAY:INT", 4, 0, "0x0900040400000000000000000000000000000000");

  public static final PropertyDescriptor MANUFACTURING_RESULT_FLAG = new PropertyDescriptor((short) 28, (short) 1,
    (byte) 1, "MANUFACTURING_RESULT_FLAG", "BYTE", 0, 0, "0x0200");

  public static final PropertyDescriptor OUTBOX_FREE_ITEMS = new PropertyDescriptor((short) 29, (short) 1, (byte) 1,
    "OUTBOX_FREE_ITEMS", "SHORT", 0, 0, "0x030000");

  /**
   * Covers 256 ids, 0x1f00 through 0x1fff, so get(id) for any of them returns this same
   * descriptor.
   */
  public static final PropertyDescriptor LANGUAGE_RESOURCE_START = new PropertyDescriptor((short) 0x1f00, (short) 256,
    (byte) 1, "LANGUAGE_RESOURCE_START", "BINARY", 0, 0, "0x0700000000");

  public static final PropertyDescriptor START_INTERNET = new PropertyDescriptor((short) 0x2000, (short) 1, (byte) 1,
    "START_INTERNET", "BINARY", 0, 0, "0x0700000000");

  public static final PropertyDescriptor START_LOCAL = new PropertyDescriptor((short) 0x2001, (short) 1, (byte) 1,
    "START_LOCAL", "BINARY", 0, 0, "0x0700000000");

  /**
   * The payload has no 0x prefix, so getInitialValue returns it as a Unicode value instead of
   * decoding hex.
   */
  public static final PropertyDescriptor LOCAL_URL = new PropertyDescriptor((short) 0x2002, (short) 1, (byte) 1,
    "LOCAL_URL", "UNICODE", 0, 0, "http://localhost:1267/");

  public static final PropertyDescriptor PLS_URL = new PropertyDescriptor((short) 0x2003, (short) 1, (byte) 1,
    "PLS_URL", "UNICODE", 0, 0, "http://lookup.example/1/");

  public static final PropertyDescriptor CONFIRM_FLAGS_NBSS = new PropertyDescriptor((short) 0x2004, (short) 1,
    (byte) 1, "CONFIRM_FLAGS_NBSS", "LONG", 0, 0, "0x050015016000296595");

  public static final PropertyDescriptor LAST_PROPERTY_UPDATE = new PropertyDescriptor((short) 0x2005, (short) 1,
    (byte) 1, "LAST_PROPERTY_UPDATE", "INT", 0, 0, "0x0400000000");

  public static final PropertyDescriptor LAST_GLOBAL_PROPERTY_UPDATE = new PropertyDescriptor((short) 0x2006,
    (short) 1, (byte) 1, "LAST_GLOBAL_PROPERTY_UPDATE", "INT", 0, 0, "0x0400000000");

  public static final PropertyDescriptor LOCALLY_ENABLED1 = new PropertyDescriptor((short) 0x2007, (short) 1, (byte) 1,
    "LOCALLY_ENABLED1", "BOOLEAN", 0, 0, "0x0100");

  /**
   * Version 2 of id 0x2007; the two versions differ only in their payload.
   */
  public static final PropertyDescriptor LOCALLY_ENABLED2 = new PropertyDescriptor((short) 0x2007, (short) 1, (byte) 2,
      "LOCALLY_ENABLED2", "BOOLEAN", 0, 0, "0x0101");

  public static final PropertyDescriptor CSSP_ID = new PropertyDescriptor((short) 0x2008, (short) 1, (byte) 1,
    "CSSP_ID", "INT", 0, 0, "0x0400000000");

  public static final PropertyDescriptor PEN_OWNER_LOCALE = new PropertyDescriptor((short) 0x2009, (short) 1,
    (byte) 1, "PEN_OWNER_LOCALE", "VALUE_ARRAY", 4, 0, "0x080004060003474200060003656e00030000030001");

  public static final PropertyDescriptor PEN_OWNER_VCARD = new PropertyDescriptor((short) 0x200a, (short) 1, (byte) 1,
    "PEN_OWNER_VCARD", "DATA_ARRAY:UNICODE", 0, 0, "0x09001206000100000100000100000100000100000100000100000100000100000100000100000100000100000100000100000100000100000100");

  public static final PropertyDescriptor PEN_OWNER_EMAIL = new PropertyDescriptor((short) 0x200b, (short) 1, (byte) 1,
    "PEN_OWNER_EMAIL", "UNICODE", 0, 0, "0x06000100");

  public static final PropertyDescriptor PEN_OWNER_CELL_PHONE = new PropertyDescriptor((short) 0x200c, (short) 1,
    (byte) 1, "PEN_OWNER_CELL_PHONE", "UNICODE", 0, 0, "0x06000100");

  public static final PropertyDescriptor CONFIRM_PEN_OWNER_VCARD = new PropertyDescriptor((short) 0x200d, (short) 1,
    (byte) 1, "CONFIRM_PEN_OWNER_VCARD", "BYTE", 0, 0, "0x0200");

  public static final PropertyDescriptor CONFIRM_PEN_OWNER_EMAIL = new PropertyDescriptor((short) 0x200e, (short) 1,
    (byte) 1, "CONFIRM_PEN_OWNER_EMAIL", "BYTE", 0, 0, "0x0200");

  public static final PropertyDescriptor CONFIRM_PEN_OWNER_CELL_PHONE = new PropertyDescriptor((short) 0x200f,
    (short) 1, (byte) 1, "CONFIRM_PEN_OWNER_CELL_PHONE", "BYTE", 0, 0, "0x0200");

  public static final PropertyDescriptor LANGUAGE_RESOURCE = new PropertyDescriptor((short) 0x2010, (short) 1,
    (byte) 1, "LANGUAGE_RESOURCE", "BINARY", 0, 0, "0x0700000000");

  public static final PropertyDescriptor CURRENT_LANGUAGE_RESOURCE = new PropertyDescriptor((short) 0x2018, (short) 1,
    (byte) 1, "CURRENT_LANGUAGE_RESOURCE", "SHORT", 0, 0, "0x031F00");

  public static final PropertyDescriptor MODE_CONNECT = new PropertyDescriptor((short) 0x2019, (short) 1, (byte) 1,
    "MODE_CONNECT", "SHORT", 0, 0, "0x030010");

  /**
   * PUBLIC_PROPERTIES1 to 4 are versions 1 to 4 of id 0x201a and sit in one vector in that order;
   * getAll lists each of them once.
   */
  public static final PropertyDescriptor PUBLIC_PROPERTIES1 = new PropertyDescriptor((short) 0x201a, (short) 1,
    (byte) 1, "PUBLIC_PROPERTIES1", "DATA_ARRAY:SHORT", 0, 0, "0x09000803200920182019200A200B200C2010201B");
  public static final PropertyDescriptor PUBLIC_PROPERTIES2 = new PropertyDescriptor((short) 0x201a, (short) 1,
      (byte) 2, "PUBLIC_PROPERTIES2", "DATA_ARRAY:SHORT", 0, 0, "0x09000C032006200920182019200A200B200C2010201B201C201D201F");
  public static final PropertyDescriptor PUBLIC_PROPERTIES3 = new PropertyDescriptor((short) 0x201a, (short) 1,
      (byte) 3, "PUBLIC_PROPERTIES3", "DATA_ARRAY:SHORT", 0, 0, "0x09000D032006200920182019200A200B200C2010201B201C201D201F2021");
  public static final PropertyDescriptor PUBLIC_PROPERTIES4 = new PropertyDescriptor((short) 0x201a, (short) 1,
      (byte) 4, "PUBLIC_PROPERTIES4", "DATA_ARRAY:SHORT", 0, 0, "0x090010032006200920182019200A200B200C2010201B201C201D201F2021202A202B202C");

  public static final PropertyDescriptor LAST_PUBLIC_PROPERTY_UPDATE = new PropertyDescriptor((short) 0x201b,
    (short) 1, (byte) 1, "LAST_PUBLIC_PROPERTY_UPDATE", "INT", 0, 0, "0x0400000000");

  public static final PropertyDescriptor SYNC_NUMBER = new PropertyDescriptor((short) 0x201c, (short) 1, (byte) 1,
    "SYNC_NUMBER", "LONG", 0, 0, "0x050000000000000000");

  public static final PropertyDescriptor LOCAL_COOKIE = new PropertyDescriptor((short) 0x201d, (short) 1, (byte) 1,
    "LOCAL_COOKIE", "ANY", 0, 0, "0x0700000000");

  public static final PropertyDescriptor UNMAPPED_SEGMENT = new PropertyDescriptor((short) 0x201e, (short) 1,
    (byte) 1, "UNMAPPED_SEGMENT", "DATA_ARRAY:SHORT", 0, 0, "0x09000000");

  public static final PropertyDescriptor LAST_SYNC_TIME = new PropertyDescriptor((short) 0x201f, (short) 1,
    (byte) 1, "LAST_SYNC_TIME", "LONG", 0, 0, "0x050000000000000000");

  public static final PropertyDescriptor PUSH_DATA = new PropertyDescriptor((short) 0x2020, (short) 1, (byte) 1,
    "PUSH_DATA", "ANY", 0, 0, "0x0700000000");

  public static final PropertyDescriptor PEN_TIME = new PropertyDescriptor((short) 0x2021, (short) 1, (byte) 1,
    "PEN_TIME", "LONG", 0, 0, "0x050000000000000000");

  public static final PropertyDescriptor CONFIRM_FLAGS_NBOS = new PropertyDescriptor((short) 0x2023, (short) 1,
    (byte) 1, "CONFIRM_FLAGS_NBOS", "LONG", 0, 0, "0x050015016000296595");

  public static final PropertyDescriptor CONFIRM_FLAGS_LSS = new PropertyDescriptor((short) 0x2024, (short) 1,
    (byte) 1, "CONFIRM_FLAGS_LSS", "LONG", 0, 0, "0x050000000000000000");

  public static final PropertyDescriptor CONFIRM_FLAGS_LOS = new PropertyDescriptor((short) 0x2025, (short) 1,
    (byte) 1, "CONFIRM_FLAGS_LOS", "LONG", 0, 0, "0x050000000000000000");

  public static final PropertyDescriptor LOCALLY_READABLE_PROPERTIES = new PropertyDescriptor((short) 0x2027,
    (short) 1, (byte) 1, "LOCALLY_READABLE_PROPERTIES", "DATA_ARRAY:SHORT", 0, 0, "0x09000000");

  /**
   * An empty payload makes getInitialValue return null, for this constant and for the others given
   * an empty payload.
   */
  public static final PropertyDescriptor KEYBOARD = new PropertyDescriptor((short) 0x2028, (short) 1, (byte) 1,
    "KEYBOARD", "UNICODE", 0, 0, "");

  public static final PropertyDescriptor GLOBAL_PROPERTY_FAMILY = new PropertyDescriptor((short) 0x2029, (short) 1,
    (byte) 1, "GLOBAL_PROPERTY_FAMILY", "INT", 0, 0, "");

  public static final PropertyDescriptor AUTO_POWER_OFF = new PropertyDescriptor((short) 0x202a, (short) 1, (byte) 1,
    "AUTO_POWER_OFF", "SHORT", 0, 0, "0x030000");

  public static final PropertyDescriptor CONFIGURATION_VIBRATOR = new PropertyDescriptor((short) 0x202b, (short) 1,
    (byte) 1, "CONFIGURATION_VIBRATOR", "BOOLEAN", 0, 0, "0x0101");

  public static final PropertyDescriptor TIP_STATE = new PropertyDescriptor((short) 0x202c, (short) 1, (byte) 1,
    "TIP_STATE", "BOOLEAN", 0, 0, "");

  public static final PropertyDescriptor PLS_ID = new PropertyDescriptor((short) 0x202d, (short) 1, (byte) 1,
    "PLS_ID", "UNICODE", 0, 0, "0x06000100");

  /**
   * Range 32 registers ids 0x2100 through 0x211f.
   */
  public static final PropertyDescriptor SHORTCUT_START = new PropertyDescriptor((short) 0x2100, (short) 32,
    (byte) 1, "SHORTCUT_START", "DATA_ARRAY:UNICODE", 0, 0, "0x09000000");

  /**
   * Both the type string and the payload are empty, so getInitialValue returns null.
   */
  public static final PropertyDescriptor DEBUG_MASK = new PropertyDescriptor((short) 0x2200, (short) 1, (byte) 1,
    "DEBUG_MASK", "", 0, 0, "");

  public static final PropertyDescriptor UNDOCK_BT = new PropertyDescriptor((short) 0x2201, (short) 1, (byte) 1,
    "UNDOCK_BT", "SHORT", 0, 0, "0x030001");

  public static final PropertyDescriptor ALLOW_WRITE = new PropertyDescriptor((short) 0x2202, (short) 1, (byte) 1,
    "ALLOW_WRITE", "BOOLEAN", 0, 0, "0x0101");

  /**
   * Range 255 registers ids 0x3000 through 0x30fe.
   */
  public static final PropertyDescriptor TEMPLATE_DEFINITION_START = new PropertyDescriptor((short) 0x3000,
    (short) 255, (byte) 1, "TEMPLATE_DEFINITION_START", "DATA_ARRAY:SHORT", 0, 0, "0x09000000");

  /**
   * Covers 0x3100 through 0x312f and ends just before SEGMENT_ATTRIBUTE_START at 0x3130, so the
   * two blocks share no id.
   */
  public static final PropertyDescriptor SEGMENT_TEMPLATE_MAPPING_START = new PropertyDescriptor((short) 0x3100,
    (short) 48, (byte) 1, "SEGMENT_TEMPLATE_MAPPING_START", "BINARY", 0, 0, "0x0700000000");

  /**
   * Covers 0x3130 through 0x315f; with an empty payload, its initial value is null.
   */
  public static final PropertyDescriptor SEGMENT_ATTRIBUTE_START = new PropertyDescriptor((short) 0x3130,
    (short) 48, (byte) 1, "SEGMENT_ATTRIBUTE_START", "VALUE_ARRAY", 48, 0, "");
}
