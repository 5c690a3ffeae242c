package edu.mit.sketch.label;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.SketchDbException;
import edu.mit.sketch.toolkit.StrokeSet;

import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Server-side object exported over RMI through UnicastRemoteObject, so its constructor already
 * makes it reachable; each remote call is logged with the caller's host and then passed to one
 * LabelManager.
 */
public class RemoteLabelManagerImpl extends UnicastRemoteObject
    implements RemoteLabelManager
{
    private static final Logger LOG = Logging.LABEL;
    
    private LabelManager m_manager;
    
    
    /**
     * Opens the Database when the object is built, so a database that cannot be reached fails
     * construction with SketchDbException rather than failing on the first call.
     */
    public RemoteLabelManagerImpl() throws RemoteException, SketchDbException
    {
        m_manager = new LabelManager(new Database());
    }
    
    /** 
     * Fetches classification records to label from the sketch database
     * @param numLabelings number of labels to request
     * @param purpose type of request
     * @param labeler string identifying the labeler
     * @return ClassificationRecord structure
     * @throws SQLException
     */
    public ClassificationRecord[] getRecordsToLabel(
            int numLabelings, String purpose, String labeler) 
    throws RemoteException, SQLException
    {
        // getClientHost throws ServerNotActiveException only when the method is called outside a
        // remote call; the exception is swallowed, so only the log line is skipped and the request
        // still runs.
        try {
            LOG.info(getClientHost()+": calling getRecordsToLabel("+
                    numLabelings+", "+purpose+", "+labeler+")");
        } catch (ServerNotActiveException e) {
        }
        
        return m_manager.fetchRecordsForLabeling(
                numLabelings, purpose, labeler);
    }

    /** 
     * Inserts labelings into sketch database
     * @param labelings ClassificationRecord structure
     * @param purpose type of request
     * @param labeler string identifying the labeler
     * @throws SQLException
     */
    public void insertLabelings(
            ClassificationRecord[] labelings, String purpose, String labeler) 
    throws RemoteException, SQLException
    {
        try {
            // Reads labelings.length while building the log message, so a null array throws
            // NullPointerException here before any insert is attempted.
            LOG.info(getClientHost()+": calling insertLabelings("+
                    labelings.length+", "+purpose+", "+labeler+")");
        } catch (ServerNotActiveException e) {
        }
        
        m_manager.insertLabelings(labelings, purpose, labeler);
    }
    
    /** 
     * Fetches classification records to label from the same sketch
     * @param numLabelings number of labels to request
     * @param purpose type of request
     * @param labeler string identifying the labeler
     * @return ClassificationRecord structure
     * @throws SQLException
     */
    public ClassificationRecord[] getRecordsPerSketchToLabel(
            int numLabelings, String purpose, String labeler) 
    throws RemoteException, SQLException
    {
        try {
            LOG.info(getClientHost()+": calling getRecordsPerSketchToLabel("+
                    numLabelings+", "+purpose+", "+labeler+")");
        } catch (ServerNotActiveException e) {
        }
        return m_manager.getRecordsFromSketch(numLabelings, purpose, labeler);
    }

    public StrokeSet getSketch(int sketchId) throws RemoteException, SQLException
    {
        // Unlike the other methods this one writes no log line, and it relies on getSketch
        // returning a non-null sketch for the id.
        return m_manager.getDatabase().getSketch(sketchId).getStrokeSet();
    }

    public void insertReferral(String labeler, String referredBy) 
        throws RemoteException, SQLException
    {
        try {
            LOG.info(getClientHost()+": calling insertReferral("+
                    labeler+", "+referredBy+")");
        } catch (ServerNotActiveException e) {
        }
        m_manager.insertReferral(labeler, referredBy);
    }

}
