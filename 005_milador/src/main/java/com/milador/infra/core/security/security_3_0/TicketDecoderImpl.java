/*
 * Parses a binary ticket from a stream into its header fields and raw sections, and on validation
 * checks it against a server public key, an application private key and a pen id. Validation
 * unwraps the signature with both keys and hashes the result into a symmetric key. That key
 * decrypts the content into a timestamp, a ticket id and a pen id, and a hash recomputed over
 * header and plaintext must match the received hash. The constructor reads the header before the
 * data; the content getters throw until authenticate has finished decryption and the hash check.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.Decryptor;
import com.milador.infra.core.security.InvalidTicketException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.TicketDecoder;
import com.milador.infra.core.security.common.DecryptorImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TicketDecoderImpl implements TicketDecoder {	
	private static final int TICKET_ID_LENGTH = 16;
	private static final int HASHSIZE = 32;
	/**
	 * Validity period in seconds from the header; the three-argument validate uses it as its
	 * default.
	 */
	private int valid =  0;
	private int ansKeyId = 0;
	private int ashKeyId = 0;
	private short ticketHeaderSize = 0;
	private short signatureSize = 0;
	private int  contentSize = 0;
	private byte ivSize = 0;
	/**
	 * Doubles as the cipher block size in decrypt and as the length of the random prefix of the
	 * decrypted block, so it must be positive.
	 */
	private byte randomPaddingSize = 0;
	private short hashSize = 0;

	private byte[] digitalSignature = null;
	/**
	 * Output of the two-step signature unwrap; it is hashed into the symmetric key and also fed
	 * into the integrity hash.
	 */
	private byte[] unsignedValue = null;
	private byte[] content = null;
	private byte[] encryptedContent = null;
	private byte[] iv = null;
	private byte[] randomPadding = null;
	private byte[] hashedOutput = null;
	
	// Content fields
	private long penId = 0;
	private long timestamp = 0;
	private byte[] id = null;
	
	private SymmetricCrypto crypto = null;
	private boolean authenticated = false;

	// Extra header bytes beyond the expected header size
	private byte[] excessiveBytes = null;
	
	/**
	 * Only the raw sections are read here; a failure to create the cipher is only logged, and
	 * decrypt retries the creation when crypto is still null.
	 */
	public TicketDecoderImpl(InputStream ticketStream) throws IOException, MiladorException {
		DataInputStream in = new DataInputStream(ticketStream);
		parseTicketHeader(in);
		parseTicketData(in);
		try { 
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael"); 
		} catch (Exception e) {
			Log.logError(" Failed to initiate symmetric crypto " );
		}
	}
	
	public int getValidityTime () {
		return valid;
	}
	
	public int getServerKeyId () {
		return ansKeyId;
	}
	
	public int getApplicationKeyId () {
		return ashKeyId;
	}

	public void validate( PublicKey serverKey, PrivateKey appKey, long penId,  int validityTime) throws InvalidTicketException {

		// Key ids are compared before any decryption, so a wrong key fails fast without touching
		// the signature.
		if (getServerKeyId() != serverKey.getKeyId())
			throw new InvalidTicketException(" ServerKey mismatch. Got key " + serverKey.getKeyId() 
					+ " expected key " + getServerKeyId());
			
		if (getApplicationKeyId() != appKey.getKeyId()) throw new InvalidTicketException(" ApplicationKey mismatch. Got key " 
				+ appKey.getKeyId() +
				" expected key " + getApplicationKeyId());
		
		try {
			authenticate( serverKey, appKey);
		} catch (IOException e) {
			throw new InvalidTicketException ( " Ticket validation failed " + e);
		} catch (MiladorException e) {
			throw new InvalidTicketException ( " Ticket validation failed " + e);
		}
		
		try {
			if (getPenId() != penId) throw new InvalidTicketException(" Wrong penID in ticket ");
			// The timestamp is in milliseconds and validityTime in seconds, so a timestamp T with
			// validityTime 60 is rejected once the clock passes T + 60000.
			if (getTimestamp() + (1000*validityTime) <  System.currentTimeMillis())
				throw new InvalidTicketException(" Ticket expired ");
		} catch (ContentNotDecryptedException e) {
			throw new InvalidTicketException (" Ticket not decrypted, due to previous errors " + e);
		}
	}
	
	public void validate (PublicKey serverKey, PrivateKey appKey, long penId) throws InvalidTicketException {
		validate(serverKey, appKey, penId, getValidityTime());
	}
	private void authenticate( PublicKey serverKey, PrivateKey appKey) throws IOException, MiladorException {
		
		// The signature is opened with the server public key first, and that intermediate value is
		// then decrypted with the application private key; reversing the keys would not recover
		// the value.
		Decryptor pubDec = new DecryptorImpl(serverKey);
		byte[] tmp = pubDec.decrypt(digitalSignature);
		
		Decryptor privDec = new DecryptorImpl(appKey);
		unsignedValue = privDec.decrypt(tmp);

		 Log.trace(this, " Using lookup server key: " + serverKey.getKeyId() + " and application key : " + appKey.getKeyId());
		 Utilities.traceByteArray(this, digitalSignature, " Signature ");
		 Utilities.traceByteArray(this, tmp, " Middle decrypted value ");
		 
		if (unsignedValue.length <=2) throw new MiladorException(" Ticket: Resolved random value too short ");
			 
		// decrypt must run before checkHash, because the hash input uses the padding and the
		// content fields that decrypt fills in; authenticated is set only after both succeed.
		decrypt();
		checkHash();
		
		authenticated = true;
		
	}


	private void decrypt() throws IOException, MiladorException {
			
		int blockSize = randomPaddingSize;
		int dataSize = contentSize;
		
		if (crypto == null)  	 
			crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		
		// The key is the crypto hash of the unwrapped value, computed at the padding-sized block
		// length; checkHash later changes the block size on the same object.
		crypto.setBlockSize(blockSize);
		byte[] symKey = crypto.hashCode(unsignedValue, 0, unsignedValue.length);
		crypto.setKey(symKey);
		crypto.setInitialVector(iv);
		
		byte[] temp = crypto.decrypt(encryptedContent,  0, encryptedContent.length);

		// Trailing zero padding beyond padding plus content is ignored; only a shorter plaintext
		// is rejected.
		if (temp == null || temp.length < blockSize + dataSize)
			throw new MiladorException(" Ticket: Decrypted content too short ");

		randomPadding = new byte[blockSize];
		System.arraycopy(temp, 0, randomPadding, 0, blockSize);
		
		content = new byte[dataSize];
		System.arraycopy(temp, blockSize, content, 0, dataSize);
	
		parseDecryptedContent();
		
	}

	public long getPenId() throws ContentNotDecryptedException {
		if (authenticated) return penId;
		else throw new ContentNotDecryptedException(" Ticket is not decrypted ");
	}

	public byte[] getTicketId() throws ContentNotDecryptedException {
		if (authenticated) return id;
		else throw new ContentNotDecryptedException(" Ticket is not decrypted ");
	}

	public long getTimestamp() throws ContentNotDecryptedException {
		if (authenticated) return timestamp;
		else throw new ContentNotDecryptedException(" Ticket is not decrypted ");
	}
	
	private void parseTicketHeader(DataInputStream in) throws IOException {
		int excessive = 0;
		ticketHeaderSize = in.readShort();
		valid = in.readInt();
		ansKeyId = in.readInt(); 
		ashKeyId = in.readInt();
		signatureSize = in.readShort();
		ivSize = in.readByte();
		randomPaddingSize = in.readByte();
		contentSize = in.readShort();
		hashSize = in.readShort();

		// Header fields take 2+4+4+4+2+1+1+2+2 = 22 bytes; extra bytes are kept so checkHash can
		// include them, and a smaller declared size reads nothing extra.
		excessive = ticketHeaderSize - 22; // 22 = header size without excessive fields
		if (excessive >0) {
			Log.logWarning(" TicketHeader " + excessive + " bytes longer than expected. ");
			excessiveBytes = new byte[excessive];
			in.readFully(excessiveBytes, 0, excessiveBytes.length);
		}
	}
	
	private void parseTicketData(DataInputStream in) throws IOException {
		// contentSize and the other sizes come from signed reads, so values of 0x8000 or above
		// arrive negative and are rejected here; a positive padding size also keeps the modulo
		// below from dividing by zero.
		if (signatureSize < 0 || ivSize < 0 || randomPaddingSize <= 0 || contentSize < 0 || hashSize < 0)
			throw new IOException(" Ticket header contains invalid field sizes ");

		digitalSignature = new byte[signatureSize];
		in.readFully(digitalSignature, 0, digitalSignature.length);
		
		iv = new byte[ivSize];
		in.readFully(iv, 0, iv.length);
		
		int zeroPadding = 0;
		
		// The ciphertext is padding plus content rounded up to a multiple of the padding size; for
		// padding 16 and content 33, 33%16 = 1, so 15 zero bytes are added for a total of 64.
		if (contentSize%randomPaddingSize != 0) zeroPadding = randomPaddingSize - contentSize%randomPaddingSize;

		encryptedContent = new byte [ (randomPaddingSize + contentSize + zeroPadding)]; 
				
		in.readFully(encryptedContent, 0, encryptedContent.length);
		
		hashedOutput = new byte[hashSize];
		in.readFully(hashedOutput, 0, hashedOutput.length);
	}

	/**
	 * The content holds an 8-byte timestamp, a 16-byte id and an 8-byte pen id, 32 bytes in all;
	 * shorter content raises an EOFException, and extra bytes are ignored.
	 */
	private void parseDecryptedContent() throws IOException {
		
		ByteArrayInputStream cnt = new ByteArrayInputStream(content);
		DataInputStream cntIn = new DataInputStream(cnt);
		
		timestamp = cntIn.readLong();
		id = new byte[TICKET_ID_LENGTH];
		cntIn.readFully(id, 0, id.length);
		penId = cntIn.readLong();
	}
	
	private void checkHash() throws IOException, MiladorException {

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream hashOut = new DataOutputStream(byteStream);

		// The header is rebuilt from the actual array lengths and the fixed HASHSIZE rather than
		// from the received hashSize, so the sender must have hashed the same layout.
		hashOut.writeShort(ticketHeaderSize);
		hashOut.writeInt(valid);
		hashOut.writeInt(ansKeyId); 
		hashOut.writeInt(ashKeyId);
		hashOut.writeShort(digitalSignature.length); 
		hashOut.writeByte(iv.length); 
		hashOut.writeByte(randomPadding.length); 
		hashOut.writeShort(content.length); 
		hashOut.writeShort(HASHSIZE); 
		
		if (excessiveBytes != null) hashOut.write(excessiveBytes);
		// The unwrapped value stands in for the signature bytes, which are not hashed.
		hashOut.write(unsignedValue);
		hashOut.write(iv);
	
		hashOut.write(randomPadding);
		hashOut.writeLong(timestamp);
		hashOut.write(id);
		hashOut.writeLong(penId);
		byte[] dataToHash = byteStream.toByteArray();
		
		byte[] originalHash = hashedOutput;
		
		Utilities.traceByteArray(this, originalHash, " Received hash ");

		// The hash is always computed at HASHSIZE, so a received hash of any other length fails
		// the length comparison below.
		crypto.setBlockSize(HASHSIZE);
		byte[] hashCode = crypto.hashCode(dataToHash, 0, dataToHash.length);
		
		Utilities.traceByteArray(this, hashCode, " Calculated hash ");
		
		// The length check runs before the byte loop, so the loop never indexes past the received
		// array, and the loop stops at the first differing byte.
		if (hashCode.length != originalHash.length) throw new MiladorException("Hashcode length mismatch");
		
		for (int i = 0; i < hashCode.length; i++) {
			if (hashCode[i] != originalHash[i]) throw new MiladorException("Hashcode mismatch");
		}
	}
}
