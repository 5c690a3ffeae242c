/*
 * Read-only view of a license: its type (one of the three constants), its persistence flag, its
 * key as a number, and per-property access checks.
 */
package com.milador.api.core;

public interface LicenseData {

	public static final int LICENSE_TYPE_CORE = 1;
	public static final int LICENSE_TYPE_OPEN = 2;
	public static final int LICENSE_TYPE_PAPER = 3;
	
	public boolean getPersist();
	public int getType();
	public long getKeyAsLong();
    public boolean propertyIsAllowed(short prpertyId);
    public boolean propertyIsAllowed(short prpertyId, String accessType)
    throws IllegalValueException;
}
