package grid.session;

import grid.job.JobID;
import grid.manager.NodeManager;
import grid.setup.GridConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base class of the local (client-side) grid session. It starts a class server, appends its location to the RMI
 * codebase, contacts the node managers given by addresses of the form host:port/binding and requests a NodeSession
 * from each of them.
 */
public abstract class GridSessionAbstract extends UnicastRemoteObject implements GridSession, GridSessionAdmin, NodeManager {
	protected static int counter = 0;

	// dynamically computed fields
	protected final String[] nodeaddresses;
	protected final int classServerPort;
	protected final String hostname;
	protected final String name;

    protected final GridClassServer classServer;
    protected final Thread shutdownHook;

	// instantiated fields
	protected NodeManager[] managers;
	protected NodeSession[] sessions;
    protected Map jobs = new Hashtable(); // to map job references to their home NodeSessions

	protected boolean alive = false;

	protected int sessionCount = 0;

    protected static final String codebaseProp = "java.rmi.server.codebase";

	// cached java.rmi.Remote class, resolved lazily
	static Class remoteInterface;

	public GridSessionAbstract(String[] nodeaddresses) throws RemoteException {
		this(nodeaddresses, GridConstants.getDefaultClassServerPort());
	}

	public GridSessionAbstract(String[] nodeaddresses, int classServerPort) throws RemoteException {
		this(nodeaddresses, classServerPort, 0);
	}

	public GridSessionAbstract(String[] nodeaddresses, int classServerPort, int exportPort) throws RemoteException {
		super(exportPort);

        this.nodeaddresses = nodeaddresses;
		this.classServerPort = classServerPort;

		this.hostname = discoverHostname();
		this.name = generateGridSessionName();

		// instantiate a class server
        try {
    		classServer = new GridClassServer(classServerPort);
        } catch ( IOException e ) {
            throw new RemoteException( "Error instantiating GridClassServer.", e );
        }

        shutdownHook = new ShutdownHook();

        // append the class server location to the current codebase
        String codebase = System.getProperty( codebaseProp );

        String newCodebase = "http://" + discoverHostname() + ":" + classServerPort + "/";
       
        if ( codebase != null ) {
            System.err.println("Beware, GridSession must change the codebase." );
    		// modify the codebase with the class server URL
            System.setProperty( codebaseProp, codebase + " " + newCodebase);
        } else {
            System.setProperty( codebaseProp, newCodebase);
        }

        System.err.println("Java codebase is: " + System.getProperty(codebaseProp));

        // add shutdown hook
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        
        try {
            reset();
        } catch ( RemoteException e ) {
            // no session: stop the class server, drop the shutdown hook and unexport again
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
            classServer.shutdown();
            UnicastRemoteObject.unexportObject(this, true);
            throw e;
        }
	}

	/**
	 * Returns the name of this GridSession.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the name of the host this session is running on.
	 */
	public String getHostname() {
		return hostname;
	}

    /**
     * Returns a copy of the node sessions.
     */
    public NodeSession[] getSessions() {
        NodeSession[] result = new NodeSession[sessions.length];

        System.arraycopy(sessions, 0, result, 0, sessions.length);

        return result;
    }

	/**
	 * Returns true if the session has been started and not shut down since.
	 */
	public boolean isAlive() {
		return alive;
	}

	/**
	 * Pings each node session; returns false as soon as one of them cannot be reached.
	 */
	public boolean ping() throws RemoteException {
		// by default we're happy with ourselves
		boolean result = true;

		// we're happy with ourselves only so long as every node is happy with us
		for (int i = 0; i < sessions.length; i++) {
			try {
				result &= sessions[i].ping();
			} catch (RemoteException e) {
				return false;
			}
		}

		return result;
	}

	/**
     * Reinitializes the session.
     */
    public void reset() throws RemoteException {
        if (sessions != null) {
            shutdown();
        }

        start();
    }

    /**
     * Instantiates the session.
     */
    public void start() throws RemoteException {
        // check if session is already alive, do nothing if it is
        if ( isAlive() ) {
            return ;
        }

        // parse all known nodes for managers
        managers = processGridAddresses(nodeaddresses);

        // request a NodeSession from each known manager
        sessions = requestSessions(managers);

		// set liveness
		alive = true;
    }

