package edu.mit.lcs.sls.galaxy.server;

import java.util.LinkedList;

/** 
 * The Operation Queue is a class to implement the serialization of arbitrary operations.
 */
public class Opqueue 
  implements Runnable 
{
    // The queue of operations.
    private LinkedList operations = new LinkedList();

    /**
     * notifyAll wakes every waiting consumer; each one rechecks the queue, so only one of them
     * takes a given operation.
     */
    public synchronized void add(Operation operation) {
	// Add to end of the queue.
	operations.add(operation);
	// Wake up a waiting consumer.
	notifyAll();
    }

    protected synchronized Operation remove() {
	// Wait until operation available.
	while (operations.size() == 0) {
	  try {
 	    wait();
          } catch (InterruptedException ie) {
            // An interrupt does not end the wait; the flag is restored and the loop retries until
            // an operation exists.
            Thread.currentThread().interrupt();
          }
        }
	// Remove from front of queue.
	return (Operation) operations.removeFirst();
    }

    /** The main operation loop of the queue.			       */

    public void run() {

	// Loop forever.

	while (true) {

            // Get an operation to perform.

  	    Operation op = remove();

	    // Perform the operation.

	    op.invoke();

	}
    }

    /**
     * An operation is a basesically a closure that performs some 
     * operation without arguments.
     */
    public interface Operation {
	public void invoke();
    }
}
