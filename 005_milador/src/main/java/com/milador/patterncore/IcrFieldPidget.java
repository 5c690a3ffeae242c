package com.milador.patterncore;

/**
 * An ICR field: an area whose handwriting is read as text. Its pidget number holds the
 * character width (ICR_4 ... ICR_12) in bits four to seven and the data type in the low four bits.
 */
public class IcrFieldPidget extends Pidget
{
	public IcrFieldPidget(int pidgetId, PatternArea bounds, String name)
	{
		super(pidgetId, bounds, name);
	}

	public IcrFieldPidget(int width, int dataType, PatternArea bounds, String tag)
	{
		// Each part keeps only its low four bits: width 5 and data type 2 give pidget number 0x52.
		super(ICR_FIELD, ((width & 0x0f) << 4) | (dataType & 0x0f), bounds, tag);
	}

	public static boolean isType(int type)
	{
		return type == ICR_FIELD;
	}
}
