package grid.session;

import grid.manager.NodeManager;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A NodeSession run by a grid session itself, in its own JVM, when it serves as a node manager
 * (GridSessionAbstract.requestSession). Its output is the JVM's own and is not redirected.
 */
public class NodeSessionAdapterLocal extends NodeSessionAbstract implements NodeSession {
	public NodeSessionAdapterLocal(int sessionID, NodeManager nodeManager, GridSession gridSession)
		throws RemoteException {
		super(sessionID, nodeManager, gridSession, false);
		// Exported on an anonymous port, so a remote grid session can call this node session like
		// any other.
		UnicastRemoteObject.exportObject(this, 0);
	}

	/**
	 * Marks the session as exiting and unexports it; the JVM goes on.
	 */
	public void exit() throws RemoteException {
		// Set before the forced unexport, which goes ahead even while calls are still in progress.
		exiting = true;
		UnicastRemoteObject.unexportObject(this, true);
	}
}
