/*
 * Server-side decoding of an inter-PLS request record of communication type 4. The constructor
 * parses the stream into a SecurityProtocolRecord and creates two Rijndael instances. decrypt then
 * gets a symmetric key, either reused from a cached InterPlsKey or rebuilt from the record's key
 * transport using the client's public key and the server's private key. It decrypts the payload
 * and checks the common hash. Header getters work at once, but getProtocolInputStream and
 * getInterPlsKey need a prior decrypt and otherwise throw ContentNotDecryptedException.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.Decryptor;
import com.milador.infra.core.security.InterPlsKey;
import com.milador.infra.core.security.InterPlsRequestDecoder;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.DecryptorImpl;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Standard implementaion for InterPLSRequestDecoder for version 3.0
 */
public class InterPlsRequestDecoderImpl implements InterPlsRequestDecoder {

    /** Common symmetric crypto for all operations */
    private SymmetricCrypto crypto = null;

    /** Hash algorithm */
    private SymmetricCrypto hash = null;

    /** Symmetric algorithm for the key maker */
    private SymmetricCrypto keyMaker = null;

    /** Record holding the decoded request */
    private SecurityProtocolRecord secDecoder = null;

    /** Decryption was complete successfully */
    private boolean decrypted = false;

    /** Key that was used to decrypt the request */
    private InterPlsKey usedKey = null;

