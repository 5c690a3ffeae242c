package grid.session;

import grid.exception.ParametersAlreadyInitializedException;
import grid.manager.ManagerParameters;
import grid.manager.NodeManager;

import java.rmi.MarshalledObject;
import java.rmi.NoSuchObjectException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.activation.Activatable;
import java.rmi.activation.ActivationException;
import java.rmi.activation.ActivationID;
import java.rmi.activation.UnknownObjectException;
import java.rmi.server.Unreferenced;
import java.util.Vector;

/**
 * This class is the activatable remote session of the NodeManager between
 * the jobs that are executed and the grid.
 * 
 * @see grid.manager.NodeManager
 */
public class NodeSessionAdapterRemote extends NodeSessionAbstract
  implements Unreferenced {

	/** The activation ID of this session */
	protected final ActivationID activationID;
	/**
	 * Construct the NodeSessionAdapterRemote with the specified activation
	 * ID and arguments.  Sets the RMI security manager
	 * and calls <code>Activatable.exportObject</code>
	 * @param id The activation ID of this session
	 * @param initData arguments to the constructor shown in order:
	 * sessionID of this session, local nodemanager, remote gridsession,
	 * managerBinding and rmiregistryPort.
	 * @see NodeSessionAbstract
	 */
	@SuppressWarnings("unchecked")
	public NodeSessionAdapterRemote(ActivationID id,
		MarshalledObject initData) throws Exception {
		// initData carries a Vector in the order sessionID, NodeManager, GridSession,
		// managerBinding, rmiregistryPort. Each get() deserializes it afresh, so the Vector is
		// unmarshalled five times.
		this(id,((Integer)((Vector)initData.get()).get(0)).intValue(),
			 (NodeManager)((Vector)initData.get()).get(1),(GridSession)((Vector)initData.get()).get(2),
			 (String)((Vector)initData.get()).get(3),((Integer)((Vector)initData.get()).get(4)).intValue());
	}

	/**
	 * Construct the NodeSessionAdapterRemote with the specified arguments.
	 * Sets the RMI security manager
	 * and calls <code>Activatable.exportObject</code>
	 *
	 * @param id The activation ID of this session
	 * @param sessionID ID number of this session
	 * @param nodeManager the local nodemanager
	 * @param gridSession the remote gridsession
	 * @param managerBinding NodeManager binding in rmiregistry on underlying grid
	 * @param rmiregistryPort the port of the rmiregistry process
	 *
	 * @see NodeSessionAbstract
	 */
	public NodeSessionAdapterRemote(ActivationID activationID,
		                            int sessionID,
									NodeManager nodeManager,
									GridSession gridSession,
									String managerBinding,
									int rmiregistryPort)
	                                throws RemoteException {
		// Must be the first statement, which is why the security manager and the export follow it.
		super(sessionID,nodeManager,gridSession);
	    //Set up security 
		System.setSecurityManager(new RMISecurityManager());
		this.activationID = activationID;
		//Exports a remote object to make it available.
	 	Activatable.exportObject(this,activationID,0);
		//Initialize manager parameters
		try {
		  // Manager parameters are process-wide; a later session in the same VM finds them already
		  // set, which is expected and ignored.
		  ManagerParameters.initialize(managerBinding,rmiregistryPort);
		}
		catch(ParametersAlreadyInitializedException papie) {
		  //Ignore it
		}
	}

	/**
	 * Returns this service's ActivationID
	 */
	public ActivationID getID() {
		return activationID;
	}

	/**
	 * Called by the RMI runtime when no remote references remain
	 */
	public void unreferenced() {
		// Runs when the last remote client reference is dropped, so an abandoned session still
		// shuts down and ends its VM.
		try { 
		  exit();
        }
		catch(RemoteException re) {
		  System.out.println("Caught exception on exit while unreferencing: "+re.getMessage());
		  re.printStackTrace();
		}
	}

	/**
	 * Mark the session as exiting and start the exit thread
	 */
	public void exit() throws RemoteException {
		nodeOut.println("Exiting NodeSession: "+getName());
		exiting = true;
		// Shutdown runs on its own thread so exit() can return to the remote caller before the
		// object is unexported and the VM stops.
		Thread exit = new ExitSession();
		exit.start();
	}
	
	/**
	 * Exit the nodesession
	 */
	 protected class ExitSession extends Thread {
		public ExitSession() throws RemoteException {
		  // The thread name carries the session name; getName can throw RemoteException, hence the
		  // constructor's throws clause.
		  super("ExitManager:<"+NodeSessionAdapterRemote.this.getName()+">");
		}
		public void run() {
			//unregister this with activation
			try {
			  // Unregister and mark inactive before the unexport so the activation system will not
			  // restart this session; failures are ignored because the VM exits anyway.
			  Activatable.unregister(getID());
			  Activatable.inactive(getID());
			}
			catch(UnknownObjectException uoe) {	}
			catch(ActivationException ae) { }
			catch(RemoteException re) { }
			//unexport this service from RMI
			try {
			  // The force flag true unexports the object even while calls, including the exit call
			  // that started this thread, are still in progress.
			  Activatable.unexportObject(NodeSessionAdapterRemote.this,true);
			}
			catch(NoSuchObjectException nsoe) { }
			//exit inside our child thread
			System.exit(0);
		}
	}

}
