/*
 * Remote interface of one node's part of a grid session. The grid session calls submit and then
 * retrieve with the returned JobID for each job, calls instantiate for remote objects, and calls
 * exit to end the session. Every method can fail with RemoteException, since calls cross JVMs.
 */
package grid.session;

import grid.job.JobID;
import grid.manager.NodeManager;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface of a session on a node: runs the jobs and remote objects of one grid session.
 */
public interface NodeSession extends Remote {
	public void exit() throws RemoteException;

	public GridSession getGridSession() throws RemoteException;

	public String getName() throws RemoteException;

	public String getNick() throws RemoteException;

	public NodeManager getNodeManager() throws RemoteException;

	public int getSessionID() throws RemoteException;

	/**
	 * In NodeSessionAbstract the constructor is picked by argument count and type, and the
	 * returned stub is what callers use.
	 */
	public Remote instantiate(Class c, Serializable[] args) throws RemoteException;

	public boolean isExiting() throws RemoteException;

	public boolean ping() throws RemoteException;

	/**
	 * In NodeSessionAbstract this blocks until the job's thread ends and returns null for an id
	 * the session does not hold.
	 */
	public Runnable retrieve(JobID jobID) throws RemoteException;

	public void setIdentifyOnPrint(boolean identify) throws RemoteException;

	public void setNick(String nick) throws RemoteException;

	/**
	 * In NodeSessionAbstract the job starts on its own thread at once, and the id is what retrieve
	 * needs.
	 */
	public JobID submit(Runnable job) throws RemoteException;
}
