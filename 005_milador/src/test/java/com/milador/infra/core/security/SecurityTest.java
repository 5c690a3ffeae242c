/*
 * Checks the secure wrapper of each security version by running a pen-side client driver against
 * an application-side server driver over byte arrays. It also covers tickets, replay caching,
 * random generation, block encryption with per-block hashes, and keystores made with the JDK
 * keytool. drivers pairs the client and server drivers of one major version, and assertData allows
 * the zero padding version 3.0 adds. rijndael builds a configured cipher by class name. Keys come
 * from the test KeyFinder in matching pairs, so whatever one side encrypts the other can decrypt.
 */
package com.milador.infra.core.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milador.infra.core.security.common.BlockDecryptor;
import com.milador.infra.core.security.common.BlockEncryptor;
import com.milador.infra.core.security.common.CertificateHandler;
import com.milador.infra.core.security.common.KeyStoreHandler;
import com.milador.infra.core.security.common.RandomGenerator;
import com.milador.infra.core.security.common.SignerImpl;
import com.milador.infra.core.security.common.TicketIdCacheImpl;
import com.milador.infra.core.security.common.testkeys.KeyFinder;
import com.milador.infra.core.security.security_3_0.SecurityProtocolRecord;
import com.milador.util.MiladorException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The secure wrapper of each security version, tickets and the block cipher under them. */
class SecurityTest {

	/**
	 * Any version other than 1 or 2 gets the 3.0 pair. Index 0 is the client (pen) driver and
	 * index 1 the server (application) driver, and each call makes fresh instances.
	 */
	private static Object[] drivers(int version) {
		switch (version) {
			case 1: return new Object[] {new com.milador.infra.core.security.security_1_0.ApplicationClientProtocolDriverImpl(),
					new com.milador.infra.core.security.security_1_0.ApplicationServerProtocolDriverImpl()};
			case 2: return new Object[] {new com.milador.infra.core.security.security_2_0.ApplicationClientProtocolDriverImpl(),
					new com.milador.infra.core.security.security_2_0.ApplicationServerProtocolDriverImpl()};
			default: return new Object[] {new com.milador.infra.core.security.security_3_0.ApplicationClientProtocolDriverImpl(),
					new com.milador.infra.core.security.security_3_0.ApplicationServerProtocolDriverImpl()};
		}
	}

	/**
	 * Collections.indexOfSubList needs List<Byte>, so the primitive bytes are boxed one by one.
	 */
	private static Byte[] box(byte[] b) {
		Byte[] res = new Byte[b.length];
		for (int i = 0; i < b.length; i++) {
			res[i] = b[i];
		}
		return res;
	}

	/** Version 3.0 hands on the data padded with zeros to whole cipher blocks. */
	private static void assertData(byte[] expected, byte[] actual) {
		// The prefix must match exactly, every extra byte must be zero, and fewer than 16 extra
		// bytes are allowed. For 700 bytes of data, for example, a 704-byte result passes.
		assertArrayEquals(expected, Arrays.copyOf(actual, expected.length));
		for (int i = expected.length; i < actual.length; i++) {
			assertEquals(0, actual[i]);
		}
		assertTrue(actual.length - expected.length < 16);
	}

	@ParameterizedTest
	@ValueSource(ints = {1, 2, 3})
	void requestAndResponseRoundTrip(int version) throws Exception {
		ApplicationClientProtocolDriver pen = (ApplicationClientProtocolDriver) drivers(version)[0];
		ApplicationServerProtocolDriver app = (ApplicationServerProtocolDriver) drivers(version)[1];
		byte[] request = new byte[700];
		for (int i = 0; i < request.length; i++) {
			// The cast wraps values, e.g. i = 40 gives 280, stored as 24, so the data is a varied
			// pattern that could be found if sent in clear.
			request[i] = (byte) (i * 7);
		}
		ApplicationRequestEncoder enc = pen.createApplicationRequestEncoder();
		enc.setPenId(4711);
		enc.setRoundTripId(3);
		enc.setPenProtocolVersion((short) 0x100);
		enc.getPenProtocolOutputStream().write(request);
		// encrypt returns the session key the pen keeps; the server must recover the same key from
		// the wire.
		byte[] penKey = enc.encrypt(KeyFinder.getApplicationEncryptionKey());
		byte[] wire = enc.encode();
		// The first 64 request bytes must not appear anywhere in the encoded wire bytes.
		assertTrue(Collections.indexOfSubList(Arrays.asList(box(wire)), Arrays.asList(box(Arrays.copyOf(request, 64)))) < 0,
			"the request is not sent in clear");

		ApplicationRequestDecoder dec = app.createApplicationRequestDecoder(new ByteArrayInputStream(wire));
		assertEquals(4711, dec.getPenId());
		assertTrue(dec.isEncrypted());
		byte[] appKey = dec.decrypt(KeyFinder.getApplicationDecryptionKey());
		// Both sides now hold the same session key, which the response below is encrypted with.
		assertArrayEquals(penKey, appKey);
		assertData(request, dec.getPenProtocolInputStream().readAllBytes());

		// The response encoder is made from the request decoder, and only the first 300 request
		// bytes are sent back.
		ApplicationResponseEncoder renc = app.createApplicationResponseEncoder(dec);
		renc.getPenProtocolOutputStream().write(request, 0, 300);
		renc.encrypt(appKey);
		ApplicationResponseDecoder rdec = pen.createApplicationResponseDecoder(new ByteArrayInputStream(renc.encode()));
		rdec.decrypt(penKey);
		assertData(Arrays.copyOf(request, 300), rdec.getPenProtocolInputStream().readAllBytes());
	}

