/*
 * Runs the grid inside one JVM and checks what a grid session and its class server do. The static
 * block runs once before any test, and each test gets its own registry and class server ports from
 * freePort. The first test binds a session under the very address it was given, so that it serves
 * as its own node. The last two tests poll, for up to five seconds, until a stopped class server
 * has released its port or stopped answering.
 */
package grid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grid.exception.NoSessionAvailableException;
import grid.job.JobID;
import grid.session.GridClassServer;
import grid.session.GridSessionDefault;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;

/** The grid in one JVM: a grid session that serves as its own node, and the class server. */
class GridSessionTest {
	static {
		new File(System.getProperty("java.util.prefs.systemRoot"), ".systemPrefs").mkdirs();
		try {
			// Any IOException here becomes an ExceptionInInitializerError, so the class fails to
			// load and no test runs.
			LoopbackRegistry.loopbackSockets();
		} catch (java.io.IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick a free port, and the socket is closed before returning.
		// Another process could take that port before the test binds it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	void sessionRunsJobsOnItselfAsNode() throws Exception {
		int registryPort = freePort();
		Registry registry = LoopbackRegistry.createRegistry(registryPort);
		GridSessionDefault session = new GridSessionDefault(
			new String[] {"127.0.0.1:" + registryPort + "/Self"}, freePort());
		// The session is bound before reset, so the address given to the constructor resolves to
		// the session itself, and one session is expected.
		registry.bind("Self", session);
		session.reset();
		assertEquals(1, session.getSessions().length);

		JobID small = session.submit(new SumJob(10));
		// The large job is retrieved first, so results do not depend on submission order: 1..1000
		// sums to 500500 and 1..10 to 55.
		JobID large = session.submit(new SumJob(1000));
		assertEquals(500500, ((SumJob) session.retrieve(large)).sum);
		assertEquals(55, ((SumJob) session.retrieve(small)).sum);
		// an id no node session handed out
		assertNull(session.retrieve(new JobID("NodeSession0", 99)));

		CounterRemote counter = (CounterRemote) session.instantiate(Counter.class, new Serializable[] {5});
		counter.add(2);
		// The counter keeps its state between remote calls: it starts at 5, then 5+2=7, then
		// 7+3=10.
		assertEquals(10, counter.add(3));
		session.shutdown();
	}

	@Test
	void sessionWithoutNodesRefusesJobs() throws Exception {
		int registryPort = freePort();
		LoopbackRegistry.createRegistry(registryPort);
		GridSessionDefault session = new GridSessionDefault(
			new String[] {"127.0.0.1:" + registryPort + "/Nobody"}, freePort());
		assertThrows(NoSessionAvailableException.class, () -> session.submit(new SumJob(1)));
	}

	@Test
	void mistypedAddressIsSkipped() throws Exception {
		// The port part "32OO1" contains letters, not digits, so the address is skipped rather
		// than failing the constructor.
		GridSessionDefault session = new GridSessionDefault(new String[] {"127.0.0.1:32OO1/Nobody"}, freePort());
		assertEquals(0, session.getSessions().length);
	}

	@Test
	void sessionRefusedByItsManagerFreesItsClassServerPort() throws Exception {
		int registryPort = freePort();
		Registry registry = LoopbackRegistry.createRegistry(registryPort);
		// a manager left bound in the registry after it stopped
		GridSessionDefault gone = new GridSessionDefault(new String[0], freePort());
		registry.bind("Gone", UnicastRemoteObject.toStub(gone));
		// The stub stays bound but its object is no longer exported, so calls through it fail.
		UnicastRemoteObject.unexportObject(gone, true);

		int classServerPort = freePort();
		assertThrows(RemoteException.class,
			() -> new GridSessionDefault(new String[] {"127.0.0.1:" + registryPort + "/Gone"}, classServerPort));
		// its class server lets go of the port when the listener wakes
		long until = System.currentTimeMillis() + 5000;
		while (true) {
			try {
				// The constructor throws a RuntimeException while the port is still held, so each
				// failure is retried every 50 ms until the deadline.
				new GridClassServer(classServerPort).shutdown();
				break;
			} catch (RuntimeException e) {
				assertTrue(System.currentTimeMillis() < until, "class server port still bound");
				Thread.sleep(50);
			}
		}
	}

	@Test
	void classServerServesClassesAndRefusesMissingOnes() throws Exception {
		int port = freePort();
		GridClassServer server = new GridClassServer(port);
		// The URL uses the local host address instead of the loopback name.
		String base = "http://" + InetAddress.getLocalHost().getHostAddress() + ":" + port + "/";
		byte[] expected;
		// The expected bytes come from the test classpath, the same class file the server should
		// return.
		try (InputStream in = ClassLoader.getSystemResourceAsStream("grid/SumJob.class")) {
			expected = in.readAllBytes();
		}

		assertEquals(404, status(base + "grid/NoSuchJob.class"));
		HttpURLConnection found = (HttpURLConnection) new URL(base + "grid/SumJob.class").openConnection();
		assertEquals(200, found.getResponseCode());
		try (InputStream in = found.getInputStream()) {
			assertArrayEquals(expected, in.readAllBytes());
		}
		// no kept-alive connection may answer for the stopped server
		found.disconnect();

		server.shutdown();
		// A listener blocked in accept lets go of the socket when it wakes, and may answer one last
		// request before that; after it the server refuses connections.
		long until = System.currentTimeMillis() + 5000;
		while (true) {
			try {
				// Any answer, whatever its status, means the server is still listening. Only a
				// ConnectException ends the loop.
				status(base + "grid/SumJob.class");
			} catch (ConnectException e) {
				break;
			}
			assertTrue(System.currentTimeMillis() < until, "still answering after shutdown");
			Thread.sleep(50);
		}
	}

	private static int status(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return connection.getResponseCode();
		} finally {
			// Disconnecting in finally closes the connection even when reading the status fails.
			connection.disconnect();
		}
	}
}
