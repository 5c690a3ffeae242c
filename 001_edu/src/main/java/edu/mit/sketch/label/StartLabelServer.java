package edu.mit.sketch.label;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;
import java.rmi.server.RMISocketFactory;

import org.apache.log4j.PropertyConfigurator;

/**
 * This server manages labels for the sketch corpus
 */
public class StartLabelServer
{

    /**
     * Sets up logging and the security manager, then registers the manager under a fixed name that
     * clients look up.
     */
    public static void main(String[] args)
    {
        // load logging configuration
        URL logConfig = StartLabelServer.class.getResource("server.lcf");
        // Without server.lcf on the classpath, log4j stays unconfigured and logging goes wherever
        // its defaults send it.
        if (logConfig != null)
            PropertyConfigurator.configure(logConfig);

        System.out.println("Initializing LabelServer");

        // set security manager
        if (System.getSecurityManager() == null) {
            // RMI needs a security manager before it loads classes from remote codebases; an
            // existing one is kept.
            System.setSecurityManager(new RMISecurityManager());
        }

        try {
            // The registry and the manager listen on this machine only (127.0.0.1), on the
            // registry port given by the setting labelserver.port (1099 by default).
            int port = Integer.parseInt(System.getProperty("labelserver.port", "1099"));
            if (System.getProperty("java.rmi.server.hostname") == null)
                System.setProperty("java.rmi.server.hostname", "127.0.0.1");
            RMISocketFactory.setSocketFactory(new RMISocketFactory() {
                public ServerSocket createServerSocket(int p) throws IOException {
                    return new ServerSocket(p, 50, InetAddress.getLoopbackAddress());
                }
                public Socket createSocket(String host, int p) throws IOException {
                    return new Socket(host, p);
                }
            });
            try {
                LocateRegistry.createRegistry(port);
            } catch (ExportException e) {
                System.out.println("Using the registry already on port " + port);
            }
            RemoteLabelManagerImpl remoteManager = new RemoteLabelManagerImpl();
            // rebind replaces any earlier binding of the same name, so a restarted server takes
            // over without an unbind.
            Naming.rebind("//127.0.0.1:" + port + "/LabelManagerServer", remoteManager);
            System.out.println("LabelManagerServer bound on 127.0.0.1:" + port);
        } catch (Exception ex) {
            System.out.println("exception in LabelServer");
            ex.printStackTrace();
            // Any setup failure exits with status 1 so the process does not run without a bound
            // service.
            System.exit(1);
        }
    }
}
