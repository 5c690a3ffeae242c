/*
 * Checks that a protocol record carries the fields its message kind needs, and builds the bytes
 * over which the common hash is computed. validate reads CommunicationType and EncryptionFlags and
 * dispatches on the type to one of eight per-type checks. Each check first rules on the flags
 * value and then passes every required field to verifyField. getHashBase writes the record through
 * writeHashBase, limited to the static hashedFields collection that the static initializer fills
 * when the class loads.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;
import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

public class ProtocolRecordValidator {

    /**
     * Writes into an in-memory buffer and returns its bytes. Both createCommonHash and
     * checkCommonHash in SecurityProtocolRecord come through here, so the sender and the receiver
     * build the hash input from the same hashedFields set.
     */
    public static byte[] getHashBase(ProtocolRecord protocolData) throws MiladorException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        protocolData.writeHashBase(baos, hashedFields);
        return baos.toByteArray();
    }

    /**
     * validates the given ProtocolData
     * 
     */
    public final static void validate(ProtocolRecord protocolData) throws MiladorException {

        // The type and flags fields are verified before anything else because every later check
        // depends on their values.
        protocolData.verifyField(ProtocolFields.Security.CommunicationType);
        protocolData.verifyField(ProtocolFields.Security.EncryptionFlags);

        // The value is narrowed to a byte, so the switch sees -128 to 127. Anything outside 0 to
        // 7, negatives included, reaches the default branch and is rejected.
        byte communicationType = protocolData.getValue(ProtocolFields.Security.CommunicationType).byteValue();
        byte encryptionFlags = protocolData.getValue(ProtocolFields.Security.EncryptionFlags).byteValue();

        // Each type maps to its own check, which rejects disallowed flags before it looks at any
        // field. Adding a type needs both a case here and a matching validateNN method.
        switch(communicationType) {
            case 0:
                validate00(encryptionFlags, protocolData);
                break;
            case 1:
                validate01(encryptionFlags, protocolData);
                break;
            case 2:
                validate02(encryptionFlags, protocolData);
                break;
            case 3:
                validate03(encryptionFlags, protocolData);
                break;    
            case 4:
                validate04(encryptionFlags, protocolData);
                break;
            case 5:
                validate05(encryptionFlags, protocolData);
                break;
            case 6:
                validate06(encryptionFlags, protocolData);
                break;
            case 7:
                validate07(encryptionFlags, protocolData);
                break;
            default:
                throw new MiladorException("Invalid communication type " + communicationType);

        }
    }

    private static void validate00(byte encryptionFlags, ProtocolRecord protocolData) throws MiladorException {
        // Type 0 accepts exactly 0x02. A value with extra bits, such as 0x06, is rejected even
        // though its 0x02 bit is set.
        if(encryptionFlags != 2) {
            encryptionError("Lookup requests need to be encrypted");
        }
        // All eight fields below are required unconditionally because this type admits only the
        // encrypted flags value.
        protocolData.verifyField(ProtocolFields.Security.PenId);
        protocolData.verifyField(ProtocolFields.Security.RoundTripId);
        protocolData.verifyField(ProtocolFields.Security.DataBlockHashSize);
        protocolData.verifyField(ProtocolFields.Security.DataBlockSize);
        protocolData.verifyField(ProtocolFields.Security.DataBlocks);
        protocolData.verifyField(ProtocolFields.Security.Iv);
        protocolData.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
        protocolData.verifyField(ProtocolFields.Security.CommonHash);
    }

    private static void validate01(byte encryptionFlags, ProtocolRecord protocolData) throws MiladorException {
        // Only four values pass: 0x00 unencrypted, 0x02, 0x0a (0x02 plus 0x08) and 0x0e (0x02 plus
        // 0x08 and 0x04). 0x06 is rejected because here 0x04 is allowed only together with 0x08.
        if(encryptionFlags != 0x0 && encryptionFlags != 0x02 && encryptionFlags != 0xa && encryptionFlags != 0xe) {
            encryptionError("Invalid encryption flags " + encryptionFlags + " for lookup response");
        }
        protocolData.verifyField(ProtocolFields.Security.PenId);
        protocolData.verifyField(ProtocolFields.Security.RoundTripId);
        protocolData.verifyField(ProtocolFields.Security.DataBlocks);
        protocolData.verifyField(ProtocolFields.Security.DataSize);

        // The nested tests mirror the accepted values. 0x02 adds the hash, IV, padding and
        // block-size fields, 0x0a also needs AppKeyId, and 0x0e needs AppKeyId and TicketSize.
        // With 0x00 only the four fields above are checked.
        if(0 != (encryptionFlags & 0x02)) {
            protocolData.verifyField(ProtocolFields.Security.DataBlockHashSize);
            protocolData.verifyField(ProtocolFields.Security.DataBlockSize);
            protocolData.verifyField(ProtocolFields.Security.Iv);
            protocolData.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
            protocolData.verifyField(ProtocolFields.Security.CommonHash);
            if(0 != (encryptionFlags & 0x08)) {
                protocolData.verifyField(ProtocolFields.Security.AppKeyId);
                if(0 != (encryptionFlags & 0x04)) {
                    protocolData.verifyField(ProtocolFields.Security.TicketSize);
                }
            }
        }

    }

    private static void validate02(byte encryptionFlags, ProtocolRecord protocolData) throws MiladorException {
        // Type 2 allows 0x04 without 0x08, the reverse of type 1, and so rejects 0x0a and 0x0e.
        if(encryptionFlags != 0x0 && encryptionFlags != 0x02 && encryptionFlags != 0x6) { // Either non encrypted 0x0,
            // default encrypted 0x2,
            // default encrypted and encrypted key transport 0x6,
            encryptionError("Invalid encryption flags " + encryptionFlags + " for application request");
        }
        protocolData.verifyField(ProtocolFields.Security.PenId);
        protocolData.verifyField(ProtocolFields.Security.RoundTripId);
        protocolData.verifyField(ProtocolFields.Security.DataBlocks);

        // With 0x00 only PenId, RoundTripId and DataBlocks are required. Unlike the response
        // checks, this method never verifies DataSize.
        if(0 != (encryptionFlags & 0x02)) { // default encryption.
            protocolData.verifyField(ProtocolFields.Security.AppKeyId);
            protocolData.verifyField(ProtocolFields.Security.DataBlockHashSize);
            protocolData.verifyField(ProtocolFields.Security.DataBlockSize);
            protocolData.verifyField(ProtocolFields.Security.Iv);
            protocolData.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
            protocolData.verifyField(ProtocolFields.Security.CommonHash);
            // KeyTransport is required whenever the 0x02 bit is set. TicketSize is required only
            // for 0x06.
            protocolData.verifyField(ProtocolFields.Security.KeyTransport);
            if(0 != (encryptionFlags & 0x04)) { // encrypted key transport.
                protocolData.verifyField(ProtocolFields.Security.TicketSize);
            }
        }
    }

    private static void validate03(byte encryptionFlags, ProtocolRecord protocolData) throws MiladorException {
        // Type 3 accepts only 0x00 and 0x02, so no AppKeyId, KeyTransport or TicketSize checks
        // follow.
        if(encryptionFlags != 0x0 && encryptionFlags != 0x02) {
            encryptionError("Invalid encryption flags " + encryptionFlags + " for application response");
        }
        protocolData.verifyField(ProtocolFields.Security.PenId);
        protocolData.verifyField(ProtocolFields.Security.RoundTripId);
        protocolData.verifyField(ProtocolFields.Security.DataBlocks);
        protocolData.verifyField(ProtocolFields.Security.DataSize);
        
        if(0 != (encryptionFlags & 0x02)) {
            protocolData.verifyField(ProtocolFields.Security.DataBlockHashSize);
            protocolData.verifyField(ProtocolFields.Security.DataBlockSize);
            protocolData.verifyField(ProtocolFields.Security.Iv);
            protocolData.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
            protocolData.verifyField(ProtocolFields.Security.CommonHash);
        }
    }

    private static void validate04(byte encryptionFlags, ProtocolRecord protocolData) throws MiladorException {
        // Only the 0x02 bit is tested, so any value containing it passes, for example 0x03 or
        // 0x0e. The required field list then does not vary with the other bits.
        if(0 == (encryptionFlags & 0x02)) {
            encryptionError("Inter-PLS requests need to be encrypted");
        }
        // This type is identified by PlsId and the client and server PLS key ids rather than
        // PenId, and it also needs KeyTransport and DataSize. DataBlockHashSize and DataBlockSize
        // are not checked.
        protocolData.verifyField(ProtocolFields.Security.PlsId);
        protocolData.verifyField(ProtocolFields.Security.RoundTripId);
        protocolData.verifyField(ProtocolFields.Security.ClientPlsKeyId);
        protocolData.verifyField(ProtocolFields.Security.ServerPlsKeyId);
        protocolData.verifyField(ProtocolFields.Security.DataBlocks);
        protocolData.verifyField(ProtocolFields.Security.Iv);
        protocolData.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
        protocolData.verifyField(ProtocolFields.Security.CommonHash);
        protocolData.verifyField(ProtocolFields.Security.KeyTransport);
        protocolData.verifyField(ProtocolFields.Security.DataSize);
    }

    private static void validate05(byte encryptionFlags, ProtocolRecord protocolData) throws MiladorException {
        // Uses the same single-bit test as type 4, so any value with 0x02 set is accepted.
        if(0 == (encryptionFlags & 0x02)) {
            encryptionError("Inter-PLS requests need to be encrypted");
        }
        // Compared with type 4, the client and server key ids and KeyTransport are not required
        // here.
        protocolData.verifyField(ProtocolFields.Security.PlsId);
        protocolData.verifyField(ProtocolFields.Security.RoundTripId);
        protocolData.verifyField(ProtocolFields.Security.DataBlocks);
        protocolData.verifyField(ProtocolFields.Security.Iv);
        protocolData.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
        protocolData.verifyField(ProtocolFields.Security.CommonHash);
        protocolData.verifyField(ProtocolFields.Security.DataSize);
    }


    private static void validate06(byte encryptionFlags, ProtocolRecord protocolData) throws MiladorException {
        // error to send these unencrypted
        if(encryptionFlags != 0x2) {
            encryptionError("Info requests need to be encrypted");
        }
        // Type 6 requires the same eight fields as type 0 and, like it, accepts exactly 0x02.
        protocolData.verifyField(ProtocolFields.Security.PenId);
        protocolData.verifyField(ProtocolFields.Security.RoundTripId);
        protocolData.verifyField(ProtocolFields.Security.DataBlockHashSize);
        protocolData.verifyField(ProtocolFields.Security.DataBlockSize);
        protocolData.verifyField(ProtocolFields.Security.DataBlocks);
        protocolData.verifyField(ProtocolFields.Security.Iv);
        protocolData.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
        protocolData.verifyField(ProtocolFields.Security.CommonHash);
    }
    
    private static void validate07(byte encryptionFlags, ProtocolRecord protocolData) throws MiladorException {
        // error to send these unencrypted
        if(encryptionFlags != 0x2) {
            encryptionError("Info responses need to be encrypted");
        }
        // Type 7 requires the type 6 fields plus DataSize, as the other response checks do.
        protocolData.verifyField(ProtocolFields.Security.PenId);
        protocolData.verifyField(ProtocolFields.Security.RoundTripId);
        protocolData.verifyField(ProtocolFields.Security.DataBlocks);
        protocolData.verifyField(ProtocolFields.Security.DataSize);
        protocolData.verifyField(ProtocolFields.Security.DataBlockHashSize);
        protocolData.verifyField(ProtocolFields.Security.DataBlockSize);
        protocolData.verifyField(ProtocolFields.Security.Iv);
        protocolData.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
        protocolData.verifyField(ProtocolFields.Security.CommonHash);
    }

    /**
     * Always throws, so once a flag test fails, the caller's field checks after it never run. The
     * exception carries the caller's message unchanged.
     */
    private static void encryptionError(String message) throws MiladorException {
        throw new MiladorException(message);
    }

    /**
     * Fields handed to writeHashBase by getHashBase. Both dispatch fields are in this set, while
     * CommonHash and DataBlocks are not.
     */
    private static final Collection hashedFields = new Vector();

    static {
        // A field meant to be part of the hash input must be added here, since both the sender's
        // createCommonHash and the receiver's checkCommonHash read this one list.
        hashedFields.add(ProtocolFields.Security.AppExponent);
        hashedFields.add(ProtocolFields.Security.AppKeyId);
        hashedFields.add(ProtocolFields.Security.AppModulo);
        hashedFields.add(ProtocolFields.Security.ClientPlsKeyId);
        hashedFields.add(ProtocolFields.Security.CommunicationType);
        hashedFields.add(ProtocolFields.Security.DataBlockHashSize);
        hashedFields.add(ProtocolFields.Security.DataBlockSize);
        hashedFields.add(ProtocolFields.Security.EncryptedRandomPadding);
        hashedFields.add(ProtocolFields.Security.EncryptionFlags);
        hashedFields.add(ProtocolFields.Security.Iv);
        hashedFields.add(ProtocolFields.Security.KeyTransport);
        hashedFields.add(ProtocolFields.Security.PenId);
        hashedFields.add(ProtocolFields.Security.PlsId);
        hashedFields.add(ProtocolFields.Security.RoundTripId);
        hashedFields.add(ProtocolFields.Security.ServerPlsKeyId);
        hashedFields.add(ProtocolFields.Security.TicketSize);
        hashedFields.add(ProtocolFields.Security.DataSize);
    };

}
