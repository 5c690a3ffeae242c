/*
 * Client-side decoding of an inter-PLS response record of communication type 5. The constructor
 * parses the stream, and creates the Rijndael cipher and hash instances only when flag bit 2 is
 * set. The caller supplies the symmetric key to decrypt, which restores the padding and payload
 * and checks the common hash. getProtocolInputStream returns the payload only after that has
 * finished.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.security.ContentNotDecryptedException;
import com.milador.infra.core.security.InterPlsResponseDecoder;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.util.MiladorException;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Protocol decoder implementation for version 3.0. Refere to version independent interface for
 * details.
 */
public class InterPlsResponseDecoderImpl implements InterPlsResponseDecoder {

    /** Class used for serializtion and deserialization of response data */
    private SecurityProtocolRecord secDecoder = null;

    /** Symmetric crypto object used for encryption and decryption */
    private SymmetricCrypto crypto = null;

    /** Crypto object used for common hash calculation */
    private SymmetricCrypto hash = null;

    /** Flag tp indicate that the response is decrypred */
    private boolean decrypted = false;

    public InterPlsResponseDecoderImpl(InputStream responseData) throws IOException, MiladorException {
        secDecoder = new SecurityProtocolRecord(responseData);
        // Only type 5 records, the type the response encoder writes, are accepted.
        if (secDecoder.getCommunicationType() != 5) {
            throw new MiladorException("Invalid decoder for communication type " + secDecoder.getCommunicationType()
                            + "");
        }
        if (isEncrypted()) {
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
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.milador.infra.core.security.InterPlsResponseDecoder#getServerId()
     */
    public byte[] getServerId() {
        return secDecoder.getPlsId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.milador.infra.core.security.InterPlsResponseDecoder#getRoundTripId()
     */
    public long getRoundTripId() {
        return secDecoder.getRoundTripId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.milador.infra.core.security.InterPlsResponseDecoder#isEncrypted()
     */
    public boolean isEncrypted() {
        // Bit 2 of the flags marks encryption; the encoders set flag value 2 when they encrypt.
        boolean isEnc = ((secDecoder.getEncryptionFlags() & 2) != 0);
        return isEnc;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.milador.infra.core.security.InterPlsResponseDecoder#decrypt(byte[])
     */
    public void decrypt(byte[] symKey) throws IOException, MiladorException {
        // The ciphertext is rebuilt as encrypted padding followed by encrypted data, without
        // rounding up to a block multiple, and is decrypted with the record's IV. With 16 padding
        // bytes the block size is 16. Plaintext bytes 0 to 15 are then the random padding, and the
        // getDataSize bytes from offset 16 are the payload.
        if (isEncrypted()) {
            int blockSize = secDecoder.getEncryptedRandomPadding().length;
            crypto.setBlockSize(blockSize);
            crypto.setKey(symKey);
            crypto.setInitialVector(secDecoder.getIv());

            byte[] encryptedData = new byte[secDecoder.getEncryptedData().length
                            + secDecoder.getEncryptedRandomPadding().length];
            System.arraycopy(secDecoder.getEncryptedRandomPadding(), 0,
                            encryptedData, 0, secDecoder.getEncryptedRandomPadding().length);
            System.arraycopy(secDecoder.getEncryptedData(), 0, encryptedData,
                            secDecoder.getEncryptedRandomPadding().length,
                            secDecoder.getEncryptedData().length);
            byte[] tmp = crypto.decrypt(encryptedData, 0, encryptedData.length);

            byte[] decryptedData = new byte[secDecoder.getDataSize()];
            System.arraycopy(tmp, blockSize, decryptedData, 0, decryptedData.length);
            secDecoder.setData(decryptedData);

            byte[] randomPadding = new byte[blockSize];
            System.arraycopy(tmp, 0, randomPadding, 0, randomPadding.length);
            secDecoder.setRandomPadding(randomPadding);

            // If the common hash check throws, decrypted stays false and the payload remains
            // unreadable.
            checkCommonHash();
            decrypted = true;
        }
        else {
            // A response without the encryption flag has no cipher instances, so it is rejected
            // here before any cipher use.
            throw new MiladorException("Content not encrypted");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.milador.infra.core.security.InterPlsResponseDecoder#getProtocolInputStream()
     */
    public InputStream getProtocolInputStream() throws IOException, MiladorException,
                    ContentNotDecryptedException {
        // Unencrypted responses also raise ContentNotDecryptedException, so this stream is
        // returned only after decrypt has completed.
        if (isEncrypted()) {
            if (!decrypted) {
                throw new ContentNotDecryptedException();
            }
            return new ByteArrayInputStream(secDecoder.getData());
        }
        else {
            throw new ContentNotDecryptedException();
        }
    }

    /**
     * Uses the hash instance from the constructor, which exists only for encrypted records;
     * decrypt calls this only on that path.
     */
    private void checkCommonHash() throws IOException, MiladorException {
        secDecoder.checkCommonHash(hash);
    }

}
