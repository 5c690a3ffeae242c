/*
 * Declares the remote operations of a grid session: naming, forwarding output bytes, submitting
 * and retrieving Runnable jobs by JobID, and creating remote objects from a class.
 */
package grid.session;

import grid.job.JobID;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface through which nodes and clients interact with a grid session.
 */
public interface GridSession extends Remote, Serializable {
	public String getName() throws RemoteException;

    public void writeOut(byte[] bytes) throws RemoteException, IOException;

    public void writeErr(byte[] bytes) throws RemoteException;

    /**
     * Non-serializable jobs fail with NotSerializableException.
     */
    public JobID submit(Runnable job) throws RemoteException, NotSerializableException;
    
    public Runnable retrieve(JobID jobID) throws RemoteException;
    
    public Remote instantiate(Class c) throws RemoteException;
    
    /**
     * args may be null.
     */
    public Remote instantiate(Class c, Serializable[] args) throws RemoteException;
}
