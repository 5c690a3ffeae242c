/*
 * Groups byte codes for the security schemes used towards the server and towards the client, and
 * for communication types. The scheme values 1, 2, 4 and 8 each occupy their own bit, so several
 * can be combined with OR and tested with AND. Only ToClient adds ENCRYPTION_KEY, while
 * CommunicationType numbers request and response kinds sequentially from 0 to 7.
 */
package com.milador.infra.core.security;

public class SecurityScheme {
	public static interface ToServer {
		public static final byte NO_SECURITY = 0;
		public static final byte SIGNATURE = 1;
		public static final byte ENCRYPTED = 2;
		public static final byte TICKET = 4;
	}

	public static interface ToClient {
		public static final byte NO_SECURITY = 0;
		public static final byte SIGNATURE = 1;
		public static final byte ENCRYPTED = 2;
		public static final byte TICKET = 4;
		public static final byte ENCRYPTION_KEY = 8;
	}

	public static interface CommunicationType {
		public static final byte LOOKUP_REQUEST = 0;
		public static final byte LOOKUP_RESPONSE = 1;
		public static final byte APPLICATION_REQUEST = 2;
		public static final byte APPLICATION_RESPONSE = 3;
		public static final byte INTER_PLS_REQUEST = 4;
		public static final byte INTER_PLS_RESPONSE = 5;
		public static final byte INFO_REQUEST = 6;
		public static final byte INFO_RESPONSE = 7;
	}
}
