package com.milador.infra.core.protocolrecord;

/**
 * The sections of the protocol fields, numbered in the order ProtocolFields declares them;
 * a field's global id carries its section id in the high 16 bits.
 */
public class ProtocolFieldSections
{
	/**
	 * These ids 0 to 5 must keep following the declaration order in ProtocolFields, because a
	 * field's global id holds its section id in the high 16 bits. Field 3 of Properties has global
	 * id 3, and field 3 of Instructions has 0x40003.
	 */
	public static final ProtocolFieldSection Properties = new ProtocolFieldSection(0, "Properties");
	public static final ProtocolFieldSection Meta = new ProtocolFieldSection(1, "Meta");
	public static final ProtocolFieldSection Security = new ProtocolFieldSection(2, "Security");
	public static final ProtocolFieldSection Strokes = new ProtocolFieldSection(3, "Strokes");
	public static final ProtocolFieldSection Instructions = new ProtocolFieldSection(4, "Instructions");
	public static final ProtocolFieldSection InfoLookup = new ProtocolFieldSection(5, "InfoLookup");
}
