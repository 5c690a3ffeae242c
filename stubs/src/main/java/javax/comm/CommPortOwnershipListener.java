// Stand-in for the javax.comm API (Java Communications API), pure Java over the tty device files.
package javax.comm;

import java.util.EventListener;

/** Told when the port is taken, released, or wanted by another opener. */
public interface CommPortOwnershipListener extends EventListener {
    int PORT_OWNED = 1;
    int PORT_UNOWNED = 2;
    int PORT_OWNERSHIP_REQUESTED = 3;

    void ownershipChange(int type);
}
