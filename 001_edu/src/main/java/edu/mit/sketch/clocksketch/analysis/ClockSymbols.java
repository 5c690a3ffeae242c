package edu.mit.sketch.clocksketch.analysis;

/**
 * The kinds of symbol a stroke group can be classified as, and the kinds of drawing a test holds.
 * Both are stored in .csk files by name and read back with valueOf.
 */
public class ClockSymbols {

	public enum Symbols {
		UNCLASSIFIED, CLOCKFACE, HOUR_HAND, MINUTE_HAND, LINE, CIRCLE, GROUP, ARROW_HEAD,
		/**
		 * isDigit and getNumber need ONE to TWELVE to stay contiguous and in order. Names are
		 * stored in files, so renaming one stops old files from reading back.
		 */
		ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, ELEVEN, TWELVE;

		public boolean isDigit() {
			return compareTo(ONE) >= 0 && compareTo(TWELVE) <= 0;
		}

		/** The hour a digit stands for, 1 to 12; -1 for a symbol that is no digit. */
		public int getNumber() {
			// E.g. FIVE: ordinal 12 - 8 + 1 = 5.
			return isDigit() ? ordinal() - ONE.ordinal() + 1 : -1;
		}
	}

	public enum Drawings {
		UNKNOWN, ORIGINAL, COPY, COMMAND, INFORMATION
	}
}
