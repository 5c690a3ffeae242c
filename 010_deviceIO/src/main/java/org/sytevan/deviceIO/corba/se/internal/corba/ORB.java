/*
 * Implements a one-way call transport over multicast datagrams. set_parameters reads the group,
 * the port and an optional socket factory, and connect registers servants and gives each a
 * delegate aimed at this ORB's group. On a server ORB, run receives datagrams until shutdown, and
 * dispatch hands each one to the first registered servant whose ids contain the datagram's type
 * id. send, called by the delegate, caches one sender socket per host and port. run, shutdown and
 * send coordinate through this ORB's monitor and the volatile running flag.
 */
package org.sytevan.deviceIO.corba.se.internal.corba;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.ResponseHandler;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.sytevan.deviceIO.corba.se.internal.core.MessageInputStream;
import org.sytevan.deviceIO.corba.se.internal.core.MessageOutputStream;
import org.sytevan.deviceIO.net.DeviceIOSocket;
import org.sytevan.deviceIO.net.DeviceIOSocketFactory;

/**
 * The device ORB: each call is one multicast datagram (repository id, operation, arguments) sent to
 * the group and port of the target reference; no reply is sent back. A server ORB receives on the
 * group and port given by the properties org.sytevan.deviceIO.CORBA.ORBMulticastGroup and
 * ORBMulticastPort, and hands each datagram to the connected servant of that repository id.
 */
public class ORB extends org.sytevan.deviceIO.corba.se.internal.core.ORB {
    public static final String MULTICAST_GROUP = "org.sytevan.deviceIO.CORBA.ORBMulticastGroup";
    public static final String MULTICAST_PORT = "org.sytevan.deviceIO.CORBA.ORBMulticastPort";
    public static final String SOCKET_FACTORY = "org.omg.CORBA.ORBSocketFactoryClass";

    private static final byte[] KEY = new byte[8];

    private String group;
    /**
     * Stays -1 until set_parameters finds a number, and returns to -1 when the property is missing
     * or not numeric.
     */
    private int port = -1;
    private DeviceIOSocketFactory socketFactory = new DeviceIOSocketFactory();
    private boolean client = true;
    /**
     * Copy-on-write, so dispatch can iterate on the receive thread while connect and disconnect
     * change the list from other threads.
     */
    private final List<ObjectImpl> servants = new CopyOnWriteArrayList<ObjectImpl>();
    /**
     * Keyed by "host:port" of the target reference; guarded by this ORB's monitor and emptied by
     * shutdown.
     */
    private final Map<String, DeviceIOSocket> senders = new HashMap<String, DeviceIOSocket>();
    private DeviceIOSocket receiver;
    /**
     * Written by shutdown under the monitor but read by the receive loop without it, hence
     * volatile.
     */
    private volatile boolean running;
    /**
     * Set by shutdown so that a later run returns instead of opening a receiver.
     */
    private boolean stopped;

