package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.ResponseEncoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueFactory;
import com.milador.infra.core.protocol.protocol_1_0.ValueFormat;
import com.milador.util.Log;
import com.milador.util.MiladorException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds the replies an application service handler (ASH) sends the pen, as sequences of
 * InstructionSet instructions, using only what the pen's software supports:
 * <ul>
 * <li>commit: [setServiceName] [persistPageData per page] commitTransaction(title)</li>
 * <li>abort: [setServiceName] abortTransaction(message)</li>
 * <li>redirect (code 0), confirmation (1) or authentication (2): [setServiceName]
 * [confirm(hint) | authenticate] [addMandatoryPropertyData] [addOptionalPropertyData]
 * [addPageData per page] restartSession, so the pen sends again with what was asked for.</li>
 * </ul>
 * The meta data is meant for the PLS service; pen protocol 1.0 has no field for it, so it is
 * only traced.
 */
public class PenResponseFactory {

	/**
	 * No instances are made; every method is static and writes into the encoder it is given.
	 */
	private PenResponseFactory() {
	}

	/**
	 * Instructions go into the response in the order of these calls, so the call order in each
	 * method below is the order the pen receives.
	 */
	private static void put(ResponseEncoder respEnc, InstructionSet.InstructionDescriptor d, Value[] params) throws MiladorException, IOException {
		respEnc.put(respEnc.createInstruction(d.id, params));
	}

	private static void serviceName(PenSoftware software, ResponseEncoder respEnc, String serviceName) throws MiladorException, IOException {
		// The name is left out silently, not rejected, when it is null, the software is unknown,
		// or the software cannot take it.
		if (serviceName != null && software != null && software.supportsServiceName()) {
			put(respEnc, InstructionSet.setServiceName, new Value[] { ValueFactory.createUnicode(serviceName) });
		}
	}

	private static Value text(String s) {
		// Null is passed on as a null value. The confirm hint is handled differently and becomes
		// an empty string.
		return s == null ? null : ValueFactory.createUnicode(s);
	}

	public static void createAshCommitResponse(PenSoftware software, ResponseEncoder respEnc, RequestDecoder reqDec,
			String serviceName, long[] pageAddresses, String transactionTitle, String metaData) throws MiladorException, IOException {
		// Pen protocol 1.0 has no field for the meta data, so tracing it is all that happens to
		// it.
		Log.trace(PenResponseFactory.class, "commit '", transactionTitle, "', meta data: ", metaData);
		serviceName(software, respEnc, serviceName);
		// A null or empty array puts no persistPageData at all; commitTransaction still follows.
		if (pageAddresses != null) {
			for (int i = 0; i < pageAddresses.length; i++) {
				put(respEnc, InstructionSet.persistPageData, new Value[] { ValueFactory.createLong(pageAddresses[i]) });
			}
		}
		// The second parameter is always null in this reply.
		put(respEnc, InstructionSet.commitTransaction, new Value[] { text(transactionTitle), null });
	}

	public static void createAshAbortResponse(PenSoftware software, ResponseEncoder respEnc, RequestDecoder reqDec,
			String serviceName, String abortMessage, String metaData) throws MiladorException, IOException {
		Log.trace(PenResponseFactory.class, "abort '", abortMessage, "', meta data: ", metaData);
		serviceName(software, respEnc, serviceName);
		put(respEnc, InstructionSet.abortTransaction, new Value[] { text(abortMessage), null });
	}

	/**
	 * Each element of the raw set must be a Number, or the cast throws. The value is narrowed to a
	 * short, so 65536 becomes 0 and 40000 becomes -25536. Values come out in the set's iteration
	 * order.
	 */
	private static Value shorts(Set ids) {
		Value[] v = new Value[ids.size()];
		int i = 0;
		for (Iterator it = ids.iterator(); it.hasNext();) {
			v[i++] = ValueFactory.createShort(((Number) it.next()).shortValue());
		}
		return ValueFactory.createDataArray(v);
	}

	/**
	 * @param responseCode 0 redirect, 1 confirmation (the hint is the question), 2 authentication.
	 * @param pidgetId the pidget the pen acts as if pressed on the restart, or -1 for the default.
	 * @throws NotSupportedException when the pen's software cannot confirm or authenticate.
	 */
	public static void createAshRedirectResponse(PenSoftware software, RequestDecoder reqDec, ResponseEncoder respEnc,
			int responseCode, String serviceName, PropertyAccess properties, long[] pageAddresses, int pidgetId,
			String hint, String metaData) throws MiladorException, IOException {
		Log.trace(PenResponseFactory.class, "redirect code ", new Integer(responseCode), ", meta data: ", metaData);
		// Codes outside 0 to 2 are rejected before any instruction is put.
		if (responseCode < 0 || responseCode > 2) {
			throw new MiladorException("Unknown redirect response code " + responseCode);
		}
		serviceName(software, respEnc, serviceName);
		if (responseCode == 1) {
			// This check comes after setServiceName may already have been put, so a throw here can
			// leave that instruction in the encoder.
			if (software == null || !software.supportsConfirm(reqDec)) {
				throw new NotSupportedException("The pen cannot ask for confirmation");
			}
			// A null hint is sent as an empty question, not as a null value.
			put(respEnc, InstructionSet.confirm, new Value[] { ValueFactory.createUnicode(hint == null ? "" : hint) });
		} else if (responseCode == 2) {
			if (software == null || !software.supportsAuthenticate(reqDec)) {
				throw new NotSupportedException("The pen cannot authenticate its user");
			}
			put(respEnc, InstructionSet.authenticate, new Value[0]);
		}
		if (properties != null) {
			// An empty set puts no instruction. Each set is fetched twice: once to test it and
			// once to encode it.
			if (!properties.getMandatory().isEmpty()) {
				put(respEnc, InstructionSet.addMandatoryPropertyData, new Value[] { shorts(properties.getMandatory()) });
			}
			if (!properties.getOptional().isEmpty()) {
				put(respEnc, InstructionSet.addOptionalPropertyData, new Value[] { shorts(properties.getOptional()) });
			}
		}
		if (pageAddresses != null) {
			for (int i = 0; i < pageAddresses.length; i++) {
				put(respEnc, InstructionSet.addPageData1, new Value[] { ValueFactory.createLong(pageAddresses[i]) });
			}
		}
		// The pidget id is sent only when the software supports full redirection and the id is 0
		// or more. With -1, or with older software, the plain restart is sent and the id is
		// dropped.
		if (software != null && software.supportsFullAshRedirection() && pidgetId >= 0) {
			put(respEnc, InstructionSet.restartSession2, new Value[] { null, ValueFactory.createInteger(pidgetId) });
		} else {
			put(respEnc, InstructionSet.restartSession1, new Value[] { null });
		}
	}

	/**
	 * Wraps a property value the way the pen stores properties: the value serialized (type
	 * byte, then data) as a binary value.
	 */
	public static Value wrapAsBinary(short propertyId, Value value) throws IOException, MiladorException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The value is written as its type byte followed by its data, and those bytes become the
		// binary value.
		ValueFormat.encode(new DataOutputStream(bytes), value);
		// The property id only appears in the trace; it is not part of the wrapped bytes.
		Log.trace(PenResponseFactory.class, "property ", new Short(propertyId), " wrapped as binary");
		return ValueFactory.createBinary(bytes.toByteArray());
	}
}
