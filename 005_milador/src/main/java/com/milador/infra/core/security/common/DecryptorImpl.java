/*
 * Decrypts by delegating to an EncryptorImpl that holds the same key. In RSA both directions are
 * the same modular exponentiation, and only the key decides which direction runs. Key reads and
 * writes also pass straight through to it.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.AsymmetricKey;
import com.milador.infra.core.security.DecryptionFailedException;
import com.milador.infra.core.security.Decryptor;
import com.milador.infra.core.security.EncryptionFailedException;
import com.milador.infra.core.security.Encryptor;

public class DecryptorImpl implements Decryptor {
	
	/*
	 * Constructor
	 */
	public DecryptorImpl(AsymmetricKey key){
		
		encryptor = new EncryptorImpl(key);
	}
	
	/*
	 * Implementation
	 */
	public byte[] decrypt(byte[] encryptedValue) throws DecryptionFailedException{

		byte[] result = null;
		try{
			result = encryptor.encrypt(encryptedValue);
		}
		catch(EncryptionFailedException efe){
			throw new DecryptionFailedException(" Invalid asymmetric key type ");
		}
		catch(Exception e){
			throw new DecryptionFailedException(" Error at decryption " + e);
		}
		return result;
	}
	
	public AsymmetricKey getKey() {

		return encryptor.getKey();
	}
	
	public void setKey(AsymmetricKey key) {

		encryptor.setKey(key);
	}

	
	/* 
	 * Instance data
	 */
	private Encryptor encryptor;

}
