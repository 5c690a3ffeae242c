/*
 * Remote view of the test Counter, so an instantiated counter can be reached through its stub.
 */
package grid;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CounterRemote extends Remote {
	int add(int n) throws RemoteException;
}
