package com.milador.patterncore;

/**
 * A magic box: a pidget that sends the page (or book) to a service over a bearer. Its pidget
 * number holds the bearer in bits four to six and the service in the low four bits.
 */
public class MagicBoxPidget extends Pidget
{
	public MagicBoxPidget(int pidgetId, PatternArea bounds, String name)
	{
		super(pidgetId, bounds, name);
	}

	/**
	 * @param boxType OPEN_SERVICE_MAGIC_BOX or STANDARDIZED_SERVICE_MAGIC_BOX.
	 */
	public MagicBoxPidget(int boxType, int bearer, int service, PatternArea bounds, String name)
	{
		// Each part keeps only its low four bits, with bearer shifted up by four: bearer 3 and
		// service 1 give 0x31.
		super(boxType, ((bearer & 0x0f) << 4) | (service & 0x0f), bounds, name);
	}

	public static boolean isType(int type)
	{
		return type == MAGIC_BOX || type == CORE_MAGIC_BOX;
	}
}
