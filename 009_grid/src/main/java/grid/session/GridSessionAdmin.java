package grid.session;

import java.rmi.RemoteException;

/**
 * Local administration of a grid session: starting, resetting and shutting down its node
 * sessions. Not remote: only the program that owns the session calls it.
 */
public interface GridSessionAdmin {
	public NodeSession[] getSessions();

	/**
	 * Unlike ping, this throws no RemoteException, so it answers without a remote call.
	 */
	public boolean isAlive();

	public boolean ping() throws RemoteException;

	public void reset() throws RemoteException;

	public void start() throws RemoteException;

	public void shutdown() throws RemoteException;

	public void setIdentifyOnPrint(boolean identify) throws RemoteException;
}
