package edu.mit.sketch.label;

import java.net.URL;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;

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
            RemoteLabelManagerImpl remoteManager = new RemoteLabelManagerImpl();
            // rebind replaces any earlier binding of the same name, so a restarted server takes
            // over without an unbind; the registry must already be running.
            Naming.rebind("LabelManagerServer", remoteManager);
        } catch (Exception ex) {
            System.out.println("exception in LabelServer");
            ex.printStackTrace();
            // Any setup failure exits with status 1 so the process does not run without a bound
            // service.
            System.exit(1);
        }
    }
}
