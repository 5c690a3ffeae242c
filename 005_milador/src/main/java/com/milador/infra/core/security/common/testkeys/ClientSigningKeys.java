/*
 * Supplies the private halves of nine fixed test key pairs, one per pen key number, for signing
 * when no keystore is loaded. A static initializer builds all nine once, when the class loads,
 * each from three hex numbers converted to byte arrays plus a key id. getClientSigningKey
 * range-checks a number before returning the stored key. Slot n here and slot n in
 * ClientAuthenticationKeys form one pair with the same id, so a signature made with
 * getClientSigningKey(n) checks against getClientAuthenticationKey(n). Changing either file alone
 * breaks that match.
 */
package com.milador.infra.core.security.common.testkeys;

import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.KeyNotFoundException;
import com.milador.infra.core.security.PrivateKey;

import java.math.BigInteger;

/**
 * Hard coded test keys the pens sign with, one per pen key number 0 to 8 (key id = number + 1);
 * ClientAuthenticationKeys holds the matching public keys.
 * The pairs were made with AsymmetricKeyPairGenerator (1024 bits) for this test key set.
 */
public class ClientSigningKeys {

    /**
     * This count sets both the array length and the upper bound of the lookup. It must equal the
     * number of filled slots below, or a number in range would return null.
     */
    private static final int NUMBER_OF_KEYS = 9;

    /**
     * This array is written only during class initialisation. Each lookup hands out the stored
     * object itself rather than a fresh one.
     */
    private static PrivateKey[] privKeys = new PrivateKey[NUMBER_OF_KEYS];