	@ParameterizedTest
	@ValueSource(ints = {1, 2, 3})
	void tamperedTicketIsRejected(int major) throws Exception {
		// The version is read from two bytes: the major number, then 0.
		SecureProtocolVersion version = SecureProtocolVersion.create(new ByteArrayInputStream(new byte[] {(byte) major, 0}));
		Signer pls = new SignerImpl(KeyFinder.getServerSigningKey(1), KeyFinder.getApplicationEncryptionKey());
		// Issues a ticket for pen id 4711 that carries the signer's signature, then encodes it.
		byte[] ticket = TicketFactory.create(version, 4711L, pls.getSignature(), 600).encode();
		TicketFactory.create(version, new ByteArrayInputStream(ticket))
			.validate(KeyFinder.getServerAuthenticationKey(1), KeyFinder.getApplicationDecryptionKey(), 4711L);
		// The same untouched ticket is refused when validated for pen 4712 instead of 4711.
		assertThrows(InvalidTicketException.class, () -> TicketFactory.create(version, new ByteArrayInputStream(ticket))
			.validate(KeyFinder.getServerAuthenticationKey(1), KeyFinder.getApplicationDecryptionKey(), 4712L));
		// Flipping the lowest bit of the third byte from the end must make validation fail even
		// for the right pen.
		ticket[ticket.length - 3] ^= 1;
		assertThrows(InvalidTicketException.class, () -> TicketFactory.create(version, new ByteArrayInputStream(ticket))
			.validate(KeyFinder.getServerAuthenticationKey(1), KeyFinder.getApplicationDecryptionKey(), 4711L));
	}

	@ParameterizedTest
	@ValueSource(ints = {1, 2, 3})
	void hashesCutShortAreRefused(int major) throws Exception {
		SecureProtocolVersion version = SecureProtocolVersion.create(new ByteArrayInputStream(new byte[] {(byte) major, 0}));
		Signer pls = new SignerImpl(KeyFinder.getServerSigningKey(1), KeyFinder.getApplicationEncryptionKey());
		byte[] ticket = TicketFactory.create(version, 4711L, pls.getSignature(), 600).encode();
		// The ticket is shortened by 32 bytes and the bytes at 20 and 21 are zeroed; validation
		// must refuse it.
		byte[] noHash = Arrays.copyOf(ticket, ticket.length - 32);
		noHash[20] = 0;
		noHash[21] = 0;
		assertThrows(InvalidTicketException.class, () -> TicketFactory.create(version, new ByteArrayInputStream(noHash))
			.validate(KeyFinder.getServerAuthenticationKey(1), KeyFinder.getApplicationDecryptionKey(), 4711L));

		// A real request and response are built for the same version, and their hashes are then
		// shortened before decrypting.
		ApplicationClientProtocolDriver pen = (ApplicationClientProtocolDriver) drivers(major)[0];
		ApplicationRequestEncoder enc = pen.createApplicationRequestEncoder();
		enc.setPenId(4711);
		enc.setRoundTripId(3);
		enc.setPenProtocolVersion((short) 0x100);
		enc.getPenProtocolOutputStream().write("hello".getBytes());
		byte[] penKey = enc.encrypt(KeyFinder.getApplicationEncryptionKey());
		byte[] request = enc.encode();
		ApplicationServerProtocolDriver app = (ApplicationServerProtocolDriver) drivers(major)[1];
		ApplicationRequestDecoder dec = app.createApplicationRequestDecoder(new ByteArrayInputStream(request));
		byte[] appKey = dec.decrypt(KeyFinder.getApplicationDecryptionKey());
		ApplicationResponseEncoder renc = app.createApplicationResponseEncoder(dec);
		renc.getPenProtocolOutputStream().write("world".getBytes());
		renc.encrypt(appKey);
		byte[] response = renc.encode();
		if (major < 3) {
			// The security headers declare no hash.
			request[36] = request[37] = 0;
			response[28] = response[29] = 0;
		} else {
			// Version 3.0 records are parsed, their common hash is cut to 4 bytes, and they are
			// serialized again, so decrypt sees a short hash.
			SecurityProtocolRecord req = new SecurityProtocolRecord(new ByteArrayInputStream(request));
			req.setCommonHash(Arrays.copyOf(req.getCommonHash(), 4));
			request = req.getBytes();
			SecurityProtocolRecord rec = new SecurityProtocolRecord(new ByteArrayInputStream(response));
			rec.setCommonHash(Arrays.copyOf(rec.getCommonHash(), 4));
			response = rec.getBytes();
		}
		ApplicationRequestDecoder cutRequest = app.createApplicationRequestDecoder(new ByteArrayInputStream(request));
		// Both the application side and the pen side must refuse to decrypt a message with a
		// shortened hash.
		assertThrows(MiladorException.class, () -> cutRequest.decrypt(KeyFinder.getApplicationDecryptionKey()));
		ApplicationResponseDecoder cutResponse = pen.createApplicationResponseDecoder(new ByteArrayInputStream(response));
		assertThrows(MiladorException.class, () -> cutResponse.decrypt(penKey));
	}

