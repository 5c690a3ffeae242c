/*
 * Holds pen properties decoded from a request through a RequestDecoder, filled by one of two
 * constructors. The license constructor reads only what a LicenseData permits and records each
 * grant in propertyIsAllowed. The other constructor reads every property plus the push data array.
 * Each pen property getter checks its flag and throws NoSuchPermissionException when it is unset,
 * while the push data getters return their fields unchecked. The private get helpers turn any
 * decoding failure into 0.
 */
package com.milador.api.core;

import com.milador.infra.core.pen.PenSerial;
import com.milador.infra.core.pensoftware.PropertySet;
import com.milador.infra.core.protocol.RequestDecoder;
import com.milador.infra.core.protocol.Value;
import com.milador.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/*
 * The PenData represents the pen contents data required for the current form.
 * The license constructor creates the lean version, which doesn't store the
 * strings that the block post constructor reads.
 */
public class PenDataImpl implements PenData {

	/**
	 * Indexes into propertyIsAllowed, one per permission-checked getter, so they must stay within
	 * the six-element arrays built by both constructors.
	 */
	private static int PROPERTY_PEN_ID                  = 0;
	private static int PROPERTY_TRANSACTION_ID          = 1;
	private static int PROPERTY_SOFTWARE_VERSION        = 2;
	private static int PROPERTY_SUBSCRIPTION_PROVIDER_ID = 3;
	private static int PROPERTY_BATTERY_LEVEL           = 4;
	private static int PROPERTY_FREE_MEMORY             = 5;

	private long penId;
	private long transactionId;
	private short softwareVersion;
	private int subscriptionProviderId;
	private byte batteryLevel;
	private long freeMemory;

	private String plsName;
	private short plsPort;
	private String formId;
	private String formInstanceId;
	private byte[] customRoutingData;
	private String customAllocationData;

	/**
	 * One flag per PROPERTY_ index; a getter returns its field only when its flag is true.
	 */
	private boolean[] propertyIsAllowed;
	
	/*
	 * Reads only the properties that the license allows
	 */
	PenDataImpl(RequestDecoder requestDecoder, LicenseData digitalAPL, String application) {

		Log.trace(this,"Entering PenData constructor");

		// Starting all false means only properties granted below become readable.
		propertyIsAllowed = new boolean[] {false, false, false, false, false, false};

		// With a null license every flag stays false and every field keeps its default, so each
		// permission-checked getter throws NoSuchPermissionException. The push data fields are
		// never set here, so the PLS, form and custom allocation getters return null, and
		// getCustomRoutingData returns an empty stream.
		if (digitalAPL != null) {
			if (digitalAPL.propertyIsAllowed(PropertySet.PEN_ID.id)) {
				penId = getLong(requestDecoder,PropertySet.PEN_ID.id);
				propertyIsAllowed[PROPERTY_PEN_ID] = true;
				// The transaction id read here is stored, but its flag is not set, so
				// getTransactionId still throws unless TRANSACTION_DATA is also allowed.
				try {	// Transaction data may be missing
					Value transactionData = requestDecoder.getPropertyValue(PropertySet.TRANSACTION_DATA.id);
					// A type 8 value is read as an array whose first element holds the id; any
					// other type leaves 0.
					if (transactionData.getType()==8) {
						this.transactionId = transactionData.arrayValue()[0].longValue();
					} else {
						this.transactionId = 0;
					}
				} catch (Exception e) {
					this.transactionId = 0;
				}
			}
			if (digitalAPL.propertyIsAllowed(PropertySet.PEN_SOFTWARE_VERSION.id)) {
				this.softwareVersion = getShort(requestDecoder,PropertySet.PEN_SOFTWARE_VERSION.id);
				propertyIsAllowed[PROPERTY_SOFTWARE_VERSION] = true;
			}
			// Runs after the pen id block, so when both are allowed this read replaces the
			// transaction id set there; getLong handles a type 8 array the same way.
			if (digitalAPL.propertyIsAllowed(PropertySet.TRANSACTION_DATA.id)) {
				this.transactionId = getLong(requestDecoder,PropertySet.TRANSACTION_DATA.id);
				propertyIsAllowed[PROPERTY_TRANSACTION_ID] = true;
			}
			if (digitalAPL.propertyIsAllowed(PropertySet.CSSP_ID.id)) {
				this.subscriptionProviderId = getInt(requestDecoder,PropertySet.CSSP_ID.id);
				propertyIsAllowed[PROPERTY_SUBSCRIPTION_PROVIDER_ID] = true;
			}
			if (digitalAPL.propertyIsAllowed(PropertySet.PEN_BATTERY_LEVEL.id)) {
				this.batteryLevel = getByte(requestDecoder,PropertySet.PEN_BATTERY_LEVEL.id);
				propertyIsAllowed[PROPERTY_BATTERY_LEVEL] = true;
			}
			if (digitalAPL.propertyIsAllowed(PropertySet.PEN_FREE_MEMORY.id)) {
				this.freeMemory = getLong(requestDecoder,PropertySet.PEN_FREE_MEMORY.id);
				propertyIsAllowed[PROPERTY_FREE_MEMORY] = true;
			}
		}
		
		Log.trace(this,"Leaving PenData constructor");
	}

