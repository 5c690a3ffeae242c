/*
 * Hands out the public halves of nine fixed test key pairs, one per pen key number, so pen
 * signatures can be checked without a keystore. A static initializer fills a nine-slot array once,
 * when the class loads. KeyFactory builds each slot from two hex numbers turned into byte arrays
 * and a key id one above the slot index. getClientAuthenticationKey range-checks the number and
 * returns the slot. Slot n here must stay paired with slot n in ClientSigningKeys.
 */
package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.KeyNotFoundException;
import com.milador.infra.core.security.PublicKey;

import java.math.BigInteger;

/**
 * Hard coded test keys to check what the pens sign, one per pen key number 0 to 8 (key id =
 * number + 1); the public halves of ClientSigningKeys.
 * The pairs were made with AsymmetricKeyPairGenerator (1024 bits) for this test key set.
 */
public class ClientAuthenticationKeys {

    /**
     * This count sizes the array and bounds the lookup. Adding a key means raising it and filling
     * the new slot in the static block, or the lookup returns null for that number.
     */
    private static final int NUMBER_OF_KEYS = 9;

    /**
     * Only the static block below fills this array. Each lookup returns the stored element itself,
     * so every caller shares one PublicKey instance per number.
     */
    private static PublicKey[] pubKeys = new PublicKey[NUMBER_OF_KEYS];

