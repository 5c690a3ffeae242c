package com.milador.patterncore;

import java.io.Serializable;

/**
 * The address of a page on the pattern, or of a range of pages: section, segment, shelf,
 * book and page (elements 0 to 4).
 * <p>
 * Written form: "segment.shelf.book.page" (section 0) or "section.segment.shelf.book.page";
 * trailing elements may be "*" (any), so "70.0.*.*" is every page of shelf 0 of segment 70.
 * <p>
 * As a long (the pen protocol form) the elements take, from the high bits down, 8 bits
 * (section), 16 (segment), 12 (shelf), 12 (book) and 16 (page); a field of all ones is "*".
 */
public class PageAddress implements Serializable {

	/**
	 * Field width of each element, section first. They add up to 64, so the five fields fill a
	 * long exactly.
	 */
	private static final int[] BITS = { 8, 16, 12, 12, 16 };

	/**
	 * Position of each element's lowest bit: 64 minus the widths before and including it, e.g. 64
	 * - 8 = 56 for section.
	 */
	private static final int[] SHIFT = { 56, 40, 28, 16, 0 };

	/** The value of an element given as "*". */
	public static final int ANY = -1;

	/**
	 * Section, segment, shelf, book, page. Equality and hash cover all five, ANY included.
	 */
	private final int[] elements = new int[5];

	public PageAddress(long address) {
		for (int i = 0; i < 5; i++) {
			long mask = (1L << BITS[i]) - 1;
			// The unsigned shift and the mask leave this element's field alone, even for the
			// section at the top bits.
			long v = (address >>> SHIFT[i]) & mask;
			// An all-ones field reads as "*": a page field of 0xFFFF gives ANY.
			elements[i] = v == mask ? ANY : (int) v;
		}
	}

	public PageAddress(int segment, int shelf, int book, int page) {
		this(0, segment, shelf, book, page);
	}

	public PageAddress(int section, int segment, int shelf, int book, int page) {
		int[] given = { section, segment, shelf, book, page };
		for (int i = 0; i < 5; i++) {
			// Negative values and the all-ones value are refused, since all ones encodes "*". Page
			// takes 0 to 65534.
			if (given[i] < 0 || given[i] >= (1L << BITS[i]) - 1) {
				throw new IllegalArgumentException("Page address element " + i + " out of range: " + given[i]);
			}
			elements[i] = given[i];
		}
	}

	public PageAddress(String address) throws MalformedPageAddressException {
		if (address == null) {
			throw new MalformedPageAddressException("No page address");
		}
		// Limit -1 keeps empty trailing parts, so "70.0.0." has five parts and then fails as an
		// empty number.
		String[] parts = address.trim().split("\\.", -1);
		if (parts.length != 4 && parts.length != 5) {
			throw new MalformedPageAddressException("Page address must have 4 or 5 elements: '" + address + "'");
		}
		// Four parts fill elements 1 to 4 and leave section 0; five parts fill all five.
		int first = 5 - parts.length;
		elements[0] = 0;
		boolean any = false;
		for (int i = 0; i < parts.length; i++) {
			int e = first + i;
			String p = parts[i].trim();
			if (p.equals("*")) {
				any = true;
				elements[e] = ANY;
				continue;
			}
			// A number after a "*" is refused: "70.*.0.0" is malformed, "70.0.*.*" is not.
			if (any) {
				throw new MalformedPageAddressException("Only trailing elements may be '*': '" + address + "'");
			}
			try {
				long v = Long.parseLong(p);
				// Same range as the numeric constructor: all ones is kept for "*".
				if (v < 0 || v >= (1L << BITS[e]) - 1) {
					throw new MalformedPageAddressException("Page address element out of range: '" + address + "'");
				}
				elements[e] = (int) v;
			} catch (NumberFormatException nfe) {
				throw new MalformedPageAddressException("Page address element is not a number: '" + address + "'");
			}
		}
	}

	public int getSection() {
		return elements[0];
	}

	public int getSegment() {
		return elements[1];
	}

	public int getShelf() {
		return elements[2];
	}

	public int getBook() {
		return elements[3];
	}

	public int getPage() {
		return elements[4];
	}

	/**
	 * @param index 0 (section) to 4 (page).
	 */
	public int getElementValue(int index) {
		return elements[index];
	}

	/**
	 * @return the index of the last element given (not "*"): 4 for a single page, 3 for a
	 *         book, and so on down to 0 for a whole section.
	 */
	public int getMagnitude() {
		int m = 0;
		// For "70.0.*.*" the segment and shelf are given and the book is ANY, so m stops at 2
		// (shelf).
		while (m < 4 && elements[m + 1] != ANY) {
			m++;
		}
		return m;
	}

	/**
	 * @return true when every page of the given address lies within this address.
	 */
	public boolean isSupersetOf(long address) {
		PageAddress other = new PageAddress(address);
		for (int i = 0; i < 5; i++) {
			if (elements[i] == ANY) {
				return true;
			}
			if (elements[i] != other.elements[i]) {
				return false;
			}
		}
		return true;
	}

	public long longValue() {
		long res = 0;
		for (int i = 0; i < 5; i++) {
			long mask = (1L << BITS[i]) - 1;
			// ANY goes back to all ones, so this undoes the long constructor.
			long v = elements[i] == ANY ? mask : elements[i];
			res |= (v & mask) << SHIFT[i];
		}
		return res;
	}

	public boolean equals(Object o) {
		return o instanceof PageAddress && java.util.Arrays.equals(elements, ((PageAddress) o).elements);
	}

	public int hashCode() {
		return java.util.Arrays.hashCode(elements);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A section of 0 is left out, giving the four-element form that the string constructor
		// reads back as an equal address.
		for (int i = elements[0] == 0 ? 1 : 0; i < 5; i++) {
			if (sb.length() > 0) {
				sb.append('.');
			}
			sb.append(elements[i] == ANY ? "*" : Integer.toString(elements[i]));
		}
		return sb.toString();
	}
}
