package com.milador.infra.core.security.security_2_0;

import com.milador.infra.core.security.SecureProtocolVersion;

public class Meta {
	
	public static SecureProtocolVersion getVersion(){
		return version;
	}

	public interface TypeSize {
		public static final int BYTE 				  =  1;
		public static final int SHORT 				  =  2;
		public static final int INTEGER 			  =  4;
		public static final int LONG   				  =  8;
		public static final int NO_EXPONENT			  =  0;
		public static final int NO_MODULUS			  =  0;
		public static final int NO_SIGNATURE		  =  0;
		public static final int SIGNATURE			  =  128;
		public static final int PLS_ID				  =  16;
		/**
		 * The hash is 32 bytes, two 16-byte cipher blocks, and is used for both the header hash
		 * and the block hash chain.
		 */
		public static final int HASH_SIZE			  =  32;
		/**
		 * This is the 16-byte cipher block, and it is also the size of the random padding and the
		 * IV.
		 */
		public static final int ENCRYPT_BLOCKSIZE	  =  16;
		// Default RSA keyBase
		public static final int KEYBASE_SIZE = 128;
		// Default symmetric key size in bytes (128 bits)
		public static final int SYM_KEY_SIZE = 128/8;
	}

	private static final SecureProtocolVersion version = SecureProtocolVersion.V2_0;
	
	/** Default value for the Pen Protocol block size in bytes. */
	public static final short DEFAULT_PP_BLOCK_SIZE = 512;
	
	/** Maximum size of PP binary data. */
	public static final int PP_MAX_BINARY_SIZE = 1024*1024*4;

	public interface SecurityProtocolHeaderSize {

		/**
		 * Interface fields are implicitly public static final, so these behave like the explicitly
		 * declared constants below.
		 */
		public int COMMUNICATION_HEADER = 4;
		public int LOOKUP_REQUEST_HEADER = 30;

		public static final int LOOKUP_RESPONSE_HEADER = 37;
								
		public static final int APPLICATION_REQUEST_HEADER = 38;                              
		public static final int APPLICATION_RESPONSE_HEADER = 28;
               
		/**
		 * If the TICKET flag is set, a ticket is prepended
		 * to the pen protocol data of a Lookup response.
		 */
		public static final int TICKET_HEADER = 22;
		
		public static final int INTER_PLS_REQUEST_HEADER = 44;
		public static final int INTER_PLS_RESPONSE_HEADER = 34;
	}//End::interface SecurityProtocolHeaderSize

} // Meta
