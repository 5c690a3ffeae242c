/*
 * Holds the security-layer fields of a protocol message on top of ProtocolRecord, with typed
 * getters and setters that each map to one ProtocolFields.Security entry. A record read from a
 * stream is validated at once by ProtocolRecordValidator. A record built locally is filled in,
 * given its hash with createCommonHash and serialized with getBytes. On receipt, checkCommonHash
 * recomputes the hash over the same hash base and compares it with the stored CommonHash.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SecurityProtocolRecord extends ProtocolRecord {

    /**
     * Default constructor. Initializes the encryption flags field.
     */
    public SecurityProtocolRecord() {
        // Starts the flags at 0x00. setEncryptionFlag ORs into the current value, so later calls
        // only add bits: setting 0x02 and then 0x04 gives 0x06.
        setEncryptionFlag((byte) 0x00);
    }

    /**
     * Constructor to use when reading a received ProtocolData message.
     * Validates the protocol data after reading it.
     * 
     * @param in
     *            the stream to read the record from.
     * @throws IOException
     * @throws MiladorException
     */
    public SecurityProtocolRecord(InputStream in) throws IOException,
            MiladorException {
        // The parent constructor reads the fields from the stream, and validation runs before this
        // constructor returns. A record from this path is therefore checked before the caller sees
        // it, and any rejection arrives as MiladorException.
        super(in);
        ProtocolRecordValidator.validate(this);
    }

    /**
     * validates this ProtocolData
     * 
     */
    public void validate() throws MiladorException {
        // Needed for records built locally, which the no-argument constructor does not validate.
        // Call it once CommunicationType, the flags and the fields required for that type are set.
        ProtocolRecordValidator.validate(this);
    }

    public byte getCommunicationType() {
        return getSyntheticByteValue(ProtocolFields.Security.CommunicationType);
    }

    public byte getEncryptionFlags() {
        return getSyntheticByteValue(ProtocolFields.Security.EncryptionFlags);
    }

    public long getPenId() {
        return getSyntheticLongValue(ProtocolFields.Security.PenId);
    }

    public long getRoundTripId() {
        return getSyntheticLongValue(ProtocolFields.Security.RoundTripId);
    }

    public int getAppKeyId() {
        return getSyntheticIntValue(ProtocolFields.Security.AppKeyId);
    }

    public short getDataBlockSize() {
        return getSyntheticShortValue(ProtocolFields.Security.DataBlockSize);
    }

    public short getDataBlockHashSize() {
        return getSyntheticShortValue(ProtocolFields.Security.DataBlockHashSize);
    }

    public short getTicketSize() {
        return getSyntheticShortValue(ProtocolFields.Security.TicketSize);
    }

    public byte[] getPlsId() {
        return getSyntheticBinaryValue(ProtocolFields.Security.PlsId);
    }

    public int getClientPlsKeyId() {
        return getSyntheticIntValue(ProtocolFields.Security.ClientPlsKeyId);
    }

    public int getServerPlsKeyId() {
        return getSyntheticIntValue(ProtocolFields.Security.ServerPlsKeyId);
    }

    /**
     * @return returns the encrypted data
     */
    public byte[] getEncryptedData() {
        // Reads the same DataBlocks field as getData, so both return the same bytes.
        return getSyntheticBinaryValue(ProtocolFields.Security.DataBlocks);
    }

    public byte[] getData() {
        return getSyntheticBinaryValue(ProtocolFields.Security.DataBlocks);
    }

    public int getDataSize() {
        return getSyntheticIntValue(ProtocolFields.Security.DataSize);
    }

    public byte[] getAppModulo() {
        return getSyntheticBinaryValue(ProtocolFields.Security.AppModulo);
    }

    public byte[] getAppExponent() {
        return getSyntheticBinaryValue(ProtocolFields.Security.AppExponent);
    }

    public byte[] getKeyTransport() {
        return getSyntheticBinaryValue(ProtocolFields.Security.KeyTransport);
    }

    public byte[] getIv() {
        return getSyntheticBinaryValue(ProtocolFields.Security.Iv);
    }

    public byte[] getCommonHash() {
        return getSyntheticBinaryValue(ProtocolFields.Security.CommonHash);
    }

    public byte[] getEncryptedRandomPadding() {
        return getSyntheticBinaryValue(ProtocolFields.Security.EncryptedRandomPadding);
    }

    /**
     * Shares the EncryptedRandomPadding field with getEncryptedRandomPadding, so both return the
     * same bytes.
     */
    public byte[] getRandomPadding() {
        return getSyntheticBinaryValue(ProtocolFields.Security.EncryptedRandomPadding);
    }

    public short getPenProtocolVersion() {
        return getSyntheticShortValue(ProtocolFields.Security.PenProtocolVersion);
    }

    public void setCommunicationType(byte type) {
        setValue(ProtocolFields.Security.CommunicationType, type);
    }

    public void setEncryptionFlag(byte flag) {
        // ORs the new bits into the existing flags instead of replacing them, so no setter in this
        // class can clear a bit once it is set.
        setValue(ProtocolFields.Security.EncryptionFlags,
                (byte) (getEncryptionFlags() | flag));
    }

    public void setPenId(long pen) {
        setValue(ProtocolFields.Security.PenId, pen);
    }

    public void setRoundTripId(long trip) {
        setValue(ProtocolFields.Security.RoundTripId, trip);
    }

    public void setAppKeyId(int id) {
        setValue(ProtocolFields.Security.AppKeyId, id);
    }

    public void setDataBlockSize(short dbs) {
        setValue(ProtocolFields.Security.DataBlockSize, dbs);
    }

    public void setDataBlockHashSize(short hsize) {
        setValue(ProtocolFields.Security.DataBlockHashSize, hsize);
    }

    public void setTicketSize(short ticket) {
        setValue(ProtocolFields.Security.TicketSize, ticket);
    }

    public void setPlsId(byte[] plsId) {
        setBinaryValue(ProtocolFields.Security.PlsId, plsId);
    }

    public void setClientPlsKeyId(int id) {
        setValue(ProtocolFields.Security.ClientPlsKeyId, id);
    }

    public void setServerPlsKeyId(int id) {
        setValue(ProtocolFields.Security.ServerPlsKeyId, id);
    }

    public void setAppModulo(byte[] app) {
        setBinaryValue(ProtocolFields.Security.AppModulo, app);
    }

    public void setAppExponent(byte[] exp) {
        setBinaryValue(ProtocolFields.Security.AppExponent, exp);
    }

    public void setKeyTransport(byte[] expKey) {
        setBinaryValue(ProtocolFields.Security.KeyTransport, expKey);
    }

    public void setIv(byte[] iv) {
        setBinaryValue(ProtocolFields.Security.Iv, iv);
    }

    public void setEncryptedRandomPadding(byte[] random) {
        setBinaryValue(ProtocolFields.Security.EncryptedRandomPadding, random);
    }

    public void setRandomPadding(byte[] random) {
        setBinaryValue(ProtocolFields.Security.EncryptedRandomPadding, random);
    }

    public void setCommonHash(byte[] hash) {
        setBinaryValue(ProtocolFields.Security.CommonHash, hash);
    }

    public void setPenProtocolVersion(short version) {
        setValue(ProtocolFields.Security.PenProtocolVersion, version);
    }

    public void setEncryptedData(byte[] data) {
        // Both data setters store DataBlocks through setEscapedValue, while the other binary
        // fields use setBinaryValue.
        setEscapedValue(ProtocolFields.Security.DataBlocks, data);
    }

    public void setData(byte[] data) {
        setEscapedValue(ProtocolFields.Security.DataBlocks, data);
    }

    public void setDataSize(int data) {
        setValue(ProtocolFields.Security.DataSize, data);
    }

    /**
     * Serializes the whole record into a fresh in-memory buffer and returns its bytes.
     */
    public byte[] getBytes() throws IOException, MiladorException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeTo(baos);
        return baos.toByteArray();
    }

    public byte[] getHashBase() throws IOException, MiladorException {
        return ProtocolRecordValidator.getHashBase(this);
    }

    void createCommonHash(SymmetricCrypto hash) throws IOException,
            MiladorException {
        // The hash base must be taken after every hashed field has its final value. Changing one
        // afterwards leaves the stored CommonHash out of date, and the receiver's recomputed hash
        // no longer matches it.
        byte[] dataToHash = getHashBase();
        Utilities.traceByteArray(this, dataToHash, "Hash base");
        // Hashes are always 32 bytes, both outgoing and when checked.
        hash.setBlockSize(32);
        // The result is stored in CommonHash, which is not listed in hashedFields.
        byte[] hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
        Utilities.traceByteArray(this, hashCode, "Hash");
        setCommonHash(hashCode);
    }

    void checkCommonHash(SymmetricCrypto hash) throws IOException,
            MiladorException {
        // Rebuilt from this record's own fields as received, so a hashed field that differs from
        // the sender's gives a different hash base.
        byte[] dataToHash = getHashBase();
        Utilities.traceByteArray(this, dataToHash, "Hash base");

        byte[] originalHash = getCommonHash();
        Utilities.traceByteArray(this, originalHash, "receivedHash");

        // The hash is recomputed at the full 32 bytes createCommonHash makes, so a received hash
        // of any other length fails the length check below.
        hash.setBlockSize(32);
        byte[] hashCode = hash.hashCode(dataToHash, 0, dataToHash.length);
        Utilities.traceByteArray(this, hashCode, "calculatedHash");

        // Length is checked first so the loop below never indexes past the end of the shorter
        // array. For equal lengths the first differing byte throws, and returning normally means
        // every byte matched.
        if (hashCode.length != originalHash.length) {
            throw new MiladorException("Hashcode length mismatch");
        }
        for (int i = 0; i < hashCode.length; i++) {
            if (hashCode[i] != originalHash[i]) {
                throw new MiladorException("Hashcode mismatch");
            }
        }

    }
}