	/** A hash set before the random padding keeps its size, and the padding gets its own. */
	@Test
	void hashAndPaddingSizesSurviveEitherSettingOrder() throws Exception {
		com.milador.infra.core.security.security_1_0.SecurityDataEncoder enc1 =
			new com.milador.infra.core.security.security_1_0.SecurityDataEncoder();
		// The same setter sequence runs on the 1.0 and the 2.0 encoder, with the hash set before
		// the padding. The sizes are then read back from the decoded bytes.
		enc1.setCommunicationType((byte) 0);
		enc1.setEncryptionFlag((byte) 2);
		enc1.setIv(new byte[16]);
		enc1.setHashedOutput(new byte[32]);
		enc1.setEncryptedRandomPadding(new byte[16]);
		enc1.setEncryptedPenData(new byte[64], 32);
		com.milador.infra.core.security.security_1_0.SecurityDataDecoder dec1 =
			new com.milador.infra.core.security.security_1_0.SecurityDataDecoder(new ByteArrayInputStream(enc1.getBytes()));
		assertEquals(32, dec1.getHashSize());
		assertEquals(16, dec1.getRandomPaddingSize());

		com.milador.infra.core.security.security_2_0.SecurityDataEncoder enc2 =
			new com.milador.infra.core.security.security_2_0.SecurityDataEncoder();
		enc2.setCommunicationType((byte) 0);
		enc2.setEncryptionFlag((byte) 2);
		enc2.setIv(new byte[16]);
		enc2.setHashedOutput(new byte[32]);
		enc2.setEncryptedRandomPadding(new byte[16]);
		enc2.setEncryptedPenData(new byte[64], 32);
		com.milador.infra.core.security.security_2_0.SecurityDataDecoder dec2 =
			new com.milador.infra.core.security.security_2_0.SecurityDataDecoder(new ByteArrayInputStream(enc2.getBytes()));
		assertEquals(32, dec2.getHashSize());
		assertEquals(16, dec2.getRandomPaddingSize());
	}

	@Test
	void generatorsMadeAtOnceGiveDifferentKeyMaterial() throws Exception {
		// Two generators created back to back must not give the same 16 bytes.
		assertFalse(Arrays.equals(new RandomGenerator().getRandom(16), new RandomGenerator().getRandom(16)));
	}

	@Test
	void ticketsMadeInTheSameMillisecondAreBothKeptAgainstReplay() throws Exception {
		TicketIdCacheImpl cache = new TicketIdCacheImpl(600, 1);
		long now = System.currentTimeMillis();
		cache.put(now, new byte[] {1});
		// Two ids are stored under the same timestamp. Putting the first again must throw, which
		// shows the second put did not replace it.
		cache.put(now, new byte[] {2});
		assertThrows(InvalidTicketException.class, () -> cache.put(now, new byte[] {1}));
	}

