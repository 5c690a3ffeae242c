package com.milador.api;

/**
 * Adapter that forwards every LicenseData call to the core license data it was built with.
 */
class LicenseDataImpl implements LicenseData {
	public LicenseDataImpl(com.milador.api.core.LicenseData ld) {
		coreLicenseData = ld;
	}
	
	/**
	* Returns whether decrypted dotcode should be stored in database. 
	* @return <code>true</code> if dotcode should be stored; <code>false</code> otherwise.
	*/
	public boolean getPersist() {
		return coreLicenseData.getPersist();
	}
	
	/**
	* Returns the license type. 
	* @return the license type; LICENSE_TYPE_CORE, LICENSE_TYPE_OPEN or LICENSE_TYPE_PAPER.
	*/
	public int getType() {
		return coreLicenseData.getType();  
	}
	
	/**
	* Returns the license key. 
	* @return the license key as a long.
	*/
	public long getKeyAsLong() {
		return coreLicenseData.getKeyAsLong();		
	}
	
	/**
	 * Returns whether or not a specified property is allowed according to 
	 * this LicenseData. 
	 * @param property the property.
	 * @return <code>true</code> if allowed; <code>false</code> otherwise.
	 */
	public boolean propertyIsAllowed(short property) {
		return coreLicenseData.propertyIsAllowed(property);
	}

	/**
	 * Returns whether or not a specified property is allowed for a specified service provider according to 
	 * this LicenseData. 
	 * @param	    property the property.
	 * @param       provider the service provider.
	 * @return <code>true</code> if allowed; <code>false</code> otherwise.
	 */
	public boolean propertyIsAllowed(short property, String provider) throws IllegalValueException {
		// The core IllegalValueException is rethrown as this package's type, with the provider
		// string as its message and the core exception kept.
		try {
                  return coreLicenseData.propertyIsAllowed(property, provider);
		} catch (com.milador.api.core.IllegalValueException ive) {
		    throw new IllegalValueException(provider, ive);
		}
	}

        /**
         * Set only by the constructor; a null argument makes every method here throw
         * NullPointerException.
         */
        private com.milador.api.core.LicenseData coreLicenseData = null;
}
