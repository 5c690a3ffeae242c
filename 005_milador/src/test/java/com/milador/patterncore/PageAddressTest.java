/*
 * Tests how page addresses are parsed, packed into a long and written back, including ranges with
 * trailing wildcards. It also checks which address forms are refused and how a space definition
 * maps addresses and pattern coordinates to pages.
 */
package com.milador.patterncore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Page addresses and the pattern space they are laid out in. */
class PageAddressTest {

	@Test
	void writtenAndPackedFormsRoundTrip() throws Exception {
		PageAddress a = new PageAddress("70.1.2.33");
		assertEquals(70, a.getSegment());
		assertEquals(33, a.getElementValue(4));
		assertEquals(a, new PageAddress(a.longValue()));
		assertEquals("70.1.2.33", new PageAddress(a.longValue()).toString());
		// A five-element range with trailing wildcards also survives the trip through longValue.
		assertEquals("3.70.1.*.*", new PageAddress(new PageAddress("3.70.1.*.*").longValue()).toString());
	}

	@Test
	void rangesCoverTheirPages() throws Exception {
		PageAddress book = new PageAddress("70.1.2.*");
		// Magnitude counts the fixed elements: 3 for 70.1.2.*, 4 for a full page address.
		assertEquals(3, book.getMagnitude());
		assertEquals(4, new PageAddress("70.1.2.5").getMagnitude());
		// A range contains a page only when their fixed elements agree. A single page never
		// contains the range.
		assertTrue(book.isSupersetOf(new PageAddress("70.1.2.5").longValue()));
		assertFalse(book.isSupersetOf(new PageAddress("70.1.3.5").longValue()));
		assertFalse(new PageAddress("70.1.2.5").isSupersetOf(book.longValue()));
	}

	@ParameterizedTest
	@ValueSource(strings = {"70.1.2", "70.*.2.3", "70.1.x.3", "70.1.2.-3", "1.2.3.4.5.6", "70.1.2.65535"})
	void malformedAddressesAreRefused(String address) {
		assertThrows(MalformedPageAddressException.class, () -> new PageAddress(address));
	}

	@Test
	void spaceDefinitionFindsPagesByAddressAndCoordinate() throws Exception {
		SpaceDefinition space = new SpaceDefinition();
		PageTemplate a4 = new PageTemplate(1, "a4", 700, 990);
		// The segment is registered under number 50, the first element of the addresses looked up
		// below.
		space.addSegment(new Segment(a4, 8, 4, 2, 50, "notebook"));
		PageAddress address = new PageAddress(50, 1, 2, 3);
		Page page = space.getPage(address);
		// A coordinate 10,10 inside the page's upper-left corner maps back to the same page
		// address.
		PatternCoordinate inside = page.getBounds().upperLeft.relativeCoordinate(new PatternCoordinate(10, 10));
		assertEquals(address, space.getPageAddress(inside));
		// Refused: an address past the segment's extent, and a segment number that was never
		// added.
		assertThrows(InvalidPageAddressException.class, () -> space.getPage(new PageAddress(50, 2, 0, 0)));
		assertThrows(InvalidPageAddressException.class, () -> space.getPage(new PageAddress(51, 0, 0, 0)));
		// A second segment under the same number 50 is refused.
		assertThrows(RuntimeException.class, () -> space.addSegment(new Segment(a4, 8, 4, 2, 50, "again")));
	}
}
