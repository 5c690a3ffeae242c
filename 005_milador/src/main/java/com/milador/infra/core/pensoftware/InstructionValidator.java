/*
 * Checks decoded instructions against the instruction set before they are accepted.
 * validateProgram walks every instruction of a response and passes each one to the public
 * validateInstruction. That method resolves the pen software and looks up all descriptor versions
 * for the instruction id. When publicOnly is set it rejects low ids, then tries each descriptor
 * the software supports until one passes. The private overload compares the parameters with a
 * single descriptor and reports failure as a message string instead of throwing; for
 * property-setting instructions it also passes the property id and value to PropertyValidator.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.ResponseDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueType;
import com.milador.infra.core.protocol.protocol_1_0.ValueFormat;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Iterator;

public class InstructionValidator {
	/**
	 * Returns an empty string when the candidate fits this descriptor and otherwise the failure
	 * message. Every exception, including ValidationException, is caught and turned into its
	 * message, and the caller uses that string to decide whether to try the next descriptor
	 * version.
	 */
	private static String validateInstruction(InstructionSet.InstructionDescriptor examinator, Instruction candidate, PenSoftwareVersion penContext) {
		try {
			InstructionSet.ParameterDescriptor[] examinatorParameters = examinator.getParameterDescriptors();

			Value candidateParameters[] = candidate.getParameters();

			for (int i = 0; i < examinatorParameters.length; i++) {
				InstructionSet.ParameterDescriptor examinatorParameter = examinatorParameters[i];
				// Positions past the end of the candidate's list count as absent, so a short
				// parameter list only fails where a missing parameter is mandatory. Candidate
				// parameters beyond the descriptor's count are not checked at all.
				Value candidateParameter = (i < candidateParameters.length)
				                         ? candidateParameters[i]
				                         : null;
				
				if (candidateParameter == null) {
					if (examinatorParameter.isMandatory())
						throw new ValidationException("Parameter '" + examinatorParameter.getMnemonic() + "' is mandatory for instruction '" + examinator.getMnemonic() + "'");
				} else {
					// ValueType.ANY in the descriptor accepts a parameter of any type.
					if (examinatorParameter.getType() != candidateParameter.getType() && examinatorParameter.getType() != ValueType.ANY)
						throw new ValidationException("Parameter '" + examinatorParameter.getMnemonic() + "' for instruction '" + examinator.getMnemonic() + "' should be '" + ValueType.TYPENAME[examinatorParameter.getType()] + "'");

					if (examinatorParameter.getType() == ValueType.DATAARRAY || examinatorParameter.getType() == ValueType.VALUEARRAY) {	
					
						if (examinatorParameter.getMaxLength() > 0) {
							Value[] array = candidateParameter.arrayValue();
							if (array.length > examinatorParameter.getMaxLength())
								throw new ValidationException("Parameter '" + examinatorParameter.getMnemonic() + "' for instruction '" + examinator.getMnemonic() + "' should have < " + examinatorParameter.getMaxLength() + " entries (has " + array.length + ")"); 
							}
					
						if (examinatorParameter.getType() == ValueType.DATAARRAY) {
							Value[] array = candidateParameter.arrayValue();
							// Only the first element's type is compared with the descriptor's
							// element type, and an empty array passes.
							if (array.length > 0 && array[0].getType() != examinatorParameter.getDataArrayType() && examinatorParameter.getDataArrayType() != ValueType.ANY)
								throw new ValidationException("Parameter '" + examinatorParameter.getMnemonic() + "' for instruction '" + examinator.getMnemonic() + "' should have data array of '" + ValueType.TYPENAME[examinatorParameter.getDataArrayType()] + "'");
						}

					}
					
					// A maxBytes of zero or less disables the size check. Otherwise the size from
					// ValueFormat.getDataSize must not exceed it; for example, 12 bytes against a
					// limit of 10 fails.
					if (examinatorParameter.getMaxBytes() > 0) {
						int dataSize = ValueFormat.getDataSize(candidateParameter);
						
						if (dataSize > examinatorParameter.getMaxBytes())
							throw new ValidationException("Parameter '" + examinatorParameter.getMnemonic() + "' for instruction '" + examinator.getMnemonic() + "' should be less than " + examinatorParameter.getMaxBytes() + " bytes (is " + dataSize + ")"); 
					}					
				}
			}
				
			// If this is a set property instruction, we need to verify the property in details.
			if (examinator.getId() == InstructionSet.setProperty.id || examinator.getId() == InstructionSet.setPublicProperty.id) {
				// Parameter 0 holds the property id and parameter 1 the new value. If either is
				// missing the access throws, and the catch below turns that into a message.
				short propId = candidate.getParameters()[0].shortValue();
				Value newValue = candidate.getParameters()[1];
				// For every property except the two start properties, the value arrives as binary
				// data and is decoded through ValueFormat.decode before it is validated; the two
				// start properties are validated as given.
				if (propId != PropertySet.START_INTERNET.id && propId != PropertySet.START_LOCAL.id) {
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(newValue.binaryValue()));
					Value unwrapped = ValueFormat.decode(dis, (short) 1);
					PropertyValidator.validateProperty(propId, unwrapped, penContext);

				} else {
					PropertyValidator.validateProperty(propId,  newValue, penContext);
				}
			}
			
			return "";
		}
		catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * Stops at the first failing instruction by letting its ValidationException propagate, and an
	 * empty iterator passes.
	 */
	public static void validateProgram(ResponseDecoder response, PenSoftwareVersion penContext, boolean publicOnly) throws ValidationException {
		Iterator instructions = response.getInstructions();
		while (instructions.hasNext()) {
			validateInstruction((Instruction) instructions.next(), penContext, publicOnly);
		}
	}

	public static void validateInstruction(Instruction instruction, PenSoftwareVersion penContext, boolean publicOnly) throws ValidationException {
		try {
			PenSoftware software = PenSoftware.get(penContext);

			if (software == null) {
				throw new ValidationException("Not a known software version: " + penContext.toString());
			}

			// One id can map to several descriptors, one per version; an empty array means the id
			// is unknown.
			InstructionSet.InstructionDescriptor[] canidateVersions = InstructionSet.get(instruction.getId());

			if (canidateVersions.length == 0) {
				throw new ValidationException("No such instruction ('" + instruction.getId() + "')");
			}
			
			// Private instructions are not allowed.
			if (publicOnly && ((instruction.getId() & 0xFFFF) < 0x8000)) {
				// Masking with 0xFFFF compares the id as an unsigned 16-bit number, so any id from
				// 0x0000 to 0x7FFF is refused when publicOnly is true.
				throw new ValidationException("Instruction '" + canidateVersions[0].getMnemonic() + "' is a privilidged instruction");
			}

			// Check that the parameters match those specified in the instruction descriptor.
			String error = null;

			// Tries only the descriptor versions the software supports and stops at the first that
			// validates. If several supported versions fail, error holds the message of the last
			// one tried. It stays null only when no version is supported, and that case is
			// reported separately below.
			for (int i = 0; i < canidateVersions.length; i++) {
				if (software.supportsInstruction(instruction.getId(), canidateVersions[i].getVersion())) {
					error = validateInstruction(canidateVersions[i], instruction, penContext);
					if (error.length() == 0)
						break;
				}
			}

			if (error == null) {
				throw new ValidationException("The software version ('" + penContext.toString() + "') does not support the instruction ('" + canidateVersions[0].getMnemonic() + "')");
			}

			if (error.length() > 0)
				throw new ValidationException(error);
		} catch (ValidationException e) {
			// ValidationException is rethrown unchanged so its message is not wrapped, while any
			// other exception is wrapped together with its message.
			throw e;
		} catch (Exception e) {
			throw new ValidationException("Error while validating: '" + e.getMessage() + "'");
		}
	}
}
