package com.milador.api.core;

import java.io.InputStream;

/**
 * A pen data object contains the data of the pen sending a request.
 *  
 */
public interface PenData {
    
    /**
     * Gets the pen id of the pen that this part of the request originated
     * from.
     *@throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public long getPenId() throws NoSuchPermissionException;

    /**
     * Gets the pen serial of the pen that this part of the request originated
     * from.  
     *@throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public String getPenSerial() throws NoSuchPermissionException;

    /**
     * Gets the transactionId of the pen that this part of the request originated
     * from.
     *@throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public long getTransactionId() throws NoSuchPermissionException;

    /**
     * The internal version number of the pen software the sent the transaction.
     *@throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public short getSoftwareVersion() throws NoSuchPermissionException;

    /**
     * Returns the subscription provider id
     *@throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public int getSubscriptionProviderId() throws NoSuchPermissionException;

    /**
     * Returns the battery level
     * @throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public byte getBatteryLevel() throws NoSuchPermissionException;

    /**
     * Returns the free memory
     * @throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public long getFreeMemory() throws NoSuchPermissionException;

    /**
     * Returns the PLS name.
     * @throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public String getPlsName() throws NoSuchPermissionException;
    
    /**
     * Returns the PLS port.
     * @throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public short getPlsPort() throws NoSuchPermissionException;

    /**
     * Returns the Form Id.
     * @throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public String getFormId() throws NoSuchPermissionException;
    
    /**
     * Returns the Form Instance Id.
     * @throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public String getFormInstanceId() throws NoSuchPermissionException;
    
    /**
     * Returns the pen custom routing data.
     * @throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public InputStream getCustomRoutingData() throws NoSuchPermissionException;

    /**
     * Returns the custom allocation data.
     * @throws NoSuchPermissionException if parsing of permissions has not taken
     * place or if the pen data is not permitted to be read by this application. 
     */
    public String getCustomAllocationData() throws NoSuchPermissionException;

    /**
     * Implementations give a readable form of the pen data.
     */
    public String toString();
}