    /**
     * Writes the specified bytes to the current System.out.
     */
    public void writeOut(byte[] bytes) throws RemoteException {
        try {
            System.out.write(bytes);
        }   
        catch ( IOException e ) {
            throw new RemoteException( "Error writing to System.out.", e );
        }
    }

    /**
     * Writes the specified bytes to the current System.err.
     */
    public void writeErr(byte[] bytes) throws RemoteException {
        try {
            System.err.write(bytes);
        }
        catch ( IOException e ) {
            throw new RemoteException( "Error writing to System.err.", e );
        }
    }

    /**
     * Tells each node session to exit. Liveness is reset.
     */
    public void shutdown() throws RemoteException {
        if ( sessions != null ) {
            for ( int i = 0; i < sessions.length; i++ ) {
                sessions[i].exit();
            }
        }
        
        // set liveness
        alive = false;
    }

	/**
	 * Set whether prefix and nick should be printed for every incoming stream.
	 */
	public void setIdentifyOnPrint(boolean identify) throws RemoteException {
		NodeSession[] sessions = getSessions();

		for (int i = 0; i < sessions.length; i++) {
			sessions[i].setIdentifyOnPrint(identify);
		}
	}

	/**
	 * This returns a NodeSession chosen to run the submited job. Specific policies for how to chose NodeSessions should
	 * live here.
	 *
	 * @param job the Runnable object to be submitted
	 */
	public abstract NodeSession chooseSession(Object job);

	/**
	 * Submits a serializable, non-exported job to a chosen NodeSession and remembers which session holds it.
	 */
	public JobID submit(Runnable job) throws RemoteException, NotSerializableException {
		// check if the runnable object is serializable, barf if it isn't
		if (!(job instanceof Serializable)) {
			throw new NotSerializableException("Instantiated Runnable objects (and all non-remote instantiated objects " + 
								"referenced within) submitted as jobs must implement the java.lang.Serialiable interface.");
		}

		// if it's a java.rmi.Remote object, make sure it is NOT exported
		if ( job instanceof Remote ) {
			boolean exported = true;
			Remote remote = (Remote) job;

			try {
				UnicastRemoteObject.toStub( remote );
			} catch (NoSuchObjectException e) {
				exported = false;
			}

			if (exported) {
				throw new IllegalArgumentException("Cannot submit an exported remote job to the submit() method.");
			}
		}

		NodeSession session = chooseSession(job);
		JobID result = session.submit(job);

		jobs.put(result, session);

		return result;
	}

	public Runnable retrieve(JobID jobID) throws RemoteException {
        NodeSession session = (NodeSession) jobs.get(jobID);

        if ( session != null ) {
            Runnable result = session.retrieve(jobID);
            jobs.remove(jobID);
            return result;
        }

        return null;
    }

    /**
     * Instantiates the given class remotely on a chosen NodeSession. Only classes implementing java.rmi.Remote can be
     * instantiated here.
     */
	public Remote instantiate(Class c) throws RemoteException {
		return instantiate(c, null);
	}

