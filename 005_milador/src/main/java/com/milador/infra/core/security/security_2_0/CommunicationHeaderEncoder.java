/*
 * Validates the communication type against the encryption flags allowed for it and writes the
 * 4-byte common header. Subclasses call buildCommunicationHeader and then append their own
 * sections to dos and byteStream.
 */
package com.milador.infra.core.security.security_2_0;

import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommunicationHeaderEncoder {
	
	protected ByteArrayOutputStream byteStream = null;
	protected DataOutputStream dos = null;
	private byte encryptionFlags = 0;
	private byte communicationType = 0;

	
	protected byte getCommunicationType(){
		return communicationType;
	}
	
	protected byte getEncryptionFlags(){
		return encryptionFlags;
	}
	
	public void setCommunicationType(byte type){
		communicationType = type;
	}
	
	public void setEncryptionFlag(byte flag){
		// Flags are ORed in and never cleared, so setting 2 twice leaves 2, while 2 then 4 gives
		// 6.
		encryptionFlags |= flag;
	}
	
	protected void buildCommunicationHeader() throws IOException, MiladorException{
		byteStream = new  ByteArrayOutputStream();
		dos = new  DataOutputStream(byteStream);

		// allowed encryption flag combinations per communication type
		switch (communicationType){
			case 0:
				if(encryptionFlags != 2)
					encryptionError();
				break;
			case 1:
				if(encryptionFlags != 0 &&
					encryptionFlags != 2 &&
					encryptionFlags != 10 &&
					encryptionFlags != 14)
						encryptionError();
				break;
			case 2:
				if(encryptionFlags != 0 &&
					encryptionFlags != 2 &&
					encryptionFlags != 6)
						encryptionError();
				break;
			case 3:
				if(encryptionFlags != 0 &&
					encryptionFlags != 2)
						encryptionError();
				break;
			case 4:
				if(encryptionFlags != 2)
					encryptionError();
				break;
			case 5:
				if(encryptionFlags != 0 &&
					encryptionFlags != 2)
						encryptionError();
				break;
			default:
				throw new MiladorException ("Invalid communication type "+communicationType);
		}
		// The size written is always 4, so no extra header bytes are produced.
		dos.writeShort(4);
		dos.writeByte(communicationType);
		dos.writeByte(encryptionFlags);
		
	}
	
	private void encryptionError() throws MiladorException{
		throw new MiladorException ("Invalid security scheme "+encryptionFlags+" for communication type "+communicationType);

	}
}
