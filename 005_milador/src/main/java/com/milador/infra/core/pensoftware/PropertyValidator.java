/*
 * Checks a property value against the property set for a given pen software version. The public
 * validateProperty looks up every descriptor version for the id and tries each one the software
 * has until one accepts the value. If none does, it throws ValidationException with the last
 * failure. The private overload checks type, array length, first element type and size, and
 * returns a message instead of throwing.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueType;
import com.milador.infra.core.protocol.protocol_1_0.ValueFormat;

public class PropertyValidator {
	/**
	 * Returns an empty string on success. Any exception is printed to the standard error stream
	 * and its message is returned, so the caller can go on to another descriptor.
	 */
	private static String validateProperty(PropertySet.PropertyDescriptor examinator, Value candidate) throws Exception {
		try {
			if (examinator.getType() != candidate.getType() && examinator.getType() != ValueType.ANY)
				throw new ValidationException("Property '" + examinator.getMnemonic() + "' should be '" + ValueType.TYPENAME[examinator.getType()] + "'"); 
	
			if (examinator.getType() == ValueType.DATAARRAY ||  examinator.getType() == ValueType.VALUEARRAY) {
				
				// A maxLength above zero caps the entry count; for example, 5 entries against a
				// limit of 4 fails. Zero or less leaves the length unchecked.
				if (examinator.getMaxLength() > 0) {
					Value[] array = candidate.arrayValue();
					if (array.length > examinator.getMaxLength())
						throw new ValidationException("Property '" + examinator.getMnemonic() + "' should have < " + examinator.getMaxLength() + " entries (has " + array.length + ")");
				}
				
				if (examinator.getType() == ValueType.DATAARRAY) {
					Value[] array = candidate.arrayValue();
					if (array.length > 0 && array[0].getType() != examinator.getDataArrayType() && examinator.getDataArrayType() != ValueType.ANY)
						throw new ValidationException("Property '" + examinator.getMnemonic() + "' should have data array of '" + ValueType.TYPENAME[examinator.getDataArrayType()] + "'");
				}
			}
			if (examinator.getMaxBytes() > 0) {
				int dataSize = ValueFormat.getDataSize(candidate);
				
				if (dataSize > examinator.getMaxBytes())
					throw new ValidationException("Property '" + examinator.getMnemonic() + "' should be less than " + examinator.getMaxBytes() + " bytes (is " + dataSize + ")"); 
			}
			return "";
		}
		catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}
	
	public static void validateProperty(short propertyId, Value propertyValue, PenSoftwareVersion penContext) throws ValidationException {
		try {
			PenSoftware software = PenSoftware.get(penContext);
			
			if (software == null) {
				throw new ValidationException("Not a known software version: " + penContext.toString());
			}
			
			PropertySet.PropertyDescriptor[] canidateVersions = PropertySet.get(propertyId);
			
			if (canidateVersions.length == 0) {
				throw new ValidationException("No such property ('" + propertyId+ "')");
			}
			
			// Check that the value matches one of the property descriptors.
			String error = null;
			
			// error stays null only when the software has none of the versions, which leads to the
			// unsupported message; otherwise it holds the result of the last supported version
			// tried.
			for (int i = 0; i < canidateVersions.length; i++) {
				if (software.hasProperty(propertyId, canidateVersions[i].getVersion())) {
					error = validateProperty(canidateVersions[i], propertyValue);
					if (error.length() == 0)
						break;
				}
			}
			
			if (error == null) {
				throw new ValidationException("The software version ('" + penContext.toString() + "') does not support the property ('" + canidateVersions[0].getMnemonic() + "')");
			}
			
			if (error.length() > 0)
				throw new ValidationException(error);
					
			if (error.length() > 0)
				throw new ValidationException(error);
		} catch (ValidationException e) {
			throw e;
		} catch (Exception e) {
			throw new ValidationException("Error while validating: '" + e.getMessage() + "'");
		}
	}
}
