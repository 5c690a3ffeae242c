/*
 * Drives a single node on the loopback address through every step, each command in its own JVM.
 * Setup writes preferences and the two policy files, then a registry and an activation daemon
 * start, the manager registers, and a client session runs two jobs remotely. ShutdownNode must
 * then end the daemon and every process it spawned. The child JVMs share this JVM's preference
 * root, so values written here are visible to them. The finally block kills any started process
 * that is still running.
 */
package grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import grid.job.JobID;
import grid.session.GridSessionDefault;
import grid.setup.GridConstants;
import grid.setup.SetupGridPolicy;
import grid.setup.SetupNode;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A node on 127.0.0.1 as the README runs it: SetupNode, the policy writers, an rmiregistry, the
 * activation daemon, RegisterManager, a client session whose jobs run in the node's session JVM,
 * and ShutdownNode.
 */
class GridNodeTest {
	static final String JAVA = System.getProperty("java.home") + "/bin/java";
	/**
	 * PATCH is the path of the java.rmi patch module given to every child JVM through
	 * --patch-module.
	 */
	static final String PATCH = System.getProperty("rmi.patch");
	static final String PREFS = System.getProperty("java.util.prefs.systemRoot");
	static final String CLASSES = new File("target/classes").getAbsolutePath() + "/";
	static final String BINDING = "TestManager";

	static {
		// The system preferences directory must exist before anything under this root is stored.
		new File(PREFS, ".systemPrefs").mkdirs();
	}

	@TempDir
	Path dir;

	@Test
	void nodeRunsJobsFromSetupToShutdown() throws Exception {
		// Each port comes from a separate freePort call, so the registry, the daemon and the class
		// server get distinct ports.
		int registryPort = GridSessionTest.freePort();
		int daemonPort = GridSessionTest.freePort();
		String port = String.valueOf(registryPort);
		String gridPolicy = dir.resolve("grid.policy").toString();
		String rmidPolicy = dir.resolve("rmid.policy").toString();

		SetupNode.main(new String[] {BINDING, port, String.valueOf(daemonPort), CLASSES, rmidPolicy, gridPolicy,
			System.getProperty("java.home"), "grid.manager.NodeManagerDefault", "grid.session.NodeSessionAdapterRemote"});
		// The setup stores its values under a node named port:binding, here
		// registryPort:TestManager.
		Preferences node = GridConstants.getPreferenceRoot().node(port + ":" + BINDING);
		assertEquals("file:" + CLASSES, node.get("class_path_url", null));
		assertEquals(daemonPort, node.getInt("daemon_port", 0));
		// Flushing writes the preferences to disk, so the child JVMs started below read them.
		GridConstants.getPreferenceRoot().flush();

		System.setProperty("grid.policy.host", "localhost");
		SetupGridPolicy.main(new String[] {BINDING, port});
		String policy = Files.readString(Path.of(gridPolicy));
		assertTrue(policy.startsWith("grant codebase \"file:" + CLASSES + "\" {"), policy);
		// The policy grants socket access to localhost on every port from 1024 to 65535.
		assertTrue(policy.contains("\"localhost:1024-65535\""), policy);
		assertEquals(0, run("grid.setup.SetupRMIDPolicy", BINDING, port).waitFor());
		assertTrue(Files.readString(Path.of(rmidPolicy)).contains("\"-Djava.security.policy=" + gridPolicy + "\";"));

		List<Process> started = new ArrayList<>();
		try {
			Process registry = start(started, "grid.LoopbackRegistry", port);
			// Reading the first line blocks until the registry has printed that it is ready, so
			// later steps do not race its startup.
			assertEquals("registry ready", firstLine(registry));
			// Each -C option is passed by the daemon to the group JVMs it spawns, which carry the
			// node sessions.
			Process daemon = start(started, "java.rmi.activation.ActivationDaemon", "-port", String.valueOf(daemonPort),
				"-C-Djava.rmi.server.hostname=127.0.0.1", "-C-Djava.rmi.server.useCodebaseOnly=false",
				"-C-Djava.util.prefs.systemRoot=" + PREFS);
			assertEquals("Activation daemon ready on port " + daemonPort, firstLine(daemon));
			assertEquals(0, run("grid.manager.RegisterManager", BINDING, port).waitFor());

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			PrintStream console = System.out;
			// The node session's output comes back through the grid session, so System.out is
			// captured to check it.
			System.setOut(new PrintStream(output, true));
			try {
				GridSessionDefault session = new GridSessionDefault(
					new String[] {"127.0.0.1:" + port + "/" + BINDING}, GridSessionTest.freePort());
				// With identification on, each line the node prints is prefixed with its nick and
				// a colon, here N0.
				session.setIdentifyOnPrint(true);
				JobID small = session.submit(new SumJob(10));
				JobID large = session.submit(new SumJob(1000));
				// Sums of 1..10 and 1..1000 are 55 and 500500; each retrieve waits for its job to
				// end.
				assertEquals(55, ((SumJob) session.retrieve(small)).sum);
				assertEquals(500500, ((SumJob) session.retrieve(large)).sum);
				session.shutdown();
			} finally {
				System.setOut(console);
			}
			// the jobs ran in the node's session JVM, which sent their output back
			assertTrue(output.toString().contains("N0: sum 1..1000 = 500500"), output.toString());

			// The daemon's descendants are taken before shutdown, since they cannot be listed once
			// they have exited.
			List<ProcessHandle> groups = Arrays.asList(daemon.descendants().toArray(ProcessHandle[]::new));
			assertFalse(groups.isEmpty());
			assertEquals(0, run("grid.setup.ShutdownNode", BINDING, port).waitFor());
			assertTrue(daemon.waitFor(20, TimeUnit.SECONDS));
			for (ProcessHandle group : groups) {
				// Each group JVM must exit within 20 seconds of the shutdown.
				assertTrue(group.onExit().get(20, TimeUnit.SECONDS) != null);
			}
		} finally {
			for (Process process : started) {
				// destroyForcibly also ends processes that have already stopped without error, so
				// the cleanup can run unconditionally.
				process.destroyForcibly();
			}
		}
	}