    public InterPlsRequestDecoderImpl(InputStream secureRequestData) throws IOException, MiladorException {

        // The record is parsed here, so a malformed stream fails construction. Any type other than
        // 4, the value the request encoder writes, is rejected.
        secDecoder = new SecurityProtocolRecord(secureRequestData);

        if (secDecoder.getCommunicationType() != 4) {
            throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType()
                            + "");
        }
        try {
            crypto = SymmetricCryptoFactory
                            .create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory
                            .create("com.milador.infra.core.security.common.Rijndael");
        }
        catch (Exception e) {
            Log.logFatal(" Failed to initiate symmetric crypto : " + e);
            throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
        }
    }

    public byte[] getClientId() {
        return secDecoder.getPlsId();
    }

    public long getRoundTripId() {
        return secDecoder.getRoundTripId();
    }

    public int getClientPlsKeyId() {
        return secDecoder.getClientPlsKeyId();
    }

    public int getServerPlsKeyId() {
        return secDecoder.getServerPlsKeyId();
    }

    public InputStream getProtocolInputStream() throws IOException, MiladorException, ContentNotDecryptedException {
        if (!decrypted) {
            throw new ContentNotDecryptedException();
        }
        return new ByteArrayInputStream(secDecoder.getData());
    }

    public InterPlsKey getInterPlsKey() throws ContentNotDecryptedException {
        if (!decrypted) {
            throw new ContentNotDecryptedException();
        }
        return usedKey;
    }

    public InterPlsKey decrypt(InterPlsKey oldKey, PublicKey clientKey, PrivateKey serverKey)
                    throws IOException, MiladorException {

        // Fast path: when the caller's cached key equals the record's key transport (by
        // InterPlsKey.equals), its symmetric key is reused. No public-key decryption or key-id
        // check takes place, and keyMaker is never created.
        if (oldKey != null && oldKey.equals(secDecoder.getKeyTransport())) {
            decrypt(oldKey.getSymmetricKey());
            usedKey = oldKey;
        }
        else {
            // The key ids carried in the record must match the supplied keys before any decryption
            // is tried. A mismatch fails with a message naming both ids.
            if (clientKey.getKeyId() != getClientPlsKeyId()) {
                throw new MiladorException(" InterPLSDecoder: Request used client Pls key " + getClientPlsKeyId()
                                + " method was called with client Pls key " + clientKey.getKeyId());
            }
            if (serverKey.getKeyId() != getServerPlsKeyId()) {
                throw new MiladorException(" InterPLSDecoder: Request used server Pls key " + getServerPlsKeyId()
                                + " method was called with client Pls key " + serverKey.getKeyId());
            }

            usedKey = resolveKeyTransport(secDecoder.getKeyTransport(),
                            clientKey, serverKey);
            decrypt(usedKey.getSymmetricKey());
        }
        // The record's key transport is set from the used key before the common hash is checked.
        // The key is returned so the caller can pass it back as oldKey and take the fast path on
        // later requests.
        secDecoder.setKeyTransport(usedKey.getKeyTransport());
        checkCommonHash();
        return usedKey;
    }

    /**
     * Undoes the two-layer key transport. It decrypts first with the client's public key, then
     * decrypts that result with the server's private key, which gives a random seed. The seed must
     * be longer than two bytes. A new Rijndael key maker with 16-byte blocks and no IV hashes it
     * into the symmetric key. The returned InterPlsKey lists the private key id before the public
     * key id.
     */
    private InterPlsKey resolveKeyTransport(byte[] keyTransport,
                    PublicKey pubKey, PrivateKey privKey) throws IOException, MiladorException {

        Decryptor pubDec = new DecryptorImpl(pubKey);
        byte[] tmp = pubDec.decrypt(keyTransport);
        Decryptor privDec = new DecryptorImpl(privKey);
        byte[] rnd = privDec.decrypt(tmp);
        Log
                        .trace(this, " Using private key: " + privKey.getKeyId() + " and public key : "
                                        + pubKey.getKeyId());
        Utilities.traceByteArray(this, keyTransport, " Key Transport ");
        Utilities.traceByteArray(this, tmp, " Middle decrypted value ");
        Utilities.traceByteArray(this, rnd, " Final decrypted value ");

        if (rnd.length <= 2) {
            throw new MiladorException(" InterPLSDecoder: Resolved random value in key transport too short ");
        }

        try {
            keyMaker = SymmetricCryptoFactory
                            .create("com.milador.infra.core.security.common.Rijndael");
        }
        catch (Exception e) {
            Log.logFatal(" Failed to initiate symmetric crypto for key creation : " + e);
            throw new MiladorException(
                            " Failed to initiate symmetric crypto for key creation : " + e);
        }

        keyMaker.setBlockSize(16);
        keyMaker.setInitialVector(null);
        byte[] symKey = keyMaker.hashCode(rnd, 0, rnd.length);

        return new InterPlsKey(keyTransport, symKey, privKey.getKeyId(), pubKey.getKeyId());

    }

    /**
     * Rebuilds the ciphertext as the encrypted random padding followed by the encrypted data, and
     * decrypts it with the record's IV. The block size is the encrypted padding length, which is
     * 16 for records from the request encoder. In the plaintext, the first blockSize bytes become
     * the random padding and the next getDataSize bytes become the payload; any trailing bytes are
     * dropped.
     */
    private void decrypt(byte[] symKey) throws IOException, MiladorException {

        int blockSize = secDecoder.getEncryptedRandomPadding().length;
        crypto.setBlockSize(blockSize);
        crypto.setKey(symKey);
        crypto.setInitialVector(secDecoder.getIv());

        // The buffer is rounded up to a block multiple, and a full extra block is added when the
        // sum is already aligned. For example, 16 padding plus 20 data gives 36 + 12 = 48, while
        // 16 plus 16 gives 32 + 16 = 48. The extra bytes stay zero.
        int ppSize = secDecoder.getEncryptedData().length + secDecoder.getEncryptedRandomPadding().length;
        ppSize += (blockSize - ppSize % blockSize);
        byte[] encryptedData = new byte[ppSize];
        System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0, encryptedData, 0,
                        secDecoder.getEncryptedRandomPadding().length);
        System.arraycopy(secDecoder.getEncryptedData(), 0, encryptedData, secDecoder
                        .getEncryptedRandomPadding().length, secDecoder.getEncryptedData().length);

        byte[] tmp = crypto.decrypt(encryptedData, 0, encryptedData.length);
        byte[] decryptedData = new byte[secDecoder.getDataSize()];

        System.arraycopy(tmp, secDecoder.getEncryptedRandomPadding().length,
                        decryptedData, 0, decryptedData.length);
        secDecoder.setData(decryptedData);
        byte[] randomPadding = new byte[blockSize];
        System.arraycopy(tmp, 0, randomPadding, 0, randomPadding.length);
        secDecoder.setRandomPadding(randomPadding);
        decrypted = true;

    }

    /**
     * The record does the check, using the hash instance created in the constructor.
     */
    private void checkCommonHash() throws IOException, MiladorException {
        secDecoder.checkCommonHash(hash);
    }

}