	/*
	 * This is the Block post constructor
	 */
	PenDataImpl(RequestDecoder requestDecoder) {

		Log.trace(this,"Entering new PenData constructor");

		// Every flag is true, so each getter returns whatever was read, including a 0 produced by
		// a failed read.
		this.propertyIsAllowed = new boolean[] {true, true, true, true, true, true};

		// Each helper returns 0 when the property is absent or can't be converted, so a missing
		// value looks the same as a real 0.
		this.penId               = getLong(requestDecoder, PropertySet.PEN_ID.id);
		this.transactionId       = getLong(requestDecoder, PropertySet.TRANSACTION_DATA.id);
		this.softwareVersion     = getShort(requestDecoder, PropertySet.PEN_SOFTWARE_VERSION.id);
		this.subscriptionProviderId = getInt(requestDecoder, PropertySet.CSSP_ID.id);
		this.batteryLevel        = getByte(requestDecoder, PropertySet.PEN_BATTERY_LEVEL.id);
		this.freeMemory          = getLong(requestDecoder, PropertySet.PEN_FREE_MEMORY.id);
		propertyIsAllowed[PROPERTY_FREE_MEMORY] = true;

		try { // Push data may be missing
			Value pushData  = requestDecoder.getPropertyValue(PropertySet.PUSH_DATA.id);
			// A non-array value throws nothing, so the push fields stay null rather than "" and
			// their getters return null.
			if (pushData.getType()==8) {
				// Element 0 is never read; elements 1 to 5 must exist, or the index error lands in
				// the catch below.
				Value[] pushArray = pushData.arrayValue();
				this.formId          = pushArray[1].unicodeValue();
				this.formInstanceId  = pushArray[2].unicodeValue();
				URL plsAddress       = new URL(pushArray[3].unicodeValue());
				this.plsName         = plsAddress.getHost();
				// URL.getPort returns -1 when the address has no port, so plsPort becomes -1;
				// ports above 32767 wrap through the cast, e.g. 40000 becomes -25536.
				this.plsPort         = (short) plsAddress.getPort();
				this.customRoutingData   = pushArray[4].binaryValue();
				this.customAllocationData = pushArray[5].unicodeValue();
			}
		} catch (Exception e) {
			// All six fields are reset, so a failure partway through, such as a malformed URL in
			// element 3, also discards the form ids already read.
			this.formId = "";
			this.formInstanceId  = "";
			this.plsName         = "";
			this.plsPort         = (short) 0;
			this.customRoutingData   = new byte[]{};
			this.customAllocationData = "";
		}

		Log.trace(this,"Leaving PenData constructor");
	}

	/**
	 * Unwraps a type 8 array to its first element before converting; any exception, including a
	 * missing property or an empty array, yields 0.
	 */
	private long getLong(RequestDecoder requestDecoder,short propertyId) {
		try {
			Value v  = requestDecoder.getPropertyValue(propertyId);
			if (v.getType()==8) {
				return v.arrayValue()[0].longValue();
			} else {
				return v.longValue();
			}
		} catch (Exception e) {
			return 0;
		}
	}
	/**
	 * Unlike getLong, the byte, int and short helpers do not unwrap arrays and go straight to the
	 * conversion.
	 */
	private byte getByte(RequestDecoder requestDecoder,short propertyId){
		try {
			return requestDecoder.getPropertyValue(propertyId).byteValue();
		} catch (Exception e) {
			return 0;
		}
	}
	private int getInt(RequestDecoder requestDecoder,short propertyId){
		try {
			return requestDecoder.getPropertyValue(propertyId).intValue();
		} catch (Exception e) {
			return 0;
		}
	}
	private short getShort(RequestDecoder requestDecoder,short propertyId){
		try {
			return requestDecoder.getPropertyValue(propertyId).shortValue();
		} catch (Exception e) {
			return 0;
		}
	}
	/**
	 * String.getBytes() uses the platform default charset, and a failure yields a one-element
	 * array holding 0 rather than an empty array.
	 */
	private byte[] getByteArray(RequestDecoder requestDecoder,short propertyId){
		try {
			return requestDecoder.getPropertyValue(propertyId).unicodeValue().getBytes();
		} catch (Exception e) {
			return (new byte[] {(byte) 0});
		}
	}

