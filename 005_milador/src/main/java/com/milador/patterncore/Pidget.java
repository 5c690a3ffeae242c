package com.milador.patterncore;

/**
 * Base class for all special areas on an Milador pattern.
 * 
 */
public class Pidget extends PatternComponent
{
	public final static int DRAWING_AREA = 0;

	public final static int MAGIC_BOX = 1;

	/** Same value as MAGIC_BOX. */
	public final static int OPEN_SERVICE_MAGIC_BOX = MAGIC_BOX;

	public final static int CORE_MAGIC_BOX = 2;

	/** Same value as CORE_MAGIC_BOX. */
	public final static int STANDARDIZED_SERVICE_MAGIC_BOX = CORE_MAGIC_BOX;

	public final static int ICR_FIELD = 3;

	public final static int LOCAL_ACTION_BOX = 5;

	public final static int SERVICE_SELECTION_BOX = 7;

	public final static int BEARER_SELECTION_BOX = 8;

	public final static int TEMPORAL_SELECTION_BOX = 9;

	public final static int COMPACT_PEN_PIDGET_SINGLES = 10;

	public final static int COMPACT_PEN_PIDGET_LADDER = 11;

	public final static int COMPACT_PEN_PIDGET_BIG = 12;

	public final static int COMPACT_PEN_PIDGET_TAILOR = 13;

	public final static int COMPACT_PEN_PIDGET_KEYBOARD = 14;

	public final static int KEYBOARD_ROW_1 = 16;

	public final static int KEYBOARD_ROW_2 = 17;

	public final static int KEYBOARD_ROW_3 = 18;

	public final static int KEYBOARD_ROW_4 = 19;

	public final static int KEYBOARD_ROW_5 = 20;

	public final static int KEYBOARD_ROW_6 = 21;

	public final static int SHORTCUT = 32;

	public final static int VAPP = 33;

	// ICR character widths.
	public final static int ICR_4 = 0;

	public final static int ICR_6 = 1;

	public final static int ICR_8 = 2;

	public final static int ICR_12 = 3;

	/**
	 * Indexed by the ICR width constants ICR_4 to ICR_12, so these four entries must stay in that
	 * order.
	 */
	public final static int[] ICR_CHARACTER_WIDTHS = { 14, 20, 27, 40 };

	public final static int ICR_FIELD_MARGIN = 3;

	// Data types.
	public final static int ICR_ADDRESS = 0;
	public final static int ICR_SUBJECT = 1;
	public final static int ICR_BODY = 2;
	public final static int ICR_NUMBER = 3;
	public final static int ICR_TEXT = 4;
	public final static int ICR_TEXT_1 = 4;
	public final static int ICR_TEXT_2 = 5;
	public final static int ICR_TEXT_3 = 6;
	public final static int ICR_TEXT_4 = 7;

	// Pidget Codes.

	public final static int CLEAR_BOOK = 0x0501;

	public final static int CLEAR = 0x0502;

	public final static int ACTIVATE_BOOK = 0x0503;

	public final static int ACTIVATE_PAGE = 0x0504;

	public final static int NEW_LOGICAL_PAGE = 0x0508;

	public final static int NEW_LOGICAL_BOOK = 0x0509;

	/**
	 * Shortcut pidget for clearing the current selections.
	 */
	public final static int SHORTCUTS_CLEAR_SELECTIONS = 0x2000;

	// Bearer Codes

	public final static int BEARER_GENERIC = 0;

	/** Same value as BEARER_MOBILE_PHONE. */
	public final static int BEARER_INTERNET = 1;

	public final static int BEARER_MOBILE_PHONE = BEARER_INTERNET;

	/** Same value as BEARER_PC. */
	public final static int BEARER_LOCAL = 2;

	public final static int BEARER_PC = BEARER_LOCAL;

	// Used for defining alternate targets for a given service using the alternate bearer.
	public final static int BEARER_AND_ALT_ALTERNATE_TARGET = 8;
	public final static int BEARER_AND_ALT_GENERIC_FUNCTIONALITY = 9;
	public final static int BEARER_AND_ALT_NETWORK_SERVICE_VIA_PC = 10;

	// Service Codes

	public final static int SERVICE_GENERIC = 0;

	public final static int SERVICE_GRAPHICAL_MAIL = 1;

	public final static int SERVICE_FAX = 2;

	public final static int SERVICE_SMS = 3;

	public final static int SERVICE_ARCHIVE_PAGE = 4;

	public final static int SERVICE_ARCHIVE_BOOK = 5;