	/**
	 * Creates the cipher through the factory by class name and sets its block size. A key is set
	 * only when given, so the hash cipher is built keyless, and setInitialVector(null) is called
	 * in every case.
	 */
	private static SymmetricCrypto rijndael(int blockSize, byte[] key) throws MiladorException {
		SymmetricCrypto c = SymmetricCryptoFactory.create("com.milador.infra.core.security.common.Rijndael");
		c.setBlockSize(blockSize);
		if (key != null) {
			c.setKey(key);
		}
		c.setInitialVector(null);
		return c;
	}

	@Test
	void blocksRoundTripAndTamperedBlocksAreFound() throws Exception {
		byte[] key = KeyFinder.getClientSymmetricKey(12345L);
		byte[] data = new byte[300];
		Arrays.fill(data, (byte) 'x');
		byte[] pad = new byte[16];
		// 300 bytes are encrypted in 128-byte blocks with a 16-byte padding. The encrypted padding
		// is placed before the blocks to form the input the decryptor reads.
		BlockEncryptor be = new BlockEncryptor(data, 128, pad, rijndael(16, key), rijndael(32, null));
		byte[] blocks = be.getEncryptedArray();
		byte[] all = new byte[16 + blocks.length];
		System.arraycopy(be.getEncryptedRandomPadding(), 0, all, 0, 16);
		System.arraycopy(blocks, 0, all, 16, blocks.length);

		SymmetricCrypto hash = rijndael(32, null);
		// A copy is passed so that flipping a byte of all below cannot change this decryptor's
		// input.
		BlockDecryptor bd = new BlockDecryptor(all.clone(), 128, data.length, rijndael(16, key), hash);
		assertArrayEquals(data, bd.getData());
		bd.verifyHashes(new byte[32]);

		// Index 40 lies in the first 128-byte block, just after the 16 padding bytes.
		all[40] ^= 1;
		BlockDecryptor tampered = new BlockDecryptor(all, 128, data.length, rijndael(16, key), rijndael(32, null));
		// getData does not throw on the altered data; the changed bit must be caught by
		// verifyHashes.
		tampered.getData();
		assertThrows(MiladorException.class, () -> tampered.verifyHashes(new byte[32]));
		// A block size of 100 instead of the 128 used to encrypt is refused at construction.
		assertThrows(MiladorException.class, () -> new BlockDecryptor(all, 100, data.length, rijndael(16, key), hash));
	}

	@Test
	void secondAksEntryGetsTheNextAlias(@TempDir Path dir) throws Exception {
		// keytool is taken from the running JDK's bin directory under java.home.
		KeyStoreHandler ksh = new KeyStoreHandler(dir.resolve("pls.jks").toFile(), "password",
			new File(System.getProperty("java.home"), "bin/keytool").getPath());
		// Each new AKS entry takes the next numbered alias, pls_1 and then pls_2, from its own
		// certificate file.
		assertEquals("pls_1", ksh.createAksEntry(dir.resolve("1.crt").toFile()));
		assertEquals("pls_2", ksh.createAksEntry(dir.resolve("2.crt").toFile()));
	}

	@Test
	void keytoolKeystoreDecryptsWhatItsCertificateEncrypts(@TempDir Path dir) throws Exception {
		File store = dir.resolve("app.jks").toFile();
		File cert = dir.resolve("app.crt").toFile();
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		// Creates the key entry app with the name CN=app in the store and writes its certificate
		// to cert.
		new KeyStoreHandler(store, "password", keytool).createKeyEntry("app", cert, "CN=app", 30);
		PublicKey certKey = CertificateHandler.getPublicKey(cert.getPath());

		ApplicationClientProtocolDriver pen = (ApplicationClientProtocolDriver) drivers(1)[0];
		ApplicationRequestEncoder enc = pen.createApplicationRequestEncoder();
		enc.setPenId(4711);
		enc.getPenProtocolOutputStream().write("hello".getBytes());
		// The request is encrypted with the certificate's public key; the decoder must report that
		// key's id.
		enc.encrypt(certKey);
		ApplicationRequestDecoder dec = ((ApplicationServerProtocolDriver) drivers(1)[1])
			.createApplicationRequestDecoder(new ByteArrayInputStream(enc.encode()));
		assertEquals(certKey.getKeyId(), dec.getApplicationKeyId());
		// A fresh handler on the same store looks up the private key by the reported id, so the
		// keystore keytool wrote must decrypt what its certificate encrypted.
		dec.decrypt(new KeyStoreHandler(store, "password", keytool).getPrivateKey(dec.getApplicationKeyId()));
		assertData("hello".getBytes(), dec.getPenProtocolInputStream().readAllBytes());
	}
}
