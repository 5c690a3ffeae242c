/*
 * Answers LicenseData queries by delegating to a PadLicense, converting its key string through
 * LicenseManager and searching its property access list for property ids.
 */
package com.milador.api.core;

import com.milador.infra.core.security.InvalidLicenseException;
import com.milador.patterncore.LicenseManager;
import com.milador.patterncore.pad.PadLicense;
import com.milador.patterncore.pad.PadProperty;
import com.milador.patterncore.pad.PadPropertyAccess;
import com.milador.util.Log;

import java.util.Iterator;

public class LicenseDataImpl implements LicenseData{

	private PadLicense padLicense = null;
	
	public LicenseDataImpl(PadLicense padLicense){
		super();
		this.padLicense = padLicense;
	}
	
	public boolean getPersist(){
		return padLicense.getPersist();
	}
	
    public int getType(){
		return padLicense.getType();
	}
	
    public long getKeyAsLong(){
		// Zero is returned both for a missing key and for a key that LicenseManager rejects as
		// invalid.
		long longKey=0;
		try{
			String strKey = padLicense.getKey();
			if (strKey==null)
				return longKey;
		    longKey = LicenseManager.licenseToPageAddress(strKey).longValue();
		}
		catch(InvalidLicenseException e){
			// longKey is still 0.
		}
		return longKey;
	}
    public boolean propertyIsAllowed(short propertyId){
            boolean allowed=false;
        try{
            // A null access type passes validation, so the exception is not thrown here; the
            // result is true whenever the property id is listed at all.
            allowed = propertyIsAllowed(propertyId, null);
        }
        catch(IllegalValueException e){
        }
        return allowed;
    }
	
    public boolean propertyIsAllowed(short propertyId, String accessType)
    throws IllegalValueException{
        Log.trace(this,
                "propertyIsAllowed() entered. propertyId == " + propertyId +
                " accessType == " + accessType);
        // Only null, read, mandatory or optional are accepted, and the comparison is
        // case-sensitive.
        if ((accessType != null)
            && (!accessType.equals("read"))
            && (!accessType.equals("mandatory"))
            && (!accessType.equals("optional")))
            throw new IllegalValueException("accessType == " + accessType +
                                    " is not a legal value");
        PadPropertyAccess padPropertyAccess = padLicense.getPropertyAccess();
        if( padPropertyAccess == null )
            return false;
        Iterator iter = padPropertyAccess.getProperties();
        while(iter.hasNext()){
            PadProperty prop = (PadProperty) iter.next();
            // The first property with this id decides. With a named access type, its access string
            // must equal that type exactly, so read does not satisfy a property listed as
            // mandatory.
            if (prop.getId() == propertyId){
                return (accessType == null) ||
                (prop.getAccess().equals(accessType));
            }
        }
        return false;
    }	
} // LicenseDataImpl