	public Remote instantiate(Class c, Serializable[] args) throws RemoteException {
		// check that the reference is a reference to a Remote object 
		if (remoteInterface == null) {
			try {
				remoteInterface = Class.forName("java.rmi.Remote");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

		if ( ! remoteInterface.isAssignableFrom(c) ) {
			throw new IllegalArgumentException("Must pass an object which extends the Remote interface -- " + 
								"cannot instantiate a non-remote object remotely.");
		}

		NodeSession session = chooseSession(c);

		Remote result = session.instantiate(c, args);

		return result;

	}

	/**
	 * Creates a local NodeSession adapter for this session.
	 */
	public synchronized NodeSession requestSession(GridSession gridSession) throws RemoteException {
		int newSessionID = sessionCount;
		sessionCount++;

		// create a new NodeSessionAdapterLocal out of the this GridSession
		NodeSession session = new NodeSessionAdapterLocal(newSessionID, this, this);

		return session;
	}

	// PRIVATE
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Generates the name of this session.
	 */
	protected abstract String generateGridSessionName();

	/**
	 * Returns the canonical name of the current host, or "" if it cannot be determined.
	 */
	protected String discoverHostname() {
		String result = "";

		try {
			result = InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException e) {
			System.out.println("Unable to get hostname: " + e.getMessage());
		}

		return result;
	}

	/**
	 * Parses the given node addresses and returns the managers that could be contacted.
	 */
	protected NodeManager[] processGridAddresses(String[] addresses) {
		// break up each nodeaddress
		Set uniqueLines = new HashSet();

		for (int i = 0; i < addresses.length; i++) {
			try {
				uniqueLines.add(processNodeAddress(addresses[i]));
			}
			catch (IOException e) {
				System.err.println(e.getMessage());
			}
			catch (NumberFormatException e) {
				System.err.println("Ill formatted address: " + addresses[i]);
			}
		}

		// identify managers at each getNodeAddress and cull duplicates
		Set managers = new HashSet();

		for (Iterator i = uniqueLines.iterator(); i.hasNext(); ) {
			NodeAddress address = (NodeAddress) i.next();
			NodeManager manager;

			try {
				manager = contactNode(address);
			} catch (RemoteException e) {
				System.out.println("Unable to contact node: " + address.host + ":" + address.port);
				continue;
			}

			if (manager != null) {
				managers.add(manager);
			}
		}

		return (NodeManager[]) managers.toArray(new NodeManager[managers.size()]);
	}

	/**
	 * Requests a NodeSession from each manager and gives each one a nick of the form N&lt;index&gt;.
	 */
	protected NodeSession[] requestSessions(NodeManager[] nm) throws RemoteException {
		Set result = new HashSet();

		for (int i = 0; i < nm.length; i++) {
			NodeSession session = nm[i].requestSession(this);

			if (session != null) {
				session.setNick("N" + i);
				result.add(session);
			}
		}

		return (NodeSession[]) result.toArray(new NodeSession[result.size()]);
	}

	protected void finalize() {
		try {
			shutdown();
		}
		catch (RemoteException e) {
		}
	}

	protected class ShutdownHook extends Thread {
		public void run() {
			try {
				shutdown();
			} catch ( RemoteException e ) {
			}
		}
	}

	/**
	 * Parses an address of the form <code>host:port/binding</code>.
	 *
	 * @param address a String of the form <code>host:port/binding</code>
	 */
	public static NodeAddress processNodeAddress(String address) throws IOException {
		// search for colon separator
		int colon = address.lastIndexOf(':');

		// search for slash separator
		int slash = address.lastIndexOf('/');

		// check for ill formatted
		if (colon < 0 | slash < 0 | colon > slash) {
			throw new IOException("Ill formatted address: " + address);
		}

		// parse values
		String host = address.substring(0, colon);
		String portString = address.substring(colon + 1, slash).trim();
		int port = Integer.parseInt(portString);
		String binding = address.substring(slash + 1, address.length()).trim();

		return new NodeAddress(host, port, binding);
	}

	/**
	 * Looks up the node manager bound at the given address; returns null if nothing is bound under the binding name.
	 */
	public static NodeManager contactNode(NodeAddress node) throws RemoteException {
		// retrieve java.rmi.Registry from address
		Registry registry = LocateRegistry.getRegistry(node.host, node.port);

		try {
			// retrieve node manager from Registry
			NodeManager manager = (NodeManager) registry.lookup(node.binding);

			// return retrieved node
			return manager;
		} catch (NotBoundException e) {
			System.err.println("No manager named " + node.binding + " at node " + node.host + ":" + node.port);

			return null;
		}
	}

	/**
	 * Parses a configuration file that contains a list of simple text-descriptors for each node.
	 */
	public static String[] processConfigurationFile(File configFile) {
		Set uniqueLines = new HashSet();

		try {
			BufferedReader in = new BufferedReader(new FileReader(configFile));

			String line;

			while((line = in.readLine()) != null) {
				// strip trailing // comments
				int comment = line.indexOf("//");
				if (comment >= 0) {
					line = line.substring(0, comment);
				}

				if (line.length() <= 0) {
					continue;
				}

				uniqueLines.add(line);
			}

			in.close();
		}
		catch (IOException e) {
			System.out.println("Problem with configuration file: " + e.getMessage());
			e.printStackTrace();
		}

		return (String[]) uniqueLines.toArray(new String[uniqueLines.size()]);
	}

	/**
	 * URL-decodes the given path and parses the configuration file it names.
	 */
	public static String[] processConfigurationFilePath(String path) {
		String url = null;

		try {
			url = URLDecoder.decode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {}

		// configuration file path
		File configFile = new File(url);

		return processConfigurationFile(configFile);
	}
}
