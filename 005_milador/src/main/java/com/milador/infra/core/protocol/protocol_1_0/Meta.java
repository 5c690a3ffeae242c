package com.milador.infra.core.protocol.protocol_1_0;

import com.milador.infra.core.protocol.ProtocolVersion;

/**
 * Interface for PPDF specific constants.
 * 
 */
public class Meta {

	/** The maximum size of data we can handle */
	public static final int MAX_BINARY_SIZE = 2*1024*1024;   
	
	/**
	 * Interface for various important offsets in PPDF headers.
	 * 
	 */
	public interface HeaderSize {
	
		/** Size of the request header. */
		public static final int REQUEST_HEADER = 24;
	
		/** Size of the page header, not including stroke data. */
		public static final int PAGE_HEADER = 15;
	
		/** Size of the pidget header. */
		public static final int PIDGET_HEADER = 2;
	
		/** Size of the property header. */
		public static final int PROPERTY_HEADER = 2;
	
		/** Size of a value header. */
		public static final int VALUE_HEADER = 1;
	
		/** Size of the response header. */
		public static final int RESPONSE_HEADER = 10;
	
		/**
		 * Size of the instruction header. Includes instruction id and amount
		 * of parameters.
		 */
		public static final int INSTRUCTION_HEADER = 3;
	
		/** Size of the parameter header (which consists of just an id). */
		public static final int PARAMETER_HEADER = 1;
	
	}

	/**
	 * Interface for encoding/decoding of Strings.
	 * 
	 */
	public interface PpdfStringEncoding {

		/** The character encoding to use */
		public static final String UNICODE_STRING_ENCODING = "UTF-8";

	}

	/**
	 * Interface for PPDF Value types.
	 * 
	 */
	public interface PpdfValueType {

		/** Null type - the absence of a value */
		public static final byte NULL = 0x00;
	
		/** boolean type */
		public static final byte BOOLEAN = 0x01;
	
		/** byte type */
		public static final byte BYTE = 0x02;
		
		/** short type */
		public static final byte SHORT = 0x03;
	
		/** integer type */
		public static final byte INT = 0x04;
	
		/** long type */
		public static final byte LONG = 0x05;
	
		/** Unicode string type */
		public static final byte UNICODE = 0x06;
	
		/** binary data type */
		public static final byte BINARY = 0x07;
	
		/** Value Array type */
		public static final byte VALUEARRAY = 0x08;
	
		/** List Array type. */
		public static final byte DATAARRAY = 0x09;
	
		/** Number of types */
		public static final int NUM_TYPES = 10;
	
		/** Array of type names - indexes correspond to type values */
		public static final String[] TYPENAME = {	"null", 
													"boolean", 
													"byte", 
													"short",
													"integer", 
													"long", 
													"unicode", 
													"binary", 
													"value array", 
													"list array"	};
	}
	
	/**
	 * Returns the protocol version that this package implements.
	 */
	public static ProtocolVersion getVersion() {
		return version;
	}
	
	private static final ProtocolVersion version = ProtocolVersion.V1_0;
}