	/**
	 * A permission failure from getPenId propagates; only a NumberFormatException from PenSerial
	 * becomes the placeholder text, which shows the raw id.
	 */
	public String getPenSerial() throws NoSuchPermissionException {
	    try {
	        return new PenSerial (getPenId()).toString();
	    } catch (NumberFormatException e) {
	        return "<Invalid pen id: " + getPenId() + ">";
	    }
	}

	/**
	 * The exception message carries the PropertySet id, not the PROPERTY_ index.
	 */
	public long getPenId() throws NoSuchPermissionException
	{
		if (propertyIsAllowed[PROPERTY_PEN_ID]) {
			return this.penId;
		} else {
			throw new NoSuchPermissionException("property " + PropertySet.PEN_ID.id);
		}		
	}

	public long getTransactionId() throws NoSuchPermissionException
	{
		if (propertyIsAllowed[PROPERTY_TRANSACTION_ID]) {
			return this.transactionId;
		} else {
			throw new NoSuchPermissionException("property " + PropertySet.TRANSACTION_DATA.id);
		}		
	}

	public short getSoftwareVersion() throws NoSuchPermissionException
	{
		if (propertyIsAllowed[PROPERTY_SOFTWARE_VERSION]) {
			return this.softwareVersion;
		} else {
			throw new NoSuchPermissionException("property " + PropertySet.PEN_SOFTWARE_VERSION.id);
		}		
	}

	public int getSubscriptionProviderId() throws NoSuchPermissionException
	{
		if (propertyIsAllowed[PROPERTY_SUBSCRIPTION_PROVIDER_ID]) {
			return this.subscriptionProviderId;
		} else {
			throw new NoSuchPermissionException("property " + PropertySet.CSSP_ID.id);
		}		
	}

	public byte getBatteryLevel() throws NoSuchPermissionException
	{
		if (propertyIsAllowed[PROPERTY_BATTERY_LEVEL]) {
			return this.batteryLevel;
		} else {
			throw new NoSuchPermissionException("property " + PropertySet.PEN_BATTERY_LEVEL.id);
		}		
	}
	public long getFreeMemory() throws NoSuchPermissionException
	{
		if (propertyIsAllowed[PROPERTY_FREE_MEMORY]) {
			return this.freeMemory;
		} else {
			throw new NoSuchPermissionException("property " + PropertySet.PEN_FREE_MEMORY.id);
		}		
	}

	/**
	 * Any exception, including a missing permission, collapses the whole text to "", so an
	 * instance lacking even one grant prints nothing.
	 */
	public String toString()
	{
		try {
			return "Pen Id =                 " + Long.toString(getPenId()) + "\n" +
				"Transaction Id =         " + Long.toString(this.getTransactionId()) + "\n" +
				"Software version =       " + Short.toString(this.getSoftwareVersion()) + "\n" +
				"CSSP Id =                " + Integer.toString(this.getSubscriptionProviderId()) + "\n" +
				"Battery Level =          " + Byte.toString(this.getBatteryLevel()) + "\n" +
				"Free Memory =            " + Long.toString(this.getFreeMemory()) + "\n" +
				"PlsName =                " + this.getPlsName() + "\n" +
				"PlsPort =                " + Short.toString(this.getPlsPort()) + "\n" +
				"FormId =                 " + this.getFormId() + "\n" +
				"FormInstanceId =         " + this.getFormInstanceId() + "\n" +
				"Custom Allocation Data = " + this.getCustomAllocationData();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * These push data getters never check flags despite declaring the exception; an instance built
	 * from a license returns null here.
	 */
	public String getPlsName() throws NoSuchPermissionException {
		return this.plsName;
	}
	public short getPlsPort() throws NoSuchPermissionException {
		return this.plsPort;
	}
	public String getFormId() throws NoSuchPermissionException{
		return this.formId;
	}
	public String getFormInstanceId() throws NoSuchPermissionException {
		return this.formInstanceId;
	}
	public InputStream getCustomRoutingData() throws NoSuchPermissionException {
		// Each call returns a new stream over the same stored array, so callers do not share a
		// read position; a null array reads as empty.
		return new ByteArrayInputStream(this.customRoutingData != null ? this.customRoutingData : new byte[]{}) ;
	}
	public String getCustomAllocationData() throws NoSuchPermissionException{
		return this.customAllocationData;
	}
}
