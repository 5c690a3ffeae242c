/*
 * Test registry whose server sockets bind only to the loopback address. main creates it on the
 * port given as the only argument, prints "registry ready" as the signal a parent waits for, then
 * blocks on standard input to keep the JVM alive. loopbackSockets can instead install a
 * process-wide RMI socket factory that binds every server socket to loopback.
 */
package grid;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/** An rmiregistry for the tests that listens on 127.0.0.1 only: LoopbackRegistry port */
public class LoopbackRegistry {
	/**
	 * A static field keeps the registry reachable for as long as the JVM runs.
	 */
	static Registry registry;

	public static void main(String[] args) throws Exception {
		registry = createRegistry(Integer.parseInt(args[0]));
		System.out.println("registry ready");
		// The read blocks until standard input yields a byte or closes; the test ends the process
		// by destroying it.
		System.in.read();
	}

	/** Every RMI server socket of this JVM listens on 127.0.0.1 only. */
	static synchronized void loopbackSockets() throws IOException {
		// The factory is installed only once, since setSocketFactory throws if a factory is
		// already set; synchronized keeps two callers from both passing the check.
		if (RMISocketFactory.getSocketFactory() == null) {
			RMISocketFactory.setSocketFactory(new RMISocketFactory() {
				public Socket createSocket(String host, int port) throws IOException {
					return new Socket(host, port);
				}

				public ServerSocket createServerSocket(int port) throws IOException {
					// A backlog of 50 and the loopback address keep every RMI listener of this JVM
					// off external interfaces.
					return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
				}
			});
		}
	}

	static Registry createRegistry(int port) throws Exception {
		// A null client factory leaves clients on the default sockets; only the registry's
		// listening socket is bound to loopback.
		return LocateRegistry.createRegistry(port, null,
			p -> new ServerSocket(p, 50, InetAddress.getLoopbackAddress()));
	}
}
