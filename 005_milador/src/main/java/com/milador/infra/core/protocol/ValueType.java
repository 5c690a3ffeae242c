/*
 * Defines byte tags for value types, numbered 0 to 15, with a name table in which each tag's value
 * is the index of its name, so TYPENAME[INT] is "int".
 */
package com.milador.infra.core.protocol;

public interface ValueType {
	 public static final byte NULL = 0;
	 public static final byte BOOLEAN = 1;
	 public static final byte BYTE = 2;
	 public static final byte SHORT = 3;
	 public static final byte INT = 4;
	 public static final byte LONG = 5;
	 public static final byte UNICODE = 6;
	 public static final byte BINARY = 7;
	 public static final byte VALUEARRAY = 8;
	 public static final byte DATAARRAY = 9;
	 public static final byte TERMARRAY = 10;
	 public static final byte TERMINATOR = 11;
	 public static final byte NOTUSED1 = 12;
	 public static final byte NOTUSED2 = 13;
	 public static final byte ESCAPED = 14;
	 public static final byte ANY = 15;
	
	 public static final int NUM_TYPES = 15;
	
	 /**
	  * Indexed by tag value, and entries 12 and 13 both read "n/a" to match the two unused tags.
	  */
	 public static final String[] TYPENAME = {
		 "null",
		 "boolean",
		 "byte",
		 "short",
		 "int",
		 "long",
		 "unicode",
		 "binary",
		 "value_array",
		 "data_array",
		 "term_array",
		 "terminator",
		 "n/a",
		 "n/a",
		 "escaped",
		 "any"
	 };
}
