package com.milador.infra.core.security.security_1_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

// The communication header tells what type of data that is to be es encoded, request, reply etc
public abstract class CommunicationHeaderDecoder
{
  protected DataInputStream requestData = null;

  // Lenght of communication header
  private short communicationHeaderSize = 0;

  // Indicates which type of encryption if any
  private byte encryptionFlags = 0;

  // Defined what type of content
  private byte communicationType = 0;

  private byte[] excessiveBytes = null;

  /**
   * Reads a 4-byte header: size (short), type, flags. A stated size above 4 keeps the extra bytes
   * so the header can be re-emitted exactly.
   */
  public CommunicationHeaderDecoder(InputStream in) throws IOException, MiladorException
  {
    requestData = new DataInputStream(in);

    // Get communication header data
    communicationHeaderSize = requestData.readShort();

    // Reads communication Type
    communicationType = requestData.readByte();

    // flags for type of encryption
    encryptionFlags = requestData.readByte();

    // If more data then expected
    int excessive = communicationHeaderSize - 4;

    // A size below 4 is accepted without any error.
    if (excessive > 0) {
        Log.logWarning(" CommunicationHeader " + excessive + " bytes longer than expected. ");

        excessiveBytes = new byte[excessive];

        requestData.readFully(excessiveBytes, 0, excessiveBytes.length);
    }
  } // End of constructor

  /** Gets size of all communication data */
  public short getCommunicationHeaderSize()
  {
    return communicationHeaderSize;
  }

  /** Gets type of communication */
  public byte getCommunicationType()
  {
    return communicationType;
  }

  /** Gets information on how communication is secured */
  public byte getEncryptionFlags()
  {
    return encryptionFlags;
  }

  /** Gets the communication header */
  public byte[] getCommunicationHeader() throws IOException
  {
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(byteStream);

    dos.writeShort(communicationHeaderSize);
    dos.writeByte(communicationType);
    dos.writeByte(encryptionFlags);


    // The extra bytes are written back so the hash base matches what was received.
    if (excessiveBytes != null) {
        dos.write(excessiveBytes, 0, excessiveBytes.length);
    }


    return byteStream.toByteArray();
  }
} // End of abstract class CommunicationHeaderDecoder
