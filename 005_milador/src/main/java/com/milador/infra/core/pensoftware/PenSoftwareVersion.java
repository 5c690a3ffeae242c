/*
 * Defines the fixed set of pen software versions as shared constants. Each one pairs a 16-bit
 * number, with the major version in the high byte and the minor in the low byte, with a
 * description. The create overloads map a number, a dotted string, a protocol Value or a request's
 * pen software version property onto those constants and fall back to a caller-supplied default.
 * For unknown numbers, bestGuess picks the closest lower known version. Equality, hashing and
 * ordering use only the number, and toString shows the description.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.Value;

import java.util.ArrayList;
import java.util.Iterator;

public class PenSoftwareVersion  {
	/**
	 * Must be declared before the constants. Static fields initialise in textual order and each
	 * constructor adds itself here, so a later declaration would leave the list null while the
	 * constants are built. The list order, with V1_1 first, also decides ties in bestGuess.
	 */
	private static ArrayList knownVersions = new ArrayList();
	
	public static final PenSoftwareVersion V1_1 = new PenSoftwareVersion((short) 0x0101, "Ericsson ChatPen");
	public static final PenSoftwareVersion V1_2 = new PenSoftwareVersion((short) 0x0102, "Logitech \u00AE io TM pen");
	public static final PenSoftwareVersion V1_3 = new PenSoftwareVersion((short) 0x0103, "Logitech \u00AE io TM pen (Enterprise Edition)");
	public static final PenSoftwareVersion V2_0 = new PenSoftwareVersion((short) 0x0200, "Nokia Digital Pen SU-1B");
	public static final PenSoftwareVersion V2_1 = new PenSoftwareVersion((short) 0x0201, "Maxell DP-101U");
	public static final PenSoftwareVersion V2_2 = new PenSoftwareVersion((short) 0x0202, "Pennine Reference");
	public static final PenSoftwareVersion V2_3 = new PenSoftwareVersion((short) 0x0203, "USYS/Maxell DP-101B");
	public static final PenSoftwareVersion V2_4 = new PenSoftwareVersion((short) 0x0204, "Nokia Digital Pen 1.1");
	public static final PenSoftwareVersion V2_5 = new PenSoftwareVersion((short) 0x0205, "Maxell Digital Pen DP-102B");
	public static final PenSoftwareVersion V3_0 = new PenSoftwareVersion((short) 0x0300, "Logitech io Dickens 1.0");
	public static final PenSoftwareVersion V3_1 = new PenSoftwareVersion((short) 0x0301, "Logitech io Dickens 1.1");
	
	/**
	 * Also returned by bestGuess when its search throws.
	 */
	public static final PenSoftwareVersion LATEST = PenSoftwareVersion.V3_1;
	
	private short version;
	private String description;
	
	/**
	 * Returns the shared constant for a listed number; for example, 0x0204 gives V2_4. An unlisted
	 * number such as 0x0206 returns defaultVersion, which may be null.
	 */
	public final static PenSoftwareVersion create(short versionNumber, PenSoftwareVersion defaultVersion) {
		if (versionNumber == (short) 0x0101)
			return PenSoftwareVersion.V1_1;
		if (versionNumber == (short) 0x0102)
			return PenSoftwareVersion.V1_2;
		if (versionNumber == (short) 0x0103)
			return PenSoftwareVersion.V1_3;			
		if (versionNumber ==(short) 0x0200 )
			return PenSoftwareVersion.V2_0;
		if (versionNumber ==(short) 0x0201 )
			return PenSoftwareVersion.V2_1;
		if (versionNumber ==(short) 0x0202 )
			return PenSoftwareVersion.V2_2;
		if (versionNumber ==(short) 0x0203 )
			return PenSoftwareVersion.V2_3;
		if (versionNumber ==(short) 0x0204 )
			return PenSoftwareVersion.V2_4;
		if (versionNumber ==(short) 0x0205 )
			return PenSoftwareVersion.V2_5;
		if (versionNumber ==(short) 0x0300 )
			return PenSoftwareVersion.V3_0;
		if (versionNumber ==(short) 0x0301 )
			return PenSoftwareVersion.V3_1;
		return defaultVersion;
	}

	public final static PenSoftwareVersion create(String version, PenSoftwareVersion defaultVersion) {
		if (version.equals("1.1"))
			return PenSoftwareVersion.V1_1;
		if (version.equals("1.2"))
			return PenSoftwareVersion.V1_2;
		if (version.equals("1.3"))
			return PenSoftwareVersion.V1_3;			
		if (version.equals("2.0"))
			return PenSoftwareVersion.V2_0;
		if (version.equals("2.1"))
			return PenSoftwareVersion.V2_1;
		if (version.equals("2.2"))
			return PenSoftwareVersion.V2_2;
		if (version.equals("2.3"))
			return PenSoftwareVersion.V2_3;
		if (version.equals("2.4"))
			return PenSoftwareVersion.V2_4;
		if (version.equals("2.5"))
			return PenSoftwareVersion.V2_5;
		if (version.equals("3.0"))
			return PenSoftwareVersion.V3_0;
		if (version.equals("3.1"))
			return PenSoftwareVersion.V3_1;
		return defaultVersion;
	}
	
	/**
	 * Any failure while reading the value as a short yields defaultVersion.
	 */
	public final static PenSoftwareVersion create(Value penSoftwareVersion, PenSoftwareVersion defaultVersion) {
		try {
			return create(penSoftwareVersion.shortValue(), defaultVersion);
		}
		catch (Exception e) {
			return defaultVersion;
		}
	}
	
	/**
	 * Reads the request's PEN_SOFTWARE_VERSION property and returns defaultVersion if the lookup
	 * throws.
	 */
	public final static PenSoftwareVersion create(RequestDecoder request, PenSoftwareVersion defaultVersion) {
		try {
			return create(request.getPropertyValue(PropertySet.PEN_SOFTWARE_VERSION.id), defaultVersion);
		}
		catch (Exception e) {
			return defaultVersion;
		}
	}
	
	/**
	 * Exact matches come first through create. Otherwise it picks the known version with the
	 * smallest non-negative gap below the number; for example, 0x0206 is 1 above 0x0205 and
	 * returns V2_5. Versions above the number get Integer.MAX_VALUE. Because only a strictly
	 * smaller distance replaces the current choice, a number below every known version, such as
	 * 0x0100, returns the first registered version, V1_1.
	 */
	public final static PenSoftwareVersion bestGuess(short version) {
		try {
			PenSoftwareVersion examine;
			examine = create(version, null);
			if (examine != null) {
				return examine;
			}
			int bestDistance = 0xFFFF;
			// Masking treats the short as unsigned, so 0xFFFF becomes 65535 rather than -1.
			int reference = ((int) version) & 0xFFFF;
			PenSoftwareVersion bestGuess = null;
			Iterator versions = knownVersions.iterator();
			while(versions.hasNext()) {
				examine = (PenSoftwareVersion) versions.next();
				int distance = reference - (((int) examine.getVersionNumber()) & 0xFFFF);
				if (distance < 0)
					distance = Integer.MAX_VALUE;
				if (bestGuess != null) {
					if (distance < bestDistance) {
						bestGuess = examine;
						bestDistance = distance; 
					}
				} else {
					bestGuess = examine;
					bestDistance = distance;
				}
			}
			return bestGuess;
		} catch (Exception e) {
			return PenSoftwareVersion.LATEST;
		}
	}
	
	/**
	 * Package-private and self-registering: every instance built here joins knownVersions and so
	 * becomes a bestGuess candidate.
	 */
	PenSoftwareVersion(short versionNumber, String description) {
		this.version = versionNumber;
		this.description = description;
		knownVersions.add(this);
	}
	
	public short getVersionNumber() {
		return this.version;
	}
	
	/**
	 * Matches on the version number alone, so instances with equal numbers but different
	 * descriptions are equal; hashCode uses the same number.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof PenSoftwareVersion))
			return false;
		
		PenSoftwareVersion compareTo = (PenSoftwareVersion) obj;
 		return compareTo.getVersionNumber() == this.getVersionNumber(); 
	}
	
	/**
	 * Compares the numbers as signed shorts. For the listed constants, all below 0x8000, this
	 * follows numeric order, so V2_0 sorts after V1_3.
	 */
	public int compareTo (PenSoftwareVersion otherVersion) {
		return new Short(this.version).compareTo(new Short(otherVersion.getVersionNumber()));
	}

	public int hashCode() {
		return version;
	}
	
	/**
	 * Returns the description, not the number, so messages built from it show the readable name.
	 */
	public String toString() {
		return this.description;
	}
}
