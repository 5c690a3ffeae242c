/*
 * Static entry points for fetching test keys, forwarding to the holder classes for each key type.
 * Client keys are chosen from a pen identifier: getPenKeyNumber reduces it to a key number, and
 * that number indexes the nine client key slots. Server keys pass their key id through unchanged,
 * and application keys need no argument. main reads a pen identifier from the command line and
 * prints that pen's derived symmetric key.
 */
package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.KeyCreationFailedException;
import com.milador.infra.core.security.KeyNotFoundException;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.infra.core.security.common.Utilities;
import com.milador.util.ArgManager;
import com.milador.util.Log;

public class KeyFinder {
    
    /**
     * Matches the nine slots in ClientSymmetricKeys, so every non-negative remainder is a valid
     * key number there.
     */
    private static int NUMBER_OF_PEN_KEYS=9;
    private static int NUMBER_OF_SERVER_KEYS=10;
    private static int NUMBER_OF_APPLICATION_KEYS=1;

    public static PrivateKey getClientSigningKey(long penId) throws KeyNotFoundException {
        return ClientSigningKeys.getClientSigningKey(getPenKeyNumber(penId));
    }
    
    public static PublicKey getClientAuthenticationKey(long penId) throws KeyNotFoundException {
        return ClientAuthenticationKeys.getClientAuthenticationKey(getPenKeyNumber(penId));
    }

    public static byte[] getClientSymmetricKey(long penId) throws KeyNotFoundException, KeyCreationFailedException {
        return ClientSymmetricKeys.getKey(getPenKeyNumber(penId));
    }
    
    public static byte[] getEncryptedClientSymmetricKey(long penId, PublicKey serverKey) throws KeyNotFoundException, KeyCreationFailedException {
        return ClientSymmetricKeys.getKey(getPenKeyNumber(penId), serverKey);
    }

    public static PrivateKey getServerSigningKey(int keyId) throws KeyNotFoundException {
        return ServerSigningKeys.getServerSigningKey(keyId);
    }

    public static PublicKey getServerAuthenticationKey(int keyId) throws KeyNotFoundException {
        return ServerAuthenticationKeys.getServerAuthenticationKey(keyId);
    }

    public static PrivateKey getApplicationDecryptionKey() {
        return ApplicationDecryptionKeys.getApplicationDecryptionKey();
    }

    public static PublicKey getApplicationEncryptionKey() {
        return ApplicationEncryptionKeys.getApplicationEncryptionKey();
    }

    /**
     * Find which key number we should use based on the pen ID
     * @param penId
     * @return The calculated key number for the pen
     */
    public static int getPenKeyNumber(long penId) {
        // Java's % keeps the sign of the dividend. Pen 20 gives 20 % 9 = 2, but pen -20 gives -2,
        // which ClientSymmetricKeys rejects with KeyNotFoundException.
        int number=(int)(penId%NUMBER_OF_PEN_KEYS);
        Log.trace(KeyFinder.class, " Pen key number calculated = "+number);
        return number;
    }

    public static void main(String[] args) {
        try {
            ArgManager am = new ArgManager();
            am.defineArg(new String[] {"pen","penid"}, (long)0, "The pen identifier", true);
            am.setIgnoreUnknownArgs(true, true);
            am.apply(args);

            long penId=am.longValue("pen");
            // Prints the derived key from ClientSymmetricKeys.getKey(int), not the raw key base.
            byte[] symKey=getClientSymmetricKey(penId);
            System.out.println("Symmetric test key for pen "+penId);
            System.out.println(Utilities.printByteArray(symKey, "Key"));
        } catch (Exception e) {
            // Every failure, including an unknown key or a failed derivation, is printed here
            // instead of thrown, so main returns normally.
            e.printStackTrace();
        }
    }
}
