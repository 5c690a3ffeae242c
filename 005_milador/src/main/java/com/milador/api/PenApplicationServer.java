package com.milador.api;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Runs the pen application (PadApplicationServlet) on Jetty at http://127.0.0.1:port/pen.
 * Arguments: port, application name, PAD files.
 */
public class PenApplicationServer {

	/** The address the server binds; only this machine can reach it. */
	public static final String HOST = "127.0.0.1";

	private PenApplicationServer() {
	}

	/**
	 * Starts the server; port 0 takes a free port (see the returned server's connector).
	 */
	public static Server start(int port, String applicationName, String[] padFiles) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(HOST);
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		ServletHolder holder = new ServletHolder(new PadApplicationServlet());
		holder.setInitParameter("application", applicationName);
		// File names must not contain commas, as the servlet splits the list on them.
		holder.setInitParameter("pads", String.join(",", padFiles));
		// Init order 0 makes Jetty initialise the servlet at start rather than on the first
		// request.
		holder.setInitOrder(0);
		context.addServlet(holder, "/pen");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static int port(Server server) {
		// Valid after start; with port 0 this is the port actually bound.
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("PenApplicationServer <port> <application name> <PAD file>...");
			// Exit code 2 marks a usage error.
			System.exit(2);
		}
		String[] pads = new String[args.length - 2];
		System.arraycopy(args, 2, pads, 0, pads.length);
		Server server = start(Integer.parseInt(args[0]), args[1], pads);
		System.out.println("Pen application '" + args[1] + "' at http://" + HOST + ":" + port(server) + "/pen");
		// Blocks until the server stops.
		server.join();
	}
}
