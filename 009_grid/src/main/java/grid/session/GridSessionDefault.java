/*
 * Grid session that hands each chooseSession call the next node session in a fixed cycle. Before
 * delegating to the base class, submit and instantiate check that at least one node session
 * exists. The cycle position is the only state this class adds, and chooseSession is synchronized
 * so that concurrent callers each get a distinct step of the cycle.
 */
package grid.session;

import grid.exception.NoSessionAvailableException;
import grid.job.JobID;

import java.io.NotSerializableException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The grid session a program creates: jobs and remote objects go to its node sessions in turn.
 */
public class GridSessionDefault extends GridSessionAbstract {
	/**
	 * Index of the node session the next chooseSession call returns; it is kept below
	 * sessions.length.
	 */
	protected int next = 0;

	public GridSessionDefault(String[] nodeaddresses) throws RemoteException {
		super(nodeaddresses);
	}

	public GridSessionDefault(String[] nodeaddresses, int classServerPort) throws RemoteException {
		super(nodeaddresses, classServerPort);
	}

	/**
	 * Round robin over the node sessions.
	 */
	public synchronized NodeSession chooseSession(Object job) {
		// With three sessions, successive calls return sessions 0, 1, 2, 0 and so on. This method
		// does not check for an empty array itself, and a modulo by zero would throw
		// ArithmeticException.
		NodeSession session = sessions[next % sessions.length];
		next = (next + 1) % sessions.length;
		return session;
	}

	public JobID submit(Runnable job) throws RemoteException, NotSerializableException {
		checkSessions();
		return super.submit(job);
	}

	public Remote instantiate(Class c, Serializable[] args) throws RemoteException {
		checkSessions();
		return super.instantiate(c, args);
	}

	protected String generateGridSessionName() {
		return "GridSession" + (counter++) + "@" + hostname;
	}

	/**
	 * A null or empty sessions array makes submit and instantiate fail with
	 * NoSessionAvailableException before anything is sent.
	 */
	private void checkSessions() throws NoSessionAvailableException {
		if (sessions == null || sessions.length == 0) {
			throw new NoSessionAvailableException("No node session available to " + name);
		}
	}
}