	public final static int SERVICE_GRAPHICAL_SMS = 6;

	public final static int SERVICE_WELCOME_MAIL = 8;

	public final static int SERVICE_FORCE_PROPERTIES_UPDATE = 9;

	public final static int SERVICE_OPEN_SERVICE_CONVERTER = 10;

	// Meta Codes

	public final static int UNDEFINED = -1;

	// Common Pidgets.

	public final static int SEND_PAGE = PidgetFactory.createMagicBox(OPEN_SERVICE_MAGIC_BOX, BEARER_INTERNET,
			SERVICE_ARCHIVE_PAGE, null).getPidgetId();

	public final static int SEND_BOOK = PidgetFactory.createMagicBox(OPEN_SERVICE_MAGIC_BOX, BEARER_INTERNET,
			SERVICE_ARCHIVE_BOOK, null).getPidgetId();

	public final static int SEND_PAGE_LOCAL = PidgetFactory.createMagicBox(OPEN_SERVICE_MAGIC_BOX, BEARER_LOCAL,
			SERVICE_ARCHIVE_PAGE, null).getPidgetId();

	public final static int SEND_BOOK_LOCAL = PidgetFactory.createMagicBox(OPEN_SERVICE_MAGIC_BOX, BEARER_LOCAL,
			SERVICE_ARCHIVE_BOOK, null).getPidgetId();

	public final static int CORE_GENERIC = PidgetFactory.createMagicBox(STANDARDIZED_SERVICE_MAGIC_BOX, BEARER_INTERNET,
			SERVICE_GENERIC, null).getPidgetId();

	public final static int CORE_GRAPHICAL_MAIL = PidgetFactory.createMagicBox(STANDARDIZED_SERVICE_MAGIC_BOX,
			BEARER_INTERNET, SERVICE_GRAPHICAL_MAIL, null).getPidgetId();

	public final static int CORE_FAX = PidgetFactory.createMagicBox(STANDARDIZED_SERVICE_MAGIC_BOX, BEARER_INTERNET,
			SERVICE_FAX, null).getPidgetId();

	public final static int CORE_SMS = PidgetFactory.createMagicBox(STANDARDIZED_SERVICE_MAGIC_BOX, BEARER_INTERNET,
			SERVICE_SMS, null).getPidgetId();

	public final static int CORE_ARCHIVE_PAGE = PidgetFactory.createMagicBox(STANDARDIZED_SERVICE_MAGIC_BOX,
			BEARER_INTERNET, SERVICE_ARCHIVE_PAGE, null).getPidgetId();

	public final static int CORE_ARCHIVE_BOOK = PidgetFactory.createMagicBox(STANDARDIZED_SERVICE_MAGIC_BOX,
			BEARER_INTERNET, SERVICE_ARCHIVE_BOOK, null).getPidgetId();

	public final static int CORE_WELCOME_MAIL = PidgetFactory.createMagicBox(STANDARDIZED_SERVICE_MAGIC_BOX,
			BEARER_INTERNET, SERVICE_WELCOME_MAIL, null).getPidgetId();

	public final static int CORE_GRAPHICAL_SMS = PidgetFactory.createMagicBox(STANDARDIZED_SERVICE_MAGIC_BOX,
			BEARER_INTERNET, SERVICE_GRAPHICAL_SMS, null).getPidgetId();

	private int pidgetId;

	private String name;

	protected Pidget()
	{
	}

	public Pidget(int pidgetType, int pidgetNumber, PatternArea bounds)
	{
		init(getId(pidgetType, pidgetNumber), bounds, null);
	}

	public Pidget(int pidgetType, int pidgetNumber, PatternArea bounds, String name)
	{
		init(getId(pidgetType, pidgetNumber), bounds, name);
	}

	public Pidget(int pidgetId, PatternArea bounds)
	{
		init(pidgetId, bounds, null);
	}

	public Pidget(int pidgetId, PatternArea bounds, String name)
	{
		init(pidgetId, bounds, name);
	}

	protected void init(int pidgetId, PatternArea bounds, String name)
	{
		this.pidgetId = pidgetId;
		this.bounds = bounds;
		this.name = name;
	}

	/**
	 * Creates a Pidget PID from a pidget type code an a pidget number.
	 */
	final public static int getId(int pidgetType, int pidgetNumber)
	{
		// Type occupies the bits above the low eight and the number the low eight: type 1, number
		// 0x14 gives 0x114. Numbers of 256 or more spill into the type.
		return (pidgetType * 256) + pidgetNumber;
	}