    static {
        // BigInteger.toByteArray gives a big-endian two's complement form, so a value whose top
        // bit is set gains a leading zero byte, and KeyFactory receives that form as is. If any of
        // these calls throws, the class fails to initialise and every later use of it fails too.
        pubKeys[0] = KeyFactory.createPublicKey(
                new BigInteger("eef66f97", 16).toByteArray(),
                new BigInteger("cf8e7257422d0b884b49da63a64c107b77c672361d88c3cdce0dcb8c96efc866f00817611c199c1f3ea89a594e33da6f32100c3c7375fcf5a0f9694af77934b642711fd2f4d89bc2603fa6fa2bba9df3f21a4899ea36f2adcb0f182aa2913ebf4c82caf524ce471bfc6feb63702f644e874245845da35066fb9c12dc8e72a175", 16).toByteArray(), 1);
        // Slot 1 carries key id 2, and each later slot keeps the rule id = index + 1, so slot 8
        // ends at id 9.
        pubKeys[1] = KeyFactory.createPublicKey(
                new BigInteger("cbd2afef", 16).toByteArray(),
                new BigInteger("5355dc900baf0a30c6306625f175d5c48bcc123fc887725317a8bfb9bce975db65d0b3fc68d2bce35e010b36084c46d54c9bfd1a2a455d76adebe83f6a0d56fda53718e29f984be8b309696cce468e7fcf28bf87421b9ecd79e0831beab58428675f1705a2627ba52b7dabd59f6716575cf82fc9f7c2198c38783657816c86a7", 16).toByteArray(), 2);
        pubKeys[2] = KeyFactory.createPublicKey(
                new BigInteger("d68fc139", 16).toByteArray(),
                new BigInteger("72efdadc9fdae22e192674af410974fb5152e6cc0a4bf08483815f8e98d5aa09d521393f6c5fee69d1a624ca7ddc190d969646f730390ab25651a670aede1c1681ad4a3cd242c90bd38de58267ea94efa178f4cb87dd7840cc9d900b3b940d6defbc645459d287e83b27ee0011ef7ee23e5eddb67bc34e6dea9d88a0b6d21189", 16).toByteArray(), 3);
        pubKeys[3] = KeyFactory.createPublicKey(
                new BigInteger("9860b99f", 16).toByteArray(),
                new BigInteger("852bc3a2d822346f81beb3885caaf71498a22a95a355a8692a2677ac40b7f069557cc8b124b7610324f834e6a067c118bb990022c9105fa652e007934bfaff5a1a38849332a1ef7e272eb2cf43bdb4e0c30d8ab166e3d54e092ac06613c15efa21185fc7afe47ddde4ea26ead4971189828f31539157cd4d26c4cdd97790aca9", 16).toByteArray(), 4);
        pubKeys[4] = KeyFactory.createPublicKey(
                new BigInteger("9f344f8d", 16).toByteArray(),
                new BigInteger("5c1a344328eb6d2b20dae8016e881b1731da843bb843554348bb64fa5143cbe58ffc367ec7bd6929fc832ae360f3e0de68d07d96315dae0dd668f6c0c345075d651315c799c1b9dfb083b7e070db42c46255a6314688a1df8e3a8b254184b63d197d8563ecc45e9dc89aef337ef6b1bae75f52d9910710b217de4a28ee9519a7", 16).toByteArray(), 5);
        pubKeys[5] = KeyFactory.createPublicKey(
                new BigInteger("93098531", 16).toByteArray(),
                new BigInteger("6a7508128fe6aee92ec38d9331256482fd2ed97fe13b484a1dd3bad34f0adc31ffeeb43f0a68d7b71b959f14b55d93fe5e29a939f3d7388e8dae7af2cd58469e4b069e50f04998f5e90e48764f6c6a5aac3ebfc0ab05031341e286b02076fea70fbc566af73b36fbcf15b73ee7e44d00d24fa4105dff34f71496e7960b6e5187", 16).toByteArray(), 6);
        pubKeys[6] = KeyFactory.createPublicKey(
                new BigInteger("d4368d65", 16).toByteArray(),
                new BigInteger("adb072dd4413a1e1a5f1d3c81ce2690221717d22401fcec5f9a336486b330526d0256fc9886775d3fb994996892294757b707b637efdd7b49e67483a06d3919b42f0a440e34c3e39b445e7864f941046e035691a5960491b318e11dbc7e04637d5b407cd08c0b13d28994d30eb7d646deb4b7496cac9856188c3e73894f74b47", 16).toByteArray(), 7);
        pubKeys[7] = KeyFactory.createPublicKey(
                new BigInteger("90b49d99", 16).toByteArray(),
                new BigInteger("65cab349cd9d9fc8d2c3ac214be0c443f291ec0d80fc03b2c910038c068aece0bc7e7152d1ce50c6c0352845eefe3d26524440acefc1040d4c9647dbbc3c8c09c08ba86e7612b2c06a95c4b645d259bd8ddbed04925853a5238c63bec2c432ca6160e2dad837b59ab7ec66a83c798ae8aa97415e3cae88fd220ecfe1a67cc65f", 16).toByteArray(), 8);
        pubKeys[8] = KeyFactory.createPublicKey(
                new BigInteger("faee272d", 16).toByteArray(),
                new BigInteger("bfd58649ff2c1d0068510afc78291a27c4f7b86f6ae82f24f07f03f99ee9c253683441b26687fdbd83b1ef937c1b4ab497e3bd3f16de82b7fb430e7bc1583e0fb737aa1fbb5bbadc7f75e783a358f32b02d2f0b6e33da7e9370d77dc342f520f5a49756253c91599d489cfdb55a1d67b0d0f6703c066124e37e2ab21bd14a6cb", 16).toByteArray(), 9);
    }

    /**
     * @param keyNumber the pen key number, 0 to 8.
     * @throws KeyNotFoundException for any other number.
     */
    public static PublicKey getClientAuthenticationKey(int keyNumber) throws KeyNotFoundException {
        // Checking the range here turns, say, keyNumber 9 or -1 into KeyNotFoundException rather
        // than an ArrayIndexOutOfBoundsException.
        if (keyNumber < 0 || keyNumber >= NUMBER_OF_KEYS) {
            throw new KeyNotFoundException();
        }
        // For keyNumber 3 this returns pubKeys[3], the key with id 4.
        return pubKeys[keyNumber];
    }
}
