package com.milador.infra.core.protocol;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Represents a protocol version.
 * 
 */
public class ProtocolVersion
    implements Serializable {

  /* Well known versions (avoids lots of comparisons). */
  public static final ProtocolVersion V1_0 = new ProtocolVersion((byte) 1, (byte) 0);
  public static final ProtocolVersion V2_0 = new ProtocolVersion((byte) 2, (byte) 0);

  /**
   * Creates a Version object from the next two bytes in the given stream.
   *
   * @param data Stream from which to read next two bytes
   *
   * @return Created Version object
   * 
   * @exception IOException if I/O error occurs
   */
  public static final ProtocolVersion create(InputStream data)
                               throws IOException {
    // data.read returns -1 at end of stream, but 0xFF also casts to byte -1, so a real 0xFF byte
    // is treated as EOF too.
    byte major = (byte) data.read();
    if (major == -1) throw new EOFException();
    byte minor = (byte) data.read();
    if (minor == -1) throw new EOFException();
    // Known versions return the shared constants so that identity comparisons work. Others get a
    // new instance.
    if (major == V1_0.getVersionMajor() && minor == V1_0.getVersionMinor()) {
      return V1_0;
    } else if (major == V2_0.getVersionMajor() && minor == V2_0.getVersionMinor()) {
      return V2_0;
    } else {
      return new ProtocolVersion(major, minor);
    }
  }

  /**
   * Creates a Version object from the specified short value.
   *
   * @param data Value containing version
   *
   * @return Created Version object
   *
   * @exception IOException if I/O error occurs
   */
  public static final ProtocolVersion create(short data)
                               throws IOException {
    // The high byte is major and the low byte is minor, e.g. 0x0100 is 1.0 and 0x0200 is 2.0.
    if (data == (short) 0x100) {
      return V1_0;
    } else if (data == (short) 0x200) {
      return V2_0;
    } else {
      return new ProtocolVersion(data);
    }
  }

  /**
   * Creates a Version object from the specified string.
   *
   * @param version Version string for Version object to create
   * 
   * @return Created Version object
   * 
   * @exception IOException if I/O error occurs
   */
  public static final ProtocolVersion create(String version)
                               throws IOException {
    // Expects "major.minor", e.g. "2.0". Without a dot, substring(0, -1) throws; parts outside
    // -128..127 throw NumberFormatException.
    int index = version.indexOf(".");
    byte major = Byte.valueOf(version.substring(0, index)).byteValue();
    byte minor = Byte.valueOf(version.substring(index + 1)).byteValue();
    if (major == V1_0.getVersionMajor() && minor == V1_0.getVersionMinor()) {
      return V1_0;
    } else if (major == V2_0.getVersionMajor() && minor == V2_0.getVersionMinor()) {
      return V2_0;
    } else {
      return new ProtocolVersion(major, minor);
    }
  }

  /**
   * Creates a Version object from the next two bytes in the given stream.
   *
   * @param data Stream from which to read next two bytes
   * 
   * @exception IOException if I/O error occurs
   */
  ProtocolVersion(InputStream data)
      throws IOException {
    // This has the same 0xFF-as-EOF behaviour as create(InputStream).
    byte major = (byte) data.read();
    if (major == -1) throw new EOFException();
    byte minor = (byte) data.read();
    if (minor == -1) throw new EOFException();
    versionData[0] = major;
    versionData[1] = minor;
  }

  /**
   * Creates a Version object from the specified short value.
   *
   * @param data Value containing version
   * 
   * @exception IOException if I/O error occurs
   */
  public ProtocolVersion(short data)
      throws IOException {
    // For example, 0x0203 gives major 2 and minor 3.
    versionData[0] = (byte) ((data >> 8) & 0xFF);
    versionData[1] = (byte) (data & 0xFF);
  }

  /**
   * Creates a Version object from the specified major and minor parts.
   *
   * @param versionMajor Major part of version
   * @param versionMinor Minor part of version
   */
  ProtocolVersion(byte versionMajor, byte versionMinor) {
    versionData[0] = versionMajor;
    versionData[1] = versionMinor;
  }

// --------------------
// Interface methods
// --------------------

  /** {@inheritDoc} */
  public final boolean equals(Object obj) {
    if (!(obj instanceof ProtocolVersion)) return false;
    ProtocolVersion comp = (ProtocolVersion) obj;
    return (comp.getVersionMajor() == this.getVersionMajor() &&
        comp.getVersionMinor() == this.getVersionMinor());
  }

  /**
   * Compares this object to another.
   *
   * @param otherVersion Version to compare this object to
   *
   * @return 0 if equal, -1 if this one is lower or 1 if this one is higher
   */
  public final int compareTo(ProtocolVersion otherVersion) {
    if (this.getVersionMajor() == otherVersion.getVersionMajor() &&
        this.getVersionMinor() == otherVersion.getVersionMinor()) return 0;
    // The major part is compared first and the minor part only when the majors are equal. Both
    // compare as signed bytes, so 0x80 and above rank below 0.
    if (this.getVersionMajor() <= otherVersion.getVersionMajor() &&
        (this.getVersionMajor() != otherVersion.getVersionMajor() ||
         this.getVersionMinor() <= otherVersion.getVersionMinor())) {
      return -1;
    } else {
      return 1;
    }
  }

  /** {@inheritDoc} */
  public final int hashCode() {
    // This matches equals, because both use only major and minor. Bytes are signed, so the hash
    // can be negative.
    return ((int) versionData[0] * 256) + (int) versionData[1];
  }

  /**
   * Returns the major part of this version.
   *
   * @return Major version
   */
  public final byte getVersionMajor() {
    return versionData[VERSION_MAJOR_POS];
  }

  /**
   * Returns the minor part of this version.
   *
   * @return Minor version
   */
  public final byte getVersionMinor() {
    return versionData[VERSION_MINOR_POS];
  }

  /**
   * Returns a standardised representation of the version as a string.
   *
   * @return String representation of this version
   */
  public final String toString() {
    // Signed bytes print as they are, so 0xFF shows as "-1".
    return Byte.toString(versionData[0]) + "." + Byte.toString(versionData[1]);
  }

  /**
   * Writes the version data to the specified stream.
   *
   * @param output Stream to write version data to
   * 
   * @exception IOException if I/O error occurs
   */
  public final void write(OutputStream output)
                       throws IOException {
    // Writes exactly two bytes, major then minor, the same layout that create(InputStream) reads.
    output.write(versionData, 0, 2);
  }

// --------------------
// Private members
// --------------------

  /** Version information. */
  private byte[] versionData = new byte[2];

  /** Location of major version data in version data array. */
  private static final int VERSION_MAJOR_POS = 0;
  /** Location of minor version data in version data array. */
  private static final int VERSION_MINOR_POS = 1;
}
