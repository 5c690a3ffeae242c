package com.milador.infra.core.security.common;

import com.milador.infra.core.security.EncryptionFailedException;
import com.milador.infra.core.security.Encryptor;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.SymmetricCryptoFactory;
import com.milador.infra.core.security.common.testkeys.KeyFinder;
import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Prepares a hash value to be used for establishing a secure connection. The
 * hash contains information about the application id (public key modulus), the
 * application address (URL) and the penit range that the application is
 * allowed to connect to. The hash is signed with the provided signing key.
 * 
 */
public class SignedHash {

    /**
     * Construction. One of the consturctors has to be called.
     * @param privkey
     *            Private key for signing the hash.
     */
    public SignedHash(PrivateKey privkey) {
        privKey = privkey;
    }
    public SignedHash() {
    }

    /**
     * Sets the url to put in the hash.
     * @param url
     *            the url of the application.
     */
    public void setUrl(byte[] url) {
        this.url = url;
    }

    /**
     * Get the url of the hash
     * @return The url of the hash.
     */
    public byte[] getUrl() {
        return url;
    }
    
    /**
     * Sets the allowed penit id range to put in the hash.
     * @param min
     *            The lowest penit id that the application can connect to.
     * @param max
     *            The highest penit id that the application can connect to.
     */
    public void setPenIdRange(long min, long max) {
        penIdMin = min;
        penIdMax = max;
    }

    /**
     * @return Returns the highest allowed penid.
     */
    public long getPenIdMax() {
        return penIdMax;
    }
    /**
     * @return Returns the lowest allowed penid.
     */
    public long getPenIdMin() {
        return penIdMin;
    }

    /**
     * Sets the application's public key. This value is included in the signed
     * hash. Note that the application's private key is never transfered.
     * @param pubkey
     *            The application's public key.
     */
    public void setPublicKey(PublicKey pubkey) {
        pubKey = pubkey;
    }

    /**
     * Retrieves the application public key. Note that only the application's
     * public key can be retrieved.
     * @return The application's public key.
     */
    public PublicKey getPublicKey() {
        return pubKey;
    }

    /**
     * Sets the signing key to use when signing the hash. The signing operation
     * is done when a getSignedHash() call is done.
     * @param privkey
     *            The signing key.
     */
    public void setSigningKey(PrivateKey privkey) {
        privKey = privkey;
    }

    /**
     * Retrieves the signing key.
     * @return The signing key.
     */
    public PrivateKey getSigningKey() {
        return privKey;
    }

    /**
     * Sets the public key, url and penIDs and retrieves the signed hash. The
     * signature is made with the signing key (from setSigningKey) or the
     * constructor.
     * 
     * @return The signed hash.
     */
    public byte[] getSignedHash(PublicKey pubkey, byte[] url, long penIdMin,
            long penIdMax) throws IOException, MiladorException, EncryptionFailedException {
        setPublicKey(pubkey);
        setUrl(url);
        setPenIdRange(penIdMin, penIdMax);
        // The setters run first, so the hash covers the values passed in. Those values stay in the
        // fields afterwards, so a later getUnsignedHash() hashes the same data.
        return sign(createHash());
    }
    /**
     * Hashes whatever was set earlier. If no public key or url was set, createHash() dereferences
     * null and throws NullPointerException.
     */
    public byte[] getSignedHash() throws IOException, MiladorException, EncryptionFailedException {
        return sign(createHash());
    }

    /**
     * Generates the unsigned hash.
     * 
     * @return The unsigned hash.
     */
    public byte[] getUnsignedHash() throws IOException, MiladorException {
        return createHash();
    }

    /**
     * Signs the input data with the registered signing key.
     * 
     * @param toSign
     *            The data to sign.
     * @return The signed data.
     */
    private byte[] sign(byte[] toSign) throws EncryptionFailedException {
    	// A new encryptor is built on every call from the current privKey, so a key changed by
    	// setSigningKey() applies to the next signature.
    	Encryptor enc = new EncryptorImpl(privKey);
        return enc.encrypt(toSign);
    }

    /**
     * Does the hash creation. The hash includes
     * <ul>
     * <li>HASH(pubkey modulus) 32 bytes</li>
     * <li>HASH(pubkey modulus) again, in the exponent position, 32 bytes</li>
     * <li>HASH(url) 32 bytes</li>
     * <li>HASH(penID low, penID high) 32 bytes</li>
     * </ul>
     * So totally the hash is 128 bytes.
     * 
     * @return The 128 byte hash.
     */
    private byte[] createHash() throws IOException, MiladorException {
        ByteArrayOutputStream arr = new ByteArrayOutputStream();
        DataOutputStream arrOut = new DataOutputStream(arr);
        // DataOutputStream writes longs big-endian, giving 16 bytes: min in bytes 0-7, max in
        // bytes 8-15. For example, min 1000 ends in bytes 0x03 0xe8.
        arrOut.writeLong(penIdMin);
        arrOut.writeLong(penIdMax);
        byte[] penIdArray = arr.toByteArray();

        SymmetricCrypto hc = SymmetricCryptoFactory.create(Utilities.RIJNDAEL);
        // The 128-byte total assumes each hashCode() result is 32 bytes. Larger results make the
        // arraycopy calls below throw IndexOutOfBoundsException.
        hc.setBlockSize(32);
        hc.setInitialVector(null);
        byte[] modulusHash = hc
                .hashCode(pubKey.getModulus(), 0, pubKey.getModulus().length);

        // The exponent slot holds a second hash of the modulus, as the layout in the method
        // comment lists.
        byte[] exponentHash = hc.hashCode(pubKey.getModulus(), 0,
                pubKey.getModulus().length);
        byte[] urlHash = hc.hashCode(url, 0, url.length);
        byte[] penIdHash = hc.hashCode(penIdArray, 0, penIdArray.length);

        // With 32-byte digests the slots start at offsets 0, 32, 64 and 96.
        byte[] totalHash = new byte[128];
        System.arraycopy(modulusHash, 0, totalHash, 0, modulusHash.length);
        System.arraycopy(exponentHash, 0, totalHash, modulusHash.length,
                exponentHash.length);
        System.arraycopy(urlHash, 0, totalHash, modulusHash.length
                + exponentHash.length, urlHash.length);
        System.arraycopy(penIdHash, 0, totalHash, modulusHash.length
                + exponentHash.length + urlHash.length, penIdHash.length);

        return totalHash;
    }

    /**
     * Stand alone verification
     */
    public static void main(String[] args) {

        try {
            PublicKey appPub = KeyFinder.getApplicationEncryptionKey();
            PrivateKey plsPrv = KeyFinder.getServerSigningKey(1);
            // Creates hash
            SignedHash sh = new SignedHash(plsPrv);
            byte[] url = new String("www.aftonbladet.se").getBytes();
            // The penit range 1000..1000002 goes into the last 32-byte slot of the hash.
            byte[] signHash = sh.getSignedHash(appPub, url, 1000, 1000002);
            System.out.println(Utilities.printByteArray(signHash, "Signed hash"));
            System.out.println(Utilities.printByteArray(sh.getUnsignedHash(), "Unsigned hash"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private PrivateKey privKey = null;

    private PublicKey pubKey = null;

    private long penIdMin = 0;

    private long penIdMax = 0;

    private byte[] url = null;

}
