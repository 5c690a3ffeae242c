/*
 * Selects the ticket encoder or decoder implementation for a secure protocol version. Each create
 * overload tests the version against V1_0, V2_0 and V3_0 in turn and builds the class from the
 * security_1_0, security_2_0 or security_3_0 package, passing its other arguments through
 * unchanged. Any other version raises a MiladorException. Since the tests use equals, a version
 * read from a stream as a new instance still picks the right implementation.
 */
package com.milador.infra.core.security;

import com.milador.infra.core.security.security_1_0.TicketDecoderImpl;
import com.milador.infra.core.security.security_1_0.TicketEncoderImpl;
import com.milador.util.MiladorException;

import java.io.IOException;
import java.io.InputStream;

public final class TicketFactory {

	/**
	 * The encoder starts without pen id or signature; callers set them through setPenId,
	 * setValidityTime and sign. A null version fails with a NullPointerException at the first
	 * equals call.
	 */
	public static final TicketEncoder create(SecureProtocolVersion version) throws MiladorException {
		if (version.equals(SecureProtocolVersion.V1_0)) {
			return new TicketEncoderImpl();
		}

		if (version.equals(SecureProtocolVersion.V2_0)) {
			return new com.milador.infra.core.security.security_2_0.TicketEncoderImpl();
		}

		if (version.equals(SecureProtocolVersion.V3_0)) {
			return new com.milador.infra.core.security.security_3_0.TicketEncoderImpl();
		}

		// The message carries the version as major.minor, for example 4.0 for an unsupported major
		// version 4.
		throw new MiladorException(new StringBuffer().append(" Unknown secure protocol version : ").append(version.toString()).toString());
	}

	public static final TicketEncoder create(SecureProtocolVersion version, long penId, Signature signature) throws MiladorException {
		if (version.equals(SecureProtocolVersion.V1_0)) {
			return new TicketEncoderImpl(penId, signature);
		}

		if (version.equals(SecureProtocolVersion.V2_0)) {
			return new com.milador.infra.core.security.security_2_0.TicketEncoderImpl(penId, signature);
		}

		if (version.equals(SecureProtocolVersion.V3_0)) {
			return new com.milador.infra.core.security.security_3_0.TicketEncoderImpl(penId, signature);
		}

		throw new MiladorException(new StringBuffer().append(" Unknown secure protocol version : ").append(version.toString()).toString());
	}

	/**
	 * For example, V2_0 yields the security_2_0 encoder built with the pen id, signature and
	 * validity time.
	 */
	public static final TicketEncoder create(SecureProtocolVersion version, long penId, Signature signature, int validTime) throws MiladorException {
		if (version.equals(SecureProtocolVersion.V1_0)) {
			return new TicketEncoderImpl(penId, signature, validTime);
		}

		if (version.equals(SecureProtocolVersion.V2_0)) {
			return new com.milador.infra.core.security.security_2_0.TicketEncoderImpl(penId, signature, validTime);
		}
		if (version.equals(SecureProtocolVersion.V3_0)) {
			return new com.milador.infra.core.security.security_3_0.TicketEncoderImpl(penId, signature, validTime);
		}
		throw new MiladorException(new StringBuffer().append(" Unknown secure protocol version : ").append(version.toString()).toString());

	}

	/**
	 * The decoder is built directly from the ticket stream, so the version must be known first;
	 * the declared IOException comes from the decoder constructors.
	 */
	public static final TicketDecoder create(SecureProtocolVersion version, InputStream ticketStream) throws IOException, MiladorException {
		if (version.equals(SecureProtocolVersion.V1_0)) {
			return new TicketDecoderImpl(ticketStream);
		}

		if (version.equals(SecureProtocolVersion.V2_0)) {
			return new com.milador.infra.core.security.security_2_0.TicketDecoderImpl(ticketStream);
		}

		if (version.equals(SecureProtocolVersion.V3_0)) {
			return new com.milador.infra.core.security.security_3_0.TicketDecoderImpl(ticketStream);
		}

		throw new MiladorException(new StringBuffer().append(" Unknown secure protocol version : ").append(version.toString()).toString());
	}

}
