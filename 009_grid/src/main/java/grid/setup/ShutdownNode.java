package grid.setup;

import grid.manager.ManagerParameters;

import java.rmi.Naming;
import java.rmi.activation.ActivationSystem;

/**
 * This is a utility program that can shutdown a rmid daemon
 * that has served grid software.
 */
public class ShutdownNode
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 2) {
			throw new IllegalArgumentException("ShutdownNode takes two arguments, the NodeManager and port");
		}
		String binding = args[0];
		int port = Integer.parseInt(args[1]);
		ManagerParameters.initialize(binding, port);
		int rmidPort = ManagerParameters.getDaemonPort();
		// An empty host in "//:port" means the local host, so this shuts down only a daemon on
		// this machine.
		ActivationSystem activationSystem = (ActivationSystem) Naming.lookup(
			"//:" + rmidPort + "/java.rmi.activation.ActivationSystem");
		// Stops rmid itself, along with the activatable processes it launched.
		activationSystem.shutdown();
	}
}
