/*
 * Remote interface through which callers read a manager's host and name and obtain a NodeSession
 * for a GridSession. Every call may throw RemoteException.
 */
package grid.manager;

import grid.session.GridSession;
import grid.session.NodeSession;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface NodeManager
   extends
      Remote,
      Serializable
{
   public String getHostname() throws RemoteException;
   public String getName() throws RemoteException;
   public NodeSession requestSession(GridSession s) throws RemoteException;
}
