package grid;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** A remote object for instantiate(): counts from its start value. */
public class Counter extends UnicastRemoteObject implements CounterRemote {
	private int value;

	public Counter(int start) throws RemoteException {
		value = start;
	}

	public int add(int n) {
		// Returns the new total: starting at 5, add(2) gives 7 and add(3) gives 10.
		return value += n;
	}
}
