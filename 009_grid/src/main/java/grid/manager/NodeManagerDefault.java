/*
 * Activatable node manager that rmid starts with a marshalled vector holding its registry binding
 * and port. The constructor loads ManagerParameters for that pair, builds its name, seeds the
 * session counter from preferences and looks up rmid's ActivationSystem. requestSession registers
 * a new activation group copied from this manager's group, together with an activatable
 * NodeSession whose init data carries a fresh id, and returns its stub. When no remote references
 * remain, unreferenced saves the counter, marks the object inactive and exits the JVM.
 */
package grid.manager;

import grid.exception.ParametersAlreadyInitializedException;
import grid.session.GridSession;
import grid.session.NodeSession;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.MarshalledObject;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.activation.Activatable;
import java.rmi.activation.ActivationDesc;
import java.rmi.activation.ActivationException;
import java.rmi.activation.ActivationGroupDesc;
import java.rmi.activation.ActivationGroupID;
import java.rmi.activation.ActivationID;
import java.rmi.activation.ActivationSystem;
import java.rmi.activation.UnknownObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.Unreferenced;
import java.util.Vector;

public class NodeManagerDefault
   extends
      Activatable
   implements
      NodeManager,
      Unreferenced
{
   private final String binding;
   private final int port;
   private final String name;
   private final ActivationSystem activationSystem;
   private final Registry registry;
   private int sessionCount = 0;

   public NodeManagerDefault(ActivationID id, MarshalledObject initData)
   throws
      RemoteException
   {
      // Port 0 lets RMI export the object on any free port.
      super(id, 0);

      System.out.println("Instantiating NodeManager...");

      // get binding and port from initialization data
      String binding;
      int port;
      try
      {
         // The layout must match RegisterManager's: the binding String at index 0 and the port
         // Integer at index 1, which is unboxed here.
         Vector data = (Vector)initData.get();
         binding = (String)data.get(0);
         port = (Integer)data.get(1);
      }
      catch (ClassNotFoundException e)
      {
         throw new RemoteException("Error instantiation class for " +
               "NodeManager instantiation.", e);
      }
      catch (IOException e)
      {
         throw new RemoteException("IO error while instantiating " +
               "NodeManager.", e);
      }

      this.binding = binding;
      this.port = port;

      try
      {
         // Only the first object in this JVM loads the parameters, so later objects share those
         // settings even if their binding or port differ.
         ManagerParameters.initialize(binding, port);
      }
      catch (ParametersAlreadyInitializedException e) { } // called within multiple objects in single JVM

      // For example, host "node1", port 1099 and binding "manager" give "node1:1099/manager".
      name = new StringBuffer().append(getHostname()).append(":").append(getPort()).append("/").append(getBinding()).toString();
      // Resumes numbering from the count saved by an earlier unreferenced call, or from the
      // default.
      sessionCount = ManagerParameters.getSessionCount();
      try
      {
         activationSystem = (ActivationSystem)Naming.lookup(new StringBuffer().append("//:").
               append(ManagerParameters.getDaemonPort()).append("/java.rmi.activation.ActivationSystem").toString());
      }
      catch (MalformedURLException e)
      {
         throw new RemoteException("Malformed URL exception on group registration.", e);
      }
      catch (NotBoundException e)
      {
         throw new RemoteException("Unable to find RMID instance.", e);
      }

      registry = LocateRegistry.getRegistry(ManagerParameters.getRegistryPort());
   }

   public NodeSession requestSession(GridSession gridSession)
   throws
      RemoteException
   {
      // get activation description for current object
      ActivationDesc instanceDesc = null;
      try
      {
         instanceDesc = activationSystem.getActivationDesc(getID());
      }
      catch (ActivationException e)
      {
         throw new RemoteException("Unable to get NodeManager instance " +
               "activation description.", e);
      }

      // get activation group description
      ActivationGroupDesc groupDescriptor = null;
      try
      {
         groupDescriptor = activationSystem.getActivationGroupDesc(instanceDesc.getGroupID());
      }
      catch (ActivationException e)
      {
         throw new RemoteException("Unable to get NodeManager group " +
               "activation description.", e);
      }

      // register group and obtain activation group id
      ActivationGroupID agi = null;
      try
      {
         // Registering a copy of the descriptor yields a new group id, so each session gets its
         // own group instead of sharing the manager's.
         agi = activationSystem.registerGroup(groupDescriptor);
      }
      catch (ActivationException e)
      {
         throw new RemoteException("Unable to register group.", e);
      }

      // data for node session
      Vector data = new Vector();
      // The node session class must read these five entries back in this order: id, manager, grid
      // session, binding, port.
      data.add(new Integer(getNewSessionID()));
      // This object is exported, so it is marshalled as its remote stub.
      data.add(this);
      data.add(gridSession);
      data.add(ManagerParameters.getManagerBinding());
      data.add(new Integer(ManagerParameters.getRegistryPort()));
      MarshalledObject initData;
      try
      {
         initData = new MarshalledObject(data);
      }
      catch (IOException e)
      {
         throw new RemoteException("Error marshalling data for node " +
               "session initialization.", e);
      }

      // create activation descriptor
      String classPath = new StringBuffer().append("file:").append(ManagerParameters.getClassPath().
            replaceAll(" ", "%20")).toString();
      // The codebase is the local classpath as a file URL with only spaces escaped: "/opt/my grid"
      // becomes "file:/opt/my%20grid".
      ActivationDesc desc = new ActivationDesc(agi, ManagerParameters.getNodeSessionClass(),
            classPath, initData);

      // register and get stub from rmid
      NodeSession stub = null;
      try
      {
         // Records the descriptor with rmid and returns a stub; the session is activated on its
         // first call.
         stub = (NodeSession)Activatable.register(desc);
      }
      catch (ActivationException e)
      {
         throw new RemoteException("Unable to register stub.", e);
      }

      return stub;
   }

   /**
    * RMI calls this once no remote client holds a reference to the manager.
    */
   public void unreferenced()
   {
      // update session management information
      ManagerParameters.writeSessionCount(sessionCount);

      try
      {
         // Failures are ignored so that the exit below still happens.
         Activatable.inactive(getID());
      }
      catch (UnknownObjectException e) { }
      catch (ActivationException e2) { }
      catch (RemoteException e3) { }

      // Ends the whole group VM, including any other objects running in it.
      System.exit(0);
   }

   public String getName()
   {
      return name;
   }

   public String getBinding()
   {
      return binding;
   }

   public int getPort()
   {
      return port;
   }

   public String getHostname()
   {
      return ManagerParameters.getHostname();
   }

   /**
    * Returns the current count and then increments it: a count of 5 yields id 5 and leaves 6.
    * Synchronized so that concurrent requests get distinct ids.
    */
   private synchronized int getNewSessionID()
   {
      int curr = sessionCount;
      sessionCount++;
      return curr;
   }
}