	/**
	 * Returns the pidget type.
	 */
	public int getType()
	{
		return getType(this.pidgetId);
	}

	/**
	 * Returns the pidget type of a specified PID.
	 */
	public static int getType(int _pidgetId)
	{
		// Integer division, so negative ids such as UNDEFINED give type 0.
		return _pidgetId / 256;
	}

	/**
	 * Returns the pidget number.
	 */
	public int getPidgetNumber()
	{
		return getPidgetNumber(this.pidgetId);
	}

	/**
	 * Returns the pidget number of a specified PID.
	 */
	public static int getPidgetNumber(int _pidgetId)
	{
		// Negative ids give a negative remainder rather than a value in 0 to 255.
		return _pidgetId % 256;
	}

	/**
	 * Returns the PID of the Pidget.
	 */
	public int getPidgetId()
	{
		return pidgetId;
	}
	
	public String getName()
	{
		if (name == null)
			return "Pidget #" + pidgetId;
		else 
			return name;
	}
	/**
	 * Checks if a given Pidget is a book pidget, which should act on the
	 * current book (well at least it should affect a larger context than just
	 * the current page).
	 */
	public boolean isBookPidget()
	{
		return isBookPidget(this.pidgetId);
	}

	public static boolean isBookPidget(int pidgetId)
	{
		int service = getService(pidgetId);

		if (service == SERVICE_ARCHIVE_BOOK)
			return true;
		
		if (pidgetId == Pidget.ACTIVATE_BOOK) {
			return true;
		}
		
		return false;
	}

	/**
	 * Returns the service code for the pidgetId of this object.
	 */
	public int getService()
	{
		return getService(this.pidgetId);
	}

	public static int getService(int pidgetId)
	{
		int type = getType(pidgetId);

		if (MagicBoxPidget.isType(type))
		{
			int number = getPidgetNumber(pidgetId);
			// For magic boxes the low four bits of the number are the service: number 0x14 gives
			// service 4.
			int service = (number & 0x0f);
			return service;
		}
		else
		{
			return UNDEFINED;
		}
	}

	/**
	 * Returns the bearer code for the pidgetId of this object.
	 */
	public int getBearer()
	{
		return getBearer(this.pidgetId);
	}

	public static int getBearer(int pidgetId)
	{
		int type = getType(pidgetId);

		if (MagicBoxPidget.isType(type))
		{
			int number = getPidgetNumber(pidgetId); 
			// Bits four to six of the number are the bearer: number 0x14 gives bearer 1.
			int bearer = ((number >> 4) & 0x07);
			return bearer;
		}
		else
		{
			return UNDEFINED;
		}
	}

	/**
	 * Returns the bearer and alt-field for the pidgetId representing an alternate
	 * target for the service.
	 */
	public int getBearerAndAltTarget()
	{
		return getBearerAndAltTarget(this.pidgetId);
	}

	public static int getBearerAndAltTarget(int pidgetId)
	{
		int type = getType(pidgetId);

		// Unlike getBearer this keeps four bits, including bit seven, so alternate-target numbers
		// read as 8 and above.
		if (MagicBoxPidget.isType(type)) return (getPidgetNumber(pidgetId) >> 4) & 0x0F;

		return UNDEFINED;
	}

	/**
	 * Returns true if the pidget PID corresponds to a PID for an alternative target service.
	 */
	public boolean isAlternativeTarget()
	{
		return isAlternativeTarget(this.pidgetId);
	}

	public static boolean isAlternativeTarget(int pidgetId)
	{
		// Tests bit seven of the full id, which is the high bit of the pidget number, without
		// checking the type.
		return ((pidgetId & 0x80) != 0);
	}

	public boolean isIntersectableWith(Pidget intersectingPidget)
	{
		int id = intersectingPidget.getPidgetId(); 
		// An id of 0 intersects with any pidget; otherwise only a pidget with the same id does.
		return ((id == 0) || (id == this.pidgetId));
	}

	public boolean equals(Object o)
	{
		if (o instanceof Pidget) {
			Pidget p = (Pidget) o;
			// Requires non-null bounds on this pidget; hashCode is not overridden alongside this
			// equals.
			return this.bounds.equals(p.getBounds()) && this.pidgetId == (p).getPidgetId();
		}
		return false;
	}

	public String toString() {
		String bookPidget = isBookPidget() ? " (book)" : "";
		return "Pidget #0x" + Integer.toHexString(pidgetId) + bookPidget + " Bounds: " + bounds + ".";
	}
}
