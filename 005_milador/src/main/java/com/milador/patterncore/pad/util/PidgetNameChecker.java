package com.milador.patterncore.pad.util;

import com.milador.patterncore.Pidget;
import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;

import java.util.Iterator;

/**
 * A simple class to check pidget names.
 */
public class PidgetNameChecker {

	private PidgetNameChecker() {
	} // not to be instantiated

	// returns null if no errors were found or a string describing the invalidity
	//
	// checks if size information is correct i.e. all parts of the pidget name and group
	// match and if the name is of the standardized format
	public static String checkName(PadPidget padPidget,
			PadPidgetGroup padPidgetGroup) {
		int id = padPidget.getId();
		String name = padPidget.getName();
		String nameLowerCase = name.toLowerCase();

		// first check so the pidgetgroup name and the pidget name match
		Iterator pidgetsInGroup = padPidgetGroup.getPidgets();
		// Throws NoSuchElementException if the group has no pidgets.
		pidgetsInGroup.next(); // there is at least one pidget in the group (not
		// null) if the code continues

		if (pidgetsInGroup.hasNext() == false // i.e. only one pidget in group
				&& !padPidgetGroup.getName().equals(padPidget.getName()))
			if (padPidgetGroup.getName().startsWith("Buzz_") == false) { // skip
				// buzzwords,
				// these
				// don't
				// have
				// the
				// correct
				// name
				// specified
				return "The name of the pidget group '"
						+ padPidgetGroup.getName()
						+ "' and its single pidget does not match";
			}

		// check pidget size
		int sizeInName = 0;
		// Matching ignores case; the number is the expected side length in pattern units, for
		// example "(6x6 mm)" means 20.
		if (contains(nameLowerCase, "(4x4 mm)"))
			sizeInName = 14;
		else if (contains(nameLowerCase, "(6x6 mm)"))
			sizeInName = 20;
		else if (contains(nameLowerCase, "(8x8 mm)"))
			sizeInName = 27;
		else if (contains(nameLowerCase, "(10x10 mm)"))
			sizeInName = 34;
		else if (contains(nameLowerCase, "(20x20 mm)"))
			sizeInName = 67;
		// Names that carry no size tag skip this check.
		if (sizeInName != 0
				&& (padPidget.getWidth() != sizeInName || padPidget.getHeight() != sizeInName)) {
			return "Pidget size does not match the size specified in the pidget name";
		}
		if (id == 1288
				&& !name.startsWith("New logical page"))
			return "Name should start with 'New logical page'";
		if (id == 1289
				&& !name.startsWith("New logical book"))
			return "Name should start with 'New logical book'";
		if (id == 1378
				&& !name.equalsIgnoreCase("Pairing mode"))
			return "Name should be 'Pairing mode'";

		// check for phone storage pidgets
		if (Pidget.getType(id) == 1) {
			if (name.startsWith("Send") == false
					&& name.startsWith("Store") == false)
				return "Name should start with 'Send'";
			// The low nibble selects the service.
			int service = id & 0xf;
			if (service == 4
					&& !contains(name, "page"))
				return "Name should contain 'page'";
			if (service == 5
					&& !contains(name, "book"))
				return "Name should contain 'book'";
			if (service == 8
					&& (!contains(name, "page") || !contains(
							name, "verify ICRs")))
				return "Name should contain 'page' and 'verify ICRs'";
			// The second nibble, shifted down, selects the device.
			int device = (id & 0xf0) >> 4;
			if (device == 0
					&& !contains(name, "select device"))
				return "Name should contain 'select device'";
			if (device == 1
					&& !contains(name, "via phone"))
				return "Name should contain 'via phone'";
			if (device == 10
					&& !contains(name, "via PC"))
				return "Name should contain 'via PC'";
			// Both dimensions are checked here, so the switch below can rely on width alone.
			if (padPidget.getWidth() != padPidget.getHeight())
				return "Pidget is not square";

			// if we have come so far, we know it is a square pidget, but let's
			// make sure the size is standard
			String size = null;
			switch (padPidget.getWidth()) {
			case 14:
				size = "(4x4 mm)";
				break;
			case 20:
				size = "(6x6 mm)";
				break;
			case 27:
				size = "(8x8 mm)";
				break;
			case 34:
				size = "(10x10 mm)";
				break;
			case 67:
				size = "(20x20 mm)";
				break;
			}
			if (size == null)
				return "Non-standard size";
			// Uses the same table as the size check above, matched against the lowercased name.
			if (contains(name.toLowerCase(), size) == false)
				return "Name should contain '" + size + "'";

		}
		return null; // all fine
	}

	// returns true if string contains searchFor, otherwise false
	private static boolean contains(String string, String searchFor) {
		return string.indexOf(searchFor) != -1;
	}
}
