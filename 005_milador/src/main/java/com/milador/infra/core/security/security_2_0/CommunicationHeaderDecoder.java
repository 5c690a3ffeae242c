/*
 * Base for parsers that read the common communication header: a big-endian short size, a type byte
 * and a flags byte. Bytes beyond the four expected ones are kept so that getCommunicationHeader
 * reproduces the received header exactly for hashing. Subclasses continue reading the following
 * sections from requestData, which the constructor leaves positioned just after the header.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class CommunicationHeaderDecoder {

	protected DataInputStream requestData = null;	
	private short communicationHeaderSize = 0;
	private byte encryptionFlags = 0;
	private byte communicationType = 0;
	private byte[] excessiveBytes = null;

	public CommunicationHeaderDecoder(InputStream in) throws IOException, MiladorException{
		requestData = new DataInputStream(in);
		communicationHeaderSize = requestData.readShort();
		communicationType = requestData.readByte();
		encryptionFlags = requestData.readByte();
		// A declared size of 6 gives 2 extra bytes, read and kept; a size of 4 or less reads
		// nothing more.
		int excessive = communicationHeaderSize-4;
		if(excessive > 0){
			Log.logWarning(" CommunicationHeader "+excessive+" bytes longer than expected. ");
			excessiveBytes = new byte [excessive];
			requestData.readFully(excessiveBytes,0,excessiveBytes.length);
		}
	}
	
	public short getCommunicationHeaderSize(){
		return communicationHeaderSize;
	}
	
	public byte getCommunicationType(){
		return communicationType;
	}
	
	public byte getEncryptionFlags(){
		return encryptionFlags;
	}
	
	/**
	 * Re-serializes the fields plus any extra bytes, giving the header bytes that were read.
	 */
	public byte[] getCommunicationHeader() throws IOException{
		ByteArrayOutputStream byteStream = new  ByteArrayOutputStream();
		DataOutputStream dos = new  DataOutputStream(byteStream);
		dos.writeShort(communicationHeaderSize);
		dos.writeByte(communicationType);
		dos.writeByte(encryptionFlags);
		if(excessiveBytes != null){
			dos.write(excessiveBytes,0,excessiveBytes.length);
		}
		return byteStream.toByteArray();
	}
}
