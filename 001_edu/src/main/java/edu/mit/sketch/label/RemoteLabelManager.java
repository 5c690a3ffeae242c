package edu.mit.sketch.label;

import edu.mit.sketch.toolkit.StrokeSet;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Remote interface for the label server; every method declares RemoteException because each call
 * crosses an RMI connection, and database failures reach the client as SQLException.
 */
public interface RemoteLabelManager extends java.rmi.Remote
{
    /** 
     * Fetches classification records to label from the sketch database
     * @param numLabelings number of labels to request
     * @param purpose type of request
     * @param labeler string identifying labeler
     * @return ClassificationRecord structure
     * @throws SQLException
     */
    public ClassificationRecord[] getRecordsToLabel(
            int numLabelings, String purpose, String labeler) 
    throws RemoteException, SQLException;

    /** 
     * Inserts labelings into sketch database
     * @param labelings ClassificationRecord structure
     * @param purpose type of request
     * @param labeler string identifying labeler
     * @throws SQLException
     */
    public void insertLabelings(
            ClassificationRecord[] labelings, String purpose, String  labeler) 
    throws RemoteException, SQLException;
    
    /** 
     * Fetches classification records to label from the same sketch
     * @param numLabelings number of labels to request
     * @param purpose type of request
     * @param labeler string identifying labeler
     * @return ClassificationRecord structure
     * @throws SQLException
     */
    public ClassificationRecord[] getRecordsPerSketchToLabel(
            int numLabelings, String purpose, String labeler) 
    throws RemoteException, SQLException;

    /** 
     * Inserts labeler referral identifier to database
     * @param labeler identifier of user
     * @param referring identifier of referrer
     * @throws SQLException
     */
    public void insertReferral(String  labeler, String referring) 
    throws RemoteException, SQLException;
    
    /** 
     * Fetches the strokes of a sketch from the database
     * @param id identifier of the sketch
     * @return the sketch's stroke set
     * @throws SQLException
     */
	public StrokeSet getSketch(int id) throws RemoteException, SQLException;
}
