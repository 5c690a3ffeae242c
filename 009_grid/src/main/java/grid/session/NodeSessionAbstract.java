package grid.session;

import grid.job.Job;
import grid.job.JobID;
import grid.manager.NodeManager;
import grid.setup.GridConstants;

import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Map;

/**
 * Base of the node side of a grid session. Jobs run on their own threads and are kept until
 * retrieved; remote objects are created and exported on request. Unless told otherwise, the
 * node's System.out and System.err go to the grid session, prefixed by the nick when asked.
 */
public abstract class NodeSessionAbstract implements NodeSession {
	protected final int sessionID;
	protected final NodeManager nodeManager;
	protected final GridSession gridSession;

	/** The node's own console, for messages that are not the jobs' output */
	protected final PrintStream nodeOut;
	/** Streams to the grid session; null when output is not redirected */
	protected SessionPrintStream gridOut;
	protected SessionPrintStream gridErr;

	protected volatile boolean exiting = false;
	protected String nick = "";
	protected boolean identifyOnPrint = false;

	/**
	 * Hashtable is synchronized, so jobs from different RMI threads can be put and removed without
	 * extra locking.
	 */
	protected final Map jobs = new Hashtable();
	protected long jobCount = 0;

	public NodeSessionAbstract(int sessionID, NodeManager nodeManager, GridSession gridSession) {
		this(sessionID, nodeManager, gridSession, true);
	}

	protected NodeSessionAbstract(int sessionID, NodeManager nodeManager, GridSession gridSession,
		                          boolean redirectOutput) {
		this.sessionID = sessionID;
		this.nodeManager = nodeManager;
		this.gridSession = gridSession;
		// System.out is saved before setOut below replaces it. Otherwise nodeOut would point at
		// the grid stream.
		this.nodeOut = System.out;
		if (redirectOutput) {
			gridOut = new SessionPrintStream(new SessionOutputStreamGridOut(gridSession), true);
			gridErr = new SessionPrintStream(new SessionOutputStreamGridErr(gridSession), true);
			System.setOut(gridOut);
			System.setErr(gridErr);
		}
	}

	public GridSession getGridSession() {
		return gridSession;
	}

	public NodeManager getNodeManager() {
		return nodeManager;
	}

	public int getSessionID() {
		return sessionID;
	}

	public String getName() throws RemoteException {
		return GridConstants.getNodeSessionNamePrefix() + sessionID;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
		// SessionParameters.nick is set as well as the field.
		SessionParameters.nick = nick;
		updatePrefix();
	}

	public void setIdentifyOnPrint(boolean identify) {
		identifyOnPrint = identify;
		updatePrefix();
	}

	public boolean isExiting() {
		return exiting;
	}

	public boolean ping() {
		return !exiting;
	}

	/**
	 * Starts the job on its own thread and returns its id.
	 */
	public JobID submit(Runnable job) throws RemoteException {
		JobID id;
		// Only the counter needs the lock, so that concurrent submits never get the same number.
		synchronized (jobs) {
			id = new JobID(getName(), jobCount++);
		}
		// The thread name is the session name, ':', and the id, where the id prints as
		// session#number.
		Thread thread = new Thread(job, getName() + ":" + id);
		// The job is stored before the id is returned, so a retrieve that uses that id always
		// finds it.
		jobs.put(id, new Job(job, thread));
		thread.start();
		return id;
	}

	/**
	 * Waits for the job to end and returns it, with whatever results it holds; null for an id
	 * this session does not know.
	 */
	public Runnable retrieve(JobID jobID) throws RemoteException {
		Job job = (Job) jobs.get(jobID);
		if (job == null) {
			return null;
		}
		try {
			// This blocks until the job's run() returns.
			job.thread.join();
		} catch (InterruptedException e) {
			// When interrupted, the job stays in the map and can be retrieved again.
			throw new RemoteException("Interrupted while waiting for job " + jobID, e);
		}
		// The job is removed only after it ends, so a second retrieve returns null.
		jobs.remove(jobID);
		if (gridOut != null) {
			// Output is flushed so that the job's printing reaches the grid session before the
			// caller gets the result.
			gridOut.flush();
			gridErr.flush();
		}
		return job.object;
	}

	/**
	 * Creates an object of the given remote class with the public constructor that takes the
	 * arguments, exports it unless its constructor did, and returns its stub.
	 */
	public Remote instantiate(Class c, Serializable[] args) throws RemoteException {
		// A null args is treated as no arguments, which selects a zero-argument constructor.
		Object[] params = args == null ? new Object[0] : args;
		try {
			Remote object = (Remote) findConstructor(c, params).newInstance(params);
			try {
				// toStub throws NoSuchObjectException only when the constructor did not export the
				// object. In that case it is exported here, on an anonymous port (0).
				return RemoteObject.toStub(object);
			} catch (NoSuchObjectException e) {
				return UnicastRemoteObject.exportObject(object, 0);
			}
		} catch (InvocationTargetException e) {
			// InvocationTargetException subclasses ReflectiveOperationException, so it must be
			// caught first. The constructor's own exception is passed on as the cause.
			throw new RemoteException("Constructor of " + c.getName() + " failed", e.getTargetException());
		} catch (ReflectiveOperationException e) {
			throw new RemoteException("Unable to instantiate " + c.getName(), e);
		}
	}

	/**
	 * Returns the first public constructor, in getConstructors order, whose arity and types fit
	 * the arguments.
	 */
	private static Constructor findConstructor(Class c, Object[] params) throws NoSuchMethodException {
		Constructor[] constructors = c.getConstructors();
		for (int i = 0; i < constructors.length; i++) {
			Class[] types = constructors[i].getParameterTypes();
			if (types.length != params.length) {
				continue;
			}
			boolean fits = true;
			for (int j = 0; j < types.length && fits; j++) {
				// A null argument fits any non-primitive parameter. A primitive parameter is
				// matched by its wrapper class.
				fits = params[j] == null ? !types[j].isPrimitive()
					: wrapper(types[j]).isInstance(params[j]);
			}
			if (fits) {
				return constructors[i];
			}
		}
		throw new NoSuchMethodException("No public constructor of " + c.getName() + " takes " + params.length + " such arguments");
	}

	/**
	 * isInstance is always false for a primitive Class, so each primitive is mapped to its box.
	 * Parameters cannot be void, so the last remaining case is short.
	 */
	private static Class wrapper(Class type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == Integer.TYPE) return Integer.class;
		if (type == Long.TYPE) return Long.class;
		if (type == Double.TYPE) return Double.class;
		if (type == Float.TYPE) return Float.class;
		if (type == Boolean.TYPE) return Boolean.class;
		if (type == Character.TYPE) return Character.class;
		if (type == Byte.TYPE) return Byte.class;
		return Short.class;
	}

	private void updatePrefix() {
		// Nothing is done when output was not redirected.
		if (gridOut != null) {
			// For example, nick "n1" gives the prefix "n1: ". When identifyOnPrint is off, the
			// prefix is empty.
			String prefix = identifyOnPrint ? nick + ": " : "";
			gridOut.setPrefix(prefix);
			gridErr.setPrefix(prefix);
		}
	}
}