    static {
        // Each key takes three hex numbers, the first much longer than the other two, with the key
        // id as the last argument. BigInteger.toByteArray yields big-endian two's complement bytes
        // and adds a leading zero byte whenever the top bit is set, so an array can be one byte
        // longer than the hex suggests. An exception from KeyFactory here would stop class
        // initialisation, and every use of ClientSigningKeys would then fail.
        privKeys[0] = KeyFactory.createPrivateKey(
                new BigInteger("17c2ddc11450bf634a82c64b393663863aef25e0c92d37f72c04f12a36f2fbc3ce087f2028e72780ca724c483043dad1e6d707c68a95e6121bc5e358577a3fc3d3cf4b51385df3d26e88dfed16a0736d2d12f275d3a264e2d8032a9b7149a5420ef5e96ba7feb959ad507a927f35fd0c74e9b07dd7ab8c5ab897d4fe353919e7", 16).toByteArray(),
                new BigInteger("fdaf5419916505181cd9b8d7b2439d1eee2014e3ba72f5cd35cda64d15624986948c98bb0c9ea211eb503f6f25e0d69023b753f88785f20be840730e97f06dd9", 16).toByteArray(),
                new BigInteger("d17359bb587ac71b147eba3df4eee211c769818ffb841ed378c6f67487976fceb963d93052cb6511265ba71b6467c4e6d44c045e099e823d74216006777162fd", 16).toByteArray(), 1);
        // Slot 1 has key id 2, since the id is always the slot index plus one. That matches the
        // public key with the same id in ClientAuthenticationKeys.
        privKeys[1] = KeyFactory.createPrivateKey(
                new BigInteger("3e2b6cd1255043cac89cdd8916ef2c7e53b6bd4dc67388f58c4e8f7df603467202b8dd2e7940b6e94fd9330252b1ed5f04769ba34ed4a7c5042dcea04886833b196948b3a954f27e8cfd0571f73e2289076740195a852f3d546fe7663dd56d30007374047a97f65c35f5cd7617e5f4b9d2623d0643d9d8e5ac84ca2933023d8f", 16).toByteArray(),
                new BigInteger("9cd440ecc2dea397a121587b8481b8246465cdab85cadb7d3c82a21daa4f10330c85cb1d3a4b60369de934012600f376a859cef3072b85b7f4fdad8ff037adf9", 16).toByteArray(),
                new BigInteger("880853f72bf0f62e358009c6680f3046bd6182980c0d5f1da815d02271fe1ece25f57000e1937ad8ba4f89e2a7ac240f2b3d94fa3db5b2a67ac58a7d80d5819f", 16).toByteArray(), 2);
        privKeys[2] = KeyFactory.createPrivateKey(
                new BigInteger("37517bcf91fbd2952a905e811e258e898fb3c1603fd8abb4e991ffcfbac6c554e979d2b786ead77a43e71e935e5b209ee34a252cacaf126a25bbde2e3431204f7e8e23acc02715c6e826c4c50068161e2341f48043d6c26d3c968a1effc0389cb2d281055b1f3c620fffc1bd8ecd0f5e6703bee7f4632a09de6241916349bf89", 16).toByteArray(),
                new BigInteger("9d942cbe8bfe48fef96200bda5da56c476cb4c26e1c6654f30791ac55e01a05f0ac05daf811bfc7038038fbe7655375c976f02cecab41730b23a8c3261c4772d", 16).toByteArray(),
                new BigInteger("bab985a8bc6121786c4f53af269ce0bfd19127e823a42d83c49a0c948bd17e99c59b67f3d8341ddcd0a9700b2cd6ec1fa60d1cfe64be1a441d95fe222476bd4d", 16).toByteArray(), 3);
        // Slot 3 has id 4, and its public half is slot 3 in ClientAuthenticationKeys, also id 4.
        privKeys[3] = KeyFactory.createPrivateKey(
                new BigInteger("17ef6be2a417c15b5f99c703cb58c25741708f77aeb4c79ace17b060a0104aab6a49a4a884859a657e2d837ad030912235e71b06b778beb740f3fcfcaa440040b63a9eb0ea8c1e952e6a93d914d7a38a54f4da6d5a94f6e7beed8ad6d4e4ceb3e05cd2d60d4e388cacb3bfd2b0939458f0bc5711861d5562c44406d9ac609adf", 16).toByteArray(),
                new BigInteger("a9687103f8ae243730024aef51b609ff7f809dfeca3398a7a0c5798cc907582c1dfb626fe184f51f4d75e6639ae302fc572eeb44deb1151ef2a2374e90007595", 16).toByteArray(),
                new BigInteger("c93d98a5e6792c69ad2b6e399d542e781b0dc94f74bbf945b445de6c351f1380ab28c0c1d37225d87b501734a1340f4ad0399f48c68fac3ad760a5b49f9f2dc5", 16).toByteArray(), 4);
        privKeys[4] = KeyFactory.createPrivateKey(
                new BigInteger("43d7c85f9817ad24559f6c764175eb1336f38bff3ec0e0f2fecf488f056908c0fd6edcea30acc84d28fb9bf9886ecdcc97b978bae5d3e945b92a94fa96d5b8fc30a612c935c905f28cdb721d3a40bf0717f0840005c178146971c1d85ea78afb644ec33aa92db3d6477beffce8b730f55c30cb9796e8e31a7cdcea3bd9a1e5c5", 16).toByteArray(),
                new BigInteger("a3751a9f3bd41657976b794826d073d423eff19b996e288fe265e2f73f218da3a56b2bafdb9e95642f41063cff5f4d50114f3370b99f2a7b1c7054751c827121", 16).toByteArray(),
                new BigInteger("903f2b0546fac4b9633bccdc29757c9306450cf9fdd63b31a0a237c045824915956576bedb0ca66f65051c4486d025fb14db2b1bea135ae78ab7ddfd779509c7", 16).toByteArray(), 5);
        privKeys[5] = KeyFactory.createPrivateKey(
                new BigInteger("11f8e0915f98c84a510051319f521fa1d969d3c20d6a5c368aaf2d1ad3305246ef345354171670fda8a3b3d5da6f1095c885af5413360c61897e8d40a57363542dc46f699f2b221cc042fc579070b6ed604b0d06019ea0eff15e6f2084ab7ee851525a246b559a487bed1dd9295491adbd077978deafb50459974610b941fd1", 16).toByteArray(),
                new BigInteger("cc4d2c8d72fa621ecb37034db0434d71504a59cefceb88fd64b1c82cd8db22fb8e250a80afb75fd07b093e7d821daec77cddfe5889341895ee847eba44079e01", 16).toByteArray(),
                new BigInteger("85656b1bde8a747496ff94c894b6e650dee48d1ab7126ddcc888b58171434226940955ada58e54b3f675de9007173eb0d55191e29a82095823f421094307ff87", 16).toByteArray(), 6);
        privKeys[6] = KeyFactory.createPrivateKey(
                new BigInteger("95d6bdc6a2a7d76d439b996c9be191da5756feac205a70f172570e0000cf9ddb26950b1c9f7be89ca91d704d4d63e7adfea4460dbaae0879d7b30206525edb1ef08adda96e929584cf0d7d9729cb838bacb0418a559c75c3dc69cbabf5eac1cd12d6b3b74ebdc59c6a2775b877faef56a99bfd06b1f8ba4357da2e368df1b2dd", 16).toByteArray(),
                new BigInteger("d1458c8f01188c55167612ad30f0426fd15ddb0640ef23fe2888f1151c0fc1ce69e2c95da15192e4f53aea1e5a89641b03c577f98076b3e549e1661fdf245f3f", 16).toByteArray(),
                new BigInteger("d478ed269d6b813d2fc645b8d9785fe182be604e7a251592cb142e00a90f3732670d898803ede29db8324921cf7cee301e50fcdccbcc50dbe64ed59f11d699f9", 16).toByteArray(), 7);
        privKeys[7] = KeyFactory.createPrivateKey(
                new BigInteger("30220927cc8ab7c108d23fac9f2b710d36c002eb5dc56315c58ed5677cb4b78f102eb07043c7cb337830d412445d92153eaf67c31626b58bcd7c11ed4f80f0fe8a6def0491c7e938514ee9172174549a4a3e0c73d486ef2c0ba6eea60ae96b79e379f3a5633cc607b24c93bbcc171a5340e5fac0f59e97aaa096259fb12515a9", 16).toByteArray(),
                new BigInteger("832ca4812c71d0755b49ca1b193b2ff17e09380ff43f96b45884f2b04625887ac8bfff16418b123c8ade22f7887cd236a2a9ecb1f19afd8b31096274189f8a2f", 16).toByteArray(),
                new BigInteger("c6a82c69e8047bdb522d1088f6fa4151aca514a30c11d21ce06a88038335372e626fa48df0d8459bd1e1f90bb0945ae774a6a05d4daeb4eb0cb35f9e0172ead1", 16).toByteArray(), 8);
        // The last slot, index 8 with id 9, is the highest number the lookup accepts, because
        // NUMBER_OF_KEYS is 9.
        privKeys[8] = KeyFactory.createPrivateKey(
                new BigInteger("680bf3e24d857cb46c5e06997dad9ffda8e77f933a36024d663d2a5ce4397b58f3a53a48812ac13e26b70a062fabaf69ad8d7e6892cf9d7a3bc737a5db08617eadf861b5e2c248f314be9ce87030df350d728debade084de457d096e24799452185b4ebdd2994d3d274549a024685d7255ef6088936681aa35ab5d94112ef55d", 16).toByteArray(),
                new BigInteger("c294d7b7c2382576581c1ecbe9e00029198081ae0ab61ded6399d40d4b3169d8123301fa30b918a1ab949623dd9d63735798963495b7bef188162b0a07ab645d", 16).toByteArray(),
                new BigInteger("fc62aeee9c1822b414b33c7d415828d17f47f5671ba61987ff26f56c8b4a21682cdc702c59ced41845ce04065b1e9084ea335b2304a0a933ad3c040e788e0547", 16).toByteArray(), 9);
    }

    /**
     * @param keyNumber the pen key number, 0 to 8.
     * @throws KeyNotFoundException for any other number.
     */
    public static PrivateKey getClientSigningKey(int keyNumber) throws KeyNotFoundException {
        // Negative numbers and numbers from 9 up fail here with KeyNotFoundException, so callers
        // get a checked exception instead of an ArrayIndexOutOfBoundsException.
        if (keyNumber < 0 || keyNumber >= NUMBER_OF_KEYS) {
            throw new KeyNotFoundException();
        }
        // For example, keyNumber 0 returns privKeys[0], whose id is 1, and the same PrivateKey
        // object comes back on every call.
        return privKeys[keyNumber];
    }
}
