package com.milador.api;

import java.io.InputStream;

/**
* An <code>API PenData</code> represents a pen and meta-data about it (such as PlsName,
* TransactionID etc.).
*/
public interface PenData {
				
	/**
	* Returns the pen id (used internally by the Pen Communication Platform).
	* @return the pen id.
	* @exception NoSuchPermissionException if the application is not allowed to access this field.
	*/	
	public long getPenId() throws NoSuchPermissionException;
	
	/**
	* Returns the pen serial number as printed on the pen.
	* @return the pen serial number as printed on the pen.
	* @exception NoSuchPermissionException if the application is not allowed to access this field.
	*/
	public String getPenSerial() throws NoSuchPermissionException;
	
	/**
	* Returns the id of the transaction in which this pen was made.
	* @return the id of the transaction in which this pen was made.
	* @exception NoSuchPermissionException if the application is not allowed to access this field.
	*/
	public long getTransactionId() throws NoSuchPermissionException;	

	/**
	* Returns the latest software version number reported by this pen.
	* @return the latest software version number reported by this pen.
	* @exception NoSuchPermissionException if the application is not allowed to access this field.
	*/
	public short getSoftwareVersion() throws NoSuchPermissionException;	

	/**
	* Returns the name of the last Pen Location Service that handled this pen.
	* @return the name of the last Pen Location Service that handled this pen.
	* @exception NoSuchPermissionException if the application is not allowed to access this field.
	*/
	public String getPlsName() throws NoSuchPermissionException;	

	/**
	* Returns the port number of the last Pen Location Service that handled this pen.
	* @return the port number of the last Pen Location Service that handled this pen.
	* @exception NoSuchPermissionException if the application is not allowed to access this field.
	*/
	public short getPlsPort() throws NoSuchPermissionException;	

	/**
	* Returns the id of the form.
	* @return the id of the form.
	* @exception NoSuchPermissionException if the application is not allowed to access this field.
	*/
	public String getFormId() throws NoSuchPermissionException;	

	/**
	* Returns the id of the last form instance.
	* @return the id of the last form instance.
	* @exception NoSuchPermissionException if the application is not allowed to access this field.
	*/
	public String getFormInstanceId() throws NoSuchPermissionException;	

	/**
	* Returns the data that the Pen Location Service requires to identify the digitizer.
	* @return the data that the Pen Location Service requires to identify the digitizer.
	* @exception NoSuchPermissionException if the application is not allowed to access this field.
	*/
	public InputStream getCustomRoutingData() throws NoSuchPermissionException;	

	/**
	* Returns custom allocation data as a string.
	* @return custom allocation data as a string.
	* @exception NoSuchPermissionException if the application is not allowed to access this field.
	*/
	public String getCustomAllocationData() throws NoSuchPermissionException;	

	/**
	* Returns pen data as a string.
	* @return the pen data as a string.
	*/
	public String toString();
}
