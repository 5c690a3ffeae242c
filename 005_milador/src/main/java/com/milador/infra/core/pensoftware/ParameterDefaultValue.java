/*
 * Describes a parameter's default value: an int kind, for which constants 0 to 4 are declared, and
 * the default Value itself.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.Value;

public interface ParameterDefaultValue {
	public final static int LITERAL = 0;
	public final static int VIRTUAL = 1;
	public final static int LANGUAGE_REFERENCE = 2;
	public final static int PARAMETER_LITERAL = 3;
	public final static int MANDATORY = 4;

	public final static int TRIGGER_PIDGET = 0;
	public int getDefaultValueKind();
	public Value getDefaultValue();
}
