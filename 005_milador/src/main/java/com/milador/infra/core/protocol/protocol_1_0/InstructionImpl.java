/*
 * Holds an instruction id and its parameter values, where a null slot stands for that parameter's
 * default, and renders them as text by looking up the id in InstructionSet. toString first lists
 * each supplied slot with its descriptor mnemonic, resolving null slots to descriptor defaults. It
 * then appends default-only lines for descriptor parameters beyond the supplied array.
 */
package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.pensoftware.InstructionSet;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.Value;

/**
 * Implementation of the Instruction interface.
 */
public class InstructionImpl implements Instruction {

	private short id;
	/**
	 * Kept as passed in; the index is the parameter position and a null element means use the
	 * default.
	 */
	private Value[] parameters;
	
	/**
	 * Create an instruction with the <code>id</code> supplied and an array of parameter values. Null values in the
	 * array indicate default parameter value.
	 * 
	 * @param id
	 * @param parameters
	 */
	InstructionImpl(short id, Value[] parameters) {
		this.id = id;
		this.parameters = parameters;
	}

	/* (non-Javadoc)
	 * @see Instruction#getId()
	 */
	public short getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see Instruction#getParameters()
	 */
	public Value[] getParameters() {
		return parameters;
	}

	public boolean parameterSpecified(int parameterId) {
		// False both for null slots and for ids past the array end, e.g. with two parameters
		// parameterSpecified(5) returns false instead of failing on the index.
		return (parameters.length > parameterId) && parameters[parameterId] != null;
	}

	private String idToString(short id) {
		// Uses the field this.id, and masking with 0xffff makes negative shorts print unsigned,
		// e.g. -1 gives 0xFFFF and 42 gives 0x002A after zero-padding to four digits.
		String hex = Integer.toHexString(this.id & 0xffff).toUpperCase();
		while (hex.length() < 4)
			hex = "0" + hex;
		hex = ("0x" + hex);
		return hex ;	
	}
	
	public String toString() {
		StringBuffer res = new StringBuffer();
		// Several descriptions may share one id, so their mnemonics are joined with '/'.
		InstructionSet.InstructionDescriptor[] descriptions = InstructionSet.get(id);
		if (descriptions.length>0) {
			for (int i=0; i<descriptions.length; i++) {
				if (i>0)
					res.append("/");
				res.append(descriptions[i].getMnemonic());				
			}
		} else {
			res.append("Unknown instruction");
		}
		res.append(" (id="+idToString(id)+")");
		for (int i=0; i<parameters.length; i++) {		
			InstructionSet.ParameterDescriptor parameterDescriptor = null;
			String version = "";
			// Takes the parameter descriptor from the first description that has a parameter at
			// position i; later descriptions are used only when earlier ones have fewer
			// parameters.
			for (int j=0; j<descriptions.length; j++) {		
				InstructionSet.ParameterDescriptor[] parameterDescriptors = descriptions[j].getParameterDescriptors();
				if (i<parameterDescriptors.length) {
					version = (descriptions.length>0 ? descriptions[j].getMnemonic() : "");
					parameterDescriptor = parameterDescriptors[i];
					break;
				}
			}
			Value param = parameters[i];
			res.append("\n		"+(parameterDescriptor!=null ? parameterDescriptor.getMnemonic() : "unknown") + " = ");
			if (param == null) {
				res.append("DEFAULT -> ");
				Value defaultValue = null;
				if (parameterDescriptor != null) {
					defaultValue = parameterDescriptor.getDefaultValue();
				}
				if (defaultValue != null) {
					res.append(defaultValue.toString());
					// Kind 3: the default value refers to another parameter
					if (parameterDescriptor.getDefaultValueKind() == 3) {
						res.append(" reference to parameter");
					}
				} else {
					res.append("<default value not defined>");
				}
			} else {
				res.append(param.toString());
			}
		}

		// Positions up to maxSoFar are already printed, so this pass adds only the ones beyond
		// them, e.g. two supplied values with descriptions of four and three parameters print
		// positions 2 and 3 once, both taken from the first description.
		int maxSoFar = parameters.length-1;
		for (int i=0; i<descriptions.length; i++) {		
			InstructionSet.ParameterDescriptor[] parameterDescriptors = descriptions[i].getParameterDescriptors();
			for (int j=0; j<parameterDescriptors.length; j++) {
				if (j > maxSoFar) {
					maxSoFar = j;
					Value defaultValue = parameterDescriptors[j].getDefaultValue();
					res.append("\n		"+parameterDescriptors[j].getMnemonic() + " = ");
					res.append("DEFAULT -> ");
					if (defaultValue != null) {
						res.append(defaultValue.toString());
					} else {
						res.append("null");
					}
					// The source description is named only when it is not the first one.
					if (descriptions.length > 0 && i > 0) {
						res.append(" (in '"+descriptions[i].getMnemonic()+"')");
					}
				}
			}			
		}
		return res.toString();
	}
}
