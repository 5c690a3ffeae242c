package com.milador.infra.core.pensoftware;

/**
 * Permanent constants used by the application.
 */
public interface Constants {

	/** Constants for the outbox version used by the pen. */
	public interface OutboxVersion {
		/**
		 * Byte values identify the pen outbox format; they must match what the pen reports.
		 */
		byte PENNINE = 0x00;
		byte LOGITECH1_2 = 0x01;
		byte LOGITECH2_0 = 0x02;
	}

	/** Constants for the feature set used by the pen. */
	public interface FeatureSet {
		byte OBEX_PUT = 0x00;
		byte OBEX_GET = 0x01;
		byte OBEX_STREAMING = 0x02;
		byte CONFIRM = 0x03;
		byte AUTHENTICATE = 0x04;
		byte SHOW_TEXT = 0x05;
		byte PUSH_HTML = 0x06;
		byte PUSH_WML = 0x07;
	}

	/** Constants for persistence flag on pen property set. */
	public interface PersistenceFlag {
		/**
		 * Persistence flags are ordered from weakest to strongest requirement.
		 */
		byte CANNOT_PERSIST = (byte) 0x00;
		byte CAN_PERSIST = (byte) 0x01;
		byte MUST_PERSIST = (byte) 0x02;
	}

	/** Constants for transaction status. */
	public interface TransactionStatus {
		/**
		 * NONE (0) means no transaction has been recorded yet.
		 */
		byte NONE = (byte) 0x00;
		byte PENDING = (byte) 0x01;
		byte COMMITED = (byte) 0x02;
		byte ABORTED_BY_APPLICATION = (byte) 0x03;
		byte ABORTED_BY_USER = (byte) 0x04;
		byte ABORTED_BY_ERROR = (byte) 0x05;
		byte TIMED_OUT = (byte) 0x06;
		byte NO_ABORT_COMMIT = (byte) 0x07;
	}

	/** Constants for transaction data. */
	public interface TransactionData {
		/**
		 * Indexes 0 to 5 into the transaction data; keep them dense and unique.
		 */
		int LAST_TRANSACTION_ID = 0;
		int LAST_TRANSACTION_STATUS = 1;
		int LAST_TRANSACTION_MESSAGE = 2;
		int LAST_TRANSACTION_END = 3;
		int LAST_TRANSACTION_READ = 4;
		int SYSLOG = 5;
	}

	/** Constants for languageresource constants used by the pod. */
	public interface LanguageResource {
        // text
        short TXT_SYSTEM_ERROR = 0;
        /**
         * Ids are not contiguous (5, 6, 8, 9 and 21 to 126 are unused), so they must not be used
         * as array positions.
         */
        short TXT_NO_PROVIDER = 1;
        short TXT_PEN_NOT_ACTIVE = 2;
        short TXT_TRANS_COMMITED = 3;
        short TXT_TRANS_ABORTED = 4;
        short TXT_CONFIRM_POST_MSG = 7;
        short TXT_ERROR_TITLE = 10;
        short TXT_PROMPT = 11;
        short TXT_MAND_PROPERTY_CONFIRM = 12;
        short TXT_OPT_PROPERTY_CONFIRM = 13;
        short TXT_PEN_OWNER_VCARD = 14;
        short TXT_PEN_OWNER_EMAIL = 15;
        short TXT_PEN_OWNER_CELL_PHONE = 16;
        short TXT_AUTHENTICATE_TITLE = 17;
        short TXT_AUTHENTICATE_PROMPT = 18;
        short TXT_INVALID_LICENSE = 19;
        short TXT_USER_ABORT = 20;

		// System messages	
        short TXT_NOT_COMPATIBLE = 127;
        short TXT_PEN_UPDATED = 128;
		
		// Status messages
		short TXT_PEN_CSSP_LOCKED = (short)148;
		short TXT_PEN_NO_CSSP = (short)149;
		short TXT_PEN_NOT_FOUND = (short)150;
		short TXT_PEN_AUTH_FAILED = (short)151;
		short TXT_INFRA_SYSTEM_ERROR = (short)152;
		short TXT_PROVIDER_LOCKED = (short)153;
		short TXT_PROVIDER_INACTIVE = (short)154;
		short TXT_PEN_NOT_EPLS_ACTIVE = (short)161;
		short TXT_NO_PROVIDER_ACCESS = (short)162;
		short TXT_PATTERN_LOCKED = (short)163;
		short TXT_EPLS_PEN = (short)164;
		short TXT_MASTER_RESET = (short)165;
	}

	/** Constants for personal property indexes. */
	public interface PersonalProperties {
		/**
		 * Personal property range is taken from the PropertySet ids, so reordering or renumbering
		 * those entries moves this range with them.
		 */
		short FIRST = PropertySet.PEN_OWNER_LOCALE.id;
		/**
		 * Inclusive upper bound: PEN_OWNER_CELL_PHONE is itself a personal property.
		 */
		short LAST = PropertySet.PEN_OWNER_CELL_PHONE.id;
	}

	/** Constants for global property indexes. */
	public interface GlobalProperties {
		/**
		 * Both bounds are inclusive, giving 12639 - 12288 + 1 = 352 global property indexes; both
		 * fit in a signed short.
		 */
		short START_INDEX = 12288;
		short STOP_INDEX = 12639;
	}

	/** Constants for the reserved space names. */
	public interface ReservedSpace {
		String STYLO = "0.*.*.*";
	}

	/** Constants for the clock setting used by the pen. */
	public interface ClockSet {
		int UNSET = 0;
		int PLS = 1;
		int OTHER = 2;
	}

	/** Constants for the different battery status. */
	public interface ChargingStatus {
		int CHARGER_CONNECTED	= 0;
		int IS_CHARGING			= 1;
		int TOTAL_CURRENT		= 2;
		int DC_IN_VOLTAGE		= 3;
		int PEN_TEMPERATURE		= 4;
		int BATTERY_LEVEL		= 5;
	}

	/** Constants for when to undock Bluetooth. */
	public interface UndockBt {
		short NEVER		= 0;
		short NICELY	= 1;
	}

	/** Constants for the pen time sources. */
	public interface PenTime {
		int SYSTEM		= 0;
		int RTC			= 1;
		int LAST_STROKE	= 2;
	}
	
	/** Entry indexes of a pod push data record. */
	public interface PodPushDataRecord {
		/**
		 * ENTRY_COUNT must stay one more than the highest entry index below; adding an entry means
		 * raising it.
		 */
		int ENTRY_COUNT = 6;
		int FIRST_PAGE = 0;
		int FORM_ID = 1;
		int FORM_INSTANCE_ID = 2;
		int PATTERN_HANDLING_URL = 3;
		int CUSTOM_ROUTING_DATA = 4;
		int CUSTOM_ALLOCATION_DATA = 5;
	}
	
}
