package com.milador.api;

/**
 * Package-private view of license data; its constants are implicitly public, static and final.
 */
interface LicenseData {

	/**
	* License type C++ corelib applications. 
	*/
	int LICENSE_TYPE_CORE		= 1;
	
	/**
	* License type Open Service applications. 
	*/
	int LICENSE_TYPE_OPEN		= 2;
	
	/**
	* License type for Paper Driven applications. 
	*/
	int LICENSE_TYPE_PAPER		= 3;

	/**
	* Returns whether decrypted dotcode should be stored in database. 
	* @return <code>true</code> if dotcode should be stored; <code>false</code> otherwise.
	*/
	public boolean getPersist();
	
	/**
	* Returns the license type. 
	* @return the license type; LICENSE_TYPE_CORE, LICENSE_TYPE_OPEN or LICENSE_TYPE_PAPER.
	*/
	public int getType();
	
	/**
	* Returns the license key. 
	* @return the license key as a long.
	*/
	public long getKeyAsLong();
	
	/**
	 * Returns whether or not a specified property is allowed according to 
	 * this LicenseData. 
	 * @param property the property.
	 * @return <code>true</code> if allowed; <code>false</code> otherwise.
	 */
	public boolean propertyIsAllowed(short property);

	/**
	 * Returns whether or not a specified property is allowed for a specified service provider according to 
	 * this LicenseData. 
	 * @param	    property the property.
	 * @param       provider the service provider.
	 * @return <code>true</code> if allowed; <code>false</code> otherwise.
	 */
	public boolean propertyIsAllowed(short property, String provider) throws IllegalValueException;
}
