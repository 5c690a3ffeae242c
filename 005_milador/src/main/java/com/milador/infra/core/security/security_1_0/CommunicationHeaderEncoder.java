/*
 * Builds the four-byte communication header: a short size of 4, then the communication type byte,
 * then the encryption flags byte. Callers set the type and accumulate flags first, because
 * buildCommunicationHeader checks that pair before writing. It writes into fresh streams, which
 * stay open for subclasses to append to.
 */
package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommunicationHeaderEncoder
{
  protected ByteArrayOutputStream byteStream = null;
  protected DataOutputStream dos = null;

  // Indicates which type of encryption if any
  private byte encryptionFlags = 0;

  // Defined what type of content
  private byte communicationType = 0;

  protected byte getCommunicationType()
  {
    return communicationType;
  }

  protected byte getEncryptionFlags()
  {
    return encryptionFlags;
  }

  /** Sets type of communication */
  public void setCommunicationType(byte type)
  {
    communicationType = type;
  }

  /** Sets information on how communication is secured */
  public void setEncryptionFlag(byte flag)
  {
    // Flags are ORed in and never cleared. For example, setting 4 and then 2 gives 6, which type 2
    // accepts.
    encryptionFlags |= flag;
  }

  // Build CommunicationHeader
  protected void buildCommunicationHeader() throws IOException, MiladorException
  {
    // Each build starts new streams, so bytes from an earlier build are dropped.
    byteStream = new ByteArrayOutputStream();
    dos = new DataOutputStream(byteStream);

    // Check that content and encryption can be combined
    switch (communicationType) {
      case 0:
        if ((encryptionFlags != 0)
          && (encryptionFlags != 2)) {
          encryptionError();
        }
        break;
      case 1:
        if ((encryptionFlags != 0)
          && (encryptionFlags != 2)
          && (encryptionFlags != 10)
          && (encryptionFlags != 14)) {
          encryptionError();
        }
        break;
      case 2:
        if ((encryptionFlags != 0)
          && (encryptionFlags != 2)
          && (encryptionFlags != 6)) {
          encryptionError();
        }
        break;
      case 3:
        if ((encryptionFlags != 0)
          && (encryptionFlags != 2)) {
          encryptionError();
        }
        break;
      // Types outside 0 to 3 fail here, and disallowed flag values fail in encryptionError.
      default:
        throw new MiladorException("Invalid communication type " + communicationType);
    }

    // The size is 4: two bytes for this short plus one byte each for type and flags.
    dos.writeShort(4);

    dos.writeByte(communicationType);
    dos.writeByte(encryptionFlags);
  } // End of buildCommunicationHeader()

  private void encryptionError() throws MiladorException
  {
    throw new MiladorException("Invalid security scheme "
      + encryptionFlags
      + " for communication type "
      + communicationType);
  }
} // End of class CommunicationHeaderEncoder
