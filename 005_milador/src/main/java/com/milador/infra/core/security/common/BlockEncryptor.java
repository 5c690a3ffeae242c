/*
 * Encrypts a byte array and interleaves the ciphertext with a hash of each clear block, and
 * includes a main routine that round-trips every length from 0 to 257 bytes through this class and
 * BlockDecryptor. The constructor validates sizes and stores one SymmetricCrypto for encryption
 * and one for hashing. getEncryptedArray does all the work and fills the encrypted random padding
 * as a side effect, so getEncryptedRandomPadding returns null until it has run.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.util.MiladorException;
import com.milador.util.Log;
import com.milador.util.StdErrLogObserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BlockEncryptor {

	public static void main(String[] arg) {
		
		StdErrLogObserver obs = new StdErrLogObserver("BlockEncryptor", 0);
		Log.startTrace(obs);
		
		try{
			// Lengths 0 to 257 with a 128-byte block cover the empty input, a short last block,
			// the exact multiples 128 and 256, and one byte past each.
			for (int iLength = 0; iLength < 258; iLength++) {
				
				int blocksize = 128;
				byte[] dataSource = new byte[iLength];
				
				Log.logInformation(" Encrypting " + dataSource.length + " bytes, blocksize " + blocksize + " bytes.");

				byte[] symKey = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
				ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
				SymmetricCrypto sc1 = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				// The 16-byte cipher block and the 32-byte hash block both divide 128, as the
				// constructor requires, and the random padding must be exactly 16 bytes.
				sc1.setBlockSize(16);
				sc1.setKey(symKey);
				sc1.setInitialVector(null);
				SymmetricCrypto hs1 = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				hs1.setBlockSize(32);
				hs1.setInitialVector(null);
	
				byte[] rndPad = null;
				try{
					RandomGenerator rg = new RandomGenerator();
					rndPad = rg.getRandom(sc1.getBlockSize());
				}
				catch(IOException ioe){
					Log.logWarning("Failed to generate random padding." +
									"Using default." + ioe);
					rndPad = sc1.getInitialVector();
				}
				
				BlockEncryptor be = new BlockEncryptor(dataSource, blocksize, rndPad, sc1, hs1);
				byte[] encBuffer = be.getEncryptedArray();
				byte[] encRandomPadding = be.getEncryptedRandomPadding();				
	
				SymmetricCrypto sc2 = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				sc2.setBlockSize(16);
				sc2.setKey(symKey);
				sc2.setInitialVector(null);
				SymmetricCrypto hs2 = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
				hs2.setBlockSize(32);
				hs2.setInitialVector(null);
	
				// The decryptor is given the encrypted padding first, then the interleaved blocks
				// and hashes, plus the clear length.
				byte[] total = new byte[encBuffer.length + encRandomPadding.length];
				System.arraycopy(encRandomPadding, 0, total, 0, encRandomPadding.length);
				System.arraycopy(encBuffer, 0, total, encRandomPadding.length, encBuffer.length);
				
	
				BlockDecryptor bd = new BlockDecryptor(total, blocksize, dataSource.length, sc2, hs2);
				byte[] decBuffer = bd.getData();
				bd.verifyHashes(hs2.getInitialVector());
	
				if(dataSource.length == decBuffer.length){
					for(int ii =0; ii < dataSource.length; ii++){
						if(dataSource[ii] != decBuffer[ii]){
							System.out.println("ERROR: Data mismatch at " + ii);
							break;
						}
					}
				}
				else{
					System.out.println("ERROR: Length");
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			Log.stopTrace(obs);
		}
		System.out.println("DONE!");
	}

	/*
	 * Instance data
	 */
	private byte[] source 		= null;
	private byte[] rndPad		= null;
	private byte[] encRndPad	= null;

	private int hashLength      = 0;
	private int blockSize       = 0;

	private SymmetricCrypto crypto = null;
	private SymmetricCrypto hash = null;

	/*
	 * Constructors
	 */
	public BlockEncryptor(byte[] source, int blockSize, byte[] randomPadding,
							SymmetricCrypto crypto, SymmetricCrypto hash)
		throws MiladorException{

		this.source 	= source;
		this.blockSize  = blockSize;
		this.crypto 	= crypto;
		this.hash 		= hash;
		rndPad		= randomPadding;
		// For example, 128 passes with cipher 16 and hash 32, while 100 fails the cipher check.
		if(rndPad.length != crypto.getBlockSize()){
			throw new MiladorException(" Random padding length " + rndPad.length + " not equal to encryption blocksize " + crypto.getBlockSize());
		}
		if(blockSize == 0){
			throw new MiladorException(" Blocksize " + blockSize + " is not allowed");
		}
		if(blockSize % crypto.getBlockSize() != 0){
			throw new MiladorException(" Blocksize " + blockSize + " no multiple of encryption blocksize " + crypto.getBlockSize());
		}
		if(blockSize % hash.getBlockSize() != 0){
			throw new MiladorException(" Blocksize " + blockSize + " no multiple of hash blocksize " + hash.getBlockSize());
		}

		hashLength  = this.hash.getBlockSize();
	}

	public byte[] getRandomPadding(){
		return rndPad;
	}

	public byte[] getEncryptedRandomPadding(){
		return encRndPad;
	}

	public byte[] getEncryptedArray() throws IOException, MiladorException {

		// The cipher returns the encrypted padding in the first rndPad.length bytes and the
		// encrypted data after it, which the two copies below split apart.
		byte[] tmp = crypto.encrypt(source, 0, source.length, rndPad);

		/*Read the encrypted random padding.*/
		encRndPad = new byte[rndPad.length];
		System.arraycopy(tmp,0,encRndPad,0,encRndPad.length);

		/*Read the encrypted data.*/
		byte[] encryptedData = new byte[tmp.length - encRndPad.length];
		System.arraycopy(tmp,encRndPad.length,encryptedData,0,encryptedData.length);

		/*Read the end-to-end hashes of the clear source*/
		ByteArrayOutputStream hashStream = new ByteArrayOutputStream();

		int iCount  = 0;
		int iLength = 0;
		int iLeft   = source.length;

		// Hashes the clear source one blockSize slice at a time, with the last slice taking the
		// remainder; e.g. 130 bytes gives slices of 128 and 2, while an empty source gets no
		// hashes.
		while (iLeft > 0) {
			if (iLeft >= blockSize) {
				iLength = blockSize;
			}
			else {
				iLength = iLeft;
			}

			/*Chained hash of each clear block.*/
			byte[] blockHash = hash.chainedHashCode(source,iCount,iLength);
			hashStream.write(blockHash);

			iCount += blockSize;
			iLeft = source.length - iCount;
		}

		byte[] hashValues = hashStream.toByteArray();
		// Each hash is expected to be one hash block long, so the total must be a whole multiple
		// of it.
		if(hashValues.length%hash.getBlockSize() != 0){
			throw new MiladorException("BlockEncryptor: Hash Error.");
		}
		/*
		 *  Construct <encrypted block1><hash block1>...<encrypted blockN><hash blockN>.
		 *
		 *  Blocks 1..n-1 have a blockSize length, the last block may be shorter.
		 */
		byte[] outArray = new byte[encryptedData.length+hashValues.length];
		// One hash per slice, rounding up: 130/128 gives 2, 256/128 gives 2, and 0 gives 0, so an
		// empty source yields only the encrypted data.
		int numberOfHashes = (int)(Math.ceil((double)source.length/(double)blockSize));
		int iPos = 0;
		int iEnc = 0;
		int iHash = 0;
		iLength = 0;
		for (int i=0;i<numberOfHashes;i++) {
			// iLength still holds the previous block's length, which is blockSize for every block
			// but the last, so i*iLength is the ciphertext offset, and block i lands after i
			// blocks and i hashes; with 128 and 32, block 1 starts at ciphertext 128 and output
			// 160.
			iEnc = i*iLength;
			iHash = i*hash.getBlockSize();
			iPos = iEnc+iHash;
			iLeft = encryptedData.length - iEnc;
			// The last block takes whatever ciphertext remains, whose length need not match the
			// clear remainder.
			if (iLeft >= blockSize) {
				iLength = blockSize;
			}
			else {
				iLength = iLeft;
			}
			System.arraycopy(encryptedData, iEnc, outArray, iPos, iLength);
			System.arraycopy(hashValues, iHash, outArray, iPos+iLength, hash.getBlockSize());
		}
		Utilities.traceByteArray(this,encRndPad," Encrypted random padding ");
		Utilities.traceByteArray(this,encryptedData," Encrypted data ");
		Utilities.traceByteArray(this,hashValues,numberOfHashes+ " hash values ");
		return outArray;
	}
}
