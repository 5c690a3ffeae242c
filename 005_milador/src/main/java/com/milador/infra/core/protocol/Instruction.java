package com.milador.infra.core.protocol;

/**
 * One instruction in a response to the pen: its id and its parameter values.
 */
public interface Instruction {

  /**
   * The id createInstruction was given, taken from an InstructionSet descriptor.
   */
  short getId();

  /**
   * Parameter values in position order; an entry may be null.
   */
  Value[] getParameters();
}