    protected void set_parameters(String[] args, Properties props) {
        // Without properties every setting keeps its default: no group, port -1 and the stock
        // socket factory.
        if (props == null) {
            return;
        }
        group = props.getProperty(MULTICAST_GROUP);
        try {
            // A missing property passes null, which parseInt also rejects with
            // NumberFormatException, so both missing and malformed values give -1; e.g. "abc"
            // becomes -1.
            port = Integer.parseInt(props.getProperty(MULTICAST_PORT));
        } catch (NumberFormatException e) {
            port = -1;
        }
        String factory = props.getProperty(SOCKET_FACTORY);
        if (factory != null) {
            try {
                // The named class must be a DeviceIOSocketFactory with a no-argument constructor;
                // any failure to load, build or cast it aborts ORB setup with INITIALIZE.
                socketFactory = (DeviceIOSocketFactory) Class.forName(factory, true,
                        Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new org.omg.CORBA.INITIALIZE("cannot make socket factory " + factory + ": " + e);
            }
        }
    }

    protected void set_parameters(java.applet.Applet app, Properties props) {
        set_parameters((String[]) null, props);
    }

    /** A client ORB only sends; a server ORB also receives in run(). */
    public void isClient(boolean client) {
        this.client = client;
    }

    public String getMulticastGroup() {
        return group;
    }

    public int getMulticastPort() {
        return port;
    }

    /** Registers a servant for the datagrams of its repository id sent to this ORB's group. */
    public void connect(org.omg.CORBA.Object obj) {
        ObjectImpl servant = (ObjectImpl) obj;
        if (!(servant instanceof InvokeHandler)) {
            throw new org.omg.CORBA.BAD_PARAM("not a servant: " + obj);
        }
        try {
            // ObjectImpl throws BAD_OPERATION when no delegate is set, and only then is one made,
            // so a delegate that already exists is kept.
            servant._get_delegate();
        } catch (org.omg.CORBA.BAD_OPERATION noDelegate) {
            // The reference uses the servant's first repository id and this ORB's group and port,
            // so calls made through the servant itself go to the group it is served on.
            IOR ior = new IOR(this, servant._ids()[0], group, port, KEY, servant);
            servant._set_delegate(new ClientDelegate(this, ior, 2, servant));
        }
        // Adding the same servant twice keeps both entries; disconnect removes one occurrence.
        servants.add(servant);
    }

    public void disconnect(org.omg.CORBA.Object obj) {
        servants.remove(obj);
    }

    /** Receives and dispatches datagrams until shutdown; returns at once for a client ORB. */
    public void run() {
        if (client) {
            return;
        }
        try {
            // stopped is checked and running is set under the monitor that shutdown holds. A
            // shutdown before this point keeps the receiver from opening, and a shutdown after it
            // finds the receiver and closes it.
            synchronized (this) {
                if (stopped) {
                    return;
                }
                receiver = socketFactory.createReceiver(group, port);
                running = true;
            }
        } catch (IOException e) {
            throw new COMM_FAILURE("cannot receive on " + group + ":" + port + ": " + e);
        }
        while (running) {
            byte[] data;
            try {
                data = receiver.receive();
            } catch (IOException e) {
                // Closing the channel from shutdown ends a blocked receive with an IOException
                // while running is already false, so that exit is silent; a failure during normal
                // running is logged. Either way the loop ends.
                if (running) {
                    System.err.println("ORB receive on " + group + ":" + port + " failed: " + e);
                }
                break;
            }
            // Dispatch runs on this thread, so a slow servant delays the next receive.
            dispatch(data);
        }
    }

    /** Stops a running server ORB and closes its sockets. */
    public synchronized void shutdown(boolean waitForCompletion) {
        stopped = true;
        running = false;
        if (receiver != null) {
            receiver.close();
        }
        for (DeviceIOSocket s : senders.values()) {
            s.close();
        }
        senders.clear();
    }

    public void destroy() {
        shutdown(false);
    }

    void dispatch(byte[] data) {
        // Offset 0, because the datagram is the whole message with its header first.
        MessageInputStream in = new MessageInputStream(this, data, 0);
        String typeId;
        String operation;
        try {
            typeId = in.read_string();
            operation = in.read_string();
        } catch (SystemException e) {
            System.err.println("ORB on " + group + ":" + port + ": bad datagram: " + e);
            return;
        }
        for (ObjectImpl servant : servants) {
            // Only the first matching servant gets the call; later servants of the same id do not.
            if (Arrays.asList(servant._ids()).contains(typeId)) {
                try {
                    ((InvokeHandler) servant)._invoke(operation, in, responseHandler);
                } catch (RuntimeException e) {
                    System.err.println("ORB on " + group + ":" + port + ": " + typeId + "." + operation + " failed: " + e);
                }
                return;
            }
        }
    }

    /** Replies are made and dropped: calls over multicast have no answer. */
    private final ResponseHandler responseHandler = new ResponseHandler() {
        // Skeletons call createReply after each operation; the stream returned here is never sent,
        // so nothing goes back to the caller.
        public org.omg.CORBA.portable.OutputStream createReply() {
            return new MessageOutputStream(ORB.this);
        }

        public org.omg.CORBA.portable.OutputStream createExceptionReply() {
            return new MessageOutputStream(ORB.this);
        }
    };

    /** Sends one call datagram to the group and port of the reference. */
    void send(IOR ior, MessageOutputStream message) {
        byte[] data = message.toByteArray();
        // Checked before any socket is created. MAXIMUM_SIZE is the largest UDP payload over IPv4:
        // 65535 minus 8 bytes of UDP header and 20 of IP header.
        if (data.length > DeviceIOSocket.MAXIMUM_SIZE) {
            throw new org.omg.CORBA.MARSHAL("call of " + data.length + " bytes does not fit a datagram");
        }
        try {
            DeviceIOSocket sender;
            // Only the lookup and creation are locked, so two threads never make two senders for
            // one key; the send itself runs outside the lock.
            synchronized (this) {
                String key = ior.getHost() + ":" + ior.getPort();
                sender = senders.get(key);
                if (sender == null) {
                    sender = socketFactory.createSender(ior.getHost(), ior.getPort());
                    senders.put(key, sender);
                }
            }
            sender.send(data, data.length);
        } catch (IOException e) {
            // An IOException from either creating or sending reaches the calling stub as
            // COMM_FAILURE.
            throw new COMM_FAILURE("cannot send to " + ior + ": " + e);
        }
    }
}
