/*
 * Supplies one shared placeholder Value that answers every accessor with an empty or zero result
 * instead of throwing. ProtocolRecord.getSyntheticValue hands it out for absent fields.
 */
package com.milador.infra.core.protocolrecord;

import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.WrongTypeException;

public class EmptyValueImpl implements Value
{
	private EmptyValueImpl() {} // only single instance

	public static final Value instance = new EmptyValueImpl();

	public Value[] arrayValue() throws WrongTypeException
	{
		return new Value[0];
	}

	public Object asObject()
	{
		return new String("0");
	}

	public byte[] binaryValue() throws WrongTypeException
	{
		return new byte[0];
	}

	public boolean booleanValue() throws WrongTypeException
	{
		return false;
	}

	public byte byteValue() throws WrongTypeException
	{
		return 0;
	}

	/**
	 * Type 15 is also the code that ProtocolRecord gives decoded property fields, and
	 * ProtocolRecord.getTypeName prints it as unknown(15).
	 */
	public byte getType()
	{
		return 15;
	}

	public int intValue() throws WrongTypeException
	{
		return 0;
	}

	public long longValue() throws WrongTypeException
	{
		return 0;
	}

	public short shortValue() throws WrongTypeException
	{
		return 0;
	}

	public String unicodeValue() throws WrongTypeException
	{
		return "";
	}
}
