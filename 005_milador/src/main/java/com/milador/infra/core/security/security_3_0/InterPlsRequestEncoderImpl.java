/*
 * Client-side building of an inter-PLS request record of communication type 4. Callers write the
 * plain payload to getProtocolOutputStream, set the round-trip id and client id, and call one of
 * the encrypt methods. They then call encode to serialize the record; encode does not encrypt. The
 * first encrypt call sets up three Rijndael instances, the IV and 16 random padding bytes, and
 * later calls on the same instance reuse them.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.InterPlsKey;
import com.milador.infra.core.security.InterPlsRequestEncoder;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.Signature;
import com.milador.infra.core.security.Signer;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.SignerImpl;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InterPlsRequestEncoderImpl implements InterPlsRequestEncoder {

    /** Common symmetric crypto for all operations */
    private SymmetricCrypto crypto = null;

    /** Hash algorithm */
    private SymmetricCrypto hash = null;

    /** Symmetric algorithm for the key maker */
    private SymmetricCrypto keyMaker = null;

    /** Output stream for unenrypted application data */
    private ByteArrayOutputStream protocolStream = new ByteArrayOutputStream();

    /** Reference to the encoding implementaion */
    private SecurityProtocolRecord secEncoder = null;

    /** Encoder has been initiated */
    private boolean initiated = false;

    public InterPlsRequestEncoderImpl() {
        secEncoder = new SecurityProtocolRecord();
        secEncoder.setCommunicationType((byte) 4);
    }

    public void setRoundTripId(long roundTripId) {
        secEncoder.setRoundTripId(roundTripId);
    }

    /**
     * Every call wraps the same buffer, so bytes written through any returned stream before
     * encrypt all become part of the payload.
     */
    public OutputStream getProtocolOutputStream() throws IOException {
        return new DataOutputStream(protocolStream);
    }

    public void setClientId(byte[] plsId) {
        secEncoder.setPlsId(plsId);
    }

    public byte[] encode() throws java.io.IOException, MiladorException {
        secEncoder.validate();
        byte[] value = secEncoder.getBytes();
        return value;
    }

    /**
     * Encrypts the buffered payload under an existing key, taking key ids and key transport from
     * that key. The data size and common hash are set first, and the hash instance's IV is then
     * set to the common hash. The cipher output begins with the encrypted random padding, as long
     * as the plain padding (16 bytes, or the IV length on fallback). The remainder is the
     * encrypted data.
     */
    public void encrypt(InterPlsKey key) throws java.io.IOException, MiladorException {

        if (!initiated) {
            initiate();
        }
        secEncoder.setEncryptionFlag((byte) 2);
        secEncoder.setClientPlsKeyId(key.getClientKeyId());
        secEncoder.setServerPlsKeyId(key.getServerKeyId());
        secEncoder.setKeyTransport(key.getKeyTransport());
        byte[] ppData = protocolStream.toByteArray();
        secEncoder.setDataSize(ppData.length);
        checkCommonHash();

        hash.setInitialVector(secEncoder.getCommonHash());
        crypto.setKey(key.getSymmetricKey());
        byte[] tmp = crypto.encrypt(ppData, 0, ppData.length, secEncoder.getRandomPadding());
        byte[] encRndPad = new byte[secEncoder.getRandomPadding().length];
        System.arraycopy(tmp, 0, encRndPad, 0, encRndPad.length);
        byte[] encryptedData = new byte[tmp.length - encRndPad.length];
        System.arraycopy(tmp, encRndPad.length, encryptedData, 0, encryptedData.length);

        secEncoder.setEncryptedRandomPadding(encRndPad);
        secEncoder.setEncryptedData(encryptedData);
    }

    /**
     * Starts a new key. A signer over the client's private key and the server's public key yields
     * a signed value and a plain value. The signed value is stored as the key transport, and
     * keyMaker hashes the plain value into the symmetric key. The new key is passed to
     * encrypt(InterPlsKey) and returned for reuse on later requests.
     */
    public InterPlsKey encrypt(PrivateKey clientKey, PublicKey serverKey) throws IOException, MiladorException {

        if (!initiated) {
            initiate();
        }
        Signer signer = new SignerImpl(clientKey, serverKey);
        Signature signature = signer.getSignature();

        secEncoder.setClientPlsKeyId(signer.getSigningKey().getKeyId());
        secEncoder.setServerPlsKeyId(signer.getEncryptionKey().getKeyId());
        byte[] keyTransport = signature.getSignedValue();
        secEncoder.setKeyTransport(keyTransport);

        byte[] keyBase = signature.getValue();
        byte[] symKey = keyMaker.hashCode(keyBase, 0, keyBase.length);

        InterPlsKey key = new InterPlsKey(keyTransport, symKey, serverKey.getKeyId(), clientKey.getKeyId());

        encrypt(key);
        return key;
    }

    /**
     * Runs once per encoder: crypto gets 16-byte blocks, hash gets 32-byte blocks and keyMaker
     * gets 16-byte blocks. The IV that crypto reports after being given null is copied into the
     * record, where the decoder reads it back.
     */
    private void initiate() throws IOException, MiladorException {
        secEncoder.setEncryptionFlag((byte) 2);
        try {
            crypto = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            hash = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
            keyMaker = SymmetricCryptoFactory
                            .create("com.milador.infra.core.security.common.Rijndael");
        }
        catch (Exception e) {
            Log.logFatal(" Failed to initiate symmetric crypto : " + e);
            throw new MiladorException(" Failed to initiate symmetric crypto : " + e);
        }
        crypto.setBlockSize(16);
        crypto.setInitialVector(null);
        hash.setBlockSize(32);
        keyMaker.setBlockSize(16);
        keyMaker.setInitialVector(null);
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

    private void checkCommonHash() throws IOException, MiladorException {
        secEncoder.createCommonHash(hash);
    }
}
