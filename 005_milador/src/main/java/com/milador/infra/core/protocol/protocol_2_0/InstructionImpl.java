/*
 * Holds an instruction id and its parameter values, where a null slot means the parameter was left
 * at its default. toString looks the id up in InstructionSet, which can return several descriptors
 * for one id, and uses them for mnemonics and defaults, printing the given parameters first and
 * then any further parameters the descriptors define.
 */
package com.milador.infra.core.protocol.protocol_2_0;

import com.milador.infra.core.pensoftware.InstructionSet;
import com.milador.infra.core.protocol.Instruction;
import com.milador.infra.core.protocol.Value;

public class InstructionImpl implements Instruction {
  private short id;
  private Value[] parameters;

  InstructionImpl(short id, Value[] parameters) {
    this.id = id;
    this.parameters = parameters;
  }

  public short getId() {
    return id;
  }

  public Value[] getParameters() {
    return parameters;
  }

  /**
   * False both for an index past the array and for a null slot, so a null entry counts as
   * unspecified.
   */
  public boolean parameterSpecified(int parameterId) {
    return parameters.length > parameterId && parameters[parameterId] != null;
  }

  private String idToString(short id) {
    // Masking with 0xFFFF turns a negative short into its unsigned value, and zero padding gives
    // four digits: id 26 becomes "0x001A", id -1 becomes "0xFFFF".
    String hex = Integer.toHexString(this.id & 0xFFFF).toUpperCase();
    while (hex.length() < 4) {
      hex = "0" + hex;
    }
    return "0x" + hex;
  }

  public String toString() {
    StringBuffer res = new StringBuffer();
    InstructionSet.InstructionDescriptor[]  descriptions = InstructionSet.get(id);

    if (descriptions.length > 0) {
      for (int i = 0; i < descriptions.length; i++) {
        if (i > 0) {
          res.append("/");
        }
        res.append(descriptions[i].getMnemonic());
      }
    } else {
      res.append("Unknown instruction");
    }
    res.append(" (id=");
    res.append(idToString(id));
    res.append(")");

    for (int i = 0; i < parameters.length; i++) {
      InstructionSet.ParameterDescriptor parameterDescriptor = null;
      String version = "";
      // The first descriptor that defines index i supplies the mnemonic and default, so
      // descriptors earlier in the list win.
      for (int j = 0; j < descriptions.length; j++) {
        final InstructionSet.ParameterDescriptor[] parameterDescriptors = descriptions[j].getParameterDescriptors();
        if (i < parameterDescriptors.length) {
          version = descriptions.length<=0 ? "" : descriptions[j].getMnemonic();
          parameterDescriptor = parameterDescriptors[i];
          break;
        }
      }
      final Value param = parameters[i];

      res.append("\n\t\t");

      res.append(parameterDescriptor == null ? "unknown" : parameterDescriptor.getMnemonic());
      res.append(" = ");

      if (param == null) {
        res.append("DEFAULT -> ");
        final Value defaultValue = parameterDescriptor == null ? null : parameterDescriptor.getDefaultValue();
        if (defaultValue != null) {
          res.append(defaultValue.toString());
          // Default kind 3 is labelled as a reference to another parameter.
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

    // Iterate over all parameters that weren't specified in order to find out their default values.
    // To iterate over them all we must find the parameter descriptors with highest ID
    int maxSoFar = parameters.length-1;
    for (int i = 0; i < descriptions.length; i++) {
      InstructionSet.ParameterDescriptor[] parameterDescriptors = descriptions[i].getParameterDescriptors();
      for (int j = 0; j < parameterDescriptors.length; j++) {
        // maxSoFar starts at the last given index and rises as each index is printed, so each
        // later index is printed once, from the first descriptor that defines it; with two
        // parameters and descriptors of 4 and 5 parameters, indices 2 and 3 come from the first
        // and index 4 from the second.
        if (j > maxSoFar) {
          maxSoFar = j;
          Value defaultValue = parameterDescriptors[j].getDefaultValue();
          res.append("\n\t\t");
          res.append(parameterDescriptors[j].getMnemonic());
          res.append(" = ");
          res.append("DEFAULT -> ");
          if (defaultValue != null) {
            res.append(defaultValue.toString());
          } else {
            res.append("null");
          }
          // Only defaults taken from a descriptor after the first get the suffix naming that
          // descriptor.
          if (descriptions.length > 0 && i > 0) {
            res.append (" (in '");
            res.append(descriptions[i].getMnemonic());
            res.append("')");
          }
        }
      }
    }
    return res.toString();
  }
}
