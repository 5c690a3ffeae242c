package com.milador.patterncore;

/**
 * A factory for creating Pidgets. 
 * 
 */
public final class PidgetFactory
{

	/**
	 * Creates a Pidget instance and returns a reference to it.
	 */
	public final static Pidget create(int pidgetId, PatternArea bounds)
	{
		return create(pidgetId, bounds, null);
	}

	/**
	 * Creates a Pidget instance with the provided parameters and returns a reference to it.
	 * 
	 * @param pidgetId the id of the Pidget
	 * @param bounds the PatternArea associated with the Pidget
	 * @param name the name of the Pidget. Pidget name corresponds to <code>subItem</code> in meta data. 
	 * 
	 */
	public final static Pidget create(int pidgetId, PatternArea bounds, String name)
	{
		int type = Pidget.getType(pidgetId);

		// The ICR check comes before the magic box check; a type that matched both would become an
		// ICR field.
		if (IcrFieldPidget.isType(type))
			return new IcrFieldPidget(pidgetId, bounds, name);

		if (MagicBoxPidget.isType(type))
			return new MagicBoxPidget(pidgetId, bounds, name);

		// Any type not recognised by either subclass yields a plain Pidget.
		return new Pidget(pidgetId, bounds, name);
	}
	
	/**
	 * The layer argument is ignored; layering is set only when the pidget is added to a container.
	 */
	public final static Pidget create(int pidgetId, PatternArea bounds, int layer)
{
	return create(pidgetId, bounds);
}
	/**
	 * Creates a Pidget instance with the provided parameters and returns a reference to it.
	 * 
	 */
public final static Pidget create(int pidgetType, int pidgetNumber, PatternArea bounds, int layer)
{
	// The layer argument is ignored here as well; only the id built from type and number is used.
	return create(Pidget.getId(pidgetType, pidgetNumber), bounds);
}

	/**
	 * Creates a Pidget instance with the provided parameters and returns a reference to it.
	 * 
	 * @param boxNumber number of the Magic Box. See MagicBoxPidget for valid values.
	 * @param bearer the bearer to use. See MagicBoxPidget for valid values.
	 * @param service the service to use. See MagicBoxPidget for valid values.
	 * @param bounds the area the Pidget should occupy
	 * @param name the name of the Pidget. Pidget name corresponds to <code>subItem</code> in meta data. 
	 * 
	 */
	public static Pidget createMagicBox(int boxNumber, int bearer, int service, PatternArea bounds, String name)
	{
		// Bounds may be null, as the id constants in Pidget pass to obtain only an id.
		return new MagicBoxPidget(boxNumber, bearer, service, bounds, name);
	}

	/**
	 * Creates a Pidget instance with the provided parameters and returns a reference to it.
	 * 
	 * @param boxNumber number of the Magic Box. See MagicBoxPidget for valid values.
	 * @param bearer the bearer to use. See MagicBoxPidget for valid values.
	 * @param service the service to use. See MagicBoxPidget for valid values.
	 * @param bounds the area the Pidget should occupy
	 * 
	 */
	public static Pidget createMagicBox(int boxNumber, int bearer, int service, PatternArea bounds)
	{
		return createMagicBox(boxNumber, bearer, service, bounds, null);
	}

	/**
	 * Creates a Pidget instance with the provided parameters and returns a reference to it.
	 * 
	 * @param width the character width of the ICR field. See IcrFieldPidget for valid values.
	 * @param type the data type of the ICR field. See IcrFieldPidget for valid values.
	 * @param bounds the area the Pidget should occupy
	 * 
	 */
	public static Pidget createIcrField(int width, int type, PatternArea bounds)
	{
		 // The cast selects the four-argument overload taking a String tag.
		 return createIcrField(width, type, bounds, (String) null);
	}

	/**
	 * Creates a Pidget instance with the provided parameters and returns a reference to it.
	 * 
	 * @param width the character width of the ICR field. See IcrFieldPidget for valid values.
	 * @param dataType the data type of the ICR field. See IcrFieldPidget for valid values.
	 * @param bounds the area the Pidget should occupy
	 * @param tag the name of the Pidget.
	 * 
	 */
	public static Pidget createIcrField(int width, int dataType, PatternArea bounds, String tag)
	{
		return new IcrFieldPidget(width, dataType, bounds, tag);
	}
}
