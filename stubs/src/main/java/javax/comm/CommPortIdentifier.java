// Stand-in for the javax.comm API (Java Communications API), pure Java over the tty device files.
// (rxtx's native reads crash on this platform, so the port is driven from Java: the device file for
// data, stty for the line settings.)
package javax.comm;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Names a port (a tty device file such as /dev/ttyS0) and keeps who owns it. */
public class CommPortIdentifier {
    private static final Map<String, CommPortIdentifier> PORTS = new HashMap<String, CommPortIdentifier>();

    private final String name;
    private final List<CommPortOwnershipListener> listeners = new CopyOnWriteArrayList<CommPortOwnershipListener>();
    private String owner;
    private SerialPort port;

    private CommPortIdentifier(String name) {
        this.name = name;
    }

    public static synchronized CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        // Any existing file passes here, while the real API knows only the ports its driver lists.
        if (portName == null || !new File(portName).exists()) {
            throw new NoSuchPortException("No such port: " + portName);
        }
        CommPortIdentifier id = PORTS.get(portName);
        if (id == null) {
            id = new CommPortIdentifier(portName);
            PORTS.put(portName, id);
        }
        return id;
    }

    public String getName() {
        return name;
    }

    public synchronized String getCurrentOwner() {
        return owner;
    }

    public boolean isCurrentlyOwned() {
        return getCurrentOwner() != null || port != null;
    }

    /**
     * Opens the port. When another opener holds it, its listeners are asked to give it up and this
     * waits up to timeout ms for it.
     */
    public SerialPort open(String appName, int timeout) throws PortInUseException {
        synchronized (this) {
            if (port != null) {
                fire(CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED);
                long end = System.currentTimeMillis() + timeout;
                while (port != null && System.currentTimeMillis() < end) {
                    try {
                        wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                if (port != null) {
                    throw new PortInUseException("Port in use: " + name + " (" + owner + ")");
                }
            }
            try {
                // This is always a SerialPort, while the real open returns a CommPort of the
                // port's type.
                port = new SerialPort(this);
            } catch (java.io.IOException e) {
                throw new PortInUseException("Cannot open " + name + ": " + e.getMessage());
            }
            owner = appName;
        }
        fire(CommPortOwnershipListener.PORT_OWNED);
        return port;
    }

    void released() {
        synchronized (this) {
            port = null;
            owner = null;
            notifyAll();
        }
        fire(CommPortOwnershipListener.PORT_UNOWNED);
    }

    public void addPortOwnershipListener(CommPortOwnershipListener l) {
        listeners.add(l);
    }

    public void removePortOwnershipListener(CommPortOwnershipListener l) {
        listeners.remove(l);
    }

    private void fire(int type) {
        for (CommPortOwnershipListener l : listeners) {
            l.ownershipChange(type);
        }
    }
}