	/** Runs a program in its own JVM as the README does, output to this one's. */
	private Process run(String mainClass, String... args) throws Exception {
		// inheritIO sends the child's output to this JVM's console, and each run must finish
		// within 60 seconds or the test fails.
		ProcessBuilder builder = new ProcessBuilder(command(mainClass, args)).inheritIO();
		Process process = builder.start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), mainClass);
		return process;
	}

	private Process start(List<Process> started, String mainClass, String... args) throws Exception {
		// Merging stderr into stdout lets firstLine read one stream for both.
		Process process = new ProcessBuilder(command(mainClass, args)).redirectErrorStream(true).start();
		started.add(process);
		return process;
	}

	private static String firstLine(Process process) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = in.readLine();
		// A daemon thread keeps draining the child's output after the first line, so the child
		// cannot block on a full pipe, and the thread does not keep this JVM alive.
		Thread pump = new Thread(() -> {
			try {
				for (String l; (l = in.readLine()) != null; ) {
					System.out.println(l);
				}
			} catch (Exception e) {
			}
		});
		pump.setDaemon(true);
		pump.start();
		return line;
	}

	private static List<String> command(String mainClass, String... args) {
		// Every child gets the patched java.rmi module, access to the activation package, the
		// loopback host name, the shared preference root and a registry filter that admits
		// activation classes.
		List<String> command = new ArrayList<>(List.of(JAVA, "--patch-module", "java.rmi=" + PATCH,
			"--add-exports", "java.rmi/java.rmi.activation=ALL-UNNAMED", "-Djava.rmi.server.hostname=127.0.0.1",
			"-Djava.util.prefs.systemRoot=" + PREFS, "-Dsun.rmi.registry.registryFilter=java.rmi.activation.*",
			"-cp", CLASSES + File.pathSeparator + new File("target/test-classes").getAbsolutePath(), mainClass));
		command.addAll(List.of(args));
		return command;
	}
}
