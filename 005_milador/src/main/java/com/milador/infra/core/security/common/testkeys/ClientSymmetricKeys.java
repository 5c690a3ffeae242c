/*
 * Holds nine fixed key bases and, when the class loads, derives a symmetric key from each one. The
 * derivation takes the base's byte form and passes it through the hashCode of a crypto object
 * created by SymmetricCryptoFactory from the Rijndael class name, with a 16-byte block size.
 * getKey(int) returns that derived key. getKey(int, PublicKey) instead returns the raw base
 * encrypted with a server public key, after checking that the base fits below the key's modulus.
 * Both methods read the static arrays filled in the static block; a slot whose derivation failed
 * keeps a null derived key.
 */
package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.Encryptor;
import com.milador.infra.core.security.KeyCreationFailedException;
import com.milador.infra.core.security.KeyNotFoundException;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.EncryptorImpl;
import com.milador.util.Log;

import java.math.BigInteger;

public class ClientSymmetricKeys {
    /**
     * Sizes all three arrays, so valid key numbers run from 0 to NUMBER_OF_KEYS - 1.
     */
    private static int NUMBER_OF_KEYS=9;
    private static int ENCRYPT_BLOCKSIZE = 16;
    private static BigInteger keys[] = new BigInteger[NUMBER_OF_KEYS];
    /**
     * keybases[i] is keys[i] as big-endian two's-complement bytes, and keyhashcodes[i] is the key
     * derived from it, or null if the derivation threw.
     */
    private static byte[][] keybases, keyhashcodes;

  static {
    keys[0]=new BigInteger("1000000114b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e1", 16);
    keys[1]=new BigInteger("1000000224b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e2", 16);
    keys[2]=new BigInteger("1000000334b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e3", 16);
    keys[3]=new BigInteger("1000000444b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e4", 16);
    keys[4]=new BigInteger("1000000554b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e5", 16);
    keys[5]=new BigInteger("1000000664b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e6", 16);
    keys[6]=new BigInteger("1000000774b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e7", 16);
    keys[7]=new BigInteger("1000000884b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e8", 16);
    keys[8]=new BigInteger("1000000994b2f74161c9aa4dc914270c313f667828782a124764213fef0afba87626dcaa5677f3956bac4d0666c9874b0cd0acbcf5633148785bc7f3169e78f7cbf43076935f26cbb82a7b282877430136d88ba6a7c1a6a112e911a398a564db6eebed4e639c84ff90d45786da6b48f57b7076cd8b008b058e18e29f910fa1e9", 16);
    keybases=new byte[NUMBER_OF_KEYS][];
    keyhashcodes=new byte[NUMBER_OF_KEYS][];
    // Each slot sits in its own try block, so a failure on one key leaves the other slots usable.
    for (int i=0; i<NUMBER_OF_KEYS; i++) {
        try {
            // BigInteger.toByteArray adds a leading zero byte when the top bit of the highest byte
            // is set, which is why getKey(int, PublicKey) checks for that byte before it compares
            // sizes.
            keybases[i]=keys[i].toByteArray();
            // The crypto object is created and configured for each key inside the try, so an error
            // from the factory only empties this slot.
            SymmetricCrypto crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            crypto.setBlockSize(ENCRYPT_BLOCKSIZE);
            // The hash runs over the whole base, including any leading zero byte, and its result
            // is what getKey(int) hands out.
            keyhashcodes[i]=crypto.hashCode(keybases[i], 0, keybases[i].length);
        } catch (Exception e) {
            Log.logError(ClientSymmetricKeys.class + " Key creation failed: " + e);
            // The null here is what getKey(int) later reports as KeyCreationFailedException.
            keyhashcodes[i]=null;
        } 
    }
  }

    /**
     * Out-of-range numbers throw KeyNotFoundException and a failed slot throws
     * KeyCreationFailedException. Callers receive the stored array reference itself.
     */
    public static byte[] getKey(int keyNumber) throws KeyNotFoundException, KeyCreationFailedException {
        if ((keyNumber>=0) && (keyNumber < NUMBER_OF_KEYS)) { 
            if (keyhashcodes[keyNumber]==null)
                throw new KeyCreationFailedException(" Symmetric key "+keyNumber+" missing, error at creation");
            return keyhashcodes[keyNumber];
        } else {
            throw new KeyNotFoundException();
        }
    }
  
    /**
     * Uses keybases directly and never reads keyhashcodes, so it works even for a slot whose
     * derivation failed. A null serverKey throws NullPointerException here, outside the try.
     */
    public static byte[] getKey(int keyNumber, PublicKey serverKey) throws KeyNotFoundException, KeyCreationFailedException {
        byte[] encryptedKeyBase=null;
        if ((keyNumber>=0) && (keyNumber < NUMBER_OF_KEYS)) { 
            byte []modulus=serverKey.getModulus();
            int extra=0;
            // Skips the sign byte so that only magnitude bytes are counted. For example, a base
            // whose bytes are 00 9A followed by 30 more has length 32, extra 1, and 31 counted
            // bytes.
            if (keybases[keyNumber][0]==0) 
                extra=1;
            // A base with more magnitude bytes than the modulus cannot be smaller than it.
            if ((keybases[keyNumber].length-extra)>modulus.length)
                throw new KeyCreationFailedException(" Public key modulus shorter than key base ");
            // Compare the leading bytes as unsigned values; the key base must stay below the modulus
            byte negative = (byte)((modulus[0]&0x80)>>>7);
            // Rebuilds modulus[0] as an unsigned value from 0 to 255. For example, byte 0xC3 is
            // -61 signed; 0xC3 & 0x7f gives 67, the top bit gives 128, and mod becomes 195.
            short mod=(short)((modulus[0]&0x7f)+((short)negative)*(short)128); 
            negative = (byte)((keybases[keyNumber][extra]&0x80)>>>7);
            short base=(short)((keybases[keyNumber][extra]&0x7f)+((short)negative)*(short)128); 
            // The check compares only the leading bytes. For example, a base leading byte of 16
            // against a mod of 195 passes, and any base at or above 195 is rejected.
            if (base>=mod)
                throw new KeyCreationFailedException(" Public key modulus smaller than key base ");
            Encryptor enc;
            try {
                enc = new EncryptorImpl(serverKey);
                // The encrypted bytes include any leading zero sign byte of the base.
                encryptedKeyBase=enc.encrypt(keybases[keyNumber]);
            } catch (Exception e) {
                // Any failure while building the encryptor or encrypting is reported as the same
                // KeyCreationFailedException.
                throw new KeyCreationFailedException(" Error at encryption of symmetric key ");
            }
         }
        else {
            throw new KeyNotFoundException();
        }
        return encryptedKeyBase;
    }
}
