/*
 * Command-line entry point that registers a NodeManager with the activation daemon and publishes
 * it in the RMI registry. After a fixed pause it checks for a binding and a registry port and
 * loads ManagerParameters for them. It then registers a group whose VMs get the grid policy and
 * codebase, plus an activatable descriptor for the configured manager class. The returned stub is
 * rebound under the binding, and the process exits.
 */
package grid.manager;

import java.rmi.MarshalledObject;
import java.rmi.Naming;
import java.rmi.activation.Activatable;
import java.rmi.activation.ActivationDesc;
import java.rmi.activation.ActivationGroup;
import java.rmi.activation.ActivationGroupDesc;
import java.rmi.activation.ActivationGroupID;
import java.rmi.activation.ActivationSystem;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;
import java.util.Vector;

public class RegisterManager
{
   private final static String syntax = "Syntax: NodeInitilization <NodeManager " +
         "binding> <rmiregistry port>";

   public static void main(String[] args)
   throws
      Exception
   {
      System.out.println("Attempting to register NodeManager...");

      System.out.println("Waiting two seconds for other services to start...");

      try
      {
         // Gives rmid and the registry time to start when launched together; an interrupt only
         // shortens the wait.
         Thread.sleep(2000);
      }
      catch (InterruptedException e) { }

      if (args.length != 2)
      {
         System.out.println(syntax);
         return;
      }

      String managerBinding = args[0];
      int rmiregistryPort = -1;
      try
      {
         // A non-numeric port such as "abc" also prints the syntax and returns. The range is not
         // checked.
         rmiregistryPort = Integer.parseInt(args[1]);
      }
      catch (NumberFormatException e)
      {
         System.out.println(syntax);
         return;
      }

      // get parameters
      ManagerParameters.initialize(managerBinding, rmiregistryPort);

      // java properties to pass to JVM
      Properties jvmProperties = new Properties();
      jvmProperties.put("java.security.policy", ManagerParameters.getGridPolicyPath());
      jvmProperties.put("java.rmi.server.codebase", ManagerParameters.getClassPathURL());

      // create activation group descriptor
      System.out.println("Creating activation group descriptor...");
      // A null command environment makes group VMs start with rmid's default java command and
      // options.
      ActivationGroupDesc groupDescriptor = new ActivationGroupDesc(jvmProperties, null);

      // get local ActivationSystem on the configured daemon port
      System.out.println(new StringBuffer().append("Getting rmid at port ").
            append(ManagerParameters.getDaemonPort()).append("...").toString());
      ActivationSystem localActivationSystem = (ActivationSystem)Naming.lookup(new StringBuffer().
            append("//:").append(ManagerParameters.getDaemonPort()).
            append("/java.rmi.activation.ActivationSystem").toString());

      // get activation group id
      System.out.println("Getting activation group id...");
      ActivationGroupID agi = localActivationSystem.registerGroup(groupDescriptor);

      // create activation group
      System.out.println("Creating activation group...");
      // Creates and joins the new group in this VM at incarnation 0.
      ActivationGroup.createGroup(agi, groupDescriptor, 0);

      // create activation descriptor
      Vector data = new Vector();
      // This two-entry layout is what NodeManagerDefault's constructor reads: the binding at index
      // 0 and the port at index 1.
      data.add(managerBinding);
      data.add(new Integer(rmiregistryPort));
      MarshalledObject initData = new MarshalledObject(data);
      System.out.println("Creating activation group description...");
      ActivationDesc desc = new ActivationDesc(agi, ManagerParameters.getManagerClass(),
            ManagerParameters.getClassPathURL(), initData);

      // get stub
      System.out.println("Getting activatable stub...");
      // rmid records the descriptor and returns a stub; the manager is activated on its first
      // remote call.
      NodeManager stub = (NodeManager)Activatable.register(desc);

      // get registry and bind stub
      System.out.println(new StringBuffer().append("Binding to rmiregistry at port ").
            append(ManagerParameters.getRegistryPort()).append("...").toString());
      Registry registry = LocateRegistry.getRegistry(ManagerParameters.getRegistryPort());
      // rebind replaces any existing entry under this name.
      registry.rebind(managerBinding, stub);

      // done
      System.out.println("NodeManager successfully registered");
      // Explicit exit ends the process even if RMI threads are still running.
      System.exit(0);
   }
}
