/*
 * Server-side building of an inter-PLS response record of communication type 5. The payload is
 * written to getProtocolOutputStream, and encode encrypts it when a symmetric key is known and
 * then serializes the record. A key is known only if the encoder was built from a request decoder
 * that had already decrypted its request. In that case the response reuses the request's symmetric
 * key and round-trip id.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.InterPlsRequestDecoder;
import com.milador.infra.core.security.InterPlsResponseEncoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Standard implementaion for InterPLSResponseEncoder for version 3.0.
 */
public class InterPlsResponseEncoderImpl implements InterPlsResponseEncoder {

    /** Reference to the encoding implementaion */
    private SecurityProtocolRecord secEncoder = null;

    /** Common symmetric crypto for encryption and decryption */
    private SymmetricCrypto crypto = null;

    /** Symmteric crypto for cryptograpic hashing */
    private SymmetricCrypto hash = null;

    /** Symmetric key used if response encryption */
    private byte[] symmKey = null;

    /** Output stream for unenrypted application data */
    private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();

    /** encoder has been initiated */
    private boolean initiated = false;

    public InterPlsResponseEncoderImpl() {
        secEncoder = new SecurityProtocolRecord();
        secEncoder.setCommunicationType((byte) 5);
    }

    /**
     * getInterPlsKey throws ContentNotDecryptedException when the request has not been decrypted.
     * That and any other exception are swallowed here, leaving symmKey null, so encode writes an
     * unencrypted record. The server id is not taken from the decoder.
     */
    public InterPlsResponseEncoderImpl(InterPlsRequestDecoder decoder) {
        secEncoder = new SecurityProtocolRecord();
        secEncoder.setRoundTripId(decoder.getRoundTripId());
        try {
            symmKey = decoder.getInterPlsKey().getSymmetricKey();
        }
        catch (Exception e) {
        }
        secEncoder.setCommunicationType((byte) 5);
    }

    public void setServerId(byte[] plsId) {
        secEncoder.setPlsId(plsId);
    }

    public void setRoundTripId(long roundTripId) {
        secEncoder.setRoundTripId(roundTripId);
    }

    public OutputStream getProtocolOutputStream() throws IOException {
        return new DataOutputStream(protocolStream);
    }

    /**
     * Encryption runs first when a key is present, with any failure wrapped in a MiladorException.
     * Only then is the record validated and serialized.
     */
    public byte[] encode() throws java.io.IOException, MiladorException {
        if (symmKey != null) {
            try {
                encrypt(symmKey);
            }
            catch (Exception e) {
                throw new MiladorException(" Error when calling encrypt " + e);
            }
        }
        secEncoder.validate();
        byte[] value = secEncoder.getBytes();
        return value;
    }

    /**
     * Records the data size and builds the common hash before encrypting. It then splits the
     * cipher output: the first bytes, as many as the plain random padding (16, or the IV length on
     * fallback), are the encrypted padding, and the rest is the encrypted data.
     */
    public void encrypt(byte[] symKey) throws MiladorException, IOException {
        if (!initiated) {
            initiate();
        }
        byte[] ppData = protocolStream.toByteArray();
        secEncoder.setDataSize(ppData.length);
        createCommonHash();

        crypto.setKey(symKey);
        byte[] tmp = crypto.encrypt(ppData, 0, ppData.length, secEncoder.getRandomPadding());
        byte[] encRndPad = new byte[secEncoder.getRandomPadding().length];
        System.arraycopy(tmp, 0, encRndPad, 0, encRndPad.length);
        secEncoder.setEncryptedRandomPadding(encRndPad);
        byte[] encryptedData = new byte[tmp.length - encRndPad.length];
        System.arraycopy(tmp, encRndPad.length, encryptedData, 0, encryptedData.length);
        secEncoder.setEncryptedData(encryptedData);
    }

    /**
     * Runs once: it sets encryption flag 2, which the response decoder tests, and gives crypto
     * 16-byte blocks and hash 32-byte blocks. It copies into the record the IV that crypto reports
     * after being given null.
     */
    private void initiate() throws IOException, MiladorException {
        secEncoder.setEncryptionFlag((byte) 2);
        try {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
        }
        catch (Exception e) {
            Log.logFatal(" Failed to initiate symmetric crypto : " + e);
            throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
        }
        crypto.setBlockSize(16);
        crypto.setInitialVector(null);
        hash.setBlockSize(32);
        secEncoder.setIv(crypto.getInitialVector());
        try {
            RandomGenerator rgen = new RandomGenerator();
            secEncoder.setRandomPadding(rgen.getRandom(16));
        }
        catch (IOException ioe) {
            Log.logInformation("Failed to generate new random padding."
                            + "Using default." + ioe);
            secEncoder.setRandomPadding(secEncoder.getIv());
        }
        initiated = true;
    }

    private void createCommonHash() throws IOException, MiladorException {
        secEncoder.createCommonHash(hash);
    }

}
